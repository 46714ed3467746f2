/*
 * A rating prompt built from the dialog_rateus layout, with text that carries inline emoji images
 * and two buttons. The rate button notifies the listener and calls LorneZo.openMarket with the
 * app's package name. It then records the has_rate_five preference and logs analytics events
 * before closing. The later button logs one event and closes. Every dismissal goes through
 * superDismiss and then reports to ActivityHelper.onDialogDismissed with the owning activity.
 */
package com.garviria.animatedstory.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.ActivityHelper;
import com.garviria.animatedstory.util.HtmlTextHelper;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.flyco.dialog.widget.base.BaseDialog;
import app.analytics.AnalyticsTracker;
import app.lornezo.LorneZo;

public class RateUsDialog2 extends BaseDialog<RateUsDialog2> {

    /**
     * Used for LorneZo, for the package name, and for the dismiss report to ActivityHelper.
     */
    private Activity activity;

    private TextView contentView;
    private TextView laterButton;
    private TextView rateButton;
    private OnRateListener listener;

    public RateUsDialog2(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public RateUsDialog2 setListener(OnRateListener onRateListener) {
        this.listener = onRateListener;
        return this;
    }

    @Override
    public void dismiss() {
        superDismiss();
        ActivityHelper.onDialogDismissed(activity);
    }

    @Override
    public View onCreateView() {
        // The layout is inflated with the application context rather than the activity.
        View view = View.inflate(MyApplication.appContext, R.layout.dialog_rateus, null);
        contentView = view.findViewById(R.id.content);
        laterButton = view.findViewById(R.id.btn_later);
        rateButton = view.findViewById(R.id.btn_rate_us);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        setCanceledOnTouchOutside(false);
        // The img tags point at emoji asset paths, and HtmlTextHelper renders them inside the
        // TextView.
        HtmlTextHelper.setText("Your rating will make us more\n motivative <img src= emoji/emoji_1.png > .Come and talk to us <img src= emoji/emoji_2.png > .", contentView);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires before the market call, whether or not that call later
                // succeeds.
                if (listener != null) {
                    listener.onRate();
                }
                // If any step throws, the later steps are skipped, so the preference and the
                // events may be left unrecorded. The dialog is still dismissed after the catch.
                try {
                    new LorneZo(activity).openMarket(activity.getPackageName());
                    PreferenceHelper.putBoolean("has_rate_five", true);
                    AnalyticsTracker.logEvent("新评星页面_rate");
                    AnalyticsTracker.logEvent("非激励评星2_去评分");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the event is logged here; the listener is not called on this path.
                AnalyticsTracker.logEvent("新评星页面_dislike");
                dismiss();
            }
        });
    }

    public interface OnRateListener {

        void onRate();

    }

}
