/*
 * Forwards a click on an ad to ClickHandler, supplying the ad data through a delegate and
 * optionally routing the store result back to the caller. Each call to adClicked builds a fresh
 * ClickHandler and AdClickDelegate, and both share the controller's context and placement id.
 * Caller callbacks are held only weakly, so a store-opened or error result reaches the caller only
 * if its callbacks object is still reachable.
 */
package com.appnext.appnextsdk.API;

import android.content.Context;

import com.appnext.core.Ad;
import com.appnext.core.ClickHandler;
import com.appnext.core.SettingsManager;

import java.lang.ref.WeakReference;

public class AdsActionsController {
    
    /**
     * Caller-side result interface: storeOpened runs when the market launcher reports onMarket,
     * and onError runs when it reports error.
     */
    public interface IMarketCallbacks {
        void storeOpened();
        void onError();
    }
    
    /**
     * Set once in the constructor and reused for every click, both in the click call and in each
     * delegate's NativeAdObject.
     */
    private String placementId;
    private Context context;
    
    public AdsActionsController(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }
    
    /**
     * appnextAd must be non-null, because getAppURL is read from it here; callbacks may be null,
     * in which case a null market callback is passed on.
     */
    public void adClicked(com.appnext.core.AppnextAd appnextAd, IMarketCallbacks callbacks) {
        com.appnext.core.ClickHandler api = new com.appnext.core.ClickHandler(this.context, new AdClickDelegate(appnextAd));
        WeakMarketCallbacks wrapperCallbacks = null;
        if (callbacks != null) {
            // The weak wrapper keeps the handler from holding the caller alive; once the caller's
            // callbacks are collected, results are dropped without notice.
            wrapperCallbacks = new WeakMarketCallbacks(callbacks);
        }
        api.onAdClicked(appnextAd, appnextAd.getAppURL(), this.placementId, wrapperCallbacks);
    }
    
    /**
     * Market callback wrapper for IMarketCallbacks that holds a weak
     * reference to the underlying callbacks object.
     */
    private static final class WeakMarketCallbacks implements com.appnext.core.MarketLauncher.MarketCallback {
        private WeakReference<IMarketCallbacks> callbacksRef;
        
        public WeakMarketCallbacks(IMarketCallbacks callbacks) {
            this.callbacksRef = new WeakReference<>(callbacks);
        }
        
        @Override
        public final void onMarket(String url) {
            if (this.callbacksRef != null) {
                IMarketCallbacks callbacks = this.callbacksRef.get();
                if (callbacks != null)
                    callbacks.storeOpened();
            }
        }

        @Override
        public final void error(String s) {
            if (this.callbacksRef != null) {
                IMarketCallbacks callbacks = this.callbacksRef.get();
                if (callbacks != null)
                    callbacks.onError();
            }
        }
        
    }
    
    /**
     * Delegate that supplies the ad data for the click handling.
     */
    private final class AdClickDelegate implements ClickHandler.ClickDelegate {
        
        private com.appnext.core.AppnextAd appnextAd;
        private NativeAdObject nativeAd;
        
        public AdClickDelegate(com.appnext.core.AppnextAd appnextAd) {
            // A new NativeAdObject is built from the outer controller's context and placement id,
            // so every click gets its own Ad instance.
            this.nativeAd = new NativeAdObject(AdsActionsController.this.context, AdsActionsController.this.placementId);
            this.appnextAd = appnextAd;
        }

        @Override
        public final Ad getAd() {
            return this.nativeAd;
        }

        @Override
        public final com.appnext.core.AppnextAd getAppnextAd() {
            return this.appnextAd;
        }

        @Override
        public final SettingsManager getSettingsManager() {
            // Settings come from the shared ApiSettingsManager singleton rather than from
            // per-controller state.
            return ApiSettingsManager.getInstance();
        }

        @Override
        public final void report(String s) {
        }
        
    }

}
