// Stand-in for Google Play services' parcelled results, such as what the place search hands back.
package com.google.android.gms.common.internal.safeparcel;

public interface SafeParcelable {
}
