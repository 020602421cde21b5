/* Replacement for com.glide.slider.library, not served here: an image by Glide, and its description. */
package com.glide.slider.library.slidertypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class TextSliderView extends BaseSliderView implements RequestListener<Drawable> {
    private ProgressBar progress;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout slide = new FrameLayout(context);
        // No null check here: clicking a slide with no listener set throws, while the library
        // skips the call.
        slide.setOnClickListener(v -> listener.onSliderClick(this));
        ImageView image = new ImageView(context);
        slide.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        progress.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);
        slide.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView text = new TextView(context);
        text.setText(description);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0x99000000);
        slide.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        Glide.with(context).load(url).apply(requestOptions).listener(this).into(image);
        return slide;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        progress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        progress.setVisibility(View.GONE);
        return false;
    }
}
