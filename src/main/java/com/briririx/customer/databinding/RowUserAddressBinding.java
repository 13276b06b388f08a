/*
 * Gives typed access to the views of the row_user_address layout and holds its two bindable
 * variables, an Address and a selectable flag. The static inflate and bind methods create or
 * attach an instance for that layout through ViewDataBinding, and the concrete subclass supplies
 * the abstract setters. Callers inflate or bind a row and set the address and the flag, and the
 * binding later writes them into the views.
 */
package com.briririx.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briririx.customer.R;
import com.briririx.customer.model.response.data.Address;

public abstract class RowUserAddressBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnSelectAddress;

  @NonNull
  public final AppCompatImageView imgDeleteAddress;

  @NonNull
  public final AppCompatImageView imgEditAddress;

  @NonNull
  public final AppCompatImageView imgLocation;

  @NonNull
  public final AppCompatTextView tvAddress;

  @NonNull
  public final View viewHorizontalLine;

  @NonNull
  public final ConstraintLayout wraperAddress;

  /**
   * Backing value for getIsSelectable; only the subclass setter writes it, and it may be null.
   */
  @Bindable
  protected Boolean mIsSelectable;

  @Bindable
  protected Address mAddress;

  /**
   * Stores the view references the subclass finds in the inflated hierarchy; the component, root
   * and field count go to ViewDataBinding unchanged.
   */
  protected RowUserAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnSelectAddress, AppCompatImageView imgDeleteAddress,
      AppCompatImageView imgEditAddress, AppCompatImageView imgLocation,
      AppCompatTextView tvAddress, View viewHorizontalLine, ConstraintLayout wraperAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSelectAddress = btnSelectAddress;
    this.imgDeleteAddress = imgDeleteAddress;
    this.imgEditAddress = imgEditAddress;
    this.imgLocation = imgLocation;
    this.tvAddress = tvAddress;
    this.viewHorizontalLine = viewHorizontalLine;
    this.wraperAddress = wraperAddress;
  }

  public abstract void setIsSelectable(@Nullable Boolean isSelectable);

  public Boolean getIsSelectable() {
    return mIsSelectable;
  }

  public abstract void setAddress(@Nullable Address address);

  public Address getAddress() {
    return mAddress;
  }

  /**
   * Uses the default binding component; with attachToRoot false the row takes its layout
   * parameters from root but is not added to it.
   */
  @NonNull
  public static RowUserAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowUserAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowUserAddressBinding>inflateInternal(inflater, R.layout.row_user_address, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view gets no layout parameters from a container.
   */
  @NonNull
  public static RowUserAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowUserAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowUserAddressBinding>inflateInternal(inflater, R.layout.row_user_address, null, false, component);
  }

  /**
   * Attaches to a view already inflated from row_user_address; the cast assumes the view came from
   * that layout.
   */
  public static RowUserAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowUserAddressBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowUserAddressBinding)bind(component, view, R.layout.row_user_address);
  }
}
