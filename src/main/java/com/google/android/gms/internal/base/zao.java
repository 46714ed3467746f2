/*
 * Supplies executors for the zal interface. Each call returns a new fixed pool of two threads made
 * by the given factory; the poolSize and flags arguments are not read.
 */
package com.google.android.gms.internal.base;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class zao implements zal {

    @Override
    @NonNull
    public final ExecutorService zaa(int poolSize, ThreadFactory threadFactory, int flags) {
        return Executors.newFixedThreadPool(2, threadFactory);
    }
}
