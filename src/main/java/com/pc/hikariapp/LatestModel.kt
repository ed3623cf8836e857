/*
 * Wraps the list of video records found under the JSON key HD_VIDEO, which starts as an empty
 * list.
 */
package com.pc.hikariapp

import com.google.gson.annotations.SerializedName

data class LatestModel (


    @SerializedName("HD_VIDEO")
    var HD_VIDEO: ArrayList<HD_VIDEO_failed> = arrayListOf()

)
{

}
