package com.sollevia.yoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest extends AppTestBase {
	static final String DOWNLOAD = "http://app-download.example/yoyu.apk?";

	static String text(Invite a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void invitePageSharesTheLinkOfTheUser() throws Exception {
		loggedIn();
		final Invite invite = open(Invite.class);
		final String link = DOWNLOAD + "parentID=" + USER;
		await(() -> text(invite, R.id.downoad_url).equals(link) && text(invite, R.id.yq_jl).equals("0.50")
				&& text(invite, R.id.yq_count).equals("2"));

		tap(invite, R.id.copy);
		ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getText().toString());

		for (int id : new int[] { R.id.share, R.id.ljyq }) {
			tap(invite, id);
			Intent chooser = nextStarted(invite);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
		}

		tap(invite, R.id.ewm);
		Dialog qr = ShadowDialog.getLatestDialog();
		assertTrue(qr.isShowing());
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ewm)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i];// the white background shows through
		}
		RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		qr.findViewById(R.id.btn_channel).performClick();
		assertTrue(!qr.isShowing());
	}

	@Test
	public void tabsSwitchAndOpenInviteDetailsOnTheirTab() throws Exception {
		loggedIn();
		Invite invite = open(Invite.class);
		tap(invite, R.id.tab_two_invite);
		assertEquals(View.GONE, invite.findViewById(R.id.tab_one_content).getVisibility());
		assertEquals(View.VISIBLE, invite.findViewById(R.id.tab_two_content).getVisibility());
		tap(invite, R.id.yaoqingdetail);
		assertEquals(0, nextStarted(invite).getIntExtra("indexof", -1));
		tap(invite, R.id.yaoqingjiangli);
		Intent rewards = nextStarted(invite);
		assertEquals(InviteDetail.class.getName(), rewards.getComponent().getClassName());
		assertEquals(1, rewards.getIntExtra("indexof", -1));
		tap(invite, R.id.two_share_btn);
		assertEquals(View.VISIBLE, invite.findViewById(R.id.tab_one_content).getVisibility());
		assertEquals(View.GONE, invite.findViewById(R.id.tab_two_content).getVisibility());
	}
}
