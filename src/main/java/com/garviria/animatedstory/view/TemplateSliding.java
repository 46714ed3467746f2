/*
 * Shows template groups in an endlessly looping horizontal carousel, with the side pages peeking
 * in and a small position label in the bottom-right corner. The pager and label are built in
 * onFinishInflate, setImageList creates or refreshes the SlidingPagerAdapter, and the adapter maps
 * each of its huge virtual positions onto a group by remainder. When scrolling settles, and 200 ms
 * after inflation, the view tells the listener which real group is centred. It then hands the
 * centred page's video container and the neighbouring template ids to HomeSlideVideoCompanion, and
 * reports newly shown groups through EventTracker. The last reported groups sit in a static list
 * shared by every instance.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.common.HomeSlideVideoCompanion;
import com.garviria.animatedstory.util.EventTracker;
import com.garviria.animatedstory.util.ScreenUtils;
import com.strange.androidlib.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板轮播图 : 模板(TemplateSlideView) 指示器(position)
 */
public class TemplateSliding extends RelativeLayout implements AutoScrollViewPager.OnPagerSelectedListener {
    /**
     * Groups reported by the previous GA统计_show call. Being static, this set is shared by all
     * carousels; it is created on the first report.
     */
    private static List<String> gaGroups;

    private static final String TAG = "TemplateSliding";

    private AutoScrollViewPager mAutoPlayViewPager;//viewpager
    private TextView mPositionTextView;//指示器

    /**
     * Scales a 19dp gap from a 375dp-wide layout to the real screen width. For example, at density
     * 2 on a 1080px-wide screen: 1080 / 750 * 38 = 54.72, truncated to 54px. It is evaluated once
     * per instance, at construction.
     */
    private int pageMargin = (int) (ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dp2px(375) * AppContextHolder.dp2px(19)); // 页面间隙
    private SlidingPagerAdapter adapter;
    private OnPagerItemClickListener onPagerItemClickListener;

    private ViewPager.PageTransformer pageTransformer;

    public TemplateSliding(Context context) {
        this(context, null);
    }

    public TemplateSliding(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateSliding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Last virtual position passed to onPagerItemSelected; it is updated only while the pager has
     * an adapter.
     */
    public int currentPos;

    /**
     * 创建viewpage 并设置属性
     */
    private AutoScrollViewPager createAutoPlayViewPager() {
        // The parent must not clip either, otherwise the neighbouring pages drawn inside the pager
        // padding would be cut at the carousel's edges.
        setClipChildren(false);
        AutoScrollViewPager autoScrollViewPager = new AutoScrollViewPager(getContext());
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        autoScrollViewPager.setClipToPadding(false);//显示两侧的页面
        autoScrollViewPager.setClipChildren(false);//显示两侧的页面
        pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Left and right padding use the same 375dp scaling as pageMargin (122dp and 115dp), which
        // leaves room on both sides for the neighbouring pages to show.
        autoScrollViewPager.setPadding((int)(ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dp2px(375) * AppContextHolder.dp2px(122)),
                0,
                (int)(ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dp2px(375) * AppContextHolder.dp2px(115)),
                0);//设置左右空间
        autoScrollViewPager.setLayoutParams(pagerParams);
        // A transformer set through setPageTransformer before inflation is stored and applied
        // here; one set afterwards goes straight to the pager.
        if (pageTransformer != null) {
            autoScrollViewPager.setPageTransformer(true, pageTransformer);
        }
        // Keeps three pages on each side alive, so the peeking neighbours stay built while the
        // user swipes.
        autoScrollViewPager.setOffscreenPageLimit(3);
        autoScrollViewPager.setPageMargin(pageMargin);
        return autoScrollViewPager;
    }

    /**
     * Adapter over its own copy of the group list, where each virtual position maps to group
     * position % size. It records the TemplateSlideView pages currently attached so their VIP
     * badges can be refreshed together.
     */
    public static final class SlidingPagerAdapter extends AutoScrollViewPager.AutoScrollPagerAdapter {
        private List<TemplateGroup> templateGroups = new ArrayList<>();
        private List<TemplateSlideView> templateSlideViews = new ArrayList<>();
        private final TemplateSliding slidingBanner;

        public SlidingPagerAdapter(TemplateSliding slidingBanner, List<TemplateGroup> content) {
            this.slidingBanner = slidingBanner;
            if (content != null) {
                templateGroups.addAll(content);
            }
        }

        /**
         * Refreshes badges only on pages that are currently instantiated. Destroyed pages are
         * dropped from the list in destroyItem, and new pages read the VIP state when they are
         * built.
         */
        public void updateVipState(){
            for (TemplateSlideView templateSlideView : templateSlideViews) {
                if (templateSlideView != null) {
                    templateSlideView.updateVip();
                }
            }
        }

        /**
         * Maps a virtual pager position to a group index; for example, with 5 groups, position 12
         * gives 2. Callers check for an empty list first, since a size of zero would divide by
         * zero.
         */
        public int getRealPosition(int position) {
            return position % templateGroups.size();
        }

        @Override
        public int getTemplatesCount() {
            return templateGroups.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Removing the page from the tracking list keeps updateVipState from touching detached
            // pages.
            templateSlideViews.remove(object);
            container.removeViewInLayout((View) object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            super.startUpdate(container);
            // The container stays disabled while pages are added or removed; finishUpdate
            // re-enables it.
            container.setEnabled(false);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            super.finishUpdate(container);
            // Pages are attached and detached with the InLayout calls, which request no layout
            // themselves, so layout and redraw are requested here once per update batch.
            container.requestLayout();
            container.invalidate();
            container.setEnabled(true);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is treated as gone after notifyDataSetChanged, so all visible pages are
            // rebuilt and pick up new group data.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // With this count the pager never reaches an end; AutoScrollViewPager starts in the
            // middle, so there are pages on both sides.
            return Integer.MAX_VALUE;//设置成最大,使用户看不到边界
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each call builds a new TemplateSlideView rather than reusing one.
            View view = getView(container, position);
            if (view instanceof TemplateSlideView) {
                templateSlideViews.add((TemplateSlideView) view);
            }
            // Setting the id to the virtual position lets tryPlayVideo find the centred page with
            // findViewById(getCurrentItem()).
            view.setTag(position);
            view.setId(position);
            // 初始化viewgroup下childview时,必须把自身从原来的viewgroup上删除
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeViewInLayout(view);
            }
            // 每次新建的View 使用 layoutParams 添加到VP中
            if (container instanceof AutoScrollViewPager) {
                ((AutoScrollViewPager) container).addViewInLayout(view, -1, view.getLayoutParams());
            } else {
                container.addView(view);
            }
            // The position captured here is virtual; the click maps it to a group index only when
            // it fires.
            addOnClickListenerToView(view, position);
            return view;
        }

        private void addOnClickListenerToView(View view, final int position) {
            view.setOnClickListener(v -> {
                // Does nothing if the list has become empty since the page was built; otherwise it
                // reports the real group index with type 1.
                if (templateGroups.size() == 0) {
                    return;
                }
                int realPos = getRealPosition(position);
                if (slidingBanner.onPagerItemClickListener != null) {
                    slidingBanner.onPagerItemClickListener.onPagerItemClick(realPos, 1);
                }
            });
        }

        private View getView(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            return getContainView(inflater, position);
        }

        private TemplateSlideView getContainView(LayoutInflater inflater, int position) {
            // The page is centred in a wrap-content frame; when there are no groups it stays
            // without data.
            TemplateSlideView mView = new TemplateSlideView(inflater.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mView.setLayoutParams(params);
            if (templateGroups.size() > 0) {
                mView.setMoStoryTemplateGroup(this.templateGroups.get(getRealPosition(position)));
            }
            return mView;
        }

        public List<TemplateSlideView> getTemplateSlideViews() {
            return templateSlideViews;
        }


        /**
         * Replaces the group list only when it differs. A null or empty list clears it, notifying
         * only if something was there, and a different length always replaces it. Lists of the
         * same length are compared element by element by reference, not equals. For example, a new
         * list holding the same objects in the same order changes nothing and triggers no rebuild.
         */
        public void updateDatasource(List<TemplateGroup> templateGroup) {
            if (templateGroup == null || templateGroup.size() == 0) {
                if (templateGroups.size() > 0) {
                    templateGroups.clear();
                    notifyDataSetChanged();
                }
                return;
            }
            boolean needRefresh = false;
            if (templateGroups.size() != templateGroup.size()) {
                needRefresh = true;
                templateGroups.clear();
                templateGroups.addAll(templateGroup);
            } else {
                for (int i = 0; i < templateGroups.size(); i++) {
                    if (templateGroups.get(i) != templateGroup.get(i)) {
                        needRefresh = true;
                        break;
                    }
                }
                if (needRefresh) {
                    templateGroups.clear();
                    templateGroups.addAll(templateGroup);
                }
            }
            if (needRefresh) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 创建指示器,并限制自己的位置和属性
     */
    private TextView createPositionTextView() {
        // Pins the label to the bottom-right with an 8dp right margin and a 4dp bottom margin, and
        // gives it white 12sp text on a translucent black rounded background.
        AppCompatTextView positionTextView = new AppCompatTextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        PaintDrawable paintDrawable = new PaintDrawable(0xAA000000);
        paintDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        positionTextView.setBackground(paintDrawable);
        int padding = AppContextHolder.dp2px(8);
        positionTextView.setPadding(padding, 0, padding, 0);
        positionTextView.setLayoutParams(params);
        positionTextView.setTextColor(Color.WHITE);
        positionTextView.setTextSize(12);
        return positionTextView;
    }

    /**
     * 设置内部ViewPager的setAdapter方法
     */
    public void setPagerAdapter(PagerAdapter sliderAdapter) {
        // Before onFinishInflate the pager does not exist yet, so an adapter passed in then is not
        // attached; setImageList therefore has to run after inflation.
        if (mAutoPlayViewPager != null) {
            mAutoPlayViewPager.setAdapter(sliderAdapter);
        }
    }

    /**
     * 返回设置的适配器
     */
    public PagerAdapter getPagerAdapter() {
        return mAutoPlayViewPager.getRealAdapter();
    }

    /**
     * 布局加载完成后创建viewpager和指示器
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pager goes in at index 0 and the label at index 1, so the label is drawn above the
        // pages. The null checks keep a repeated call from adding duplicates.
        if (mAutoPlayViewPager == null) {
            mAutoPlayViewPager = createAutoPlayViewPager();
            addView(mAutoPlayViewPager, 0);
        }
        if (mPositionTextView == null) {
            mPositionTextView = createPositionTextView();
            addView(mPositionTextView, 1);
        }
        mAutoPlayViewPager.setOnPagerSelectedListener(this);
        // The first playback and report run 200 ms later rather than immediately; tryPlayVideo can
        // only find the centred page once that page has been instantiated.
        mAutoPlayViewPager.postDelayed(() -> {
            tryPlayVideo();
            GA统计_show();
        }, 200);
    }

    /**
     * Reports a show event only for groups among the current page and its two neighbours that were
     * not reported last time. The static list is shared by all instances, and nothing is reported
     * for an empty group list.
     */
    private void GA统计_show() {
        // Also returns early if the carousel was given an adapter through setPagerAdapter
        // directly, since the adapter field is only set by setImageList.
        if (mAutoPlayViewPager == null || adapter == null || adapter.getTemplatesCount() == 0) {
            return;
        }
        int currentItem = mAutoPlayViewPager.getCurrentItem();
        List<String> now = new ArrayList<>();
        // Takes the current page and both neighbours; for example, with 4 groups at item 9 these
        // are groups 1, 0 and 2.
        now.add(adapter.templateGroups.get(adapter.getRealPosition(currentItem)).group);
        now.add(adapter.templateGroups.get(adapter.getRealPosition(currentItem - 1)).group);
        now.add(adapter.templateGroups.get(adapter.getRealPosition(currentItem + 1)).group);
        if (gaGroups == null) {
            gaGroups = new ArrayList<>();
        }
        for (String s : now) {
            if (!gaGroups.contains(s)) {
                EventTracker.trackPopular(s, "展示");
            }
        }
        // The list is replaced rather than grown, so a group that leaves the three-page window and
        // comes back is reported again.
        gaGroups.clear();
        gaGroups.addAll(now);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // Acts only once a swipe or auto-scroll has fully settled, not on every intermediate
        // selection.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            tryPlayVideo();
            GA统计_show();
        }
    }

    @Override
    public void onPagerItemSelected(int position) {
        if (mAutoPlayViewPager == null || mAutoPlayViewPager.getRealAdapter() == null) {
            return;
        }
        currentPos = position;
    }

    /**
     * Tells the listener which real group is centred. If that page is attached, it asks
     * HomeSlideVideoCompanion to play the group's first template in the page's video container,
     * passing along the first template ids of both neighbours. Each group therefore needs at least
     * one template id. For example, with 4 groups and current item 10, the real index is 2 and the
     * neighbours are 1 and 3.
     */
    private void tryPlayVideo() {
        if (mAutoPlayViewPager == null || adapter == null || adapter.getTemplatesCount() == 0) {
            return;
        }
        int scrollCurrentItemPosition = mAutoPlayViewPager.getCurrentItem();
        int realPosition = adapter.getRealPosition(scrollCurrentItemPosition);
        if (onPagerItemClickListener != null) {
            onPagerItemClickListener.onPagerItemSelected(realPosition);
        }

        TemplateGroup templateGroup = adapter.templateGroups.get(realPosition);
        // This lookup works because instantiateItem sets each page's id to its virtual position.
        TemplateSlideView view = mAutoPlayViewPager.findViewById(scrollCurrentItemPosition);

        if (view != null) {
            List<String> strings = new ArrayList<>();
            // 设置前后的模板id
            strings.add(adapter.templateGroups.get(adapter.getRealPosition(scrollCurrentItemPosition - 1)).templateIds.get(0));
            strings.add(adapter.templateGroups.get(adapter.getRealPosition(scrollCurrentItemPosition + 1)).templateIds.get(0));

            HomeSlideVideoCompanion.getInstance().setTemplate(
                    templateGroup.templateIds.get(0),
                    view.videoContainer,
                    strings);
        }
        String tag = "onPagerItemSelected: " + templateGroup.group;
    }

    /**
     * 设置模板组数据
     */
    public void setImageList(List<TemplateGroup> list) {
        // A null list is treated as empty. The first call creates and attaches the adapter; later
        // calls hand the list to updateDatasource.
        if (list == null) list = new ArrayList<>();
        if (adapter == null) {
            adapter = new SlidingPagerAdapter(this, list);
            setPagerAdapter(adapter);
        } else {
            adapter.updateDatasource(list);
        }
    }

    public void refresh() {
        // Rebuilds every attached page, because the adapter returns POSITION_NONE for all of them.
        // getPagerAdapter reads from the pager, so onFinishInflate must have run first.
        if (getPagerAdapter() != null) {
            getPagerAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 隐藏指示器
     */
    public void hidePositionIndictor() {
        if (mPositionTextView != null) {
            mPositionTextView.setVisibility(GONE);
        }
    }

    /**
     * 添加每个条目点击事件监听器
     */
    public void setOnPagerItemClickListener(OnPagerItemClickListener onItemClickListener) {
        this.onPagerItemClickListener = onItemClickListener;
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        this.pageTransformer = transformer;
        if (mAutoPlayViewPager != null) {
            mAutoPlayViewPager.setPageTransformer(true, transformer);
        }
    }

    /**
     * Callbacks to the host. One fires on an item click with the real group index; the shown click
     * handler always passes type 1. The other gives the real index of the centred group after
     * scrolling settles.
     */
    public interface OnPagerItemClickListener {
        void onPagerItemClick(int realPos, int type);

        void onPagerItemSelected(int pos);
    }
}
