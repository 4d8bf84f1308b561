/*
 * Gson fills this zip update from the JSON keys zip_version, md5 and zip_url; because every
 * parameter has a default, any key missing from the JSON keeps its default.
 */
package com.appnext.nexdk.data.network.adunits.suggestedappswider.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class UpdateInfo(
    @SerializedName("zip_version")
    val zipVersion: String = "1.0.4",
    val md5: String = "",
    @SerializedName("zip_url")
    val zipUrl: String = ""
) {
    /**
     * Prints all three properties in declaration order.
     */
    override fun toString(): String {
        return "UpdateInfo(" +
                "zipVersion=$zipVersion, " +
                "md5=$md5, " +
                "zipUrl=$zipUrl)"
    }
}
