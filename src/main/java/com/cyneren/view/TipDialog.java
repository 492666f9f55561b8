/*
 * Builds a dialog that shows a given bitmap and has one button that closes it. The whole setup
 * runs in the constructor, and show() displays it. The Activity base class plays no part.
 */
package com.cyneren.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.yoyu.R;

public class TipDialog extends Activity {
	private Dialog mDialog; // 全局dialog
	private ImageView image;
	private TextView btn_channel;

	public TipDialog(Context context, Bitmap img) {
		mDialog = new Dialog(context, R.style.dialog);

		// 获取Window对象
		Window window = mDialog.getWindow();
		// 设置Window的属性 //x 对话框的x位置 y 对话框的y位置
		WindowManager.LayoutParams wl = window.getAttributes();
		// 左右全屏
		wl.x = -1;
		// This shifts the dialog from its gravity position: x one pixel left and y ten pixels
		// down.
		wl.y = 10;
		window.setAttributes(wl);
		// 设置了全屏模式，然后添加requestFeature()要在setContentView()之前
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置对话框的布局
		mDialog.setContentView(R.layout.dialog_ewm);
		mDialog.setFeatureDrawableAlpha(0, 0);
		image = (ImageView) mDialog.findViewById(R.id.ewm);
		btn_channel = (TextView) mDialog.findViewById(R.id.btn_channel);
		// The bitmap is displayed as passed in, without scaling in code. Its lifetime stays with
		// the caller.
		image.setImageBitmap(img);
		btn_channel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing only dismisses the dialog. Nothing is saved, and the same instance can
				// be shown again.
				mDialog.dismiss();
			}
		});

	}

	public void show() {
		mDialog.show();
	}
}
