/*
 * Holds one video record as Gson parses it from JSON, with each field bound to its snake_case key
 * through SerializedName.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

/**
 * Every scalar field, including id, duration and total_views, is a nullable String that defaults
 * to null, so callers must null-check values and convert numbers themselves. The related list
 * starts out empty.
 */
data class ResponseVIDEO(
    @SerializedName("cat_id")
    var catId: String? = null,
    @SerializedName("category_name")
    var categoryName: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("video_type")
    var videoType: String? = null,
    @SerializedName("video_title")
    var videoTitle: String? = null,
    @SerializedName("video_url")
    var videoUrl: String? = null,
    @SerializedName("download_url")
    var downloadUrl: String? = null,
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
    @SerializedName("related")
    var related: ArrayList<Related> = arrayListOf()
)
