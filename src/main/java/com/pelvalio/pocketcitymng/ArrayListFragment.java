/*
 * Loads the news list of one column on a background thread and shows it as a clickable list. The
 * worker calls loadNews, which appends parsed NewInfo entries to newsList, then posts NOERROR or
 * YESERROR to handler. handleMessage runs on the thread that built the fragment; it sets the error
 * text when needed and wraps the same newsList in NewsAdapter. The fragment must come from
 * getIntances, because onActivityCreated reads the column from the "id" argument. A click opens
 * NewsDetailActivity with the tapped entry's newid.
 */
package com.pelvalio.pocketcitymng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.pocketcitymng.entity.NewInfo;
import com.pelvalio.pocketcitymng.utils.DataUrlKey;
import com.pelvalio.pocketcitymng.utils.HttpsConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个新闻栏目的新闻列表
 */
public class ArrayListFragment extends ListFragment {
	private static final int NOERROR = 100;
	private static final int YESERROR = 500;
	/**
	 * Only the worker thread writes this list and the adapter reads it. The adapter is attached
	 * only after the worker has finished adding, because the message is sent after loadNews
	 * returns.
	 */
	private List<NewInfo> newsList = new ArrayList<NewInfo>();

	public static ArrayListFragment getIntances(int columnId) {
		ArrayListFragment fragment = new ArrayListFragment();
		Bundle args = new Bundle();
		args.putInt("id", columnId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps the progress state showing until handleMessage installs the adapter.
		setListShown(false);
		final int columnId = getArguments().getInt("id");
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = loadNews(columnId) ? NOERROR : YESERROR;
				handler.sendMessage(msg);
			};
		}.start();
	}

	// 读取栏目的新闻列表
	private boolean loadNews(int columnId) {
		// For column 5 the request goes to NEWS_URL followed by ?id=5. A null reply counts as
		// failure.
		JSONObject returnJsonNews = HttpsConnection.httpRequest(DataUrlKey.NEWS_URL + "?id=" + columnId);
		try {
			if (returnJsonNews == null || !returnJsonNews.getString("success").equals("true")) {
				return false;
			}
			JSONArray array = returnJsonNews.getJSONArray("newslist");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				NewInfo newInfo = new NewInfo();
				newInfo.setNewid(obj.getInt("id"));
				newInfo.setTitle(obj.getString("title"));
				newInfo.setDate(obj.getString("fb_date"));
				newInfo.setIsimg(obj.getInt("isimg"));
				// Entries parsed before an exception stay in newsList and are still shown, even
				// though the result is YESERROR.
				newsList.add(newInfo);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Built with the no-argument Handler, so messages are handled on the looper of the thread that
	 * constructed the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 页面已被销毁
			if (getView() == null) {
				return;
			}
			if (msg.what == YESERROR) {
				setEmptyText("网络不给力或服务器异常");
			}
			// The adapter is installed in both cases; with no entries the list shows the empty
			// text set above.
			setListAdapter(new NewsAdapter());
		}
	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtra("newid", newsList.get(position).getNewid());
		startActivity(intent);
	}

	class NewsAdapter extends ArrayAdapter<NewInfo> {

		public NewsAdapter() {
			super(getActivity(), 0, newsList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.news_list_item, parent, false);
			NewInfo newInfo = getItem(position);
			((TextView) view.findViewById(R.id.news_item_title)).setText(newInfo.getTitle());
			((TextView) view.findViewById(R.id.news_item_date)).setText(newInfo.getDate());
			return view;
		}
	}
}
