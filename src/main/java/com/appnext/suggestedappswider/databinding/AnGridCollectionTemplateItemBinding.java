/*
 * Declares the abstract data-binding type for one grid item, with public handles to its container,
 * icon, icon frame and title views, plus the bound collectionAd view model. Every static inflate
 * and bind factory resolves to the an_grid_collection_template_item layout through
 * ViewDataBinding, which builds the generated subclass. That subclass implements setCollectionAd,
 * stores the value in mCollectionAd and schedules the icon and title refresh.
 */
package com.appnext.suggestedappswider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.appnext.suggestedappswider.R;
import com.appnext.suggestedappswider.models.SuggestedAppsWiderViewModel;

public abstract class AnGridCollectionTemplateItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout anGridCollectionAppContainer;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView appIconFrame;

  @NonNull
  public final TextView appTitle;

  /**
   * Written only by the subclass setter; getCollectionAd returns null until setCollectionAd has
   * been called.
   */
  protected SuggestedAppsWiderViewModel mCollectionAd;

  /**
   * The view arguments arrive already located by the subclass, which pulls them from its mapped
   * bindings array.
   */
  protected AnGridCollectionTemplateItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout anGridCollectionAppContainer, ImageView appIcon,
      ImageView appIconFrame, TextView appTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anGridCollectionAppContainer = anGridCollectionAppContainer;
    this.appIcon = appIcon;
    this.appIconFrame = appIconFrame;
    this.appTitle = appTitle;
  }

  public abstract void setCollectionAd(@Nullable SuggestedAppsWiderViewModel collectionAd);

  @Nullable
  public SuggestedAppsWiderViewModel getCollectionAd() {
    return mCollectionAd;
  }

  /**
   * Delegates to the four-argument form using the default binding component; root and attachToRoot
   * follow LayoutInflater's usual meaning.
   */
  @NonNull
  public static AnGridCollectionTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnGridCollectionTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the item layout and returns the binding created for it.
    return ViewDataBinding.<AnGridCollectionTemplateItemBinding>inflateInternal(inflater, R.layout.an_grid_collection_template_item, root, attachToRoot, component);
  }

  @NonNull
  public static AnGridCollectionTemplateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnGridCollectionTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AnGridCollectionTemplateItemBinding>inflateInternal(inflater, R.layout.an_grid_collection_template_item, null, false, component);
  }

  /**
   * Wraps a view that was already inflated; the cast in the two-argument form assumes the view
   * came from the item layout.
   */
  public static AnGridCollectionTemplateItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AnGridCollectionTemplateItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AnGridCollectionTemplateItemBinding)bind(component, view, R.layout.an_grid_collection_template_item);
  }
}
