// Stand-in for Google Play services' place search (renamed in the app): a place with its position.
package place;

import com.google.android.gms.maps.model.LatLng;

public interface PlaceWrapper {
    LatLng getLatLng();
}
