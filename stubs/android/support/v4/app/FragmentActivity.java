// Stand-in for the Android support library's FragmentActivity, which the registry does not serve
// whole: a framework Activity that hands out the support FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
