/*
 * Shows the signed-in user's own headline list, with paging, the two count labels, swipe-to-delete
 * and the entry point for publishing a new headline. onCreate builds the views, then checkedWifi
 * runs reLoadData only once a connection exists, and that sends the count request and the first
 * list page separately. The page counter, the row index picked for deletion and the two count
 * strings are shared fields that the list, count, delete and click callbacks read and write.
 * Deleting takes two steps: the list reports a row, then an action sheet choice sends the server
 * request.
 */
package com.beldatro.tv.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MeHeadLineAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.HeadLineEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.BaseHandler.OnPushDataListener;
import com.beldatro.tv.handler.HeadLineHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.DelActionSheet;
import com.beldatro.tv.view.DelSlideListView;
import com.beldatro.tv.view.InfoDialog;
import com.beldatro.tv.view.ListViewonSingleTapUpListenner;
import com.beldatro.tv.view.OnDeleteListioner;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.Mode;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MeHeadlineActivity extends BaseActivity implements OnClickListener, OnDeleteListioner, ListViewonSingleTapUpListenner,
		DelActionSheet.OnActionSheetSelected, OnCancelListener {

	private PullToRefreshListView2 listView;
	private MeHeadLineAdapter adapter;
	/**
	 * One-based page number sent as pageno; pull-down resets it to 1 and pull-up increments it
	 * before requesting.
	 */
	private int page = 1;
	private TextView lblAddNum, lblUpNum;
	List<HeadLineEntity> listTop = new ArrayList<HeadLineEntity>();
	private View view;

	/**
	 * Both stay "0" until the count reply arrives, so before then tapping the publish button
	 * always shows the recharge dialog.
	 */
	private String topNum = "0";
	private String upNum = "0";
	/**
	 * Row index set by onDelete(int) when the sheet opens; it is used as a list index into
	 * adapter.getList() and passed to adapter.remove.
	 */
	private int mID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_headline_my, null);
		setContentView(view);
		initView();
		checkedWifi();
	}

	/**
	 * The count and list requests are separate calls, so their replies can arrive in either order.
	 */
	public void reLoadData() {
		page = 1;
		loadCountData();
		loadData(App.ACTION_UP);
	}

	/**
	 * With no connection the no-network panel replaces the loading panel, and its reload button
	 * reruns this check, so data loads only after a later check finds a connection.
	 */
	public void checkedWifi() {
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		if (!isHave) {
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading)).setVisibility(LinearLayout.GONE);
			((Button) findViewById(R.id.btnReload)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					checkedWifi();
				}
			});

		} else {
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(LinearLayout.GONE);
			reLoadData();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.lblCaption)).setText("我的头条");
		lblAddNum = (TextView) findViewById(R.id.lblAddNum);
		lblUpNum = (TextView) findViewById(R.id.lblUpNum);
		((TextView) findViewById(R.id.title_right)).setOnClickListener(this);
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		listView = (PullToRefreshListView2) findViewById(R.id.lstData);
		listView.setMode(Mode.BOTH);
		adapter = new MeHeadLineAdapter(this, null);
		listView.setAdapter(adapter);
		// The header being shown means a pull-down, which replaces page 1; otherwise it was a
		// pull-up at the footer, which appends the next page.
		listView.setOnRefreshListener(new OnRefreshListener<DelSlideListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<DelSlideListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (refreshView.isHeaderShown()) {
					page = 1;
					loadData(App.ACTION_UP);
				} else {
					page++;
					loadData(App.ACTION_DOWN);
				}

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
				Intent start = new Intent(MeHeadlineActivity.this, WebViewActivity.class);
				// The position is offset by one, so tapping the first entry gives position 1 and
				// reads index 0.
				start.putExtra("url", adapter.getList().get(arg2 - 1).getUrl());
				start.putExtra("title", "头条详情");
				startActivity(start);
			}
		});

		listView.getRefreshableView().setDeleteListioner(this);
		listView.getRefreshableView().setSingleTapUpListenner(this);
		adapter.setOnDeleteListioner(this);
	}

	/**
	 * 加载数据
	 * 
	 * @param action
	 * */
	public void loadData(final String action) {
		// Pages hold 20 rows; with page 3 the request asks for rows 41 to 60.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		final HeadLineHandler handler = new HeadLineHandler(this, App.WsMethod.getMyTActivityList, params);
		handler.hintInfo = "";

		handler.setOnPushDataListener(new OnPushDataListener<HeadLineEntity>() {
			@Override
			public void onPushDataEvent(List<HeadLineEntity> list) {
				((LinearLayout) findViewById(R.id.layLoading)).setVisibility(LinearLayout.GONE);
				((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(LinearLayout.GONE);
				listView.onRefreshComplete();
				// Compared by reference, which matches because callers pass the App.ACTION_UP
				// constant itself. Only a fresh load clears the adapter and decides whether the
				// empty-list panel shows; appended pages leave both alone.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (list.size() == 0) {
						((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(LinearLayout.VISIBLE);
					} else {
						((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(LinearLayout.GONE);
					}
				}
				// On the last page pull-up is switched off; for example PageTotal 3 and page 3
				// leaves pull-down only, while page 2 keeps both directions.
				if (handler.PageTotal == page) {// 设置上拉，下拉模式
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(Mode.BOTH);
				}
				// upNum comes from the separate count request, which also hands it to the adapter
				// when its reply arrives after this one.
				adapter.upNum = upNum;
				adapter.addList(list);
				adapter.notifyDataSetChanged();
			}
		});
		handler.Start();
	}

	private void loadCountData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		BaseHandler handler = new BaseHandler(this, App.WsMethod.getUserProductNum, params);
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// The "data" field of the first reply object is itself a JSON string, so it is
					// parsed a second time before topNum and upNum are read.
					JSONObject json = new JSONObject(list.get(0).getString("data"));
					lblAddNum.setText(StringUtil.getString(json.getString("topNum")));
					lblUpNum.setText(StringUtil.getString(json.getString("upNum")));
					topNum = StringUtil.getString(json.getString("topNum"));
					upNum = StringUtil.getString(json.getString("upNum"));
					adapter.upNum = upNum;
				} catch (JSONException e) {
					// On a parse failure the exception message is shown and both counts keep their
					// earlier values.
					UIHelper.shoToastMessage(MeHeadlineActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}

	/**
	 * Opens the same detail web page as a row tap, but takes the address as an argument rather
	 * than reading it from the adapter.
	 */
	public void showDetail(String url) {
		Intent start = new Intent(getApplicationContext(), WebViewActivity.class);
		start.putExtra("url", url);
		start.putExtra("title", "头条详情");
		startActivity(start);
	}

	/**
	 * Asks the server to pin the given headline; an errCode of "0" reloads counts and page 1, any
	 * other code shows errMsg.
	 */
	public void stickyTActivity(String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("id", id));
		BaseHandler handler = new BaseHandler(getApplicationContext(), App.WsMethod.stickyTActivity, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {

				try {
					if (list.get(0).getString("errCode").equals("0"))
						reLoadData();
					else
						UIHelper.shoToastMessage(getApplicationContext(), list.get(0).getString("errMsg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		handler.Start();
	}

	// 点发布后，返回时刷新数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Publishing starts HeadlineAddActivity for a result, so an OK result means something may
		// have changed and everything is reloaded from page 1.
		if (resultCode == Activity.RESULT_OK) {
			reLoadData();
		}
	}

	/**
	 * Sends the server delete for one headline id; it is reached only from the action sheet
	 * choice.
	 */
	private void onDelete(String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		BaseHandler handler = new BaseHandler(this, App.WsMethod.delTActivityByID, params);
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				// The row is removed only when errCode is "0", using the mID stored when the
				// sheet was opened. Otherwise the server message is shown.
				try {
					if (list.get(0).getString("errCode").equals("0")) {
						adapter.remove(mID);
						adapter.notifyDataSetChanged();
						// The adapter entry goes first, then the slide list view's own deleteItem
						// is called.
						listView.getRefreshableView().deleteItem();
					} else
						UIHelper.shoToastMessage(getApplicationContext(), list.get(0).getString("errMsg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		handler.Start();
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// Cancelling the action sheet only logs; mID keeps its value until the next row is
		// reported.
		Log.e("1", "1");
	}

	@Override
	public void onSingleTapUp() {
		Log.e("1", "3");
	}

	@Override
	public boolean isCandelete(int pos) {
		Log.e("1", "4");
		return true;
	}

	@Override
	public void onDelete(int ID) {
		// The index is stored before the sheet opens, because the sheet callback receives only the
		// button number.
		mID = ID;
		DelActionSheet.showSheet(this, this, this);
		Log.e("1", "5");

	}

	@Override
	public void onBack() {
		Log.e("1", "6");

	}

	@Override
	public void onClick(int whichButton) {
		Log.e("1", "2");
		// Button 0 turns the stored index into the row's id and starts the delete request; every
		// other button does nothing.
		switch (whichButton) {
		case 0:
			onDelete(adapter.getList().get(mID).getId());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.title_right:

			// A zero count of remaining publications opens a dialog whose confirm button goes to
			// the purchase list; otherwise the add screen starts with request code 0.
			if (topNum.equals("0")) {
				InfoDialog dialog = new InfoDialog(this, "提示", "您的头条发布剩余数量不足，不能发布。");
				dialog.setConfirmButtonText("立即充值");
				dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(MeHeadlineActivity.this, MeBuyListActivity.class);
						startActivity(intent);
						arg0.dismiss();
					}
				});
				dialog.show();
			} else {
				startActivityForResult((new Intent(this, HeadlineAddActivity.class)), 0);
			}

			break;
		}

	}

}
