/*
 * Binds one promotion row: the positioned promotion's thumbnail url goes to the first image, its
 * position to the second image through setTriangle, and its title to the text. setItem stores the
 * value, marks bit 0x1 and requests a rebind. executeBindings takes and clears the bits under the
 * lock, then writes all three views from the current item. No view has an id, so no view is
 * exposed beyond this class.
 */
package com.briririx.customer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briririx.customer.adapter.PromotionBindingAdapter;
import com.briririx.customer.model.response.data.PromotionsWrapper;

/**
 * Dirty-flag bits: 0x1 is item and 0x2 forces a full rebind. Slot 0 is the root, 1 the thumbnail
 * (promotionThumb), 2 the triangle (by position) and 3 the title.
 */
public class ItemPromotionBindingImpl extends ItemPromotionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;

    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemPromotionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root, two images and the title text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }

    private ItemPromotionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields, so onFieldChange never reports a change.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.item (5) is accepted; other ids return false and leave mItem unchanged.
        if (com.briririx.customer.BR.item == variableId) {
            setItem((PromotionBindingAdapter.PositionedPromotion) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable PromotionBindingAdapter.PositionedPromotion Item) {
        this.mItem = Item;
        synchronized (this) {
            // Set under the lock executeBindings uses, so a call made during a pass leaves the bit
            // for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.briririx.customer.BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PromotionBindingAdapter.PositionedPromotion item = mItem;
        PromotionsWrapper.Promotion itemPromotion = null;
        // Position defaults to 0, so a null item passes 0 to setTriangle, the same as a promotion
        // at position 0.
        int itemPosition = 0;
        String itemPromotionThumbImageUrl = null;
        String itemPromotionTitle = null;

        // The 0x3 mask covers both setItem and invalidateAll; for example, flags of 0x2 after
        // construction give 0x2 & 0x3 = 2, which is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null item or promotion leaves the defaults: no thumbnail url, position 0, no title.
            if (item != null) {
                itemPromotion = item.getPromotion();
                itemPosition = item.getPosition();
            }
            if (itemPromotion != null) {
                itemPromotionThumbImageUrl = itemPromotion.getThumbImageUrl();
                itemPromotionTitle = itemPromotion.getTitle();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Null values are passed to the adapters rather than skipped, which leaves each
            // adapter to handle a missing item.
            com.briririx.customer.adapter.BindingAdapter.setPromotionThumb(this.mboundView1, itemPromotionThumbImageUrl);
            com.briririx.customer.adapter.BindingAdapter.setTriangle(this.mboundView2, itemPosition);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemPromotionTitle);
        }
    }
}
