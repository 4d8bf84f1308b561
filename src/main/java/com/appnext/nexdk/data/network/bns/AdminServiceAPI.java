package com.appnext.nexdk.data.network.bns;

import com.appnext.nexdk.data.network.reports.model.CrashReport;

import retrofit2.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * Coroutine endpoints for the admin service; each returns a response with no body.
 */
public interface AdminServiceAPI {
    /**
     * The map's entries are sent as request headers, alongside the required aid and bids query
     * values.
     */
    @GET("AdminService.asmx/bns")
    Object sendBns(@HeaderMap @NotNull Map<String, String> headers, @Query("aid") @NotNull String aid, @Query("bids") @NotNull String bids, @NotNull Continuation<? super Response<Void>> continuation);

    /**
     * Crash report goes as a form-encoded field named data; the map's entries are sent as request
     * headers.
     */
    @FormUrlEncoded
    @POST("AdminService.asmx/ex")
    Object sendCrashReport(@HeaderMap @NotNull Map<String, String> headers, @Field("data") @NotNull CrashReport crashReport, @NotNull Continuation<? super Response<Void>> continuation);
}
