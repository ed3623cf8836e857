/*
 * Gson maps the JSON key HD_VIDEO to a list of ResponseVIDEO entries.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

data class ResponseDetailModel(
    @SerializedName("HD_VIDEO")
    var detail: ArrayList<ResponseVIDEO> = ArrayList()
)
