package com.pc.hikariapp.retrofit.retrofitclient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * BASE_URL must end with "/" or Retrofit's baseUrl() throws. The full URLs in ApiService override
 * it, so it only applies to relative paths.
 */
object RetrofitClient {
    private const val BASE_URL = "https://app-backend.example/app/hikari_app/"
    /**
     * Built on first access and then shared, so every service uses the same converter.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
