// Stand-in for the IronSource mediation SDK's com.ironsource.mediationsdk.IronSourceBannerLayout (6.x): the view a banner is shown in, with its listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    /**
     * This stub never loads a banner or calls this listener, unlike the layout in the IronSource
     * SDK.
     */
    private BannerListener bannerListener;
    private boolean destroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setMinimumHeight(Math.round(size.getHeight() * activity.getResources().getDisplayMetrics().density));
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void removeBannerListener() {
        bannerListener = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
