/*
 * Declares the Retrofit HTTP endpoints the SDK calls. One is a bare GET to any full URL; the other
 * fetches offers. Retrofit turns each suspend method into a request.
 */
package com.appnext.nexdk.data.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface AppNextAPI {

    @GET()
    suspend fun get(@Url url: String)

    /**
     * The path is resolved against the base URL. Params from the map are sent alongside the named
     * values. Nullable queries left null are dropped from the query string. The body comes back
     * unparsed as ResponseBody.
     */
    @GET("OfferSdkApi.aspx")
    suspend fun getOffers(
            @QueryMap params: Map<String, String>,
            @Query("zip_version") zipVersion: String = "1.0.0",
            @Query("id") id: String = "YOUR_PLACEMENT_ID",
            @Query("tid") tid: String = "OOBE_API",
            @Query("vid") vid: String = "2.7.0.473",
            @Query("cat") cat: String? = null,
            @Query("lockcat") lockcat: String? = null,
            @Query("did") did: String = "ff03ce1d-4654-4e15-b38c-4157bf9dd70a",
            @Query("devn") devn: String = "android 33 Google sdk_gphone64_arm64",
            @Query("dosv") dosv: Int = 33,
            @Query("dct") dct: Int = 3,
            @Query("lang") lang: String = "en",
            @Query("dcc") dcc: String = "310_260",
            @Query("packageId") packageId: String = "com.example.wordgame",
            @Query("gms") gms: String? = null,
            @Query("gfs") gfs: String? = null,
            @Query("g_cnt") gCnt: String? = null,
            @Query("mcn") mcn: String? = null,
            @Query("auid") auid: String? = ""): Response<ResponseBody?>
}
