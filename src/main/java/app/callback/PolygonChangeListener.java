/*
 * Callback that PolygonDrawer calls after it redraws a non-empty point list on the map.
 */
package app.callback;

public interface PolygonChangeListener {

    void onPolygonChanged();

}
