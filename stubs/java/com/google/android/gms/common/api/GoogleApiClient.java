// Plain stand-in for the Google Play services API client, written for this project (not the maker's code).
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
