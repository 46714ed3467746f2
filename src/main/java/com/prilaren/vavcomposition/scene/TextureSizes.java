/*
 * Snaps a pixel area to one of eight fixed square areas, from 100x100 up to 3400x3400; RenderNode
 * sizes its render caches and temporary targets from these buckets.
 */
package com.prilaren.vavcomposition.scene;

import java.util.Arrays;

public class TextureSizes {
    private final static int[] SIZES = new int[]{
            100 * 100,
            200 * 200,
            300 * 300,
            500 * 500,
            800 * 800,
            1300 * 1300,
            2100 * 2100,
            3400 * 3400
    };

    /**
     * An exact match returns directly; otherwise the binary search's insertion point gives the two
     * neighbouring sizes. Areas below the first or above the last clamp to that end, and the rest
     * go to the nearer neighbour, with ties going down: 80000 becomes 90000, while 65000 lies
     * 25000 from both 40000 and 90000 and becomes 40000.
     */
    public static int nearestSize(int area) {
        int index = Arrays.binarySearch(SIZES, area);
        if (index < 0) {
            //相当于-(insertionPoint) - 1;
            index = -index - 1;
            //从小到大index
            if (index == 0) {
                //数据小于最小值
                index = 0;
            } else {
                if (index == SIZES.length) {
                    //数据大于最大值
                    index = SIZES.length - 1;
                } else {
                    //这里就可以确定该数字在哪两个数字内index-1~index
                    //判断更靠近哪边
                    int prevSizeDelta = Math.abs(SIZES[index - 1] - area);
                    int nextSizeDelta = Math.abs(SIZES[index] - area);
                    if (prevSizeDelta <= nextSizeDelta) {
                        index = index - 1;
                    }
                }
            }
        }
        return SIZES[index];
    }
}
