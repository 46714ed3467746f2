/*
 * Binds the settings screen layout to typed fields, so callers can reach each child view without
 * doing their own lookups. Either inflate overload builds the view tree from
 * R.layout.activity_settings and passes its root to bind. bind looks up fifteen child views by ID
 * in a fixed order and either returns a binding that holds all of them or throws naming the first
 * ID it could not find. The root itself fills both rootView and containerLayout. Every field is
 * final and set once in the private constructor, so a binding does not change after bind returns.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot, and the same object as containerLayout, because bind passes the cast
     * root for both constructor arguments.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout adLayout;

    @NonNull
    public final FrameLayout topFrame;

    /**
     * Declared as the framework Switch, so the view found under R.id.hide_watermark_switch must be
     * a Switch or a subclass of it; any other widget fails the implicit cast in bind with
     * ClassCastException.
     */
    @NonNull
    public final Switch hideWatermarkSwitch;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final LinearLayout export1080Layout;

    @NonNull
    public final LinearLayout export720Layout;

    @NonNull
    public final LinearLayout feedbackLayout;

    @NonNull
    public final LinearLayout rateUsLayout;

    @NonNull
    public final LinearLayout shareLayout;

    @NonNull
    public final LinearLayout storeLayout;

    @NonNull
    public final LinearLayout useMostoryLayout;

    @NonNull
    public final RelativeLayout watermarkLayout;

    /**
     * The layout root itself rather than a child: bind casts rootView to RelativeLayout instead of
     * looking it up.
     */
    @NonNull
    public final RelativeLayout containerLayout;

    @NonNull
    public final TextView settingText;

    @NonNull
    public final TextView useMostoryText;

    /**
     * Held as a plain View, so bind accepts any widget class under R.id.view without a cast
     * failure.
     */
    @NonNull
    public final View divider;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded; the arguments
     * are stored as given with no further checks.
     */
    private ActivitySettingsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adLayout,
                                    @NonNull FrameLayout topFrame, @NonNull Switch hideWatermarkSwitch, @NonNull ImageView backIcon,
                                    @NonNull LinearLayout export1080Layout, @NonNull LinearLayout export720Layout,
                                    @NonNull LinearLayout feedbackLayout, @NonNull LinearLayout rateUsLayout, @NonNull LinearLayout shareLayout,
                                    @NonNull LinearLayout storeLayout, @NonNull LinearLayout useMostoryLayout,
                                    @NonNull RelativeLayout watermarkLayout, @NonNull RelativeLayout containerLayout,
                                    @NonNull TextView settingText, @NonNull TextView useMostoryText, @NonNull View divider) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.topFrame = topFrame;
        this.hideWatermarkSwitch = hideWatermarkSwitch;
        this.backIcon = backIcon;
        this.export1080Layout = export1080Layout;
        this.export720Layout = export720Layout;
        this.feedbackLayout = feedbackLayout;
        this.rateUsLayout = rateUsLayout;
        this.shareLayout = shareLayout;
        this.storeLayout = storeLayout;
        this.useMostoryLayout = useMostoryLayout;
        this.watermarkLayout = watermarkLayout;
        this.containerLayout = containerLayout;
        this.settingText = settingText;
        this.useMostoryText = useMostoryText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes parent to the inflater with attachToRoot false, so the root's layout attributes
     * become LayoutParams suited to that parent, then adds the root itself only when asked. This
     * keeps bind working on the inflated root rather than on parent, which LayoutInflater would
     * return if it attached. A true attachToParent needs a non-null parent, because addView is
     * called on it directly.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step stores the next ID in id before calling findViewById. When a lookup returns null,
     * control leaves the nested ifs with id still naming that view and falls through to the throw.
     * Only the innermost branch, reached when all fifteen lookups succeed, returns. findViewById
     * searches rootView and its descendants, and the result is cast to each local's declared type,
     * so a view of the wrong class surfaces as ClassCastException rather than the missing-ID
     * error.
     */
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {


        int id;
        missingId:
        {
            id = R.id.ad_layout;
            RelativeLayout adLayout = rootView.findViewById(id);
            if (adLayout != null) {
                id = R.id.fl_top;
                FrameLayout topFrame = rootView.findViewById(id);
                if (topFrame != null) {
                    id = R.id.hide_watermark_switch;
                    Switch hideWatermarkSwitch = rootView.findViewById(id);
                    if (hideWatermarkSwitch != null) {
                        id = R.id.iv_back;
                        ImageView backIcon = rootView.findViewById(id);
                        if (backIcon != null) {
                            id = R.id.ll_export_1080;
                            LinearLayout export1080Layout = rootView.findViewById(id);
                            if (export1080Layout != null) {
                                id = R.id.ll_export_720;
                                LinearLayout export720Layout = rootView.findViewById(id);
                                if (export720Layout != null) {
                                    id = R.id.ll_feedback;
                                    LinearLayout feedbackLayout = rootView.findViewById(id);
                                    if (feedbackLayout != null) {
                                        id = R.id.ll_rateus;
                                        LinearLayout rateUsLayout = rootView.findViewById(id);
                                        if (rateUsLayout != null) {
                                            id = R.id.ll_share;
                                            LinearLayout shareLayout = rootView.findViewById(id);
                                            if (shareLayout != null) {
                                                id = R.id.ll_store;
                                                LinearLayout storeLayout = rootView.findViewById(id);
                                                if (storeLayout != null) {
                                                    id = R.id.ll_use_mostory_for_selector;
                                                    LinearLayout useMostoryLayout = rootView.findViewById(id);
                                                    if (useMostoryLayout != null) {
                                                        id = R.id.ll_watermark;
                                                        RelativeLayout watermarkLayout = rootView.findViewById(id);
                                                        if (watermarkLayout != null) {
                                                            // Cast rather than looked up, since the container is
                                                            // the root itself. This happens after the first
                                                            // twelve lookups, so a root that is not a
                                                            // RelativeLayout is only reported once those twelve
                                                            // views have been found.
                                                            RelativeLayout containerLayout = (RelativeLayout) rootView;
                                                            id = R.id.tv_setting;
                                                            TextView settingText = rootView.findViewById(id);
                                                            if (settingText != null) {
                                                                id = R.id.tv_use_mostory_for_selector;
                                                                TextView useMostoryText = rootView.findViewById(id);
                                                                if (useMostoryText != null) {
                                                                    id = R.id.view;
                                                                    View divider = rootView.findViewById(id);
                                                                    if (divider != null) {
                                                                        // rootView and containerLayout both receive the same
                                                                        // cast root, which is why getRoot and
                                                                        // containerLayout are interchangeable.
                                                                        return new ActivitySettingsBinding(containerLayout, adLayout, topFrame,
                                                                                hideWatermarkSwitch, backIcon, export1080Layout, export720Layout,
                                                                                feedbackLayout, rateUsLayout, shareLayout, storeLayout, useMostoryLayout, watermarkLayout,
                                                                                containerLayout, settingText, useMostoryText, divider);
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
        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its full package:type/entry name for the message; for example, a layout lacking fl_top
        // produces a message ending in id/fl_top.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
