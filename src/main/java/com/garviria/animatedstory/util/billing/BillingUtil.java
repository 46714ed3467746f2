/*
 * Keeps the app's purchase state in step with a Google Play billing wrapper through static methods
 * and static fields. initBilling runs on a background thread: it stores the context, initialises
 * BillingClientManager, fills the subscription and in-app product id lists and then registers a
 * listener, and once that listener hears onConnected it asks for owned purchases and caches each
 * product's price in preferences. Owned purchases flow into processPurchaseHistory, which
 * recomputes the isPurchase flag and the subTime expiry, marks catalog goods as purchased and
 * posts EventBus events. subscribe and purchaseInApp start a purchase and record the calling
 * activity, which the purchase handlers later read to pick analytics event names. Completed
 * purchases arrive at handleInAppPurchase, which marks goods, writes preferences, logs analytics
 * and posts a VipStateChangeEvent.
 */
package com.garviria.animatedstory.util.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.analytics.AnalyticsTracker;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.NoStoryArtSubActivity;
import com.garviria.animatedstory.activity.RateUsActivity;
import com.garviria.animatedstory.activity.StoreActivity;
import com.garviria.animatedstory.activity.NoStoryArtSub2Activity;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.bean.event.VipStateQueryEvent;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.XmasManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.util.ModeManager;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.util.KvStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, so every caller shares one set of lists, flags and the last purchasing
 * activity; nothing here resets that state apart from processPurchaseHistory rebuilding
 * purchasedGoods and the two preference values.
 */
public class BillingUtil {
    public static final String TAG = "BillingUtil";

    public static int requestCode = 888;
    /**
     * Written inside the background task started by initBilling, so it stays null until that task
     * runs; volatile makes the write visible to other threads that read it.
     */
    public static volatile Context appContext;
    /**
     * Handed to BillingClientManager.init together with the context when billing is initialised.
     */
    public static String publicKey = "YOUR_PLAY_LICENSE_PUBLIC_KEY";

    /**
     * The six subscription product ids are all public constants; processPurchaseHistory,
     * handleInAppPurchase and handlePurchaseSku each compare against all six, so a new
     * subscription id has to be added in each of those places and in initBilling's list.
     */
    public static final String MONTHLY_SUB_ID = "com.garviria.animatedstorymaker.monthly";
    public static final String YEARLY_SUB_ID = "com.garviria.animatedstorymaker.yearly";

    /**
     * Grouped with YEARLY_20210705_ONSALE_ID: owning either one gives a 369-day expiry instead of
     * 366 days, and buying either one logs a separate set of yearly events.
     */
    public static final String YEARLY_20210604_SUB_ID = "com.garviria.animatedstorymaker.yearly20210604";

    public static final String MONTHLY_20210705_SUB_ID = "com.garviria.animatedstorymaker.monthly20210705";
    public static final String YEARLY_20210705_SUB_ID = "com.garviria.animatedstorymaker.yearly20210705";
    public static final String YEARLY_20210705_ONSALE_ID = "com.garviria.animatedstorymaker.yearly20210705onsale";

    /**
     * Null until initBilling's background task creates it; onConnected passes it to
     * querySkuDetails for the "subs" type.
     */
    private static List<String> subIds;
    /**
     * Filled by initBilling and sent to querySkuDetails as "inapp"; an id left out of this list
     * gets no cached price, even though the purchase handlers may still recognise it.
     */
    private static List<String> inAppIds;
    /**
     * Rebuilt from scratch by processPurchaseHistory whenever the owned purchase map is non-empty;
     * it collects the PurchaseInfo for each catalog item found in that map.
     */
    private static List<PurchaseInfo> purchasedGoods = new ArrayList<>();

    /**
     * Turns true at the end of the first processPurchaseHistory call and is never set back to
     * false here, so readers can tell whether owned purchases have been loaded at least once.
     */
    public static volatile boolean purchaseReady = false;

    // Purchase
    public static final String IS_PURCHASE_KEY = "isPurchase";

    /**
     * The activity that most recently started a purchase; the handlers test it with instanceof to
     * choose analytics events, and it is recorded even when the purchase never starts.
     */
    private static Activity currentActivity;

    /**
     * Starts a subscription purchase for the given sku through BillingClientManager with the
     * "subs" type; the result comes back later through the listener registered in
     * setupBillingListener.
     */
    public static void subscribe(Activity activity, String sku) {
        // Recorded before the readiness check, so a failed attempt still replaces the activity
        // that later purchase analytics will look at.
        currentActivity = activity;
        // Check the connection to Google Play
        if (!BillingClientManager.getInstance().isReady()) {
            // Without a ready client the user only sees a long toast, and the method returns
            // without making a purchase or calling back.
            ToastUtil.showLongToast(activity.getResources().getString(R.string.unconnectToGooglePlay));
            return;
        }

        // The "subs" string is the Play Billing product type; handleInAppPurchase treats any type
        // other than "inapp" as a subscription.
        BillingClientManager.getInstance().purchase(activity, sku, "subs");
    }

    /**
     * Returns the shared list itself as a raw List, not a copy, so the adds in initBilling change
     * the same list that onConnected later queries; it is null before initBilling's task has run.
     */
    static List getSubIds() {
        return subIds;
    }

    /**
     * Despite the name it runs no query itself: it installs the billing listener, and the real
     * purchase query runs from that listener's onConnected callback.
     */
    static void queryPurchases() {
        setupBillingListener();
    }

    public static void ensureConnected() {
        BillingClientManager client = BillingClientManager.getInstance();


        if (client.isReady()) {

            return;
        }

    }

    /**
     * Rebuilds subscription and catalog ownership from a map of owned purchases keyed by sku. Both
     * preference values are cleared first and set again only for what the map still holds, so a
     * subscription missing from the map leaves isPurchase false and subTime 0. A null or empty map
     * skips the whole rebuild but still marks billing ready and posts both events.
     */
    private static void processPurchaseHistory(Map<String, PurchaseInfo> purchaseMap) {
        // This reset runs before the map is checked, so a lapsed subscription is turned off even
        // when nothing at all is owned.
        PreferenceHelper.putBoolean(IS_PURCHASE_KEY, false);
        PreferenceHelper.putLong("subTime", 0L);
        // purchasedGoods is only cleared inside this block, so with an empty or null map it keeps
        // whatever the previous call collected.
        if (purchaseMap != null && purchaseMap.size() > 0) {

            if (purchasedGoods == null) {
                purchasedGoods = new ArrayList<>();
            }
            // The list is cleared rather than replaced, so any code holding a reference to it sees
            // the new contents.
            purchasedGoods.clear();

            Goods g;
            PurchaseInfo pi;
            // Walks the catalog names rather than the purchase map, so an owned sku that matches
            // no catalog entry is not added to purchasedGoods.
            for (String name : GoodsCatalog.goods.keySet()) {
                g = GoodsCatalog.findGoods(name);
                // A name whose lookup returns null is skipped, so a catalog key with no entry
                // cannot stop the loop.
                if (g == null) {
                    continue;
                }

                // The usual match: the catalog item's own sku is in the owned map, so the item is
                // marked purchased and its PurchaseInfo is collected.
                if (purchaseMap.containsKey(g.sku)) {
                    g.purchased = true;
                    pi = purchaseMap.get(g.sku);
                    purchasedGoods.add(pi);
                } else if ("Vip Forever".equalsIgnoreCase(name) && purchaseMap.containsKey("com.garviria.animatedstorymaker.onetimepurchase")) {
                    // The "Vip Forever" entry is also marked purchased when the older one-time
                    // purchase sku is owned, even if that sku is not the one stored on the catalog
                    // item.
                    g.purchased = true;
                    pi = purchaseMap.get(g.sku);
                    purchasedGoods.add(pi);
                }
                else if ("Vip Forever Half Price".equalsIgnoreCase(name) && purchaseMap.containsKey("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale")) {
                    // Same idea for the half-price entry: owning the holiday-sale one-time sku
                    // marks "Vip Forever Half Price" as purchased.
                    g.purchased = true;
                    pi = purchaseMap.get(g.sku);
                    purchasedGoods.add(pi);
                }
            }
            // Owning any one of the six subscription ids is enough to set isPurchase to true;
            // in-app items never change that flag here.
            if (purchaseMap.containsKey(BillingUtil.MONTHLY_SUB_ID)||
                    purchaseMap.containsKey(BillingUtil.MONTHLY_20210705_SUB_ID)
                    ||purchaseMap.containsKey(BillingUtil.YEARLY_SUB_ID)
                    ||purchaseMap.containsKey(BillingUtil.YEARLY_20210705_SUB_ID)
                    ||purchaseMap.containsKey(BillingUtil.YEARLY_20210604_SUB_ID)
                    || purchaseMap.containsKey(BillingUtil.YEARLY_20210705_ONSALE_ID)) {
                PreferenceHelper.putBoolean(IS_PURCHASE_KEY, true);

                // The expiry is the purchase time plus a fixed length: 31 days is 31 * 24 *
                // 3600000 = 2,678,400,000 ms, 366 days is 31,622,400,000 ms and 369 days is
                // 31,881,600,000 ms. The trailing L keeps the product in long arithmetic; without
                // it the yearly values would overflow int.
                if (purchaseMap.containsKey(BillingUtil.MONTHLY_SUB_ID)) {
                    PreferenceHelper.putLong("subTime", purchaseMap.get(BillingUtil.MONTHLY_SUB_ID).getPurchaseTime() + 31 * 24 * 3600000L);
                } else if (purchaseMap.containsKey(BillingUtil.YEARLY_SUB_ID)) {
                    PreferenceHelper.putLong("subTime", purchaseMap.get(BillingUtil.YEARLY_SUB_ID).getPurchaseTime() + 366 * 24 * 3600000L);
                } else if (purchaseMap.containsKey(BillingUtil.YEARLY_20210604_SUB_ID)) {
                    PreferenceHelper.putLong("subTime", purchaseMap.get(BillingUtil.YEARLY_20210604_SUB_ID).getPurchaseTime() + 369 * 24 * 3600000L);
                }
                // This second chain runs after the first, so when the map holds both an older id
                // and one of the 20210705 ids, the 20210705 expiry overwrites the earlier one.
                // Example: owning both MONTHLY_SUB_ID and YEARLY_20210705_SUB_ID leaves subTime at
                // that yearly purchase time plus 366 days.
                if (purchaseMap.containsKey(BillingUtil.MONTHLY_20210705_SUB_ID)) {
                    PreferenceHelper.putLong("subTime", purchaseMap.get(BillingUtil.MONTHLY_20210705_SUB_ID).getPurchaseTime() + 31 * 24 * 3600000L);
                } else if (purchaseMap.containsKey(BillingUtil.YEARLY_20210705_SUB_ID)) {
                    PreferenceHelper.putLong("subTime", purchaseMap.get(BillingUtil.YEARLY_20210705_SUB_ID).getPurchaseTime() + 366 * 24 * 3600000L);
                } else if (purchaseMap.containsKey(BillingUtil.YEARLY_20210705_ONSALE_ID)) {
                    PreferenceHelper.putLong("subTime", purchaseMap.get(BillingUtil.YEARLY_20210705_ONSALE_ID).getPurchaseTime() + 369 * 24 * 3600000L);
                }
            }
        }
        // Set only after the preferences have been written, so anyone who checks this flag after
        // an event sees up-to-date values.
        purchaseReady = true;
        // A change event with an empty sku and false is posted, then a query event, on every call,
        // including when nothing is owned.
        EventBus.getDefault().post(new VipStateChangeEvent("", false));
        EventBus.getDefault().post(new VipStateQueryEvent());
    }

    private static void onPurchaseUpdate(String sku, String token, boolean acknowledged) {

    }

    /**
     * Handles one completed purchase reported by the billing listener. For "inapp" it maps the
     * first sku to a catalog entry, marks that entry purchased and logs the matching events; any
     * other type is treated as a subscription that sets isPurchase, sets subTime from the purchase
     * time and logs subscription events. Both branches post a VipStateChangeEvent carrying the sku
     * and true.
     */
    private static void handleInAppPurchase(PurchaseInfo info, String type) {
        // getBoolOrTrue defaults to true, so the first successful purchase logs one event whose
        // name includes the stored app-open count, and the flag is then set to false so this runs
        // only once.
        if (KvStore.getInstance().getBoolOrTrue("first_purchase_success")) {
            KvStore.getInstance().putBool("first_purchase_success", false);
            AnalyticsTracker.logEvent("第" + KvStore.getInstance().getInteger(KvStore.openAppTime, 0).intValue() + "次打开应用付费");
        }
        Goods g;
        // Stays -1 for a sku none of the cases name; the second switch then matches nothing and
        // retStr stays empty.
        int retIndex = -1;
        String retStr = "";
        // Only the exact "inapp" type takes this branch; null or any other string goes to the
        // subscription branch.
        if ("inapp".equals(type)) {
            // Set on every in-app purchase, including skus that match no case below.
            PreferenceHelper.putBoolean("first_purchase", true);
            //单买的收据
            String firstSku = info.getFirstSku();
            // Two steps: this switch turns the sku into an index, and the next one turns that
            // index into a catalog name. A new product needs a case in both switches. The sku must
            // not be null, because a switch on a null String throws NullPointerException.
            switch (firstSku) {
                case "com.garviria.animatedstorymaker.unlockpolaroidpro":
                    retIndex = 0;
                    break;
                case "com.garviria.animatedstorymaker.unlockdigital":
                    retIndex = 1;
                    break;
                case "com.garviria.animatedstorymaker.unlockelegant":
                    retIndex = 2;
                    break;
                case "com.garviria.animatedstorymaker.unlockpaper":
                    retIndex = 3;
                    break;
                case "com.garviria.animatedstorymaker.unlockphotography":
                    retIndex = 4;
                    break;
                case "com.garviria.animatedstorymaker.unlockshop":
                    retIndex = 5;
                    break;
                case "com.garviria.animatedstorymaker.unlockflora":
                    retIndex = 6;
                    break;
                case "com.garviria.animatedstorymaker.unlockshadow":
                    retIndex = 7;
                    break;
                case "com.garviria.animatedstorymaker.unlockfashion":
                    retIndex = 8;
                    break;
                case "com.garviria.animatedstorymaker.unlockcinema":
                    retIndex = 9;
                    break;
                case "com.garviria.animatedstorymaker.unlocklifestyle":
                    retIndex = 10;
                    break;
                case "com.garviria.animatedstorymaker.marketinganimation":
                    retIndex = 11;
                    break;
                case "com.garviria.animatedstorymaker.unlockbrush":
                    retIndex = 12;
                    break;
                case "com.garviria.animatedstorymaker.unlockxmastemplates":
                    retIndex = 13;
                    break;
                case "com.garviria.animatedstorymaker.unlockxmas2animation":
                    retIndex = 14;
                    break;
                case "com.garviria.animatedstorymaker.unlocknewyear2animation":
                    retIndex = 15;
                    break;
                case "com.garviria.animatedstorymaker.unlockproduct":
                    retIndex = 16;
                    break;
                case "com.garviria.animatedstorymaker.unlockpromo":
                    retIndex = 17;
                    break;
                case "com.garviria.animatedstorymaker.unlockmarketing2":
                    retIndex = 18;
                    break;
                case "com.garviria.animatedstorymaker.unlock2020templates":
                    retIndex = 19;
                    break;
                case "com.garviria.animatedstorymaker.unlocklovetemplates":
                    retIndex = 20;
                    break;
                case "com.garviria.animatedstorymaker.unlockindonesiaprotemplates":
                    retIndex = 21;
                    break;
                case "com.garviria.animatedstorymaker.unlockstopanimation":
                    retIndex = 22;
                    break;
                case "com.garviria.animatedstorymaker.unlockcameraanimation":
                    retIndex = 23;
                    break;
                case "com.garviria.animatedstorymaker.unlocksliceanimation":
                    retIndex = 24;
                    break;
                case "com.garviria.animatedstorymaker.unlockblackfridayanimation":
                    retIndex = 25;
                    break;
                case "com.garviria.animatedstorymaker.unlockfilters":
                    retIndex = 26;
                    break;
                case "com.garviria.animatedstorymaker.unlocktextanimation":
                    retIndex = 27;
                    break;
                case "com.garviria.animatedstorymaker.unlockbeforeafteranimation":
                    retIndex = 28;
                    break;
                case "com.garviria.animatedstorymaker.unlockfathersdayanimation":
                    retIndex = 29;
                    break;
                case "com.garviria.animatedstorymaker.unlockmothersdayanimation":
                    retIndex = 30;
                    break;
                case "com.garviria.animatedstorymaker.unlockfood":
                    retIndex = 31;
                    break;
                case "com.garviria.animatedstorymaker.unlockhalloween":
                    retIndex = 32;
                    break;
                case "com.garviria.animatedstorymaker.unlockthanksgiving":
                    retIndex = 33;
                    break;
                case "com.garviria.animatedstorymaker.unlockblackfriday2":
                    retIndex = 34;
                    break;
                case "com.garviria.animatedstorymaker.unlockxmassale":
                    retIndex = 35;
                    break;
                case "com.garviria.animatedstorymaker.unlockxmas4":
                    retIndex = 36;
                    break;
                case "com.garviria.animatedstorymaker.unlocknewyear3":
                    retIndex = 37;
                    break;
                case "com.garviria.animatedstorymaker.unlocknewyearsale":
                    retIndex = 38;
                    break;
                case "com.garviria.animatedstorymaker.unlockvalentinesale":
                    retIndex = 39;
                    break;
                case "com.garviria.animatedstorymaker.onetime20210705":
                    retIndex = 40;
                    break;
                case "com.garviria.animatedstorymaker.onetimepurchase":
                    retIndex = 41;
                    break;
                case "com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale":
                    retIndex = 42;
                    break;
            }
            // Each case looks up the catalog entry by display name, marks it purchased and keeps
            // the name in retStr for the analytics labels that follow.
            switch (retIndex) {
                case 0:
                    // The lookup result is dereferenced without a null check, so every name used
                    // in this switch has to exist in GoodsCatalog.
                    g = GoodsCatalog.findGoods("Polaroid Pro");
                    g.purchased = true;
                    retStr = "Polaroid Pro";
                    break;
                case 1:
                    g = GoodsCatalog.findGoods("Technology");
                    g.purchased = true;
                    retStr = "Technology";
                    break;
                case 2:
                    g = GoodsCatalog.findGoods("Elegant");
                    g.purchased = true;
                    retStr = "Elegant";
                    break;
                case 3:
                    g = GoodsCatalog.findGoods("Paper");
                    g.purchased = true;
                    retStr = "Paper";
                    break;
                case 4:
                    g = GoodsCatalog.findGoods("Photography");
                    g.purchased = true;
                    retStr = "Photography";
                    break;
                case 5:
                    g = GoodsCatalog.findGoods("Shop");
                    g.purchased = true;
                    retStr = "Shop";
                    break;
                case 6:
                    g = GoodsCatalog.findGoods("Flora");
                    g.purchased = true;
                    retStr = "Flora";
                    break;
                case 7:
                    g = GoodsCatalog.findGoods("Shadow");
                    g.purchased = true;
                    retStr = "Shadow";
                    break;
                case 8:
                    g = GoodsCatalog.findGoods("Fashion");
                    g.purchased = true;
                    retStr = "Fashion";
                    break;
                case 9:
                    g = GoodsCatalog.findGoods("Cinema");
                    g.purchased = true;
                    retStr = "Cinema";
                    break;
                case 10:
                    g = GoodsCatalog.findGoods("Lifestyle");
                    g.purchased = true;
                    retStr = "Lifestyle";
                    break;
                case 11:
                    g = GoodsCatalog.findGoods("Marketing");
                    g.purchased = true;
                    retStr = "Marketing";
                    break;
                case 12:
                    g = GoodsCatalog.findGoods("Brush");
                    g.purchased = true;
                    retStr = "Brush";
                    break;
                case 13:
                    g = GoodsCatalog.findGoods("Xmas");
                    g.purchased = true;
                    retStr = "Xmas";
                    break;
                case 14:
                    g = GoodsCatalog.findGoods("Xmas 2");
                    g.purchased = true;
                    retStr = "Xmas 2";
                    break;
                case 15:
                    g = GoodsCatalog.findGoods("New Year 2");
                    g.purchased = true;
                    retStr = "New Year 2";
                    break;
                case 16:
                    g = GoodsCatalog.findGoods("Product");
                    g.purchased = true;
                    retStr = "Product";
                    break;
                case 17:
                    g = GoodsCatalog.findGoods("Promo");
                    g.purchased = true;
                    retStr = "Promo";
                    break;
                case 18:
                    g = GoodsCatalog.findGoods("Marketing 2");
                    g.purchased = true;
                    retStr = "Marketing 2";
                    break;
                case 19:
                    g = GoodsCatalog.findGoods("New Year");
                    g.purchased = true;
                    retStr = "New Year";
                    break;
                case 20:
                    g = GoodsCatalog.findGoods("Love");
                    g.purchased = true;
                    retStr = "Love";
                    break;
                case 21:
                    g = GoodsCatalog.findGoods("Indonesia");
                    g.purchased = true;
                    retStr = "Indonesia";
                    break;
                case 22:
                    g = GoodsCatalog.findGoods("Stop");
                    g.purchased = true;
                    retStr = "Stop";
                    break;
                case 23:
                    g = GoodsCatalog.findGoods("Camera");
                    g.purchased = true;
                    retStr = "Camera";
                    break;
                case 24:
                    g = GoodsCatalog.findGoods("Slice");
                    g.purchased = true;
                    retStr = "Slice";
                    break;
                case 25:
                    g = GoodsCatalog.findGoods("Black Friday");
                    g.purchased = true;
                    retStr = "Black Friday";
                    break;
                case 26:
                    g = GoodsCatalog.findGoods("Filters");
                    g.purchased = true;
                    retStr = "Filters";
                    break;
                case 27:
                    g = GoodsCatalog.findGoods("TextAnimation");
                    g.purchased = true;
                    retStr = "TextAnimation";
                    break;
                case 28:
                    g = GoodsCatalog.findGoods("Before & After");
                    g.purchased = true;
                    retStr = "Before & After";
                    break;
                case 29:
                    g = GoodsCatalog.findGoods("Father's Day");
                    g.purchased = true;
                    retStr = "Father's Day";
                    break;
                case 30:
                    g = GoodsCatalog.findGoods("Mother's Day");
                    g.purchased = true;
                    retStr = "Mother's Day";
                    break;
                case 31:
                    g = GoodsCatalog.findGoods("Food");
                    g.purchased = true;
                    retStr = "Food";
                    break;
                case 32:
                    g = GoodsCatalog.findGoods("Halloween");
                    g.purchased = true;
                    retStr = "Halloween";
                    break;
                case 33:
                    g = GoodsCatalog.findGoods("Thanksgiving");
                    g.purchased = true;
                    retStr = "Thanksgiving";
                    break;
                case 34:
                    g = GoodsCatalog.findGoods("Black Friday 2");
                    g.purchased = true;
                    retStr = "Black Friday 2";
                    break;
                case 35:
                    g = GoodsCatalog.findGoods("Xmas Sale");
                    g.purchased = true;
                    retStr = "Xmas Sale";
                    break;
                case 36:
                    g = GoodsCatalog.findGoods("Xmas 4");
                    g.purchased = true;
                    retStr = "Xmas 4";
                    break;
                case 37:
                    g = GoodsCatalog.findGoods("New Year 3");
                    g.purchased = true;
                    retStr = "New Year 3";
                    break;
                case 38:
                    g = GoodsCatalog.findGoods("New Year Sale");
                    g.purchased = true;
                    retStr = "New Year Sale";
                    break;
                case 39:
                    g = GoodsCatalog.findGoods("Valentine's Day Sale");
                    g.purchased = true;
                    retStr = "Valentine's Day Sale";
                    break;
                case 40:
                case 41:
                    g = GoodsCatalog.findGoods("Vip Forever");
                    g.purchased = true;
                case 42:
                    g = GoodsCatalog.findGoods("Vip Forever Half Price");
                    g.purchased = true;
                    retStr = "Vip Forever Half Price";
                    break;
            }

            // These two composite events are logged even when retStr is empty, so an unrecognised
            // sku produces events with an empty label.
            AnalyticsTracker.logCompositeEvent("新内购页面", "内购弹窗购买", retStr);
            AnalyticsTracker.logCompositeEvent("新_内购页面", "购买", retStr);
            //gp安卓统计
            if(!TextUtils.isEmpty(retStr)) {
                // The mode-specific event is logged only for a known sku, and only when the mode
                // equals PERSONAL or BUSINESS ignoring case; calling equalsIgnoreCase on the
                // constant returns false instead of throwing when getMode is null.
                if(ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())){
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_" + retStr +"_personal");
                } else if(ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_" + retStr +"business");
                }
            }
            //订阅统计
            if (currentActivity instanceof NoStoryArtSub2Activity) {
                // The page is chosen by currentActivity's type; instanceof is false when it is
                // null, so no page event is logged then. Inside this page the prefix depends on
                // fromStoryArt.
                AnalyticsTracker.logCompositeEvent("订阅页面2", "购买", retStr);
                if (FeatureConfig.getInstance().fromStoryArt) {
                    AnalyticsTracker.logEvent("s_订阅页面2_购买_" + retStr);
                }
                else{
                    AnalyticsTracker.logEvent("m_订阅页面2_购买_" + retStr);
                }

            } else if (currentActivity instanceof NoStoryArtSubActivity) {
                AnalyticsTracker.logCompositeEvent("订阅页面3", "购买", retStr);
            }


            // Either of the two one-time ids logs a shared one-time label alongside the per-item
            // events above.
            if ("com.garviria.animatedstorymaker.onetime20210705".equals(info.getFirstSku())||"com.garviria.animatedstorymaker.onetimepurchase".equals(info.getFirstSku())) {
                AnalyticsTracker.logCompositeEvent("新_内购页面", "购买", "一次性");




                // On the store page the one-time event fires only when StoryArt linkage is off or
                // StoryArt is not installed, and also fromStoryArt is false; every other
                // combination logs nothing here.
                if (currentActivity instanceof StoreActivity) {
                    if (!ConfigManager.getInstance().linkageStoryArt || !FeatureConfig.getInstance().isStoryArtInstalled()) {
                        if (!FeatureConfig.getInstance().fromStoryArt) {
                            AnalyticsTracker.logEvent("商店页_无storyart_购买_一次性");
                        }
                    }
                }
                if(ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())){
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_一次性_personal");
                } else if(ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_一次性_business");
                }

            }else if("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale".equalsIgnoreCase(info.getFirstSku())){
                // The holiday-sale one-time sku gets its own total event, and a second event named
                // after the festival source when that source is set.
                AnalyticsTracker.logEvent("双旦促销一次性总内购");
                // TextUtils.isEmpty is true for both null and "", so no event whose name starts
                // with "null" can be produced.
                if (!TextUtils.isEmpty(XmasManager.getInstance().getFesSource())) {
                    AnalyticsTracker.logEvent(XmasManager.getInstance().getFesSource() + "_折扣一次性");
                }
            }
            // Posted for every in-app type purchase, whether or not the sku matched a catalog
            // entry.
            EventBus.getDefault().post(new VipStateChangeEvent(info.getFirstSku(), true));
        } else {
            // Any type other than "inapp" counts as a subscription: isPurchase is set and the
            // change event is posted before the sku is checked, so an unknown subscription sku
            // still turns the flag on without setting subTime.
            PreferenceHelper.putBoolean(IS_PURCHASE_KEY, true);
            EventBus.getDefault().post(new VipStateChangeEvent(info.getFirstSku(), true));
            //订阅统计
            if (MONTHLY_SUB_ID.equals(info.getFirstSku())||MONTHLY_20210705_SUB_ID.equals(info.getFirstSku())) {
                // The expiry is counted from the purchase time carried in the PurchaseInfo, not
                // from the current time. Example: a purchase at time T gives subTime = T +
                // 2,678,400,000 ms.
                PreferenceHelper.putLong("subTime", info.getPurchaseTime() + 31 * 24 * 3600000L);
                AnalyticsTracker.logCompositeEvent("新内购页面", "订阅页面", "月订阅");
                AnalyticsTracker.logCompositeEvent("新_内购页面", "购买", "月订阅");
                // Only the first matching page logs, so a monthly purchase started from the
                // rate-us page logs just the rating-page event.
                if (currentActivity instanceof NoStoryArtSub2Activity) {
                    AnalyticsTracker.logCompositeEvent("订阅页面2", "购买", "月订阅");
                    if (FeatureConfig.getInstance().fromStoryArt) {
                        AnalyticsTracker.logEvent("s_订阅页面2_购买_月订阅");
                    } else {
                        AnalyticsTracker.logEvent("m_订阅页面2_购买_月订阅");
                    }
                } else if (currentActivity instanceof NoStoryArtSubActivity) {
                    AnalyticsTracker.logCompositeEvent("订阅页面3", "购买", "月订阅");
                } else if (currentActivity instanceof RateUsActivity) {
                    AnalyticsTracker.logCompositeEvent("新评星页面", "月订阅", "");
                } else if(currentActivity instanceof StoreActivity){
                    // On the store page with linkage off or StoryArt not installed, the label
                    // depends on fromStoryArt; when linkage is on and StoryArt is installed, the
                    // mostory label is logged straight away.
                    if(!ConfigManager.getInstance().linkageStoryArt||!FeatureConfig.getInstance().isStoryArtInstalled())
                    {
                        if (!FeatureConfig.getInstance().fromStoryArt) {
                            AnalyticsTracker.logEvent("商店页_无storyart_购买_月订阅");
                        } else {
                            AnalyticsTracker.logEvent("商店页_有storyart_mostory_月订阅");
                        }
                    }
                    else {
                        AnalyticsTracker.logEvent("商店页_有storyart_mostory_月订阅");
                    }
                }

                // Mode events follow the same PERSONAL or BUSINESS rule as in the in-app branch;
                // any other mode logs nothing.
                if(ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())){
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_月订阅_personal");
                } else if(ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_月订阅_business");
                }


                // The festival-source event is added only when XmasManager reports a non-empty
                // source.
                if (!TextUtils.isEmpty(XmasManager.getInstance().getFesSource())) {
                    AnalyticsTracker.logEvent(XmasManager.getInstance().getFesSource() + "_月订阅");
                }
            } else if (YEARLY_SUB_ID.equals(info.getFirstSku())||YEARLY_20210705_SUB_ID.equals(info.getFirstSku())||BillingUtil.YEARLY_20210604_SUB_ID.equals(info.getFirstSku())||BillingUtil.YEARLY_20210705_ONSALE_ID.equals(info.getFirstSku())) {
                // YEARLY_20210604_SUB_ID and YEARLY_20210705_ONSALE_ID add 369 days; the other two
                // yearly ids add 366 days.
                if(BillingUtil.YEARLY_20210604_SUB_ID.equals(info.getFirstSku())||BillingUtil.YEARLY_20210705_ONSALE_ID.equals(info.getFirstSku())) {
                    PreferenceHelper.putLong("subTime", info.getPurchaseTime()  +  369 * 24 * 3600000L);
                }else {
                    PreferenceHelper.putLong("subTime", info.getPurchaseTime()  + 366 * 24 * 3600000L);
                }

                // Those same two ids log only their own event set, plus a mode-specific variant;
                // the page, store and festival events in the else part are skipped for them.
                if(BillingUtil.YEARLY_20210604_SUB_ID.equals(info.getFirstSku())||BillingUtil.YEARLY_20210705_ONSALE_ID.equals(info.getFirstSku())){
                    AnalyticsTracker.logEvent("内购挽留弹窗_免费试用的年订阅");
                    if(ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())){
                        AnalyticsTracker.logEvent("内购挽留弹窗_免费试用的年订阅_personal");
                    } else if(ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                        AnalyticsTracker.logEvent("内购挽留弹窗_免费试用的年订阅_business");
                    }
                }else {
                    // The normal yearly path follows the monthly pattern, but it has no rate-us
                    // page case.
                    AnalyticsTracker.logCompositeEvent("新内购页面", "订阅页面", "年订阅");
                    AnalyticsTracker.logCompositeEvent("新_内购页面", "购买", "年订阅");
                    if (currentActivity instanceof NoStoryArtSub2Activity) {
                        AnalyticsTracker.logCompositeEvent("订阅页面2", "购买", "年订阅");
                        if (FeatureConfig.getInstance().fromStoryArt) {
                            AnalyticsTracker.logEvent("s_订阅页面2_购买_年订阅");
                        } else {
                            AnalyticsTracker.logEvent("m_订阅页面2_购买_年订阅");
                        }
                    } else if (currentActivity instanceof NoStoryArtSubActivity) {
                        AnalyticsTracker.logCompositeEvent("订阅页面3", "购买", "年订阅");
                    } else if(currentActivity instanceof StoreActivity){
                        // Here the check is written the other way round from the monthly store
                        // branch, with linkage on and StoryArt installed going first; it gives the
                        // same three outcomes.
                        if((ConfigManager.getInstance().linkageStoryArt &&FeatureConfig.getInstance().isStoryArtInstalled())){
                            AnalyticsTracker.logEvent("商店页_有storyart_mostory_年订阅");
                        }
                        else
                        {
                            if (!FeatureConfig.getInstance().fromStoryArt) {
                                AnalyticsTracker.logEvent("商店页_无storyart_购买_年订阅");
                            } else {
                                AnalyticsTracker.logEvent("商店页_有storyart_mostory_年订阅");
                            }
                        }

                    }

                    if(ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())){
                        AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_年订阅_personal");
                    } else if(ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                        AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_年订阅_business");
                    }

                    if (!TextUtils.isEmpty(XmasManager.getInstance().getFesSource())) {
                        AnalyticsTracker.logEvent(XmasManager.getInstance().getFesSource() + "_年订阅");
                    }
                }
            }

        }

    }

    /**
     * Mirrors handleInAppPurchase but takes a bare sku and a subscription flag instead of a
     * PurchaseInfo and a type string. The one difference in behaviour is that subscription
     * expiries are counted from System.currentTimeMillis() rather than from a purchase time.
     */
    private static void handlePurchaseSku(String sku, boolean isSubscription) {
        if (KvStore.getInstance().getBoolOrTrue("first_purchase_success")) {
            KvStore.getInstance().putBool("first_purchase_success", false);
            AnalyticsTracker.logEvent("第" + KvStore.getInstance().getInteger(KvStore.openAppTime, 0).intValue() + "次打开应用付费");
        }
        Goods g;
        int retIndex = -1;
        String retStr = "";
        // isSubscription false chooses the in-app branch; the catalog mapping, analytics and
        // events match handleInAppPurchase's "inapp" branch.
        if (!isSubscription) {
            PreferenceHelper.putBoolean("first_purchase", true);
            //单买的收据
            String firstSku = sku;
            // The same sku to index table as in handleInAppPurchase; the two copies must stay
            // identical for both handlers to unlock the same items.
            switch (firstSku) {
                case "com.garviria.animatedstorymaker.unlockpolaroidpro":
                    retIndex = 0;
                    break;
                case "com.garviria.animatedstorymaker.unlockdigital":
                    retIndex = 1;
                    break;
                case "com.garviria.animatedstorymaker.unlockelegant":
                    retIndex = 2;
                    break;
                case "com.garviria.animatedstorymaker.unlockpaper":
                    retIndex = 3;
                    break;
                case "com.garviria.animatedstorymaker.unlockphotography":
                    retIndex = 4;
                    break;
                case "com.garviria.animatedstorymaker.unlockshop":
                    retIndex = 5;
                    break;
                case "com.garviria.animatedstorymaker.unlockflora":
                    retIndex = 6;
                    break;
                case "com.garviria.animatedstorymaker.unlockshadow":
                    retIndex = 7;
                    break;
                case "com.garviria.animatedstorymaker.unlockfashion":
                    retIndex = 8;
                    break;
                case "com.garviria.animatedstorymaker.unlockcinema":
                    retIndex = 9;
                    break;
                case "com.garviria.animatedstorymaker.unlocklifestyle":
                    retIndex = 10;
                    break;
                case "com.garviria.animatedstorymaker.marketinganimation":
                    retIndex = 11;
                    break;
                case "com.garviria.animatedstorymaker.unlockbrush":
                    retIndex = 12;
                    break;
                case "com.garviria.animatedstorymaker.unlockxmastemplates":
                    retIndex = 13;
                    break;
                case "com.garviria.animatedstorymaker.unlockxmas2animation":
                    retIndex = 14;
                    break;
                case "com.garviria.animatedstorymaker.unlocknewyear2animation":
                    retIndex = 15;
                    break;
                case "com.garviria.animatedstorymaker.unlockproduct":
                    retIndex = 16;
                    break;
                case "com.garviria.animatedstorymaker.unlockpromo":
                    retIndex = 17;
                    break;
                case "com.garviria.animatedstorymaker.unlockmarketing2":
                    retIndex = 18;
                    break;
                case "com.garviria.animatedstorymaker.unlock2020templates":
                    retIndex = 19;
                    break;
                case "com.garviria.animatedstorymaker.unlocklovetemplates":
                    retIndex = 20;
                    break;
                case "com.garviria.animatedstorymaker.unlockindonesiaprotemplates":
                    retIndex = 21;
                    break;
                case "com.garviria.animatedstorymaker.unlockstopanimation":
                    retIndex = 22;
                    break;
                case "com.garviria.animatedstorymaker.unlockcameraanimation":
                    retIndex = 23;
                    break;
                case "com.garviria.animatedstorymaker.unlocksliceanimation":
                    retIndex = 24;
                    break;
                case "com.garviria.animatedstorymaker.unlockblackfridayanimation":
                    retIndex = 25;
                    break;
                case "com.garviria.animatedstorymaker.unlockfilters":
                    retIndex = 26;
                    break;
                case "com.garviria.animatedstorymaker.unlocktextanimation":
                    retIndex = 27;
                    break;
                case "com.garviria.animatedstorymaker.unlockbeforeafteranimation":
                    retIndex = 28;
                    break;
                case "com.garviria.animatedstorymaker.unlockfathersdayanimation":
                    retIndex = 29;
                    break;
                case "com.garviria.animatedstorymaker.unlockmothersdayanimation":
                    retIndex = 30;
                    break;
                case "com.garviria.animatedstorymaker.unlockfood":
                    retIndex = 31;
                    break;
                case "com.garviria.animatedstorymaker.unlockhalloween":
                    retIndex = 32;
                    break;
                case "com.garviria.animatedstorymaker.unlockthanksgiving":
                    retIndex = 33;
                    break;
                case "com.garviria.animatedstorymaker.unlockblackfriday2":
                    retIndex = 34;
                    break;
                case "com.garviria.animatedstorymaker.unlockxmassale":
                    retIndex = 35;
                    break;
                case "com.garviria.animatedstorymaker.unlockxmas4":
                    retIndex = 36;
                    break;
                case "com.garviria.animatedstorymaker.unlocknewyear3":
                    retIndex = 37;
                    break;
                case "com.garviria.animatedstorymaker.unlocknewyearsale":
                    retIndex = 38;
                    break;
                case "com.garviria.animatedstorymaker.unlockvalentinesale":
                    retIndex = 39;
                    break;
                case "com.garviria.animatedstorymaker.onetime20210705":
                    retIndex = 40;
                    break;
                case "com.garviria.animatedstorymaker.onetimepurchase":
                    retIndex = 41;
                    break;
                case "com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale":
                    retIndex = 42;
                    break;
            }
            // The same index to catalog name table; every name must resolve in GoodsCatalog
            // because the result is dereferenced directly.
            switch (retIndex) {
                case 0:
                    g = GoodsCatalog.findGoods("Polaroid Pro");
                    g.purchased = true;
                    retStr = "Polaroid Pro";
                    break;
                case 1:
                    g = GoodsCatalog.findGoods("Technology");
                    g.purchased = true;
                    retStr = "Technology";
                    break;
                case 2:
                    g = GoodsCatalog.findGoods("Elegant");
                    g.purchased = true;
                    retStr = "Elegant";
                    break;
                case 3:
                    g = GoodsCatalog.findGoods("Paper");
                    g.purchased = true;
                    retStr = "Paper";
                    break;
                case 4:
                    g = GoodsCatalog.findGoods("Photography");
                    g.purchased = true;
                    retStr = "Photography";
                    break;
                case 5:
                    g = GoodsCatalog.findGoods("Shop");
                    g.purchased = true;
                    retStr = "Shop";
                    break;
                case 6:
                    g = GoodsCatalog.findGoods("Flora");
                    g.purchased = true;
                    retStr = "Flora";
                    break;
                case 7:
                    g = GoodsCatalog.findGoods("Shadow");
                    g.purchased = true;
                    retStr = "Shadow";
                    break;
                case 8:
                    g = GoodsCatalog.findGoods("Fashion");
                    g.purchased = true;
                    retStr = "Fashion";
                    break;
                case 9:
                    g = GoodsCatalog.findGoods("Cinema");
                    g.purchased = true;
                    retStr = "Cinema";
                    break;
                case 10:
                    g = GoodsCatalog.findGoods("Lifestyle");
                    g.purchased = true;
                    retStr = "Lifestyle";
                    break;
                case 11:
                    g = GoodsCatalog.findGoods("Marketing");
                    g.purchased = true;
                    retStr = "Marketing";
                    break;
                case 12:
                    g = GoodsCatalog.findGoods("Brush");
                    g.purchased = true;
                    retStr = "Brush";
                    break;
                case 13:
                    g = GoodsCatalog.findGoods("Xmas");
                    g.purchased = true;
                    retStr = "Xmas";
                    break;
                case 14:
                    g = GoodsCatalog.findGoods("Xmas 2");
                    g.purchased = true;
                    retStr = "Xmas 2";
                    break;
                case 15:
                    g = GoodsCatalog.findGoods("New Year 2");
                    g.purchased = true;
                    retStr = "New Year 2";
                    break;
                case 16:
                    g = GoodsCatalog.findGoods("Product");
                    g.purchased = true;
                    retStr = "Product";
                    break;
                case 17:
                    g = GoodsCatalog.findGoods("Promo");
                    g.purchased = true;
                    retStr = "Promo";
                    break;
                case 18:
                    g = GoodsCatalog.findGoods("Marketing 2");
                    g.purchased = true;
                    retStr = "Marketing 2";
                    break;
                case 19:
                    g = GoodsCatalog.findGoods("New Year");
                    g.purchased = true;
                    retStr = "New Year";
                    break;
                case 20:
                    g = GoodsCatalog.findGoods("Love");
                    g.purchased = true;
                    retStr = "Love";
                    break;
                case 21:
                    g = GoodsCatalog.findGoods("Indonesia");
                    g.purchased = true;
                    retStr = "Indonesia";
                    break;
                case 22:
                    g = GoodsCatalog.findGoods("Stop");
                    g.purchased = true;
                    retStr = "Stop";
                    break;
                case 23:
                    g = GoodsCatalog.findGoods("Camera");
                    g.purchased = true;
                    retStr = "Camera";
                    break;
                case 24:
                    g = GoodsCatalog.findGoods("Slice");
                    g.purchased = true;
                    retStr = "Slice";
                    break;
                case 25:
                    g = GoodsCatalog.findGoods("Black Friday");
                    g.purchased = true;
                    retStr = "Black Friday";
                    break;
                case 26:
                    g = GoodsCatalog.findGoods("Filters");
                    g.purchased = true;
                    retStr = "Filters";
                    break;
                case 27:
                    g = GoodsCatalog.findGoods("TextAnimation");
                    g.purchased = true;
                    retStr = "TextAnimation";
                    break;
                case 28:
                    g = GoodsCatalog.findGoods("Before & After");
                    g.purchased = true;
                    retStr = "Before & After";
                    break;
                case 29:
                    g = GoodsCatalog.findGoods("Father's Day");
                    g.purchased = true;
                    retStr = "Father's Day";
                    break;
                case 30:
                    g = GoodsCatalog.findGoods("Mother's Day");
                    g.purchased = true;
                    retStr = "Mother's Day";
                    break;
                case 31:
                    g = GoodsCatalog.findGoods("Food");
                    g.purchased = true;
                    retStr = "Food";
                    break;
                case 32:
                    g = GoodsCatalog.findGoods("Halloween");
                    g.purchased = true;
                    retStr = "Halloween";
                    break;
                case 33:
                    g = GoodsCatalog.findGoods("Thanksgiving");
                    g.purchased = true;
                    retStr = "Thanksgiving";
                    break;
                case 34:
                    g = GoodsCatalog.findGoods("Black Friday 2");
                    g.purchased = true;
                    retStr = "Black Friday 2";
                    break;
                case 35:
                    g = GoodsCatalog.findGoods("Xmas Sale");
                    g.purchased = true;
                    retStr = "Xmas Sale";
                    break;
                case 36:
                    g = GoodsCatalog.findGoods("Xmas 4");
                    g.purchased = true;
                    retStr = "Xmas 4";
                    break;
                case 37:
                    g = GoodsCatalog.findGoods("New Year 3");
                    g.purchased = true;
                    retStr = "New Year 3";
                    break;
                case 38:
                    g = GoodsCatalog.findGoods("New Year Sale");
                    g.purchased = true;
                    retStr = "New Year Sale";
                    break;
                case 39:
                    g = GoodsCatalog.findGoods("Valentine's Day Sale");
                    g.purchased = true;
                    retStr = "Valentine's Day Sale";
                    break;
                case 40:
                case 41:
                    g = GoodsCatalog.findGoods("Vip Forever");
                    g.purchased = true;
                case 42:
                    g = GoodsCatalog.findGoods("Vip Forever Half Price");
                    g.purchased = true;
                    retStr = "Vip Forever Half Price";
                    break;
            }

            AnalyticsTracker.logCompositeEvent("新内购页面", "内购弹窗购买", retStr);
            AnalyticsTracker.logCompositeEvent("新_内购页面", "购买", retStr);
            //gp安卓统计
            if(!TextUtils.isEmpty(retStr)) {
                if(ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())){
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_" + retStr +"_personal");
                } else if(ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_" + retStr +"business");
                }
            }
            //订阅统计
            if (currentActivity instanceof NoStoryArtSub2Activity) {
                AnalyticsTracker.logCompositeEvent("订阅页面2", "购买", retStr);
                if (FeatureConfig.getInstance().fromStoryArt) {
                    AnalyticsTracker.logEvent("s_订阅页面2_购买_" + retStr);
                }
                else{
                    AnalyticsTracker.logEvent("m_订阅页面2_购买_" + retStr);
                }

            } else if (currentActivity instanceof NoStoryArtSubActivity) {
                AnalyticsTracker.logCompositeEvent("订阅页面3", "购买", retStr);
            }


            // The one-time checks compare the passed sku directly, because there is no
            // PurchaseInfo here.
            if ("com.garviria.animatedstorymaker.onetime20210705".equals(sku)||"com.garviria.animatedstorymaker.onetimepurchase".equals(sku)) {
                AnalyticsTracker.logCompositeEvent("新_内购页面", "购买", "一次性");

                if (currentActivity instanceof StoreActivity) {
                    if (!ConfigManager.getInstance().linkageStoryArt || !FeatureConfig.getInstance().isStoryArtInstalled()) {
                        if (!FeatureConfig.getInstance().fromStoryArt) {
                            AnalyticsTracker.logEvent("商店页_无storyart_购买_一次性");
                        }
                    }
                }


                if (ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_一次性_personal");
                } else if (ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_一次性_business");
                }
            }
            else if ("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale".equalsIgnoreCase(sku)){
                AnalyticsTracker.logEvent("双旦促销一次性总内购");
                if (!TextUtils.isEmpty(XmasManager.getInstance().getFesSource())) {
                    AnalyticsTracker.logEvent(XmasManager.getInstance().getFesSource() + "_折扣一次性");
                }
            }
            // Posted with the passed sku for every non-subscription call, whether or not that sku
            // was recognised.
            EventBus.getDefault().post(new VipStateChangeEvent(sku, true));
        } else {
            // As in handleInAppPurchase, the flag and the event come before the sku checks, so
            // they are applied to any subscription sku.
            PreferenceHelper.putBoolean(IS_PURCHASE_KEY, true);
            EventBus.getDefault().post(new VipStateChangeEvent(sku, true));
            //订阅统计
            if (MONTHLY_SUB_ID.equals(sku)||MONTHLY_20210705_SUB_ID.equals(sku)) {
                // Counted from the time of this call, so a handler that runs late pushes the
                // expiry later by the same delay.
                PreferenceHelper.putLong("subTime", System.currentTimeMillis() + 31 * 24 * 3600000L);
                AnalyticsTracker.logCompositeEvent("新内购页面", "订阅页面", "月订阅");
                AnalyticsTracker.logCompositeEvent("新_内购页面", "购买", "月订阅");

                if (currentActivity instanceof NoStoryArtSub2Activity) {
                    AnalyticsTracker.logCompositeEvent("订阅页面2", "购买", "月订阅");
                    if (FeatureConfig.getInstance().fromStoryArt) {
                        AnalyticsTracker.logEvent("s_订阅页面2_购买_月订阅");
                    } else {
                        AnalyticsTracker.logEvent("m_订阅页面2_购买_月订阅");
                    }
                } else if (currentActivity instanceof NoStoryArtSubActivity) {
                    AnalyticsTracker.logCompositeEvent("订阅页面3", "购买", "月订阅");
                } else if (currentActivity instanceof RateUsActivity) {
                    AnalyticsTracker.logCompositeEvent("新评星页面", "月订阅", "");
                } else if(currentActivity instanceof StoreActivity){
                    if(!ConfigManager.getInstance().linkageStoryArt||!FeatureConfig.getInstance().isStoryArtInstalled())
                    {
                        if (!FeatureConfig.getInstance().fromStoryArt) {
                            AnalyticsTracker.logEvent("商店页_无storyart_购买_月订阅");
                        } else {
                            AnalyticsTracker.logEvent("商店页_有storyart_mostory_月订阅");
                        }
                    }
                    else {
                        AnalyticsTracker.logEvent("商店页_有storyart_mostory_月订阅");
                    }
                }
                if(ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())){
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_月订阅_personal");
                } else if(ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                    AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_月订阅_business");

                }
                if (!TextUtils.isEmpty(XmasManager.getInstance().getFesSource())) {
                    AnalyticsTracker.logEvent(XmasManager.getInstance().getFesSource() + "_月订阅");
                }
            } else if (YEARLY_SUB_ID.equals(sku) || YEARLY_20210705_SUB_ID.equals(sku)||YEARLY_20210604_SUB_ID.equals(sku)||BillingUtil.YEARLY_20210705_ONSALE_ID.equals(sku)) {
                if(BillingUtil.YEARLY_20210604_SUB_ID.equals(sku)||BillingUtil.YEARLY_20210705_ONSALE_ID.equals(sku)) {
                    // Same 369 versus 366 day split as the other paths, counted from the current
                    // time: for example now + 31,881,600,000 ms for the two longer yearly ids.
                    PreferenceHelper.putLong("subTime", System.currentTimeMillis() +  369 * 24 * 3600000L);
                }else {
                    PreferenceHelper.putLong("subTime", System.currentTimeMillis() + 366 * 24 * 3600000L);
                }
                if(BillingUtil.YEARLY_20210604_SUB_ID.equals(sku)||BillingUtil.YEARLY_20210705_ONSALE_ID.equals(sku)){
                    AnalyticsTracker.logEvent("内购挽留弹窗_免费试用的年订阅");
                    if(ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())){
                        AnalyticsTracker.logEvent("内购挽留弹窗_免费试用的年订阅_personal");
                    } else if(ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                        AnalyticsTracker.logEvent("内购挽留弹窗_免费试用的年订阅_business");
                    }

                }else {
                    AnalyticsTracker.logCompositeEvent("新内购页面", "订阅页面", "年订阅");
                    AnalyticsTracker.logCompositeEvent("新_内购页面", "购买", "年订阅");

                    if (currentActivity instanceof NoStoryArtSub2Activity) {
                        AnalyticsTracker.logCompositeEvent("订阅页面2", "购买", "年订阅");
                        if (FeatureConfig.getInstance().fromStoryArt) {
                            AnalyticsTracker.logEvent("s_订阅页面2_购买_年订阅");
                        } else {
                            AnalyticsTracker.logEvent("m_订阅页面2_购买_年订阅");
                        }
                    } else if (currentActivity instanceof NoStoryArtSubActivity) {
                        AnalyticsTracker.logCompositeEvent("订阅页面3", "购买", "年订阅");
                    } else if (currentActivity instanceof StoreActivity) {
                        if ((ConfigManager.getInstance().linkageStoryArt && FeatureConfig.getInstance().isStoryArtInstalled())) {
                            AnalyticsTracker.logEvent("商店页_有storyart_mostory_年订阅");
                        } else {
                            if (!FeatureConfig.getInstance().fromStoryArt) {
                                AnalyticsTracker.logEvent("商店页_无storyart_购买_年订阅");
                            } else {
                                AnalyticsTracker.logEvent("商店页_有storyart_mostory_年订阅");
                            }
                        }

                    }
                    if (ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                        AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_年订阅_personal");
                    } else if (ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                        AnalyticsTracker.logEvent("新_GP安卓_内购页面_购买_年订阅_business");
                    }
                    if (!TextUtils.isEmpty(XmasManager.getInstance().getFesSource())) {
                        AnalyticsTracker.logEvent(XmasManager.getInstance().getFesSource() + "_年订阅");
                    }
                }
            }
        }

    }


    /**
     * Returns at once and does the work on a background thread, so callers must not expect subIds,
     * inAppIds or appContext to be set when this returns. The listener is installed last, after
     * both lists are built, so the onConnected queries always find the lists filled.
     */
    public static void initBilling(final Context context) {
        ThreadUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Assigned inside the task, not before it, so appContext stays null until the
                // background work starts.
                appContext = context;
                BillingClientManager billingClient = BillingClientManager.getInstance();
                // The client is initialised before the listener is installed further down;
                // callbacks can only reach BillingUtil once queryPurchases has run.
                billingClient.init(context, publicKey);


                // A new list is created on each call, replacing the previous one, so calling
                // initBilling again does not leave duplicate ids.
                subIds = new ArrayList<>();

                // Goes through getSubIds, which returns the list that was just assigned, so these
                // adds fill the shared field.
                getSubIds().add(MONTHLY_SUB_ID);
                getSubIds().add(YEARLY_SUB_ID);
                getSubIds().add(YEARLY_20210604_SUB_ID);

                getSubIds().add(MONTHLY_20210705_SUB_ID);
                getSubIds().add(YEARLY_20210705_SUB_ID);
                getSubIds().add(YEARLY_20210705_ONSALE_ID);


                // Every in-app sku that gets a cached price has to be listed here; the order does
                // not matter for the query or for the handlers.
                inAppIds = new ArrayList<>();

                inAppIds.add("com.garviria.animatedstorymaker.unlockpolaroidpro");
                inAppIds.add("com.garviria.animatedstorymaker.unlockdigital");
                inAppIds.add("com.garviria.animatedstorymaker.unlockelegant");
                inAppIds.add("com.garviria.animatedstorymaker.unlockphotography");
                inAppIds.add("com.garviria.animatedstorymaker.unlockpaper");
                inAppIds.add("com.garviria.animatedstorymaker.unlockshop");
                inAppIds.add("com.garviria.animatedstorymaker.unlockfashion");
                inAppIds.add("com.garviria.animatedstorymaker.unlockshadow");
                inAppIds.add("com.garviria.animatedstorymaker.unlockflora");
                inAppIds.add("com.garviria.animatedstorymaker.unlockcinema");
                inAppIds.add("com.garviria.animatedstorymaker.unlocklifestyle");

                inAppIds.add("com.garviria.animatedstorymaker.unlockfilters");
                inAppIds.add("com.garviria.animatedstorymaker.unlocktextanimation");
                inAppIds.add("com.garviria.animatedstorymaker.marketinganimation");

                inAppIds.add("com.garviria.animatedstorymaker.unlockbrush");
                inAppIds.add("com.garviria.animatedstorymaker.unlockxmastemplates");
                inAppIds.add("com.garviria.animatedstorymaker.unlockxmas2animation");
                inAppIds.add("com.garviria.animatedstorymaker.unlocknewyear2animation");
                inAppIds.add("com.garviria.animatedstorymaker.unlockproduct");
                inAppIds.add("com.garviria.animatedstorymaker.unlockpromo");
                inAppIds.add("com.garviria.animatedstorymaker.unlockmarketing2");
                inAppIds.add("com.garviria.animatedstorymaker.unlock2020templates");
                inAppIds.add("com.garviria.animatedstorymaker.unlocklovetemplates");
                inAppIds.add("com.garviria.animatedstorymaker.unlockindonesiaprotemplates");
                inAppIds.add("com.garviria.animatedstorymaker.unlockstopanimation");
                inAppIds.add("com.garviria.animatedstorymaker.unlockcameraanimation");
                inAppIds.add("com.garviria.animatedstorymaker.unlocksliceanimation");
                inAppIds.add("com.garviria.animatedstorymaker.unlockblackfridayanimation");
                inAppIds.add("com.garviria.animatedstorymaker.unlockbeforeafteranimation");
                inAppIds.add("com.garviria.animatedstorymaker.unlockfathersdayanimation");
                inAppIds.add("com.garviria.animatedstorymaker.unlockmothersdayanimation");
                inAppIds.add("com.garviria.animatedstorymaker.unlockfood");
                inAppIds.add("com.garviria.animatedstorymaker.unlockhalloween");
                inAppIds.add("com.garviria.animatedstorymaker.unlockthanksgiving");
                inAppIds.add("com.garviria.animatedstorymaker.unlockblackfriday2");
                inAppIds.add("com.garviria.animatedstorymaker.unlockxmassale");
                inAppIds.add("com.garviria.animatedstorymaker.unlockxmas4");
                inAppIds.add("com.garviria.animatedstorymaker.unlocknewyear3");

                inAppIds.add("com.garviria.animatedstorymaker.unlocknewyearsale");
                inAppIds.add("com.garviria.animatedstorymaker.unlockvalentinesale");

                inAppIds.add("com.garviria.animatedstorymaker.onetimepurchase");
                inAppIds.add("com.garviria.animatedstorymaker.onetime20210705");
                inAppIds.add("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale");

                // Registers the listener as the last step of initialisation; owned purchases and
                // prices are fetched only once the listener gets onConnected.
                queryPurchases();
            }
        });
    }

    /**
     * Asks the manager to consume every in-app purchase, then shows a short toast as soon as that
     * call returns; nothing here waits for or checks the consume results.
     */
    private static void consumeAll() {
        BillingClientManager.getInstance().consumeAllInAppPurchases();
        ToastUtil.showShortToastNow("消耗完毕...");
    }

    /**
     * The in-app version of subscribe: it records the activity, shows a toast and returns when the
     * client is not ready, and otherwise starts the purchase with the "inapp" type so that
     * handleInAppPurchase takes its in-app branch.
     */
    public static void purchaseInApp(Activity activity, String sku) {
        currentActivity = activity;
        // Check the connection to Google Play
        if (!BillingClientManager.getInstance().isReady()) {
            ToastUtil.showLongToast(activity.getResources().getString(R.string.unconnectToGooglePlay));
            return;
        }

        // The outcome arrives later through onPurchaseConsumed, not as a return value.
        BillingClientManager.getInstance().purchase(activity, sku, "inapp");
    }




    /**
     * Connects BillingClientManager's callbacks to the handlers in this class: completed purchases
     * go to handleInAppPurchase, owned purchase maps go to processPurchaseHistory, and a
     * connection starts the purchase and price queries.
     */
    private static void setupBillingListener() {
        BillingClientManager.getInstance().setListener(new BillingClientManager.BillingListener() {
            @Override
            public void onPurchaseConsumed(PurchaseInfo info, String type) {
                // The type string is passed through unchanged, so "inapp" picks the in-app branch
                // and any other value is treated as a subscription.
                handleInAppPurchase(info, type);
            }


            @Override
            public void onPurchaseFailed(String sku, String orderId, boolean acknowledged) {
                BillingUtil.onPurchaseUpdate(sku, orderId, acknowledged);
            }

            @Override
            public void onOwnedPurchasesLoaded(Map<String, PurchaseInfo> list) {
                // This is how the owned purchase map reaches processPurchaseHistory, which resets
                // and rebuilds the subscription state from it.
                BillingUtil.processPurchaseHistory(list);
            }

            @Override
            public void onOwnedPurchasesConsumed(List<PurchaseInfo> purchases, List<BillingResult> consumeResults) {

            }

            @Override
            public void onConnected() {
                // Runs on every onConnected, so the owned purchase state is rebuilt each time the
                // manager reports a connection.
                BillingClientManager.getInstance().queryAllPurchases();

                // Fetches details for the six subscription ids; getSubIds is filled by then
                // because initBilling builds the list before installing this listener.
                BillingClientManager.getInstance().querySkuDetails("subs", BillingUtil.getSubIds(), (billingResult, list) -> {
                    // Response code 0 is the Play Billing OK code; on any other code, or an empty
                    // or null list, no prices are stored and earlier cached values stay as they
                    // are.
                    if (billingResult.getResponseCode() == 0 && list != null && !list.isEmpty()) {
                        for (SkuDetails skuDetail : list) {
                            // Each formatted price is stored under its own sku id as the
                            // preference key. For example, MONTHLY_SUB_ID maps to the price text
                            // Play returns, and it is overwritten on every successful query.
                            PreferenceHelper.getPreferences().edit().putString(skuDetail.getSku(), skuDetail.getPrice()).apply();
                        }
                    }
                });
                // The same caching for in-app products, using inAppIds; it runs separately from
                // the subscription query, so either one can succeed without the other.
                BillingClientManager.getInstance().querySkuDetails("inapp", inAppIds, (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        for (SkuDetails skuDetail : skuDetailsList) {
                            PreferenceHelper.getPreferences().edit().putString(skuDetail.getSku(), skuDetail.getPrice()).apply();
                        }
                    }
                });
            }

            @Override
            public void onPurchaseCanceled() {

            }

            @Override
            public void onDisconnected() {

            }
        });
    }
}
