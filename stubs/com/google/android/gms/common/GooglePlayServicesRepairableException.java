// Stand-in for Google Play services: thrown when the services cannot be used; the stand-in's are always there.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
}
