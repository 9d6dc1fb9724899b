// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// the map's controls and gesture switches; the stand-in draws no controls and does not pan or
// zoom by gesture, so there is nothing for them to change.
package com.google.android.gms.maps;

import android.os.RemoteException;

public final class UiSettings {
    public final Delegate delegate = new Delegate();

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public static final class Delegate {
        public void a() throws RemoteException {
        }

        public void b() throws RemoteException {
        }

        public void c() throws RemoteException {
        }

        public void d() throws RemoteException {
        }

        public void e() throws RemoteException {
        }
    }
}
