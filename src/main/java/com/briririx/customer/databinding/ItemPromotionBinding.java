package com.briririx.customer.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.briririx.customer.adapter.PromotionBindingAdapter;

/**
 * Binding for the item_promotion layout. Its views have no ids; the positioned promotion reaches
 * them only through the subclass's setter.
 */
public abstract class ItemPromotionBinding extends ViewDataBinding {
  @Bindable
  protected PromotionBindingAdapter.PositionedPromotion mItem;

  protected ItemPromotionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable PromotionBindingAdapter.PositionedPromotion item);

  @Nullable
  public PromotionBindingAdapter.PositionedPromotion getItem() {
    return mItem;
  }
}
