/*
 * Shows a purchase screen where the user picks one of three VIP plans (monthly, yearly or
 * one-time) and buys it through BillingUtil, and lists other goods from GoodsCatalog in a
 * RecyclerView. onCreate binds the views, then setupViews fills in saved prices and preselects a
 * plan, and only after that does it register with EventBus; onDestroy unregisters. The chosen plan
 * is kept only as the selected state of the three plan buttons, and onClick reads that state to
 * pick the SKU to buy. During the holiday period, non-VIP users see a gift view that opens a promo
 * offering a holiday one-time SKU. A VipStateChangeEvent refreshes the list, logs the purchase,
 * closes any open holiday UI and swaps in the pro banner.
 */
package com.garviria.animatedstory.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.StoreGoodsAdapter;
import com.garviria.animatedstory.bean.StoreThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.event.StoreThumbnailDownloadEvent;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.billing.XmasManager;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.billing.BillingUtil;
import com.garviria.animatedstory.util.billing.Goods;
import com.garviria.animatedstory.util.billing.GoodsCatalog;
import com.garviria.animatedstory.xmas.ChristmasGiftView;
import com.garviria.animatedstory.xmas.XmasDiscountView;
import com.garviria.animatedstory.xmas.XmasPromoDialog;
import com.garviria.animatedstory.xmas.XmasSimpleDialog;
import com.person.hgylib.util.ViewPointMapper;
import com.strange.androidlib.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for every bound button, so onClick dispatches on the clicked view's
 * id.
 */
public class StoreActivity extends BaseBillingActivity implements View.OnClickListener {

    @BindView(R.id.rl_main)
    RelativeLayout rlMain;
    @BindView(R.id.bt_back)
    ImageView btBack;
    @BindView(R.id.btn_learn_more)
    TextView btnLearnMore;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_monthly)
    LinearLayout btnMonth;
    @BindView(R.id.btn_yearly)
    RelativeLayout btnYear;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;
    @BindView(R.id.tv_month_pro)
    TextView tvMonthPro;
    @BindView(R.id.tv_year_pro)
    TextView tvYearPro;
    @BindView(R.id.btn_forever)
    RelativeLayout btnForever;
    @BindView(R.id.tv_hottset)
    TextView tvHottset;
    @BindView(R.id.tv_forever_pro)
    TextView tvForeverPro;
    @BindView(R.id.rl_mostory_pro)
    RelativeLayout rlMostoryPro;
    @BindView(R.id.rl_pro)
    RelativeLayout rlPro;
    @BindView(R.id.christmas_gift)
    ChristmasGiftView christmasGift;

    /**
     * Catalog goods minus the excluded entries; built once by setupGoodsList and handed to the
     * adapter.
     */
    private List<Goods> goodsList;
    private StoreGoodsAdapter goodsAdapter;
    /**
     * Created on the first showChristmasDialog call and reused afterwards, so its offset and
     * height are measured only once.
     */
    XmasPromoDialog christmasDiscountDialog;
    /**
     * Non-null only while the discount overlay is attached; onKeyDown and onReloadUi check it to
     * decide whether to collapse the overlay.
     */
    private XmasDiscountView discountView;
    /**
     * Created on first use by getPurchaseSuccessDialog.
     */
    private XmasSimpleDialog purchaseSuccessDialog;

    /**
     * Clears the selection on all three plan buttons and their direct children, and hides both
     * badges, so each select*Plan call can then mark exactly one plan.
     */
    private void resetButtonStates() {
        btnMonth.setSelected(false);
        btnYear.setSelected(false);
        btnForever.setSelected(false);
        tvDiscount.setVisibility(View.GONE);
        tvHottset.setVisibility(View.GONE);

        for (int i = 0; i < btnMonth.getChildCount(); i++) {
            btnMonth.getChildAt(i).setSelected(false);
        }
        for (int i = 0; i < btnYear.getChildCount(); i++) {
            btnYear.getChildAt(i).setSelected(false);
        }
        for (int i = 0; i < btnForever.getChildCount(); i++) {
            btnForever.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Builds the success dialog on the first call and returns the same instance on later calls.
     */
    private XmasSimpleDialog getPurchaseSuccessDialog() {
        if (purchaseSuccessDialog == null) {
            purchaseSuccessDialog = new XmasSimpleDialog(this);
            purchaseSuccessDialog.setDismissCallback(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
        return purchaseSuccessDialog;
    }

    /**
     * Starts a one-time (non-subscription) purchase. Any exception from BillingUtil is caught and
     * shown as a long toast with the connection-failure message instead of being thrown.
     * onReloadUi reacts when a VipStateChangeEvent names the purchased SKU.
     */
    private void launchOneTimePurchase(String goodsId) {
        try {
            BillingUtil.purchaseInApp(this, goodsId);
        } catch (Exception e) {
            ToastUtil.showLongToast(MyApplication.appContext.getResources().getString(R.string.unconnectToGooglePlay));
        }
    }

    /**
     * Same as launchOneTimePurchase, but starts a subscription flow.
     */
    private void launchSubscription(String goodsId) {
        try {
            BillingUtil.subscribe(this, goodsId);
        } catch (Exception e) {
            ToastUtil.showLongToast(MyApplication.appContext.getResources().getString(R.string.unconnectToGooglePlay));
        }
    }

    //商店列表
    private void setupGoodsList() {
        goodsList = new ArrayList<>();
        // Exclusion compares by reference against findGoods results, so an entry is skipped only
        // if findGoods returns the same instance that the map holds. List order follows the
        // iteration order of GoodsCatalog.goods.values().
        for (Goods goods : GoodsCatalog.goods.values()) {
            if (goods == GoodsCatalog.findGoods("Filters") || goods == GoodsCatalog.findGoods("TextAnimation")
                    || goods == GoodsCatalog.findGoods("Vip Forever") || goods == GoodsCatalog.findGoods("Vip Forever Half Price")) {
                continue;
            }
            goodsList.add(goods);
        }
        goodsAdapter = new StoreGoodsAdapter(this, goodsList);
        recyclerView.setAdapter(goodsAdapter);

        // Vertical scrolling is turned off and the view is made unfocusable, so the list takes
        // neither scroll gestures nor focus itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
    }

    private void setupViews() {
        btBack.setOnClickListener(this);
        btnLearnMore.setOnClickListener(this);
        btnMonth.setOnClickListener(this);
        btnYear.setOnClickListener(this);
        btnForever.setOnClickListener(this);
        setupGoodsList();
        // Each price is read from preferences keyed by its SKU and falls back to the string
        // resource when no price has been stored.
        tvMonthPro.setText("Monthly Pro: " + PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.monthly20210705", getString(R.string.price_month)));
        tvYearPro.setText("Yearly Pro: " + PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.yearly20210705", getString(R.string.price_year)));
        tvForeverPro.setText("Vip Forever: " + PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.onetime20210705", getString(R.string.price_vip)));

        // Preselects the forever plan during the holiday period and the yearly plan otherwise;
        // this also sets the action button's label.
        if (XmasManager.getInstance().isInXmasPeriod()) {
            selectForeverPlan();
        } else {
            selectYearlyPlan();
        }

        // For VIP users the pro banner replaces the upsell block, and its height becomes one third
        // of the screen width minus 15dp on each side. For example, a 1080px screen at 3x density
        // gives (1080 - 45*2) * 0.3333, which is about 330px.
        if (VipManager.getInstance().isVip()) {
            rlPro.setVisibility(View.VISIBLE);
            rlMostoryPro.setVisibility(View.GONE);
            float proHeight = (AppContextHolder.getScreenWidth() - AppContextHolder.dpToPx(15.0F) * 2) * 0.33333334F;
            rlPro.getLayoutParams().height = (int) proHeight;
        }

        //圣诞
        if (XmasManager.getInstance().isInXmasPeriod() && !VipManager.getInstance().isVip()) {
            // The gift animation is started only here; onReloadUi toggles visibility without
            // calling start.
            christmasGift.setVisibility(View.VISIBLE);
            christmasGift.start();
            christmasGift.setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the gift's space in the layout.
            christmasGift.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Adds a full-size discount overlay to rlMain. It expands from the gift's center and is capped
     * at rlMain's height, so both views must already be laid out; before layout their sizes read
     * as zero.
     */
    private void showDiscountView() {
        discountView = new XmasDiscountView(this);
        // The center is computed in the gift's own coordinates and then mapped into rlMain's
        // coordinates in place.
        PointF offset = new PointF(christmasGift.getWidth() / 2.0f, christmasGift.getHeight() / 2.0f);
        ViewPointMapper.mapPointBetweenViews(offset, christmasGift, rlMain);
        discountView.setStartPosition(offset.x, offset.y);
        discountView.setMaxHeight(rlMain.getHeight());
        discountView.setCallBack(new XmasDiscountView.DiscountListener() {
            @Override
            public void onPurchase(int type) {
                // Purchase type 0, 1 and 2 map to monthly, yearly and the holiday one-time SKU;
                // any other value does nothing.
                if (type == 0) {
                    launchSubscription("com.garviria.animatedstorymaker.monthly20210705");
                } else if (type == 1) {
                    launchSubscription("com.garviria.animatedstorymaker.yearly20210705");
                } else if (type == 2) {
                    launchOneTimePurchase("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale");
                }
            }

            @Override
            public void onDismiss() {
                // The parent check means only the first dismiss detaches and nulls the view.
                // Clearing the field gives the back key its normal behavior again.
                if (discountView != null && discountView.getParent() instanceof ViewGroup) {
                    discountView.release();
                    ((ViewGroup) discountView.getParent()).removeView(discountView);
                    discountView = null;
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlMain.addView(discountView, params);
        discountView.expand();
    }

    private void selectForeverPlan() {
        resetButtonStates();
        btnForever.setSelected(true);
        for (int i = 0; i < btnForever.getChildCount(); i++) {
            btnForever.getChildAt(i).setSelected(true);
        }
        // Only the forever plan shows the hottest badge and the one-time purchase label.
        tvHottset.setVisibility(View.VISIBLE);
        btnLearnMore.setText("One Time Purchase");
    }

    private void selectMonthlyPlan() {
        resetButtonStates();
        btnMonth.setSelected(true);
        for (int i = 0; i < btnMonth.getChildCount(); i++) {
            btnMonth.getChildAt(i).setSelected(true);
        }
        btnLearnMore.setText("Subcribe");
    }

    private void selectYearlyPlan() {
        resetButtonStates();
        btnYear.setSelected(true);
        for (int i = 0; i < btnYear.getChildCount(); i++) {
            btnYear.getChildAt(i).setSelected(true);
        }
        // The badge shows VipManager's yearly saving percent on two lines; for example, 40 becomes
        // "40%" over "OFF".
        tvDiscount.setText(VipManager.getInstance().getYearlySavingPercent(this) + "%\nOFF");
        tvDiscount.setVisibility(View.VISIBLE);
        btnLearnMore.setText("Subcribe");
    }

    private void showChristmasDialog() {
        // The offset and maximum height are captured only when the dialog is first created, so
        // later layout changes do not update them. Tapping the promo buys the holiday one-time
        // SKU.
        if (christmasDiscountDialog == null) {
            christmasDiscountDialog = new XmasPromoDialog(this);
            PointF offset = new PointF(christmasGift.getWidth() / 2.0f, christmasGift.getHeight() / 2.0f);
            ViewPointMapper.mapPointBetweenViews(offset, christmasGift, rlMain);
            christmasDiscountDialog.setPromoOffset(offset.x, offset.y);
            christmasDiscountDialog.setPromoMaxHeight(rlMain.getHeight());
            christmasDiscountDialog.setPromoClickListener(() -> {
                launchOneTimePurchase("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale");
            });
        }
        christmasDiscountDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            // Buys whichever plan is selected, checking monthly, then yearly, then forever. If
            // none is selected, the tap does nothing.
            case R.id.btn_learn_more:
                if (btnMonth.isSelected()) {
                    launchSubscription("com.garviria.animatedstorymaker.monthly20210705");
                } else if (btnYear.isSelected()) {
                    launchSubscription("com.garviria.animatedstorymaker.yearly20210705");
                } else if (btnForever.isSelected()) {
                    launchOneTimePurchase("com.garviria.animatedstorymaker.onetime20210705");
                }
                break;
            // Plan buttons work in two steps: the first tap selects the plan, and a second tap on
            // an already selected plan buys it.
            case R.id.btn_monthly:
                if (btnMonth.isSelected()) {
                    launchSubscription("com.garviria.animatedstorymaker.monthly20210705");
                } else {
                    selectMonthlyPlan();
                }
                break;
            case R.id.btn_yearly:
                if (btnYear.isSelected()) {
                    launchSubscription("com.garviria.animatedstorymaker.yearly20210705");
                } else {
                    selectYearlyPlan();
                }
                break;
            case R.id.btn_forever:
                if (btnForever.isSelected()) {
                    launchOneTimePurchase("com.garviria.animatedstorymaker.onetime20210705");
                } else {
                    selectForeverPlan();
                }
                break;
            case R.id.christmas_gift:
                // The analytics event is logged before the dialog opens.
                AnalyticsTracker.logEvent("双旦_点击圣诞树按钮_商店页");
                showChristmasDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Binding must happen before setupViews, which uses every bound field.
        unbinder = ButterKnife.bind(this);
        setupViews();

        AnalyticsTracker.logCompositeEvent("商店页购买", "进入", "进入");

        // Registration comes after setupViews, so no event can reach the handlers before the
        // adapter and views exist.
        EventBus.getDefault().register(this);
        AnalyticsTracker.logEvent("商店页_弹出");
        //圣诞活动弹窗
        if (XmasManager.getInstance().isInXmasPeriod() && !VipManager.getInstance().isVip()) {
            // Shows the holiday dialog automatically only when the stored flag is not set. The
            // call is posted to the gift view so it runs later on the UI thread, after the view
            // tree has had a layout pass and showChristmasDialog can measure non-zero sizes.
            if (!KvStore.getInstance().getBool(KvStore.hasShowXmasDiscountDialog)) {
                christmasGift.post(() -> {
                    // The activity may be destroyed before the posted task runs, and this check
                    // skips the dialog in that case.
                    if (isDestroyed()) {
                        return;
                    }
                    showChristmasDialog();
                });
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the discount overlay exists, back collapses it and consumes the key instead of
        // finishing. Once onDismiss clears discountView, back works as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (discountView != null) {
                discountView.collapse();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadStoreThumbnail(StoreThumbnailDownloadEvent event) {
        if (isDestroyed()) {
            return;
        }
        if (event != null
                && ((StoreThumbnailDownloadConfig) event.target).downloadState == DownloadState.SUCCESS) {
            if (goodsAdapter != null) {
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadUi(VipStateChangeEvent vipStateChangeEvent) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }

        // A null goodsName ends handling here: nothing is logged, and the holiday UI and banners
        // stay as they are.
        if (vipStateChangeEvent.goodsName == null) {
            return;
        }
        if ("com.garviria.animatedstorymaker.monthly20210705".equals(vipStateChangeEvent.goodsName)) {
            AnalyticsTracker.logCompositeEvent("商店页购买", "购买月订阅", "购买月订阅");
        } else if ("com.garviria.animatedstorymaker.yearly20210705".equals(vipStateChangeEvent.goodsName)) {
            AnalyticsTracker.logCompositeEvent("商店页购买", "购买年订阅", "购买年订阅");
        } else if ("com.garviria.animatedstorymaker.onetime20210705".equals(vipStateChangeEvent.goodsName)) {
            AnalyticsTracker.logCompositeEvent("商店页购买", "购买一次性", "购买一次性");
        } else {
            // Any other SKU is found by a linear scan of the catalog and logged with its title; an
            // unmatched SKU logs nothing.
            for (Goods goods : GoodsCatalog.goods.values()) {
                if (goods.sku.equals(vipStateChangeEvent.goodsName)) {
                    AnalyticsTracker.logCompositeEvent("商店页购买", "购买单项", goods.title);
                    break;
                }
            }
        }

        //双促节Dialog
        if ("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale".equalsIgnoreCase(vipStateChangeEvent.goodsName)) {
            if (christmasDiscountDialog != null && christmasDiscountDialog.isShowing()) {
                christmasDiscountDialog.dismiss();
                getPurchaseSuccessDialog().show();
            } else if (discountView != null) {
                discountView.collapse();
                getPurchaseSuccessDialog().show();
            }
        }

        // Applies the same banner layout as setupViews, using the current VIP state.
        if (VipManager.getInstance().isVip()) {
            rlPro.setVisibility(View.VISIBLE);
            rlMostoryPro.setVisibility(View.GONE);
            float proHeight = (AppContextHolder.getScreenWidth() - AppContextHolder.dpToPx(15.0F) * 2) * 0.33333334F;
            rlPro.getLayoutParams().height = (int) proHeight;
        }

        //圣诞
        if (XmasManager.getInstance().isInXmasPeriod() && !VipManager.getInstance().isVip()) {
            christmasGift.setVisibility(View.VISIBLE);
        } else {
            christmasGift.setVisibility(View.INVISIBLE);
        }


    }
}
