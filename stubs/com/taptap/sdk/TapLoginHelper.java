package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for TapTap's login SDK, a sign-in service that cannot be had here. It opens no TapTap:
 * startTapLogin answers at once with the outcome that a test or the example set with setLoginResult
 * (an error, or a token and profile), else with cancel; without init it answers an error.
 */
public class TapLoginHelper {
    private static String sClientId;
    private static TapLoginResultCallback sCallback;
    private static AccessToken sToken;
    private static Profile sProfile;
    private static AccountGlobalError sError;
    private static Profile sCurrentProfile;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static void init(Context context, String clientId) {
        sClientId = clientId;
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        sCallback = callback;
    }

    /**
     * What the next logins answer: error when set, else token and profile when a token is set, else cancel.
     */
    public static void setLoginResult(AccessToken token, Profile profile, AccountGlobalError error) {
        sToken = token;
        sProfile = profile;
        sError = error;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        if (sClientId == null) {
            sCallback.onLoginError(new AccountGlobalError(-1, "TapLoginHelper not initialized"));
        } else if (sError != null) {
            sCallback.onLoginError(sError);
        } else if (sToken != null) {
            sCurrentProfile = sProfile;
            sCallback.onLoginSuccess(sToken);
        } else {
            sCallback.onLoginCancel();
        }
    }

    public static Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void logout() {
        sCurrentProfile = null;
    }
}
