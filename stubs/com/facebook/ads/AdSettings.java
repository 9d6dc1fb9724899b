// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): there is no ad server,
// so test devices change nothing.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
