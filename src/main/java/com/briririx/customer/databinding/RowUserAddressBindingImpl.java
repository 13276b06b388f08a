/*
 * Concrete binding for the address row: it finds the views once, tracks changed variables in a bit
 * mask, and writes only the affected views when executeBindings runs. Bit 0x1 marks the selectable
 * flag, 0x2 the address and 0x4 a full refresh; each setter sets its bit and requests a rebind,
 * and executeBindings reads and clears the mask under the instance lock.
 */
package com.briririx.customer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briririx.customer.R;
import com.briririx.customer.model.response.data.Address;

public class RowUserAddressBindingImpl extends RowUserAddressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps layout ids to slots 3 to 7 of the bindings array; slots 0 to 2, the root, text view
        // and button, are found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.wraperAddress, 3);
        sViewsWithIds.put(R.id.imgLocation, 4);
        sViewsWithIds.put(R.id.viewHorizontalLine, 5);
        sViewsWithIds.put(R.id.imgEditAddress, 6);
        sViewsWithIds.put(R.id.imgDeleteAddress, 7);
    }

    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    private long mDirtyFlags = -1L;

    public RowUserAddressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover index 0 for the root card through 7 for the delete icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8,
                sIncludes, sViewsWithIds));
    }

    private RowUserAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatButton) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (android.view.View) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        );
        this.btnSelectAddress.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAddress.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes both the text and the button
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside both masks used in executeBindings, 0x5 and 0x6, so every view is
            // refreshed.
            mDirtyFlags = 0x4L;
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
        // No observable fields are bound, so there is nothing to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // An unknown variable id returns false, telling the caller this layout has no such
        // variable.
        if (com.briririx.customer.BR.isSelectable == variableId) {
            setIsSelectable((Boolean) variable);
        } else if (com.briririx.customer.BR.address == variableId) {
            setAddress((Address) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsSelectable(@Nullable Boolean IsSelectable) {
        this.mIsSelectable = IsSelectable;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.briririx.customer.BR.isSelectable);
        super.requestRebind();
    }

    @Override
    public void setAddress(@Nullable Address Address) {
        this.mAddress = Address;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.briririx.customer.BR.address);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing the mask under the lock means a setter running during binding
            // leaves a new bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isSelectable = mIsSelectable;
        Address address = mAddress;
        int btnSelectAddressVisibility = 0;
        boolean isSelectableConvertedBoolean1 = false;

        if ((dirtyFlags & 0x5L) != 0) {


            // safeUnbox turns a null flag into false, so an unset flag hides the button.
            isSelectableConvertedBoolean1 = androidx.databinding.ViewDataBinding.safeUnbox(isSelectable);
            if ((dirtyFlags & 0x5L) != 0) {
                if (isSelectableConvertedBoolean1) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // True gives VISIBLE; false or null gives INVISIBLE, which keeps the button's space so
            // the row does not shift.
            btnSelectAddressVisibility = isSelectableConvertedBoolean1 ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // How the address, including a null one, is shown is left to the shared binding
            // adapter.
            com.briririx.customer.adapter.BindingAdapter.bindAddressToTextView(this.tvAddress, address);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.btnSelectAddress.setVisibility(btnSelectAddressVisibility);
        }
    }
}
