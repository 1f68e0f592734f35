/*
 * Stand-in for Google Play services' Result: e() gives its Status.
 */
package com.google.android.gms.common.api;

public interface g {
    Status e();
}
