package com.pelvalio.pocketcitymng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends AppTestCase {

	/** "拨打电话？" → 是, 返回拨号 intent */
	private Intent confirmCall(Activity from, String number) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打电话？", shadowOf(dialog).getTitle().toString());
		assertEquals(number, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return shadowOf(from).getNextStartedActivity();
	}

	private void login(ContactsLoginActivity_ l, String account, String password) {
		l.username_edit.setText(account);
		l.password_edit.setText(password);
		l.login_button.performClick();
	}

	/** 树上第 i 行显示的名字 */
	private static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.treeName)).getText().toString();
	}

	/** 主界面 → 设置 → 通讯录 → 登录 admin → 通讯录树 */
	private ContactsInfoActivity_ openTree() throws Exception {
		MainActivity_ main = startMain();
		main.findViewById(R.id.btnSet).performClick();
		SettingActivity_ s = next(main);
		s.findViewById(R.id.btnContacts).performClick();
		return openTreeFrom((ContactsLoginActivity_) next(s));
	}

	private ContactsInfoActivity_ openTreeFrom(final ContactsLoginActivity_ l) throws Exception {
		login(l, "admin", "123456");
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		assertTrue(l.isFinishing());
		return next(l);
	}

	@Test
	public void cityPhonesListedAndDialed() throws Exception {
		MainActivity_ main = startMain();
		main.findViewById(R.id.btnCityContacts).performClick();
		final CityContactsActivity_ c = next(main);
		waitFor(() -> c.list.getAdapter() != null);
		assertEquals(3, c.list.getAdapter().getCount());
		View item = c.list.getAdapter().getView(1, null, c.list);
		assertEquals("市长公开电话", ((TextView) item.findViewById(R.id.item_line_text1)).getText().toString());
		TextView phone = (TextView) item.findViewById(R.id.item_line_text2);
		assertEquals("联系电话：12345", phone.getText().toString());
		phone.performClick();
		Intent call = confirmCall(c, "12345");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345", call.getDataString());
	}

	@Test
	public void loginChecksAccountAndIsRemembered() throws Exception {
		MainActivity_ main = startMain();
		main.findViewById(R.id.btnSet).performClick();
		final SettingActivity_ s = next(main);
		s.findViewById(R.id.btnContacts).performClick();
		ContactsLoginActivity_ l = next(s);
		login(l, "", "123456");
		assertEquals("请输入登录帐号", ShadowToast.getTextOfLatestToast());
		login(l, "admin", "");
		assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
		login(l, "admin", "654321");
		waitFor(() -> "你没有权限查看通讯录！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(l).getNextStartedActivity());

		ContactsInfoActivity_ tree = openTreeFrom(l);
		assertEquals("市城管局", row(tree.list, 0));
		// 再次进入通讯录: 不再登录
		s.findViewById(R.id.btnContacts).performClick();
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(ContactsInfoActivity_.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void treeOpensClosesDepartmentsAndDials() throws Exception {
		ContactsInfoActivity_ tree = openTree();
		ListView list = tree.list;
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("办公室", row(list, 1));
		assertEquals("执法支队", row(list, 2));
		list.performItemClick(null, 2, 2);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("王强", row(list, 3));
		assertEquals("赵丽", row(list, 4));
		list.performItemClick(null, 4, 4);
		Intent call = confirmCall(tree, "13800000004");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000004", call.getDataString());
		// 收起执法支队, 再收起市城管局
		list.performItemClick(null, 2, 2);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(1, list.getAdapter().getCount());
	}

	/** 查询界面: 填姓名/电话, 查询 */
	private ContactsQueryActivity_ query(ContactsInfoActivity_ tree, String name, String tel) {
		tree.navHeaderRightBtn.performClick();
		ContactsQueryActivity_ q = next(tree);
		q.editName.setText(name);
		q.editTelphone.setText(tel);
		q.navHeaderRightBtnText.performClick();
		return q;
	}

	private ContactsInfoActivity_ result(final ContactsQueryActivity_ q) throws Exception {
		waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
		return next(q);
	}

	@Test
	public void queryByNameOrPhoneShowsOnlyMatches() throws Exception {
		ContactsInfoActivity_ tree = openTree();
		ContactsInfoActivity_ found = result(query(tree, "李华", ""));
		assertEquals(1, found.list.getAdapter().getCount());
		assertEquals("李华", row(found.list, 0));

		found = result(query(tree, "", "13800000003"));
		assertEquals(1, found.list.getAdapter().getCount());
		assertEquals("王强", row(found.list, 0));

		final ContactsQueryActivity_ q = query(tree, "不存在", "");
		waitFor(() -> "无对应的通讯录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(q).getNextStartedActivity());
	}
}
