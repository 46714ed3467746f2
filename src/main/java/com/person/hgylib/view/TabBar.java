package com.person.hgylib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal, scrollable row of tabs. Each tab's view comes from viewFactory; a click selects the
 * tab and runs its onClick. The selected tab's view is marked selected and selectionListener hears
 * every change of a tab's selection.
 */
public class TabBar extends HorizontalScrollView {

    /**
     * Data for one tab. setItems fills in view.
     */
    public static class Item {
        public String title;
        public String icon;
        public String name;
        public String id;
        public boolean localFile;
        public boolean localImage;
        /** Run when the tab is clicked or selected with notify. */
        public Runnable onClick;
        /** Width in px the view factory asks for; itemMinWidth still applies. */
        public int width;
        /** The tab's view, once built. */
        public View view;
    }

    public interface ViewFactory {
        View create(Context context, Item item);
    }

    public interface SelectionListener {
        void onSelectChanged(Item item, boolean selected);
    }

    public ViewFactory viewFactory;
    public SelectionListener selectionListener;
    /** Share the bar's width evenly between the tabs instead of scrolling. */
    public boolean fillWidth;
    /** Scroll the selected tab into the middle of the bar. */
    public boolean autoScroll;
    public int itemHeight;
    public int itemMinWidth;
    public int itemSpacing;
    /** Padding before the first and after the last tab. */
    public int edgePadding;

    private final LinearLayout container;
    private final List<Item> items = new ArrayList<>();
    /**
     * -1 means no tab is selected. setItems resets it to this.
     */
    private int selectedIndex = -1;
    /**
     * Name or id of the tab that acts as a button. null means there is none.
     */
    private String actionKey;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * This is the bar's own list. Changes made through it do not touch the tab views, so use
     * setItems instead.
     */
    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<? extends Item> newItems) {
        setItems(newItems, null, -1, null);
    }

    /**
     * Sets the tabs, with the divider view placed before the tab at dividerIndex. A click on the
     * tab whose name or id is actionKey (such as an "add" button) runs its onClick without moving
     * the selection to it.
     */
    public void setItems(List<? extends Item> newItems, View divider, int dividerIndex, String actionKey) {
        this.actionKey = actionKey;
        items.clear();
        // The references are copied into the bar's list, so later changes to the caller's list do
        // not affect the bar.
        items.addAll(newItems);
        // An old index could point at another tab in the new list, so the selection is dropped and
        // the caller selects again.
        selectedIndex = -1;
        container.removeAllViews();
        container.setPadding(edgePadding, 0, edgePadding, 0);
        // Together with MATCH_PARENT on the container, this stretches the row to the bar's width
        // so the weighted tabs can share it.
        setFillViewport(fillWidth);
        if (fillWidth) {
            container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // A dividerIndex outside 0..size-1 adds no divider. A view can have only one parent,
            // so the divider is first detached from any earlier one.
            if (divider != null && i == dividerIndex) {
                if (divider.getParent() != null) {
                    ((ViewGroup) divider.getParent()).removeView(divider);
                }
                container.addView(divider);
            }
            View view = viewFactory.create(getContext(), item);
            item.view = view;
            LinearLayout.LayoutParams lp;
            if (fillWidth) {
                // Width 0 with weight 1 gives every tab an equal share. item.width and
                // itemMinWidth are ignored in this mode.
                lp = new LinearLayout.LayoutParams(0, itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.MATCH_PARENT, 1);
            } else {
                // Example: item.width 40 with itemMinWidth 60 gives 60. Both at 0 gives
                // WRAP_CONTENT.
                int width = Math.max(item.width, itemMinWidth);
                lp = new LinearLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                        itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.gravity = android.view.Gravity.CENTER_VERTICAL;
            if (i > 0) {
                lp.leftMargin = itemSpacing;
            }
            // The captured index ties the listener to this position until the next setItems.
            final int index = i;
            view.setOnClickListener(v -> onItemClicked(index));
            container.addView(view, lp);
            // Every new tab starts unselected, and the listener hears false once for each tab.
            view.setSelected(false);
            if (selectionListener != null) {
                selectionListener.onSelectChanged(item, false);
            }
        }
    }

    private void onItemClicked(int index) {
        Item item = items.get(index);
        if (actionKey != null && (actionKey.equals(item.name) || actionKey.equals(item.id))) {
            if (item.onClick != null) {
                item.onClick.run();
            }
            return;
        }
        selectIndex(index, true, true);
    }

    /** Selects the tab without running its onClick. */
    public void selectIndex(int index) {
        selectIndex(index, false, true);
    }

    /**
     * Selects the tab at index; with notify its onClick runs, with animated the bar scrolls smoothly
     * to it (when autoScroll is on).
     */
    public void selectIndex(int index, boolean notify, boolean animated) {
        // Out-of-range indexes are ignored, including the -1 that selectItem passes for an unknown
        // item.
        if (index < 0 || index >= items.size()) {
            return;
        }
        int old = selectedIndex;
        selectedIndex = index;
        // Reselecting the current tab fires no selection events. It still scrolls, and still runs
        // onClick when notify is set.
        if (old != index) {
            if (old >= 0 && old < items.size()) {
                setItemSelected(items.get(old), false);
            }
            setItemSelected(items.get(index), true);
        }
        Item item = items.get(index);
        if (autoScroll && item.view != null) {
            scrollToItem(item.view, animated);
        }
        if (notify && item.onClick != null) {
            item.onClick.run();
        }
    }

    public void selectItem(Item item, boolean notify, boolean animated) {
        selectIndex(items.indexOf(item), notify, animated);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void setItemSelected(Item item, boolean selected) {
        if (item.view != null) {
            item.view.setSelected(selected);
        }
        if (selectionListener != null) {
            selectionListener.onSelectChanged(item, selected);
        }
    }

    private void scrollToItem(View view, boolean animated) {
        Runnable scroll = () -> {
            // Centres the tab. Example: left 300, width 100 and bar width 400 give x = 300 + 50 -
            // 200 = 150. HorizontalScrollView clamps x to its scroll range.
            int x = view.getLeft() + view.getWidth() / 2 - getWidth() / 2;
            if (animated) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        };
        // Width 0 means the tab has not been laid out yet, as right after setItems. In that case
        // the scroll is posted so it runs later.
        if (view.getWidth() == 0) {
            post(scroll);
        } else {
            scroll.run();
        }
    }
}
