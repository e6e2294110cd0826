// Stand-in for Google Play services (com.google.android.gms.common): services need an update.
package com.google.android.gms.common;

/**
 * Lacks the Play services status code and recovery intent.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
