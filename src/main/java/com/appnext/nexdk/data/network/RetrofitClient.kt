package com.appnext.nexdk.data.network

import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.BuildConfig
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class RetrofitClient {
    fun createRetrofitInstance(baseUrl: String = "https://sdk.example/"): Retrofit {

        val loggingInterceptor = HttpLoggingInterceptor()
        // Bodies are logged only when SHOW_LOGS is true, otherwise nothing is logged.
        loggingInterceptor.level = if (BuildConfig.SHOW_LOGS) HttpLoggingInterceptor.Level.BODY
        else HttpLoggingInterceptor.Level.NONE

        val client = OkHttpClient.Builder()
            .addInterceptor(object : Interceptor { // adding global user ahent header
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    // The User-Agent is read on every request, so a later change to the SDK value
                    // applies without rebuilding the client.
                    val original = chain.request()
                    val request: Request = original.newBuilder()
                        .header("User-Agent",
                            AppnextSDK.getInstance().userAgent
                        )
                        .method(original.method, original.body)
                        .build()
                    return chain.proceed(request)
                }
            })
            .addInterceptor(loggingInterceptor)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .build()
    }
}
