package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui (个推) push SDK's pass-through message: the payload bytes sent by the
 * server.
 */
public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
