package com.appnext.nexdk.data.network.bns;

import com.appnext.nexdk.data.network.reports.model.CrashReport;

import i5.Response;

import j5.Endpoint;
import j5.Field;
import j5.FormBody;
import j5.ParamMap;
import j5.PostEndpoint;
import j5.Query;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * Coroutine endpoints for the admin service; each returns a response with no body.
 */
public interface AdminServiceAPI {
    /**
     * Extra parameters from the map are sent alongside the required aid and bids query values.
     */
    @Endpoint("AdminService.asmx/bns")
    Object sendBns(@ParamMap @NotNull Map<String, String> map, @Query("aid") @NotNull String str, @Query("bids") @NotNull String str2, @NotNull Continuation<? super Response<Void>> continuation);

    /**
     * Crash report goes as a form-encoded field named data, together with the map's extra fields.
     */
    @FormBody
    @PostEndpoint("AdminService.asmx/ex")
    Object sendCrashReport(@ParamMap @NotNull Map<String, String> map, @Field("data") @NotNull CrashReport crashReport, @NotNull Continuation<? super Response<Void>> continuation);
}
