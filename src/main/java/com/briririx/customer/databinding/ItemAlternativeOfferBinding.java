package com.briririx.customer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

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
}
