/*
 * Maps a Retrofit response that has no body to a Result<Boolean>. A 2xx status gives true along
 * with the status code and headers, and any other status gives only an error message.
 */
package com.appnext.nexdk.utils.converters.impl

import com.appnext.nexdk.domain.model.networkmodels.ErrorMessage
import com.appnext.nexdk.domain.model.networkmodels.Result
import com.appnext.nexdk.utils.converters.interfaces.IBaseConverter
import retrofit2.Response

internal class AnalyticsResponseConverter {
    /**
     * The companion object itself implements the converter, so the class name serves as the
     * converter instance.
     */
    companion object : IBaseConverter<Void?, Boolean> {
        override fun convert(response: Response<Void?>): Result<Boolean> {
            return if (response.isSuccessful) {
                Result<Boolean>().apply {
                    successObject = true
                    code = response.code()
                    headers = response.headers()
                }
            } else {
                Result<Boolean>().apply {
                    errorObject = ErrorMessage(response.errorBody().toString())
                }
            }
        }
    }

}
