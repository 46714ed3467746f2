/*
 * Binds the activity_story_art_sub layout, a RelativeLayout root with twenty-nine required child
 * views of mixed types, including a ScrollListenedScrollView, a ScrollTextView, a TextureVideoView
 * and one plain View. bind walks the ids one at a time in a fixed order, each lookup nested inside
 * the success of the previous one, and only after the last succeeds passes all of them to the
 * private constructor in that same order. Both inflate overloads inflate the layout and then call
 * bind, and getRoot returns the root, so callers reach every child through public final fields
 * instead of repeated findViewById calls.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.ScrollListenedScrollView;
import com.garviria.animatedstory.view.ScrollTextView;
import com.sprylab.android.widget.TextureVideoView;

public final class StoryArtSubBinding
    implements ViewBinding
{

    /**
     * Private because the root is reached through getRoot, which returns it as RelativeLayout; it
     * is the view passed to bind, not a child found by id.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView unlockStoryArtButton;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final LinearLayout monthlyButton;
    @NonNull
    public final TextView qaButton;
    @NonNull
    public final TextView restoreButton;
    @NonNull
    public final LinearLayout singleGoodButton;
    @NonNull
    public final FrameLayout storyArtYearlyButton;
    @NonNull
    public final TextView unlockButton;
    @NonNull
    public final RelativeLayout yearlyButton;
    @NonNull
    public final RelativeLayout storyArtLayout;
    @NonNull
    public final ImageView addIcon;
    @NonNull
    public final ImageView moStoryLogo;
    @NonNull
    public final ImageView storyArtLogo;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ImageView proIcon1;
    @NonNull
    public final ImageView proIcon2;
    @NonNull
    public final ImageView proIcon3;
    @NonNull
    public final RelativeLayout scrollLayout;
    @NonNull
    public final RelativeLayout tipLayout;
    /**
     * Typed as ScrollListenedScrollView from the app's view package, so callers get that class's
     * API directly without casting.
     */
    @NonNull
    public final ScrollListenedScrollView scrollView;
    /**
     * Declared with the TextureVideoView type from the imported widget library, so code using this
     * field can call that class's methods without a cast.
     */
    @NonNull
    public final TextureVideoView textureVideoView;
    @NonNull
    public final TextView discountText;
    /**
     * Declared as ScrollTextView, while the other text fields here are plain TextView.
     */
    @NonNull
    public final ScrollTextView messageText;
    @NonNull
    public final TextView monthProText;
    @NonNull
    public final TextView singleProText;
    @NonNull
    public final TextView storyArtDiscountText;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final TextView yearProText;
    /**
     * Typed as plain View, so callers get only View methods on it, such as visibility and click
     * handling.
     */
    @NonNull
    public final View videoMaskView;

    /**
     * Takes the root plus twenty-nine children in exactly the order bind finds them; parameters of
     * one type sit in runs, so swapping two neighbours such as the three pro icons would still
     * compile and bind the wrong views to the fields.
     */
    private StoryArtSubBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView unlockStoryArtButton, @NonNull ImageView closeButton, @NonNull LinearLayout monthlyButton, @NonNull TextView qaButton, @NonNull TextView restoreButton, @NonNull LinearLayout singleGoodButton, @NonNull FrameLayout storyArtYearlyButton, @NonNull TextView unlockButton, @NonNull RelativeLayout yearlyButton, 
            @NonNull RelativeLayout storyArtLayout, @NonNull ImageView addIcon, @NonNull ImageView moStoryLogo, @NonNull ImageView storyArtLogo, @NonNull LinearLayout bottomLayout, @NonNull ImageView proIcon1, @NonNull ImageView proIcon2, @NonNull ImageView proIcon3, @NonNull RelativeLayout scrollLayout, @NonNull RelativeLayout tipLayout, 
            @NonNull ScrollListenedScrollView scrollView, @NonNull TextureVideoView textureVideoView, @NonNull TextView discountText, @NonNull ScrollTextView messageText, @NonNull TextView monthProText, @NonNull TextView singleProText, @NonNull TextView storyArtDiscountText, @NonNull TextView tipText, @NonNull TextView yearProText, @NonNull View videoMaskView)
    {
        // Plain copies with no checks of their own; bind has already rejected every null before
        // calling this.
        this.rootLayout = rootLayout;
        this.unlockStoryArtButton = unlockStoryArtButton;
        this.closeButton = closeButton;
        this.monthlyButton = monthlyButton;
        this.qaButton = qaButton;
        this.restoreButton = restoreButton;
        this.singleGoodButton = singleGoodButton;
        this.storyArtYearlyButton = storyArtYearlyButton;
        this.unlockButton = unlockButton;
        this.yearlyButton = yearlyButton;
        this.storyArtLayout = storyArtLayout;
        this.addIcon = addIcon;
        this.moStoryLogo = moStoryLogo;
        this.storyArtLogo = storyArtLogo;
        this.bottomLayout = bottomLayout;
        this.proIcon1 = proIcon1;
        this.proIcon2 = proIcon2;
        this.proIcon3 = proIcon3;
        this.scrollLayout = scrollLayout;
        this.tipLayout = tipLayout;
        this.scrollView = scrollView;
        this.textureVideoView = textureVideoView;
        this.discountText = discountText;
        this.messageText = messageText;
        this.monthProText = monthProText;
        this.singleProText = singleProText;
        this.storyArtDiscountText = storyArtDiscountText;
        this.tipText = tipText;
        this.yearProText = yearProText;
        this.videoMaskView = videoMaskView;
    }

    /**
     * Twenty-nine lookups nest in one chain, and any null drops out of every enclosing if to the
     * throw below, skipping the rest. For example, if btn_qa is missing, the first three lookups
     * succeed, id becomes R.id.btn_qa, findViewById returns null, and the exception names btn_qa
     * even if later ids are missing too.
     */
    @NonNull
    public static StoryArtSubBinding bind(@NonNull View view)
    {
        // Holds the id being looked up so a missing view can be reported
        int id = R.id.bt_unlock_storyart;
        // First in the chain, so a layout lacking bt_unlock_storyart is reported before anything
        // else is searched.
        TextView unlockStoryArtButton = (TextView)view.findViewById(R.id.bt_unlock_storyart);
        if (unlockStoryArtButton != null)
        {
            id = R.id.btn_close;
            // An ImageView cast: a layout that puts another widget class under btn_close throws
            // ClassCastException here, not the missing-view exception.
            ImageView closeButton = (ImageView)view.findViewById(R.id.btn_close);
            if (closeButton != null)
            {
                id = R.id.btn_monthly;
                // Here and for btn_single_good the button id is expected on a LinearLayout, and
                // btn_yearly on a RelativeLayout, not on a button class; each cast must match the
                // element type in the layout.
                LinearLayout monthlyButton = (LinearLayout)view.findViewById(R.id.btn_monthly);
                if (monthlyButton != null)
                {
                    // The value assigned to id must equal the id looked up on the next line; if
                    // the two drift apart, a missing view is reported under the wrong name.
                    id = R.id.btn_qa;
                    TextView qaButton = (TextView)view.findViewById(R.id.btn_qa);
                    if (qaButton != null)
                    {
                        id = R.id.btn_restore;
                        TextView restoreButton = (TextView)view.findViewById(R.id.btn_restore);
                        if (restoreButton != null)
                        {
                            id = R.id.btn_single_good;
                            LinearLayout singleGoodButton = (LinearLayout)view.findViewById(R.id.btn_single_good);
                            if (singleGoodButton != null)
                            {
                                id = R.id.btn_storyart_yearly;
                                // Expected as FrameLayout; the yearly id below uses
                                // RelativeLayout, so the two are not interchangeable when editing
                                // the layout.
                                FrameLayout storyArtYearlyButton = (FrameLayout)view.findViewById(R.id.btn_storyart_yearly);
                                if (storyArtYearlyButton != null)
                                {
                                    id = R.id.btn_unlock;
                                    TextView unlockButton = (TextView)view.findViewById(R.id.btn_unlock);
                                    if (unlockButton != null)
                                    {
                                        id = R.id.btn_yearly;
                                        RelativeLayout yearlyButton = (RelativeLayout)view.findViewById(R.id.btn_yearly);
                                        if (yearlyButton != null)
                                        {
                                            id = R.id.fl_story_art;
                                            // The id fl_story_art is cast to RelativeLayout, not
                                            // FrameLayout, so the element type in the layout
                                            // decides what works, not the id prefix.
                                            RelativeLayout storyArtLayout = (RelativeLayout)view.findViewById(R.id.fl_story_art);
                                            if (storyArtLayout != null)
                                            {
                                                id = R.id.iv_add;
                                                ImageView addIcon = (ImageView)view.findViewById(R.id.iv_add);
                                                if (addIcon != null)
                                                {
                                                    id = R.id.iv_mostory_log;
                                                    ImageView moStoryLogo = (ImageView)view.findViewById(R.id.iv_mostory_log);
                                                    if (moStoryLogo != null)
                                                    {
                                                        id = R.id.iv_storyart_log;
                                                        // Visibility does not matter here: findViewById also
                                                        // finds views that are GONE, so a hidden logo
                                                        // satisfies the check but one removed from the
                                                        // layout does not.
                                                        ImageView storyArtLogo = (ImageView)view.findViewById(R.id.iv_storyart_log);
                                                        if (storyArtLogo != null)
                                                        {
                                                            id = R.id.ll_bottom;
                                                            // ll_bottom need not be a direct child of the root;
                                                            // the search covers the whole subtree.
                                                            LinearLayout bottomLayout = (LinearLayout)view.findViewById(R.id.ll_bottom);
                                                            if (bottomLayout != null)
                                                            {
                                                                id = R.id.pro1;
                                                                // pro1, pro2 and pro3 are three separate required
                                                                // lookups of one type; all three must exist in the
                                                                // layout.
                                                                ImageView proIcon1 = (ImageView)view.findViewById(R.id.pro1);
                                                                if (proIcon1 != null)
                                                                {
                                                                    id = R.id.pro2;
                                                                    ImageView proIcon2 = (ImageView)view.findViewById(R.id.pro2);
                                                                    if (proIcon2 != null)
                                                                    {
                                                                        id = R.id.pro3;
                                                                        ImageView proIcon3 = (ImageView)view.findViewById(R.id.pro3);
                                                                        if (proIcon3 != null)
                                                                        {
                                                                            id = R.id.rl_scroll;
                                                                            RelativeLayout scrollLayout = (RelativeLayout)view.findViewById(R.id.rl_scroll);
                                                                            if (scrollLayout != null)
                                                                            {
                                                                                id = R.id.rl_tip;
                                                                                // rl_tip and tv_tip are looked up independently; the
                                                                                // layout must contain both ids, and nothing here
                                                                                // checks that one lies inside the other.
                                                                                RelativeLayout tipLayout = (RelativeLayout)view.findViewById(R.id.rl_tip);
                                                                                if (tipLayout != null)
                                                                                {
                                                                                    id = R.id.scroll_view;
                                                                                    ScrollListenedScrollView scrollView = (ScrollListenedScrollView)view.findViewById(R.id.scroll_view);
                                                                                    if (scrollView != null)
                                                                                    {
                                                                                        id = R.id.textureVideoView;
                                                                                        // If the layout uses a different video widget under
                                                                                        // textureVideoView, this cast throws
                                                                                        // ClassCastException rather than the missing-view
                                                                                        // error.
                                                                                        TextureVideoView textureVideoView = (TextureVideoView)view.findViewById(R.id.textureVideoView);
                                                                                        if (textureVideoView != null)
                                                                                        {
                                                                                            id = R.id.tv_discount;
                                                                                            // The text lookups from here on are TextView casts
                                                                                            // except tv_message, so any TextView subclass, such
                                                                                            // as an AppCompat text view, passes.
                                                                                            TextView discountText = (TextView)view.findViewById(R.id.tv_discount);
                                                                                            if (discountText != null)
                                                                                            {
                                                                                                id = R.id.tv_message;
                                                                                                // The element under tv_message must be
                                                                                                // ScrollTextView or a subclass; a plain TextView
                                                                                                // there fails this cast.
                                                                                                ScrollTextView messageText = (ScrollTextView)view.findViewById(R.id.tv_message);
                                                                                                if (messageText != null)
                                                                                                {
                                                                                                    id = R.id.tv_month_pro;
                                                                                                    // If the layout held two views with id tv_month_pro,
                                                                                                    // findViewById returns the first one its search
                                                                                                    // meets, and only that one is bound.
                                                                                                    TextView monthProText = (TextView)view.findViewById(R.id.tv_month_pro);
                                                                                                    if (monthProText != null)
                                                                                                    {
                                                                                                        id = R.id.tv_single_pro;
                                                                                                        TextView singleProText = (TextView)view.findViewById(R.id.tv_single_pro);
                                                                                                        if (singleProText != null)
                                                                                                        {
                                                                                                            id = R.id.tv_storyart_discount;
                                                                                                            TextView storyArtDiscountText = (TextView)view.findViewById(R.id.tv_storyart_discount);
                                                                                                            if (storyArtDiscountText != null)
                                                                                                            {
                                                                                                                id = R.id.tv_tip;
                                                                                                                TextView tipText = (TextView)view.findViewById(R.id.tv_tip);
                                                                                                                if (tipText != null)
                                                                                                                {
                                                                                                                    id = R.id.tv_year_pro;
                                                                                                                    // Second to last lookup; a failure here means
                                                                                                                    // twenty-seven children were found before the chain
                                                                                                                    // stopped.
                                                                                                                    TextView yearProText = (TextView)view.findViewById(R.id.tv_year_pro);
                                                                                                                    if (yearProText != null)
                                                                                                                    {
                                                                                                                        id = R.id.video_mask_view;
                                                                                                                        // No cast, so any View subclass under
                                                                                                                        // video_mask_view passes and only its absence can
                                                                                                                        // fail here.
                                                                                                                        View videoMaskView = view.findViewById(R.id.video_mask_view);
                                                                                                                        if (videoMaskView != null)
                                                                                                                        {
                                                                                                                            // Every local is non-null at this point; arguments
                                                                                                                            // must stay in constructor order, and the root cast
                                                                                                                            // to RelativeLayout happens only now, after all
                                                                                                                            // twenty-nine children were found.
                                                                                                                            return new StoryArtSubBinding((RelativeLayout)view, unlockStoryArtButton, closeButton, monthlyButton, qaButton, restoreButton, singleGoodButton, storyArtYearlyButton, unlockButton, yearlyButton, 
                                                                                                                                    storyArtLayout, addIcon, moStoryLogo, storyArtLogo, bottomLayout, proIcon1, proIcon2, proIcon3, scrollLayout, tipLayout, 
                                                                                                                                    scrollView, textureVideoView, discountText, messageText, monthProText, singleProText, storyArtDiscountText, tipText, yearProText, videoMaskView);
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
                }
            }
        }
        // Reached from any failed lookup; id then holds the resource that was not found, which
        // getResourceName turns into its package:type/name form for the message.
        String resourceName = view.getResources().getResourceName(id);
        // One missing id is reported per attempt, so fixing it may reveal the next missing one
        // further down the chain.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static StoryArtSubBinding inflate(@NonNull LayoutInflater layoutinflater)
    {
        // Shorthand for inflating without a parent; the root then has no parent-dependent layout
        // parameters until it is added somewhere.
        return inflate(layoutinflater, null, false);
    }

    @NonNull
    public static StoryArtSubBinding inflate(@NonNull LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, boolean flag)
    {
        // attachToRoot is false even when a parent is given, so the returned view is the layout
        // root rather than the parent, which bind needs for its RelativeLayout cast.
        View view = layoutinflater.inflate(R.layout.activity_story_art_sub, viewgroup, false);
        if (flag)
        {
            // Attachment happens before bind, so if bind throws the view stays added to viewgroup;
            // flag true with a null viewgroup throws NullPointerException here.
            viewgroup.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot()
    {
        // Returns the view given to bind, typed as RelativeLayout to match the layout's root
        // element.
        return rootLayout;
    }
}
