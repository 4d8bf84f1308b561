/*
 * Callback with one no-argument method, `onLoadFinished`, and no result.
 */
package com.appnext.adunits.banner;

public interface LoadFinished {

    public void onLoadFinished();
}
