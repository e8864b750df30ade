// Stand-in for the IronSource mediation SDK's facade com.ironsource.mediationsdk.IronSource (6.x): init, consent, lifecycle, rewarded video, interstitial and banner calls, with events delivered on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.Set;

/**
 * A plain ad service: init succeeds for the units asked for, a rewarded video is available after
 * init and again after each one closes, an interstitial is ready after each load, a banner loads.
 * A shown ad opens, pays out (rewarded video) and closes at once. State is kept per process.
 */
public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_AD = 2;
    private static final int ERROR_NO_ACTIVITY = 3;
    private static final int ERROR_BANNER_DESTROYED = 4;

    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static Activity resumedActivity;
    private static boolean consent;
    private static boolean trackNetworkState;
    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;

    private IronSource() {
    }

    /**
     * The activity and appKey are ignored, and init succeeds at once with no server to reach.
     */
    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            initializedUnits.add(unit);
        }
        if (initializedUnits.contains(AD_UNIT.REWARDED_VIDEO) && !rewardedVideoAvailable) {
            setRewardedVideoAvailable(true);
        }
    }

    /**
     * Consent is kept, but nothing here reads it, so it changes no ad.
     */
    public static synchronized void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    /**
     * The flag is kept but has no effect, as nothing here watches the network.
     */
    public static synchronized void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static synchronized void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static synchronized void onPause(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static synchronized void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static synchronized void showRewardedVideo() {
        IronSourceError error = showError(AD_UNIT.REWARDED_VIDEO, rewardedVideoAvailable);
        if (error != null) {
            post(() -> {
                RewardedVideoListener listener = rewardedVideoListener;
                if (listener != null) listener.onRewardedVideoAdShowFailed(error);
            });
            return;
        }
        // Availability drops to false here and is set back to true before this method returns, so
        // isRewardedVideoAvailable never answers false after a show. The SDK stays unavailable
        // until a new video has loaded. Listeners still get, in posting order, false, then the ad
        // events, then true.
        setRewardedVideoAvailable(false);
        // The placement name and a reward of one Virtual Item are fixed here; the SDK takes them
        // from the placement set up for the app.
        Placement placement = new Placement("DefaultRewardedVideo", "Virtual Item", 1);
        // No click callback is ever sent by this stub.
        post(() -> {
            RewardedVideoListener listener = rewardedVideoListener;
            if (listener == null) return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(placement);
            listener.onRewardedVideoAdClosed();
        });
        // The next video loads once this one has closed.
        setRewardedVideoAvailable(true);
    }

    public static synchronized void loadInterstitial() {
        boolean initialized = initializedUnits.contains(AD_UNIT.INTERSTITIAL);
        interstitialReady = initialized;
        post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener == null) return;
            if (initialized) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_NOT_INITIALIZED, "Interstitial is not initialized"));
            }
        });
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static synchronized void showInterstitial() {
        IronSourceError error = showError(AD_UNIT.INTERSTITIAL, interstitialReady);
        if (error != null) {
            post(() -> {
                InterstitialListener listener = interstitialListener;
                if (listener != null) listener.onInterstitialAdShowFailed(error);
            });
            return;
        }
        interstitialReady = false;
        post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener == null) return;
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static synchronized void loadBanner(IronSourceBannerLayout banner) {
        IronSourceError error = null;
        if (!initializedUnits.contains(AD_UNIT.BANNER)) {
            error = new IronSourceError(ERROR_NOT_INITIALIZED, "Banner is not initialized");
        } else if (banner.isDestroyed()) {
            error = new IronSourceError(ERROR_BANNER_DESTROYED, "Banner is destroyed");
        }
        IronSourceError failure = error;
        post(() -> {
            BannerListener listener = banner.getBannerListener();
            if (listener == null) return;
            if (failure == null) {
                listener.onBannerAdLoaded();
            } else {
                listener.onBannerAdLoadFailed(failure);
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    private static IronSourceError showError(AD_UNIT unit, boolean loaded) {
        if (!initializedUnits.contains(unit)) {
            return new IronSourceError(ERROR_NOT_INITIALIZED, unit + " is not initialized");
        }
        if (!loaded) {
            return new IronSourceError(ERROR_NO_AD, "No " + unit + " to show");
        }
        if (resumedActivity == null) {
            return new IronSourceError(ERROR_NO_ACTIVITY, "No resumed activity to show " + unit + " in");
        }
        return null;
    }

    private static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
        post(() -> {
            RewardedVideoListener listener = rewardedVideoListener;
            if (listener != null) listener.onRewardedVideoAvailabilityChanged(available);
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
