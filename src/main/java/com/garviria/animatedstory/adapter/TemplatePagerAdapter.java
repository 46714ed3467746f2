/*
 * Backs a ViewPager in which each page is a GroupPageView: a FrameLayout holding a vertical
 * RecyclerView fed by a TemplateGroupAdapter2 for the group at that index. Pages built in
 * instantiateItem are kept in views, so selectPage and refreshAdapters can reach them, and
 * destroyItem drops them. currentView marks the page whose scrolls go to OnPageListener; the first
 * created page takes it, selectPage moves it, and destroying that page clears it. Scroll-state
 * changes start and stop PreviewManager previews, and item clicks are relayed to the listener.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.common.PreviewManager;
import com.garviria.animatedstory.view.VerticalRecyclerView;
import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplatePagerAdapter extends PagerAdapter {
    private static final String TAG = "TemplatePagerAdapter";
    private List<TemplateGroup> groups;
    /**
     * Only pages that ViewPager currently holds are kept here.
     */
    private ArrayList<GroupPageView> views = new ArrayList<>();
    private GroupPageView currentView;
    private OnPageListener listener;

    public TemplatePagerAdapter(@NonNull List<TemplateGroup> groups, OnPageListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        GroupPageView frameLayout = new GroupPageView(context, position);
        container.addView(frameLayout);
        views.add(frameLayout);

        // Until selectPage runs, the first page created is treated as current.
        if (currentView == null) {
            currentView = frameLayout;
        }

        return frameLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        GroupPageView frameLayout = (GroupPageView) object;
        views.remove(frameLayout);
        if (currentView == frameLayout) {
            currentView = null;
        }
        container.removeView(frameLayout);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page after
        // notifyDataSetChanged, so setGroups builds fresh adapters for the new list.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Matches by page index among live pages; if none matches, the previous current page stays.
     * The listener then receives that page's accumulated scroll offset, because getPosition
     * returns the offset, not the index.
     */
    public void selectPage(int position){
        for (GroupPageView v : views) {
            if (position == v.position){
                currentView = v;
            }
        }

        if (listener != null && currentView != null) {
            listener.onPageScrolled(currentView.getPosition(), currentView.recyclerView);
        }
    }

    /**
     * Rebinds every live page's grid so thumbnails and lock badges are recomputed.
     */
    public void refreshAdapters() {
        for (GroupPageView v : views) {
            RecyclerView recyclerView = v.recyclerView;
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }

        }
    }

    public void setGroups(List<TemplateGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    class GroupPageView extends FrameLayout {
        private int position;
        /**
         * Sum of every vertical dy since the page was created; it restarts at 0 when the page is
         * recreated.
         */
        private int scrollOffset = 0;
        private RecyclerView recyclerView;
        private TextView hintView;

        public GroupPageView(@NonNull Context context, int position) {
            super(context);
            this.position = position;

            TemplateGroupAdapter2 adapter = new TemplateGroupAdapter2(groups.get(position), templateId -> {
                if (listener != null) {
                    listener.onItemClick(templateId);
                }
            });

            VerticalRecyclerView newrecyclerView = new VerticalRecyclerView(context);
            // Each page's list gets a distinct view id equal to its index.
            newrecyclerView.setId(position);
            newrecyclerView.setAdapter(adapter);
            newrecyclerView.setLayoutManager(adapter.createLayoutManager());


            newrecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                private int lastScrollState;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Idle starts a preview for this page, and a drag stops it. A drag that
                    // interrupts a fling (settling) first starts a preview and then stops it at
                    // once.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        PreviewManager.getInstance().startPreview(position, recyclerView);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (lastScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                            PreviewManager.getInstance().startPreview(position, recyclerView);
                        }
                        PreviewManager.getInstance().stopPreview();
                    }
                    lastScrollState = newState;
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    String str = "onScrolled: "+recyclerView.computeVerticalScrollOffset()+" "+recyclerView.computeVerticalScrollRange()+" "+recyclerView.computeVerticalScrollExtent();
                    scrollOffset += dy;
                    // Only the current page forwards scrolls, and only when a listener is set.
                    if (currentView == GroupPageView.this && listener != null) {
                        listener.onPageScrolled(scrollOffset, recyclerView);
                    }
                }
            });

            int[] padding = adapter.getPadding();
            newrecyclerView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            addView(newrecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            recyclerView = newrecyclerView;
        }

        /**
         * Builds a centred small grey hint with a hand icon at the top centre of the page and
         * keeps it in hintView.
         */
        private void addSwipeHint() {
            TextView textView = new TextView(getContext());
            textView.setText("Swipe to see more");
            textView.setTextSize(12f);
            textView.setTextColor(0xffb9bec9);
            textView.setGravity(Gravity.CENTER);

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_hand, null);
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's bounds as they are, so bounds are set
                // from its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(10f));
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(textView, layoutParams);
            hintView = textView;
        }

        /**
         * Returns the scroll offset, which selectPage passes on as the page's scroll position.
         */
        public int getPosition() {
            return scrollOffset;
        }
    }

    /**
     * Implemented by the pager's host to receive item clicks and the current page's scroll offset.
     */
    public interface OnPageListener {
        void onItemClick(String templateId);

        void onPageScrolled(int scrollOffset, RecyclerView recyclerView);
    }
}
