/*
 * Holds one entry of a related-video list as Gson reads it from JSON, with each key mapped to a
 * property through SerializedName.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

/**
 * Unlike MostViewed, it has rel_vid in place of id and carries only category_name from the
 * category fields. Every property may be null when its key is absent.
 */
data class Related (

        @SerializedName("rel_vid") var relVid: String? = null,
    @SerializedName("video_type") var videoType: String? = null,
    @SerializedName("video_title") var videoTitle: String? = null,
    @SerializedName("video_url") var videoUrl: String? = null,
    @SerializedName("download_url") var downloadUrl: String? = null,
    @SerializedName("video_id") var videoId: String? = null,
    @SerializedName("video_duration") var videoDuration: String? = null,
    @SerializedName("total_views") var totalViews: String? = null,
    @SerializedName("video_thumbnail_b") var videoThumbnailB: String? = null,
    @SerializedName("video_thumbnail_s") var videoThumbnailS: String? = null,
    @SerializedName("category_name") var categoryName: String? = null
)
