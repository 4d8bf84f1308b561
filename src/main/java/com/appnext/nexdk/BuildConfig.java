package com.appnext.nexdk;

public final class BuildConfig {
    public static final String SDK_VERSION = "3.0.0.9";

    public static final String HTML_HARD_CODED_VERSION = "1.0.39";

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.appnext.nexdk";

    public static final String URL_ANALYTICS = "/adminservice.asmx/analytics";

    public static final String URL_ANALYTICS_BASE ="https://main.adnetwork.example";

    public static final String APPNEXT_GLOBAL_URL = "https://main.adnetwork.example";

    public static final String APPNEXT_BASE_URL = APPNEXT_GLOBAL_URL + "/";

    public static final String APPNEXT_FETCH_APPS_URL = "https://cdn.adnetwork.example/";

    public static final Boolean SHOW_LOGS = false;
}
