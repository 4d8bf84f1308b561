/*
 * Binds the inflated custom_webview_layout to typed fields. inflate builds the view tree without
 * attaching it, then hands it to bind, which looks up the two WebView children by id and wraps
 * them together with the root. A missing child makes bind throw instead of returning a partly
 * filled binding.
 */
package com.appnext.nexdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.appnext.nexdk.R;

import androidx.viewbinding.ViewBindings;

public final class CustomWebviewLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView hiddenWebView;

  @NonNull
  public final WebView webView;

  private CustomWebviewLayoutBinding(@NonNull LinearLayout rootView, @NonNull WebView hiddenWebView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.hiddenWebView = hiddenWebView;
    this.webView = webView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added by hand below, so attachToParent true needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.custom_webview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomWebviewLayoutBinding bind(@NonNull View rootView) {
    // Jumps out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.hidden_webView;
      WebView hiddenWebView = ViewBindings.findChildViewById(rootView, id);
      if (hiddenWebView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast requires the layout's root to be a
      // LinearLayout.
      return new CustomWebviewLayoutBinding((LinearLayout) rootView, hiddenWebView, webView);
    }
    // id still holds the last id tried, so the message names the first child not found; if both
    // are absent it names hidden_webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
