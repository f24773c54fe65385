/*
 * Shows a department directory as a collapsible tree built from the ContactsBean list passed in
 * the intent. getRootNodes reads each bean's annotated fields by reflection into Node objects and
 * links them by parent id. TreeAdapter flattens the roots and the children of expanded nodes into
 * visibleNodes. A click on a node with children flips its expand flag and calls refresh, which
 * rebuilds visibleNodes, so expand is the state shared between the click listener and the adapter.
 * A click on a childless node with a phone number asks before placing the call.
 */
package com.pelvalio.pocketcitymng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.entity.ContactsBean;
import com.pelvalio.pocketcitymng.entity.TreeNodeId;
import com.pelvalio.pocketcitymng.entity.TreeNodeLabel;
import com.pelvalio.pocketcitymng.entity.TreeNodePid;
import com.pelvalio.pocketcitymng.entity.TreeNodeTel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门通讯录（树形显示）
 */
@EActivity(R.layout.activity_contacts_info)
public class ContactsInfoActivity extends SherlockActivity {

	private static final String TAG = ContactsInfoActivity.class.getSimpleName();

	@ViewById
	TextView navHeaderTitle;
	@ViewById
	RelativeLayout navHeaderBackBtn;
	@ViewById
	TextView navHeaderBackBtnText;
	@ViewById
	RelativeLayout navHeaderRightBtn;
	@ViewById
	TextView navHeaderRightBtnText;
	@ViewById
	ListView list;

	private TreeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
	}

	@SuppressWarnings("unchecked")
	@AfterViews
	void initValue() {
		navHeaderTitle.setText("通讯录");
		navHeaderRightBtnText.setText("查询");
		List<ContactsBean> contactsList = (List<ContactsBean>) getIntent().getSerializableExtra("contactsList");
		// A missing extra gives an empty tree instead of a crash.
		if (contactsList == null) {
			contactsList = new ArrayList<ContactsBean>();
		}
		try {
			mAdapter = new TreeAdapter(this, getRootNodes(contactsList));
		} catch (IllegalAccessException e) {
			Log.e(TAG, "读取通讯录节点失败", e);
			mAdapter = new TreeAdapter(this, new ArrayList<Node>());
		}
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = (Node) mAdapter.getItem(position);
				// Whether a node counts as a department depends only on whether it has children,
				// so a department with no members is handled like a contact.
				if (!node.isLeaf()) {
					// 部门：展开或收起
					node.expand = !node.expand;
					mAdapter.refresh();
				} else if (node.tel != null && !"".equals(node.tel)) {
					callPhone(node.tel);
				}
			}
		});
	}

	@Click
	void navHeaderBackBtn() {
		Log.i(TAG, "navHeaderBackBtnClick");
		finish();
	}

	@Click
	void navHeaderRightBtn() {
		Log.i(TAG, "navHeaderRightBtnClick");
		Intent intent = ContactsQueryActivity_.intent(this)
				.get();
		startActivity(intent);
	}

	private void callPhone(final String number) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("拨打电话？");
		builder.setMessage(number);
		builder.setNegativeButton("否", null);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent();
				// ACTION_CALL dials at once instead of opening the dialer, which is why the dialog
				// asks first.
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + number));
				startActivity(intent);
			}
		});
		builder.show();
	}

	/**
	 * 通过注解反射读取各节点的id、父id、名称、电话，组成树，返回根节点
	 */
	private static List<Node> getRootNodes(List<?> datas) throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		Map<String, Node> nodeMap = new HashMap<String, Node>();
		for (Object data : datas) {
			Node node = new Node();
			// Only fields declared on the bean's own class are read. The first of the four
			// annotations found on a field decides its role, and the field's value is cast to
			// String.
			for (Field field : data.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(TreeNodeId.class)) {
					node.id = (String) field.get(data);
				} else if (field.isAnnotationPresent(TreeNodePid.class)) {
					node.pid = (String) field.get(data);
				} else if (field.isAnnotationPresent(TreeNodeLabel.class)) {
					node.name = (String) field.get(data);
				} else if (field.isAnnotationPresent(TreeNodeTel.class)) {
					node.tel = (String) field.get(data);
				}
			}
			nodes.add(node);
			// With duplicate ids, the later node replaces the earlier one in the map, so children
			// attach to the later node while both nodes stay in the list.
			nodeMap.put(node.id, node);
		}
		// 父节点不在列表中的为根节点
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			// A node whose pid matches no id becomes a root. For A(id 1, pid 0) and B(id 2, pid
			// 1), id 0 is absent, so A is a root and B becomes A's child.
			Node parent = nodeMap.get(node.pid);
			if (parent == null) {
				roots.add(node);
			} else {
				node.parent = parent;
				parent.children.add(node);
			}
		}
		return roots;
	}

	/**
	 * 树节点
	 */
	static class Node {
		String id;
		String pid;
		String name;
		String tel;
		/**
		 * Starts false, so at first only root nodes are visible.
		 */
		boolean expand;
		Node parent;
		List<Node> children = new ArrayList<Node>();

		boolean isLeaf() {
			return children.isEmpty();
		}

		/**
		 * Depth from the root, computed by walking up the parents: roots are 0 and their children
		 * 1.
		 */
		int getLevel() {
			return parent == null ? 0 : parent.getLevel() + 1;
		}
	}

	/**
	 * 显示展开的节点
	 */
	static class TreeAdapter extends BaseAdapter {
		private Context context;
		private List<Node> roots;
		private List<Node> visibleNodes = new ArrayList<Node>();

		public TreeAdapter(Context context, List<Node> roots) {
			this.context = context;
			this.roots = roots;
			refresh();
		}

		/**
		 * Must be called after any expand flag changes, since visibleNodes is not updated
		 * otherwise.
		 */
		void refresh() {
			visibleNodes.clear();
			addVisible(roots);
			notifyDataSetChanged();
		}

		/**
		 * Depth-first pre-order: a node is followed by its children only when it is expanded. A
		 * collapsed node hides its whole subtree, even if some of its descendants are expanded.
		 */
		private void addVisible(List<Node> nodes) {
			for (Node node : nodes) {
				visibleNodes.add(node);
				if (node.expand) {
					addVisible(node.children);
				}
			}
		}

		@Override
		public int getCount() {
			return visibleNodes.size();
		}

		@Override
		public Object getItem(int position) {
			return visibleNodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts_tree, parent, false);
			}
			Node node = visibleNodes.get(position);
			// The indent is 20 dp, and the left padding is indent*level plus half an indent, so at
			// density 2 a level-1 node gets 40+20 = 60 px. Padding is set on every bind so that a
			// recycled row does not keep another node's indent.
			int indent = (int) (20 * context.getResources().getDisplayMetrics().density);
			convertView.setPadding(indent * node.getLevel() + indent / 2, convertView.getPaddingTop(),
					convertView.getPaddingRight(), convertView.getPaddingBottom());
			TextView treeIcon = (TextView) convertView.findViewById(R.id.treeIcon);
			TextView treeName = (TextView) convertView.findViewById(R.id.treeName);
			TextView treeTel = (TextView) convertView.findViewById(R.id.treeTel);
			// Leaves show no icon; departments show a minus sign when expanded and a plus sign
			// when collapsed.
			treeIcon.setText(node.isLeaf() ? "" : (node.expand ? "－" : "＋"));
			treeName.setText(node.name);
			treeTel.setText(node.tel);
			return convertView;
		}
	}
}
