package com.taptap.sdk;

/**
 * Stand-in for TapTap's login SDK (not served here): why a TapTap login failed.
 */
public class AccountGlobalError {
    private final int code;
    private final String message;

    public AccountGlobalError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
