/*
 * Declares a use case that holds an SdkRepository and has no members.
 */
package com.appnext.nexdk.domain.usercases

import com.appnext.nexdk.data.repository.SdkRepository

class FetchAppsUseCase(private val sdkRepository: SdkRepository)
