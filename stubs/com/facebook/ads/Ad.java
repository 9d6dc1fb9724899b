// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): there is no ad server,
// so no ad ever loads.
package com.facebook.ads;

public interface Ad {
}
