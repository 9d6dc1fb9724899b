package adapter;

import android.content.Context;

import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.splash.AppItem;

import java.util.ArrayList;

// The launch screen's grid of apps, in its own item layout
public class MoreAppsAdapter extends AppListAdapter {

    /**
     * Same binding as AppListAdapter. Its layout must keep the app_name and app_icon ids.
     */
    public MoreAppsAdapter(Context context, ArrayList<AppItem> apps) {
        super(context, apps, R.layout.item_more_app);
    }
}
