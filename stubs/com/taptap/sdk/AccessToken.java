package com.taptap.sdk;

/**
 * Stand-in for TapTap's login SDK (not served here): the token a TapTap login gives.
 */
public class AccessToken {
    public String kid;
    public String access_token;
    public String mac_key;
    public String token_type;
    public String mac_algorithm;
}
