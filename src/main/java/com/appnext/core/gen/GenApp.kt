/*
 * Gson-mapped app record whose JSON keys package and cat_id map to renamed properties.
 */
package com.appnext.core.gen

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GenApp(
    @SerializedName("package")
    val packageName: String,
    val female: String,
    val male: String,
    @SerializedName("cat_id")
    val categoryId: String
)
