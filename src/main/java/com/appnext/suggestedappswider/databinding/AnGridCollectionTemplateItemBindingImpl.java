/*
 * Implements the grid-item binding by mapping four views out of the inflated layout and tracking
 * pending work in a bit mask. Bit 0x1 marks a new collectionAd, and bit 0x2 marks a full
 * invalidation. Setting the ad or invalidating schedules a rebind through requestRebind.
 * executeBindings later takes the mask, reads the image URL and title from the view model, and
 * pushes them into the icon and title views.
 */
package com.appnext.suggestedappswider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.appnext.suggestedappswider.BR;
import com.appnext.suggestedappswider.R;
import com.appnext.suggestedappswider.models.SuggestedAppsWiderViewModel;

public class AnGridCollectionTemplateItemBindingImpl extends AnGridCollectionTemplateItemBinding {

    /**
     * Null because the item layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the icon frame is found by its id, in slot 3; the other views carry binding tags
        // that mapBindings uses to place them in slots 0 to 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_icon_frame, 3);
    }

    public AnGridCollectionTemplateItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot layout of the four-entry array: 0 container, 1 icon, 2 title, 3 icon frame; the
        // super call below depends on this order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AnGridCollectionTemplateItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Removes the binding tags used during mapBindings, so these views are left with no tag.
        this.anGridCollectionAppContainer.setTag(null);
        this.appIcon.setTag(null);
        this.appTitle.setTag(null);
        setRootTag(root);
        // Forces an initial binding pass, so the icon and title are set even if no ad is ever
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with 0x2 only; executeBindings tests 0x3, so a pass with a
                // null ad still runs and clears the image and text.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the collectionAd variable is accepted; a value of the wrong type makes the cast
        // throw ClassCastException, and other ids return false.
        if (BR.collectionAd == variableId) {
            setCollectionAd((SuggestedAppsWiderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCollectionAd(@Nullable SuggestedAppsWiderViewModel CollectionAd) {
        this.mCollectionAd = CollectionAd;
        // The field is written before the flag, so the scheduled pass reads the new ad; the rebind
        // is requested, not run at once.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.collectionAd);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask under the lock means a setCollectionAd arriving during
            // this pass sets a fresh flag for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String collectionAdImageURL = null;
        java.lang.String collectionAdAdTitle = null;
        com.appnext.suggestedappswider.models.SuggestedAppsWiderViewModel collectionAd = mCollectionAd;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null ad leaves both values null, which resets the icon and title.
                if (collectionAd != null) {
                    // read collectionAd.imageURL
                    collectionAdImageURL = collectionAd.getImageURL();
                    // read collectionAd.adTitle
                    collectionAdAdTitle = collectionAd.getAdTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapter.loadImage(this.appIcon, collectionAdImageURL);
            TextViewBindingAdapter.setText(this.appTitle, collectionAdAdTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): collectionAd
        flag 1 (0x2L): null
    flag mapping end*/
}
