/*
 * Stand-in for the sign-in and share SDK (not rebuilt here): what a platform stores of its user.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private final String userId;

	PlatformDb(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
