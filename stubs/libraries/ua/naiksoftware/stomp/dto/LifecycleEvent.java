// Stand-in for NaikSoftware's StompProtocolAndroid LifecycleEvent: a connection state change
// (opened, closed, error, missed server heart-beat) reported by StompClient.lifecycle().
package ua.naiksoftware.stomp.dto;

import java.util.Map;
import java.util.TreeMap;

public class LifecycleEvent {

    public enum Type {
        OPENED, CLOSED, ERROR, FAILED_SERVER_HEARTBEAT
    }

    private final Type type;
    private final String message;
    private final Exception exception;
    private final TreeMap<String, String> handshakeResponseHeaders = new TreeMap<>();

    /**
     * The library's shorter constructors, taking (type), (type, exception) or (type, message), are
     * absent from this stub.
     */
    public LifecycleEvent(Type type, String message, Exception exception, Map<String, String> headers) {
        this.type = type;
        this.message = message;
        this.exception = exception;
        if (headers != null) {
            handshakeResponseHeaders.putAll(headers);
        }
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    public TreeMap<String, String> getHandshakeResponseHeaders() {
        return handshakeResponseHeaders;
    }

    @Override
    public String toString() {
        return "LifecycleEvent{type=" + type + ", message=" + message + ", exception=" + exception + "}";
    }
}
