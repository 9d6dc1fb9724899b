// Stand-in for Google Play services' place search (renamed in the app): what a search screen hands back.
package result;

public interface ActivityResultData {
}
