/*
 * A tile for one TemplateGroup. It inflates a layout holding a preview image, a placeholder, a
 * lock badge and a name label, and reports taps to a CollectionListener with the current group.
 * setTemplateGroup must come before showWebp, which uses the group's first template id to load a
 * .webp preview through Glide. That preview comes from the bundled home assets when present, and
 * otherwise from the file the downloader returns. hideWebp swaps back to the placeholder, and
 * selectItem fires the same callback as a tap.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.prilaren.utils.AppHolder;

import java.io.IOException;
import java.util.Arrays;

public class CollectionView extends RelativeLayout {
    private Context context;

    /**
     * Stays null until setTemplateGroup gets a non-null group, so a click before that reports null
     * to the listener.
     */
    private TemplateGroup templateGroup;

    private FrameLayout flContain;
    private ImageView ivContent;
    private ImageView ivLock;
    private TextView tvName;
    private ImageView ivNone;


    private CollectionListener listener;

    public CollectionView(Context context) {
        this(context, null);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with no parent and attached at the end of init with match_parent params,
        // because a null root leaves the layout's own root params unused.
        View root = LayoutInflater.from(context).inflate(R.layout.view_collection, null, false);
        ivContent = root.findViewById(R.id.iv_content);
        ivLock = root.findViewById(R.id.iv_lock);
        tvName = root.findViewById(R.id.tv_name);
        ivNone = root.findViewById(R.id.iv_none);
        flContain = root.findViewById(R.id.fl_contain);
        // The tile starts with the placeholder shown and the preview hidden, the same state
        // hideWebp restores.
        ivContent.setVisibility(View.GONE);
        ivNone.setVisibility(View.VISIBLE);
        // On API 21 and above, the container gets a rectangular outline for its shadow, and
        // elevations stack the lock (20) over the name (15) over the container (10) where they are
        // siblings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flContain.setTranslationZ(10);
            flContain.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setRect(0, 0, view.getWidth(), view.getHeight());
                    }
                }
            });
            ivLock.setTranslationZ(20);
            tvName.setTranslationZ(15);
        }
        // Both the inflated root and the tile itself get the same handler, so a tap anywhere
        // reports the current group once through whichever view receives it.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(templateGroup);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(templateGroup);
                }
            }
        });
        addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideWebp() {
        ivContent.setVisibility(View.GONE);
        ivNone.setVisibility(View.VISIBLE);
    }

    public void selectItem() {
        if (listener != null) {
            listener.onItemClick(templateGroup);
        }
    }

    public void setListener(CollectionListener listener) {
        this.listener = listener;
    }

    public void setTemplateGroup(TemplateGroup templateGroup) {
        if (templateGroup == null) {
            // A null group is ignored, so the previous group, lock state and name stay.
            return;
        }
        this.templateGroup = templateGroup;
        // The lock shows only when the group is among the configured category names and VipManager
        // says it is not unlocked; a group outside that list never shows a lock.
        if (ConfigManager.getInstance().getCategoryNames().contains(this.templateGroup.group) && !VipManager.getInstance().isGroupUnlocked(this.templateGroup.group)) {
            ivLock.setVisibility(View.VISIBLE);
        } else {
            ivLock.setVisibility(View.GONE);
        }
        tvName.setText(this.templateGroup.group);
    }

    public void showWebp() {
        try {
            ivNone.setVisibility(View.GONE);
            ivContent.setVisibility(View.VISIBLE);
            // Prefer the preview bundled in assets, else the downloaded file
            String[] list = MyApplication.appContext.getResources().getAssets().list("home");
            if (Arrays.asList(list).contains(templateGroup.templateIds.get(0) + ".webp")) {
                String url = "file:///android_asset/home/" + templateGroup.templateIds.get(0) + ".webp";
                Glide.with(AppHolder.context)
                        .load(url)
                        .into(ivContent);
            } else {
                String picPath = ResourceDownloader.getInstance().getHomeFile(templateGroup.templateIds.get(0) + ".webp").getAbsolutePath();
                Glide.with(AppHolder.context)
                        .load(picPath)
                        .into(ivContent);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface CollectionListener {
        void onItemClick(TemplateGroup templateGroup);
    }
}
