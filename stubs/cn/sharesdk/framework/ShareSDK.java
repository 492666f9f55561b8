/*
 * Stand-in for the sign-in and share SDK (not rebuilt here): initialisation has nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
