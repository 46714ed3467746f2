/*
 * Immutable value with three long fields, a nullable Integer, a nullable zzt and a payload held as
 * a nullable String or byte[], built through the nested builder zza. The builder's String and
 * byte[] setters are package-private, so outside this package a builder is started through one of
 * the two static factories.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class zzq {

    /**
     * Starts a builder from zzi.zza with the String payload already set. The remaining fields go
     * on the returned builder before its zza() builds the value.
     */
    @NonNull
    public static zza zza(@NonNull String value) {
        return new zzi.zza().zza(value);
    }

    @NonNull
    public static zza zza(@NonNull byte[] value) {
        return new zzi.zza().zza(value);
    }

    @Nullable
    public abstract Integer zza();

    public abstract long zzb();

    public abstract long zzc();

    @Nullable
    public abstract zzt zzd();

    @Nullable
    public abstract byte[] zze();

    @Nullable
    public abstract String zzf();

    public abstract long zzg();

    @AutoValue.Builder
    public abstract static class zza {
        @NonNull
        public abstract zza zza(long value);

        @NonNull
        public abstract zza zza(@Nullable zzt value);

        @NonNull
        public abstract zza zza(@Nullable Integer value);

        @NonNull
        abstract zza zza(@Nullable String value);

        @NonNull
        abstract zza zza(@Nullable byte[] value);

        @NonNull
        public abstract zzq zza();

        @NonNull
        public abstract zza zzb(long value);

        @NonNull
        public abstract zza zzc(long value);
    }
}
