/*
 * Checks that tapping start on the welcome page starts the main page, matched by class name, and
 * finishes the welcome page.
 */
package com.sollevia.yoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class WelcomeTest extends AppTestBase {

	@Test
	public void startOpensTheMainPage() {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		tap(welcome, R.id.start_btn);
		Intent next = nextStarted(welcome);
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
