// Stand-in for Google Play services' place search (renamed in the app): the builder of the Intent that opens
// the search screen.
package autocomplete;

import android.app.Activity;
import android.content.Intent;

import playservices.PlayServicesNotAvailableException;
import playservices.PlayServicesRepairableException;

public final class PlaceSearch {

    public static final class PlaceAutocompleteBuilder {

        public Intent build(Activity activity) throws PlayServicesRepairableException, PlayServicesNotAvailableException {
            return new Intent(activity, PlaceSearchActivity.class);
        }
    }
}
