/*
 * Shows a paged list of comments for the item whose id arrives in the launching intent, and lets
 * the user post a new one. onCreate builds the views, then checkedWifi either shows the offline
 * panel with a retry button or calls reLoadData, which resets page to 1 and calls loadData.
 * loadData sends the id, a page size of 30 and the page number through CommentHandler. Its
 * callback either clears and refills the adapter or appends to it, and compares page with
 * handler.PageTotal to decide whether pull-up stays enabled. Posting goes through BaseHandler with
 * addTComment, and on success the input is cleared, rID is reset and the list reloads from page 1.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.Comment2Adapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CommentEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.BaseHandler.OnPushDataListener;
import com.beldatro.tv.handler.CommentHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.Mode;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TvCommentActivity extends BaseActivity implements
		OnClickListener {
	private View view;

	private EditText txtComments;
	private Button btnComments;
	private EditText txtKeyword;

	private PullToRefreshListView listView;
	private Comment2Adapter adapter;
	/**
	 * Read from the "id" extra in initView and sent as cID when posting and as tvID when loading;
	 * it stays null when the intent carries no such extra.
	 */
	private String tvID;
	/**
	 * One-based number of the page most recently requested; callers set it before loadData reads
	 * it.
	 */
	private int page = 1;
	private String mKeyword = "";
	private List<CommentEntity> listComment = new ArrayList<CommentEntity>();

	/**
	 * Sent as rID with every new comment; starts at "0" and is set back to "0" after each
	 * successful post.
	 */
	private String rID = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_tv_comment, null);
		setContentView(view);
		initView();

		checkedWifi();

	}

	/**
	 * The retry button calls this method again, so the offline panel stays up until a connection
	 * is reported; once one is, the first page is loaded.
	 */
	public void checkedWifi() {
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		if (isHave == false) {
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.btnReload))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							checkedWifi();
						}
					});
		} else {
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.GONE);
			reLoadData();
		}
	}

	/**
	 * Must run before any load, because the loadData callback writes into listView and adapter
	 * created here.
	 */
	private void initView() {

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey("id")) {
				tvID = getIntent().getStringExtra("id");
			}
		}

		((TextView) findViewById(R.id.lblCaption)).setText("评论");

		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		btnComments = (Button) view.findViewById(R.id.btnComments);
		txtComments = (EditText) view.findViewById(R.id.txtComments);

		btnComments.setOnClickListener(this);

		// 设置Listview
		listView = (PullToRefreshListView) view.findViewById(R.id.lstData);
		// Both pull directions start enabled; the load callback narrows this to pull-down only
		// once the last page has arrived.
		listView.setMode(Mode.BOTH);
		adapter = new Comment2Adapter(this, listComment);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.

				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Header shown means a pull-down, which restarts at page 1 and replaces the list;
				// otherwise it is a pull-up that asks for the next page and appends, e.g. after
				// page 2 has loaded a pull-up requests page 3.
				if (refreshView.isHeaderShown()) {
					page = 1;
					loadData(App.ACTION_UP);
				} else {
					page = page + 1;
					loadData(App.ACTION_DOWN);
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {

			}
		});

	}

	public void reLoadData() {

		page = 1;
		loadData(App.ACTION_UP);
	}

	/**
	 * Blank or whitespace-only text shows a toast and returns without sending anything; onClick
	 * calls this only after App.checkLogin succeeds.
	 */
	private void onSaveComments() {
		String contents = txtComments.getText().toString();
		if (StringUtil.checkNullOrSpace(contents)) {
			UIHelper.shoToastMessage(getApplicationContext(), "请输入评论内容！");
			return;
		}

		// 提交评论
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("cID", tvID));
		// Every comment posted from this screen carries cType "1".
		params.add(new BasicNameValuePair("cType", "1"));
		params.add(new BasicNameValuePair("contents", contents));
		params.add(new BasicNameValuePair("rID", rID));

		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.addTComment, params);
		handler.showNoneMessage = true;

		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> data) {
				UIHelper.shoToastMessage(getApplicationContext(), "评论成功！");
				txtComments.setText("");
				rID = "0";
				reLoadData();
			}

		});
		handler.Start();
	}

	/**
	 * Does not change page itself; callers set page first, and action decides whether the result
	 * replaces or extends the list.
	 */
	public void loadData(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("tvID", tvID));

		params.add(new BasicNameValuePair("pageSize", "30"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));

		final CommentHandler handler = new CommentHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<CommentEntity>() {

			@Override
			public void onPushDataEvent(List<CommentEntity> data) {
				findViewById(R.id.layLoading).setVisibility(View.GONE);
				findViewById(R.id.layNoWifi).setVisibility(View.GONE);
				listView.onRefreshComplete();
				// A first-page load clears the adapter and toggles the no-data panel; an appended
				// page leaves both untouched.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (data.size() == 0) {
						view.findViewById(R.id.layNoData).setVisibility(
								View.VISIBLE);
					} else {
						view.findViewById(R.id.layNoData).setVisibility(
								View.GONE);
					}
				}
				// When the current page equals PageTotal, only pull-down is allowed, so no request
				// goes past the last page; e.g. PageTotal 3 and page 3 disables pull-up.
				if (handler.PageTotal == page) {
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(Mode.BOTH);
				}
				adapter.addList(data);
				adapter.notifyDataSetChanged();
			}

		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnComments:
			if (App.checkLogin(this)) {
				onSaveComments();
			}
			break;

		default:

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// A result with request code 1001 reloads from page 1 whatever the resultCode.
		case 1001:
			reLoadData();
			break;
		}
	}

}
