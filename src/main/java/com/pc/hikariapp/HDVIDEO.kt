/*
 * Top-level response whose four lists Gson fills from the matching JSON arrays.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

/**
 * Each list defaults to empty, so a missing key yields an empty list.
 */
data class HDVIDEO(
    @SerializedName("featured_videos")
    var featuredVideos: ArrayList<FeaturedVideos> = arrayListOf(),
    @SerializedName("most_viewed")
    var mostViewed: ArrayList<MostViewed> = arrayListOf(),
    @SerializedName("latest_video")
    var latestVideo: ArrayList<LatestVideo> = arrayListOf(),
    @SerializedName("all_video_cat")
    var allVideoCat: ArrayList<AllVideoCat> = arrayListOf()
)
