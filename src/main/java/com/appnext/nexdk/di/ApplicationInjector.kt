/*
 * Wires the SDK's object graph eagerly in the constructor and then serves the same instances
 * through the IApplicationInjector getters. Every caller of one injector therefore shares one
 * repository, one preferences source and one API client per service.
 */
package com.appnext.nexdk.di

import android.content.Context
import com.appnext.nexdk.BuildConfig
import com.appnext.nexdk.analytics.api.AppNextAnalyticsAPI
import com.appnext.nexdk.data.network.AppNextAPI
import com.appnext.nexdk.data.network.RetrofitClient
import com.appnext.nexdk.data.network.bns.AdminServiceAPI
import com.appnext.nexdk.data.repository.SdkRepository
import com.appnext.nexdk.presentation.ui.jsinterface.WebAppInterface
import com.appnext.nexdk.sharedpref.IDataProvider
import com.appnext.nexdk.sharedpref.SharedPrefsSource
import com.google.gson.Gson

/**
 * Builds the SDK's parts once: the three services on their BuildConfig hosts, the preferences
 * source, the JavaScript interface and the repository over them.
 */
class ApplicationInjector(context: Context) : IApplicationInjector {
    private val gson = Gson()
    /**
     * Each service gets its own Retrofit instance on its own BuildConfig host, so calls through
     * one API never go to another's host.
     */
    private val appNextAnalyticsApi = RetrofitClient().createRetrofitInstance(BuildConfig.URL_ANALYTICS_BASE)
        .create(AppNextAnalyticsAPI::class.java)
    private val adminServiceAPI = RetrofitClient().createRetrofitInstance(BuildConfig.APPNEXT_BASE_URL)
        .create(AdminServiceAPI::class.java)
    private val baseApi = RetrofitClient().createRetrofitInstance(BuildConfig.APPNEXT_FETCH_APPS_URL)
        .create(AppNextAPI::class.java)
    /**
     * The preferences source serializes with the same Gson that getGson hands out.
     */
    private val dataSource = SharedPrefsSource(context, gson)
    /**
     * Properties initialize in declaration order, so baseApi must stay above the interface and the
     * repository that take it.
     */
    private val webAppInterface = WebAppInterface(context, baseApi)
    private val sdkRepository =
        SdkRepository(context, dataSource, webAppInterface, baseApi, appNextAnalyticsApi, adminServiceAPI)

    override fun getGson(): Gson = gson
    override fun getAppNextAnalyticsApi(): AppNextAnalyticsAPI = appNextAnalyticsApi
    override fun getAdminServiceAPI(): AdminServiceAPI = adminServiceAPI
    override fun getBaseApi(): AppNextAPI = baseApi
    override fun getSdkRepository(): SdkRepository = sdkRepository
    override fun getDataSource(): IDataProvider = dataSource
    override fun getWebAppInterface(): WebAppInterface = webAppInterface
}
