/*
 * A stand-in for Google Play services, not Google's code: written from the app's calls so the
 * app builds and runs without the Play services library or app.
 */
package com.google.android.gms.common.api;

/**
 * An API a client may add, typed by its options.
 */
public final class Api<O> {
}
