/*
 * Holds app details and ad settings read from JSON, with Gson mapping each snake_case key onto a
 * nullable string property through its @SerializedName annotation.
 */
package com.pc.hikariapp.model.appModel

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor that Gson
 * can use, and any key missing from the JSON leaves its property null. Properties can be renamed
 * freely, but editing an annotation string breaks the match with the JSON key. Counts such as
 * nativeAdCount are held as strings, so callers must convert them before doing arithmetic.
 */
data class AppModel(
    @SerializedName("app_name")
    var appName: String? =null,

    @SerializedName("app_logo")
    var appLogo: String? =null,

    @SerializedName("app_version")
    var appVersion: String? =null,

    @SerializedName("app_author")
    var appAuthor: String? =null,

    @SerializedName("app_contact")
    var appContact: String? =null,

    @SerializedName("app_email")
    var appEmail: String? =null,

    @SerializedName("app_website")
    var appWebsite: String? =null,

    @SerializedName("app_description")
    var appDescription: String? =null,

    @SerializedName("app_developed_by")
    var appDevelopedBy: String? =null,

    @SerializedName("app_privacy_policy")
    var appPrivacyPolicy: String? =null,

    @SerializedName("publisher_id")
    var publisherId: String? =null,

    // Ads
    @SerializedName("interstital_ad")
    var interstitalAd: String? =null,

    @SerializedName("interstital_ad_id")
    var interstitalAdId: String? =null,

    @SerializedName("interstital_ad_click")
    var interstitalAdClick: String? =null,

    @SerializedName("banner_ad")
    var bannerAd: String? =null,

    @SerializedName("banner_ad_id")
    var bannerAdId: String? =null,

    @SerializedName("native_ad")
    var nativeAd: String? =null,

    @SerializedName("native_ad_id")
    var nativeAdId: String? =null,

    @SerializedName("native_ad_count")
    var nativeAdCount: String? =null
)
