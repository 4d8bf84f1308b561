/*
 * Holds one call's outcome: an optional typed success value, an error, a status code, OkHttp
 * headers and a flag for whether it came from the network.
 */
package com.appnext.nexdk.domain.model.networkmodels

import okhttp3.Headers

data class Result<T>(
    var successObject: T? = null,
    var errorObject : ErrorMessage? = null,
    var code : Int? = null,
    var headers: Headers? = null,
    var isFromNetwork: Boolean = false
) {
    /**
     * Depends only on successObject being non-null, so code and errorObject never change the
     * result.
     */
    val isSuccessful: Boolean get() = successObject != null
}
