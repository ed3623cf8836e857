/*
 * Gson model for one manga entry; every field is a nullable String defaulting to null, so
 * total_chapter stays text.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

data class MangaApp(
    @SerializedName("name") var name: String? = null,
    @SerializedName("thumbnail") var thumbnail: String? = null,
    @SerializedName("redirect_url") var redirectUrl: String? = null,
    @SerializedName("total_chapter") var totalChapter: String? = null
)
