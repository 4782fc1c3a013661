/*
 * Shows a paged, pull-to-refresh list of groups that can be filtered by a sort order and by a
 * category, each picked from a dropdown popup. Both popups share one PopupWindow, whose content
 * view is swapped between the sort menu and the category grid. Filter state (mSort, mCategoryID,
 * mKeyword) and the page number live in fields that loadData reads on every request. Any filter
 * change resets the list to page 1 through reLoadData. onCreate builds both popup views before the
 * first load, and the category grid fills in when its own request answers.
 */
package com.beldatro.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.CategoryAdapter2;
import com.beldatro.tv.adapter.GroupAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CategoryEntity;
import com.beldatro.tv.entity.GroupEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.CategoryHandler;
import com.beldatro.tv.handler.GroupHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 所有群
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Root of the inflated layout, kept so the data callback can find the no-data panel inside it.
     */
    private View view;
    private LinearLayout loading;
    private PullToRefreshListView listView;
    private GroupAdapter adapter;

    private TextView lblSort,lblCategory;
    /**
     * popupView1 holds the sort menu and popupView2 the category grid; either may be set as the
     * content of the shared popupWindow.
     */
    private View popupView1,popupView2,popupView3;
    /**
     * Created on the first dropdown open and then reused; showCategory and shoSort swap its
     * content view instead of building a new window.
     */
    private PopupWindow popupWindow;
    private CategoryAdapter2 itemAdatper;
    private List<GroupEntity> listTv = new ArrayList<GroupEntity>();
    private ImageView btnSearch;

    /**
     * 1-based page sent as "pageno": a pull from the top resets it to 1, a pull from the bottom
     * adds one, and reLoadData resets it.
     */
    private int page = 1;
    /**
     * mSort starts at "0" until a sort item sets "1" to "5"; an empty mCategoryID is also what the
     * prepended category entry sends.
     */
    private String mSort="0",mCategoryID = "",mKeyword = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand instead of setContentView(id) so the root view stays available in the
        // view field.
        view = View.inflate(this, R.layout.activity_group_list,null);
        setContentView(view);
        initView();
        initOrderByView();
        initCategoryView();
        // The first load uses ACTION_UP so its callback clears the adapter and shows or hides the
        // no-data panel.
        loadData(App.ACTION_UP);
    }


    private void initView(){
        TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
        lblCaption.setText("所有群");

        TextView btnBack = (TextView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnSearch = (ImageView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        lblCategory = (TextView) findViewById(R.id.lblCategory);
        lblSort = (TextView) findViewById(R.id.lblSort);
        lblCategory.setOnClickListener(this);
        lblSort.setOnClickListener(this);

        loading = (LinearLayout) findViewById(R.id.layLoading);
        listView = (PullToRefreshListView)findViewById(R.id.lstData);
        // BOTH lets a pull from the top reload and a pull from the bottom fetch the next page;
        // loadData's callback narrows this on the last page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new GroupAdapter(this,null);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A visible header means the user pulled down, so the list restarts at page 1 and
                // is replaced; otherwise the footer was pulled and the next page is appended, e.g.
                // page 2 becomes 3.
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
     * Builds the request from the current filters and page, with a fixed page size of 20, and
     * handles the returned rows in the listener. ACTION_UP replaces the list and ACTION_DOWN
     * appends to it.
     */
    public void loadData(final String action){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("categoryID", mCategoryID));
        params.add(new BasicNameValuePair("sortID", mSort));
        params.add(new BasicNameValuePair("keyword", mKeyword));
        params.add(new BasicNameValuePair("pagesize", "20"));
        params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
        final GroupHandler handler = new GroupHandler(this, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<GroupEntity>() {
            @Override
            public void onPushDataEvent(List<GroupEntity> list) {
                // The loading panel is hidden and the refresh animation ends whichever direction
                // started the request.
                loading.setVisibility(View.GONE);
                listView.onRefreshComplete();
                // Only a fresh load clears old rows and toggles the no-data panel; an appended
                // page that comes back empty leaves both untouched.
                if(action == App.ACTION_UP){
                    adapter.Clear();
                    if(list.size() == 0){
                        ((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
                    }else{
                        ((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.GONE);
                    }
                }
                // On the last page the bottom pull is switched off so no page past PageTotal is
                // asked for; e.g. with PageTotal 3 and page 3 only pull-down stays. A reload to
                // page 1 turns BOTH back on.
                if(handler.PageTotal == page){
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }else{
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Added after the clear above, so a fresh load shows only the new page while a
                // later page adds to what is already shown.
                adapter.addList(list);
                adapter.notifyDataSetChanged();
            }
        });
        handler.Start();
    }


    /**
     * Builds the sort popup once. Each of its five items stores its own number in mSort, copies
     * its text to lblSort, closes the popup and reloads from page 1.
     */
    private void initOrderByView(){
        View v;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView1 = inflater.inflate(R.layout.layout_group_orderby, null);
        // Tapping the dimmed background behaves like Back, and onBackPressed closes the popup when
        // it is showing.
        v = popupView1.findViewById(R.id.layBackground);
        v.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final TextView menu1 = (TextView) popupView1.findViewById(R.id.menu1);
        final TextView menu2 = (TextView) popupView1.findViewById(R.id.menu2);
        final TextView menu3 = (TextView) popupView1.findViewById(R.id.menu3);
        final TextView menu4 = (TextView) popupView1.findViewById(R.id.menu4);
        final TextView menu5 = (TextView) popupView1.findViewById(R.id.menu5);

        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSort is sent as "sortID"; items menu1 to menu5 map to "1" to "5".
                mSort = "1";
                lblSort.setText(menu1.getText().toString());
                dismissPopup();
                reLoadData();
            }
        });
        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSort = "2";
                lblSort.setText(menu2.getText().toString());
                dismissPopup();
                reLoadData();
            }
        });

        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSort = "3";
                lblSort.setText(menu3.getText().toString());
                dismissPopup();
                reLoadData();
            }
        });

        menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSort = "4";
                lblSort.setText(menu4.getText().toString());
                dismissPopup();
                reLoadData();
            }
        });

        menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSort = "5";
                lblSort.setText(menu5.getText().toString());
                dismissPopup();
                reLoadData();
            }

        });
    }

    /**
     * Builds the category popup and starts the request that fills its grid; taps on the grid set
     * mCategoryID and reload.
     */
    private void initCategoryView() {
        View v;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView2 = inflater.inflate(R.layout.layout_category, null);
        v = popupView2.findViewById(R.id.layBackground);
        v.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The adapter starts empty and is filled by the callback below, so the grid is blank until
        // the request answers.
        itemAdatper = new CategoryAdapter2(this,null, mCategoryID);
        GridView listView = (GridView)popupView2.findViewById(R.id.gridData);
        listView.setAdapter(itemAdatper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                // Position i indexes the adapter's list, which includes the prepended entry at 0,
                // so tapping the first cell sends an empty categoryID.
                mCategoryID = itemAdatper.getList().get(i).getId();
                lblCategory.setText(itemAdatper.getList().get(i).getCategoryName());
                dismissPopup();
                reLoadData();
            }
        });

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The same fixed id that GroupAddActivity passes to IndustrySelectActivity when a category
        // is chosen there.
        params.add(new BasicNameValuePair("id", "3688"));
        final CategoryHandler handler = new CategoryHandler(this, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<CategoryEntity>() {
            @Override
            public void onPushDataEvent(List<CategoryEntity> list) {
                // An entry with an empty id is inserted at index 0 before the received categories,
                // giving a choice that clears the category filter.
                CategoryEntity entity = new CategoryEntity();
                entity.setId("");
                entity.setCategoryName("全部");
                list.add(0,entity);
                itemAdatper.addList(list);
                itemAdatper.notifyDataSetChanged();
            }
        });
        handler.Start();

    }

    /**
     * Opens the category grid under the anchor and highlights lblCategory with another arrow and
     * an orange text colour until resetLabels runs. The popup is full width and as tall as the
     * display.
     */
    private void showCategory(View anchor) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView2, LinearLayout.LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight());
        } else {
            if (popupWindow.isShowing()) {
                // Closing the open popup first fires its dismiss listener, which resets both
                // labels before this label is highlighted again.
                dismissPopup();
            }
            popupWindow.setContentView(popupView2);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.img_arrow_under1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        lblCategory.setCompoundDrawables(null, null, drawable, null);
        lblCategory.setTextColor(Color.rgb(246, 79, 0));
        // Not focusable but touchable outside, so a touch outside closes it and its dismiss
        // listener runs.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
        popupWindow.showAsDropDown(anchor, 0, 0);
        // Set again on each open. It puts the window alpha back to 1 and greys both labels
        // whenever the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                resetLabels();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first; only a second Back leaves the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopup();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same steps as showCategory, but for the sort menu and lblSort.
     */
    private void shoSort(View anchor) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView1, LinearLayout.LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight());
        } else {
            if (popupWindow.isShowing()) {
                dismissPopup();
            }
            popupWindow.setContentView(popupView1);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.img_arrow_under1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        lblSort.setCompoundDrawables(null, null, drawable, null);
        lblSort.setTextColor(Color.rgb(246, 79, 0));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
        popupWindow.showAsDropDown(anchor, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                resetLabels();
            }
        });
    }

    /**
     * Both labels are reset every time, because either may have been highlighted: by the popup's
     * dismiss listener when one was open, else here.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            resetLabels();
        }
    }

    /** Both arrows point down and both labels are grey again. */
    private void resetLabels() {
        Drawable drawable = getResources().getDrawable(R.drawable.img_arrow_under2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        lblSort.setCompoundDrawables(null, null, drawable, null);
        lblCategory.setCompoundDrawables(null, null, drawable, null);
        lblSort.setTextColor(Color.rgb(136, 134, 139));
        lblCategory.setTextColor(Color.rgb(136, 134, 139));
    }

    /**
     * Restarts paging at 1 and replaces the list; called after each sort or category choice.
     */
    public void reLoadData(){
        page = 1;
        loadData(App.ACTION_UP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.lblCategory:
                showCategory(view);
                break;
            case R.id.btnSearch:
                // The search screen is started without a request code, so it does not feed
                // onActivityResult here.
                Intent intent1 = new Intent(getApplicationContext(),TvSearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.lblSort:
                shoSort(view);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads from the first page; requestCode is not checked.
        if(resultCode == RESULT_OK){
            page = 1;
            loadData(App.ACTION_UP);
        }
    }
}
