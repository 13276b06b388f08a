/*
 * Binds one alternative offer row: the selection state drives the radio button, and the
 * alternative's product supplies the thumbnail url and the name. Setters record a dirty bit and
 * request a rebind. executeBindings later takes and clears the bits under the object's lock, reads
 * the current alternative and pushes its values to the three views. dpUnit is only looked up by id
 * and handed to the superclass, and is never written here.
 */
package com.briririx.customer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briririx.customer.R;
import com.briririx.customer.dialog.AlternativeOffersFragment;
import com.briririx.customer.model.response.data.Product;

/**
 * Dirty-flag bits: 0x1 is alternative and 0x2 forces a full rebind. Slot 0 is the root, 1 the
 * radio (checked when selected), 2 the product thumbnail, 3 the product name and 4 dpUnit.
 */
public class ItemAlternativeOfferBindingImpl extends ItemAlternativeOfferBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only dpUnit is placed by its id, into slot 4, since the superclass exposes it as a
        // public field.
        sViewsWithIds.put(R.id.dpUnit, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatRadioButton mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2, so the
     * first pass still binds all views.
     */
    private long mDirtyFlags = -1L;

    public ItemAlternativeOfferBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 5-slot array from the root's views, which the private constructor
        // then casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5,
                sIncludes, sViewsWithIds));
    }

    private ItemAlternativeOfferBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing here is observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
                , (com.briririx.customer.view.DiscountablePricingViewHorizontal) bindings[4]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared after the views are mapped, and setRootTag then ties the root to this
        // binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatRadioButton) bindings[1];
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
            // This assigns rather than ORs: any earlier bits are replaced by the full-rebind bit,
            // which the 0x3 mask in executeBindings treats the same way.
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
        // Any other id, such as BR.item, is refused with false; a value of another type throws
        // ClassCastException at the cast.
        if (com.briririx.customer.BR.alternative == variableId) {
            setAlternative((AlternativeOffersFragment.AlternativeOfferBindingAdapter.Alternative) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAlternative(@Nullable AlternativeOffersFragment.AlternativeOfferBindingAdapter.Alternative Alternative) {
        this.mAlternative = Alternative;
        synchronized (this) {
            // The flag is set under the same lock executeBindings takes, so a change made during a
            // pass is kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.briririx.customer.BR.alternative);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // For example, a setAlternative call right after construction leaves 0x3 here, and
            // hasPendingBindings then reports false until another setter runs.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AlternativeOffersFragment.AlternativeOfferBindingAdapter.Alternative alternative = mAlternative;
        Product alternativeProduct = null;
        boolean alternativeIsSelected = false;
        String alternativeProductThumbImageUrl = null;
        String alternativeProductName = null;

        // Either bit selects a full read, 0x1 from setAlternative or 0x2 from invalidateAll, and
        // all three values are recomputed together.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null alternative or product leaves the radio unchecked and the image and name empty.
            if (alternative != null) {
                alternativeProduct = alternative.getProduct();
                alternativeIsSelected = alternative.isSelected();
            }
            if (alternativeProduct != null) {
                alternativeProductThumbImageUrl = alternativeProduct.getThumbImageUrl();
                alternativeProductName = alternativeProduct.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The defaults computed above are written even when the alternative or product is
            // null, so the views do not keep values from an earlier alternative.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView1, alternativeIsSelected);
            com.briririx.customer.adapter.BindingAdapter.setProductThumb(this.mboundView2, alternativeProductThumbImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, alternativeProductName);
        }
    }
}
