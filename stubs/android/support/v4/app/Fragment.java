// Stand-in for the Android support library's Fragment: a framework Fragment, so that layout
// <fragment> tags inflate it.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
