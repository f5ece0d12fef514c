// Stand-in for NaikSoftware's StompProtocolAndroid StompMessage: a received MESSAGE frame's body.
package ua.naiksoftware.stomp.dto;

public class StompMessage {

    private final String payload;

    public StompMessage(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
