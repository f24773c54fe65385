package com.pelvalio.pocketcitymng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CaseQueryTest extends AppTestCase {

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** 问题查询: 输入电话并查询 */
	private CaseMyActivity_ query(CaseQueryActivity_ q, String phone) throws Exception {
		q.editPhoneNumber.setText(phone);
		q.findViewById(R.id.navHeaderRightBtn).performClick();
		final CaseMyActivity_ my = next(q);
		waitFor(() -> my.list.getAdapter() != null);
		return my;
	}

	private CaseQueryActivity_ openQuery(Activity main) {
		main.findViewById(R.id.btnCaseQuery).performClick();
		return next(main);
	}

	@Test
	public void queryListsCasesEmptyViewAndPhoneErrors() throws Exception {
		CaseQueryActivity_ q = openQuery(startMain());
		// 空电话、格式不对: 提示且不打开
		q.editPhoneNumber.setText("");
		q.findViewById(R.id.navHeaderRightBtn).performClick();
		assertEquals("请填入电话号码!", ShadowToast.getTextOfLatestToast());
		q.editPhoneNumber.setText("1391234567");
		q.findViewById(R.id.navHeaderRightBtn).performClick();
		assertEquals("电话号码格式不对!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(q).getNextStartedActivity());

		CaseMyActivity_ my = query(q, "13912345678");
		assertEquals("我的问题", my.navHeaderTitle.getText().toString());
		assertEquals(1, my.list.getAdapter().getCount());
		View item = my.list.getAdapter().getView(0, null, my.list);
		assertEquals("重庆市渝北区新牌坊一路", text(item.findViewById(R.id.item_line_text1)));
		assertEquals("上报时间：2014-05-10 09:30:00", text(item.findViewById(R.id.item_line_text2)));
		assertEquals(View.GONE, my.emptyView.getVisibility());

		my = query(q, "13700000000");
		assertEquals(0, my.list.getAdapter().getCount());
		assertEquals(View.VISIBLE, my.emptyView.getVisibility());
	}

	@Test
	public void newCaseOpensNotAcceptedWithDownloadedThumbnail() throws Exception {
		// 用上报界面上报一个带图片的新案件
		MainActivity_ main = startMain();
		main.findViewById(R.id.btnCaseReport).performClick();
		CaseReportActivity_ r = next(main);
		File png = new File(Environment.getExternalStorageDirectory(), "hole.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		r.tabLocal.performClick();
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		r.editInfo.setText("人行道井盖缺失");
		r.editPhoneNumber.setText("13800138000");
		r.editAddress.setText("重庆市渝北区红锦大道");
		r.findViewById(R.id.navHeaderRightBtn).performClick();
		waitFor(() -> "处理成功!".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray cases = server.table("cases");
		JSONObject c = cases.getJSONObject(cases.length() - 1);

		final CaseMyActivity_ my = query(openQuery(next(r)), "13800138000");
		assertEquals(1, my.list.getAdapter().getCount());
		my.list.performItemClick(null, 0, 0);
		final CaseDetailNotAcceptActivity_ d = next(my);
		waitFor(() -> d.textCaseDesc.getText().length() > 0);
		assertEquals("案件未受理", d.navHeaderTitle.getText().toString());
		assertEquals("未受理", d.textCaseStatus.getText().toString());
		assertEquals("人行道井盖缺失", d.textCaseDesc.getText().toString());
		assertEquals("重庆市渝北区红锦大道", d.textCaseAddress.getText().toString());
		assertEquals("13800138000", d.textCasePhoneNumber.getText().toString());
		assertEquals(c.getString("report_time"), d.textCaseReportTime.getText().toString());

		// 附件缩略图: 从文件服务下载到 sdcard temp/ 后显示
		assertEquals(1, d.grid.getAdapter().getCount());
		waitFor(() -> d.grid.getChildCount() == 1
				&& ((ImageView) d.grid.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		String stored = c.getJSONArray("attachmentList").getJSONObject(0).getString("path");
		File temp = new File(Environment.getExternalStorageDirectory(), "temp/" + new File(stored).getName());
		URL url = new URL("http://127.0.0.1:" + server.getPort() + stored);
		assertEquals(url.openConnection().getContentLength(), temp.length());
	}

	@Test
	public void handledCaseShowsDetailsAndIsRated() throws Exception {
		final CaseMyActivity_ my = query(openQuery(startMain()), "13912345678");
		my.list.performItemClick(null, 0, 0);
		final CaseDetailAlreadyAcceptActivity_ a = next(my);
		waitFor(() -> a.textCaseTitle.getText().length() > 0);
		assertEquals("乱倒建筑垃圾", text(a.textCaseTitle));
		assertEquals("渝北区", text(a.textCaseCountyName));
		assertEquals("市民", text(a.textCaseReportPeople));
		assertEquals("13912345678", text(a.textCasePhoneNumber));
		assertEquals("2014-05-10 09:30:00", text(a.textCaseReportTime));
		assertEquals("重庆市渝北区新牌坊一路", text(a.textCaseAddress));
		assertEquals("路边乱倒建筑垃圾", text(a.textCaseDesc));
		assertEquals("已受理", text(a.textCaseStatus));
		assertEquals("已安排执法队员清运，并对责任人进行处罚。", text(a.textCaseOpinion));
		assertEquals("2014-05-11 15:00:00", text(a.textCaseDealTime));
		assertEquals("未评价", text(a.textCaseEvaluateScore));
		assertEquals(1, a.grid.getAdapter().getCount());

		// 评价: 满意 + 文字 → 提交
		assertEquals("评价", text(a.navHeaderRightBtnText));
		a.navHeaderRightBtn.performClick();
		CaseDetailEvaluateActivity_ e = next(a);
		e.radioBtnStsf.performClick();
		e.editEva.setText("清运及时");
		e.navHeaderRightBtn.performClick();
		waitFor(() -> "处理成功!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject c = server.table("cases").getJSONObject(0);
		assertEquals("3", c.getString("evaluate_score"));
		assertEquals("清运及时", c.getString("evaluate_desc"));
		assertTrue(e.isFinishing());
		final CaseMyActivity_ back = next(e);
		assertEquals("我的问题", back.navHeaderTitle.getText().toString());
		// 评价后的我的问题: 同一电话的案件
		waitFor(() -> back.list.getAdapter() != null);
		assertEquals(1, back.list.getAdapter().getCount());
		View item = back.list.getAdapter().getView(0, null, back.list);
		assertEquals("重庆市渝北区新牌坊一路", text(item.findViewById(R.id.item_line_text1)));
	}
}
