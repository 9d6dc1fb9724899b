/*
 * Map fragment that wraps the map's view in a MapTouchDetector, which is what gets attached to the
 * layout, while getView returns the inner map view.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

import app.measure.MapTouchDetector;

public class MySupportMapFragment extends SupportMapFragment {
    public View mapView;
    public MapTouchDetector container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mapView = super.onCreateView(inflater, parent, savedInstanceState);
        // A new detector wraps the map view each time the view is created, replacing both fields.
        container = new MapTouchDetector(getActivity());
        container.addView(mapView);
        return container;
    }

    // Returns the map's own view, not the wrapping container
    @Override
    public View getView() {
        return mapView;
    }
}
