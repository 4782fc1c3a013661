/*
 * Shows one of six message lists, chosen by the "type" intent extra, in a pull-to-refresh list
 * that loads 20 items per page. onCreate inflates the view and calls initView, which reads the
 * type, sets the caption and creates the one adapter that type uses. It then calls checkedWifi,
 * which either shows the no-network panel with a retry button or starts the first load through
 * reLoadData. loadData picks the web service method by the same type, sends the page number and
 * user id, and in its callback maps each JSON item onto a PublicEntity before replacing or
 * extending the active adapter's rows. Every step switches on the same type strings, and the
 * shared page counter is always set before loadData reads it.
 */
package com.beldatro.tv.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MessageList2Adapter;
import com.beldatro.tv.adapter.MessageList3Adapter;
import com.beldatro.tv.adapter.MessageList4Adapter;
import com.beldatro.tv.adapter.MessageListAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.MessageListEntity;
import com.beldatro.tv.entity.PublicEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.BaseHandler.OnPushDataListener;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeMessage1Activity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView listView;
	/**
	 * One-based page number sent as "pageno". It is reset to 1 on a pull from the top, incremented
	 * on a pull from the bottom, and compared with the server's pageTotal to decide whether more
	 * pages can be pulled.
	 */
	private int page = 1;
	private View view;
	/**
	 * Only one of these four adapters is created, depending on type, and the others stay null, so
	 * every later use repeats the type check that picks the same adapter.
	 */
	private MessageListAdapter adapter;
	private MessageList2Adapter adapter2;
	private MessageList3Adapter adapter3;
	private MessageList4Adapter adapter4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_public_listview, null);
		setContentView(view);
		initView();
		checkedWifi();
	}

	/**
	 * Starts over from the first page; ACTION_UP makes the callback clear the adapter before it
	 * adds rows, so the list is replaced rather than extended.
	 */
	public void reLoadData() {
		page = 1;
		loadData(App.ACTION_UP);
	}

	/**
	 * The retry button calls this method again, so the screen stays on the no-network panel until
	 * a connection is found. With a connection it starts the load first and then hides both the
	 * loading and the no-network panels.
	 */
	public void checkedWifi() {
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		if (!isHave) {
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading))
					.setVisibility(View.GONE);
			Button btnReload = (Button) findViewById(R.id.btnReload);
			btnReload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					checkedWifi();
				}
			});
		} else {
			reLoadData();
			((LinearLayout) findViewById(R.id.layLoading))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.GONE);
		}
	}

	List<MessageListEntity> listTop = new ArrayList<MessageListEntity>();

	/**
	 * Stays empty when the intent carries no "type" extra. In that case no branch in initView or
	 * loadData matches, so no adapter and no service method are set.
	 */
	public String type = "";

	/**
	 * 初始化声明
	 */
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("type")) {
			type = getIntent().getStringExtra("type");
		}

		// 标题和返回
		TextView lblCaption = (TextView) findViewById(R.id.lblCaption);

		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.lstData);

		// Both pull directions are enabled at first; the load callback narrows this to pull-down
		// only once the last page has arrived.
		listView.setMode(Mode.BOTH);

		// Types 3, 5 and 4 share MessageListAdapter and get the type passed along; 7, 6 and 2 each
		// have their own adapter class.
		if (type.equals("3")) {
			lblCaption.setText("新评论");
			adapter = new MessageListAdapter(MeMessage1Activity.this, null,
					type);
			listView.setAdapter(adapter);
		} else if (type.equals("5")) {
			lblCaption.setText("新回答");
			adapter = new MessageListAdapter(MeMessage1Activity.this, null,
					type);
			listView.setAdapter(adapter);
		} else if (type.equals("4")) {
			lblCaption.setText("新点赞");
			adapter = new MessageListAdapter(MeMessage1Activity.this, null,
					type);
			listView.setAdapter(adapter);
		} else if (type.equals("7")) {
			lblCaption.setText("系统消息");
			adapter2 = new MessageList2Adapter(MeMessage1Activity.this, null,
					type);
			listView.setAdapter(adapter2);
		} else if (type.equals("6")) {
			lblCaption.setText("群消息");
			adapter3 = new MessageList3Adapter(MeMessage1Activity.this, null,
					type);
			listView.setAdapter(adapter3);
		} else if (type.equals("2")) {
			lblCaption.setText("新朋友");
			adapter4 = new MessageList4Adapter(MeMessage1Activity.this, null,
					type);
			listView.setAdapter(adapter4);
		}
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Builds the "last updated" label from the current time, with abbreviated date and
				// time.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);

				// A visible header means the user pulled down from the top, so the list reloads
				// page 1 and replaces its rows. Otherwise the next page is appended; for example,
				// after pages 1 and 2 have loaded, page becomes 3.
				if (refreshView.isHeaderShown()) {
					page = 1;
					loadData(App.ACTION_UP);
				} else {
					page = page + 1;
					loadData(App.ACTION_DOWN);
				}

			}

		});
	}

	/**
	 * The action must be App.ACTION_UP or App.ACTION_DOWN itself, because the callback compares it
	 * by reference with ==.
	 */
	public void loadData(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));

		// Stays null for a type that none of the branches below lists.
		App.WsMethod ws = null;
		if (type.equals("3")) {
			ws = App.WsMethod.getNewNotesCommentList;
		} else if (type.equals("5")) {
			ws = App.WsMethod.getNewCommentList;
		} else if (type.equals("4")) {
			ws = App.WsMethod.getNewNotesLikeList;
		} else if (type.equals("7")) {
			ws = App.WsMethod.getSystemMsgList;
		} else if (type.equals("6")) {
			ws = App.WsMethod.getGroupMsgList;
		} else if (type.equals("2")) {
			ws = App.WsMethod.getTFriendsList;
		}

		BaseHandler handler = new BaseHandler(MeMessage1Activity.this, ws,
				params);

		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {

				try {

					// The first pushed object's "data" field is itself JSON text that holds
					// "pageTotal" and "datalist". Any missing key makes getString throw
					// JSONException, which skips the whole page and goes to the failure toast
					// below.
					JSONObject json = new JSONObject(list.get(0).getString(
							"data"));
					int pageTotal = Integer.parseInt(StringUtil
							.getString(json.getString("pageTotal")));

					List<PublicEntity> pubList = new ArrayList<PublicEntity>();
					JSONArray jsonArray = new JSONArray(StringUtil
							.getString(json.getString("datalist")));

					// Each type fills the generic Str slots from its own keys. Type 3 puts "id" in
					// Str1 and "addTime" in Str6. Type 4 leaves Str3 unset. Type 7 copies
					// "addTime" into Str4 through Str7. Type 2 fills only Str1 to Str3. The
					// adapters read these slots by position, so the order here must match theirs.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);

						PublicEntity entity = new PublicEntity();

						if (type.equals("3")) {
							entity.setStr1(StringUtil.getString(jsonObj
									.getString("id")));
							entity.setStr2(StringUtil.getString(jsonObj
									.getString("nickname")));
							entity.setStr3(StringUtil.getString(jsonObj
									.getString("contents")));
							entity.setStr4(StringUtil.getString(jsonObj
									.getString("headPortrait")));
							entity.setStr5(StringUtil.getString(jsonObj
									.getString("cover")));
							entity.setStr6(StringUtil.getString(jsonObj
									.getString("addTime")));
						} 
						else if (type.equals("5")) {
							entity.setStr1(StringUtil.getString(jsonObj
									.getString("askID")));
							entity.setStr2(StringUtil.getString(jsonObj
									.getString("nickname")));
							entity.setStr3(StringUtil.getString(jsonObj
									.getString("contents")));
							entity.setStr4(StringUtil.getString(jsonObj
									.getString("headPortrait")));
							entity.setStr5(StringUtil.getString(jsonObj
									.getString("cover")));
							entity.setStr6(StringUtil.getString(jsonObj
									.getString("addTime")));
						}
						else if (type.equals("4")) {
							entity.setStr1(StringUtil.getString(jsonObj
									.getString("notesID")));
							entity.setStr2(StringUtil.getString(jsonObj
									.getString("nickname")));
							entity.setStr4(StringUtil.getString(jsonObj
									.getString("headPortrait")));
							entity.setStr5(StringUtil.getString(jsonObj
									.getString("cover")));
							entity.setStr6(StringUtil.getString(jsonObj
									.getString("addTime")));
						} 
						else if (type.equals("7")) {
							entity.setStr1(StringUtil.getString(jsonObj
									.getString("url")));
							entity.setStr2(StringUtil.getString(jsonObj
									.getString("title")));
							entity.setStr3(StringUtil.getString(jsonObj
									.getString("contents")));
							entity.setStr4(StringUtil.getString(jsonObj
									.getString("addTime")));
							entity.setStr5(StringUtil.getString(jsonObj
									.getString("addTime")));
							entity.setStr6(StringUtil.getString(jsonObj
									.getString("addTime")));
							entity.setStr7(StringUtil.getString(jsonObj
									.getString("addTime")));

						}

						else if (type.equals("2")) {
							entity.setStr1(StringUtil.getString(jsonObj
									.getString("nickname")));
							entity.setStr2(StringUtil.getString(jsonObj
									.getString("info")));
							entity.setStr3(StringUtil.getString(jsonObj
									.getString("headPortrait")));
						} 
						else if (type.equals("6")) {
							entity.setStr1(StringUtil.getString(jsonObj
									.getString("groupID")));
							entity.setStr2(StringUtil.getString(jsonObj
									.getString("nickname")));
							entity.setStr3(StringUtil.getString(jsonObj
									.getString("title")));
							entity.setStr4(StringUtil.getString(jsonObj
									.getString("groupName")));
							entity.setStr5(StringUtil.getString(jsonObj
									.getString("applyStatus")));
							entity.setStr6(StringUtil.getString(jsonObj
									.getString("addTime")));
							entity.setStr7(StringUtil.getString(jsonObj
									.getString("postUserID")));
						}
						pubList.add(entity);
					}
					((LinearLayout) findViewById(R.id.layLoading))
							.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.layNoWifi))
							.setVisibility(View.GONE);
					// Ends the pull animation before the rows change.
					MeMessage1Activity.this.listView.onRefreshComplete();

					// Only a first-page load clears the old rows and updates the no-data panel. An
					// empty later page therefore leaves both the list and the panel as they were.
					if (action == App.ACTION_UP) {
						if (type.equals("3") || type.equals("5") || type.equals("4")) {
							adapter.Clear();
						}  else if (type.equals("7")) {
							adapter2.Clear();
						} else if (type.equals("6")) {
							adapter3.Clear();
						} else if (type.equals("2")) {
							adapter4.Clear();
						}
						if (pubList.size() == 0) {
							((LinearLayout) MeMessage1Activity.this.view
									.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
						}else{
							((LinearLayout) MeMessage1Activity.this.view
									.findViewById(R.id.layNoData)).setVisibility(View.GONE);
						}
					}

					// Pulling up is switched off only when the page just loaded equals pageTotal.
					// For example, with pageTotal 3, loading page 3 leaves pull-down only, while
					// page 2 keeps both directions.
					if (pageTotal == page) {
						listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					} else {
						listView.setMode(Mode.BOTH);
					}

					// New rows are appended here for both actions; for ACTION_UP the adapter was
					// cleared just above, so the result is a fresh first page.
					if (type.equals("3") || type.equals("5") || type.equals("4")) {
						adapter.addList(pubList);
						adapter.notifyDataSetChanged();
					} else if (type.equals("7")) {
						adapter2.addList(pubList);
						adapter2.notifyDataSetChanged();
					} else if (type.equals("6")) {
						adapter3.addList(pubList);
						adapter3.notifyDataSetChanged();
					} else if (type.equals("2")) {
						adapter4.addList(pubList);
						adapter4.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// On a parse failure the pull animation is still ended so the list does not
					// stay in its loading state, and a load-failed toast is shown.
					e.printStackTrace();
					MeMessage1Activity.this.listView.onRefreshComplete();
					UIHelper.shoToastMessage(getApplicationContext(), "加载失败");
				}
			}

		});
		// The request starts only after the listener is attached, so the callback cannot miss the
		// response.
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view that registers this activity as its click listener, and
		// it closes the screen.
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;

		}

	}
}
