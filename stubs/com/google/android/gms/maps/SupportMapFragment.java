// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// a support Fragment whose view is a plain map view; taps on it go to the GoogleMap, and
// getMapAsync() hands the map over on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = new View(inflater.getContext());
        map = new GoogleMap(mapView);
        final GestureDetector taps = new GestureDetector(inflater.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(Math.round(e.getX()), Math.round(e.getY()));
                return true;
            }
        });
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                taps.onTouchEvent(event);
                return true;
            }
        });
        return mapView;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Null before onCreateView; Play services waits until the map is ready.
                callback.onMapReady(map);
            }
        });
    }
}
