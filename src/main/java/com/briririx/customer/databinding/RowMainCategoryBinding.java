package com.briririx.customer.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.briririx.customer.model.response.data.MainCategoryPresentable;

/**
 * Binding for the row_main_category layout. Its image and text have no ids; the category reaches
 * them only through the subclass's setter.
 */
public abstract class RowMainCategoryBinding extends ViewDataBinding {
  @Bindable
  protected MainCategoryPresentable mCategory;

  protected RowMainCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setCategory(@Nullable MainCategoryPresentable category);

  @Nullable
  public MainCategoryPresentable getCategory() {
    return mCategory;
  }
}
