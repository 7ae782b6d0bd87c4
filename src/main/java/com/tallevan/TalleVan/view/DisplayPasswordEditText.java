/*
 * Toggles a text field between masked and visible password when a touch lifts over its right-hand
 * drawable; mShown holds the current mode.
 */
package com.tallevan.TalleVan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A password field; its right-hand drawable, when it has one, shows or hides the password.
 */
public class DisplayPasswordEditText extends EditText {
    private boolean mShown;

    public DisplayPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set here so the field starts masked whatever inputType the layout gives.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable eye = getCompoundDrawables()[2];
        if (eye != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - eye.getIntrinsicWidth()) {
            // Each lift over the drawable flips the mode: the first tap shows, the second masks
            // again.
            mShown = !mShown;
            setInputType(InputType.TYPE_CLASS_TEXT | (mShown ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Puts the cursor back after the last character once the input type has been replaced.
            setSelection(length());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
