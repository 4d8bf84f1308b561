/*
 * Decodes a successful Retrofit response's JSON body into a SuggestAppsConfigResponse with Gson
 * and wraps it in a Result. A 2xx status with a null body is treated as a failure, the same as a
 * non-2xx status.
 */
package com.appnext.nexdk.utils.converters.impl

import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.SuggestAppsConfigResponse
import com.appnext.nexdk.domain.model.networkmodels.ErrorMessage
import com.appnext.nexdk.domain.model.networkmodels.Result
import com.appnext.nexdk.utils.converters.interfaces.IBaseConverter
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Response

internal class SuggestedAppsResponseConverter  {
    companion object : IBaseConverter<ResponseBody?, SuggestAppsConfigResponse> {
        /**
         * A single Gson instance is reused by every convert call.
         */
        private val gson = Gson()

        override fun convert(response: Response<ResponseBody?>): Result<SuggestAppsConfigResponse> {
            return if (response.isSuccessful && response.body() != null) {
                try {
                    // Malformed JSON or a failed body read throws here and is caught below, giving
                    // a "Parsing error" Result without status code or headers.
                    val parsedResponse = gson.fromJson(
                        response.body()?.string(),
                        SuggestAppsConfigResponse::class.java
                    )
                    Result<SuggestAppsConfigResponse>().apply {
                        successObject = parsedResponse
                        code = response.code()
                        headers = response.headers()
                    }
                } catch (e: Exception) {

                    Result<SuggestAppsConfigResponse>().apply {
                        errorObject = ErrorMessage("Parsing error: ${e.message}")
                    }
                }
            } else {
                Result<SuggestAppsConfigResponse>().apply {
                    // The error body text is used when present, and this branch also keeps the
                    // status code, for example a 204 whose body is null.
                    errorObject = ErrorMessage(response.errorBody()?.string() ?: "Unknown error")
                    code = response.code()
                }
            }
        }
    }


}
