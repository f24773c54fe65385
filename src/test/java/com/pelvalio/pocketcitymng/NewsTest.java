/*
 * Drives the news screens through the real activities against the test server inherited from
 * AppTestCase. The main screen's home-page button opens the column activity, which leads to detail
 * pages and to the column editor. A @Before step empties the static column list, so each test
 * starts from the default tabs. Helpers flatten the tab grid, the editor rows and the current page
 * into strings in which every item is followed by a comma, so a whole list is checked with one
 * assertEquals. Touch helpers build MotionEvent gestures for swipes and drags.
 */
package com.pelvalio.pocketcitymng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.pocketcitymng.entity.NewInfo;
import com.pelvalio.pocketcitymng.utils.DragListView;
import com.pelvalio.pocketcitymng.utils.Lanmu;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class NewsTest extends AppTestCase {

	/**
	 * Reads the static field with a null target. clear() empties the existing list in place rather
	 * than replacing it. setAccessible lets the test reach the field whatever its access modifier.
	 */
	@Before
	public void freshColumns() throws Exception {
		// 栏目列表是静态的, 在同一进程的测试之间保留: 每个测试如同新装的应用
		Field f = FragMentActivity.class.getDeclaredField("list_lanmu");
		f.setAccessible(true);
		((List<?>) f.get(null)).clear();
	}

	@Test
	public void headlineOpensDetailOrShowsError() throws Exception {
		MainActivity_ main = startMain();
		FragMentActivity news = openNews(main);
		final TextView headline = (TextView) news.findViewById(R.id.news_item_main_title);
		// The headline is filled after an asynchronous load, so non-empty text is the sign that
		// loading has ended.
		waitFor(() -> headline.getText().length() > 0);
		JSONObject first = server.table("news").getJSONObject(0);
		assertEquals(first.getString("title"), headline.getText().toString());

		news.findViewById(R.id.news_item_main_layout).performClick();
		NewsDetailActivity detail = next(news);
		assertEquals("新闻详情", ((TextView) detail.findViewById(R.id.navHeaderTitle)).getText().toString());
		final ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.MyWebView));
		// The detail page renders a filled template through loadDataWithBaseURL, so the test waits
		// for that call and then inspects its data.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		// context.html 的 @title @copyright @source @pubdate @content 已填入
		String html = web.getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h3>" + first.getString("title") + "</h3>"));
		assertTrue(html, html.contains(first.getString("newsAuthor") + " " + first.getString("newsSource") + " "
				+ first.getString("fb_date")));
		assertTrue(html, html.contains("<div>" + first.getString("content") + "</div>"));

		// 服务器出错
		server.setDown(true);
		// A second news activity opened after setDown gets the failure, and its headline slot
		// shows the error text in place of a title.
		final TextView failed = (TextView) openNews(main).findViewById(R.id.news_item_main_title);
		waitFor(() -> failed.getText().length() > 0);
		assertEquals("网络不给力或服务器异常", failed.getText().toString());
		// Rebuilt from the first detail's intent, so it asks for the same item; only the server
		// state differs from the successful run.
		NewsDetailActivity failedDetail = Robolectric.buildActivity(NewsDetailActivity.class, detail.getIntent()).setup().get();
		waitFor(() -> "网络连接不可用，请检查你的网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, failedDetail.findViewById(R.id.circleProgressBar).getVisibility());
	}

	@Test
	public void tabsPageColumnNews() throws Exception {
		FragMentActivity news = openNews(startMain());
		// 市政新闻 is not one of the editor's rows and stays first after editing in editedColumnsStay;
		// the other three tabs follow the editor's selected rows.
		assertEquals("市政新闻,公告通知,组织人事,市政风采,", tabs(news));
		ViewPager pager = (ViewPager) news.findViewById(R.id.mViewPager);

		// 点标签 公告通知(栏目49)
		GridView category = (GridView) ((ViewGroup) news.findViewById(R.id.category_layout)).getChildAt(0);
		// Tab position 1 lines up with pager page 1, and that page must list column 49's titles in
		// server order with no others.
		category.performItemClick(category.getChildAt(1), 1, 0);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(columnTitles(49), pageTitles(pager));

		// 向左滑到 组织人事(栏目46)
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(columnTitles(46), pageTitles(pager));

		// 点第二条新闻打开详情
		ListView list = page(pager).getListView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Only the started intent is checked: getNextStartedActivity pops it without building the
		// detail activity.
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(106, intent.getIntExtra("newid", -1));
	}

	@Test
	public void editedColumnsStay() throws Exception {
		MainActivity_ main = startMain();
		FragMentActivity news = openNews(main);
		news.findViewById(R.id.first_title_edit_btn).performClick();
		Intent edit = shadowOf(news).getNextStartedActivity();
		ActivityController<DragListActivity> editor = Robolectric.buildActivity(DragListActivity.class, edit).setup();
		DragListView list = (DragListView) editor.get().findViewById(R.id.drag_list);
		// The drag indices below refer to this order, where rows 0 and 4 are the markers. Traced
		// through the five drags, the first three move rows and the last two leave the order
		// unchanged.
		assertEquals("选中,公告通知,组织人事,市政风采,未选中,政策解读,市政文件,", rows(list));
		drag(list, 5, 4); // 政策解读 拖到 未选中 之上: 选中
		drag(list, 1, 6); // 公告通知 拖到 未选中 之下: 不选
		drag(list, 3, 1); // 政策解读 排到最前
		drag(list, 4, 6); // 标记行不动
		drag(list, 2, 0); // 不能放到 选中 之上
		assertEquals("选中,政策解读,组织人事,市政风采,未选中,市政文件,公告通知,", rows(list));

		// 返回: 标签随之改变
		editor.get().findViewById(R.id.navHeaderBackBtn).performClick();
		// The editor runs pause, stop and destroy before news gets the result, so anything it does
		// in those callbacks has already happened.
		editor.pause().stop().destroy();
		// The result carries no data, yet the tabs change, so the new order does not travel in the
		// result intent.
		shadowOf(news).receiveResult(edit, 0, null);
		assertEquals("市政新闻,政策解读,组织人事,市政风采,", tabs(news));
		assertEquals(4, ((ViewPager) news.findViewById(R.id.mViewPager)).getAdapter().getCount());

		// 离开后再进入: 标签和栏目编辑仍是编辑后的选择
		news.findViewById(R.id.navHeaderBackBtn).performClick();
		assertTrue(news.isFinishing());
		// The static column list is cleared only in @Before, so a new news activity within the
		// same test sees the edited order.
		news = openNews(main);
		assertEquals("市政新闻,政策解读,组织人事,市政风采,", tabs(news));
		news.findViewById(R.id.first_title_edit_btn).performClick();
		DragListActivity again = next(news);
		assertEquals("选中,政策解读,组织人事,市政风采,未选中,市政文件,公告通知,", rows((ListView) again.findViewById(R.id.drag_list)));
	}

	private FragMentActivity openNews(MainActivity_ main) {
		main.findViewById(R.id.btnHomePage).performClick();
		return next(main);
	}

	/**
	 * Reads the tab labels by building each view through the grid adapter, so every tab counts
	 * even if it is not laid out on screen.
	 */
	private static String tabs(FragMentActivity news) {
		GridView category = (GridView) ((ViewGroup) news.findViewById(R.id.category_layout)).getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < category.getAdapter().getCount(); i++) {
			sb.append(((TextView) category.getAdapter().getView(i, null, category)).getText()).append(',');
		}
		return sb.toString();
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((Lanmu) list.getAdapter().getItem(i)).getName()).append(',');
		}
		return sb.toString();
	}

	/** 服务器上一个栏目的新闻标题 */
	private String columnTitles(int column) throws Exception {
		StringBuilder sb = new StringBuilder();
		JSONArray all = server.table("news");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("column") == column) {
				sb.append(all.getJSONObject(i).getString("title")).append(',');
			}
		}
		return sb.toString();
	}

	private static ListFragment page(ViewPager pager) {
		return (ListFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	/** 当前页显示的新闻标题 */
	private String pageTitles(ViewPager pager) throws Exception {
		final ListFragment page = page(pager);
		// The fragment gets its list adapter only after its news load, which may still be running.
		waitFor(() -> page.getListAdapter() != null);
		ListAdapter adapter = page.getListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(((NewInfo) adapter.getItem(i)).getTitle()).append(',');
		}
		return sb.toString();
	}

	private void swipeLeft(View v) {
		// Example for width 480: down is at x 470, the ten moves step left by 46 px every 20 ms
		// (424, 378, …, 10), and up is at x 10. i*(w-20) is multiplied before dividing, so the
		// last move lands exactly on 10.
		int y = v.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 10, y);
		for (int i = 1; i <= 10; i++) {
			touch(v, t, t + i * 20, MotionEvent.ACTION_MOVE, v.getWidth() - 10 - i * (v.getWidth() - 20) / 10, y);
		}
		touch(v, t, t + 220, MotionEvent.ACTION_UP, 10, y);
		idle();
	}

	/** 按住第 from 行拖到第 to 行松开 */
	private void drag(ListView list, int from, int to) {
		idle();
		long t = SystemClock.uptimeMillis();
		touch(list, t, t, MotionEvent.ACTION_DOWN, 50, centerY(list, from));
		touch(list, t, t + 50, MotionEvent.ACTION_MOVE, 50, centerY(list, to));
		touch(list, t, t + 100, MotionEvent.ACTION_UP, 50, centerY(list, to));
	}

	private static int centerY(ListView list, int position) {
		// Children are indexed from the first visible row, so position must be on screen.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return (row.getTop() + row.getBottom()) / 2;
	}

	private static void touch(View v, long down, long time, int action, int x, int y) {
		// All events of one gesture share the same down time; recycle returns each event to the
		// pool after dispatch.
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
