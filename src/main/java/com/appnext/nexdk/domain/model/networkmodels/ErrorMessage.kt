/*
 * Carries one optional error text, which is null by default.
 */
package com.appnext.nexdk.domain.model.networkmodels

data class ErrorMessage(
    var error: String? = null
)
