/*
 * Turns a Retrofit raw-body response into a Result<String>. On success it holds the body text,
 * status code and headers, and otherwise only an error message.
 */
package com.appnext.nexdk.utils.converters.impl

import com.appnext.nexdk.domain.model.networkmodels.ErrorMessage
import com.appnext.nexdk.domain.model.networkmodels.Result
import com.appnext.nexdk.utils.converters.interfaces.IBaseConverter
import okhttp3.ResponseBody
import retrofit2.Response

internal class ResponseConverter {
    companion object : IBaseConverter<ResponseBody?, String> {
        override fun convert(response: Response<ResponseBody?>): Result<String> {
            return if (response.isSuccessful) {
                Result<String>().apply {
                    // A 2xx response without a body, such as a 204, gives an empty string instead
                    // of null; string() consumes the body, so it is read only once here.
                    successObject = response.body()?.string() ?: ""
                    code = response.code()
                    headers = response.headers()
                }
            } else {
                Result<String>().apply {
                    errorObject = ErrorMessage(response.errorBody().toString())
                }
            }
        }
    }


}
