/*
 * Adds ad views to caller-supplied LinearLayouts according to switches in Constant. The three
 * banner methods differ only in AdSize. Each one either loads a banner into the layout or hides
 * the layout when SAVE_ADS_BANNER_ON_OFF is not exactly "true". A single NativeAd.Builder is
 * created per instance, configured and built by loadNativeAd, while setNativeAdStyle inflates the
 * matching native layout into a container.
 */
package com.pc.hikariapp.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pc.hikariapp.config.Constant
import com.pc.myadsmanagerlibrary.R
import com.pc.myadsmanagerlibrary.format.NativeAd

class AdsManager(var activity: Activity) {

    /**
     * One builder per manager, so repeated loadNativeAd calls reconfigure and rebuild the same
     * object.
     */
    var nativeAd:  NativeAd.Builder

    init {
        nativeAd = NativeAd.Builder(activity)
    }

    fun  ShowBannerAds(context: Context?, adMobBannerId: String?, mAdViewLayout: LinearLayout) {
        if (Constant.SAVE_ADS_BANNER_ON_OFF == "true") {
            // context and adMobBannerId are required despite their nullable types, because the
            // non-null assertions throw a NullPointerException on null.
            val mAdView = AdView(context!!)
            mAdView.setAdSize(AdSize.BANNER)
            mAdView.adUnitId = adMobBannerId!!
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
            // Every call adds a new AdView, so calling twice on one layout stacks two banners.
            mAdViewLayout.addView(mAdView)
        } else {
            // The layout is hidden but not cleared, so an earlier banner added to it stays
            // attached.
            mAdViewLayout.visibility = View.GONE
        }
    }

    fun  ShowFullBannerAds(context: Context?, adMobBannerId: String?, mAdViewLayout: LinearLayout) {
        if (Constant.SAVE_ADS_BANNER_ON_OFF == "true") {
            val mAdView = AdView(context!!)
            mAdView.setAdSize(AdSize.FULL_BANNER)
            mAdView.adUnitId = adMobBannerId!!
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
            mAdViewLayout.addView(mAdView)
        } else {
            mAdViewLayout.visibility = View.GONE
        }
    }

    fun  ShowLargeBannerAds(context: Context?, adMobBannerId: String?, mAdViewLayout: LinearLayout) {
        if (Constant.SAVE_ADS_BANNER_ON_OFF == "true") {
            val mAdView = AdView(context!!)
            mAdView.setAdSize(AdSize.LARGE_BANNER)
            mAdView.adUnitId = adMobBannerId!!
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
            mAdViewLayout.addView(mAdView)
        } else {
            mAdViewLayout.visibility = View.GONE
        }
    }

    /**
     * The placement value is passed unchanged to setPlacementStatus, while the other settings are
     * fixed for every call.
     */
    fun loadNativeAd(placement: Int, style: String?) {
        nativeAd
            .setAdStatus("1")
            .setAdNetwork("admob")
            .setBackupAdNetwork("applovin")
            .setAdMobNativeId(Constant.SAVE_NATIVE_ADS__ID)
            .setAppLovinNativeId("YOUR_APPLOVIN_NATIVE_ID")
            .setPlacementStatus(placement)
            .setDarkTheme(false)
            .build()
    }

    fun setNativeAdStyle(activity: Activity?, nativeAdView: LinearLayout, style: String?) {
        // "medium", "large", null and any unknown value inflate the medium layout, while "news"
        // and "small" inflate the news layout. Each call appends another view.
        when (style) {
            "medium" -> nativeAdView.addView(View.inflate(activity, R.layout.view_native_ad_medium, null))
            "news" -> nativeAdView.addView(View.inflate(activity, R.layout.view_native_ad_news, null))
            "large" -> nativeAdView.addView(View.inflate(activity, R.layout.view_native_ad_medium, null))
            "small" -> nativeAdView.addView(View.inflate(activity, R.layout.view_native_ad_news, null))
            else -> nativeAdView.addView(View.inflate(activity, R.layout.view_native_ad_medium, null))
        }
    }
}
