/*
 * An image view that can produce a separate plain ImageView showing the same bitmap, through the
 * ViewFactory clone method.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.garviria.animatedstory.util.ViewFactory;

public class CloneImageView  extends AppCompatImageView implements ViewFactory {
    public CloneImageView(Context context) {
        super(context);
    }

    public CloneImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CloneImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requires the current drawable to be a BitmapDrawable, otherwise the cast throws; the copy
     * receives the same bitmap and the same LayoutParams object, not copies of them.
     */
    @Override
    public View clone(Context context) {
        ImageView img = new ImageView(context);
        img.setImageBitmap(((BitmapDrawable)getDrawable()).getBitmap());
        img.setLayoutParams(getLayoutParams());
        return img;
    }
}
