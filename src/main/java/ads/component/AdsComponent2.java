/*
 * Builds a per-instance graph of zzeqd providers on top of the AdsComponent passed in, then hands
 * out the built objects through overrides of zzbyf. The constructor runs once and assigns the
 * provider fields in an order where each factory receives only fields that are already set. Those
 * factories also take providers pulled from the parent's sdkModule through zzbgb, and other parent
 * providers. Listener contributions are gathered into set providers with the zzepz builder, and
 * each set feeds a single provider such as scrollProvider or eventReporterProvider. The overrides
 * read these fields, so they rely on the constructor having finished; three of them build a new
 * object on every call.
 */
package ads.component;

import android.view.View;

import ads.sdk.content.ContentListener;
import ads.sdk.internal.AdController;
import ads.sdk.internal.client.AdActivityListener;

import com.google.android.gms.internal.ads.zzamd;
import com.google.android.gms.internal.ads.zzawd;
import com.google.android.gms.internal.ads.zzawh;
import com.google.android.gms.internal.ads.zzbdh;
import com.google.android.gms.internal.ads.zzbgb;
import com.google.android.gms.internal.ads.zzbis;
import com.google.android.gms.internal.ads.zzbiw;
import com.google.android.gms.internal.ads.zzbix;
import com.google.android.gms.internal.ads.zzbjc;
import com.google.android.gms.internal.ads.zzbjd;
import com.google.android.gms.internal.ads.zzbjf;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzbji;
import com.google.android.gms.internal.ads.zzbjj;
import com.google.android.gms.internal.ads.zzbjk;
import com.google.android.gms.internal.ads.zzbjl;
import com.google.android.gms.internal.ads.zzbjm;
import com.google.android.gms.internal.ads.zzbjn;
import com.google.android.gms.internal.ads.zzbjp;
import com.google.android.gms.internal.ads.zzbjt;
import com.google.android.gms.internal.ads.zzbmy;
import com.google.android.gms.internal.ads.zzbno;
import com.google.android.gms.internal.ads.zzbnp;
import com.google.android.gms.internal.ads.zzbnq;
import com.google.android.gms.internal.ads.zzbnr;
import com.google.android.gms.internal.ads.zzbns;
import com.google.android.gms.internal.ads.zzbnt;
import com.google.android.gms.internal.ads.zzbnu;
import com.google.android.gms.internal.ads.zzbnv;
import com.google.android.gms.internal.ads.zzbom;
import com.google.android.gms.internal.ads.zzbon;
import com.google.android.gms.internal.ads.zzboo;
import com.google.android.gms.internal.ads.zzbop;
import com.google.android.gms.internal.ads.zzboq;
import com.google.android.gms.internal.ads.zzbor;
import com.google.android.gms.internal.ads.zzbos;
import com.google.android.gms.internal.ads.zzbou;
import com.google.android.gms.internal.ads.zzbov;
import com.google.android.gms.internal.ads.zzbow;
import com.google.android.gms.internal.ads.zzbox;
import com.google.android.gms.internal.ads.zzboy;
import com.google.android.gms.internal.ads.zzboz;
import com.google.android.gms.internal.ads.zzbpb;
import com.google.android.gms.internal.ads.zzbpc;
import com.google.android.gms.internal.ads.zzbpd;
import com.google.android.gms.internal.ads.zzbpe;
import com.google.android.gms.internal.ads.zzbpf;
import com.google.android.gms.internal.ads.zzbpg;
import com.google.android.gms.internal.ads.zzbph;
import com.google.android.gms.internal.ads.zzbpi;
import com.google.android.gms.internal.ads.zzbpj;
import com.google.android.gms.internal.ads.zzbpr;
import com.google.android.gms.internal.ads.zzbps;
import com.google.android.gms.internal.ads.zzbpx;
import com.google.android.gms.internal.ads.zzbqm;
import com.google.android.gms.internal.ads.zzbqn;
import com.google.android.gms.internal.ads.zzbqo;
import com.google.android.gms.internal.ads.zzbqq;
import com.google.android.gms.internal.ads.zzbqr;
import com.google.android.gms.internal.ads.zzbqs;
import com.google.android.gms.internal.ads.zzbqv;
import com.google.android.gms.internal.ads.zzbqy;
import com.google.android.gms.internal.ads.zzbrc;
import com.google.android.gms.internal.ads.zzbrd;
import com.google.android.gms.internal.ads.zzbrf;
import com.google.android.gms.internal.ads.zzbrg;
import com.google.android.gms.internal.ads.zzbri;
import com.google.android.gms.internal.ads.zzbrj;
import com.google.android.gms.internal.ads.zzbrk;
import com.google.android.gms.internal.ads.zzbrl;
import com.google.android.gms.internal.ads.zzbrm;
import com.google.android.gms.internal.ads.zzbrr;
import com.google.android.gms.internal.ads.zzbrs;
import com.google.android.gms.internal.ads.zzbsa;
import com.google.android.gms.internal.ads.zzbsb;
import com.google.android.gms.internal.ads.zzbsd;
import com.google.android.gms.internal.ads.zzbsg;
import com.google.android.gms.internal.ads.zzbso;
import com.google.android.gms.internal.ads.zzbst;
import com.google.android.gms.internal.ads.zzbsu;
import com.google.android.gms.internal.ads.zzbsv;
import com.google.android.gms.internal.ads.zzbsy;
import com.google.android.gms.internal.ads.zzbti;
import com.google.android.gms.internal.ads.zzbul;
import com.google.android.gms.internal.ads.zzbun;
import com.google.android.gms.internal.ads.zzbup;
import com.google.android.gms.internal.ads.zzbur;
import com.google.android.gms.internal.ads.zzbus;
import com.google.android.gms.internal.ads.zzbuv;
import com.google.android.gms.internal.ads.zzbuw;
import com.google.android.gms.internal.ads.zzbwt;
import com.google.android.gms.internal.ads.zzbwy;
import com.google.android.gms.internal.ads.zzbxb;
import com.google.android.gms.internal.ads.zzbxc;
import com.google.android.gms.internal.ads.zzbxe;
import com.google.android.gms.internal.ads.zzbxf;
import com.google.android.gms.internal.ads.zzbxg;
import com.google.android.gms.internal.ads.zzbxj;
import com.google.android.gms.internal.ads.zzbxk;
import com.google.android.gms.internal.ads.zzbxl;
import com.google.android.gms.internal.ads.zzbxm;
import com.google.android.gms.internal.ads.zzbxn;
import com.google.android.gms.internal.ads.zzbxu;
import com.google.android.gms.internal.ads.zzbya;
import com.google.android.gms.internal.ads.zzbyd;
import com.google.android.gms.internal.ads.zzbye;
import com.google.android.gms.internal.ads.zzbyf;
import com.google.android.gms.internal.ads.zzbyi;
import com.google.android.gms.internal.ads.zzbyj;
import com.google.android.gms.internal.ads.zzbyk;
import com.google.android.gms.internal.ads.zzbyl;
import com.google.android.gms.internal.ads.zzbym;
import com.google.android.gms.internal.ads.zzbyn;
import com.google.android.gms.internal.ads.zzbyp;
import com.google.android.gms.internal.ads.zzbyq;
import com.google.android.gms.internal.ads.zzbyr;
import com.google.android.gms.internal.ads.zzbys;
import com.google.android.gms.internal.ads.zzbyt;
import com.google.android.gms.internal.ads.zzbyu;
import com.google.android.gms.internal.ads.zzbyv;
import com.google.android.gms.internal.ads.zzbyw;
import com.google.android.gms.internal.ads.zzbyx;
import com.google.android.gms.internal.ads.zzbyy;
import com.google.android.gms.internal.ads.zzbyz;
import com.google.android.gms.internal.ads.zzbza;
import com.google.android.gms.internal.ads.zzbzb;
import com.google.android.gms.internal.ads.zzbze;
import com.google.android.gms.internal.ads.zzbzg;
import com.google.android.gms.internal.ads.zzbzm;
import com.google.android.gms.internal.ads.zzbzn;
import com.google.android.gms.internal.ads.zzbzo;
import com.google.android.gms.internal.ads.zzbzp;
import com.google.android.gms.internal.ads.zzbzq;
import com.google.android.gms.internal.ads.zzbzr;
import com.google.android.gms.internal.ads.zzcgz;
import com.google.android.gms.internal.ads.zzchi;
import com.google.android.gms.internal.ads.zzchm;
import com.google.android.gms.internal.ads.zzcho;
import com.google.android.gms.internal.ads.zzchp;
import com.google.android.gms.internal.ads.zzchr;
import com.google.android.gms.internal.ads.zzcji;
import com.google.android.gms.internal.ads.zzcjl;
import com.google.android.gms.internal.ads.zzcom;
import com.google.android.gms.internal.ads.zzcop;
import com.google.android.gms.internal.ads.zzcvm;
import com.google.android.gms.internal.ads.zzcvs;
import com.google.android.gms.internal.ads.zzdmi;
import com.google.android.gms.internal.ads.zzdmj;
import com.google.android.gms.internal.ads.zzdmt;
import com.google.android.gms.internal.ads.zzdni;
import com.google.android.gms.internal.ads.zzdnj;
import com.google.android.gms.internal.ads.zzdpw;
import com.google.android.gms.internal.ads.zzdpy;
import com.google.android.gms.internal.ads.zzdtb;
import com.google.android.gms.internal.ads.zzdwv;
import com.google.android.gms.internal.ads.zzdwy;
import com.google.android.gms.internal.ads.zzepr;
import com.google.android.gms.internal.ads.zzepz;
import com.google.android.gms.internal.ads.zzeqd;
import com.google.android.gms.internal.ads.zzqs;
import com.google.android.gms.internal.ads.zzqv;
import com.google.android.gms.internal.ads.zzuz;

import java.util.Set;

import org.json.JSONObject;

/**
 * The zzeqd fields are public and not final; the constructor assigns all of them, and nothing in
 * this class reassigns them afterwards.
 */
public final class AdsComponent2 extends zzbyf {

    /**
     * The constructor reads many of the parent's providers and its sdkModule. zzagj, zzagk and
     * zzahw read the parent again on every call, for requestStateProvider, settingsHolder,
     * timeSourceProvider, environmentProvider and sdkModule.
     */
    public final AdsComponent parent;

    /**
     * Created with the component and passed to three factories (renderProvider,
     * sessionDataListener, activityCacheListener), so all three receive this same zzbou instance.
     */
    public final zzbou sessionStore = new zzbou();
    /**
     * Passed only to the factory for listenerProvider.
     */
    public final zzcho sharedCache = new zzcho();
    /**
     * infoProvider, contextProvider and clockProvider are derived from config in the constructor,
     * and zzahw reads further values from it directly on each call.
     */
    public final zzbnp config;
    /**
     * Many providers are built from host through static factories such as zzbyz, zzbyw, zzbyr and
     * zzbym. zzahw also calls host.zzajb() and zzbyn.zzb(host) on every call.
     */
    public final zzbye host;
    /**
     * Passed only to the factory for adControllerProvider.
     */
    public final zzbos holder;
    /**
     * Passed only to the factory for clickHandlerProvider.
     */
    public final zzbqo manager;
    public zzeqd<zzdmi> infoProvider;
    public zzeqd sessionProvider;
    public zzeqd<zzbxf<zzbrm>> renderProvider;
    public zzeqd<zzamd> adRequestProvider;
    public zzeqd<JSONObject> jsonProvider;
    public zzeqd<zzqs> configProvider;
    public zzeqd<zzbjd> adLoaderProvider;
    public zzeqd<zzbiw> adFactoryProvider;
    public zzeqd<zzbjf> renderParamsProvider;
    public zzeqd<Set<zzbxf<zzbrm>>> listenerSetProvider;
    public zzeqd<zzbdh> adShieldProvider;
    public zzeqd<zzchm> webViewProvider;
    public zzeqd<zzbxf<zzbrm>> listenerProvider;
    public zzeqd<Set<zzbxf<zzbrm>>> responseListenerSet;
    public zzeqd<zzbrl> adResponseProvider;
    public zzeqd<zzbti> taskProvider;
    public zzeqd<zzbxf<zzbqr>> bannerListener;
    public zzeqd<zzdmt> contextProvider;
    public zzeqd<zzdmj> clockProvider;
    public zzeqd<zzdnj> scheduleProvider;
    public zzeqd<View> viewProvider;
    public zzeqd<zzbis> interstitialAdProvider;
    public zzeqd<zzbxf<zzbqr>> interstitialListener;
    public zzeqd<zzcji> trackerProvider;
    public zzeqd<zzcom> reporterProvider;
    public zzeqd<zzbxf<zzbrj>> openListener;
    public zzeqd<zzbxf<zzbrj>> closeListener;
    public zzeqd<zzbxf<zzbsy>> loadListener;
    public zzeqd<Set<zzbxf<zzbsy>>> loadListenerSet;
    public zzeqd<zzbst> adRendererProvider;
    public zzeqd<zzbxf<zzbrj>> overlayListener;
    public zzeqd<zzbxf<zzbrj>> dismissListener;
    public zzeqd<Set<zzbxf<zzbrj>>> overlayListenerSet;
    public zzeqd<Set<zzbxf<zzbrj>>> scrollListenerSet;
    public zzeqd<zzbri> scrollProvider;
    public zzeqd<zzbpr> viewabilityProvider;
    public zzeqd<Set<zzbxf<zzbqr>>> bannerListenerSet;
    public zzeqd<zzawh> adInfoProvider;
    public zzeqd<View> overlayViewProvider;
    public zzeqd<zzbzr> adPresenterProvider;
    public zzeqd<zzbxf<zzbqr>> impressionListener;
    public zzeqd<Set<zzbxf<zzbqr>>> eventListenerSet;
    public zzeqd<zzbrr> eventReporterProvider;
    public zzeqd<zzbxf<zzuz>> rewardListener;
    public zzeqd<zzbxf<zzuz>> rewardStartListener;
    public zzeqd<zzbxf<zzuz>> rewardEndListener;
    public zzeqd<Set<zzbxf<zzuz>>> rewardListenerSet;
    public zzeqd<zzbqq> adPolicyProvider;
    public zzeqd<zzbxn> cookieProvider;
    public zzeqd<zzbxf<zzbxk>> cookieListener;
    public zzeqd<Set<zzbxf<zzbxk>>> cookieListenerSet;
    public zzeqd<zzbxj> urlHandlerProvider;
    public zzeqd<zzbxf<zzbsg>> sessionDataListener;
    public zzeqd<zzbxf<zzbsg>> interstitialDataListener;
    public zzeqd<zzbzn> pingProvider;
    public zzeqd<zzbxf<zzbsg>> pingDataListener;
    public zzeqd<zzbxf<zzbsg>> hostDataListener;
    public zzeqd<Set<zzbxf<zzbsg>>> dataListenerSet;
    public zzeqd<zzbsb> adDataProvider;
    public zzeqd<zzbns> cacheProvider;
    public zzeqd<zzbxf<AdActivityListener>> activityCacheListener;
    public zzeqd<zzbxf<AdActivityListener>> activityTaskListener;
    public zzeqd<Set<zzbxf<AdActivityListener>>> activityParamsListenerSet;
    public zzeqd<zzbxf<AdActivityListener>> activityPingListener;
    public zzeqd<Set<zzbxf<AdActivityListener>>> activityListenerSet;
    public zzeqd<zzbso> webViewBridgeProvider;
    public zzeqd<Set<zzbxf<ContentListener>>> contentListenerSet;
    public zzeqd<zzbxu> contentProvider;
    public zzeqd<zzbxf<zzbuv>> uploadListener;
    public zzeqd<Set<zzbxf<zzbuv>>> uploadListenerSet;
    public zzeqd<Set<zzbxf<zzbuv>>> allUploadListenerSet;
    public zzeqd<zzbur> uploadProvider;
    public zzeqd<zzbxf<zzbrf>> preloadListener;
    public zzeqd<zzbxf<zzbrf>> unloadListener;
    public zzeqd<Set<zzbxf<zzbrf>>> preloadListenerSet;
    public zzeqd<Set<zzbxf<zzbrf>>> lifecycleListenerSet;
    public zzeqd<zzbrc> lifecycleProvider;
    public zzeqd<zzbxf<zzbqv>> sdkListener;
    public zzeqd<Set<zzbxf<zzbqv>>> sdkListenerSet;
    public zzeqd<zzbqy> adEventProvider;
    public zzeqd<zzbzp> networkProvider;
    public zzeqd<Set<zzbxf<zzbwy>>> networkListenerSet;
    public zzeqd<Set<zzbxf<zzbwy>>> errorListenerSet;
    public zzeqd<zzbxb> errorProvider;
    public zzeqd<zzbzb> errorHandlerProvider;
    public zzeqd<Set<zzbxf<zzqv>>> localTrackingListenerSet;
    public zzeqd<Set<zzbxf<zzqv>>> trackingListenerSet;
    public zzeqd<zzbxe> trackingProvider;
    public zzeqd<zzawd> clickHandlerProvider;
    public zzeqd<AdController> adControllerProvider;
    public zzeqd<zzbxf<zzbus>> mediaListener;
    public zzeqd<Set<zzbxf<zzbus>>> mediaListenerSet;
    public zzeqd<zzbun> mediaProvider;
    public zzeqd<zzcgz> adCoordinatorProvider;

    // Providers are built in dependency order; each one may use those created before it.
    public AdsComponent2(AdsComponent adsComponent, zzbnp config, zzbye host, final AdsModule adsModule) {
        // Field initialisers for sessionStore and sharedCache run before this body, so those two
        // are already set when the factories below receive them. Any other field read before its
        // own assignment would still be null and would be handed to a factory as null.
        this.parent = adsComponent;
        this.config = config;
        this.host = host;
        // holder and manager are created here rather than taken from the caller, so each component
        // instance gets its own pair.
        this.holder = new zzbos();
        this.manager = new zzbqo();
        // infoProvider is passed to fourteen of the factories below, including sessionProvider,
        // jsonProvider, configProvider and scheduleProvider, so it has to be assigned before any
        // of them.
        this.infoProvider = zzbno.zza(config);
        // sessionProvider is declared as a raw zzeqd, so its element type is not checked where it
        // is later passed to renderProvider and sessionDataListener.
        this.sessionProvider = zzepr.zzau(zzbpx.zzl(adsComponent.environmentProvider, infoProvider,
                zzbgb.zzai(adsComponent.sdkModule)));
        // Pairs sessionStore with sessionProvider. sessionDataListener is built from the same pair
        // further down, through zzbpi instead of zzbpj.
        this.renderProvider = zzepr.zzau(zzbpj.zzc(sessionStore, sessionProvider));
        // adRequestProvider is read later by both adFactoryProvider and renderParamsProvider, so
        // it must be assigned before them.
        this.adRequestProvider = zzepr.zzau(zzbjk.zzb(zzbgb.zzaj(adsComponent.sdkModule)));
        this.jsonProvider = zzepr.zzau(zzbjt.zzc(infoProvider));
        // Needs jsonProvider from the line above; swapping the two lines would pass a null
        // jsonProvider into zzbjl.zza.
        this.configProvider = zzepr.zzau(zzbjl.zza(infoProvider, zzbgb.zzq(adsComponent.sdkModule),
                jsonProvider, zzbzg.zzamv()));
        // adLoaderProvider and adFactoryProvider both take configProvider, and
        // renderParamsProvider takes both of them plus adRequestProvider, so these lines keep this
        // relative order.
        this.adLoaderProvider = zzepr.zzau(zzbjc.zza(adsComponent.appContextProvider, configProvider));
        // The values from zzdpw.zzawx() and, in many later factories, zzdpy.zzawz() are cast to a
        // raw zzeqd to fit the parameter. Each use calls the static method again rather than
        // reading a field.
        this.adFactoryProvider = zzepr.zzau(zzbjj.zzb(configProvider, adRequestProvider,
                (zzeqd) zzdpw.zzawx()));
        this.renderParamsProvider = zzepr.zzau(zzbjg.zza(adRequestProvider, adLoaderProvider,
                zzbgb.zzac(adsComponent.sdkModule), adFactoryProvider, zzbgb.zzv(adsComponent.sdkModule)));
        // renderParamsProvider and jsonProvider also feed overlayListenerSet,
        // activityParamsListenerSet and localTrackingListenerSet. All four are produced by
        // different classes (zzbjn, zzbji, zzbjp, zzbjm) with the same argument shape.
        this.listenerSetProvider = zzepr.zzau(zzbjn.zzd(renderParamsProvider, (zzeqd) zzdpy.zzawz(),
                jsonProvider));
        // adShieldProvider, webViewProvider and listenerProvider form a chain starting from host,
        // with each line taking the previous one, so their order is fixed. None of the three is
        // wrapped in zzepr.zzau.
        this.adShieldProvider = zzbyz.zzd(host);
        this.webViewProvider = zzchp.zzaa(adShieldProvider);
        this.listenerProvider = zzchr.zza(sharedCache, webViewProvider);
        // zzepz.zzas(a, b) receives the number of single contributions added with zzaw, typed
        // zzeqd<zzbxf<...>>, and the number of set contributions added with zzax, typed
        // zzeqd<Set<...>>. Here that is 2 and 3: renderProvider and listenerProvider, then the
        // parent's two sets and listenerSetProvider. Every builder in this constructor keeps these
        // counts equal to its calls, so adding or removing a contribution means changing the
        // matching number.
        this.responseListenerSet = zzepz.zzas(2, 3)
                .zzax(adsComponent.sharedResponseListeners).zzax(adsComponent.globalResponseListeners)
                .zzaw(renderProvider).zzax(listenerSetProvider).zzaw(listenerProvider)
                .zzbmr();
        // adResponseProvider is built from the combined response set. It is returned by zzage,
        // read in zzahw, and passed to networkProvider and adCoordinatorProvider.
        this.adResponseProvider = zzepr.zzau(zzbrs.zzj(responseListenerSet));
        // taskProvider takes no inputs. It is shared by bannerListener, closeListener,
        // loadListener, rewardStartListener, activityTaskListener and preloadListener, each time
        // paired with zzbgb.zzac(sdkModule).
        this.taskProvider = zzepr.zzau(zzbul.zzalt());
        this.bannerListener = zzepr.zzau(zzbow.zzk(taskProvider,
                zzbgb.zzac(adsComponent.sdkModule)));
        // contextProvider and clockProvider come straight from config without zzepr.zzau.
        // scheduleProvider below needs clockProvider, and several later factories need
        // contextProvider.
        this.contextProvider = zzbnt.zzf(config);
        this.clockProvider = zzbnq.zzc(config);
        this.scheduleProvider = zzepr.zzau(zzdni.zzk(zzbgb.zzak(adsComponent.sdkModule),
                zzbgb.zzg(adsComponent.sdkModule), infoProvider, clockProvider));
        // Must exist before interstitialAdProvider, which takes it among its eleven positional
        // arguments.
        this.viewProvider = zzbyw.zzc(host);
        // interstitialAdProvider is reused, each time with zzdpy.zzawz(), by interstitialListener,
        // dismissListener, rewardEndListener, interstitialDataListener and unloadListener, so it
        // must precede all five.
        this.interstitialAdProvider = zzepr.zzau(zzbix.zza(adsComponent.appContextProvider,
                (zzeqd) zzdpy.zzawz(), zzbgb.zza(adsComponent.sdkModule), contextProvider,
                infoProvider, adsComponent.interstitialConfigProvider, scheduleProvider, viewProvider,
                zzbgb.zzw(adsComponent.sdkModule), adsComponent.interstitialSettingsProvider,
                zzbgb.zzal(adsComponent.sdkModule)));
        this.interstitialListener = zzbop.zzh(interstitialAdProvider, (zzeqd) zzdpy.zzawz());
        // trackerProvider and reporterProvider are passed together, in this order around
        // zzdpy.zzawz(), to openListener, rewardListener, uploadListener and sdkListener.
        this.trackerProvider = zzepr.zzau(zzcjl.zza(adsComponent.appContextProvider,
                zzbgb.zzy(adsComponent.sdkModule), zzbgb.zzaa(adsComponent.sdkModule), contextProvider,
                infoProvider, zzbgb.zzak(adsComponent.sdkModule)));
        this.reporterProvider = zzepr.zzau(zzcop.zzb(adsComponent.appContextProvider,
                zzbgb.zzy(adsComponent.sdkModule), contextProvider, infoProvider,
                zzbgb.zzak(adsComponent.sdkModule), zzbgb.zzs(adsComponent.sdkModule),
                adsComponent.reporterSettingsProvider));
        this.openListener = zzepr.zzau(zzbpg.zzj(trackerProvider, (zzeqd) zzdpy.zzawz(), reporterProvider));
        this.closeListener = zzepr.zzau(zzbpb.zzo(taskProvider, zzbgb.zzac(adsComponent.sdkModule)));
        this.loadListener = zzepr.zzau(zzbpf.zzq(taskProvider, zzbgb.zzac(adsComponent.sdkModule)));
        // Counts 1 and 1: loadListener plus the parent's load set. The result is the only input to
        // adRendererProvider, which overlayListener then depends on.
        this.loadListenerSet = zzepz.zzas(1, 1)
                .zzax(adsComponent.sharedLoadListeners).zzaw(loadListener)
                .zzbmr();
        this.adRendererProvider = zzepr.zzau(zzbsv.zzr(loadListenerSet, infoProvider));
        this.overlayListener = zzbnu.zzb(adRendererProvider, (zzeqd) zzdpy.zzawz());
        this.dismissListener = zzbor.zzj(interstitialAdProvider, (zzeqd) zzdpy.zzawz());
        this.overlayListenerSet = zzepr.zzau(zzbji.zza(renderParamsProvider, (zzeqd) zzdpy.zzawz(),
                jsonProvider));
        // Counts 6 and 3: the parent's two single and two set scroll listeners, openListener,
        // closeListener, overlayListener, dismissListener and overlayListenerSet. The zzaw and
        // zzax calls may be interleaved; only the totals have to match. The result is the only
        // input to scrollProvider.
        this.scrollListenerSet = zzepz.zzas(6, 3)
                .zzaw(adsComponent.sharedScrollListener).zzaw(adsComponent.globalScrollListener)
                .zzax(adsComponent.sharedScrollListeners).zzax(adsComponent.globalScrollListeners)
                .zzaw(openListener).zzaw(closeListener)
                .zzaw(overlayListener).zzaw(dismissListener)
                .zzax(overlayListenerSet)
                .zzbmr();
        this.scrollProvider = zzepr.zzau(zzbrk.zzi(scrollListenerSet));
        // viewabilityProvider is later paired with host to give bannerListenerSet,
        // uploadListenerSet and preloadListenerSet, and in zzahw the first element of the zzbwt
        // list.
        this.viewabilityProvider = zzepr.zzau(
                zzbps.zzb(scrollProvider, infoProvider, zzbgb.zza(adsComponent.sdkModule),
                        (zzeqd) zzdpy.zzawz()));
        this.bannerListenerSet = zzbyr.zze(host, viewabilityProvider);
        this.adInfoProvider = zzbyq.zza(host, adsComponent.appContextProvider, adsComponent.displayProvider);
        this.overlayViewProvider = zzbyi.zza(host);
        // adPresenterProvider is used by impressionListener and, in zzahw, for the second element
        // of the zzbwt list.
        this.adPresenterProvider = zzepr.zzau(zzbzq.zzd(adInfoProvider,
                adsComponent.appContextProvider, zzbgb.zzl(adsComponent.sdkModule),
                overlayViewProvider, zzbze.zzamu()));
        this.impressionListener = zzbys.zzb(host, adPresenterProvider, (zzeqd) zzdpy.zzawz());
        // Counts 5 and 3: the parent's single and two set event sources plus its global single,
        // and locally bannerListener, interstitialListener, impressionListener and
        // bannerListenerSet. The result feeds eventReporterProvider.
        this.eventListenerSet = zzepz.zzas(5, 3)
                .zzaw(adsComponent.sharedEventListener).zzax(adsComponent.sharedEventListeners)
                .zzax(adsComponent.globalEventListeners).zzaw(adsComponent.globalEventListener)
                .zzaw(bannerListener).zzaw(interstitialListener)
                .zzax(bannerListenerSet).zzaw(impressionListener)
                .zzbmr();
        this.eventReporterProvider = zzepr.zzau(zzbsa.zzk(eventListenerSet));
        this.rewardListener = zzepr.zzau(zzbph.zzk(trackerProvider, (zzeqd) zzdpy.zzawz(), reporterProvider));
        this.rewardStartListener = zzepr.zzau(zzbox.zzl(taskProvider, zzbgb.zzac(adsComponent.sdkModule)));
        this.rewardEndListener = zzbom.zze(interstitialAdProvider, (zzeqd) zzdpy.zzawz());
        // Counts 5 and 2: the parent's two singles and two sets plus rewardListener,
        // rewardStartListener and rewardEndListener. The result is the only input to
        // adPolicyProvider.
        this.rewardListenerSet = zzepz.zzas(5, 2)
                .zzaw(adsComponent.sharedRewardListener).zzaw(adsComponent.globalRewardListener)
                .zzax(adsComponent.sharedRewardListeners).zzax(adsComponent.globalRewardListeners)
                .zzaw(rewardListener).zzaw(rewardStartListener)
                .zzaw(rewardEndListener)
                .zzbmr();
        this.adPolicyProvider = zzepr.zzau(zzbqs.zzg(rewardListenerSet));
        // Starts a chain: cookieProvider feeds cookieListener, which joins the parent's cookie set
        // (counts 1 and 1) to build urlHandlerProvider, which zzagi returns.
        this.cookieProvider = zzepr.zzau(zzbxm.zzs(infoProvider, zzbgb.zzg(adsComponent.sdkModule)));
        this.cookieListener = zzbon.zzf(cookieProvider, (zzeqd) zzdpy.zzawz());
        this.cookieListenerSet = zzepz.zzas(1, 1)
                .zzax(adsComponent.sharedCookieListeners).zzaw(cookieListener)
                .zzbmr();
        this.urlHandlerProvider = zzepr.zzau(zzbxl.zzu(cookieListenerSet));
        // This is the second use of sessionStore with sessionProvider; activityCacheListener uses
        // sessionStore a third time.
        this.sessionDataListener = zzepr.zzau(zzbpi.zzb(sessionStore, sessionProvider));
        this.interstitialDataListener = zzboq.zzi(interstitialAdProvider, (zzeqd) zzdpy.zzawz());
        // pingProvider takes adShieldProvider, so it must follow that line. pingDataListener and
        // activityPingListener are both built from it together with host.
        this.pingProvider = zzepr.zzau(zzbzm.zzc(adsComponent.appContextProvider, adShieldProvider, infoProvider,
                zzbgb.zzq(adsComponent.sdkModule), zzbze.zzamu()));
        this.pingDataListener = zzbym.zzc(host, pingProvider);
        this.hostDataListener = zzbyk.zza(host, adsComponent.environmentProvider,
                zzbgb.zzq(adsComponent.sdkModule), infoProvider, adsComponent.displayProvider);
        // Counts 8 and 3: four parent singles and four local singles (session, interstitial, ping
        // and host data listeners), plus three parent sets. The result is the only input to
        // adDataProvider.
        this.dataListenerSet = zzepz.zzas(8, 3)
                .zzaw(adsComponent.sharedDataListener).zzaw(adsComponent.globalDataListener)
                .zzaw(adsComponent.appDataListener).zzax(adsComponent.sharedDataListeners)
                .zzax(adsComponent.globalDataListeners).zzax(adsComponent.appDataListeners)
                .zzaw(adsComponent.extraDataListener)
                .zzaw(sessionDataListener).zzaw(interstitialDataListener)
                .zzaw(pingDataListener).zzaw(hostDataListener)
                .zzbmr();
        this.adDataProvider = zzepr.zzau(zzbsd.zzl(dataListenerSet));
        // cacheProvider is built from eventReporterProvider, so it has to come after it.
        // activityCacheListener below combines cacheProvider with sessionStore.
        this.cacheProvider = zzepr.zzau(zzbnv.zze(eventReporterProvider));
        this.activityCacheListener = zzbpc.zza(sessionStore, cacheProvider);
        this.activityTaskListener = zzepr.zzau(zzbpd.zzp(taskProvider, zzbgb.zzac(adsComponent.sdkModule)));
        this.activityParamsListenerSet = zzepr.zzau(zzbjp.zze(renderParamsProvider, (zzeqd) zzdpy.zzawz(),
                jsonProvider));
        this.activityPingListener = zzbyp.zzd(host, pingProvider);
        // Counts 3 and 2. The result is the only input of webViewBridgeProvider, which zzahx
        // returns and which zzagj, zzagk, errorHandlerProvider and adCoordinatorProvider also
        // read.
        this.activityListenerSet = zzepz.zzas(3, 2)
                .zzax(adsComponent.sharedActivityListeners)
                .zzaw(activityCacheListener).zzaw(activityTaskListener)
                .zzax(activityParamsListenerSet).zzaw(activityPingListener)
                .zzbmr();
        this.webViewBridgeProvider = zzepr.zzau(zzbsu.zzo(activityListenerSet));
        // Counts 0 and 1: built from the parent's content set alone, with no local contribution,
        // then passed to contentProvider.
        this.contentListenerSet = zzepz.zzas(0, 1)
                .zzax(adsComponent.sharedContentListeners)
                .zzbmr();
        this.contentProvider = zzepr.zzau(zzbya.zzv(contentListenerSet));
        this.uploadListener = zzepr.zzau(zzbpe.zzi(trackerProvider, (zzeqd) zzdpy.zzawz(), reporterProvider));
        this.uploadListenerSet = zzbyl.zzb(host, viewabilityProvider);
        // Counts 1 and 1, both local: uploadListener and the host-derived uploadListenerSet.
        this.allUploadListenerSet = zzepz.zzas(1, 1)
                .zzaw(uploadListener).zzax(uploadListenerSet).zzbmr();
        this.uploadProvider = zzepr.zzau(zzbuw.zzq(allUploadListenerSet));
        this.preloadListener = zzepr.zzau(zzboy.zzm(taskProvider, zzbgb.zzac(adsComponent.sdkModule)));
        this.unloadListener = zzboo.zzg(interstitialAdProvider, (zzeqd) zzdpy.zzawz());
        this.preloadListenerSet = zzbyj.zza(host, viewabilityProvider);
        // Counts 2 and 2. The result goes to lifecycleProvider, which is not wrapped in zzepr.zzau
        // and is in turn the first input of adEventProvider.
        this.lifecycleListenerSet = zzepz.zzas(2, 2)
                .zzax(adsComponent.sharedLifecycleListeners)
                .zzaw(preloadListener).zzaw(unloadListener)
                .zzax(preloadListenerSet)
                .zzbmr();
        this.lifecycleProvider = zzbrd.zzh(lifecycleListenerSet);
        this.sdkListener = zzepr.zzau(zzboz.zzh(trackerProvider, (zzeqd) zzdpy.zzawz(), reporterProvider));
        // Counts 1 and 0: sdkListener is the only member.
        this.sdkListenerSet = zzepz.zzas(1, 0).zzaw(sdkListener).zzbmr();
        this.adEventProvider = zzepr.zzau(zzbrg.zzn(lifecycleProvider,
                sdkListenerSet, (zzeqd) zzdpy.zzawz()));
        // Starts a chain that runs from adResponseProvider to networkProvider, then
        // networkListenerSet, errorListenerSet (counts 0 and 1) and errorProvider.
        this.networkProvider = zzepr.zzau(zzbzo.zzx(adResponseProvider));
        this.networkListenerSet = zzbyu.zzw(networkProvider);
        this.errorListenerSet = zzepz.zzas(0, 1)
                .zzax(networkListenerSet)
                .zzbmr();
        this.errorProvider = zzepr.zzau(zzbxc.zzt(errorListenerSet));
        // Needs both webViewBridgeProvider and errorProvider, so it is placed after both; zzahf
        // returns it.
        this.errorHandlerProvider = zzepr.zzau(
                zzbza.zzt(webViewBridgeProvider, errorProvider));
        this.localTrackingListenerSet = zzepr.zzau(zzbjm.zzc(renderParamsProvider, (zzeqd) zzdpy.zzawz(),
                jsonProvider));
        // Counts 0 and 2: the parent's tracking set and localTrackingListenerSet, with no singles.
        this.trackingListenerSet = zzepz.zzas(0, 2)
                .zzax(adsComponent.sharedTrackingListeners).zzax(localTrackingListenerSet)
                .zzbmr();
        this.trackingProvider = zzepr.zzau(zzbxg.zzo(adsComponent.environmentProvider, trackingListenerSet,
                infoProvider));
        // clickHandlerProvider is read by adControllerProvider and by adCoordinatorProvider, so it
        // must precede both.
        this.clickHandlerProvider = zzepr.zzau(zzbqn.zza(manager, adsComponent.environmentProvider,
                zzbgb.zzq(adsComponent.sdkModule), infoProvider, zzbgb.zzam(adsComponent.sdkModule)));
        this.adControllerProvider = zzepr.zzau(zzbov.zza(holder, adsComponent.environmentProvider,
                clickHandlerProvider));
        // mediaListener joins the parent's media set (counts 1 and 1) to build mediaProvider.
        this.mediaListener = zzbyx.zzf(host, zzbgb.zzac(adsComponent.sdkModule));
        this.mediaListenerSet = zzepz.zzas(1, 1)
                .zzax(adsComponent.sharedMediaListeners).zzaw(mediaListener)
                .zzbmr();
        this.mediaProvider = zzepr.zzau(zzbup.zzp(mediaListenerSet));
        // Assigned last because it takes seventeen positional inputs from across the graph,
        // including adPolicyProvider, eventReporterProvider, webViewBridgeProvider,
        // trackingProvider, adControllerProvider and mediaProvider. Several zzbgb arguments share
        // the same shape, so their order here must match the factory's parameter order. zzahe
        // returns it.
        this.adCoordinatorProvider = zzepr.zzau(zzchi.zza(adPolicyProvider, eventReporterProvider,
                adsComponent.coordinatorSettingsProvider, webViewBridgeProvider, adsComponent.requestStateProvider,
                zzbgb.zzac(adsComponent.sdkModule), trackingProvider, renderParamsProvider, adControllerProvider,
                adResponseProvider, clickHandlerProvider, zzbgb.zzw(adsComponent.sdkModule), mediaProvider,
                zzbgb.zzak(adsComponent.sdkModule), zzbgb.zzg(adsComponent.sdkModule),
                zzbgb.zzaa(adsComponent.sdkModule), zzbgb.zzs(adsComponent.sdkModule)));
    }

    @Override
    public final zzbrl zzage() {
        // Reads the provider built from responseListenerSet; zzahw reads the same provider.
        return adResponseProvider.get();
    }

    @Override
    public final zzbrr zzagf() {
        // Reads the provider built from the event set; cacheProvider was also constructed from
        // this provider.
        return eventReporterProvider.get();
    }

    @Override
    public final zzbqq zzagg() {
        // Reads the provider whose only input is the reward set.
        return adPolicyProvider.get();
    }

    @Override
    public final zzbri zzagh() {
        // Reads the provider whose only input is the nine-source scroll set.
        return scrollProvider.get();
    }

    @Override
    public final zzbxj zzagi() {
        // Reads the end of the cookie chain started from infoProvider.
        return urlHandlerProvider.get();
    }

    @Override
    public final zzcvs zzagj() {
        // Builds a new zzcvs on every call from nine values, one of them from the parent. zzagk
        // passes the same nine values in the same order to zzcvm, so an edit to one argument list
        // leaves the two out of step unless both are changed.
        return new zzcvs(adPolicyProvider.get(), scrollProvider.get(), eventReporterProvider.get(),
                adDataProvider.get(), parent.requestStateProvider.get(), webViewBridgeProvider.get(),
                contentProvider.get(), uploadProvider.get(), adEventProvider.get());
    }

    @Override
    public final zzcvm zzagk() {
        return new zzcvm(adPolicyProvider.get(), scrollProvider.get(), eventReporterProvider.get(),
                adDataProvider.get(), parent.requestStateProvider.get(), webViewBridgeProvider.get(),
                contentProvider.get(), uploadProvider.get(), adEventProvider.get());
    }

    @Override
    public final zzcgz zzahe() {
        // Reads the provider assembled last in the constructor.
        return adCoordinatorProvider.get();
    }

    @Override
    public final zzbzb zzahf() {
        // Reads the provider combining webViewBridgeProvider and errorProvider.
        return errorHandlerProvider.get();
    }

    @Override
    public final zzbyd zzahw() {
        // Builds a new zzbyd on every call from eight arguments to zzbyy.zza. The first is a zzbmy
        // made of two config values, adResponseProvider, adDataProvider, parent settings, a zzbqm
        // and taskProvider. zzbno.zzb(config) is evaluated twice, once for zzbmy and once for
        // zzbqm. The zzbwt is built with zzdwv.zzes(2): zzg adds the viewability-based host value,
        // zzaa adds the presenter-based one, and zzazv finishes the collection.
        return zzbyy.zza(new zzbmy(zzbnt.zzg(config), zzbno.zzb(config),
                adResponseProvider.get(), adDataProvider.get(), parent.settingsHolder.zzami(),
                new zzbqm(zzbno.zzb(config), zzbnr.zze(config), parent.timeSourceProvider.get()),
                taskProvider.get()), parent.environmentProvider.get(), host.zzajb(),
                new zzbwt(((zzdwy) ((zzdwy) zzdwv.zzes(2)
                .zzg(zzbyv.zza(host, viewabilityProvider.get())))
                .zzaa(zzbyt.zza(host, adPresenterProvider.get())))
                .zzazv()), zzbyn.zzb(host), cacheProvider.get(),
                (zzdtb) zzbgb.zzaq(parent.sdkModule).get(), adEventProvider.get());
    }

    @Override
    public final zzbso zzahx() {
        // Returns the same provider that zzagj, zzagk and errorHandlerProvider read.
        return webViewBridgeProvider.get();
    }
}
