/*
 * Shows a row of news categories above a swipeable pager that has one page per category, plus a
 * banner with the latest headline. The static list_lanmu holds the categories. It is seeded with
 * four defaults on first run, when the "count" preference is 0, and read from DBManager on later
 * runs. Both the category GridView adapter and the pager adapter index that list, so column i and
 * page i always refer to the same category. A background thread fetches the headline and hands the
 * result to a Handler, which updates the banner on the main thread. Returning from
 * DragListActivity reloads the list and rebuilds the grid and the pager.
 */
package com.pelvalio.pocketcitymng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.pocketcitymng.entity.NewInfo;
import com.pelvalio.pocketcitymng.utils.DBManager;
import com.pelvalio.pocketcitymng.utils.DataUrlKey;
import com.pelvalio.pocketcitymng.utils.DensityUtil;
import com.pelvalio.pocketcitymng.utils.HttpsConnection;
import com.pelvalio.pocketcitymng.utils.Lanmu;
import com.pelvalio.pocketcitymng.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragMentActivity extends FragmentActivity {

	private ViewPager mViewPager;
	
	/**
	 * Holds the two group names that the marker entries in start_list also use.
	 */
	public static List<String> groupKey = new ArrayList<String>();
	GridView category;
	private LinearLayout category_layout;
	private RelativeLayout rl_nav;
	
	private TextView navHeaderTitle;
	private RelativeLayout navHeaderBackBtn,navHeaderRightBtn ;
	private ImageView iv_nav_indicator;
	private Button addbtn;
	private int count;
	private SyncHorizontalScrollView mHsv;
	private SharedPreferences sp;
	private LayoutInflater mInflater;	
	private ProgressBar circleProgressBar;
	private TextView news_item_main_title;
	private LinearLayout news_item_main_layout;
	private DBManager dbmanager;
	/**
	 * Full category catalogue: a marker entry, the three navList items, a second marker entry,
	 * then the two moreList items, seven entries in all.
	 */
	private List<Lanmu> start_list = null;
	private List<Lanmu> navList = new ArrayList<Lanmu>();
	private List<Lanmu> moreList = new ArrayList<Lanmu>();
	/**
	 * Static so the static MyAdapter can read it, and shared by both adapters as the single source
	 * of position-to-category mapping.
	 */
	private  static List<Lanmu> list_lanmu = new ArrayList<Lanmu>();	
	private MyAdapter mAdapter;	
	private int currentIndicatorLeft = 0;//当前指示器离左端的距离
	//把dip值转换为对应的像素值	
	private int mColumnWidth = 80;	
	/**
	 * Despite the name, this holds pixels: mColumnWidth dips converted for the current screen
	 * density.
	 */
	private int mColumnWidth_dip;
	
	//显示最新一动消息信息
	NewInfo newInfo = null;
	/**
	 * Message codes that the loader thread sends to handler to report whether the headline loaded.
	 */
	private static final int NOERROR = 100;
	private static final int YESERROR = 500;
	static List<NewInfo> newsList;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_frag_ment);
		
		sp = getSharedPreferences("location", MODE_PRIVATE);
		dbmanager = new DBManager(this);
		// Order matters: initData checks the "count" preference before initNavigationHSV sets it
		// to 1, and setListener needs the GridView that initNavationData creates inside initView.
		initId();
		initData();
		initMainTitle();
		initView();
		setBackListener();
		setListener();
	}
	
	private void setBackListener() {
		navHeaderBackBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();				
			}
		});		
	}

	private void initId() {
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		category_layout = (LinearLayout) findViewById(R.id.category_layout);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		navHeaderTitle = (TextView) findViewById(R.id.navHeaderTitle);	
		navHeaderBackBtn = (RelativeLayout) findViewById(R.id.navHeaderBackBtn);
		navHeaderRightBtn = (RelativeLayout) findViewById(R.id.navHeaderRightBtn);
		addbtn = (Button) findViewById(R.id.first_title_edit_btn);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		news_item_main_title = (TextView) findViewById(R.id.news_item_main_title);
		news_item_main_layout = (LinearLayout) findViewById(R.id.news_item_main_layout);
		// Does nothing until the headline thread has filled newInfo, then opens the detail screen
		// for that news id.
		news_item_main_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newInfo != null) {
					Intent intent = new Intent(FragMentActivity.this,
							NewsDetailActivity.class);
					Log.i("FragmentList" ,"Item clicked newid: " + newInfo.getNewid());
					intent.putExtra("newid", newInfo.getNewid());
					startActivity(intent);
				}
			}
		});
		navHeaderTitle.setText("市政动态");
		navHeaderRightBtn.setVisibility(View.INVISIBLE);		
	}

	private void initView() {
		mHsv.setSomeParam(rl_nav, FragMentActivity.this);		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
		initNavigationHSV();
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);		
	}
	@Override
	protected void onDestroy() {
		dbmanager.close();
		super.onDestroy();
	}
	/**
	 * Runs after any returned activity, whatever the request or result code, and reloads the
	 * category list from the database. A fresh adapter makes the pager request every page again
	 * from the new list. setListener is called again because initNavationData replaced the
	 * GridView.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		list_lanmu = dbmanager.getAllData();
		if (list_lanmu.size() > 0 && list_lanmu != null) {
			initNavationData();
			mViewPager.setCurrentItem(0);
			mAdapter = new MyAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
			setListener();
		}
	};	
  	/**
  	 * On first run, when count is 0, it writes the four default categories into the database.
  	 * Otherwise it reads the stored list back. Either way it then marks the first run as done.
  	 */
  	private void initNavigationHSV() {
  		count = sp.getInt("count", 0);
		if (count == 0) {			
			Lanmu lanmu = new Lanmu();
			lanmu.setId(70);
			lanmu.setName("市政新闻");
			lanmu.setOrder("0");
			list_lanmu.add(lanmu);
			Lanmu lanmu1 = new Lanmu();
			lanmu1.setId(49);
			lanmu1.setName("公告通知");
			lanmu1.setOrder("1");
			list_lanmu.add(lanmu1);

			Lanmu lanmu2 = new Lanmu();
			lanmu2.setId(46);
			lanmu2.setName("组织人事");
			lanmu2.setOrder("2");
			list_lanmu.add(lanmu2);
			
			Lanmu lanmu3 = new Lanmu();
			lanmu3.setId(174);
			lanmu3.setName("市政风采");
			lanmu3.setOrder("3");
			list_lanmu.add(lanmu3);
			
			for (int i = 0; i < list_lanmu.size(); i++) {
				dbmanager.addProduct(list_lanmu.get(i));
			}
		} else {
			list_lanmu = dbmanager.getAllData();
		}
		Editor editor = sp.edit();
		editor.putInt("count",1);
		editor.commit();
		addbtn.setOnClickListener(listener);
		if (list_lanmu.size() > 0 && list_lanmu != null) {
			initNavationData();
		}
	}
  	
  	/**
  	 * Builds a new GridView each time and sizes it to one column per category. For example, 4
  	 * categories at 160 px per column give a width of 640 px, so AUTO_FIT places every column in a
  	 * single row inside the horizontal scroll view.
  	 */
  	private void initNavationData(){
  		category_layout.removeAllViews();
		categoryAdapter lanmucategory = new categoryAdapter();
		mColumnWidth_dip = DensityUtil.dip2px(FragMentActivity.this, mColumnWidth);		
		category = new GridView(this);
		category.setSelector(new ColorDrawable(Color.TRANSPARENT));
		category.setColumnWidth(mColumnWidth_dip);
		category.setNumColumns(GridView.AUTO_FIT);
		category.setGravity(Gravity.CENTER);
		int width = mColumnWidth_dip * list_lanmu.size();		
		LayoutParams params = new LayoutParams(width,
				LayoutParams.MATCH_PARENT);
		category.setLayoutParams(params);
		category.setAdapter(lanmucategory);
		category_layout = (LinearLayout) findViewById(R.id.category_layout);
		category_layout.addView(category);
  	}
	private void setListener() {
		// Only onPageSelected matters; it keeps the indicator and the strip in step with swipes.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			public void onPageSelected(int position) {
				changeViewPage(position);
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Grid position equals pager position, because both adapters read list_lanmu.
		category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mViewPager.setCurrentItem(position);				
			}
		});
	}

	/**
	 * Assigned to the edit button in initNavigationHSV; the editor result comes back through
	 * onActivityResult.
	 */
	OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.first_title_edit_btn:
				Intent intent = new Intent(FragMentActivity.this,
						DragListActivity.class);
				startActivityForResult(intent, 1003);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Slides the indicator from its last x to position times the column width, then scrolls the
	 * strip so the selected column sits one column in from the left. For example, with 160 px
	 * columns, position 3 animates to x 480 and scrolls to x 320; position 1 uses 0 minus 160, so
	 * the target is -160.
	 */
	public void changeViewPage(int position) {		
		TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,mColumnWidth_dip*position , 0f, 0f);		
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		// Keeps the indicator at the animation's end point, because its layout position never
		// changes.
		animation.setFillAfter(true);
		iv_nav_indicator.startAnimation(animation);
		// Stored so the next animation starts from where this one ended.
		currentIndicatorLeft = mColumnWidth_dip*position ;	
        mHsv.smoothScrollTo((position > 1 ? mColumnWidth_dip * position : 0) -mColumnWidth_dip,0);
        
	}
	
	/**
	 * Builds the catalogue used by the drag-and-drop editor. On first run it clears the
	 * "totle_navigation" table, and it seeds that table only when no entries are stored.
	 */
	public void initData() {
		start_list = new ArrayList<Lanmu>();

		groupKey.add("选中");
		groupKey.add("未选中");

		Lanmu lanmu = new Lanmu();
		lanmu.setId(49);
		lanmu.setName("公告通知");
		lanmu.setOrder("1");
		navList.add(lanmu);
		Lanmu lanmu1 = new Lanmu();
		lanmu1.setId(46);
		lanmu1.setName("组织人事");
		lanmu1.setOrder("2");
		navList.add(lanmu1);
		Lanmu lanmu2 = new Lanmu();
		lanmu2.setId(174);
		lanmu2.setName("市政风采");
		lanmu2.setOrder("3");
		navList.add(lanmu2);
		Lanmu lanmu3 = new Lanmu();
		lanmu3.setId(100);
		lanmu3.setName("选中");
		start_list.add(lanmu3);
		start_list.addAll(navList);

		Lanmu lanmu4 = new Lanmu();
		lanmu4.setId(260);
		lanmu4.setName("政策解读");
		moreList.add(lanmu4);
		Lanmu lanmu5 = new Lanmu();
		lanmu5.setId(43);
		lanmu5.setName("市政文件");
		moreList.add(lanmu5);
		Lanmu lanmu6 = new Lanmu();
		lanmu6.setId(500);
		lanmu6.setName("未选中");
		start_list.add(lanmu6);
		start_list.addAll(moreList);	

		if (sp.getInt("count", 0) == 0) {
			dbmanager.deleteDataTable("totle_navigation");
		}

		List<Lanmu> list = dbmanager.getAllData_lanmu();
		if (list == null || list.size() <= 0) {
			for (Lanmu item : start_list) {
				dbmanager.addTotle_lanmu(item);
			}
		}
	}
	/**
	 * Created during activity construction, so it runs on the main thread and can touch views
	 * posted from the loader thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NOERROR) {
				news_item_main_title.setText(newInfo.getTitle());
				circleProgressBar.setVisibility(View.GONE);

			} else if (msg.what == YESERROR) {
				news_item_main_title.setText("网络不给力或服务器异常");
				circleProgressBar.setVisibility(View.GONE);
			}
		}
	};

	private void initMainTitle() {
		// The loader thread writes the shared newInfo field and then posts NOERROR or YESERROR;
		// the handler reads newInfo only after NOERROR.
		Thread t = new Thread() {
			public void run() {
				SystemClock.sleep(1 * 1000);
				Message msg = new Message();
				try {
					newInfo = getMainNews();
				} catch (JSONException e) {
					e.printStackTrace();
					newInfo = null;
				}
				if (newInfo == null) {
					msg.what = YESERROR;
				} else {
					msg.what = NOERROR;
				}
				handler.sendMessage(msg);
			};
		};
		t.start();
	}

	/**
	 * A null response posts YESERROR here. If "success" is not "true", newInfo is left as it was.
	 * A missing key throws JSONException, which initMainTitle turns into YESERROR.
	 */
	public NewInfo getMainNews() throws JSONException {
		JSONObject returnJsonNews = HttpsConnection
				.httpRequest(DataUrlKey.NEWS_MAIN_URL);
		if (returnJsonNews == null) {
			Message msg = new Message();
			msg.what = YESERROR;
			handler.sendMessage(msg);
		} else if (returnJsonNews.getString("success").equals("true")) {
			// Reads the id, title, publish date and image flag from the "mainnew" object into
			// newInfo.
			JSONObject obj = returnJsonNews.getJSONObject("mainnew");
			newInfo = new NewInfo();
			newInfo.setNewid(obj.getInt("id"));
			newInfo.setTitle(obj.getString("title"));
			newInfo.setDate(obj.getString("fb_date"));
			newInfo.setIsimg(obj.getInt("isimg"));
		}
		return newInfo;
	}
	
	/**
	 * FragmentStatePagerAdapter builds each page through getItem, creating a list fragment for the
	 * category id at that position.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public Fragment getItem(int position) {
			Lanmu lanmu = list_lanmu.get(position);
			int id = lanmu.getId();
			Log.i("FragmentList" ,"1111 "+ lanmu.getId());
			return ArrayListFragment.getIntances(id);
		}
		
		public int getCount() {
			return list_lanmu.size();
		}
	}
	/**
	 * Draws one inflated label view for each category in list_lanmu, using the category name as
	 * the text.
	 */
	class categoryAdapter extends BaseAdapter{

		
		public int getCount() {
			return list_lanmu.size();
		}

		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = View.inflate(FragMentActivity.this, R.layout.nav_radiogroup_item, null);
			TextView pname = (TextView) layout.findViewById(R.id.pname);
			Lanmu lanmu = list_lanmu.get(position);
			pname.setText(lanmu.getName());
			return layout;
		}
		
	}
}
