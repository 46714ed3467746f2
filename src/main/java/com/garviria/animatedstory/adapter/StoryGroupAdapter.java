/*
 * Builds a vertical list whose position 0 is a popular slider made from the groups. Each later
 * position shows one TemplateGroup as a horizontal list driven by its own HomeTemplateAdapter. The
 * adapter subscribes to the EventBus so that a VIP state change refreshes the slider's pages. It
 * re-registers or unregisters as the RecyclerView attaches to or detaches from a window or from
 * the adapter. "See all" buttons and slider taps go to OnGroupActionListener, and template clicks
 * go to the listener handed to each inner adapter. Scroll state of each inner list is reported to
 * HomeVideoCompanion.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.billing.XmasManager;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.common.HomeVideoCompanion;
import com.garviria.animatedstory.util.ScreenUtils;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.garviria.animatedstory.view.SimpleBannerAdView;
import com.garviria.animatedstory.view.TemplateSliding;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ListUtils;
import com.strange.androidlib.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TemplateGroup> groups;
    private List<SimpleBannerAdView> bannerAds = new ArrayList<>();
    private HomeTemplateAdapter.OnTemplateClickListener listener;
    private OnGroupActionListener groupListener;
    /**
     * Set by the most recently created PopularGroupViewHolder; onPurchaserSuccess refreshes it.
     */
    private TemplateSliding popularSliding;
    private Context context;
    /**
     * Ties bus registration to the RecyclerView's window attachment: detaching unregisters, and
     * attaching again registers.
     */
    private final View.OnAttachStateChangeListener busAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            registerBus();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            unregisterBus();
        }
    };

    public StoryGroupAdapter(Context context,
                             List<TemplateGroup> groups,
                             HomeTemplateAdapter.OnTemplateClickListener listener,
                             OnGroupActionListener groupListener) {
        this.groups = groups;
        this.listener = listener;
        this.groupListener = groupListener;
        this.context = context;
        // Registers on the event bus so VIP changes reach the slider; the adapter stays registered
        // while its list is attached to a window.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The isRegistered checks in registerBus and unregisterBus make repeated calls harmless.
        // EventBus rejects a second registration of the same subscriber, and the constructor has
        // already registered this one.
        recyclerView.addOnAttachStateChangeListener(busAttachListener);
        registerBus();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnAttachStateChangeListener(busAttachListener);
        unregisterBus();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types: position 0 is the popular row and every other position
        // is a group row.
        return position == 0 ? R.layout.item_story_popular_group : R.layout.item_story_group;
    }

    @Override
    public int getItemCount() {
        // One extra row holds the popular header; a null groups list gives no rows at all.
        return groups != null ? (groups.size() + 1) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        if (viewType == R.layout.item_story_popular_group) {
            return new PopularGroupViewHolder(v);
        } else {
            return new GroupViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            // Group rows are shifted by the popular row, so position 3 shows groups.get(2).
            int groupIndex = position - 1;
            TemplateGroup group = groups.get(groupIndex);
            holder.itemView.setTag(groupIndex);
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.bind(group);
        } else if (holder instanceof PopularGroupViewHolder) {
            PopularGroupViewHolder popularGroupViewHolder = (PopularGroupViewHolder) holder;
            popularGroupViewHolder.bind();
        }
    }

    /**
     * Runs on the main thread. Only the popular slider is refreshed, and only when its pager
     * adapter is a SlidingPagerAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaserSuccess(VipStateChangeEvent event) {
        if (popularSliding != null) {
            if (popularSliding.getPagerAdapter() instanceof TemplateSliding.SlidingPagerAdapter) {
                ((TemplateSliding.SlidingPagerAdapter) popularSliding.getPagerAdapter()).updateVipState();
            }
        }
    }

    /**
     * Only the first payload is read. Payload 1 is passed on as payload 1 to every item of the
     * inner template list, and any other Integer is passed on as payload 0. The popular row
     * ignores partial updates.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        else if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;

            if (((Integer) payloads.get(0)) == 1) {
                for (int i = 0; i < groupViewHolder.innerAdapter.getItemCount(); i++) {
                    groupViewHolder.innerAdapter.notifyItemChanged(i, 1);
                }
            }
            else {
                if (groupViewHolder.innerAdapter != null && groupViewHolder.innerAdapter.getItemCount() > 0) {
                    for (int i = 0; i < groupViewHolder.innerAdapter.getItemCount(); i++) {
                        groupViewHolder.innerAdapter.notifyItemChanged(i, 0);
                    }
                }
            }
        }
    }


    public class GroupViewHolder extends RecyclerView.ViewHolder {

        public TemplateGroup group;

        public RecyclerView templateList;

        private HomeTemplateAdapter innerAdapter;

        private TextView titleView;

        private LinearLayout seeAllButton;

        private ImageView lockIcon;

        private SimpleBannerAdView bannerAd;

        private RelativeLayout bannerContainer;

        public GroupViewHolder(View itemView) {
            super(itemView);
            bannerContainer = itemView.findViewById(R.id.rlBannerAd);
            titleView = itemView.findViewById(R.id.tv_group);
            seeAllButton = itemView.findViewById(R.id.btn_see_all);
            lockIcon = itemView.findViewById(R.id.iv_lock);

            templateList = itemView.findViewById(R.id.recycler_template);

            templateList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Skips holders that are not bound to a valid row, such as a holder reporting
                    // NO_POSITION (-1).
                    if (getAdapterPosition() < 0 || getAdapterPosition() > getItemCount() - 1) {
                        return;
                    }

                    // When scrolling stops, HomeVideoCompanion receives the group index (adapter
                    // position minus one) and the inner list. When a drag starts, it is told that
                    // as well.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //第一个头部item
                        HomeVideoCompanion.getInstance().onEndScroll(getAdapterPosition() - 1, recyclerView);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        HomeVideoCompanion.getInstance().onScrollStart();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

        /**
         * A new inner adapter and layout manager are created on every bind, so a recycled holder
         * drops the previous group's templates.
         */
        public void bind(TemplateGroup group) {
            this.group = group;
            if (group == null) {
                return;
            }
            if (titleView != null) {
                titleView.setText(group.group);
            }

            // The lock shows only when the group name is among ConfigManager's category names, is
            // not unlocked, and AdStrategyManager reports no active ad.
            if (ConfigManager.getInstance().getCategoryNames().contains(group.group)
                    && !VipManager.getInstance().isGoodsIdUnlocked(group.group)
                    && !AdStrategyManager.getInstance().isAdActive()) {
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                lockIcon.setVisibility(View.GONE);
            }

            innerAdapter = new HomeTemplateAdapter(group, listener, context);
            templateList.setLayoutManager(new LinearLayoutManager(MyApplication.appContext, LinearLayoutManager.HORIZONTAL, false));
            templateList.setAdapter(innerAdapter);
            templateList.setFocusable(false);
            seeAllButton.setOnClickListener((v) -> {
                if (groupListener != null) {
                    groupListener.onGroupSeeAll(group);
                }
            });
            // The banner container is hidden on every bind.
            bannerContainer.setVisibility(View.GONE);
        }
    }


    public class PopularGroupViewHolder extends RecyclerView.ViewHolder {

        TemplateSliding sliding;

        LinearLayout seeAllButton;

        TextView titleView;

        public PopularGroupViewHolder(View itemView) {
            super(itemView);
            sliding = itemView.findViewById(R.id.mostory_collection_sliding);
            // The newest popular holder becomes the slider that VIP events update.
            popularSliding = sliding;

            seeAllButton = itemView.findViewById(R.id.btn_see_all);
            titleView = itemView.findViewById(R.id.tv_collection);

            seeAllButton.setOnClickListener((v) -> {
                if (groupListener != null) {
                    groupListener.onPopularSeeAll();
                }
            });
        }

        private void onGroupClicked(TemplateGroup group) {
            if (groupListener != null && group != null) {
                groupListener.onGroupSelected(group);
            }
        }

        public void bind() {
            // Keeps only groups whose first template is not square. For example, a first template
            // of 1080x1920 is kept, while 1080x1080, or a group with no templates, is dropped.
            List<TemplateGroup> sliderList = ListUtils.filter(groups, (group, position) -> {
                if (group.getTemplateInfos().size() > 0
                        && group.getTemplateInfos().get(0).width != group.getTemplateInfos().get(0).height) {
                    return true;
                } else {
                    return false;
                }
            });

            sliding.setImageList(sliderList);
            sliding.setOnPagerItemClickListener(new TemplateSliding.OnPagerItemClickListener() {
                @Override
                public void onPagerItemClick(int position, int layoutPosition) {
                    // The pager position indexes sliderList, the filtered list, not groups.
                    onGroupClicked(sliderList.get(position));
                }

                @Override
                public void onPagerItemSelected(int position) {

                }
            });

            sliding.setPageTransformer(new PagerTransformer());
            sliding.hidePositionIndictor();

            // Posted so that layout params exist. The height keeps a 265:375 ratio to the screen
            // width; for example, a 1080 px screen at density 3 gives 1080 / 1125 * 795 ≈ 763 px.
            sliding.post(()->{
                if (sliding != null) {
                    ViewGroup.LayoutParams params = sliding.getLayoutParams();
                    int slidingHeight = (int)(ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dpToPx(375.0f) * AppContextHolder.dpToPx(265.0f));
                    params.height = slidingHeight;
                    sliding.setLayoutParams(params);
                }
            });

            if (context != null) {
                // The title icon depends on XmasManager's period: icon_hot2 at 17x19dp or
                // icon_popular_collection at 22x22dp. Bounds must be set here because
                // setCompoundDrawables does not size drawables itself.
                if (XmasManager.getInstance().isInXmasPeriod()) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_hot2);
                    drawable.setBounds(0, 0, DisplayUtils.dpToPx(17.0f), DisplayUtils.dpToPx(19.0f));
                    titleView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_popular_collection);
                    drawable.setBounds(0, 0, DisplayUtils.dpToPx(22.0f), DisplayUtils.dpToPx(22.0f));
                    titleView.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }
    }


    /**
     * A RecyclerView that stops the nearest NoScrollViewPager ancestor from paging while a touch
     * gesture is under way.
     */
    public static class StoryGroupRecyclerView extends RecyclerView {

        private ViewParent parentView;

        public StoryGroupRecyclerView(@NonNull Context context) {
            super(context);
        }

        public StoryGroupRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public StoryGroupRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        private void setParentNoScroll(boolean noScroll) {
            NoScrollViewPager viewPager = getParentNoScrollViewPager();

            if (viewPager != null) {
                viewPager.setNoScroll(noScroll);
            }
        }

        /**
         * Walks up the parent chain and caches the pager it finds. When none is found, parentView
         * stays null and the walk is repeated on the next call.
         */
        private NoScrollViewPager getParentNoScrollViewPager() {
            if (parentView == null) {
                ViewParent parent = getParent();

                while (parent != null) {
                    if (parent instanceof NoScrollViewPager) {
                        break;
                    }
                    parent = parent.getParent();
                }

                parentView = parent;
            }

            return parentView != null ? (NoScrollViewPager) parentView : null;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Every event other than UP or CANCEL, such as DOWN or MOVE, locks the pager, and the
            // gesture's end unlocks it. This happens before the list handles the event.
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                setParentNoScroll(false);
            } else {
                setParentNoScroll(true);
            }

            return super.dispatchTouchEvent(event);
        }
    }


    public interface OnGroupActionListener {
        void onPopularSeeAll();

        void onGroupSelected(TemplateGroup group);

        void onGroupSeeAll(TemplateGroup group);
    }
}
