/*
 * Shows a color picker row with two leading entries before ConfigManager's colors. Position 0 is a
 * "no background" entry that reports onColorSelected(null) and can show the selection flag.
 * Position 1 is an icon entry that reports onNoneSelected and never shows the flag. Positions from
 * 2 on map to colors.get(position - 2). selectedIndex holds an adapter position. Clicks and
 * selectColor set it, bind reads it, and every change redraws the list.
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

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.TextColorViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Adapter position of the chosen entry. The default 0 flags the "no background" entry.
     */
    private int selectedIndex;
    private SimpleColorAdapter.ColorSelectListener listener;

    public TextColorAdapter(Context context, SimpleColorAdapter.ColorSelectListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull TextColorViewHolder holder, int position) {
        // The tag is set before the branch, so all three kinds of entry report their position when
        // clicked.
        holder.itemView.setTag(position);
        if (position == 0) {
            holder.bind(null, position);
        } else if (position == 1) {
            holder.bind(null, position);
        } else {
            // Shifted by two for the leading entries, e.g. position 4 binds colors.get(2).
            holder.bind(ConfigManager.getInstance().getColors().get(position - 2), position);
        }
    }

    @NonNull
    @Override
    public TextColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(viewType, parent, false);
        v.setOnClickListener(this);
        return new TextColorViewHolder(v);
    }

    /**
     * Maps a color to a position. null gives 0, and a listed color gives its position counted from
     * 2. An unknown non-null color gives 1, which shows no flag. For example, with ["#000000",
     * "#ff0000"], "#ff0000" gives 3 and "#123456" gives 1.
     */
    public void selectColor(String color) {
        if (color != null) {
            selectedIndex = 1;
            int i = 2;
            for (String s : ConfigManager.getInstance().getColors()) {
                if (color != null && color.equals(s)) {
                    selectedIndex = i;
                    break;
                }
                i++;
            }
        } else {
            selectedIndex = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the leading entries.
        return ConfigManager.getInstance().getColors().size() + 2;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Stored before the listener call, so the redraw below shows the new choice.
        selectedIndex = position;
        if (position == 0) {
            if (listener != null) {
                // The "no background" entry reports a null color through onColorSelected, not
                // through onNoneSelected.
                listener.onColorSelected(null);
            }
        } else if (position == 1) {
            if (listener != null) {
                listener.onNoneSelected();
            }
        } else {
            List<String> colors = ConfigManager.getInstance().getColors();
            String color = colors.get(position - 2);
            if (listener != null) {
                listener.onColorSelected(color);
            }
        }
        // A full redraw moves the flag off the previously chosen row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_text_color_view;
    }

    class TextColorViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView colorImage;
        private ImageView selectFlag;

        public TextColorViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.iv_image);
            selectFlag = itemView.findViewById(R.id.select_flag);
        }

        public void bind(String color, int position) {
            if (position == 0) {
                // Only this leading entry can be flagged without a color.
                colorImage.setImageResource(R.drawable.icon_bg_none);
                if (selectedIndex == position) {
                    selectFlag.setVisibility(View.VISIBLE);
                } else {
                    selectFlag.setVisibility(View.INVISIBLE);
                }
            } else if (position == 1) {
                colorImage.setImageResource(R.drawable.icon_color);
                // The icon entry never shows the flag, even when selectedIndex is 1.
                selectFlag.setVisibility(View.INVISIBLE);
            } else {
                // Only this exact lowercase string uses the white drawable, and other colors are
                // tinted.
                if ("#ffffff".equals(color)) {
                    colorImage.setImageBitmap(BitmapUtils3.drawableToBitmap(R.drawable.color_white));
                } else {
                    // Multiply 0 and add = the color turn every pixel into that color, while alpha
                    // is kept.
                    Drawable drawable = MyApplication.appContext.getResources().getDrawable(R.drawable.color_black);
                    try {
                        // Color.parseColor throws IllegalArgumentException on unparseable text. It
                        // is caught here, and the swatch keeps its previous drawable.
                        drawable.setColorFilter(new LightingColorFilter(0x000000, Color.parseColor(color)));
                        colorImage.setImageDrawable(drawable);
                    } catch (Exception exception) {
                        String message = "setData: " + color;
                    }
                }

                // The flag is placed by comparing adapter positions.
                if (selectedIndex == position) {
                    selectFlag.setVisibility(View.VISIBLE);
                } else {
                    selectFlag.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
