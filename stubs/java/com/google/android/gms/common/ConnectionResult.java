// Stand-in for Google Play services' ConnectionResult, which cannot join this support-library code: the result of a failed connection.
package com.google.android.gms.common;

public class ConnectionResult {
}
