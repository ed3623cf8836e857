/*
 * Holds one category as Gson maps it from snake_case JSON keys; each field is nullable and stays
 * null when its key is absent.
 */
package com.pc.hikariapp.model.catModel

import com.google.gson.annotations.SerializedName

data class CatModel(
    @SerializedName("cid")
    var cid: String? = null,

    @SerializedName("category_name")
    var categoryName: String? = null,

    @SerializedName("category_image")
    var categoryImage: String? = null,

    @SerializedName("category_image_thumb")
    var categoryImageThumb: String? = null
)
