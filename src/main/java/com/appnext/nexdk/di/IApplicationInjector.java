/*
 * Declares one accessor per shared collaborator: the Gson instance, three API objects, the
 * repository, the data provider and the web app interface. Each is marked non-null, so callers can
 * fetch any of them from one object without null checks.
 */
package com.appnext.nexdk.di;

import com.appnext.nexdk.analytics.api.AppNextAnalyticsAPI;
import com.appnext.nexdk.data.network.AppNextAPI;
import com.appnext.nexdk.data.network.bns.AdminServiceAPI;
import com.appnext.nexdk.data.repository.SdkRepository;
import com.appnext.nexdk.presentation.ui.jsinterface.WebAppInterface;
import com.appnext.nexdk.sharedpref.IDataProvider;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public interface IApplicationInjector {

    @NotNull
    Gson getGson();

    @NotNull
    AppNextAnalyticsAPI getAppNextAnalyticsApi();

    @NotNull
    AdminServiceAPI getAdminServiceAPI();

    @NotNull
    AppNextAPI getBaseApi();

    @NotNull
    SdkRepository getSdkRepository();

    @NotNull
    IDataProvider getDataSource();

    @NotNull
    WebAppInterface getWebAppInterface();
}
