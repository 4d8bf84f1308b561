package com.appnext.nexdk;

public final class R {
    private R() {

    }

    // attr ids are under type 0x01: aapt v1 always gives attr the first type (res/values/public.xml)
    public static final class attr {
        public static final int bannerSize = 2130772024;

        public static final int isSmartBanner = 2130772143;

        public static final int placementId = 2130772241;

        private attr() {

        }
    }


    public static final class dimen {
        public static final int webview_height = 2131165360;

        public static final int webview_width = 2131165361;

        private dimen() {

        }
    }


    public static final class drawable {
        public static final int rounded_background = 2131230900;

        private drawable() {

        }
    }


    public static final class id {
        public static final int LARGE_BANNER = 2131361795;

        public static final int MEDIUM_RECTANGLE = 2131361796;

        public static final int SMALL_BANNER = 2131361799;

        public static final int hidden_webView = 2131361932;

        public static final int webView = 2131362078;

        private id() {

        }
    }


    public static final class layout {
        public static final int custom_webview_layout = 2131558437;

        private layout() {

        }
    }


    public static final class styleable {
        public static final int BannerView_bannerSize = 0;

        public static final int BannerView_isSmartBanner = 1;

        public static final int BannerView_placementId = 2;

        public static final int[] BannerView = new int[] { 2130772024, 2130772143, 2130772241 };

        private styleable() {

        }
    }
}
