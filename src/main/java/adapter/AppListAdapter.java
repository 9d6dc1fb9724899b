/*
 * Binds a list of AppItem records to recycled item views: each row gets the app's name as text and
 * its icon fetched asynchronously through ImageLoader. The list reference is stored as passed in,
 * so later changes to it show on the next redraw. Subclasses pick the row layout through the
 * package-private constructor.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.splash.AppItem;

import imageloader.ImageLoader;

import java.util.ArrayList;

// The exit screen's grid of apps: each one's icon and name
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> apps;
    private final int itemLayout;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this(context, apps, R.layout.item_app);
    }

    /**
     * The layout must contain a TextView with id app_name and an ImageView with id app_icon,
     * because getView casts and fills both.
     */
    AppListAdapter(Context context, ArrayList<AppItem> apps, int itemLayout) {
        this.context = context;
        this.apps = apps;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled as it stands, and a new one is inflated only when none is
        // offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        }
        AppItem app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.appName);
        // The bitmap is set later, when Volley answers, and only if the request succeeds.
        ImageLoader.with(context).newRequest().load(app.iconUrl).into((ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
