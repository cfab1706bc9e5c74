package com.wellatra.library.groups.network.net.bean;

import com.wellatra.library.groups.uikit.model.motion.segue.message.Message;

/**
 * Server reply: code 0 is success, message carries the tips to show, data the payload.
 */
public class BaseResponse {
    private long code;
    private Message message;
    private Object data;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
