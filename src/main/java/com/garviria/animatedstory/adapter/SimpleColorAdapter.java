/*
 * Shows a row of color swatches. Position 0 is a fixed icon entry, and positions 1..n map to
 * ConfigManager's color list shifted by one. selectedIndex holds the adapter position of the
 * chosen entry. Clicks and selectColor write it, bind reads it to place the selection flag, and
 * each change redraws the whole list. The color list is read from ConfigManager in the count, in
 * binding and in click handling, so all of them assume the same list. A click on entry 0 reports
 * onNoneSelected, and any other entry reports onColorSelected with its color string.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.util.BitmapUtils3;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SimpleColorAdapter extends RecyclerView.Adapter<SimpleColorAdapter.SimpleColorViewHolder> implements View.OnClickListener {

    private ColorSelectListener listener;
    private Context context;
    /**
     * Adapter position, not an index into the color list. The default 0 is the icon entry, which
     * never shows the flag, so nothing appears selected at first.
     */
    private int selectedIndex;

    public SimpleColorAdapter(Context context, ColorSelectListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleColorViewHolder holder, int position) {
        if (position == 0) {
            holder.itemView.setTag(position);
            holder.bind(null, position);
        } else {
            // The list is shifted by one for the leading entry, e.g. position 3 binds
            // colors.get(2).
            String color = ConfigManager.getInstance().getColors().get(position - 1);
            holder.itemView.setTag(position);
            holder.bind(color, position);
        }
    }

    @NonNull
    @Override
    public SimpleColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(viewType, parent, false);
        v.setOnClickListener(this);
        return new SimpleColorViewHolder(v);
    }

    /**
     * Searches the list, counting from 1 to match adapter positions. For example, with ["#000000",
     * "#ff0000"], "#ff0000" selects position 2. A null or unknown color leaves the previous
     * selection unchanged.
     */
    public void selectColor(String color) {
        int i = 1;
        for (String s : ConfigManager.getInstance().getColors()) {
            if (color != null && color.equals(s)) {
                selectedIndex = i;
                break;
            }
            i++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the leading icon entry.
        return ConfigManager.getInstance().getColors().size() + 1;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The selection is stored even for position 0, but that entry never shows the flag.
        selectedIndex = position;
        if (position == 0) {
            if (listener != null) {
                listener.onNoneSelected();
            }
        } else {
            List<String> colors = ConfigManager.getInstance().getColors();
            String color = colors.get(position - 1);
            if (listener != null) {
                listener.onColorSelected(color);
            }
        }
        // A full redraw is needed because the flag may move from any other row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_text_color_view;
    }

    class SimpleColorViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView colorImage;
        private ImageView selectFlag;

        public SimpleColorViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.iv_image);
            selectFlag = itemView.findViewById(R.id.select_flag);
        }

        public void bind(String color, int position) {
            if (position == 0) {
                // Entry 0 always shows the icon and never the selection flag.
                colorImage.setImageResource(R.drawable.icon_color);
                selectFlag.setVisibility(View.INVISIBLE);
            } else {
                // Only this exact lowercase string uses the dedicated white drawable. Any other
                // spelling, such as "#FFFFFF", takes the tinted path.
                if ("#ffffff".equals(color)) {
                    colorImage.setImageBitmap(BitmapUtils3.drawableToBitmap(R.drawable.color_white));
                } else {
                    // A LightingColorFilter with multiply 0 and add = the color sets every pixel's
                    // RGB to that color, while alpha is kept.
                    Drawable drawable = MyApplication.appContext.getResources().getDrawable(R.drawable.color_black);
                    try {
                        // Color.parseColor throws IllegalArgumentException on text it cannot
                        // parse. That exception is caught, and the swatch keeps whatever drawable
                        // it showed before.
                        drawable.setColorFilter(new LightingColorFilter(0x000000, Color.parseColor(color)));
                        colorImage.setImageDrawable(drawable);
                    } catch (Exception exception) {
                        String message = "setData: " + color;
                    }
                }

                // The flag compares adapter positions, which matches how selectedIndex is stored.
                if (selectedIndex == position) {
                    selectFlag.setVisibility(View.VISIBLE);
                } else {
                    selectFlag.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public interface ColorSelectListener {
        void onNoneSelected();
        void onColorSelected(String color);
    }
}
