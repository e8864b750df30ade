// Stand-in for the IronSource mediation SDK's com.ironsource.mediationsdk.ISBannerSize (6.x): the banner sizes in dp.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize LARGE = new ISBannerSize(320, 90);

    /**
     * The width is stored with no getter, while the SDK class also offers getWidth.
     */
    private final int width;
    private final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
