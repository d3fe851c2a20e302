/*
 * A stand-in for Google Play services, not Google's code: written from the app's calls so the
 * app builds and runs without the Play services library or app.
 */
package com.google.android.gms.common;

/**
 * Google Play services need a repair by the user; the stand-in never throws it.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
