/*
 * Contact screen with two actions: a back button that finishes the activity, and an image that
 * opens a chat through a custom-scheme URL sent with ACTION_VIEW. Both views share one click
 * listener that picks the action by view id. On creation the activity registers itself with
 * ActManage under the key ContactUs.
 */
package com.sollevia.yoyu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyneren.manager.ActManage;

public class ContactUs extends Activity {

	private Button contact_back;
	private ImageView link_qq_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_link);
		init();
	}

	private void init() {
		ActManage.AddActivity("ContactUs", this);// Activity加入管理列表
		contact_back = (Button) findViewById(R.id.contact_back);
		link_qq_btn = (ImageView) findViewById(R.id.link_qq_btn);
		link_qq_btn.setOnClickListener(clickListener);
		contact_back.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.contact_back:
				finish();
				break;
			case R.id.link_qq_btn:
				// If no installed app handles this scheme, startActivity throws
				// ActivityNotFoundException, and the catch turns it into a long toast saying the
				// app is not installed.
				try {
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=12345678";
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				} catch (Exception e) {
					Toast.makeText(ContactUs.this, "手机未安装此应用",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

}
