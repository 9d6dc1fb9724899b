// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// a failed call to the map service, rethrown unchecked.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
