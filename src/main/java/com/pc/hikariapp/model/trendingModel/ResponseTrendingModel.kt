/*
 * Gson fills trendingMovies from the response's "HD_VIDEO" array; if that key is missing, the list
 * stays empty rather than null.
 */
package com.pc.hikariapp.model.trendingModel

import com.google.gson.annotations.SerializedName

data class ResponseTrendingModel(

    @field:SerializedName("HD_VIDEO")
    var trendingMovies:ArrayList<TrendingModel> = ArrayList()
)
