/*
 * Gson reads the SearchVideo results from the HD_VIDEO key; if the key is missing, the list stays
 * empty.
 */
package com.pc.hikariapp.model.searchModel

import com.google.gson.annotations.SerializedName

data class ResponseSearchModel(

    @SerializedName("HD_VIDEO")
    var searchVideo: ArrayList<SearchVideo> = ArrayList()
)
