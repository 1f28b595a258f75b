package com.taptap.sdk;

/**
 * Stand-in for TapTap's login SDK (not served here): the logged-in TapTap user.
 */
public class Profile {
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
