package com.pritatix.sdk.bean;

/**
 * The outcome of a pay channel, handed to the caller's Callable.
 */
public class ChannelPayResult {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
