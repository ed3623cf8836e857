/*
 * Gson reads the manga_app JSON array into a list of MangaApp items.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

data class ResponseModel(
    @SerializedName("manga_app")
    var mangaApp: ArrayList<MangaApp> = arrayListOf()
)
