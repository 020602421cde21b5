/* Replacement for com.glide.slider.library, not served here. */
package com.glide.slider.library.animations;

public class DescriptionAnimation {
}
