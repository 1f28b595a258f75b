package com.pritatix.sdk.util;

public class StringUtil {

    /**
     * The account as the SDK shows it: an account of more than seven characters keeps its first
     * three and last four, the rest become "****" (13812345678 shows 138****5678).
     */
    public static String getAccountName(String account) {
        if (account == null || account.length() <= 7) {
            return account;
        }
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }
}
