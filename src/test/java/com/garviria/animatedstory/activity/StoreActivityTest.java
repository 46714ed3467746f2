/*
 * Tests the store and the purchase page: the home's VIP button and a locked group each lead to a
 * buying screen, and since Robolectric has no store app, a purchase only shows the "can't connect"
 * toast and no purchase is recorded. A known subscription hides the VIP button and shows the Pro
 * banner instead. The started helper is shared with the other activity tests to find the intent a
 * click launched.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.billing.BillingUtil;
import com.garviria.animatedstory.util.billing.GoodsCatalog;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Store and buying Pro: the home's VIP button opens the store, a locked group opens the purchase
 * page; with no store app a purchase only answers "can't connect" and the user stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * Reads the activity's started intents in the order they were queued and returns the first
     * whose component is the given class; intents without a component or for another class are
     * skipped and consumed. For example, with a chooser queued before a StoreActivity intent, the
     * chooser is dropped and the StoreActivity intent returned. Throws an AssertionError once the
     * queue is empty.
     */
    static Intent started(Activity from, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    @Test
    public void vipButtonOpensTheStoreAndBuyingWithoutAStoreLeavesTheUserUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the home's posted work so the VIP button has its final visibility.
        shadowOf(Looper.getMainLooper()).idle();
        View vip = main.findViewById(R.id.bt_vip);
        assertEquals(View.VISIBLE, vip.getVisibility());
        vip.performClick();

        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, started(main, StoreActivity.class)).setup().get();
        View monthly = store.findViewById(R.id.btn_monthly);
        assertTrue(monthly.getHeight() > 0 && store.findViewById(R.id.btn_forever).getHeight() > 0);
        assertEquals(View.GONE, store.findViewById(R.id.rl_pro).getVisibility());
        // The yearly plan is selected when the store opens; tapping monthly moves the selection,
        // so exactly one of the two is selected afterwards.
        assertTrue(store.findViewById(R.id.btn_yearly).isSelected());
        monthly.performClick();
        assertTrue(monthly.isSelected());
        assertFalse(store.findViewById(R.id.btn_yearly).isSelected());

        store.findViewById(R.id.btn_learn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a store app the purchase stops at the connection step and shows this toast.
        assertEquals(store.getString(R.string.unconnectToGooglePlay), ShadowToast.getTextOfLatestToast());
        // Both checks confirm the failed attempt recorded neither a subscription nor any single
        // purchase.
        assertFalse(VipManager.getInstance().isVip());
        assertFalse(VipManager.getInstance().hasAnyPurchase());
    }

    @Test
    public void lockedGroupOpensThePurchasePageForItsGoods() {
        NoStoryArtSubActivity page = openThePurchasePageOfALockedGroup();
        View single = page.findViewById(R.id.btn_single_good);
        assertEquals(View.VISIBLE, single.getVisibility());
        assertTrue(single.getHeight() > 0);
        single.performClick();
        assertTrue(single.isSelected());
        page.findViewById(R.id.btn_unlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.unconnectToGooglePlay), ShadowToast.getTextOfLatestToast());
        // The named goods stays unpurchased and locked after the failed unlock.
        assertFalse(GoodsCatalog.findGoods("Polaroid Pro").purchased);
        assertFalse(VipManager.getInstance().isGoodsIdUnlocked("Polaroid Pro"));
    }

    @Test
    public void liftingAFingerWhoseDownWentToAnItemKeepsThePurchasePageScrollingAtOneStepAFrame() {
        NoStoryArtSubActivity page = openThePurchasePageOfALockedGroup();
        // An array, so the anonymous listener can add to a value the test reads later.
        int[] scrolled = new int[1];
        page.recycleItem.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled[0] += dx;
            }
        });
        // An item took the finger's down and the list took over the drag, so the list sees only the up.
        long now = SystemClock.uptimeMillis();
        // Only an UP is sent, with no DOWN before it, which is what the list receives when an item
        // took the down.
        page.recycleItem.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // 16 ms is about one frame at 60 fps; in that time the list is expected to scroll by 2
        // pixels horizontally.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(2, scrolled[0]);
    }

    private static NoStoryArtSubActivity openThePurchasePageOfALockedGroup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Asks for the purchase page of template 107 in the "Polaroid Pro" group, which starts
        // NoStoryArtSubActivity from the home.
        FeatureConfig.getInstance().showPurchasePage(main, "Polaroid Pro", "107");
        NoStoryArtSubActivity page = Robolectric.buildActivity(NoStoryArtSubActivity.class,
                started(main, NoStoryArtSubActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aKnownSubscriptionHidesTheVipButtonAndShowsTheProBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test's own call: the store's history reported a subscription (as processPurchaseHistory stores it).
        PreferenceHelper.putBoolean(BillingUtil.IS_PURCHASE_KEY, true);
        EventBus.getDefault().post(new VipStateChangeEvent("", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.bt_vip).getVisibility());

        // Built without an intent, so the store's display depends only on the stored subscription
        // flag.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        assertEquals(View.VISIBLE, store.findViewById(R.id.rl_pro).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.rl_mostory_pro).getVisibility());
    }
}
