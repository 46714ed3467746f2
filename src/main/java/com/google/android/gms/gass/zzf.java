/*
 * Reports a blocked impression for the host app. zzgq builds a zzddn message carrying the app's
 * package name, the BLOCKED_IMPRESSION type and a zzddh entry with the given text and the
 * BLOCKED_REASON_BACKGROUND reason. It hands that message to a new zzh with the stored Context and
 * Looper, then calls zzaqm on it.
 */
package com.google.android.gms.gass;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.internal.ads.zzddh;
import com.google.android.gms.internal.ads.zzddn;
import com.google.android.gms.internal.ads.zzdrt;

@ShowFirstParty
public final class zzf {
    private final Context zzup;
    private final Looper zzgse;

    public zzf(@NonNull Context context, @NonNull Looper looper) {
        this.zzup = context;
        this.zzgse = looper;
    }

    public final void zzgq(@NonNull String text) {
        new zzh(
                this.zzup,
                this.zzgse,
                (zzddn) (zzdrt) zzddn.zzaqn().zzgt(this.zzup.getPackageName()).zzb(zzddn.zza.BLOCKED_IMPRESSION).zza(zzddh.zzaqk().zzgs(text).zzb(zzddh.zza.BLOCKED_REASON_BACKGROUND)).zzbaf()).zzaqm();
    }
}
