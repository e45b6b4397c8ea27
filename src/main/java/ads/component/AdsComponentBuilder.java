/*
 * Collects module objects through chained setters, each returning this, and then builds an
 * AdsComponent from them. Setters for zzbvl, zzcwh and zzbqd reject null through checkNotNull,
 * while the other three store whatever they are given. zzahu checks those three required fields
 * and then constructs the component, so all setters must run before it.
 */
package ads.component;

import com.google.android.gms.internal.ads.zzbgb;
import com.google.android.gms.internal.ads.zzboc;
import com.google.android.gms.internal.ads.zzbpn;
import com.google.android.gms.internal.ads.zzbqa;
import com.google.android.gms.internal.ads.zzbqd;
import com.google.android.gms.internal.ads.zzbvl;
import com.google.android.gms.internal.ads.zzbzc;
import com.google.android.gms.internal.ads.zzbzd;
import com.google.android.gms.internal.ads.zzckl;
import com.google.android.gms.internal.ads.zzcwh;
import com.google.android.gms.internal.ads.zzdjf;
import com.google.android.gms.internal.ads.zzdkd;
import com.google.android.gms.internal.ads.zzdmt;
import com.google.android.gms.internal.ads.zzdnz;
import com.google.android.gms.internal.ads.zzdoh;
import com.google.android.gms.internal.ads.zzepw;

public final class AdsComponentBuilder implements zzbzc {
    public final zzbgb context;
    public zzbvl adModule;
    public zzdjf configModule;
    public zzdmt cacheModule;
    public zzcwh sessionModule;
    public zzdkd dataModule;
    public zzbqd networkModule;

    /**
     * Only context is kept; the adsModule argument is not stored.
     */
    public AdsComponentBuilder(zzbgb context, AdsModule adsModule) {
        this.context = context;
    }

    @Override
    public final zzbzc zze(zzbvl adModule) {
        // A later call replaces the earlier value rather than adding to it.
        this.adModule = zzepw.checkNotNull(adModule);
        return this;
    }

    @Override
    public final zzbzc zzb(zzcwh sessionModule) {
        this.sessionModule = zzepw.checkNotNull(sessionModule);
        return this;
    }

    @Override
    public final zzbqa zza(zzdkd dataModule) {
        // There is no null check, so a null here reaches AdsComponent unchanged.
        this.dataModule = dataModule;
        return this;
    }

    @Override
    public final zzbqa zza(zzdjf configModule) {
        this.configModule = configModule;
        return this;
    }

    @Override
    public final zzbzc zze(zzbqd networkModule) {
        this.networkModule = zzepw.checkNotNull(networkModule);
        return this;
    }

    @Override
    public final zzbqa zza(zzdmt cacheModule) {
        this.cacheModule = cacheModule;
        return this;
    }

    @Override
    public final Object zzagd() {
        // Delegates to zzahu and returns the same component typed as Object.
        return zzahu();
    }

    @Override
    public final zzbzd zzahu() {
        // Only the three required fields are checked here; cache, data and config may still be
        // null.
        zzepw.zza(adModule, zzbvl.class);
        zzepw.zza(networkModule, zzbqd.class);
        zzepw.zza(sessionModule, zzcwh.class);
        // Each call creates new zzboc, zzdnz, zzbpn, zzckl and zzdoh instances, so two builds
        // share only context and the stored modules.
        return new AdsComponent(context, new zzboc(), new zzdnz(), new zzbpn(), new zzckl(), adModule, networkModule, new zzdoh(), sessionModule, cacheModule, dataModule, configModule, null);
    }

}
