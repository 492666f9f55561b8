/*
 * Stand-in for the points-mall SDK (not rebuilt here): shows the mall page at the "url" extra in a
 * WebView. The app sets creditsListener to answer the mall's share and login links.
 */
package cn.com.duiba.credits;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class CreditActivity extends Activity {

	public interface CreditsListener {
		void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle,
				String shareSubtitle);

		void onLoginClick(WebView webView, String currentUrl);
	}

	public static CreditsListener creditsListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
