/*
 * A banner view that uses BaseBannerView for everything except its adapter, which is an
 * AppBannerAdapter built on first request and reused. All four constructors pass their arguments
 * straight to the base class.
 */
package com.appnext.actions.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.appnext.banners.BannerAdapter;
import com.appnext.banners.BaseBannerView;

public class AppBanner extends BaseBannerView {

    public AppBanner( Context context ) {
        super( context );
    }

    public AppBanner( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public AppBanner( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    public AppBanner( Context context, AttributeSet attrs, int defStyle,
            int defStyleRes ) {
        super( context, attrs, defStyle, defStyleRes );
    }

    @Override
    protected BannerAdapter getBannerAdapter() {
        // The adapter is built only on the first call, so every later call returns that same
        // instance.
        if ( bannerAdapter == null ) {
            bannerAdapter = new AppBannerAdapter();
        }
        return bannerAdapter;
    }
}
