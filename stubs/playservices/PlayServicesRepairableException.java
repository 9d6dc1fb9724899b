// Stand-in for Google Play services (renamed in the app): thrown when the services cannot be used; the stand-in's are always there.
package playservices;

public final class PlayServicesRepairableException extends Exception {
}
