package com.garviria.animatedstory.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows simple HTML in a TextView; line breaks are kept and &lt;img src=...&gt; loads the image
 * from the assets, sized to the text height.
 */
public class HtmlTextHelper {

    public static void setText(String html, TextView textView) {
        String source = html.replace("\n", "<br>");
        int size = (int) textView.getTextSize();
        textView.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, src -> {
            try (InputStream in = textView.getContext().getAssets().open(src.trim())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return null;
                }
                Drawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                int width = bitmap.getHeight() == 0 ? size : size * bitmap.getWidth() / bitmap.getHeight();
                drawable.setBounds(0, 0, width, size);
                return drawable;
            } catch (IOException e) {
                return null;
            }
        }, null));
    }
}
