// Stand-in for the Android support library's FragmentActivity (shrunk to g_2 in the app), which the
// registry does not serve whole: a framework Activity that hands out the support FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class g_2 extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
