/*
 * Binds the activity_no_story_art_sub layout and exposes 29 of its views as typed public fields,
 * including a ChristmasGiftView, an AutoPollRecyclerView, a ScrollTextView and a TextureVideoView.
 * A caller gets an instance from inflate, which builds the tree from the layout and optionally
 * attaches it, or from bind for a tree that is already built. bind resolves every view by ID in
 * one fixed order and stops at the first one that is absent, throwing with its resource name.
 * Otherwise it passes all views to the private constructor.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.AutoPollRecyclerView;
import com.garviria.animatedstory.view.ScrollTextView;
import com.garviria.animatedstory.xmas.ChristmasGiftView;
import com.sprylab.android.widget.TextureVideoView;

public final class NoStoryArtSubBinding implements ViewBinding {
    /**
     * Same object as promoLayout; it is kept private and returned through getRoot.
     */
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final ImageView btnClose;
    @NonNull
    public final RelativeLayout btnForever;
    @NonNull
    public final LinearLayout btnMonthly;
    @NonNull
    public final LinearLayout btnSingleGood;
    @NonNull
    public final TextView btnUnlock;
    @NonNull
    public final RelativeLayout btnYearly;
    @NonNull
    public final ChristmasGiftView christmasGift;
    /**
     * Found by R.id.christmas_gift_btn. It is a different view from christmasGift, which is the
     * ChristmasGiftView under R.id.christmas_gift.
     */
    @NonNull
    public final RelativeLayout christmasGiftButton;
    /**
     * Found by R.id.ll_bottom.
     */
    @NonNull
    public final LinearLayout bottomLayout;
    /**
     * pro1Icon to pro4Icon are found by R.id.pro1 through R.id.pro4, in that order.
     */
    @NonNull
    public final ImageView pro1Icon;
    @NonNull
    public final ImageView pro2Icon;
    @NonNull
    public final ImageView pro3Icon;
    @NonNull
    public final ImageView pro4Icon;
    /**
     * Found by R.id.recycle_item, not by an ID matching the field name.
     */
    @NonNull
    public final AutoPollRecyclerView recycleList;
    /**
     * Not looked up by any ID: bind fills it with the root view. It can never be the cause of a
     * missing-view exception, and it always refers to the same RelativeLayout that getRoot
     * returns.
     */
    @NonNull
    public final RelativeLayout promoLayout;
    /**
     * Found by R.id.rl_tip.
     */
    @NonNull
    public final RelativeLayout tipLayout;
    /**
     * Found by R.id.textureVideoView.
     */
    @NonNull
    public final TextureVideoView videoView;
    @NonNull
    public final TextView discountText;
    @NonNull
    public final TextView foreverProText;
    /**
     * Found by R.id.tv_hottset.
     */
    @NonNull
    public final TextView hottestText;
    /**
     * Found by R.id.tv_message and typed as ScrollTextView, so the layout element under that ID
     * must be a ScrollTextView or a subclass of it.
     */
    @NonNull
    public final ScrollTextView messageText;
    @NonNull
    public final TextView monthProText;
    /**
     * Found by R.id.tv_msg_restore.
     */
    @NonNull
    public final TextView restoreMessageText;
    @NonNull
    public final TextView qaText;
    @NonNull
    public final TextView restoreText;
    @NonNull
    public final TextView singleProText;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final TextView yearProText;
    /**
     * Typed as a plain View, so any view class under R.id.video_mask_view satisfies bind.
     */
    @NonNull
    public final View videoMaskView;

    /**
     * The constructor is private, so instances come only from bind, which passes every view after
     * checking it is non-null. The parameters are positional and many share a type, so bind's
     * argument list has to keep exactly this order. Swapping two TextViews would still compile but
     * would put each view in the other's field.
     */
    private NoStoryArtSubBinding(@NonNull RelativeLayout root, @NonNull ImageView btnClose,
            @NonNull RelativeLayout btnForever, @NonNull LinearLayout btnMonthly,
            @NonNull LinearLayout btnSingleGood, @NonNull TextView btnUnlock,
            @NonNull RelativeLayout btnYearly, @NonNull ChristmasGiftView christmasGift,
            @NonNull RelativeLayout christmasGiftButton, @NonNull LinearLayout bottomLayout,
            @NonNull ImageView pro1Icon, @NonNull ImageView pro2Icon, @NonNull ImageView pro3Icon,
            @NonNull ImageView pro4Icon, @NonNull AutoPollRecyclerView recycleList, 
            @NonNull RelativeLayout promoLayout, @NonNull RelativeLayout tipLayout,
            @NonNull TextureVideoView videoView, @NonNull TextView discountText, @NonNull TextView foreverProText,
            @NonNull TextView hottestText, @NonNull ScrollTextView messageText,
            @NonNull TextView monthProText, @NonNull TextView restoreMessageText,
            @NonNull TextView qaText, @NonNull TextView restoreText, @NonNull TextView singleProText,
            @NonNull TextView tipText, @NonNull TextView yearProText,
            @NonNull View videoMaskView) {
        this.root = root;
        this.btnClose = btnClose;
        this.btnForever = btnForever;
        this.btnMonthly = btnMonthly;
        this.btnSingleGood = btnSingleGood;
        this.btnUnlock = btnUnlock;
        this.btnYearly = btnYearly;
        this.christmasGift = christmasGift;
        this.christmasGiftButton = christmasGiftButton;
        this.bottomLayout = bottomLayout;
        this.pro1Icon = pro1Icon;
        this.pro2Icon = pro2Icon;
        this.pro3Icon = pro3Icon;
        this.pro4Icon = pro4Icon;
        this.recycleList = recycleList;
        this.promoLayout = promoLayout;
        this.tipLayout = tipLayout;
        this.videoView = videoView;
        this.discountText = discountText;
        this.foreverProText = foreverProText;
        this.hottestText = hottestText;
        this.messageText = messageText;
        this.monthProText = monthProText;
        this.restoreMessageText = restoreMessageText;
        this.qaText = qaText;
        this.restoreText = restoreText;
        this.singleProText = singleProText;
        this.tipText = tipText;
        this.yearProText = yearProText;
        this.videoMaskView = videoMaskView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static NoStoryArtSubBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attachment, so the root gets no layout
        // parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoStoryArtSubBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches afterwards by hand, so bind always
        // receives the layout's own root rather than the parent. attachToParent true therefore
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_no_story_art_sub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoStoryArtSubBinding bind(@NonNull View rootView) {
        // Holds the ID of the view currently being looked up, so after a break it names the first
        // absent view.
        int id;
        // Every lookup breaks out of this labeled block on null, so the code after the block runs
        // only when a view is absent. The return inside the block runs only once all 28 lookups
        // have succeeded.
        missingId: {
            id = R.id.btn_close;
            ImageView btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_forever;
            RelativeLayout btnForever = rootView.findViewById(id);
            if (btnForever == null) {
                break missingId;
            }

            id = R.id.btn_monthly;
            LinearLayout btnMonthly = rootView.findViewById(id);
            if (btnMonthly == null) {
                break missingId;
            }

            id = R.id.btn_single_good;
            LinearLayout btnSingleGood = rootView.findViewById(id);
            if (btnSingleGood == null) {
                break missingId;
            }

            id = R.id.btn_unlock;
            TextView btnUnlock = rootView.findViewById(id);
            if (btnUnlock == null) {
                break missingId;
            }

            id = R.id.btn_yearly;
            RelativeLayout btnYearly = rootView.findViewById(id);
            if (btnYearly == null) {
                break missingId;
            }

            id = R.id.christmas_gift;
            // findViewById is generic, so the declared type here decides the cast. A view of
            // another class under this ID throws ClassCastException instead of reaching the null
            // check.
            ChristmasGiftView christmasGift = rootView.findViewById(id);
            if (christmasGift == null) {
                break missingId;
            }

            id = R.id.christmas_gift_btn;
            RelativeLayout christmasGiftButton = rootView.findViewById(id);
            if (christmasGiftButton == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout bottomLayout = rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.pro1;
            ImageView pro1Icon = rootView.findViewById(id);
            if (pro1Icon == null) {
                break missingId;
            }

            id = R.id.pro2;
            ImageView pro2Icon = rootView.findViewById(id);
            if (pro2Icon == null) {
                break missingId;
            }

            id = R.id.pro3;
            ImageView pro3Icon = rootView.findViewById(id);
            if (pro3Icon == null) {
                break missingId;
            }

            id = R.id.pro4;
            ImageView pro4Icon = rootView.findViewById(id);
            if (pro4Icon == null) {
                break missingId;
            }

            id = R.id.recycle_item;
            AutoPollRecyclerView recycleList = rootView.findViewById(id);
            if (recycleList == null) {
                break missingId;
            }

            // The root view itself is also exposed as a field.
            RelativeLayout promoLayout = (RelativeLayout) rootView;

            id = R.id.rl_tip;
            RelativeLayout tipLayout = rootView.findViewById(id);
            if (tipLayout == null) {
                break missingId;
            }

            id = R.id.textureVideoView;
            TextureVideoView videoView = rootView.findViewById(id);
            if (videoView == null) {
                break missingId;
            }

            id = R.id.tv_discount;
            TextView discountText = rootView.findViewById(id);
            if (discountText == null) {
                break missingId;
            }

            id = R.id.tv_forever_pro;
            TextView foreverProText = rootView.findViewById(id);
            if (foreverProText == null) {
                break missingId;
            }

            id = R.id.tv_hottset;
            TextView hottestText = rootView.findViewById(id);
            if (hottestText == null) {
                break missingId;
            }

            id = R.id.tv_message;
            ScrollTextView messageText = rootView.findViewById(id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.tv_month_pro;
            TextView monthProText = rootView.findViewById(id);
            if (monthProText == null) {
                break missingId;
            }

            id = R.id.tv_msg_restore;
            TextView restoreMessageText = rootView.findViewById(id);
            if (restoreMessageText == null) {
                break missingId;
            }

            id = R.id.tv_qa;
            TextView qaText = rootView.findViewById(id);
            if (qaText == null) {
                break missingId;
            }

            id = R.id.tv_restore;
            TextView restoreText = rootView.findViewById(id);
            if (restoreText == null) {
                break missingId;
            }

            id = R.id.tv_single_pro;
            TextView singleProText = rootView.findViewById(id);
            if (singleProText == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tipText = rootView.findViewById(id);
            if (tipText == null) {
                break missingId;
            }

            id = R.id.tv_year_pro;
            TextView yearProText = rootView.findViewById(id);
            if (yearProText == null) {
                break missingId;
            }

            id = R.id.video_mask_view;
            View videoMaskView = rootView.findViewById(id);
            if (videoMaskView == null) {
                break missingId;
            }

            // The root is cast again for the root field, so root and promoLayout end up as the
            // same object.
            return new NoStoryArtSubBinding((RelativeLayout) rootView, btnClose, btnForever,
                    btnMonthly, btnSingleGood, btnUnlock, btnYearly, christmasGift,
                    christmasGiftButton, bottomLayout, pro1Icon, pro2Icon, pro3Icon, pro4Icon,
                    recycleList, promoLayout, tipLayout, videoView, discountText,
                    foreverProText, hottestText, messageText, monthProText, restoreMessageText,
                    qaText, restoreText, singleProText, tipText, yearProText,
                    videoMaskView);
        }
        // getResourceName turns the numeric ID into its full resource name for the message. For
        // example, an absent rl_tip view is reported with a name ending in id/rl_tip.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException carrying the resource name is thrown instead of returning a
        // partial binding, so callers never receive an instance with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
