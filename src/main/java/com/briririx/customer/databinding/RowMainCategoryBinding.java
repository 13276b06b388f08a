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

  @NonNull
  public static RowMainCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowMainCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowMainCategoryBinding>inflateInternal(inflater, R.layout.row_main_category, root, attachToRoot, component);
  }

  @NonNull
  public static RowMainCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowMainCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowMainCategoryBinding>inflateInternal(inflater, R.layout.row_main_category, null, false, component);
  }

  public static RowMainCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowMainCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowMainCategoryBinding)bind(component, view, R.layout.row_main_category);
  }
}
