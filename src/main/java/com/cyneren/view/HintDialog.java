package com.cyneren.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import com.sollevia.yoyu.R;

/**
 * 提示对话框，布局和按钮由调用者通过IHintDialog设置
 * 
 */
public class HintDialog {
	private Context context;
	private Dialog mDialog;

	public interface IHintDialog {
		void showWindowDetail(Window window);

		void onKeyDown(int keyCode, KeyEvent event);
	}

	public HintDialog(Context context) {
		this.context = context;
	}

	public void showDialog(int layout, final IHintDialog callback) {
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(layout);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					callback.onKeyDown(keyCode, event);
				}
				return true;
			}
		});
		mDialog.show();
		callback.showWindowDetail(mDialog.getWindow());
	}

	public void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
