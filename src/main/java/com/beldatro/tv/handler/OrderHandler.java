/*
 * Loads a page of order records through the getTOrderList method and pushes them to
 * onPushDataListener as OrderEntity objects. Start sends Method and Params on a new HttpPostThread
 * bound to this handler. onStart parses the JSON text in the Message, maps each datalist entry,
 * stores pageTotal and pushes the list. Unlike the notice handlers, a code other than "0" also
 * shows the server's errMsg as a toast.
 */
package com.beldatro.tv.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.OrderEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHandler extends BaseHandler{


	/**
	 * Page count from the last fully parsed reply; 1 until then.
	 */
	public int PageTotal=1;

	public OrderHandler(Context context, List<NameValuePair> params) {
		super(context, App.WsMethod.getTOrderList, params);
		this.Context=context;
		this.Params=params;
	}

	@Override
	public void Start() {
		HttpPostThread thread=new HttpPostThread(this);
		thread.doStart(Context, Method, Params, "", "", 0);
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onStart(Message msg) {
		JSONObject jsonObj;
		try {
			List<OrderEntity> list=new ArrayList<OrderEntity>();
			jsonObj = new JSONObject(msg.obj.toString());

			// Only the text "0" means success; every other value goes to the errMsg branch.
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject jsonData=new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(jsonData.getString("datalist"));

				for (int i = 0; i < jsonArray.length(); i++)
				{
					// Each entry must be a JSON object with all 22 keys read below. A missing key
					// throws JSONException and abandons the page before PageTotal is set.
					JSONObject json = (JSONObject)jsonArray.opt(i);
					OrderEntity  item=new OrderEntity();
					item.setId(StringUtil.getString(json.getString("id")));
					item.setType(StringUtil.getString(json.getString("type")));
					item.setUserID(StringUtil.getString(json.getString("userID")));
					item.setOrderNo(StringUtil.getString(json.getString("orderNo")));
					item.setAmount(StringUtil.getString(json.getString("amount")));
					item.setPaymentDate(StringUtil.getString(json.getString("paymentDate")));
					item.setPaymentTerms(StringUtil.getString(json.getString("paymentTerms")));
					item.setRemarks(StringUtil.getString(json.getString("remarks")));
					item.setStatus(StringUtil.getString(json.getString("status")));
					item.setTrade_no(StringUtil.getString(json.getString("trade_no")));
					item.setTrade_status(StringUtil.getString(json.getString("trade_status")));
					item.setAddTime(StringUtil.getString(json.getString("addTime")));			
					item.setUnionID(StringUtil.getString(json.getString("unionID")));
					item.setStartDate(StringUtil.getString(json.getString("startDate")));
					item.setEndDate(StringUtil.getString(json.getString("endDate")));
					item.setNum(StringUtil.getString(json.getString("num")));
					item.setPoint(StringUtil.getString(json.getString("point")));
					item.setStatusStr(StringUtil.getString(json.getString("statusStr")));
					item.setStatusColor(StringUtil.getString(json.getString("statusColor")));
					item.setPaymentTermsStr(StringUtil.getString(json.getString("paymentTermsStr")));
					item.setTitle(StringUtil.getString(json.getString("title")));
					item.setAmountFmt(StringUtil.getString(json.getString("amountFmt")));
					list.add(item);

				}
				jsonData=new JSONObject(jsonObj.getString("data"));
				// Example: pageTotal "6" sets PageTotal to 6; text that is not an integer throws
				// NumberFormatException, which this method does not catch.
				this.PageTotal = Integer.parseInt(jsonData.getString("pageTotal"));
			}else{
				// errMsg is required as well: if it is absent, getString throws, the catch shows
				// the parser message instead, and the listener is not called.
				UIHelper.shoToastMessage(Context, jsonObj.getString("errMsg"));
			}
			// After an error toast the listener still receives the empty list.
			this.onPushDataListener.onPushDataEvent(list);
		} catch (JSONException e) {

			// Any JSON failure, including one in a single entry, ends here with no list pushed.
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}
}
