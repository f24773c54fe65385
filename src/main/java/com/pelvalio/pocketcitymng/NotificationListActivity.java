/*
 * Shows the notification list. Once views are bound, it hides the right header button, links the
 * list to its empty view and item clicks, and asks NetTransmit for the notifications. It then sets
 * an adapter over the list that comes back. Tapping a row opens NotificationShowWebActivity with
 * type "1" and that row's id, so the detail screen fetches the item by id alone. The adapter field
 * is shared: the network callback creates it, and the click listener reads items from it.
 */
package com.pelvalio.pocketcitymng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.entity.NotificationInfo;
import com.pelvalio.pocketcitymng.net.NetTransmit;

import java.util.List;

@EActivity(R.layout.activity_notification_list)
public class NotificationListActivity extends SherlockActivity{
    private static final String TAG = NotificationListActivity.class.getSimpleName();
    /**
     * The extra key is built from the fully qualified class name, so it cannot collide with keys
     * used by other screens.
     */
    public static final String INTENT_EXTRA_NOTIFICATION = NotificationListActivity.class.getName() + ".INTENT_EXTRA_NOTIFICATION";
    
    @ViewById
    ListView list;
    @ViewById
    TextView emptyView;
    @ViewById
    RelativeLayout navHeaderBackBtn;
    @ViewById
    RelativeLayout navHeaderRightBtn;
    @ViewById
    TextView navHeaderBackBtnText;
    @ViewById
    TextView navHeaderTitle;
    @ViewById
    TextView navHeaderRightBtnText;
    
    @Bean
    NetTransmit mNet;
    
    private ListAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen draws its own navigation header, so the action bar is hidden.
        getSupportActionBar().hide();
    }
    
    @Click
    void navHeaderBackBtn() {
        Log.i(TAG, "navHeaderBackBtnClick");
        finish();
    }
    
    @Click
    void navHeaderRightBtn() {
        Log.i(TAG, "navHeaderRightBtnClick");
    }
    
    /**
     * Runs after view injection. initList comes before requestData so the empty view is already in
     * place while the list has no adapter.
     */
    @AfterViews
    void initValue() {
        navHeaderTitle.setText("通知");
        navHeaderRightBtn.setVisibility(View.INVISIBLE);
        initList();
        requestData();
    }

    private void initList() {
        list.setEmptyView(emptyView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows only exist once an adapter is set, so mAdapter is non-null here, and
                // position indexes straight into the fetched list.
                NotificationInfo ntInfo = mAdapter.getItem(position);
                
                Intent intent_notifaction = new Intent(NotificationListActivity.this, NotificationShowWebActivity.class);
                // Type "1" makes the detail screen request the notification by id only, so the
                // empty status is ignored for this type.
                intent_notifaction.putExtra(NotificationShowWebActivity.INTENT_EXTRA_TYPE, "1");
                intent_notifaction.putExtra(NotificationShowWebActivity.INTENT_EXTRA_ID, ntInfo.getNtID());
                intent_notifaction.putExtra(NotificationShowWebActivity.INTENT_EXTRA_STATUS, "");
                startActivity(intent_notifaction);
            }
        });
    }
    
    private void requestData() {
        mNet.queryNotificationInfoList(new NetTransmit.NotificationInfoListCallback() {
            @Override
            public void onResult(List<NotificationInfo> ntInfoList) {
                // A null result leaves the list without an adapter, so the empty view stays
                // visible. Each non-null result replaces the previous adapter.
                if(ntInfoList != null) {
                    mAdapter = new ListAdapter(NotificationListActivity.this, R.layout.item_line_three, R.id.item_line_text1, ntInfoList);
                    list.setAdapter(mAdapter);
                }
            }
        });
    }
    
    /**
     * ArrayAdapter over item_line_three rows. The base class inflates or reuses each row, and
     * getView then writes both text lines.
     */
    private class ListAdapter extends ArrayAdapter<NotificationInfo> {

        public ListAdapter(Context context, int resource, int textViewResourceId,
                List<NotificationInfo> objects) {

            super(context, resource, textViewResourceId, objects);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView fills item_line_text1 with the item's toString, which the title set
            // below replaces.
            View view = super.getView(position, convertView, parent);
            
            AQuery aq = new AQuery(view);
            NotificationInfo ntInfo = getItem(position);
            
            aq.id(R.id.item_line_text1).text(ntInfo.getNtTitle());
            // The second line shows the creation time after a fixed "push time" label.
            aq.id(R.id.item_line_text2).text("推送时间：" + ntInfo.getNtCreateTime());
            
            return view;
        }
        
    }
}
