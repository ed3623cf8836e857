/*
 * Gson fills this from the JSON key HD_VIDEO; if the key is missing, the list stays empty.
 */
package com.pc.hikariapp.model.appModel

import com.google.gson.annotations.SerializedName

data class ResponseAppModel(

    @SerializedName("HD_VIDEO")
    var responseAppModel: ArrayList<AppModel> = ArrayList()
)
