/*
 * Declares the abstract binding for the grid collection container layout, which exposes only a
 * RecyclerView and a title TextView and binds no variables. Its static inflate and bind factories
 * all route to the an_grid_collection_template_layout resource through ViewDataBinding, which
 * builds the generated subclass. Callers fill the title and the list themselves, since the binding
 * computes no values.
 */
package com.appnext.suggestedappswider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.suggestedappswider.R;

public abstract class AnGridCollectionTemplateLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView anGridCollectionTemplateRv;

  @NonNull
  public final TextView anGridCollectionTemplateTitle;

  /**
   * Receives the RecyclerView and title already pulled from the subclass's mapped bindings array.
   */
  protected AnGridCollectionTemplateLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView anGridCollectionTemplateRv,
      TextView anGridCollectionTemplateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anGridCollectionTemplateRv = anGridCollectionTemplateRv;
    this.anGridCollectionTemplateTitle = anGridCollectionTemplateTitle;
  }

  @NonNull
  public static AnGridCollectionTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; root and attachToRoot follow LayoutInflater's usual
    // meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnGridCollectionTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the collection layout and returns its generated binding.
    return ViewDataBinding.<AnGridCollectionTemplateLayoutBinding>inflateInternal(inflater, R.layout.an_grid_collection_template_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AnGridCollectionTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: the returned root must be attached by the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnGridCollectionTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AnGridCollectionTemplateLayoutBinding>inflateInternal(inflater, R.layout.an_grid_collection_template_layout, null, false, component);
  }

  /**
   * For a view already inflated from the collection layout; the cast in the two-argument form
   * depends on that.
   */
  public static AnGridCollectionTemplateLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AnGridCollectionTemplateLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind looks up the binding class for the given layout id and view.
    return (AnGridCollectionTemplateLayoutBinding)bind(component, view, R.layout.an_grid_collection_template_layout);
  }
}
