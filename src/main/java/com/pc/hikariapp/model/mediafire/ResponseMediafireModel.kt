/*
 * Carries one string that Gson reads from the mediafire key; it stays null when that key is
 * absent.
 */
package com.pc.hikariapp.model.mediafire

import com.google.gson.annotations.SerializedName

data class ResponseMediafireModel(
    @SerializedName("mediafire")
    var mediafire: String? = null
)
