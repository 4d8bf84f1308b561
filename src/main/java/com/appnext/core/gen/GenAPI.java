package com.appnext.core.gen;

import network.Response;

import http.HeaderMap;
import http.HttpGet;
import http.Query;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface GenAPI {
    /**
     * Suspending call in Java form: the response wrapping the app list arrives through the
     * continuation.
     */
    @HttpGet
    Object getGen(@HeaderMap @NotNull Map<String, String> headers,
                  @NotNull @Query String versionCode,
                  @NotNull Continuation<? super Response<List<GenApp>>> continuation);
}
