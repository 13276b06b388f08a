/*
 * Binds one main category row by passing the whole category object to two adapters, one for the
 * image and one for the name; no fields are read here. setCategory stores the object, marks bit
 * 0x1 and requests a rebind. executeBindings takes and clears the flags under the lock and calls
 * both adapters whenever either bit is set.
 */
package com.briririx.customer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briririx.customer.model.response.data.MainCategoryPresentable;

/**
 * Dirty-flag bits: 0x1 is category and 0x2 forces a full rebind. Slot 0 is the root, 1 the image
 * (categoryImgUrl) and 2 the name (categoryName).
 */
public class RowMainCategoryBindingImpl extends RowMainCategoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;

    /**
     * All bits stay set until the constructor's invalidateAll narrows them to 0x2, so the first
     * pass binds even when no category has been set.
     */
    private long mDirtyFlags = -1L;

    public RowMainCategoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, the image and the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds));
    }

    private RowMainCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields, so onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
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
        // Only BR.category (3) is taken; any other id returns false.
        if (com.briririx.customer.BR.category == variableId) {
            setCategory((MainCategoryPresentable) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCategory(@Nullable MainCategoryPresentable Category) {
        this.mCategory = Category;
        synchronized (this) {
            // Shares the lock with executeBindings, so a call made during a pass sets the bit
            // again for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.briririx.customer.BR.category);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This may be null, either before setCategory runs or after setCategory(null), and it is
        // passed to both adapters as it is.
        MainCategoryPresentable category = mCategory;

        // Either bit triggers the pass, for example 0x1 after setCategory or 0x2 after
        // invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {

            com.briririx.customer.adapter.BindingAdapter.categoryImgUrl(this.mboundView1, category);
            com.briririx.customer.adapter.BindingAdapter.categoryName(this.mboundView2, category);
        }
    }
}
