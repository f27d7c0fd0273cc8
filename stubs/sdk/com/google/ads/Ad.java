// Stand-in for the AdMob SDK (an ad service, not rebuilt here): what the app's banner code calls.
package com.google.ads;

/** An ad the listener callbacks are about. */
public interface Ad {
}
