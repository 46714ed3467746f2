/*
 * Immutable value built through the nested builder zza that zza() starts as a zzk.zza. It holds a
 * nullable zzp, a list of zzq entries, a nullable Integer, a nullable String, a nullable zzu and
 * two longs. Firebase encoders write the zzq list under the key "logEvent".
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

@AutoValue
public abstract class zzr {

    @NonNull
    public static zza zza() {
        return new zzk.zza();
    }

    @Nullable
    public abstract zzp zzb();

    @Encodable.Field(name = "logEvent")
    @Nullable
    public abstract List<zzq> zzc();

    @Nullable
    public abstract Integer zzd();

    @Nullable
    public abstract String zze();

    @Nullable
    public abstract zzu zzf();

    public abstract long zzg();

    public abstract long zzh();

    @AutoValue.Builder
    public abstract static class zza {
        /**
         * The explicit boxing selects the Integer overload. Passing the int as it is would resolve
         * to this same method again and recurse without end.
         */
        @NonNull
        public zza zza(int value) {
            return zza(Integer.valueOf(value));
        }

        /**
         * Public entry to the package-private String setter. The String argument resolves to
         * zza(String), not to zzb(long).
         */
        @NonNull
        public zza zzb(@NonNull String value) {
            return zza(value);
        }

        @NonNull
        public abstract zza zza(long value);

        @NonNull
        public abstract zza zza(@Nullable zzp value);

        @NonNull
        public abstract zza zza(@Nullable zzu value);

        @NonNull
        abstract zza zza(@Nullable Integer value);

        @NonNull
        abstract zza zza(@Nullable String value);

        @NonNull
        public abstract zza zza(@Nullable List<zzq> value);

        @NonNull
        public abstract zzr zza();

        @NonNull
        public abstract zza zzb(long value);
    }
}
