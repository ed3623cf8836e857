/*
 * Gson reads the category list from the HD_VIDEO key; if the key is missing, the list stays empty.
 */
package com.pc.hikariapp.model.catModel

import com.google.gson.annotations.SerializedName

data class ResponseCatModel(

    @SerializedName("HD_VIDEO")
    var allCatModel: ArrayList<CatModel> = ArrayList()
)
