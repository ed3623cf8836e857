/*
 * Holds one video category entry that Gson fills from a JSON object, matching each key through its
 * SerializedName annotation.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

data class AllVideoCat(
    @SerializedName("cid")
    var cid: String? = null,
    @SerializedName("category_name")
    var categoryName: String? = null,
    @SerializedName("category_image")
    var categoryImage: String? = null,
    @SerializedName("category_image_thumb")
    var categoryImageThumb: String? = null,
)
