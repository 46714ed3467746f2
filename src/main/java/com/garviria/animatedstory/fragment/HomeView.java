/*
 * Builds the home screen as a RelativeLayout that inflates the templates layout, binds its views
 * and lists the template groups from ConfigManager in a vertical RecyclerView through
 * StoryGroupAdapter. Scrolling that list slides the host MainActivity's bottom bar out or in, and
 * when scrolling stops one visible group row is handed to HomeVideoCompanion. Clicks on groups,
 * templates, see-all, settings and the store open other activities and share one 500 ms debounce
 * timestamp. The view registers on the EventBus when inflated and refreshes rows or rebuilds its
 * adapter on VIP and template-group events, so unregisterEventBus must be called when it is
 * discarded.
 */
package com.garviria.animatedstory.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.activity.SettingsActivity;
import com.garviria.animatedstory.activity.StoreActivity;
import com.garviria.animatedstory.activity.StoryPreviewActivity;
import com.garviria.animatedstory.activity.TemplatesActivity;
import com.garviria.animatedstory.adapter.HomeTemplateAdapter;
import com.garviria.animatedstory.adapter.StoryGroupAdapter;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateInfo;
import com.garviria.animatedstory.bean.event.ChangeTemplateGroupEvent;
import com.garviria.animatedstory.bean.event.ChangeTemplateGroupFinishEvent;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.billing.XmasManager;
import com.garviria.animatedstory.common.HomeSlideVideoCompanion;
import com.garviria.animatedstory.common.HomeVideoCompanion;
import com.garviria.animatedstory.util.EventTracker;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.view.MyRecyclerView;
import com.garviria.animatedstory.xmas.ChristmasGiftView;
import com.prilaren.feedback.crypto.DesCipher;
import com.person.hgylib.util.ListUtils;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ViewPointMapper;
import com.strange.androidlib.base.ActivityParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself to StoryGroupAdapter twice, once as the template click listener and once as the
 * group action listener.
 */
public class HomeView extends RelativeLayout implements HomeTemplateAdapter.OnTemplateClickListener, StoryGroupAdapter.OnGroupActionListener{
    /**
     * Assigned only in the one-argument constructor, which is also the only constructor that
     * inflates and binds the layout.
     */
    private Context context;

    @BindView(R.id.home_recycle)
    MyRecyclerView homeRecycle;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.bt_vip)
    ImageView btVip;
    @BindView(R.id.bt_settings)
    ImageView btSettings;
    @BindView(R.id.btn_christmas_gift)
    public ChristmasGiftView btnChristmasGiftView;

    /**
     * A new ArrayList copied from ConfigManager's list; this same list object is given to the
     * adapter and to HomeVideoCompanion.
     */
    private List<TemplateGroup> templateGroups;
    private StoryGroupAdapter adapter;
    /**
     * Inflates right away, so the bound views, the recycler and the EventBus registration all
     * exist once this returns.
     */
    public HomeView(Context context) {
        super(context);
        this.context = context;
        inflateView();
    }

    public HomeView(Context context, AttributeSet set) {
        super(context, set);
    }

    public HomeView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    /**
     * Must run after initViews has filled templateGroups; the companion receives the same list the
     * adapter shows, so their positions refer to the same groups.
     */
    private void initRecycler() {
        HomeVideoCompanion.getInstance().setTemplateGroups(templateGroups);
        adapter = new StoryGroupAdapter(context, templateGroups, this, this);
        homeRecycle.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        homeRecycle.setLayoutManager(linearLayoutManager);
        homeRecycle.setAdapter(adapter);
        // With nested scrolling off, the list does not pass its scroll deltas to an enclosing
        // scrolling parent.
        homeRecycle.setNestedScrollingEnabled(false);
        homeRecycle.setFocusable(false);
    }

    /**
     * Order matters: the VIP and gift buttons are set first, then templateGroups is copied and the
     * scroll listener attached, and only then does initRecycler build the adapter from that list.
     */
    private void initViews() {
        if(VipManager.getInstance().isVip()) {
            btVip.setVisibility(View.GONE);
        } else {
            btVip.setVisibility(View.VISIBLE);
        }

        // The gift button shows only during the Christmas period for non-VIP users; otherwise
        // INVISIBLE hides it but keeps its space in the layout.
        if (XmasManager.getInstance().isInXmasPeriod() && !VipManager.getInstance().isVip()) {
            btnChristmasGiftView.setVisibility(View.VISIBLE);
            btnChristmasGiftView.start();
            btnChristmasGiftView.setOnClickListener(view -> {
                AnalyticsTracker.logEvent("双旦_点击圣诞树按钮_首页");
                // The click reaches showXmasDiscountView only when the view's context is a
                // MainActivity; any other host just logs the event.
                if (getContext() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getContext();
                    mainActivity.showXmasDiscountView(btnChristmasGiftView);
                }
            });
        } else {
            btnChristmasGiftView.setVisibility(View.INVISIBLE);
        }

        List<TemplateGroup> originGroup = ConfigManager.getInstance().getTemplateGroups();
        templateGroups = new ArrayList<>(originGroup);
        homeRecycle.setOnScrollListener(new MyRecyclerView.OnScrollListener() {
            // Reused by isChildVisible for both corner mappings and overwritten on each call.
            PointF tempPoint = new PointF();
            @Override
            public void onScroll(int dx, int dy) {
                // Folds both axes into one signed step; e.g. dx 0 and dy 30 give -30, which pushes
                // scrollDistance toward the slide-in branch.
                int delta = dx - dy;
                scrollDistance += delta;
                if (context instanceof MainActivity) {
                    // Hide the bottom bar after enough scrolling one way, show it again the other way
                    if (scrollDistance > DisplayUtils.dpToPx(100.0f) && delta > 0) {
                        ((MainActivity)context).slideBottomBarOut();
                        // Resetting after each slide means the next slide needs a fresh run past
                        // 100 dp out or 50 dp in; e.g. if 100 dp is 300 px, steps of +110 reach
                        // 110, 220, then 330 and slide the bar out on the third.
                        scrollDistance = 0;
                    } else if (scrollDistance < -DisplayUtils.dpToPx(50.0f) && delta < 0) {
                        ((MainActivity)context).slideBottomBarIn();
                        scrollDistance = 0;
                    }
                }
            }

            // An instance field of the anonymous listener, so it keeps its total across onScroll
            // calls even though it is declared after them.
            private int scrollDistance = 0;

            // Recorded when a gesture begins so onScrollStop can tell which way the list moved.
            private int scrollStartY = 0;
            @Override
            public void onScrollStart() {
                scrollStartY = homeRecycle.getScrollY();
                HomeVideoCompanion.getInstance().onScrollStart();
            }

            // Visible means the top-left corner, mapped into homeRecycle coordinates, is no more
            // than 60 dp above the list's top and the bottom-right corner is above the list's
            // bottom; e.g. a top at -40 dp with the bottom inside passes, a top at -80 dp fails.
            private boolean isChildVisible(View childView) {
                // 左上角的点
                tempPoint.set(0, 0);
                ViewPointMapper.mapPointBetweenViews(tempPoint, childView, homeRecycle);
                if (tempPoint.y > -DisplayUtils.dpToPx(60.0f)) {
                    tempPoint.set(childView.getWidth(), childView.getHeight());
                    ViewPointMapper.mapPointBetweenViews(tempPoint, childView, homeRecycle);
                    return tempPoint.y < homeRecycle.getHeight();
                }else {
                    return false;
                }
            }
            @Override
            public void onScrollStop() {
                if (homeRecycle == null) {
                    return;
                }
                // 降序排列
                boolean isDecending = homeRecycle.getScrollY() -scrollStartY > 0;
                int childCount = homeRecycle.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    int index = isDecending ? childCount - 1 - i : i;
                    View child = homeRecycle.getChildAt(index);
                    if (isChildVisible(child)) {
                        RecyclerView.ViewHolder viewHolder = homeRecycle.getChildViewHolder(child);
                        if (viewHolder instanceof StoryGroupAdapter.GroupViewHolder) {
                            final StoryGroupAdapter.GroupViewHolder groupViewHolder = (StoryGroupAdapter.GroupViewHolder) homeRecycle.getChildViewHolder(child);
                            if (groupViewHolder != null) {
                                // Subtracts one from the adapter position, treating adapter row 0
                                // as something other than a template group, as onReloadUi does by
                                // refreshing from row 1; e.g. adapter position 3 is reported as
                                // group 2.
                                HomeVideoCompanion.getInstance().onEndScroll(groupViewHolder.getAdapterPosition() - 1, groupViewHolder.templateList);
                                // Returning here reports just one row per scroll stop.
                                return;
                            }
                        }
                    }
                }
            }

        });
        initRecycler();
        initEmptyHook();
    }

    @Override
    public void onGroupSeeAll(TemplateGroup group) {
        AnalyticsTracker.logEvent("单击seeall");
        AnalyticsTracker.logCompositeEvent("模板展示情况", group.group + "_seeall", "");
        Intent intent = TemplatesActivity.createIntent(context, group.group);
        intent.putExtra(ActivityParams.extrasKey, ActivityParams.builder().setFromSeeall(true).build());
        context.startActivity(intent);
    }

    @Override
    public void onGroupSelected(TemplateGroup group) {
        startPreview(group);
    }

    @Override
    public void onPopularSeeAll() {
        openPopularSeeAll();
    }


    public ChristmasGiftView getBtnChristmasGiftView() {
        return btnChristmasGiftView;
    }

    /**
     * Returns the same field as getBtnChristmasGiftView.
     */
    public ChristmasGiftView getChristmasGiftView() {
        return btnChristmasGiftView;
    }

    /**
     * Changes only the images of the store and settings buttons, not their visibility.
     */
    public void updateNavIcons() {
        boolean isInChristmasPeriod = XmasManager.getInstance().isInXmasPeriod();

        if (isInChristmasPeriod) {
            btVip.setImageResource(R.drawable.nav_btn_shop_xmas);
            btSettings.setImageResource(R.drawable.nav_btn_setting_xmas);
        } else {
            btVip.setImageResource(R.drawable.selector_nav_shop);
            btSettings.setImageResource(R.drawable.selector_nav_settings);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadUi(VipStateChangeEvent event) {
        if (adapter != null && adapter.getItemCount() > 0) {
            for (int i = 1; i < adapter.getItemCount(); i++) {
                adapter.notifyItemChanged(i);
            }
        }
        if(VipManager.getInstance().isVip()) {
            btVip.setVisibility(View.GONE);
        } else {
            btVip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the settings, store, template and preview clicks, so any one of them blocks all of
     * them for 500 ms; e.g. opening settings at t=1000 makes a store tap at t=1300 return early.
     */
    private long lastClickTime = 0L;

    @OnClick(R.id.bt_settings)
    public void onSettingClick() {
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateGroupChangeChanged(ChangeTemplateGroupEvent event) {
        templateGroups = new ArrayList<>(ConfigManager.getInstance().getTemplateGroups());
        List<TemplateGroup> localGroups = templateGroups;
        adapter = new StoryGroupAdapter(context, localGroups, this, this);
        homeRecycle.setAdapter(adapter);
        HomeVideoCompanion.getInstance().setTemplateGroups(templateGroups);
        homeRecycle.postDelayed(() -> {
            homeRecycle.scrollToPosition(0);
            if (context instanceof MainActivity) {
                ((MainActivity) context).needsRefresh = true;
            }
            EventBus.getDefault().post(new ChangeTemplateGroupFinishEvent());
        }, 500);

        ListUtils.filterByOption(templateGroups, (group, index) -> {
            if (group.getTemplateInfos().size() > 0) {
                TemplateInfo templateInfo = group.getTemplateInfos().get(0);
                return templateInfo.width != templateInfo.height;
            }
            return false;
        });
        homeRecycle.invalidate();
    }

    @OnClick(R.id.tv_title)
    public void onTitleClick() {
    }

    @OnClick(R.id.bt_vip)
    public void onVipClick() {
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(context, StoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Handles only RESULT_OK with request code 100, and only when the encrypted mostoryCode extra
     * decrypts to the expected constant; otherwise nothing is stored or posted.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK) return;

        if(requestCode == 100) {
            if(data == null) return;
            String key = data.getStringExtra("mostoryCode");
            String value = DesCipher.decrypt(key);
            if(!"wow,so` great.`.`".equals(value)) return;

            // 0 means no end time was sent and leaves the stored preference alone; -1 is logged as
            // a one-time purchase and any other value as a subscription, and both are stored under
            // vipEndTime.
            long vipEndTime = data.getLongExtra("vipEndTime", 0L);
            if(vipEndTime != 0L) {
                PreferenceHelper.putLong("vipEndTime", vipEndTime);
                if(vipEndTime == -1L) {
                    AnalyticsTracker.logEvent("联动_返回内购信息_一次性");
                } else {
                    AnalyticsTracker.logEvent("联动_返回内购信息_订阅");
                }
            }

            String unlocktemplateGroup = data.getStringExtra("purchaseGroup");
            if(!TextUtils.isEmpty(unlocktemplateGroup)) {
                // The groups arrive as one underscore-joined string; e.g. "a_b" splits into a and
                // b, each logged only if not yet unlocked, and the original untrimmed string is
                // then passed to VipManager.
                String[] array = unlocktemplateGroup.trim().split("_");
                if(array != null && array.length >0) {
                    for(int i=0; i<array.length; i++){
                        if(!VipManager.getInstance().isGroupUnlocked(array[i])) {
                            AnalyticsTracker.logEvent("联动_返回内购信息_" + array[i]);
                        }

                    }

                }
                VipManager.getInstance().setUnlockedArtStoryGroups(unlocktemplateGroup);
            }

            // Lets onReloadUi and other subscribers refresh; it is posted even when neither an end
            // time nor any groups came back.
            EventBus.getDefault().post(new VipStateChangeEvent("", false));
        }
    }

    /**
     * Attaches both video companions before inflating so they have a context by the time rows are
     * created; inflating with this view as root adds the layout as its children and returns this
     * view.
     */
    public View inflateView() {
        HomeVideoCompanion.getInstance().attachContext(getContext());
        HomeSlideVideoCompanion.getInstance().attachContext(getContext());
        View homeView = LayoutInflater.from(context).inflate(R.layout.fragment_templates, this);
        if(homeView != null) {
            ButterKnife.bind(this, homeView);
            initViews();
        }
        // Registers on every call, so each call needs a matching unregisterEventBus.
        EventBus.getDefault().register(this);
        return homeView;
    }

    private void initEmptyHook() {
    }

    @Override
    public void onTemplateClick(TemplateGroup group, int pos) {
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        String storyName = group.templateIds.get(pos);
        Intent intent = new Intent(context, StoryPreviewActivity.class);
        intent.putExtra("storyName", storyName);
        intent.putExtra("group", group.group);
        context.startActivity(intent);
        AnalyticsTracker.logCompositeEvent("模板展示情况",group.group + "_" + storyName + "_点击", "");
    }

    /**
     * Always previews the group's first template id, so the group needs at least one; the launch
     * is marked as coming from popular in ActivityParams.
     */
    public void startPreview(TemplateGroup group) {
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        String storyName = group.templateIds.get(0);
        Intent intent = new Intent(context, StoryPreviewActivity.class);
        intent.putExtra("storyName", storyName);
        intent.putExtra("group", group.group);
        intent.putExtra(ActivityParams.extrasKey,
            ActivityParams.builder()
                .setFromPopular(true)
                .build());
        context.startActivity(intent);
        AnalyticsTracker.logCompositeEvent("模板展示情况",group.group + "_" + storyName + "_点击", "");
        EventTracker.trackPopular(group.group, "点击");
    }

    /**
     * Passes null instead of a group name, and logs Popular_seeall instead of a group-specific
     * event; otherwise it matches onGroupSeeAll.
     */
    public void openPopularSeeAll() {
        AnalyticsTracker.logEvent("单击seeall");
        AnalyticsTracker.logCompositeEvent("模板展示情况", "Popular_seeall", "");
        Intent intent = TemplatesActivity.createIntent(context, null);
        intent.putExtra(ActivityParams.extrasKey, ActivityParams.builder().setFromSeeall(true).build());
        context.startActivity(intent);
    }

    /**
     * Pairs with the registration in inflateView, so the EventBus stops holding and delivering to
     * this view.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies the same visibility rule as initViews but neither starts the animation nor sets the
     * click listener.
     */
    public void updateChristmasGiftVisibility() {
        boolean isInChristmasPeriod = XmasManager.getInstance().isInXmasPeriod();

        if (isInChristmasPeriod && !VipManager.getInstance().isVip()) {
            // 用户是vip就不展示礼物悬浮球；
            btnChristmasGiftView.setVisibility(View.VISIBLE);
        } else {
            btnChristmasGiftView.setVisibility(View.INVISIBLE);
        }

    }

}
