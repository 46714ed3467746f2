/*
 * Single-method callback interface, invoked with no arguments on completion.
 */
package com.prilaren.vavcomposition.decoder.callback;

public interface CompletionListener {
    void onComplete();
}
