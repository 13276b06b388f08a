package com.briririx.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briririx.customer.R;
import com.briririx.customer.dialog.AlternativeOffersFragment;
import com.briririx.customer.view.DiscountablePricingViewHorizontal;

/**
 * Binding for the item_alternative_offer layout. dpUnit is only held (its prices are set by the
 * adapter); the alternative reaches the other views through the subclass's setter.
 */
public abstract class ItemAlternativeOfferBinding extends ViewDataBinding {
  @NonNull
  public final DiscountablePricingViewHorizontal dpUnit;

  @Bindable
  protected AlternativeOffersFragment.AlternativeOfferBindingAdapter.Alternative mAlternative;

  protected ItemAlternativeOfferBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DiscountablePricingViewHorizontal dpUnit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dpUnit = dpUnit;
  }

  public abstract void setAlternative(
      @Nullable AlternativeOffersFragment.AlternativeOfferBindingAdapter.Alternative alternative);

  @Nullable
  public AlternativeOffersFragment.AlternativeOfferBindingAdapter.Alternative getAlternative() {
    return mAlternative;
  }

  @NonNull
  public static ItemAlternativeOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAlternativeOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAlternativeOfferBinding>inflateInternal(inflater, R.layout.item_alternative_offer, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAlternativeOfferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAlternativeOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAlternativeOfferBinding>inflateInternal(inflater, R.layout.item_alternative_offer, null, false, component);
  }

  public static ItemAlternativeOfferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAlternativeOfferBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemAlternativeOfferBinding)bind(component, view, R.layout.item_alternative_offer);
  }
}
