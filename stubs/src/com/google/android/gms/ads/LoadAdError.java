// Stand-in for Google Mobile Ads (not served here): why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    final int code;
    final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
