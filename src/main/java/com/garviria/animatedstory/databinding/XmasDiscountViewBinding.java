/*
 * Maps the view_xmas_discount layout onto thirty-nine typed child references, held by a binding
 * whose root is a PackUpAnimView. inflate builds the layout and passes its root to bind. bind
 * searches that root for each child by id, one after another, in the same order as the fields. The
 * binding is constructed only when the last lookup, view_line, succeeds, so a binding never holds
 * a null view; otherwise bind reports the first id it could not find. The fields are public and
 * final, so callers read and change the views through them but cannot swap in other views.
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
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.xmas.PackUpAnimView;

/**
 * Holds one reference per child for as long as the binding lives, so keeping the binding keeps the
 * whole view tree reachable.
 */
public final class XmasDiscountViewBinding implements ViewBinding {
    /**
     * The top-level view of the layout, cast to PackUpAnimView in bind; private, so callers reach
     * it only through getRoot().
     */
    @NonNull
    private final PackUpAnimView rootLayout;

    /**
     * The first view bind searches for; if the layout lacks iv_back, no other child is looked up
     * and the exception names iv_back.
     */
    @NonNull
    public final ImageView ivBack;

    /**
     * ivMonthBgView, ivProBgView and ivYearBgView are three separate ImageView references; bind
     * finds each under its own id and keeps no link to the like-named RelativeLayout fields
     * further down.
     */
    @NonNull
    public final ImageView ivMonthBgView;

    @NonNull
    public final ImageView ivProBgView;

    /**
     * ivTitle and topBanner are both ImageView references found under separate ids; bind checks
     * only that each exists and has a compatible type.
     */
    @NonNull
    public final ImageView ivTitle;

    @NonNull
    public final ImageView ivYearBgView;

    /**
     * Two LinearLayout references, llCountDown and llPrice; only their existence and type are
     * checked, not their children.
     */
    @NonNull
    public final LinearLayout llCountDown;

    @NonNull
    public final LinearLayout llPrice;

    /**
     * rlBtnGetIt is a RelativeLayout rather than a Button, and the binding installs no listeners,
     * so any click handling must be set on this container by the caller.
     */
    @NonNull
    public final RelativeLayout rlBtnGetIt;

    /**
     * The four rlDisplay containers and the four tvDisplay text views further down are found
     * independently; a view nested inside one of these containers is still found, since
     * findViewById searches the whole subtree of the root rather than only its direct children.
     */
    @NonNull
    public final RelativeLayout rlDisplayDay;

    @NonNull
    public final RelativeLayout rlDisplayHour;

    @NonNull
    public final RelativeLayout rlDisplayMins;

    @NonNull
    public final RelativeLayout rlDisplaySecs;

    /**
     * rlMonth, rlPro and rlYear each have a companion field with a Btn suffix; all six are plain
     * RelativeLayout references looked up one by one, and holding one says nothing about the other
     * being inside it.
     */
    @NonNull
    public final RelativeLayout rlMonth;

    @NonNull
    public final RelativeLayout rlMonthBtn;

    @NonNull
    public final RelativeLayout rlPro;

    @NonNull
    public final RelativeLayout rlProBtn;

    @NonNull
    public final RelativeLayout rlProDiscountPrice;

    @NonNull
    public final RelativeLayout rlProGetItMessage;

    @NonNull
    public final RelativeLayout rlProMessage;

    @NonNull
    public final RelativeLayout rlTimeMessage;

    @NonNull
    public final RelativeLayout rlYear;

    @NonNull
    public final RelativeLayout rlYearBtn;

    /**
     * Found under the id scrollView, written in camel case unlike every other id here, so renaming
     * the field or the layout id means keeping the R.id reference in bind in step.
     */
    @NonNull
    public final HorizontalScrollView scrollView;

    @NonNull
    public final ImageView topBanner;

    /**
     * tvDiscountTime through tvYearPrice are fourteen TextView references; bind assigns each
     * without touching its text, so callers first see whatever the layout itself sets.
     */
    @NonNull
    public final TextView tvDiscountTime;

    @NonNull
    public final TextView tvDisplayDay;

    @NonNull
    public final TextView tvDisplayHour;

    @NonNull
    public final TextView tvDisplayMins;

    @NonNull
    public final TextView tvDisplaySecs;

    @NonNull
    public final TextView tvMonth;

    @NonNull
    public final TextView tvMonthPrice;

    @NonNull
    public final TextView tvPro;

    /**
     * tvProOriPrice and tvProPrice are two distinct text views; the binding keeps both and sets
     * neither.
     */
    @NonNull
    public final TextView tvProOriPrice;

    @NonNull
    public final TextView tvProPrice;

    @NonNull
    public final TextView tvSubscribeMessage;

    @NonNull
    public final TextView tvTimeMessage;

    @NonNull
    public final TextView tvYear;

    @NonNull
    public final TextView tvYearPrice;

    /**
     * Declared as plain View, so a widget of any class at view_line satisfies the lookup; it is
     * also the last lookup, so the binding is built only after it is found.
     */
    @NonNull
    public final View viewLine;

    /**
     * Private, so bind is the only way in; each reference is copied unchanged. The parameter order
     * must match the call at the end of bind, since most neighbouring parameters share a type and
     * a swap would still compile while binding the wrong view.
     */
    private XmasDiscountViewBinding(@NonNull PackUpAnimView rootLayout, @NonNull ImageView ivBack,
            @NonNull ImageView ivMonthBgView, @NonNull ImageView ivProBgView, @NonNull ImageView ivTitle,
            @NonNull ImageView ivYearBgView, @NonNull LinearLayout llCountDown, @NonNull LinearLayout llPrice,
            @NonNull RelativeLayout rlBtnGetIt, @NonNull RelativeLayout rlDisplayDay,
            @NonNull RelativeLayout rlDisplayHour, @NonNull RelativeLayout rlDisplayMins,
            @NonNull RelativeLayout rlDisplaySecs, @NonNull RelativeLayout rlMonth,
            @NonNull RelativeLayout rlMonthBtn, @NonNull RelativeLayout rlPro, @NonNull RelativeLayout rlProBtn,
            @NonNull RelativeLayout rlProDiscountPrice, @NonNull RelativeLayout rlProGetItMessage,
            @NonNull RelativeLayout rlProMessage, @NonNull RelativeLayout rlTimeMessage,
            @NonNull RelativeLayout rlYear, @NonNull RelativeLayout rlYearBtn,
            @NonNull HorizontalScrollView scrollView, @NonNull ImageView topBanner,
            @NonNull TextView tvDiscountTime, @NonNull TextView tvDisplayDay, @NonNull TextView tvDisplayHour,
            @NonNull TextView tvDisplayMins, @NonNull TextView tvDisplaySecs, @NonNull TextView tvMonth,
            @NonNull TextView tvMonthPrice, @NonNull TextView tvPro, @NonNull TextView tvProOriPrice,
            @NonNull TextView tvProPrice, @NonNull TextView tvSubscribeMessage, @NonNull TextView tvTimeMessage,
            @NonNull TextView tvYear, @NonNull TextView tvYearPrice, @NonNull View viewLine) {
        this.rootLayout = rootLayout;
        this.ivBack = ivBack;
        this.ivMonthBgView = ivMonthBgView;
        this.ivProBgView = ivProBgView;
        this.ivTitle = ivTitle;
        this.ivYearBgView = ivYearBgView;
        this.llCountDown = llCountDown;
        this.llPrice = llPrice;
        this.rlBtnGetIt = rlBtnGetIt;
        this.rlDisplayDay = rlDisplayDay;
        this.rlDisplayHour = rlDisplayHour;
        this.rlDisplayMins = rlDisplayMins;
        this.rlDisplaySecs = rlDisplaySecs;
        this.rlMonth = rlMonth;
        this.rlMonthBtn = rlMonthBtn;
        this.rlPro = rlPro;
        this.rlProBtn = rlProBtn;
        this.rlProDiscountPrice = rlProDiscountPrice;
        this.rlProGetItMessage = rlProGetItMessage;
        this.rlProMessage = rlProMessage;
        this.rlTimeMessage = rlTimeMessage;
        this.rlYear = rlYear;
        this.rlYearBtn = rlYearBtn;
        this.scrollView = scrollView;
        this.topBanner = topBanner;
        this.tvDiscountTime = tvDiscountTime;
        this.tvDisplayDay = tvDisplayDay;
        this.tvDisplayHour = tvDisplayHour;
        this.tvDisplayMins = tvDisplayMins;
        this.tvDisplaySecs = tvDisplaySecs;
        this.tvMonth = tvMonth;
        this.tvMonthPrice = tvMonthPrice;
        this.tvPro = tvPro;
        this.tvProOriPrice = tvProOriPrice;
        this.tvProPrice = tvProPrice;
        this.tvSubscribeMessage = tvSubscribeMessage;
        this.tvTimeMessage = tvTimeMessage;
        this.tvYear = tvYear;
        this.tvYearPrice = tvYearPrice;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public PackUpAnimView getRoot() {
        // Returns the PackUpAnimView itself, narrowing the ViewBinding return type so callers need
        // no cast.
        return rootLayout;
    }

    @NonNull
    public static XmasDiscountViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent: the root gets no layout params from a parent and stays detached
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static XmasDiscountViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation itself never attaches; when attachToParent is true the root is added by
        // addView afterwards, which requires parent to be non-null. A non-null parent with false
        // still lends its layout params to the root.
        View root = inflater.inflate(R.layout.view_xmas_discount, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the layout's own root in both cases, not the parent, which is what bind's
        // root cast relies on.
        return bind(root);
    }

    @NonNull
    public static XmasDiscountViewBinding bind(@NonNull View rootView) {
        // id is overwritten just before each lookup, so after the chain it holds the id of the
        // first lookup that returned null. With iv_back and iv_month_bg_view found but
        // iv_pro_bg_view missing, id ends as R.id.iv_pro_bg_view and the remaining thirty-six ids
        // are never searched.
        int id;
        id = R.id.iv_back;
        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        if (ivBack != null) {
            id = R.id.iv_month_bg_view;
            ImageView ivMonthBgView = rootView.findViewById(R.id.iv_month_bg_view);
            if (ivMonthBgView != null) {
                id = R.id.iv_pro_bg_view;
                ImageView ivProBgView = rootView.findViewById(R.id.iv_pro_bg_view);
                if (ivProBgView != null) {
                    id = R.id.iv_title;
                    ImageView ivTitle = rootView.findViewById(R.id.iv_title);
                    if (ivTitle != null) {
                        id = R.id.iv_year_bg_view;
                        ImageView ivYearBgView = rootView.findViewById(R.id.iv_year_bg_view);
                        if (ivYearBgView != null) {
                            id = R.id.ll_count_down;
                            // From here on each lookup sits one nesting level deeper; a view is
                            // searched for only when every earlier one was found, so a failure
                            // costs fewer lookups the earlier the missing id comes.
                            LinearLayout llCountDown = rootView.findViewById(R.id.ll_count_down);
                            if (llCountDown != null) {
                                id = R.id.ll_price;
                                LinearLayout llPrice = rootView.findViewById(R.id.ll_price);
                                if (llPrice != null) {
                                    id = R.id.rl_btn_get_it;
                                    RelativeLayout rlBtnGetIt = rootView.findViewById(R.id.rl_btn_get_it);
                                    if (rlBtnGetIt != null) {
                                        id = R.id.rl_display_day;
                                        // The day, hour, minute and second containers are looked
                                        // up in that fixed order; if several are missing, only the
                                        // earliest in this order is reported.
                                        RelativeLayout rlDisplayDay = rootView.findViewById(R.id.rl_display_day);
                                        if (rlDisplayDay != null) {
                                            id = R.id.rl_display_hour;
                                            RelativeLayout rlDisplayHour = rootView.findViewById(R.id.rl_display_hour);
                                            if (rlDisplayHour != null) {
                                                id = R.id.rl_display_mins;
                                                RelativeLayout rlDisplayMins = rootView.findViewById(R.id.rl_display_mins);
                                                if (rlDisplayMins != null) {
                                                    id = R.id.rl_display_secs;
                                                    RelativeLayout rlDisplaySecs = rootView.findViewById(R.id.rl_display_secs);
                                                    if (rlDisplaySecs != null) {
                                                        id = R.id.rl_month;
                                                        RelativeLayout rlMonth = rootView.findViewById(R.id.rl_month);
                                                        if (rlMonth != null) {
                                                            id = R.id.rl_month_btn;
                                                            RelativeLayout rlMonthBtn = rootView.findViewById(R.id.rl_month_btn);
                                                            if (rlMonthBtn != null) {
                                                                id = R.id.rl_pro;
                                                                // rlPro and rlProBtn are different ids of the same
                                                                // type; mixing them up while editing this chain
                                                                // would bind the wrong view without any error.
                                                                RelativeLayout rlPro = rootView.findViewById(R.id.rl_pro);
                                                                if (rlPro != null) {
                                                                    id = R.id.rl_pro_btn;
                                                                    RelativeLayout rlProBtn = rootView.findViewById(R.id.rl_pro_btn);
                                                                    if (rlProBtn != null) {
                                                                        id = R.id.rl_pro_discount_price;
                                                                        RelativeLayout rlProDiscountPrice = rootView.findViewById(R.id.rl_pro_discount_price);
                                                                        // rlProDiscountPrice, rlProGetItMessage and
                                                                        // rlProMessage share the rlPro prefix but are
                                                                        // independent lookups; none is searched inside rlPro
                                                                        // specifically, as every lookup starts from
                                                                        // rootView.
                                                                        if (rlProDiscountPrice != null) {
                                                                            id = R.id.rl_pro_get_it_message;
                                                                            RelativeLayout rlProGetItMessage = rootView.findViewById(R.id.rl_pro_get_it_message);
                                                                            if (rlProGetItMessage != null) {
                                                                                id = R.id.rl_pro_message;
                                                                                RelativeLayout rlProMessage = rootView.findViewById(R.id.rl_pro_message);
                                                                                if (rlProMessage != null) {
                                                                                    id = R.id.rl_time_message;
                                                                                    RelativeLayout rlTimeMessage = rootView.findViewById(R.id.rl_time_message);
                                                                                    if (rlTimeMessage != null) {
                                                                                        id = R.id.rl_year;
                                                                                        RelativeLayout rlYear = rootView.findViewById(R.id.rl_year);
                                                                                        if (rlYear != null) {
                                                                                            id = R.id.rl_year_btn;
                                                                                            RelativeLayout rlYearBtn = rootView.findViewById(R.id.rl_year_btn);
                                                                                            if (rlYearBtn != null) {
                                                                                                id = R.id.scrollView;
                                                                                                // The result is assigned to a HorizontalScrollView
                                                                                                // variable, so a view of another class at this id
                                                                                                // throws a ClassCastException here instead of
                                                                                                // failing the null check.
                                                                                                HorizontalScrollView scrollView = rootView.findViewById(R.id.scrollView);
                                                                                                if (scrollView != null) {
                                                                                                    id = R.id.top_banner;
                                                                                                    ImageView topBanner = rootView.findViewById(R.id.top_banner);
                                                                                                    if (topBanner != null) {
                                                                                                        id = R.id.tv_discount_time;
                                                                                                        TextView tvDiscountTime = rootView.findViewById(R.id.tv_discount_time);
                                                                                                        if (tvDiscountTime != null) {
                                                                                                            id = R.id.tv_display_day;
                                                                                                            // tvDisplayDay to tvDisplaySecs are found after the
                                                                                                            // matching rlDisplay containers, in the same day,
                                                                                                            // hour, minute, second order.
                                                                                                            TextView tvDisplayDay = rootView.findViewById(R.id.tv_display_day);
                                                                                                            if (tvDisplayDay != null) {
                                                                                                                id = R.id.tv_display_hour;
                                                                                                                TextView tvDisplayHour = rootView.findViewById(R.id.tv_display_hour);
                                                                                                                if (tvDisplayHour != null) {
                                                                                                                    id = R.id.tv_display_mins;
                                                                                                                    TextView tvDisplayMins = rootView.findViewById(R.id.tv_display_mins);
                                                                                                                    if (tvDisplayMins != null) {
                                                                                                                        id = R.id.tv_display_secs;
                                                                                                                        TextView tvDisplaySecs = rootView.findViewById(R.id.tv_display_secs);
                                                                                                                        if (tvDisplaySecs != null) {
                                                                                                                            id = R.id.tv_month;
                                                                                                                            TextView tvMonth = rootView.findViewById(R.id.tv_month);
                                                                                                                            if (tvMonth != null) {
                                                                                                                                id = R.id.tv_month_price;
                                                                                                                                TextView tvMonthPrice = rootView.findViewById(R.id.tv_month_price);
                                                                                                                                if (tvMonthPrice != null) {
                                                                                                                                    id = R.id.tv_pro;
                                                                                                                                    TextView tvPro = rootView.findViewById(R.id.tv_pro);
                                                                                                                                    if (tvPro != null) {
                                                                                                                                        id = R.id.tv_pro_ori_price;
                                                                                                                                        TextView tvProOriPrice = rootView.findViewById(R.id.tv_pro_ori_price);
                                                                                                                                        if (tvProOriPrice != null) {
                                                                                                                                            id = R.id.tv_pro_price;
                                                                                                                                            TextView tvProPrice = rootView.findViewById(R.id.tv_pro_price);
                                                                                                                                            if (tvProPrice != null) {
                                                                                                                                                id = R.id.tv_subscribe_message;
                                                                                                                                                TextView tvSubscribeMessage = rootView.findViewById(R.id.tv_subscribe_message);
                                                                                                                                                if (tvSubscribeMessage != null) {
                                                                                                                                                    id = R.id.tv_time_message;
                                                                                                                                                    TextView tvTimeMessage = rootView.findViewById(R.id.tv_time_message);
                                                                                                                                                    if (tvTimeMessage != null) {
                                                                                                                                                        id = R.id.tv_year;
                                                                                                                                                        TextView tvYear = rootView.findViewById(R.id.tv_year);
                                                                                                                                                        if (tvYear != null) {
                                                                                                                                                            id = R.id.tv_year_price;
                                                                                                                                                            TextView tvYearPrice = rootView.findViewById(R.id.tv_year_price);
                                                                                                                                                            if (tvYearPrice != null) {
                                                                                                                                                                id = R.id.view_line;
                                                                                                                                                                // The last of the thirty-nine lookups.
                                                                                                                                                                View viewLine = rootView.findViewById(R.id.view_line);
                                                                                                                                                                if (viewLine != null) {
                                                                                                                                                                    // Reached only when all thirty-nine lookups returned
                                                                                                                                                                    // non-null. The cast requires the layout's top view
                                                                                                                                                                    // to be a PackUpAnimView or a subclass; otherwise a
                                                                                                                                                                    // ClassCastException is thrown instead of the
                                                                                                                                                                    // exception below. The argument list follows the
                                                                                                                                                                    // constructor's parameter order exactly.
                                                                                                                                                                    return new XmasDiscountViewBinding((PackUpAnimView) rootView,
                                                                                                                                                                            ivBack, ivMonthBgView, ivProBgView, ivTitle, ivYearBgView,
                                                                                                                                                                            llCountDown, llPrice, rlBtnGetIt, rlDisplayDay, rlDisplayHour,
                                                                                                                                                                            rlDisplayMins, rlDisplaySecs, rlMonth, rlMonthBtn, rlPro,
                                                                                                                                                                            rlProBtn, rlProDiscountPrice, rlProGetItMessage, rlProMessage,
                                                                                                                                                                            rlTimeMessage, rlYear, rlYearBtn, scrollView, topBanner,
                                                                                                                                                                            tvDiscountTime, tvDisplayDay, tvDisplayHour, tvDisplayMins,
                                                                                                                                                                            tvDisplaySecs, tvMonth, tvMonthPrice, tvPro, tvProOriPrice,
                                                                                                                                                                            tvProPrice, tvSubscribeMessage, tvTimeMessage, tvYear,
                                                                                                                                                                            tvYearPrice, viewLine);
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
        // Runs only when some lookup failed, since the path that finds every view returns above.
        // getResourceName gives the package:type/entry form of id, so the message names, for
        // example, the iv_pro_bg_view entry rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException; callers that catch it see the
        // resource name appended after the fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
