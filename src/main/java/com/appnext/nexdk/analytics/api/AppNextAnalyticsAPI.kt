/*
 * Declares a Retrofit service with one suspending call that posts a single analytics event as a
 * URL-encoded form. The caller passes the full target URL and the headers on every call, so no
 * fixed endpoint path is bound to this interface.
 */
package com.appnext.nexdk.analytics.api

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface AppNextAnalyticsAPI {

    /**
     * Each parameter becomes one form field under its quoted name, and is_test and event_counter
     * are sent as their text forms. sdk goes into the query string and defaults to sdk_web.
     * Because the body type is Void, the caller gets only the response status back.
     */
    @FormUrlEncoded
    @POST
    suspend fun sendAnalyticsEvent(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Field("pid") pid: String,
        @Field("events") events: String,
        @Field("did") did: String,
        @Field("time") time: String,
        @Field("answer") answer: String,
        @Field("action") action: String,
        @Field("tid") tid: String,
        @Field("operator_") operator_: String,
        @Field("osid") osid: String,
        @Field("brand") brand: String,
        @Field("model") model: String,
        @Field("v_code") v_code: String,
        @Field("is_test") is_test: Boolean,
        @Field("session_id") session_id: String,
        @Field("failure_reason") failure_reason: String,
        @Field("event_counter") event_counter: Int,
        @Field("vid") vid: String,
        @Field("zid") zid: String,
        @Field("auid") auid: String,
        @Field("layout_id") layoutId: String,
        @Field("tid_module") tidModule: String,
        @Field("placment_id") placementId: String,
        @Query("sdk") sdk: String = "sdk_web"
    ): Response<Void?>
}
