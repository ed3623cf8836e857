// Stand-in for Google Mobile Ads (not served here): why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError {
}
