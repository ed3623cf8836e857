/*
 * Holds one video record parsed by Gson, pairing the video's own fields with the same four
 * category keys AllVideoCat uses, so each video also carries its category.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

/**
 * Every value is a nullable String, counts like total_views included, so callers must parse
 * numbers themselves; all parameters have defaults, so keys absent from the JSON stay null.
 */
data class FeaturedVideos(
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
    @SerializedName("cid")
    var cid: String? = null,
    @SerializedName("category_name")
    var categoryName: String? = null,
    @SerializedName("category_image")
    var categoryImage: String? = null,
    @SerializedName("category_image_thumb")
    var categoryImageThumb: String? = null
)
