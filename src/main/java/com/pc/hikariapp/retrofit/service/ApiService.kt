/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method only builds a Call,
 * whose response body is converted to the named model type, and nothing is sent until the caller
 * executes or enqueues that Call. Every annotation holds a full URL, so requests go to these hosts
 * rather than to any base URL set on the Retrofit instance. Parameters are appended to the query
 * string under their @Query names.
 */
package com.pc.hikariapp.retrofit.service

import com.pc.hikariapp.ResponseDetailModel
import com.pc.hikariapp.ResponseHomeModel
import com.pc.hikariapp.model.appModel.ResponseAppModel
import com.pc.hikariapp.model.catModel.ResponseCatModel
import com.pc.hikariapp.model.mediafire.ResponseMediafireModel
import com.pc.hikariapp.model.searchModel.ResponseSearchModel
import com.pc.hikariapp.model.trendingModel.ResponseTrendingModel
import com.pc.hikariapp.model.videoByCatModel.ResponseVideoByCatModel
import com.pc.hikariapp.selfupdate.model.UpdateModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    @GET("https://app-backend.example/app/hikari_app/api.php?home")
    fun getResponseHome(
    ): Call<ResponseHomeModel>

    @GET("https://app-backend.example/app/hikari_app/api.php?latest")
    fun getResponseLatestMovies(
    ): Call<ResponseTrendingModel>

    @GET("https://app-backend.example/app/hikari_app/api.php?most_viewed")
    fun getResponseTrending(
    ): Call<ResponseTrendingModel>

    @POST("https://app-backend.example/app/hikari_app/api.php?search_text=")
    fun getResponseSearch(
        @Query("search_text") search: String?
    ): Call<ResponseSearchModel>

    @GET("https://app-backend.example/app/hikari_app/api.php?cat_list")
    fun getResponseAllCategories(
    ): Call<ResponseCatModel>

    /**
     * The videoId argument is sent under the cat_id key. The page argument is added alongside it
     * in the query string.
     */
    @POST("https://app-backend.example/app/hikari_app/api.php?cat_id=cat_id&page=page")
    fun getResponseVideosByCategory(
        @Query("cat_id") videoId: Int?,
        @Query("page") page: Int?
        ): Call<ResponseVideoByCatModel>

    @POST("https://app-backend.example/app/hikari_app/api.php?all_videos&page=")
    fun getResponseAllServerMovies(
        @Query("page") page: Int?,
    ): Call<ResponseTrendingModel>

    @POST("https://app-backend.example/app/hikari_app/api.php?video_id=")
    fun getResponseDetailItemSingle(
        @Query("video_id") videoId: Int?,
    ): Call<ResponseDetailModel>

    @POST("https://app-backend.example/pub_api/mediafire_fucker/fuck_mediafire.php?link=")
    fun getResponseMediafire(
        @Query("link") mediafireLink: String?,
    ): Call<ResponseMediafireModel>


    @GET("https://app-backend.example/app/hikari_app/api.php")
    fun getResponseAppModel(
    ): Call<ResponseAppModel>

    /**
     * Goes to a separate host from every other endpoint here, and yields the UpdateModel record.
     */
    @GET("https://update.app-backend.example/hikari_app_update/api.php")
    fun getSelfUpdate(
    ): Call<UpdateModel>

}
