package com.pc.hikariapp.retrofit.retrofitclient

import com.pc.hikariapp.retrofit.service.ApiService
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * BASE_URL must end with "/" or Retrofit's baseUrl() throws. The full URLs in ApiService override
 * it, so it only applies to relative paths.
 */
object ApiClient {
    private const val BASE_URL = "https://app-backend.example/app/hikari_app/"
    /**
     * When this system property holds a base URL (such as http://127.0.0.1:8080), every call goes
     * to its scheme, host and port, keeping its path and query. Unset, the URLs of ApiService stand.
     */
    const val BACKEND_PROPERTY = "hikari.backend"

    /**
     * Built on first access and then shared, so every service uses the same converter.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request()
                val backend = System.getProperty(BACKEND_PROPERTY)?.let { HttpUrl.get(it) }
                if (backend == null) chain.proceed(request)
                else chain.proceed(request.newBuilder().url(request.url().newBuilder()
                    .scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()).build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }
}
