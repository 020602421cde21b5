/*
 * Replacement for com.glide.slider.library, not served here: shows its slides in turn, wrapping,
 * every duration ms. Transformer, indicator and animation are accepted without an effect.
 */
package com.glide.slider.library;

import android.content.Context;
import android.util.AttributeSet;

import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.tricks.ViewPagerEx;

public class SliderLayout extends ViewPagerEx {
    public enum Transformer { Accordion }

    public enum PresetIndicators { Center_Bottom }

    private long duration = 4000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            setCurrentItem((getCurrentItem() + 1) % getChildCount());
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlider(BaseSliderView slider) {
        addView(slider.getView());
        setCurrentItem(getCurrentItem());
    }

    public void setPresetTransformer(Transformer transformer) {
    }

    public void setPresetIndicator(PresetIndicators indicator) {
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
        removeCallbacks(next);
        postDelayed(next, duration);
    }

    /**
     * Ignored in this stub, so touch never stops the cycle; in the library, true stops it on
     * touch.
     */
    public void stopCyclingWhenTouch(boolean stop) {
    }
}
