package com.prilaren.cdn;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * One failed CDN request queued for DDosKiller: the exception (if any), the HTTP code and the URL.
 */
class ReportException {
    /**
     * Null when the failure is known only from responseCode and the URL.
     */
    @Nullable
    final IOException ioException;
    final int responseCode;
    final String url;

    ReportException(@Nullable IOException ioException, int responseCode, String url) {
        this.ioException = ioException;
        this.responseCode = responseCode;
        this.url = url;
    }
}
