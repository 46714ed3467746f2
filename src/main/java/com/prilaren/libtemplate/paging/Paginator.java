/*
 * Tracks an item count to derive the zero-based index of the last page, and separately hands out
 * up to pageSize permits through tryAcquire and release, with reset refilling them.
 */
package com.prilaren.libtemplate.paging;

public class Paginator {
    public static final int NONE = -1;
    // paginator
    private final int pageSize;
    private int count;
    private int pages;

    // semaphore
    private int available;

    public Paginator(int pageSize) {
        // 默认page size为2
        this.pageSize = pageSize > 0 ? pageSize : 2;
        this.available = pageSize;
    }

    /**
     * With pageSize 5, count 10 gives 1 and count 11 gives 2; count 0 gives -1, equal to NONE.
     */
    private void updatePages() {
        pages = count / pageSize;
        if (count % pageSize == 0) {
            pages--;
        }
    }

    public synchronized void addCount(int num) {
        count += num;
        // Negative totals are clamped to zero, so pages never drops below -1.
        if (count < 0) {
            count = 0;
        }
        updatePages();
    }

    public void reset() {
        available = pageSize;
    }

    public void release() {
        if (available < pageSize) {
            available++;
        }
    }

    public int getPages() {
        return pages;
    }

    public boolean tryAcquire() {
        if (available > 0) {
            available--;
            return true;
        }
        return false;
    }

}
