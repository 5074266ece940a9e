/*
 * Stand-in for the Facebook Audience Network SDK, an ad service: no ad ever fills, so the app's
 * own fallbacks run.
 */
package com.facebook.ads;

public interface Ad {
}
