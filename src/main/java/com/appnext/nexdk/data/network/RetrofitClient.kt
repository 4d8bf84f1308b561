/*
 * Builds the Retrofit instance that the SDK's network calls go through. Each request first passes
 * an interceptor, which may move it to the server named by the appnext.server property and sets
 * User-Agent. It then passes a logging interceptor, whose level follows the build's SHOW_LOGS
 * flag.
 */
package com.appnext.nexdk.data.network

import com.appnext.nexdk.AppnextSDK
import com.appnext.nexdk.BuildConfig
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class RetrofitClient {
    companion object {
        /**
         * With the JVM property appnext.server set (e.g. http://127.0.0.1:8123) a server URL is
         * pointed at that origin, its path and query kept; unset, the URL stays as it is.
         */
        fun serverUrl(url: String): String {
            // A malformed property value parses to null, so the original URL is used.
            val server = System.getProperty("appnext.server")?.toHttpUrlOrNull() ?: return url
            return url.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
        }
    }

    fun createRetrofitInstance(baseUrl: String = "https://sdk.example/"): Retrofit {

        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = if (BuildConfig.SHOW_LOGS) HttpLoggingInterceptor.Level.BODY
        else HttpLoggingInterceptor.Level.NONE

        // The rewriting interceptor is added first, so the logger sees the final URL and
        // User-Agent.
        val client = OkHttpClient.Builder()
            .addInterceptor(object : Interceptor { // adding global user ahent header
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()
                    // header() replaces any User-Agent already set, and the value is read afresh
                    // on every request.
                    val request: Request = original.newBuilder().url(serverUrl(original.url.toString()))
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

        // No converter factory is added, so service methods must return types Retrofit handles
        // natively, such as ResponseBody.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .build()
    }
}
