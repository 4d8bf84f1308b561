/*
 * Exposes SdkRepository.getHTML through a suspend execute call, so callers must run it inside a
 * coroutine.
 */
package com.appnext.nexdk.domain.usercases

import com.appnext.nexdk.data.repository.SdkRepository

class FetchHTMLUseCase(private val sdkRepository: SdkRepository) {
    @Throws
    suspend fun execute() = sdkRepository.getHTML()
}
