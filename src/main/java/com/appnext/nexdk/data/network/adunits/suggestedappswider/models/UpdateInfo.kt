package com.appnext.nexdk.data.network.adunits.suggestedappswider.models

import androidx.annotation.Keep

import k3.c_2

@Keep
data class UpdateInfo(
    @c_2("zip_version")
    val zipVersion: String = "1.0.4",
    val md5: String = "",
    @c_2("zip_url")
    val zipUrl: String = ""
) {
    override fun toString(): String {
        return "UpdateInfo(" +
                "zipVersion=$zipVersion, " +
                "md5=$md5, " +
                "zipUrl=$zipUrl)"
    }
}
