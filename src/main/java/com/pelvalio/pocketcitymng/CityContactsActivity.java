/*
 * Shows a list of public service phone numbers fetched through NetTransmit and lets the user call
 * any of them. After AndroidAnnotations injects the views, initValue sets the header, attaches the
 * empty view and asks mNet for the contacts. The callback builds a ListAdapter and only then fills
 * the list, so the empty view shows until data arrives. In each row, the phone line opens a
 * confirmation dialog whose positive button starts a call intent for that number.
 */
package com.pelvalio.pocketcitymng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvalio.pocketcitymng.entity.Contacts;
import com.pelvalio.pocketcitymng.net.NetTransmit;

import java.util.List;

@EActivity(R.layout.activity_city_contacts)
public class CityContactsActivity extends SherlockActivity {

	private static final String TAG = CityContactsActivity.class.getSimpleName();

	@ViewById
	TextView navHeaderTitle, emptyView;
	@ViewById
	TextView navHeaderBackBtnText, navHeaderRightBtnText;
	@ViewById
	ListView list;
	@ViewById
	RelativeLayout navHeaderBackBtn;
	@ViewById
	RelativeLayout navHeaderRightBtn;

	@Bean
	NetTransmit mNet;

	private ListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout's own navHeader views serve as the title bar, so the Sherlock action bar is
		// hidden.
		getSupportActionBar().hide();
	}

	@AfterViews
	void initValue() {
		navHeaderTitle.setText("便民服务电话");
		// INVISIBLE rather than GONE keeps the button's space in the header, so the title keeps
		// its place.
		navHeaderRightBtn.setVisibility(View.INVISIBLE);
		initList();
		// The empty view is attached first, so it is already in place whenever the result arrives.
		requestData();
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

	private void initList() {
		// The ListView shows emptyView while it has no adapter or an adapter with no items.
		list.setEmptyView(emptyView);
	}

	private void requestData() {
		mNet.queryContactsList(new NetTransmit.ContactsListCallback() {

			@Override
			public void onResult(List<Contacts> contactsList) {
				// A null result leaves the list without an adapter, so only the empty view stays
				// visible.
				if (contactsList != null) {
					mAdapter = new ListAdapter(CityContactsActivity.this, R.layout.item_line_three, R.id.item_line_text1, contactsList);
					list.setAdapter(mAdapter);
				}
			}
		});
	}

	/**
	 * Binds each Contacts to the item_line_three row: its name on the first line and its phone on
	 * a clickable second line.
	 */
	private class ListAdapter extends ArrayAdapter<Contacts> {

		public ListAdapter(Context context, int resource, int textViewResourceId, List<Contacts> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base adapter reuses or inflates the row and puts the item's toString into
			// item_line_text1; the next lines overwrite that text.
			View view = super.getView(position, convertView, parent);
			AQuery aq = new AQuery(view);
			Contacts contacts = getItem(position);
			aq.id(R.id.item_line_text1).text(contacts.getName());
			aq.id(R.id.item_line_text2).text("联系电话：" + contacts.getPhone());
			aq.id(R.id.arrowView).visibility(View.GONE);
			System.out.println(contacts.getName() + "   " + contacts.getPhone());
			// Only the phone line is clickable, and the listener captures this row's Contacts, so
			// each row dials its own number.
			aq.id(R.id.item_line_text2).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final TextView tv = (TextView) v;
					final String number = contacts.getPhone();
					AlertDialog.Builder builder = new AlertDialog.Builder(CityContactsActivity.this);
					builder.setTitle("拨打电话？");
					builder.setMessage(number);
					builder.setNegativeButton("否", null);
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.CALL");
							// For a phone of 12345 the data URI is tel:12345; ACTION_CALL places
							// the call directly without showing the dialer.
							intent.setData(Uri.parse("tel:" + number));
							startActivity(intent);
						}
					});
					builder.show();
				}
			});
			return view;
		}
	}
}
