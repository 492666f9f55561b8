/*
 * Stand-in for the sign-in and share SDK (not rebuilt here). A platform keeps no authorization
 * between calls, so isValid is false; showUser answers with the profile of the account that the
 * caller (a test, or the start example) has signed in with signIn, or cancels when none is.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private static HashMap<String, Object> account;
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	/** Signs an account in (its profile: sex, nickname, unionid, headimgurl); null signs out. */
	public static void signIn(HashMap<String, Object> profile) {
		account = profile;
	}

	public abstract String getName();

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return new PlatformDb(account == null ? null : (String) account.get("unionid"));
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		if (Platform.account == null) {
			listener.onCancel(this, ACTION_USER_INFOR);
		} else {
			listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(Platform.account));
		}
	}
}
