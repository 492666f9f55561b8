/*
 * Exercises the record pages: the three lists of Detail_All_Activity and the two of InviteDetail,
 * through first load, more rows from the footer, pull to refresh, tab changes by tap and by swipe,
 * empty and failed answers, and answers that arrive after the pages are destroyed. The static
 * helpers read a list through the HeaderViewListAdapter that wraps its data: rows counts the
 * wrapped data, row skips one header, and footer and loading look at the last position. Rows are
 * read only after await has seen the expected count.
 */
package com.sollevia.yoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RecordListsTest extends AppTestBase {

	/** Rows the adapter holds, header and footer left out; -1 before the first answer. */
	static int rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// getAdapter is null until an adapter is set, and instanceof is false for null, so an
		// unset list gives -1 just as a missing view does.
		if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return -1;
		}
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static String row(Activity a, int listId, int position, int viewId) {
		ListView list = (ListView) a.findViewById(listId);
		// Adding 1 steps over the one header at index 0 of the wrapping adapter, so position 0 is
		// the first record; position 11 of a 12-row list asks for index 12.
		View row = list.getAdapter().getView(position + 1, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	/**
	 * Fakes a finger drag: a DOWN at the start, ten MOVEs at even tenths of the way, each 10 ms
	 * after the one before, and an UP 10 ms after the last move. From y 10 to 400 each step adds
	 * 39, so the first MOVE is at 49 and the tenth at 400; the view sees a run of motion rather
	 * than one jump.
	 */
	static void drag(View v, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	static View footer(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// For header and footer positions, HeaderViewListAdapter.getView returns the view that was
		// added, not a new one, so clicks and visibility checks reach the live footer. Call this
		// only once rows is no longer -1, because before that the cast fails.
		return ((HeaderViewListAdapter) list.getAdapter()).getView(list.getAdapter().getCount() - 1, null, list);
	}

	static boolean loading(Activity a, int listId) {
		return footer(a, listId).findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.VISIBLE;
	}

	@Test
	public void allRecordsRefreshAndStopPastTheLastPage() throws Exception {
		loggedIn();
		final Detail_All_Activity details = open(Detail_All_Activity.class);
		// Ten rows is the first page; each footer tap below asks for the next page, and the second
		// page adds two rows.
		await(() -> rows(details, R.id.detail_list) == 10);
		assertEquals(View.GONE, details.findViewById(R.id.dataerror_1).getVisibility());
		assertEquals("+100", row(details, R.id.detail_list, 0, R.id.remark));
		assertEquals("完成点乐任务", row(details, R.id.detail_list, 0, R.id.detail));
		footer(details, R.id.detail_list).performClick();
		await(() -> rows(details, R.id.detail_list) == 12);
		footer(details, R.id.detail_list).performClick();
		// Past the last page the count stays at 12 and cannot be awaited, so the test waits for
		// the footer's progress bar to hide and only then checks the count.
		await(() -> !loading(details, R.id.detail_list));
		assertEquals("past the last page nothing is added", 12, rows(details, R.id.detail_list));
		ListView list = (ListView) details.findViewById(R.id.detail_list);
		// A downward drag from the top, y 10 to 400, pulls the header; the refresh replaces both
		// pages with the first, so the count falls back to 10.
		drag(list, 100, 10, 100, 400);
		await(() -> rows(details, R.id.detail_list) == 10);
		assertTrue(((TextView) details.findViewById(R.id.xlistview_time_1)).getText().toString().startsWith("上次更新时间："));
	}

	@Test
	public void tabsByTapAndSwipeShowTaskAndExchangeRecords() throws Exception {
		loggedIn();
		final Detail_All_Activity details = open(Detail_All_Activity.class);
		ViewPager pager = (ViewPager) details.findViewById(R.id.vp1);
		// Tapping the second tab's label moves the pager to item 1, and renwu_list then loads.
		tap(details, R.id.tab_two_text);
		assertEquals(1, pager.getCurrentItem());
		await(() -> rows(details, R.id.renwu_list) == 10);
		assertEquals("100", row(details, R.id.renwu_list, 0, R.id.remark));
		footer(details, R.id.renwu_list).performClick();
		await(() -> rows(details, R.id.renwu_list) == 12);
		// Position 11 is the last of the 12 rows, the second row of the second page.
		assertEquals("20", row(details, R.id.renwu_list, 11, R.id.remark));
		footer(details, R.id.renwu_list).performClick();
		await(() -> !loading(details, R.id.renwu_list));
		// A leftward drag across the pager, x 300 to 20, turns it from item 1 to item 2.
		drag(pager, 300, 200, 20, 200);
		assertEquals(2, pager.getCurrentItem());
		await(() -> rows(details, R.id.tixian_list) == 2);
		assertEquals("已汇款", row(details, R.id.tixian_list, 0, R.id.remark));
		assertEquals("申请中", row(details, R.id.tixian_list, 1, R.id.remark));
		footer(details, R.id.tixian_list).performClick();
		await(() -> !loading(details, R.id.tixian_list));
		assertEquals("past the last page nothing is added", 2, rows(details, R.id.tixian_list));
		tap(details, R.id.tab_one_text);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void failedRequestShowsTheErrorText() throws Exception {
		loggedIn();
		http.stop(0);
		final Detail_All_Activity details = open(Detail_All_Activity.class);
		await(() -> ShadowToast.showedToast("获取数据失败"));
		// After http.stop(0), the failure toast and the dataerror_1 view must both show.
		assertEquals(View.VISIBLE, details.findViewById(R.id.dataerror_1).getVisibility());
	}

	@Test
	public void successWithNoResultLeavesTheListsEmpty() throws Exception {
		loggedIn();
		answer("{\"success\":true,\"result\":null}", new CountDownLatch(0), "/android/userlog.aspx", "/android/Point.aspx",
				"/android/userapplication.aspx", "/android/Invite.aspx");
		final Detail_All_Activity details = open(Detail_All_Activity.class);
		// Tapping the third tab brings tixian_list's page into play, so dataerror_3 is part of the
		// check below.
		tap(details, R.id.tab_tree_text);
		final InviteDetail invites = open(InviteDetail.class, new Intent(context(), InviteDetail.class).putExtra("indexof", 1));
		// All five error views must be gone at the same time.
		await(() -> details.findViewById(R.id.dataerror_1).getVisibility() == View.GONE
				&& details.findViewById(R.id.dataerror).getVisibility() == View.GONE
				&& details.findViewById(R.id.dataerror_3).getVisibility() == View.GONE
				&& invites.findViewById(R.id.dataerror_4).getVisibility() == View.GONE
				&& invites.findViewById(R.id.dataerror_5).getVisibility() == View.GONE);
		// A success without a result sets no adapter, so rows reports -1 and the lists stay empty
		// rather than showing zero rows.
		assertEquals(-1, rows(details, R.id.detail_list));
		assertEquals(-1, rows(invites, R.id.invitereward_list));
	}

	@Test
	public void answersAfterTheListsClosedAreHandled() throws Exception {
		loggedIn();
		// The gate starts at one and is counted down only after both controllers have gone through
		// pause, stop and destroy. The only check is that four toasts appear after that.
		CountDownLatch gate = new CountDownLatch(1);
		answer(null, gate, "/android/userlog.aspx", "/android/Point.aspx");
		answer("{\"success\":false}", gate, "/android/Invite.aspx");
		ActivityController<Detail_All_Activity> details = Robolectric.buildActivity(Detail_All_Activity.class).setup();
		ActivityController<InviteDetail> invites = Robolectric
				.buildActivity(InviteDetail.class, new Intent(context(), InviteDetail.class).putExtra("indexof", 1)).setup();
		details.pause().stop().destroy();
		invites.pause().stop().destroy();
		gate.countDown();
		await(() -> ShadowToast.shownToastCount() == 4);
	}

	@Test
	public void inviteDetailsOpenOnTheAskedTab() throws Exception {
		loggedIn();
		Intent intent = new Intent(context(), InviteDetail.class).putExtra("indexof", 1);
		final InviteDetail detail = open(InviteDetail.class, intent);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vp2);
		// The "indexof" extra of 1 opens the pager on item 1, and the title follows the tab.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("奖励明细", ((TextView) detail.findViewById(R.id.inviteDetaileTOP)).getText().toString());
		await(() -> rows(detail, R.id.invitereward_list) == 2 && rows(detail, R.id.invitedetail_list) == 2);
		assertEquals("0.30", row(detail, R.id.invitereward_list, 0, R.id.remark));
		assertEquals("邀请了大海（10003）", row(detail, R.id.invitedetail_list, 1, R.id.detail));
		assertEquals("0.20", row(detail, R.id.invitedetail_list, 1, R.id.remark));
		drag(detail.findViewById(R.id.invitereward_list), 100, 300, 100, 50);// pulled up at the end
		// Both lists hold only two records, so an upward drag at the end of invitereward_list must
		// end in the no-more-records toast.
		await(() -> ShadowToast.showedToast("暂时没有更多记录"));
		tap(detail, R.id.one_text);
		// Tapping the first label returns the pager to item 0 and changes the title with it.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("邀请明细", ((TextView) detail.findViewById(R.id.inviteDetaileTOP)).getText().toString());
	}
}
