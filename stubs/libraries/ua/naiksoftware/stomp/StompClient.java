// Stand-in for NaikSoftware's StompProtocolAndroid StompClient: STOMP 1.2 over an OkHttp 3
// WebSocket (CONNECT with heart-beat negotiation, SUBSCRIBE, MESSAGE, ERROR, DISCONNECT), with
// RxJava 2 processors for lifecycle events and per-destination messages. No android.* classes.
package ua.naiksoftware.stomp;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

/**
 * This stub has no send(), no connect() without headers and no topic(destination, headers), all of
 * which the library's client offers.
 */
public class StompClient {

    private static final Pattern HEADER_END = Pattern.compile("\r?\n\r?\n");

    private final String url;
    private final FlowableProcessor<LifecycleEvent> lifecycle = PublishProcessor.<LifecycleEvent>create().toSerialized();
    // destination -> message stream, in subscription order; the index gives the subscription id
    private final Map<String, FlowableProcessor<StompMessage>> topics = new LinkedHashMap<>();
    private int clientHeartbeat;
    private int serverHeartbeat;
    private WebSocket socket;
    private boolean connected;
    private ScheduledExecutorService timer;
    private volatile long lastReceived;

    StompClient(String url) {
        this.url = url;
    }

    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    public synchronized void connect(final List<StompHeader> headers) {
        if (socket != null) {
            return;
        }
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                Map<String, String> handshake = new TreeMap<>();
                for (String name : response.headers().names()) {
                    handshake.put(name, response.header(name));
                }
                emit(LifecycleEvent.Type.OPENED, "Connected to " + url, null, handshake);
                StringBuilder frame = new StringBuilder("CONNECT\naccept-version:1.2\nhost:" + response.request().url().host()
                        + "\nheart-beat:" + clientHeartbeat + "," + serverHeartbeat + "\n");
                for (StompHeader h : headers) {
                    frame.append(h.getKey()).append(':').append(h.getValue()).append('\n');
                }
                lastReceived = System.currentTimeMillis();
                ws.send(frame.append("\n\0").toString());
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                onText(text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                closed(ws);
                emit(LifecycleEvent.Type.CLOSED, "Closed: " + code + " " + reason, null, null);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                closed(ws);
                emit(LifecycleEvent.Type.ERROR, t.getMessage(), t instanceof Exception ? (Exception) t : new Exception(t), null);
                emit(LifecycleEvent.Type.CLOSED, "Closed after failure", null, null);
            }
        });
    }

    /**
     * Cancelling every subscriber sends no UNSUBSCRIBE and leaves the destination in topics, so it
     * is subscribed again on each later connection. The library's topic() unsubscribes when its
     * shared stream ends.
     */
    public Flowable<StompMessage> topic(final String destination) {
        return Flowable.defer(() -> {
            synchronized (StompClient.this) {
                FlowableProcessor<StompMessage> processor = topics.get(destination);
                if (processor == null) {
                    processor = PublishProcessor.<StompMessage>create().toSerialized();
                    topics.put(destination, processor);
                    if (connected) {
                        subscribe(destination, topics.size() - 1);
                    }
                }
                return processor;
            }
        });
    }

    public synchronized void disconnect() {
        if (socket != null) {
            socket.send("DISCONNECT\n\n\0");
            socket.close(1000, "disconnect");
        }
        closed(socket);
    }

    private synchronized void subscribe(String destination, int id) {
        socket.send("SUBSCRIBE\nid:sub-" + id + "\ndestination:" + escape(destination) + "\nack:auto\n\n\0");
    }

    private synchronized void onConnected(String heartBeat) {
        if (socket == null) {
            return;
        }
        connected = true;
        String[] sxy = heartBeat == null ? new String[] {"0", "0"} : heartBeat.split(",");
        int sx = Integer.parseInt(sxy[0].trim());
        int sy = Integer.parseInt(sxy[1].trim());
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stomp-heartbeat");
            t.setDaemon(true);
            return t;
        });
        final WebSocket ws = socket;
        if (clientHeartbeat > 0 && sy > 0) {
            long every = Math.max(clientHeartbeat, sy);
            timer.scheduleAtFixedRate(() -> ws.send("\n"), every, every, TimeUnit.MILLISECONDS);
        }
        if (serverHeartbeat > 0 && sx > 0) {
            final long expect = Math.max(serverHeartbeat, sx);
            // Receivers should be tolerant (spec), so a beat counts as missed after 1.5 periods.
            timer.scheduleAtFixedRate(() -> {
                if (System.currentTimeMillis() - lastReceived > expect * 3 / 2) {
                    lastReceived = System.currentTimeMillis();
                    emit(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT, "No server heart-beat in " + expect + " ms", null, null);
                }
            }, expect, expect, TimeUnit.MILLISECONDS);
        }
        int id = 0;
        for (String destination : topics.keySet()) {
            subscribe(destination, id++);
        }
    }

    private synchronized void closed(WebSocket ws) {
        if (socket == ws) {
            if (timer != null) {
                timer.shutdownNow();
            }
            timer = null;
            socket = null;
            connected = false;
        }
    }

    private void emit(LifecycleEvent.Type type, String message, Exception e, Map<String, String> headers) {
        lifecycle.onNext(new LifecycleEvent(type, message, e, headers));
    }

    /** One WebSocket message: frames ended by NUL; bare EOLs between them are heart-beats. */
    private void onText(String text) {
        lastReceived = System.currentTimeMillis();
        for (String frame : text.split("\0")) {
            frame = frame.replaceFirst("^[\r\n]+", "");
            if (!frame.isEmpty()) {
                onFrame(frame);
            }
        }
    }

    private void onFrame(String frame) {
        Matcher m = HEADER_END.matcher(frame);
        boolean hasBody = m.find();
        String[] lines = (hasBody ? frame.substring(0, m.start()) : frame).split("\r?\n");
        String body = hasBody ? frame.substring(m.end()) : "";
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.putIfAbsent(lines[i].substring(0, colon), unescape(lines[i].substring(colon + 1)));
            }
        }
        if (lines[0].equals("CONNECTED")) {
            onConnected(headers.get("heart-beat"));
        } else if (lines[0].equals("MESSAGE")) {
            FlowableProcessor<StompMessage> processor;
            synchronized (this) {
                processor = topics.get(headers.get("destination"));
            }
            if (processor != null) {
                processor.onNext(new StompMessage(body));
            }
        } else if (lines[0].equals("ERROR")) {
            String message = headers.get("message");
            emit(LifecycleEvent.Type.ERROR, message, new Exception("STOMP ERROR: " + message + " " + body), null);
        }
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 'c' ? ':' : c;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
