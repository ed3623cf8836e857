/*
 * Holds one entry of that array. Gson binds each JSON key to a nullable String property through
 * the field-targeted @SerializedName annotations.
 */
package com.pc.hikariapp.model.trendingModel

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. Gson can use it,
 * and keys absent from the JSON then stay null. Numeric-looking values such as total_views and
 * video_duration are kept as strings, so callers must parse them before doing arithmetic.
 */
data class TrendingModel(

    @field:SerializedName("id")
    var id: String? = null,

    @field:SerializedName("cat_id")
    var catId: String? = null,

    @field:SerializedName("video_type")
    var videoType: String? = null,

    @field:SerializedName("video_title")
    var videoTitle: String? = null,

    @field:SerializedName("video_url")
    var videoUrl: String? = null,

    @field:SerializedName("video_id")
    var videoId: String? = null,

    @field:SerializedName("video_thumbnail_b")
    var videoThumbnailB: String? = null,

    @field:SerializedName("video_thumbnail_s")
    var videoThumbnailS: String? = null,

    @field:SerializedName("video_duration")
    var videoDuration: String? = null,

    @field:SerializedName("video_description")
    var videoDescription: String? = null,

    @field:SerializedName("total_views")
    var totalViews: String? = null,

    @field:SerializedName("cid")
    var cid: String? = null,

    @field:SerializedName("category_name")
    var categoryName: String? = null,

    @field:SerializedName("category_image")
    var categoryImage: String? = null,

    @field:SerializedName("category_image_thumb")
    var categoryImageThumb: String? = null
)
