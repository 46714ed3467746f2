/*
 * Presents a holiday discount offer with three purchase choices, a running count-down and a
 * pulsing buy button, inside a panel that grows out of the top-left corner. The constructor
 * inflates and fills the layout, starts the count-down if XmasManager says one is active, and
 * builds the button pulse. The month, year and pro cards change selectedType and the card styling,
 * and the buy button hands selectedType to the DiscountListener. The back button collapses the
 * panel, which ends in onCollapsed, and that tells the listener the panel is dismissed. Two
 * open-ended CountDownTimers, one for the clock and one for the pulse, run until release or
 * stopBounce cancels them.
 */
package com.garviria.animatedstory.xmas;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.XmasManager;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.person.hgylib.util.DisplayUtils;

public class XmasDiscountView extends PackUpAnimView implements View.OnClickListener {
    private RelativeLayout monthLayout;
    private RelativeLayout yearLayout;
    private RelativeLayout proLayout;
    private RelativeLayout monthButton;
    private RelativeLayout yearButton;
    private RelativeLayout proButton;
    private TextView monthPrice;
    private TextView yearPrice;
    private TextView proPrice;
    private TextView proOriginalPrice;
    private RelativeLayout getItButton;
    private ImageView proBgView;
    /**
     * Receives purchase and dismiss events; it may be null, and each call site checks for that.
     */
    private DiscountListener listener;
    private CountDownTimer countDownTimer;

    /**
     * These values are what onPurchase receives.
     */
    public static final int TYPE_MONTH = 0;
    public static final int TYPE_YEAR = 1;
    public static final int TYPE_PRO = 2;
    private int selectedType;
    private TextView timeMessage;
    private ImageView topBanner;
    private ImageView backButton;
    private ImageView titleImage;
    private LinearLayout countDownLayout;
    private TextView dayText;
    private TextView hourText;
    private TextView minsText;
    private TextView secsText;
    private RelativeLayout dayLayout;
    private View divider;
    private RelativeLayout proGetItMessage;
    protected TextView subscribeMessage;
    /**
     * Created with the object, so startBounce, which runs from setupViews before initAnimator,
     * never sees it null. It only gets its animations in initAnimator.
     */
    private final AnimatorSet bounceAnimator = new AnimatorSet();
    private CountDownTimer bounceTimer;
    private long lastBounceTimeMillis;

    public interface DiscountListener {
        void onPurchase(int type);

        void onDismiss();
    }

    /**
     * Start point (0, 0) makes expand and collapse use the top-left corner. Order matters here:
     * setupViews inflates the layout before setupCountDown and initAnimator use the views it
     * found.
     */
    public XmasDiscountView(Context context) {
        super(context, 0, 0);
        setupViews();
        setupCountDown();
        initAnimator();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_xmas_discount, this);
        topBanner = findViewById(R.id.top_banner);
        backButton = findViewById(R.id.iv_back);
        titleImage = findViewById(R.id.iv_title);
        monthLayout = findViewById(R.id.rl_month);
        yearLayout = findViewById(R.id.rl_year);
        proLayout = findViewById(R.id.rl_pro);
        monthButton = findViewById(R.id.rl_month_btn);
        yearButton = findViewById(R.id.rl_year_btn);
        proButton = findViewById(R.id.rl_pro_btn);
        monthPrice = findViewById(R.id.tv_month_price);
        yearPrice = findViewById(R.id.tv_year_price);
        proPrice = findViewById(R.id.tv_pro_price);
        proOriginalPrice = findViewById(R.id.tv_pro_ori_price);
        getItButton = findViewById(R.id.rl_btn_get_it);
        proBgView = findViewById(R.id.iv_pro_bg_view);
        timeMessage = findViewById(R.id.tv_time_message);
        countDownLayout = findViewById(R.id.ll_count_down);
        dayLayout = findViewById(R.id.rl_display_day);
        dayText = findViewById(R.id.tv_display_day);
        hourText = findViewById(R.id.tv_display_hour);
        minsText = findViewById(R.id.tv_display_mins);
        secsText = findViewById(R.id.tv_display_secs);
        divider = findViewById(R.id.view_line);
        proGetItMessage = findViewById(R.id.rl_pro_get_it_message);
        subscribeMessage = findViewById(R.id.tv_subscribe_message);

        backButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
        proButton.setOnClickListener(this);
        getItButton.setOnClickListener(this);
    }

    private void initAnimator(){
        // One 250 ms pulse up to 106% size and back, played on both axes together.
        ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(getItButton, "scaleX", 1f, 1.06f, 1f);
        ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(getItButton, "scaleY", 1f, 1.06f, 1f);
        bounceAnimator.playTogether(imageScaleX, imageScaleY);
        bounceAnimator.setDuration(250L);
    }

    private void startCountDown(){
        // The null check keeps repeated calls from stacking timers; release clears the field
        // again.
        if(countDownTimer == null){
            countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateCountDownText();
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    private void startBounce() {
        if (bounceTimer != null) {
            bounceTimer.cancel();
            bounceTimer = null;
        }

        lastBounceTimeMillis = System.currentTimeMillis();
        // Checks the clock every millisecond and fires one pulse once 3000 ms have passed since
        // the last. That gives a pulse every three seconds, the first one three seconds after
        // selection.
        bounceTimer = new CountDownTimer(Long.MAX_VALUE, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastBounceTimeMillis >= 3000L) {
                    bounceAnimator.start();
                    lastBounceTimeMillis = currentTimeMillis;
                }
            }

            @Override
            public void onFinish() {
            }
        };
        bounceTimer.start();
    }

    private void setupCountDown() {
        if (!XmasManager.getInstance().isInCountDown()) {
            countDownLayout.setVisibility(INVISIBLE);
        } else {
            // Fills the fields once now so they are not blank before the first tick is delivered.
            updateCountDownText();
            startCountDown();
        }
    }

    private void setupViews(){
        initViews();
        // Prices come from values cached in preferences under each product key, falling back to
        // the bundled string resources when none is stored.
        monthPrice.setText(PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.monthly20210705", getContext().getString(R.string.price_month)));
        yearPrice.setText(PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.yearly20210705", getContext().getString(R.string.price_year)));
        proPrice.setText(PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale", getContext().getString(R.string.price_discount_vip)));
        proOriginalPrice.setText(PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.onetime20210705", getContext().getString(R.string.price_vip)));
        // A marquee only scrolls on a single-line TextView that is selected, so these calls
        // together make a long message scroll.
        timeMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        timeMessage.setSingleLine(true);
        timeMessage.setSelected(true);
        timeMessage.setFocusable(true);
        timeMessage.setFocusableInTouchMode(true);
        // Shared by the labels and prices so their colors can follow the view state that the
        // select methods change.
        ColorStateList textColorStateList = getContext().getResources().getColorStateList(R.color.selector_xmas_pro_text_color);
        ((TextView) findViewById(R.id.tv_month)).setTextColor(textColorStateList);
        ((TextView) findViewById(R.id.tv_year)).setTextColor(textColorStateList);
        ((TextView) findViewById(R.id.tv_pro)).setTextColor(textColorStateList);
        monthPrice.setTextColor(textColorStateList);
        yearPrice.setTextColor(textColorStateList);
        proPrice.setTextColor(textColorStateList);
        proOriginalPrice.setTextColor(textColorStateList);
        // Picks one of two title images depending on whether XmasManager reports the new-year part
        // of the season.
        if(XmasManager.getInstance().isInNewYearPeriod()){
            titleImage.setImageResource(R.drawable.xmas_pro_title1);
        } else {
            titleImage.setImageResource(R.drawable.xmas_pro_title2);
        }
        // The pro option starts selected, which also starts the button pulse.
        selectPro();
    }

    /**
     * Month and year share the unselected pro look: a 99 dp pro background, the muted divider, the
     * subscribe message shown and the pulse stopped.
     */
    private void selectMonth() {
        monthLayout.setSelected(true);
        yearLayout.setSelected(false);
        proLayout.setSelected(false);
        ViewGroup.LayoutParams layoutParams = proBgView.getLayoutParams();
        layoutParams.height = DisplayUtils.dpToPx(99f);
        proBgView.setLayoutParams(layoutParams);
        proBgView.setBackgroundResource(R.drawable.pro_sale_bg_disabled);
        divider.setBackgroundColor(Color.parseColor("#9E403A"));
        proGetItMessage.setVisibility(INVISIBLE);
        subscribeMessage.setVisibility(VISIBLE);
        stopBounce();
        selectedType = TYPE_MONTH;
    }

    private void selectPro() {
        monthLayout.setSelected(false);
        yearLayout.setSelected(false);
        proLayout.setSelected(true);
        ViewGroup.LayoutParams layoutParams = proBgView.getLayoutParams();
        // The selected pro card is drawn taller, 117 dp instead of 99 dp, with the get-it message
        // in place of the subscribe message.
        layoutParams.height = DisplayUtils.dpToPx(117f);
        proBgView.setLayoutParams(layoutParams);
        proBgView.setBackgroundResource(R.drawable.pro_sale_bg_selected1);
        divider.setBackgroundColor(Color.parseColor("#FFFFFF"));
        proGetItMessage.setVisibility(VISIBLE);
        subscribeMessage.setVisibility(INVISIBLE);
        startBounce();
        selectedType = TYPE_PRO;
    }

    private void selectYear() {
        monthLayout.setSelected(false);
        yearLayout.setSelected(true);
        proLayout.setSelected(false);
        ViewGroup.LayoutParams layoutParams = proBgView.getLayoutParams();
        layoutParams.height = DisplayUtils.dpToPx(99f);
        proBgView.setLayoutParams(layoutParams);
        proBgView.setBackgroundResource(R.drawable.pro_sale_bg_disabled);
        divider.setBackgroundColor(Color.parseColor("#9E403A"));
        proGetItMessage.setVisibility(INVISIBLE);
        subscribeMessage.setVisibility(VISIBLE);
        stopBounce();
        selectedType = TYPE_YEAR;
    }

    private void updateCountDownText() {
        long remainingDays = XmasManager.getInstance().getRemainingDays();
        long remainingHours = XmasManager.getInstance().getRemainingHours();
        long remainingMinutes = XmasManager.getInstance().getRemainingMinutes();
        long remainingSecond = XmasManager.getInstance().getRemainingSeconds();
        // The day block is dropped from the layout when no whole day remains and comes back once
        // days are positive.
        if (remainingDays <= 0) {
            dayLayout.setVisibility(GONE);
        } else {
            dayLayout.setVisibility(VISIBLE);
        }
        // Each value under 10 gets a leading zero: 7 becomes 07, while 12 stays 12.
        String daysString = remainingDays < 10 ? "0" + remainingDays : String.valueOf(remainingDays);
        String hoursString = remainingHours < 10 ? "0" + remainingHours : String.valueOf(remainingHours);
        String minutesString = remainingMinutes < 10 ? "0" + remainingMinutes : String.valueOf(remainingMinutes);
        String secondsString = remainingSecond < 10 ? "0" + remainingSecond : String.valueOf(remainingSecond);
        dayText.setText(daysString);
        hourText.setText(hoursString);
        minsText.setText(minutesString);
        secsText.setText(secondsString);
    }

    @Override
    protected void onCollapsed() {
        super.onCollapsed();
        // Reached after collapse finishes or is cancelled, and after hideInstantly, so the
        // listener hears of each way the panel goes away.
        if (listener != null) {
            listener.onDismiss();
        }
        // Clears the source that onExpanded recorded.
        XmasManager.getInstance().setFesSource("");
    }

    @Override
    protected void onExpanded() {
        super.onExpanded();
        // Logs the popup event and records this page's name as the source in XmasManager while the
        // panel is open.
        AnalyticsTracker.logEvent("双旦折扣内购页_弹出");
        XmasManager.getInstance().setFesSource("双旦折扣内购页");
    }

    /**
     * Both timers run for Long.MAX_VALUE, so the owner must call this when discarding the view to
     * stop their ticks.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopBounce();
    }

    public void stopBounce() {
        if (bounceTimer != null) {
            bounceTimer.cancel();
            bounceTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == monthButton) {
            selectMonth();
        }
        else if (view == yearButton) {
            selectYear();
        }
        else if (view == proButton) {
            selectPro();
        }
        else if (view == getItButton) {
            // Passes TYPE_MONTH, TYPE_YEAR or TYPE_PRO; it is TYPE_PRO unless another card was
            // picked.
            if (listener != null) listener.onPurchase(selectedType);
        }
        else if (view == backButton) {
            // Plays the panel's shrink animation; the listener learns of the dismissal through
            // onCollapsed.
            collapse();
        }
    }

    public void setCallBack(DiscountListener listener) {
        this.listener = listener;
    }
}
