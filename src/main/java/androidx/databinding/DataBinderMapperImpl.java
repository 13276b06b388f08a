/*
 * Turns an inflated layout's root view into its binding object, and maps root tags and
 * binding-variable ids back to layout ids and names. getDataBinder first translates the resource
 * layout id into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the
 * root's tag before building the matching binding class. getLayoutId and convertBrIdToString read
 * the two nested lookup tables, which the JVM fills on first use of each nested class. An unknown
 * layout id, tag or variable id yields 0 or null rather than an error.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.briririx.customer.R;
import com.briririx.customer.databinding.ItemAlternativeOfferBindingImpl;
import com.briririx.customer.databinding.ItemPromotionBindingImpl;
import com.briririx.customer.databinding.RowMainCategoryBindingImpl;
import com.briririx.customer.databinding.RowUserAddressBindingImpl;

import java.util.HashMap;

/**
 * The mapper DataBindingUtil instantiates by this name. It maps the app's four data-binding
 * layouts, found by their root tag "layout/<name>_0", to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean an unmapped layout.
   */
  private static final int LAYOUT_ITEMALTERNATIVEOFFER = 1;

  private static final int LAYOUT_ITEMPROMOTION = 2;

  private static final int LAYOUT_ROWMAINCATEGORY = 3;

  private static final int LAYOUT_ROWUSERADDRESS = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_alternative_offer, LAYOUT_ITEMALTERNATIVEOFFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_promotion, LAYOUT_ITEMPROMOTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_main_category, LAYOUT_ROWMAINCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_user_address, LAYOUT_ROWUSERADDRESS);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example R.layout.item_promotion gives 2, while the id of any unlisted layout gives 0 and
    // falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // A mapped layout whose root has no tag is treated as an error rather than as an unknown
      // layout, so it throws instead of returning null.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ITEMALTERNATIVEOFFER: {
          // Only the _0 variant of each layout is accepted; a root tag naming another layout or
          // variant throws IllegalArgumentException carrying the received tag.
          if ("layout/item_alternative_offer_0".equals(tag)) {
            return new ItemAlternativeOfferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_alternative_offer is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMPROMOTION: {
          if ("layout/item_promotion_0".equals(tag)) {
            return new ItemPromotionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_promotion is invalid. Received: " + tag);
        }
        case LAYOUT_ROWMAINCATEGORY: {
          if ("layout/row_main_category_0".equals(tag)) {
            return new RowMainCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_main_category is invalid. Received: " + tag);
        }
        case LAYOUT_ROWUSERADDRESS: {
          if ("layout/row_user_address_0".equals(tag)) {
            return new RowUserAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_user_address is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * None of the four layouts has a merge root, so no multi-view binding exists.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is consulted.
    if (tag == null) {
      return 0;
    }
    // For example "layout/row_user_address_0" gives R.layout.row_user_address; an unlisted tag
    // gives null, which is reported as 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside BR's six values, for example 6.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(com.briririx.customer.BR._all, "_all");
      sKeys.put(com.briririx.customer.BR.address, "address");
      sKeys.put(com.briririx.customer.BR.alternative, "alternative");
      sKeys.put(com.briririx.customer.BR.category, "category");
      sKeys.put(com.briririx.customer.BR.isSelectable, "isSelectable");
      sKeys.put(com.briririx.customer.BR.item, "item");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/item_alternative_offer_0", R.layout.item_alternative_offer);
      sKeys.put("layout/item_promotion_0", R.layout.item_promotion);
      sKeys.put("layout/row_main_category_0", R.layout.row_main_category);
      sKeys.put("layout/row_user_address_0", R.layout.row_user_address);
    }
  }
}
