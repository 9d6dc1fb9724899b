/*
 * Holds one promoted app's name, link, icon URL and optional banner URL; the three-argument
 * constructor leaves bannerUrl null.
 */
package com.ixlevex.gpsareacalculator.splash;

// An app listed by the promo service
public final class AppItem {
    public String appName;
    public String link;
    public String iconUrl;
    public String bannerUrl;

    public AppItem(String appName, String link, String iconUrl) {
        this.appName = appName;
        this.link = link;
        this.iconUrl = iconUrl;
    }

    public AppItem(String appName, String link, String iconUrl, String bannerUrl) {
        this(appName, link, iconUrl);
        this.bannerUrl = bannerUrl;
    }
}
