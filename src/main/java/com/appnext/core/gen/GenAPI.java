/*
 * Retrofit service with one suspending GET that returns a `Response` wrapping a list of `GenApp`.
 * The caller supplies the full target URL, a header map and a `versionCode` query value, which
 * Retrofit adds as a query parameter.
 */
package com.appnext.core.gen;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface GenAPI {
    @GET
    Object getGen(@Url @NotNull String url,
                  @HeaderMap @NotNull Map<String, String> headers,
                  @NotNull @Query("versionCode") String versionCode,
                  @NotNull Continuation<? super Response<List<GenApp>>> continuation);
}
