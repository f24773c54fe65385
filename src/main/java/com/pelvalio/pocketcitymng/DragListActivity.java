/*
 * Lets the user reorder navigation columns in a DragListView whose rows are Lanmu records from
 * DBManager. onResume reloads every record into the static list and rebinds the adapter. onPause
 * writes back: the navigation table is rebuilt from the entries above the "未选中" marker after a
 * fixed first entry, and totle_navigation from the whole list as it then stands. Rows whose names
 * are in FragMentActivity.groupKey are drawn with a tag layout and disabled.
 */
package com.pelvalio.pocketcitymng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.pocketcitymng.utils.DBManager;
import com.pelvalio.pocketcitymng.utils.DragListView;
import com.pelvalio.pocketcitymng.utils.Lanmu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DragListActivity extends Activity{
	
	private DragListAdapter adapter= null;
	private DragListView dragListView;
	private List<Map<String,String>> list_data=new ArrayList<Map<String, String>>();
	private List<Lanmu> list_lanmu;
	/**
	 * Static, so the static DragListAdapter.getList can return it; it is replaced on each
	 * onResume.
	 */
	private static List<Lanmu> list=new ArrayList<Lanmu>();
	
	private TextView navHeaderBackBtnText,navHeaderTitle,navHeaderRightBtnText;
	private RelativeLayout navHeaderBackBtn,navHeaderRightBtn;
	private ProgressDialog mpDialog;
	private DBManager dbmanager;
	private String backdata;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_title_edit_activity);
		dbmanager=new DBManager(this);
		init();
		setBackListener();
		// The adapter is attached in onResume, which runs after onCreate, so this lookup is in
		// place first.
		dragListView=(DragListView)findViewById(R.id.drag_list);		
	}
	
	@Override
	protected void onResume() {
		// Reloading on each resume shows whatever the last onPause saved.
		list=dbmanager.getAllData_lanmu();
		adapter=new DragListAdapter(this, list);
		dragListView.setAdapter(adapter);
		super.onResume();
	}

	private void init(){
		navHeaderBackBtnText =(TextView)findViewById(R.id.navHeaderBackBtnText);
		navHeaderTitle =(TextView)findViewById(R.id.navHeaderTitle);
		navHeaderRightBtnText=(TextView)findViewById(R.id.navHeaderRightBtnText);
		navHeaderBackBtn=(RelativeLayout)findViewById(R.id.navHeaderBackBtn);
		navHeaderRightBtn=(RelativeLayout)findViewById(R.id.navHeaderRightBtn);
		mpDialog	= new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setIcon(R.drawable.ic_launcher);
		mpDialog.setMessage("保存中...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		
		navHeaderTitle.setText("栏目编辑");
		navHeaderRightBtn.setVisibility(View.INVISIBLE);
	}
	
	private void setBackListener() {
		navHeaderBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports cancel to the caller, but onPause still saves the current order.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		// The selection must be computed before the navigation table is cleared on the next line.
		list_lanmu=getSelectedLanmu(list);
		this.dbmanager.deleteDataTable("navigation");
		if(list_lanmu.size()>0&&list_lanmu!=null){
			for(Lanmu lm:list_lanmu){
				this.dbmanager.addProduct(lm);
			}
		}
		
		// totle_navigation is cleared only when the list has items, so an empty list leaves its
		// old rows in place.
		if((list!=null)&&(list.size()>0)){
			this.dbmanager.deleteDataTable("totle_navigation");
			for(Lanmu a:list){
				this.dbmanager.addTotle_lanmu(a);
					
			}
		}
		
		System.out.println("do finish!");	
		super.onPause();	
	}
	
	@Override
	protected void onDestroy() {
		// The database is closed after onPause has written to it.
		dbmanager.close();
		super.onDestroy();
	}
	
	// Builds the selected column list: the fixed first entry, then the items above the "未选中" marker, renumbered
	private List<Lanmu>	getSelectedLanmu(List<Lanmu> list){
		Lanmu b;
		List<Lanmu> list_get=new ArrayList<Lanmu>();
		list_lanmu=new ArrayList<Lanmu>();
		
		Lanmu lanmu=new Lanmu();
		lanmu.setId(70);
		lanmu.setName("市政新闻");
		lanmu.setOrder("0");
		list_lanmu.add(lanmu);
		
		// Copies items up to and including the first "未选中" entry; without such an entry, every
		// item is copied.
		for(Lanmu a:list){
			String lanmuname=a.getName();
			list_get.add(a);
			
			if(lanmuname.equals("未选中")){				
				break;
			}
		}
		
		// Drops the list's first item, whose place goes to the fixed entry with id 70 added above;
		// fewer than two copied items makes these removes throw IndexOutOfBoundsException.
		list_get.remove(0);
		// Drops the marker itself, or, with no marker, the list's last real item.
		list_get.remove(list_get.size()-1);
		
		for(int i=0;i<list_get.size();i++){
			b=list_get.get(i);
			Lanmu lanmu1=new Lanmu();
			lanmu1.setId(b.getId());
			lanmu1.setName(b.getName());
			// Orders restart at 1 after the fixed entry's 0; for A, B, C, 未选中, D the result is
			// 市政新闻 0, B 1, C 2.
			lanmu1.setOrder(String.valueOf(i+1));
			list_lanmu.add(lanmu1);
		}
		
		return list_lanmu;
	}

	public static class DragListAdapter extends ArrayAdapter<Lanmu>{
		public DragListAdapter(Context context, List<Lanmu> objects) {
			super(context, 0, objects);
		}

		public List<Lanmu> getList() {
			// Returns the activity's static list, not the objects passed to the constructor.
			return list;
		}
		
		@Override
		public boolean isEnabled(int position) {
			Lanmu user = getItem(position);
			// Group-key rows return false, so they cannot be clicked or selected.
			return FragMentActivity.groupKey.contains(user.getName())?false:super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// convertView is never reused; every call inflates one of the two row layouts based on
			// the item's name.
			if(FragMentActivity.groupKey.contains(getItem(position).getName())){
				view = LayoutInflater.from(getContext()).inflate(R.layout.drag_list_item_tag, null);
			}else{
				view = LayoutInflater.from(getContext()).inflate(R.layout.first_title_drag_list_item, null);
			}
			TextView textView = (TextView) view.findViewById(R.id.drag_list_item_text);
			textView.setText(getItem(position).getName());
			return view;
		}
	}
}
