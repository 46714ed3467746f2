/*
 * Shows one tile per template id of a TemplateGroup, with a thumbnail decoded from a bundled asset
 * and a lock icon that is shown on every tile or on none. The tile count and every id lookup read
 * group.templateIds; the items list is not read by any method here. Binding stores the adapter
 * position in the item view's tag, and the adapter, as the single click listener for all tiles,
 * reads it back. A click logs an analytics event for that template id and then passes the group
 * and position to the listener.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.player.AnimationInfo;
import com.garviria.animatedstory.util.BitmapUtils2;
import com.wang.avi.AVLoadingIndicatorView;

import app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class AnimationAdapter extends RecyclerView.Adapter<AnimationAdapter.AnimationViewHolder> implements View.OnClickListener {

    private static final String TAG = "AnimationAdapter";
    public List<AnimationInfo> items;
    private HomeTemplateAdapter.OnTemplateClickListener listener;
    private Context context;
    private TemplateGroup group;
    private boolean showLock;

    /**
     * showLock is fixed here, so every tile from this adapter gets the same lock visibility.
     */
    public AnimationAdapter(TemplateGroup group, boolean showLock, HomeTemplateAdapter.OnTemplateClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        this.group = group;
        this.showLock = showLock;
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(AnimationViewHolder holder, int position) {
        // The same position indexes templateIds again in onClick, so both must see the same group
        // contents.
        String animationId = group.templateIds.get(position);
        // The tag is rewritten on every bind, so a recycled view always reports the position it
        // currently shows.
        holder.itemView.setTag(position);
        holder.bind(animationId, position);
    }

    @Override
    public AnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getItemViewType, so it can be inflated directly.
        View v = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        v.setOnClickListener(this);
        return new AnimationViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return group.templateIds.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the position that onBindViewHolder stored in the tag.
        int position = (int) v.getTag();

        // With no listener, a click does nothing at all, and no analytics event is logged either.
        if (listener != null) {
            AnalyticsTracker.logCompositeEvent("模板使用情况", "模板点击", group.templateIds.get(position));
            listener.onTemplateClick(group, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, and its value doubles as the layout to inflate.
        return R.layout.item_animation;
    }

    public class AnimationViewHolder extends RecyclerView.ViewHolder {
        private ImageView lockIcon;
        private TextView nameText;
        private ImageView contentImage;
        private AVLoadingIndicatorView loadingView;
        private View maskView;

        public AnimationViewHolder(View itemView) {
            super(itemView);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            nameText = itemView.findViewById(R.id.tv_name);
            contentImage = itemView.findViewById(R.id.iv_content);
            loadingView = itemView.findViewById(R.id.avi);
            maskView = itemView.findViewById(R.id.mask_view);
        }

        public void bind(String templateId, int position) {
            if (position <= 3) {
                String message = "setData: " + position;
            }

            if (!showLock) {
                lockIcon.setVisibility(View.GONE);
            } else {
                lockIcon.setVisibility(View.VISIBLE);
            }

            // Every bind sets these three views to the same state: content shown, mask and loading
            // indicator hidden.
            contentImage.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.GONE);
            loadingView.hide();

            // The asset path is built from the id, e.g. id "t12" gives "home/t12.jpg".
            Bitmap bm = BitmapUtils2.decodeAsset("home/" + templateId + ".jpg");
            // On a null decode the image view keeps whatever bitmap it held before.
            if (bm != null) {
                contentImage.setImageBitmap(bm);
            }
        }
    }
}
