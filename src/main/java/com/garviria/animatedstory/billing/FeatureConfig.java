package com.garviria.animatedstory.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.activity.NoStoryArtSubActivity;
import com.strange.androidlib.base.ActivityParams;

/**
 * Opens the purchase page (NoStoryArtSubActivity, extras "group" and "templateId") for a locked
 * feature, template or group, and keeps the state of the linkage with the partner app StoryArt.
 * The partner's package name is named nowhere in this program, so storyArtPackage stays null
 * until set and the partner is then reported as not installed.
 */
public class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();

    /**
     * The session was opened from StoryArt (its deep link with the storyart flag).
     */
    public boolean fromStoryArt;
    /**
     * The StoryArt screen to return to (an activity name), empty when StoryArt gave none.
     */
    public String storyArtCallback;
    /**
     * The VIP end time StoryArt handed over with its deep link.
     */
    public long vipEndTime;
    /**
     * Null until set. While it is empty, load, the StoryArt launches and the store page all do
     * nothing.
     */
    public String storyArtPackage;

    /**
     * Above 0 only if StoryArt was found at the last load.
     */
    private int installedVersionCode;

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    private FeatureConfig() {
    }

    /**
     * Reads again whether StoryArt is installed, and its version.
     */
    public void load() {
        // Reset first, so a skipped or failed lookup reads as not installed.
        installedVersionCode = 0;
        Context context = MyApplication.appContext;
        // Without an app context or a package name, the partner counts as not installed.
        if (context == null || TextUtils.isEmpty(storyArtPackage)) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(storyArtPackage, 0);
            // A version code of 0 would also count as not installed.
            installedVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installedVersionCode = 0;
        }
    }

    public boolean isStoryArtInstalled() {
        return installedVersionCode > 0;
    }

    public int getInstalledVersionCode() {
        return installedVersionCode;
    }

    /**
     * The linkage can be used: StoryArt is installed.
     */
    public boolean isEnabled() {
        return isStoryArtInstalled();
    }

    /**
     * StoryArt is installed in a version below the one that has the highlight page.
     */
    public boolean shouldShowUpgrade() {
        // With no storyArtMinVersionCode stored the minimum is 0, so no upgrade is shown. With
        // version 40 installed and a minimum of 52, the upgrade is shown.
        return isStoryArtInstalled()
                && installedVersionCode < com.garviria.animatedstory.util.KvStore.getInstance().getInteger("storyArtMinVersionCode", 0);
    }

    /* ---------- purchase page ---------- */

    public void showPurchasePage(Activity activity, String group, String templateId) {
        openPurchasePage(activity, group, templateId, null);
    }

    public void showPurchasePage(Activity activity, String group) {
        openPurchasePage(activity, group, null, null);
    }

    /**
     * The launch info of the screen that opens the page is handed on under ActivityParams.extrasKey.
     */
    public void showPurchasePage(Activity activity, String group, ActivityParams launchInfo) {
        openPurchasePage(activity, group, null, launchInfo);
    }

    /**
     * A null activity opens nothing. A null templateId is still put as an extra, with a null
     * value.
     */
    private void openPurchasePage(Activity activity, String group, String templateId, ActivityParams launchInfo) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NoStoryArtSubActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("templateId", templateId);
        if (launchInfo != null) {
            intent.putExtra(ActivityParams.extrasKey, launchInfo);
        }
        activity.startActivity(intent);
    }

    /**
     * launchPurchase and the four methods below it all open the same purchase page. Only
     * launchPurchase passes a template id.
     */
    public void launchPurchase(Activity activity, String group, String templateId) {
        showPurchasePage(activity, group, templateId);
    }

    public void openPurchasePage(Activity activity, String group) {
        showPurchasePage(activity, group);
    }

    public void showFeatureVip(Activity activity, String group) {
        showPurchasePage(activity, group);
    }

    public void toPurchasePage(Activity activity, String group) {
        showPurchasePage(activity, group);
    }

    public void showPage(Activity activity, String group) {
        showPurchasePage(activity, group);
    }

    /* ---------- StoryArt ---------- */

    private Intent storyArtLaunchIntent(Context context) {
        if (context == null || TextUtils.isEmpty(storyArtPackage)) {
            return null;
        }
        // Null when the package has no launcher screen, for example when StoryArt is not
        // installed.
        return context.getPackageManager().getLaunchIntentForPackage(storyArtPackage);
    }

    public void openStoryArt(Activity activity, String group) {
        Intent intent = storyArtLaunchIntent(activity);
        if (intent != null) {
            intent.putExtra("group", group);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns to the StoryArt screen that opened this app.
     */
    public void backToStoryArt(Activity activity, String group) {
        // Without a known callback screen, this falls back to StoryArt's launcher screen and
        // leaves this activity open.
        if (TextUtils.isEmpty(storyArtPackage) || TextUtils.isEmpty(storyArtCallback)) {
            openStoryArt(activity, group);
            return;
        }
        Intent intent = new Intent();
        // Targets the exact screen StoryArt named; startActivity throws if no such activity
        // exists.
        intent.setClassName(storyArtPackage, storyArtCallback);
        intent.putExtra("group", group);
        activity.startActivity(intent);
        // This screen closes only when the callback route is taken.
        activity.finish();
    }

    public void openWithSource(Activity activity, String group) {
        backToStoryArt(activity, group);
    }

    public void openDefault(Activity activity, String group) {
        openStoryArt(activity, group);
    }

    /**
     * Opens StoryArt, whose installed version has the highlight page.
     */
    public void showHighlight(Activity activity, boolean highlight) {
        // Opens StoryArt's launcher screen with a null group extra.
        openStoryArt(activity, null);
    }

    public void openDownloadPage(Activity activity, String group) {
        openStorePage(activity);
    }

    public void startDownload() {
        openStorePage(MyApplication.appContext);
    }

    public void openUpdatePage() {
        openStorePage(MyApplication.appContext);
    }

    private void openStorePage(Context context) {
        if (context == null || TextUtils.isEmpty(storyArtPackage)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + storyArtPackage));
        // A non-activity context such as the application needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + storyArtPackage));
            // Always added here, since the context may be the application.
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
