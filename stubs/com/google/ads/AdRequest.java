/*
 * Stand-in for the ad SDK's request, which can't be had here. It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
