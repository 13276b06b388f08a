// Stand-in for duolingo's RtlViewPager (not served here): a ViewPager that lays its pages out
// right-to-left when its layout direction is RTL. The adapter and the current item keep the app's
// (logical) positions; the pager shows them in reversed order.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Page-change listeners are not wrapped here, so in RTL they receive ViewPager's physical
 * positions. Duolingo's RtlViewPager wraps each added OnPageChangeListener and reverses the
 * positions it passes on.
 */
public class RtlViewPager extends ViewPager {
    private PagerAdapter userAdapter;
    private ReversingAdapter reversingAdapter;
    private boolean rtl;
    /** Set while ViewPager's own code runs with its (physical) positions. */
    private int physicalCalls;

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        rtl = resolvedRtl();
    }

    private boolean resolvedRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private int flip(int position) {
        if (!rtl || userAdapter == null) return position;
        return userAdapter.getCount() - 1 - position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (reversingAdapter != null) reversingAdapter.detach();
        userAdapter = adapter;
        reversingAdapter = adapter == null ? null : new ReversingAdapter(adapter);
        super.setAdapter(reversingAdapter);
        // A fresh adapter starts at its first (logical) page, which sits at the right end in RTL.
        if (adapter != null && rtl && super.getCurrentItem() == 0) super.setCurrentItem(flip(0), false);
    }

    /** The adapter the app set, not the reversing wrapper. */
    @Override
    public PagerAdapter getAdapter() {
        return userAdapter;
    }

    @Override
    public int getCurrentItem() {
        int physical = super.getCurrentItem();
        return physicalCalls > 0 ? physical : flip(physical);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(physicalCalls > 0 ? item : flip(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(physicalCalls > 0 ? item : flip(item), smoothScroll);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        boolean nowRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        if (nowRtl == rtl) return;
        int logical = getCurrentItem();
        rtl = nowRtl;
        if (reversingAdapter != null) {
            // Every page moves to its mirrored place; the current page stays current.
            reversingAdapter.notifyDataSetChanged();
            super.setCurrentItem(flip(logical), false);
        }
    }

    // ViewPager's own key, size and margin handling read and set the current item with its
    // physical positions.

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        physicalCalls++;
        try {
            return super.executeKeyEvent(event);
        } finally {
            physicalCalls--;
        }
    }

    @Override
    public boolean arrowScroll(int direction) {
        physicalCalls++;
        try {
            return super.arrowScroll(direction);
        } finally {
            physicalCalls--;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        physicalCalls++;
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } finally {
            physicalCalls--;
        }
    }

    /** Shows the app's adapter with its positions mirrored while the pager is RTL. */
    private final class ReversingAdapter extends PagerAdapter {
        private final PagerAdapter delegate;
        /** The logical position each page object was made for. */
        private final Map<Object, Integer> positions = new IdentityHashMap<>();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        };

        ReversingAdapter(PagerAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(observer);
        }

        void detach() {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            delegate.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int logical = flip(position);
            Object item = delegate.instantiateItem(container, logical);
            positions.put(item, logical);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Integer logical = positions.remove(object);
            delegate.destroyItem(container, logical != null ? logical : flip(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            delegate.setPrimaryItem(container, flip(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            delegate.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return delegate.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return delegate.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            delegate.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(Object object) {
            int result = delegate.getItemPosition(object);
            if (result == POSITION_NONE) {
                positions.remove(object);
                return POSITION_NONE;
            }
            Integer known = positions.get(object);
            int logical = result == POSITION_UNCHANGED ? (known != null ? known : -1) : result;
            if (logical < 0 || logical >= delegate.getCount()) return POSITION_NONE;
            positions.put(object, logical);
            return flip(logical);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return delegate.getPageTitle(flip(position));
        }

        @Override
        public float getPageWidth(int position) {
            return delegate.getPageWidth(flip(position));
        }
    }
}
