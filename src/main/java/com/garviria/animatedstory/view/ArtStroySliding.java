/*
 * A horizontal carousel built around an AutoScrollViewPager that pages through ArtStoryTemplate or
 * TemplateGroup items, each shown as an ArtStoryView card, with an "n/count" position label. The
 * pager and the label are created in onFinishInflate, so setImageList and getPagerAdapter, which
 * use the pager without a null check, need that step to have run. SlidingPagerAdapter reports
 * Integer.MAX_VALUE pages and maps each page to an item by position modulo the list size, so the
 * carousel wraps around. A page selection updates currentPos and the label. A click reaches the
 * OnPagerItemClickListener with the reduced index and a type code.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.bean.ArtStoryTemplate;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.util.ScreenUtils;
import com.strange.androidlib.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class ArtStroySliding extends RelativeLayout implements AutoScrollViewPager.OnPagerSelectedListener {

    private static final String TAG = "ArtStroySliding";
    private AutoScrollViewPager mAutoPlayViewPager;
    private TextView mPositionTextView;
    /**
     * Applied when the pager is created unless it is 0; setOffscreenPageLimit also updates a live
     * pager.
     */
    private int offscreenPageLimit = 3;
    private ViewPager.PageTransformer pageTransformer;
    /**
     * 19dp at the 375dp reference, scaled to screen width. When the screen is exactly 375dp wide,
     * the margin is dpToPx(19).
     */
    private int pageMargin = (int) (ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dpToPx(375f) * AppContextHolder.dpToPx(19f));
    private OnPagerItemClickListener onPagerItemClickListener;

    /**
     * The raw pager position last selected, not reduced modulo the data size.
     */
    public int currentPos;

    public ArtStroySliding(Context context) {
        this(context, null);
    }

    public ArtStroySliding(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtStroySliding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turning off clipping on this layout and on the pager, together with wide horizontal padding,
     * lets the neighbouring pages show beside the current one. Left 122dp and right 115dp at the
     * 375dp reference leave 375 - 122 - 115 = 138dp for the current page, just over the 130dp card
     * width.
     */
    private AutoScrollViewPager createAutoPlayViewPager() {
        setClipChildren(false);
        AutoScrollViewPager viewPager = new AutoScrollViewPager(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        String logMessage = "createAutoPlayViewPager: " + ScreenUtils.getScreenWidth() + "  " + pageMargin;
        viewPager.setPadding((int) (ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dpToPx(375f) * AppContextHolder.dpToPx(122f)), 0, (int) (ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dpToPx(375f) * AppContextHolder.dpToPx(115f)), 0);
        viewPager.setLayoutParams(lp);
        // A transformer set before creation is applied here, and later ones go through
        // setPageTransformer; true asks ViewPager to draw pages in reverse order.
        if (null != pageTransformer) {
            viewPager.setPageTransformer(true, pageTransformer);
        }

        if (offscreenPageLimit != 0) {
            viewPager.setOffscreenPageLimit(offscreenPageLimit);
        }
        viewPager.setPageMargin(pageMargin);
        return viewPager;
    }


    /**
     * Margins and corner radius are converted from dp with the display metrics, so they keep the
     * same physical size at any density.
     */
    private TextView createPositionTextView() {
        TextView textView = new AppCompatTextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
        lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
        PaintDrawable background = new PaintDrawable(0xAA000000);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics));
        textView.setBackground(background);
        int padding = AppContextHolder.dpToPx(8);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(lp);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(12);
        return textView;
    }

    /**
     * Shows "position/count", for example "3/5"; does nothing before the label exists.
     */
    private void updateIndictor(final int position, final int count) {
        if (mPositionTextView == null) {
            return;
        }
        mPositionTextView.setText(String.format("%s/%s", position, count));
    }

    /**
     * Returns the adapter passed to setPagerAdapter, or null if none; it needs the pager created
     * in onFinishInflate.
     */
    public PagerAdapter getPagerAdapter() {
        return mAutoPlayViewPager.getRealAdapter();
    }

    public void hidePositionIndictor() {
        if (this.mPositionTextView != null) {
            this.mPositionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * True before onFinishInflate has created the pager and until an adapter is set.
     */
    public boolean isEmptyBanner() {
        return mAutoPlayViewPager == null || mAutoPlayViewPager.getRealAdapter() == null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Indices 0 and 1 put the pager below the label in drawing order and ahead of any children
     * declared in XML. The null checks keep a repeated call from adding second copies.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mAutoPlayViewPager == null) {
            mAutoPlayViewPager = createAutoPlayViewPager();
            addView(mAutoPlayViewPager, 0);
        }
        if (mPositionTextView == null) {
            mPositionTextView = createPositionTextView();
            addView(mPositionTextView, 1);
        }
        mAutoPlayViewPager.setOnPagerSelectedListener(this);
    }

    @Override
    public void onPagerItemSelected(int position) {
        if (mAutoPlayViewPager != null && mAutoPlayViewPager.getRealAdapter() != null) {
            // The position reported by the pager is stored as it is; the indicator shows it reduced
            // modulo the data size, counted from 1.
            this.currentPos = position;
            if (getPagerAdapter() instanceof SlidingPagerAdapter) {
                int count = ((SlidingPagerAdapter) getPagerAdapter()).getTemplatesCount();
                // Example: with 4 items and page 10 selected, 10 % 4 + 1 = 3, so the label reads
                // "3/4". An empty data set leaves the label unchanged.
                if (count > 0) updateIndictor(position % count + 1, count);
            }
        }
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifying makes the pager destroy and
     * recreate every live page, rebinding fresh ArtStoryViews.
     */
    public void refresh() {
        if (getPagerAdapter() != null) {
            getPagerAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Null becomes an empty list. While the pager holds no SlidingPagerAdapter, a new one is
     * created from a copy of the list; otherwise the list goes to the existing adapter's
     * updateDatasource, which notifies only when the content differs.
     */
    public void setImageList(List<ArtStoryTemplate> imageList, int type) {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        if (!(mAutoPlayViewPager.getRealAdapter() instanceof SlidingPagerAdapter)) {
            setPagerAdapter(new SlidingPagerAdapter(this, imageList, 1));
        } else {
            ((SlidingPagerAdapter) mAutoPlayViewPager.getRealAdapter()).updateDatasource(imageList, 1);
        }
    }

    /**
     * Same flow as the template overload, for TemplateGroup items.
     */
    public void setImageList(List<TemplateGroup> mTemplateList) {
        if (mTemplateList == null) {
            mTemplateList = new ArrayList<>();
        }
        if (!(mAutoPlayViewPager.getRealAdapter() instanceof SlidingPagerAdapter)) {
            setPagerAdapter(new SlidingPagerAdapter(this, mTemplateList));
        } else {
            ((SlidingPagerAdapter) mAutoPlayViewPager.getRealAdapter()).updateDatasource(mTemplateList);
        }
    }


    /**
     * Set the number of offscreen pages to retain. See {@link ViewPager#setOffscreenPageLimit(int)}.
     */
    public void setOffscreenPageLimit(int num) {
        offscreenPageLimit = num;
        if (mAutoPlayViewPager != null) {
            mAutoPlayViewPager.setOffscreenPageLimit(num);
        }
    }

    public void setOnPagerItemClickListener(ArtStroySliding.OnPagerItemClickListener onPagerItemClickListener) {
        this.onPagerItemClickListener = onPagerItemClickListener;
    }


    /**
     * Both this setter and setPageTransformer store the value for a pager created later and apply
     * it now if the pager exists.
     */
    public void setPageMargin(int margin) {
        pageMargin = margin;
        if (mAutoPlayViewPager != null) {
            mAutoPlayViewPager.setPageMargin(margin);
        }
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        pageTransformer = transformer;
        if (mAutoPlayViewPager != null) {
            mAutoPlayViewPager.setPageTransformer(true, pageTransformer);
        }
    }


    /**
     * Ignored while the pager does not exist yet.
     */
    public void setPagerAdapter(PagerAdapter adapter) {
        if (mAutoPlayViewPager != null) {
            mAutoPlayViewPager.setAdapter(adapter);
        }
    }

    public void showPositionIndictor() {
        if (this.mPositionTextView != null) {
            this.mPositionTextView.setVisibility(View.VISIBLE);
        }
    }

    public void startPlay() {
        if (mAutoPlayViewPager != null) {
            mAutoPlayViewPager.startPlay();
        }
    }

    public void stopPlay() {
        if (mAutoPlayViewPager != null) {
            mAutoPlayViewPager.stopPlay();
        }
    }

    public interface OnPagerItemClickListener {
        /**
         * @param position the selected page position
         * @param type     0 for an art story template, 1 for a template group
         */
        void onPagerItemClick(int position, int type);
    }

    /**
     * One constructor fills templateList and the other fills mTemplateList, leaving the other list
     * null; every method checks templateList first. Both constructors copy the given list, so
     * later changes to the caller's list reach the adapter only through updateDatasource.
     */
    public static final class SlidingPagerAdapter extends AutoScrollViewPager.AutoScrollPagerAdapter {

        /**
         * The listener is read from the banner at click time, so a listener set after the pages
         * exist still gets clicks.
         */
        private final ArtStroySliding slidingBanner;
        private List<ArtStoryTemplate> templateList;
        private List<TemplateGroup> mTemplateList;

        public SlidingPagerAdapter(ArtStroySliding slidingBanner, List<ArtStoryTemplate> imageList, int type) {
            this.slidingBanner = slidingBanner;
            templateList = new ArrayList<>();
            templateList.addAll(imageList);
        }

        public SlidingPagerAdapter(ArtStroySliding slidingBanner, List<TemplateGroup> templateList) {
            this.slidingBanner = slidingBanner;
            mTemplateList = new ArrayList<>();
            mTemplateList.addAll(templateList);
        }

        private void addOnClickListenerToView(final View view, final int position, final ViewGroup parent) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (templateList != null && templateList.size() > 0) {
                        // position comes from an effectively unbounded range, so it is reduced
                        // modulo the list size to get the real index. An empty list is skipped,
                        // as its cards are blank.
                        int rPosition = position % templateList.size();
                        if (slidingBanner.onPagerItemClickListener != null) {
                            slidingBanner.onPagerItemClickListener.onPagerItemClick(rPosition, 0);
                        }
                    } else if (mTemplateList != null && mTemplateList.size() > 0) {
                        int rPosition = position % mTemplateList.size();
                        if (slidingBanner.onPagerItemClickListener != null) {
                            slidingBanner.onPagerItemClickListener.onPagerItemClick(rPosition, 1);
                        }
                    }


                }
            });
        }

        /**
         * A new ArtStoryView is built for every instantiated page, and none are reused. It shows
         * the item at position modulo size, for example page 7 with 3 items shows item 1. With an
         * empty list the card stays blank.
         */
        private ArtStoryView getContainView(LayoutInflater inflater, int position) {
            ArtStoryView artStoryView = new ArtStoryView(inflater.getContext());
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.CENTER;
            artStoryView.setLayoutParams(fl);
            if (templateList != null && templateList.size() > 0) {
                artStoryView.setTemplate(templateList.get(position % templateList.size()));
            } else if (mTemplateList != null && mTemplateList.size() > 0) {
                artStoryView.setMoStoryTemplateGroup(mTemplateList.get(position % mTemplateList.size()));
            }
            return artStoryView;
        }

        private View getView(ViewGroup viewGroup, int position) {
            return getContainView(LayoutInflater.from(viewGroup.getContext()), position);
        }

        /**
         * removeViewInLayout detaches the page without requesting a layout; finishUpdate requests
         * one after the whole batch.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeViewInLayout((View) object);
        }

        /**
         * Together with startUpdate this keeps the pager disabled while pages are added and
         * removed. It also requests the layout and redraw skipped by the in-layout add and remove
         * calls.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            container.requestLayout();
            container.invalidate();
            container.setEnabled(true);
        }

        /**
         * Integer.MAX_VALUE pages make the carousel effectively endless; real items are found by
         * position modulo the list size.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        /**
         * Size of whichever list is set, or 0 if neither is.
         */
        @Override
        public int getTemplatesCount() {
            if (templateList != null) {
                return templateList.size();
            } else if (mTemplateList != null) {
                return mTemplateList.size();
            }
            return 0;
        }

        /**
         * POSITION_NONE tells ViewPager that every existing page is gone after
         * notifyDataSetChanged, so all live pages are destroyed and instantiated again with the
         * current data.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * The tag records the raw page position. A View can have only one parent, so any existing
         * parent is removed first. In an AutoScrollViewPager the page is appended with index -1
         * and its own params, without a layout request for each page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getView(container, position);
            view.setTag(Integer.valueOf(position));
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeViewInLayout(view);
            }
            if (container instanceof AutoScrollViewPager) {
                ((AutoScrollViewPager) container).addViewInLayout(view, -1, view.getLayoutParams());
            } else {
                container.addView(view);
            }
            addOnClickListenerToView(view, position, container);
            return view;
        }

        /**
         * Each page object is its view, so identity comparison matches them.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            container.setEnabled(false);
        }

        /**
         * Null or empty input clears the list only if it had items. Input of the same size is
         * compared item by item by reference, not with equals, so distinct but equal objects count
         * as a change, while identical references skip the notify. Any change replaces the
         * contents and notifies, which rebuilds every page.
         */
        public void updateDatasource(List<TemplateGroup> mTemplateList) {
            if (mTemplateList != null && mTemplateList.size() != 0) {
                if (this.mTemplateList.size() != mTemplateList.size()) {
                    this.mTemplateList.clear();
                    this.mTemplateList.addAll(mTemplateList);
                    notifyDataSetChanged();
                } else {
                    boolean isChanged = false;
                    for (int i = 0; i < this.mTemplateList.size(); i++) {
                        if (this.mTemplateList.get(i) != mTemplateList.get(i)) {
                            isChanged = true;
                            break;
                        }
                    }
                    if (isChanged) {
                        this.mTemplateList.clear();
                        this.mTemplateList.addAll(mTemplateList);
                        notifyDataSetChanged();
                    }
                }
            } else {
                if (this.mTemplateList.size() > 0) {
                    this.mTemplateList.clear();
                    notifyDataSetChanged();
                }
            }
        }


        /**
         * Same rules as the TemplateGroup overload, applied to templateList. Example: old [a, b]
         * and new [a, c] have the same size, index 1 differs by reference, so the list becomes [a,
         * c] and the pager is notified.
         */
        public void updateDatasource(List<ArtStoryTemplate> dataSource, int type) {
            if (dataSource != null && dataSource.size() != 0) {
                if (this.templateList.size() != dataSource.size()) {
                    this.templateList.clear();
                    this.templateList.addAll(dataSource);
                    notifyDataSetChanged();
                } else {
                    boolean isChanged = false;
                    for (int i = 0; i < this.templateList.size(); i++) {
                        if (this.templateList.get(i) != dataSource.get(i)) {
                            isChanged = true;
                            break;
                        }
                    }
                    if (isChanged) {
                        this.templateList.clear();
                        this.templateList.addAll(dataSource);
                        notifyDataSetChanged();
                    }
                }
            } else {
                if (this.templateList.size() > 0) {
                    this.templateList.clear();
                    notifyDataSetChanged();
                }
            }
        }

    }
}
