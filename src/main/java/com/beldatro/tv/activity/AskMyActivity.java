/*
 * Lists the current user's questions in pages of 20, with pull-to-refresh at both ends and
 * swipe-to-delete. The page field is shared between the refresh listener and loadData. A header
 * pull resets page to 1 and replaces the list, while a footer pull increments page and appends.
 * Tapping a row opens AskInfoActivity with that question's id. Deletion is two-step: onDelete(int)
 * stores the row position in mID and shows DelActionSheet. Choosing button 0 sends delTAskByID for
 * the id at mID and, on success, removes that row.
 */
package com.beldatro.tv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.AskMyAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.AskEntity;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.handler.AskHandler;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.DelActionSheet;
import com.beldatro.tv.view.DelSlideListView;
import com.beldatro.tv.view.ListViewonSingleTapUpListenner;
import com.beldatro.tv.view.OnDeleteListioner;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AskMyActivity extends BaseActivity  implements View.OnClickListener ,OnDeleteListioner,ListViewonSingleTapUpListenner,DelActionSheet.OnActionSheetSelected,DialogInterface.OnCancelListener{

	private View view;
	/**
	 * Page numbers start at 1. loadData sends whatever value this holds when it is called.
	 */
	private int page = 1;
	private PullToRefreshListView2 listView;
	private AskMyAdapter adapter;
	private List<ItemEntity> dataArray = new ArrayList<ItemEntity>();
	private LinearLayout loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_ask_my, null);
		setContentView(view);
		initView();
		loadData(App.ACTION_UP);
	}
	
	
	private void initView() {
		((TextView) findViewById(R.id.lblCaption)).setText("我的提问");
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.layLoading);
		listView = (PullToRefreshListView2) view.findViewById(R.id.lstData);
 
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new AskMyAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DelSlideListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<DelSlideListView> refreshView) {
						String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						if (refreshView.isHeaderShown()) {
							page = 1;
							loadData(App.ACTION_UP);
						} else {
							// For example, two footer pulls after the first load leave page at 3
							// and request the third page.
							page = page + 1;
							loadData(App.ACTION_DOWN);
						}
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
						Intent intent = new Intent(AskMyActivity.this,AskInfoActivity.class);
						// The adapter index is position minus one, so the first data row at
						// position 1 maps to index 0.
						intent.putExtra("id", adapter.getList().get(position-1).getId());
						startActivity(intent);
					}
				});
		listView.getRefreshableView().setDeleteListioner(this);
		listView.getRefreshableView().setSingleTapUpListenner(this);
		adapter.setOnDeleteListioner(this);
	}
	
	public void loadData(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
		
		final AskHandler h = new AskHandler(this, params);
		h.hintInfo = "";
		h.setOnPushDataListener(new BaseHandler.OnPushDataListener<AskEntity>() {
					@Override
					public void onPushDataEvent(List<AskEntity> list) {
						loading.setVisibility(View.GONE);
						listView.onRefreshComplete();
						// Only an ACTION_UP load clears the adapter and toggles the no-data
						// layout. ACTION_DOWN results are appended to what is shown.
						if (action == App.ACTION_UP) {
							adapter.Clear();
							if (list.size() == 0) {
								((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
							} else {
								((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.GONE);
							}
						}
						// Once the last page is loaded, for example PageTotal 3 with page 3, only
						// pull-down stays enabled. This means no further footer load can be
						// started.
						if (h.PageTotal == page) {
							listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
						} else {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					
						adapter.addList(list);
						adapter.notifyDataSetChanged();
					}
				});
		h.Start();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		}
	}
	
	/**
	 * Holds the adapter position of the row awaiting delete confirmation. The sheet click and the
	 * delete callback both read it, so it must be set before the sheet is shown.
	 */
	private int mID=0;
	
	private void onDelete(String ID){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id",ID));
		Log.e("id", "---"+ID);
		
		
		BaseHandler baseHandler = new BaseHandler(this, App.WsMethod.delTAskByID,params);
		baseHandler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
					@Override
					public void onPushDataEvent(List<JSONObject> list) {
					
						// The row is removed by the stored position, then the list view's own
						// deleteItem is called.
						adapter.remove(mID);
						adapter.notifyDataSetChanged();
						listView.getRefreshableView().deleteItem();
									
					}
				});
		baseHandler.Start();
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		Log.e("1", "1");
	}

	@Override
	public void onClick(int whichButton) {
		Log.e("1", "2");
		switch (whichButton) {
        // Only button index 0 starts the delete; any other choice does nothing.
        case 0:
                onDelete(adapter.getList().get(mID).getId());
                break;
          
        }
	}

	@Override
	public void onSingleTapUp() {
		Log.e("1", "3");
	}

	@Override
	public boolean isCandelete(int position) {
		Log.e("1", "4");
		// Every row is allowed to be deleted.
		return true;
	}

	@Override
	public void onDelete(int ID) {
		// The position is only stored here; the request waits for the user's choice in the action
		// sheet.
		mID=ID;
		DelActionSheet.showSheet(this, this,this);
		Log.e("1", "5");
	}

	@Override
	public void onBack() {
		Log.e("1", "6");
	}

}
