/*
 * Supplies the integer that both executors' comparators sort by; other tasks count as 0.
 */
package com.prilaren.vavcomposition.priority;

public interface Prioritized {
    /**
     * 优先级，值越大运行越靠前
     */
    int priority();
}
