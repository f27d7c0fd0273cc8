// Stand-in for the AdMob SDK (an ad service, not rebuilt here): where at$a reads its token.
package com.google.ads;

import android.net.Uri;

final class as {
	/** The content provider that holds the token. */
	static final Uri a = Uri.parse("content://com.google.ads.token/drt");
	/** Its columns. */
	static final String[] b = { "drt" };
}
