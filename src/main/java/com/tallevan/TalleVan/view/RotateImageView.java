/*
 * Spins the image once a second about its centre while it and all its ancestors are visible, and
 * stops it otherwise.
 */
package com.tallevan.TalleVan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that turns while it is shown.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for ancestors, so isShown, which checks the whole chain,
        // decides rather than the visibility argument.
        if (isShown()) {
            // Pivots at half the view's width and height; linear and infinite, so the speed stays
            // even and the turning never ends on its own.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            startAnimation(rotate);
        } else {
            clearAnimation();
        }
    }
}
