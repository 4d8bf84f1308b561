/*
 * Splits a list of apps into two groups by campaign goal and whether each app is installed on the
 * device. filterList goes through the apps once and keeps input order within each group. execute
 * returns the pair with the apps bound for a web view first and all the others second.
 */
package com.appnext.nexdk.domain.usercases

import android.content.Context

import com.appnext.nexdk.AppLogger
import com.appnext.nexdk.domain.model.LightApp
import com.appnext.nexdk.utils.isPackageInstalled

internal class FilterAppsUseCase(private val apps: List<LightApp>, private var context: Context) {

    enum class CampaignGoal(val goal: String) {
        NEW("new"),
        EXISTING("existing")
    }

    private fun filterList(list: List<LightApp>): Pair<List<LightApp>, List<LightApp>> {
        val toWebView = mutableListOf<LightApp>()
        val filtered = mutableListOf<LightApp>()

        list.forEach {
            // The goal is trimmed but compared case-sensitively, so any other text, for example
            // "New", falls to the filtered list.
            val sendToWebView = when (it.campaignGoal.trim()) {
                CampaignGoal.NEW.goal -> !context.packageManager.isPackageInstalled(it.androidPackage)
                // An existing-goal app is chosen only if it is installed and is not the host app,
                // so the host package never goes to the web view.
                CampaignGoal.EXISTING.goal -> context.packageManager.isPackageInstalled(it.androidPackage) && context.packageName != it.androidPackage
                else -> false
            }

            when (sendToWebView) {
                true -> toWebView.add(it)
                false -> filtered.add(it)
            }
        }

        AppLogger.d("FilterAppsUseCase","toWebView = $toWebView \n filtered = $filtered")

        return Pair(toWebView, filtered)
    }

    @Throws
    fun execute() = filterList(apps)
}
