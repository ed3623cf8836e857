/*
 * Holds the update reply, with each property filled from the JSON key in its @SerializedName. A
 * key missing from the reply leaves that property null, so readers must null-check every field.
 */
package com.pc.hikariapp.selfupdate.model

import com.google.gson.annotations.SerializedName

data class UpdateModel(

    @SerializedName("status") var status: Boolean? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("versioncode") var versioncode: String? = null,
    @SerializedName("downloadlink") var downloadlink: String? = null,
    @SerializedName("shouldShowInfo") var shouldShowInfo: Boolean? = null,
    @SerializedName("maintenanceMode") var maintenanceMode: Boolean? = null,
    @SerializedName("force") var force: Boolean? = null
)
