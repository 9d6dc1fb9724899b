// Stand-in for the Android support library's Fragment: a framework Fragment, so that layout
// <fragment> tags inflate it; j() is the shrunk name of getActivity().
package android.support.v4.app;

import android.app.Activity;

public class Fragment extends android.app.Fragment {

    public final Activity j() {
        return getActivity();
    }
}
