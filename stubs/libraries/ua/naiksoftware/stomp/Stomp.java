// Stand-in for NaikSoftware's StompProtocolAndroid Stomp factory: only the OkHttp provider,
// which builds a StompClient speaking STOMP 1.2 over an OkHttp 3 WebSocket.
package ua.naiksoftware.stomp;

public class Stomp {

    public enum ConnectionProvider {
        OKHTTP
    }

    private Stomp() {
    }

    public static StompClient over(ConnectionProvider provider, String url) {
        return new StompClient(url);
    }
}
