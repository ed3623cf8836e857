/*
 * Describes one element of the HD_VIDEO array. Each property is bound by @SerializedName to its
 * snake_case JSON key, so renaming a Kotlin property leaves parsing unchanged.
 */
package com.pc.hikariapp.model.videoByCatModel

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String that starts as null, so a key absent from the JSON stays null.
 * Numeric-looking values such as total_views or video_duration arrive as text, which callers must
 * convert themselves.
 */
data class VideoByCatModel(

    @SerializedName("num")
    var num: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("cat_id")
    var catId: String? = null,
    @SerializedName("video_type")
    var videoType: String? = null,
    @SerializedName("video_title")
    var videoTitle: String? = null,
    @SerializedName("video_url")
    var videoUrl: String? = null,
    @SerializedName("video_id")
    var videoId: String? = null,
    @SerializedName("video_thumbnail_b")
    var videoThumbnailB: String? = null,
    @SerializedName("video_thumbnail_s")
    var videoThumbnailS: String? = null,
    @SerializedName("video_duration")
    var videoDuration: String? = null,
    @SerializedName("video_description")
    var videoDescription: String? = null,
    @SerializedName("total_views")
    var totalViews: String? = null,
    @SerializedName("cid")
    var cid: String? = null,
    @SerializedName("category_name")
    var categoryName: String? = null,
    @SerializedName("category_image")
    var categoryImage: String? = null,
    @SerializedName("category_image_thumb")
    var categoryImageThumb: String? = null

)
