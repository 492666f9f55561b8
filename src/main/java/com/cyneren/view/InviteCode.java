/*
 * Wraps an invite-code dialog that is built entirely in the constructor and shown with show(). The
 * Activity base class is not used; all state lives in the Dialog. Confirming saves the typed code
 * as "parentID" in ShareUtil, while the other button saves "0" there. Both buttons then dismiss
 * the dialog.
 */
package com.cyneren.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sollevia.yoyu.R;
import com.cyneren.utils.ShareUtil;

public class InviteCode extends Activity {
	private Dialog mDialog; // 全局dialog
	private EditText invite_ok;
	private TextView btn_channel;
	private TextView btn_ok;
	private ShareUtil shareUtil;

	public InviteCode(Context context) {
		mDialog = new Dialog(context, R.style.dialog);

		// 获取Window对象
		Window window = mDialog.getWindow();
		// 设置Window的属性 //x 对话框的x位置 y 对话框的y位置
		WindowManager.LayoutParams wl = window.getAttributes();
		// 左右全屏
		wl.x = -1;
		// This offsets the dialog from its default gravity position: x slightly left and y ten
		// pixels down.
		wl.y = 10;
		window.setAttributes(wl);
		// 设置了全屏模式，然后添加requestFeature()要在setContentView()之前
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置对话框的布局
		mDialog.setContentView(R.layout.dialog_invitecode);
		mDialog.setFeatureDrawableAlpha(0, 0);
		invite_ok = (EditText) mDialog.findViewById(R.id.invite_code);
		btn_channel = (TextView) mDialog.findViewById(R.id.no_invitecode);
		btn_ok = (TextView) mDialog.findViewById(R.id.ok_invitecode);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String s = invite_ok.getText().toString();
				if (s != null) {
					// The application context is passed so the stored preference helper does not
					// keep the dialog's context alive.
					shareUtil = new ShareUtil(context.getApplicationContext());
					// Whatever the field holds is saved, including an empty string when nothing
					// was typed.
					shareUtil.SetContent("parentID", s);
				}
				mDialog.dismiss();
			}
		});
		btn_channel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The helper is created only on first use and reused on later clicks. Both buttons
				// write the same key, so the last click decides the value.
				if (shareUtil == null) {
					shareUtil = new ShareUtil(context.getApplicationContext());
				}
				shareUtil.SetContent("parentID", "0");
				mDialog.dismiss();
			}
		});

	}

	public void show() {
		mDialog.show();
	}
}
