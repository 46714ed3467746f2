/*
 * A Runnable with a priority and the commit time that FairPriorityComparator uses to break ties.
 */
package com.prilaren.vavcomposition.priority.fair;

import com.prilaren.vavcomposition.priority.Prioritized;

public interface FairPriorityTask extends Runnable, Prioritized {
    long getCommitTimeMs();
}
