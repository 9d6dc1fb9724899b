/*
 * Base activity that, every time a layout is set, looks up the view with id toolbar in it and
 * stores it in the package-visible toolbar field, which is null when the layout has no such view.
 */
package app.activity;

import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

import com.ixlevex.gpsareacalculator.R;

public class BaseActivity extends FragmentActivity {

    Toolbar toolbar;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }
}
