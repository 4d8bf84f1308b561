/*
 * Turns a remote list of apps, each with male and female scores and a category, into counts over
 * the apps installed on the device. getGenderParams serves the list from the SDK preferences while
 * it is fresh. When the list is stale it fetches it through genApi, and a failed fetch is reported
 * rather than thrown.
 */
package com.appnext.core.gen

import android.content.Context
import com.appnext.nexdk.BuildConfig
import com.appnext.nexdk.data.network.RetrofitClient
import com.appnext.nexdk.data.network.reports.model.CrashReport
import com.appnext.nexdk.data.repository.sendReport
import com.appnext.nexdk.utils.Constants
import com.appnext.nexdk.utils.getHeadersUrlEncoded
import com.appnext.nexdk.utils.isPackageInstalled
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.converter.gson.GsonConverterFactory

object GenderManager {
    private const val GEN_LIST = "gen_list"
    private const val GEN_LIST_TIME = "gen_list_time"

    private val genApi: GenAPI by lazy {
        RetrofitClient().createRetrofitInstance().newBuilder()
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GenAPI::class.java)
    }

    /**
     * Null when dlEnable is off or dlUrl is blank. The app list is read from dlUrl at most once
     * per scoreRefreshTimeMin minutes and the last one is kept in the SDK's preferences.
     */
    suspend fun getGenderParams(
        context: Context,
        dlEnable: Boolean,
        scoreRefreshTimeMin: Int,
        nCluster: Int,
        dlUrl: String
    ): GenderParams? {
        if (!dlEnable || dlUrl.isBlank()) return null
        val gson = Gson()
        val prefs = context.getSharedPreferences(Constants.SDK_PREFS, Context.MODE_PRIVATE)
        var list = prefs.getString(GEN_LIST, null)
        val now = System.currentTimeMillis()
        // Refetches when nothing is stored or the stored list is at least scoreRefreshTimeMin
        // minutes old: 30 gives 1,800,000 ms, and 0 refetches on every call.
        if (list == null || now - prefs.getLong(GEN_LIST_TIME, 0L) >= scoreRefreshTimeMin * 60_000L) {
            try {
                val response = genApi.getGen(dlUrl, getHeadersUrlEncoded(context), BuildConfig.SDK_VERSION)
                val apps = response.body()
                // Only a successful response with a body replaces the stored list and its time;
                // otherwise any earlier list is used below.
                if (response.isSuccessful && apps != null) {
                    list = gson.toJson(apps)
                    prefs.edit().putString(GEN_LIST, list).putLong(GEN_LIST_TIME, now).apply()
                }
            } catch (e: Throwable) {
                sendReport(CrashReport(apiCall = "GenderManager_getGenderParams", exception = e.message.toString()))
            }
        }
        // Null when no list was ever stored and this fetch gave none.
        val apps: List<GenApp> = gson.fromJson(list ?: return null, object : TypeToken<List<GenApp>>() {}.type)
        val installed = apps.filter { context.packageManager.isPackageInstalled(it.packageName) }
        // Unparseable scores count as 0.0, and a tie such as 0.5 and 0.5 falls in neither count,
        // so male plus female can be below the app count.
        val male = installed.count { (it.male.toDoubleOrNull() ?: 0.0) > (it.female.toDoubleOrNull() ?: 0.0) }
        val female = installed.count { (it.female.toDoubleOrNull() ?: 0.0) > (it.male.toDoubleOrNull() ?: 0.0) }
        // Keeps the nCluster most common categories in descending order, e.g. counts a:3, b:5, c:1
        // with nCluster 2 give {"b":5,"a":3}.
        val categories = installed.groupingBy { it.categoryId }.eachCount()
            .entries.sortedByDescending { it.value }.take(nCluster).associate { it.key to it.value }
        return GenderParams(male.toString(), female.toString(), installed.size.toString(), gson.toJson(categories))
    }
}
