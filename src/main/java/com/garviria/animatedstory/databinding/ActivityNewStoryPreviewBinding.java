/*
 * Binds the thirteen required child views of the activity_new_story_preview layout, plus its root,
 * to typed final fields. Each inflate method inflates the layout and hands the root to bind, which
 * searches for the children one by one and builds the instance only when all of them are found. If
 * any child is missing, bind throws a NullPointerException that names the missing view. The class
 * holds no state beyond the view references, and none of its methods changes any view's content.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.R;

public final class ActivityNewStoryPreviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout adLayout;
    @NonNull
    public final ImageView btBack;
    @NonNull
    public final ImageView btScreenSelect;
    @NonNull
    public final LinearLayout llScreen;
    @NonNull
    public final LinearLayout llTemplateGroup;
    @NonNull
    public final LinearLayout llTemplateGroupMessage;
    @NonNull
    public final HorizontalScrollView scrollViewTemplateGroup;
    @NonNull
    public final RecyclerView templateRecycle;
    @NonNull
    public final TextView tvClipMessage;
    @NonNull
    public final TextView tvGroup;
    @NonNull
    public final TextView tvSelectNum;
    @NonNull
    public final TextView tvTimeMessage;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Private, so bind is the only way to get an instance, and each field is non-null by the time
     * an instance exists. Arguments follow field order, with the cast root first.
     */
    private ActivityNewStoryPreviewBinding(@NonNull RelativeLayout rootView,
                                           @NonNull RelativeLayout adLayout, @NonNull ImageView btBack,
                                           @NonNull ImageView btScreenSelect, @NonNull LinearLayout llScreen,
                                           @NonNull LinearLayout llTemplateGroup,
                                           @NonNull LinearLayout llTemplateGroupMessage,
                                           @NonNull HorizontalScrollView scrollViewTemplateGroup,
                                           @NonNull RecyclerView templateRecycle,
                                           @NonNull TextView tvClipMessage, @NonNull TextView tvGroup,
                                           @NonNull TextView tvSelectNum, @NonNull TextView tvTimeMessage,
                                           @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.btBack = btBack;
        this.btScreenSelect = btScreenSelect;
        this.llScreen = llScreen;
        this.llTemplateGroup = llTemplateGroup;
        this.llTemplateGroupMessage = llTemplateGroupMessage;
        this.scrollViewTemplateGroup = scrollViewTemplateGroup;
        this.templateRecycle = templateRecycle;
        this.tvClipMessage = tvClipMessage;
        this.tvGroup = tvGroup;
        this.tvSelectNum = tvSelectNum;
        this.tvTimeMessage = tvTimeMessage;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is returned
     * detached.
     */
    @NonNull
    public static ActivityNewStoryPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so it returns the layout's own root rather than
     * parent. When attachToParent is true, this method adds the root to parent itself, so parent
     * must then be non-null or addView fails. When it is false, parent still supplies layout
     * params but the root stays detached.
     */
    @NonNull
    public static ActivityNewStoryPreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_new_story_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups nest in a fixed order, and control reaches the constructor only if all thirteen
     * are non-null. For example, if tv_group is missing, the checks from ad_layout to
     * tv_clip_message pass, id becomes R.id.tv_group, and the null result skips the rest.
     * tv_select_num, tv_time_message and view_pager are then never searched, and the throw names
     * tv_group. findViewById also matches the root itself when its id is the one searched for.
     */
    @NonNull
    public static ActivityNewStoryPreviewBinding bind(@NonNull View rootView) {
        // Id of the view currently looked up, reported if it is missing.
        int id;
        id = R.id.ad_layout;
        RelativeLayout adLayout = rootView.findViewById(R.id.ad_layout);
        if (adLayout!=null){
            id = R.id.bt_back;
            ImageView btBack = rootView.findViewById(R.id.bt_back);
            if (btBack!=null){
                id = R.id.bt_screen_select;
                ImageView btScreenSelect = rootView.findViewById(R.id.bt_screen_select);
                if (btScreenSelect!=null){
                    id = R.id.ll_screen;
                    LinearLayout llScreen = rootView.findViewById(R.id.ll_screen);
                    if (llScreen!=null){
                        id = R.id.ll_template_group;
                        LinearLayout llTemplateGroup = rootView.findViewById(R.id.ll_template_group);
                        if (llTemplateGroup!=null){
                            id = R.id.ll_template_group_message;
                            LinearLayout llTemplateGroupMessage = rootView.findViewById(R.id.ll_template_group_message);
                            if (llTemplateGroupMessage!=null){
                                id = R.id.scroll_view_template_group;
                                HorizontalScrollView scrollViewTemplateGroup = rootView.findViewById(R.id.scroll_view_template_group);
                                if (scrollViewTemplateGroup!=null){
                                    id = R.id.template_recycle;
                                    RecyclerView templateRecycle = rootView.findViewById(R.id.template_recycle);
                                    if (templateRecycle!=null){
                                        id = R.id.tv_clip_message;
                                        TextView tvClipMessage = rootView.findViewById(R.id.tv_clip_message);
                                        if (tvClipMessage!=null){
                                            id = R.id.tv_group;
                                            TextView tvGroup = rootView.findViewById(R.id.tv_group);
                                            if (tvGroup!=null){
                                                id = R.id.tv_select_num;
                                                TextView tvSelectNum = rootView.findViewById(R.id.tv_select_num);
                                                if (tvSelectNum!=null){
                                                    id = R.id.tv_time_message;
                                                    TextView tvTimeMessage = rootView.findViewById(R.id.tv_time_message);
                                                    if (tvTimeMessage!=null){
                                                        id = R.id.view_pager;
                                                        ViewPager viewPager = rootView.findViewById(R.id.view_pager);
                                                        if (viewPager!=null){
                                                            // The root is cast only here, after every lookup has
                                                            // passed. A root that is not a RelativeLayout
                                                            // therefore fails with ClassCastException only when
                                                            // all children were found, and otherwise fails with
                                                            // the missing-view error first.
                                                            return new ActivityNewStoryPreviewBinding((RelativeLayout) rootView,
                                                                    adLayout, btBack, btScreenSelect, llScreen,
                                                                    llTemplateGroup, llTemplateGroupMessage,
                                                                    scrollViewTemplateGroup, templateRecycle,
                                                                    tvClipMessage, tvGroup, tvSelectNum,
                                                                    tvTimeMessage, viewPager);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only a failed lookup leaves the nesting, so id here is always the view that was not
        // found.
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
