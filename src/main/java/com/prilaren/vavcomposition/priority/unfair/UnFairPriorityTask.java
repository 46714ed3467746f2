/*
 * A Runnable that is also Prioritized: the common type of the unfair task classes.
 */
package com.prilaren.vavcomposition.priority.unfair;

import com.prilaren.vavcomposition.priority.Prioritized;

public interface UnFairPriorityTask extends Runnable, Prioritized {
}
