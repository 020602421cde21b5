/* Replacement for com.glide.slider.library, not served here: shows one child at a time. */
package com.glide.slider.library.tricks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the child at the current index; unlike the library pager, it never reports scrolling
 * or scroll state.
 */
public class ViewPagerEx extends FrameLayout {
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? VISIBLE : GONE);
        }
        listeners.forEach(listener -> listener.onPageSelected(item));
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
