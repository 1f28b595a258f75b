package com.pritatix.sdk.bean;

/**
 * A reply of the SDK's server: status 0 is success, data is often AES-encrypted text.
 */
public class NewBaseBean<T> {
    private int status;
    private T data;
    private String message;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
