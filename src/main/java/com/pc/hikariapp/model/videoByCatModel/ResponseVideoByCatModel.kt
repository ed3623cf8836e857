/*
 * Holds the JSON response whose HD_VIDEO array Gson maps into videoByCatModel, which starts as an
 * empty list.
 */
package com.pc.hikariapp.model.videoByCatModel

import com.google.gson.annotations.SerializedName

data class ResponseVideoByCatModel(


    @SerializedName("HD_VIDEO")
    var videoByCatModel: ArrayList<VideoByCatModel> = arrayListOf()

)
