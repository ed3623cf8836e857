/*
 * Gson maps HD_VIDEO here to a single HDVIDEO object rather than a list.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

data class ResponseHomeModel(
    @SerializedName("HD_VIDEO")
    var HD_VIDEO: HDVIDEO? = HDVIDEO()
)
