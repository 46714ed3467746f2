/*
 * Parses a JSON response body into the single long that zzs holds, returned as a zzl.
 */
package com.google.android.datatransport.cct.a;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

@AutoValue
public abstract class zzs {

    public abstract long zza();

    /**
     * Reads the "nextRequestWaitMillis" value, given as a number or a string, from a JSON object.
     */
    @NonNull
    public static zzs zza(@NonNull Reader reader) throws IOException {
        JsonReader r = new JsonReader(reader);
        try {
            r.beginObject();
            // Fields before the wanted one are skipped whole, nested values included. The method
            // returns as soon as the field is read, leaving later fields unread. For example
            // {"a":[1],"nextRequestWaitMillis":"2500"} gives 2500. A non-numeric string makes
            // Long.parseLong throw NumberFormatException.
            while (r.hasNext()) {
                String name = r.nextName();
                if (name.equals("nextRequestWaitMillis")) {
                    return new zzl(
                            r.peek() == JsonToken.STRING
                                    ? Long.parseLong(r.nextString())
                                    : r.nextLong());
                } else {
                    r.skipValue();
                }
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            // Closing the JsonReader also closes the given Reader, on success and on every
            // exception.
            r.close();
        }
    }
}
