/*
 * Wraps the view tree inflated from the activity_no_story_art2_sub layout and keeps typed
 * references to its root RelativeLayout and 26 required children. The children are 12 TextViews, 5
 * ImageViews, 4 LinearLayouts, 3 RelativeLayouts, one AutoPollRecyclerView and one
 * TextureVideoView. inflate builds the tree and passes its root to bind, which looks up the 26 ids
 * one by one. bind fails with a NullPointerException naming the first id not found, and otherwise
 * passes every view to the private constructor. Field order, constructor parameter order and
 * lookup order are the same throughout. A child added to the layout needs a field, a constructor
 * parameter, an assignment and a lookup, all in matching positions.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.AutoPollRecyclerView;
import com.sprylab.android.widget.TextureVideoView;

public final class NoStoryArt2SubBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout;
    /**
     * Like every public field below, this holds the child that bind found under the matching id
     * and is never null once the instance exists. The fields run in the alphabetical order of
     * those ids.
     */
    @androidx.annotation.NonNull
    public final ImageView btnClose;
    @androidx.annotation.NonNull
    public final RelativeLayout btnForever;
    @androidx.annotation.NonNull
    public final LinearLayout btnMonthly;
    @androidx.annotation.NonNull
    public final LinearLayout btnSingleGood;
    @androidx.annotation.NonNull
    public final TextView btnUnlock;
    @androidx.annotation.NonNull
    public final RelativeLayout btnYearly;
    @androidx.annotation.NonNull
    public final LinearLayout llBottom;
    @androidx.annotation.NonNull
    public final LinearLayout llTextAttr;
    @androidx.annotation.NonNull
    public final ImageView pro1;
    @androidx.annotation.NonNull
    public final ImageView pro2;
    @androidx.annotation.NonNull
    public final ImageView pro3;
    @androidx.annotation.NonNull
    public final ImageView pro4;
    /**
     * The field's declared type decides the cast made in bind, so the view under recycle_item must
     * be an AutoPollRecyclerView or a subclass.
     */
    @androidx.annotation.NonNull
    public final AutoPollRecyclerView recycleItem;
    @androidx.annotation.NonNull
    public final RelativeLayout rlTip;
    /**
     * Typed with the TextureVideoView class imported from com.sprylab.android.widget, so the view
     * under the textureVideoView id must be that class or a subclass.
     */
    @androidx.annotation.NonNull
    public final TextureVideoView textureVideoView;
    @androidx.annotation.NonNull
    public final TextView tvDiscount;
    @androidx.annotation.NonNull
    public final TextView tvForeverPro;
    /**
     * Filled from the id tv_hottset, whose spelling differs from the field name; a search for the
     * field by id must use tv_hottset.
     */
    @androidx.annotation.NonNull
    public final TextView tvHotSet;
    @androidx.annotation.NonNull
    public final TextView tvMessage;
    @androidx.annotation.NonNull
    public final TextView tvMonthPro;
    @androidx.annotation.NonNull
    public final TextView tvMsgRestore;
    @androidx.annotation.NonNull
    public final TextView tvQa;
    @androidx.annotation.NonNull
    public final TextView tvRestore;
    @androidx.annotation.NonNull
    public final TextView tvSinglePro;
    @androidx.annotation.NonNull
    public final TextView tvTip;
    @androidx.annotation.NonNull
    public final TextView tvYearPro;

    /**
     * Only bind calls this. Twelve parameters are TextViews and five are ImageViews, so an
     * argument moved to the wrong place still compiles but puts the wrong view in a field; keep
     * the argument order in step with the parameter list.
     */
    private NoStoryArt2SubBinding(@androidx.annotation.NonNull RelativeLayout rootLayout,
            @androidx.annotation.NonNull ImageView btnClose, @androidx.annotation.NonNull RelativeLayout btnForever,
            @androidx.annotation.NonNull LinearLayout btnMonthly, @androidx.annotation.NonNull LinearLayout btnSingleGood,
            @androidx.annotation.NonNull TextView btnUnlock, @androidx.annotation.NonNull RelativeLayout btnYearly,
            @androidx.annotation.NonNull LinearLayout llBottom, @androidx.annotation.NonNull LinearLayout llTextAttr,
            @androidx.annotation.NonNull ImageView pro1, @androidx.annotation.NonNull ImageView pro2,
            @androidx.annotation.NonNull ImageView pro3, @androidx.annotation.NonNull ImageView pro4,
            @androidx.annotation.NonNull AutoPollRecyclerView recycleItem, @androidx.annotation.NonNull RelativeLayout rlTip,
            @androidx.annotation.NonNull TextureVideoView textureVideoView, @androidx.annotation.NonNull TextView tvDiscount,
            @androidx.annotation.NonNull TextView tvForeverPro, @androidx.annotation.NonNull TextView tvHotSet,
            @androidx.annotation.NonNull TextView tvMessage, @androidx.annotation.NonNull TextView tvMonthPro,
            @androidx.annotation.NonNull TextView tvMsgRestore, @androidx.annotation.NonNull TextView tvQa,
            @androidx.annotation.NonNull TextView tvRestore, @androidx.annotation.NonNull TextView tvSinglePro,
            @androidx.annotation.NonNull TextView tvTip, @androidx.annotation.NonNull TextView tvYearPro) {
        this.rootLayout = rootLayout;
        this.btnClose = btnClose;
        this.btnForever = btnForever;
        this.btnMonthly = btnMonthly;
        this.btnSingleGood = btnSingleGood;
        this.btnUnlock = btnUnlock;
        this.btnYearly = btnYearly;
        this.llBottom = llBottom;
        this.llTextAttr = llTextAttr;
        this.pro1 = pro1;
        this.pro2 = pro2;
        this.pro3 = pro3;
        this.pro4 = pro4;
        this.recycleItem = recycleItem;
        this.rlTip = rlTip;
        this.textureVideoView = textureVideoView;
        this.tvDiscount = tvDiscount;
        this.tvForeverPro = tvForeverPro;
        this.tvHotSet = tvHotSet;
        this.tvMessage = tvMessage;
        this.tvMonthPro = tvMonthPro;
        this.tvMsgRestore = tvMsgRestore;
        this.tvQa = tvQa;
        this.tvRestore = tvRestore;
        this.tvSinglePro = tvSinglePro;
        this.tvTip = tvTip;
        this.tvYearPro = tvYearPro;
    }

    @Override
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        // Returns the same view that was passed to bind, already cast to RelativeLayout.
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static NoStoryArt2SubBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates without a parent and attaches nothing; the caller must add getRoot() to a
        // container or set it as content itself.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static NoStoryArt2SubBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The layout read here is activity_no_story_art2_sub. attachToRoot false makes inflate
        // return that layout's root instead of parent, which bind needs. Attaching is done by hand
        // below, so a true attachToParent with a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.activity_no_story_art2_sub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static NoStoryArt2SubBinding bind(@androidx.annotation.NonNull View rootView) {
        // Look up every required child; the first one missing is reported by its resource name.
        int id;
        // The 26 lookups run in field order, and the block stops at the first null. If both tv_qa
        // and tv_tip are absent, id still holds R.id.tv_qa when the code breaks out, so only tv_qa
        // is reported. Each findViewById result is cast to the local's type, so a view of the
        // wrong class under an id throws ClassCastException rather than reaching its null check.
        missingId: {
            id = R.id.btn_close;
            ImageView btnClose = rootView.findViewById(R.id.btn_close);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_forever;
            RelativeLayout btnForever = rootView.findViewById(R.id.btn_forever);
            if (btnForever == null) {
                break missingId;
            }

            id = R.id.btn_monthly;
            LinearLayout btnMonthly = rootView.findViewById(R.id.btn_monthly);
            if (btnMonthly == null) {
                break missingId;
            }

            id = R.id.btn_single_good;
            LinearLayout btnSingleGood = rootView.findViewById(R.id.btn_single_good);
            if (btnSingleGood == null) {
                break missingId;
            }

            id = R.id.btn_unlock;
            TextView btnUnlock = rootView.findViewById(R.id.btn_unlock);
            if (btnUnlock == null) {
                break missingId;
            }

            id = R.id.btn_yearly;
            RelativeLayout btnYearly = rootView.findViewById(R.id.btn_yearly);
            if (btnYearly == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout llBottom = rootView.findViewById(R.id.ll_bottom);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.ll_text_attr;
            LinearLayout llTextAttr = rootView.findViewById(R.id.ll_text_attr);
            if (llTextAttr == null) {
                break missingId;
            }

            id = R.id.pro1;
            ImageView pro1 = rootView.findViewById(R.id.pro1);
            if (pro1 == null) {
                break missingId;
            }

            id = R.id.pro2;
            ImageView pro2 = rootView.findViewById(R.id.pro2);
            if (pro2 == null) {
                break missingId;
            }

            id = R.id.pro3;
            ImageView pro3 = rootView.findViewById(R.id.pro3);
            if (pro3 == null) {
                break missingId;
            }

            id = R.id.pro4;
            ImageView pro4 = rootView.findViewById(R.id.pro4);
            if (pro4 == null) {
                break missingId;
            }

            id = R.id.recycle_item;
            AutoPollRecyclerView recycleItem = rootView.findViewById(R.id.recycle_item);
            if (recycleItem == null) {
                break missingId;
            }

            id = R.id.rl_tip;
            RelativeLayout rlTip = rootView.findViewById(R.id.rl_tip);
            if (rlTip == null) {
                break missingId;
            }

            // This id is written in camel case, unlike the others here; the lookup uses it exactly
            // as declared in R.id.
            id = R.id.textureVideoView;
            TextureVideoView textureVideoView = rootView.findViewById(R.id.textureVideoView);
            if (textureVideoView == null) {
                break missingId;
            }

            id = R.id.tv_discount;
            TextView tvDiscount = rootView.findViewById(R.id.tv_discount);
            if (tvDiscount == null) {
                break missingId;
            }

            id = R.id.tv_forever_pro;
            TextView tvForeverPro = rootView.findViewById(R.id.tv_forever_pro);
            if (tvForeverPro == null) {
                break missingId;
            }

            // The id is tv_hottset; it is stored in the local and field named tvHotSet.
            id = R.id.tv_hottset;
            TextView tvHotSet = rootView.findViewById(R.id.tv_hottset);
            if (tvHotSet == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = rootView.findViewById(R.id.tv_message);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_month_pro;
            TextView tvMonthPro = rootView.findViewById(R.id.tv_month_pro);
            if (tvMonthPro == null) {
                break missingId;
            }

            id = R.id.tv_msg_restore;
            TextView tvMsgRestore = rootView.findViewById(R.id.tv_msg_restore);
            if (tvMsgRestore == null) {
                break missingId;
            }

            id = R.id.tv_qa;
            TextView tvQa = rootView.findViewById(R.id.tv_qa);
            if (tvQa == null) {
                break missingId;
            }

            id = R.id.tv_restore;
            TextView tvRestore = rootView.findViewById(R.id.tv_restore);
            if (tvRestore == null) {
                break missingId;
            }

            id = R.id.tv_single_pro;
            TextView tvSinglePro = rootView.findViewById(R.id.tv_single_pro);
            if (tvSinglePro == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(R.id.tv_tip);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tv_year_pro;
            TextView tvYearPro = rootView.findViewById(R.id.tv_year_pro);
            if (tvYearPro == null) {
                break missingId;
            }

            // Reached only when all 26 lookups returned non-null. The cast requires the layout
            // root to be a RelativeLayout; any other root type throws ClassCastException here,
            // after all the child checks have passed.
            return new NoStoryArt2SubBinding((RelativeLayout) rootView, btnClose, btnForever,
                    btnMonthly, btnSingleGood, btnUnlock, btnYearly, llBottom, llTextAttr, pro1,
                    pro2, pro3, pro4, recycleItem, rlTip, textureVideoView, tvDiscount,
                    tvForeverPro, tvHotSet, tvMessage, tvMonthPro, tvMsgRestore, tvQa, tvRestore,
                    tvSinglePro, tvTip, tvYearPro);
        }
        // Reached only through a break, with id naming the first child not found. getResourceName
        // gives its package-qualified name, such as one ending in id/btn_unlock, and the
        // NullPointerException carries that name in its message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
