package com.appnext.nexdk.domain.model.networkmodels

import s4.u_2

data class Result<T>(
    var successObject: T? = null,
    var errorObject : ErrorMessage? = null,
    var code : Int? = null,
    var headers: u_2? = null,
    var isFromNetwork: Boolean = false
) {
    /**
     * Success depends only on successObject; code and errorObject are not consulted.
     */
    fun isSuccessful(): Boolean = successObject != null
}
