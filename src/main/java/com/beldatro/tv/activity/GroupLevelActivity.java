/*
 * Lets the user buy a group upgrade: the screen lists packages and payment methods fetched from
 * the server, then places an order and either hands off to the Alipay or WeChat SDK or, for
 * points, completes at once. onCreate runs initView, which reads the group id, wires the selection
 * listeners and calls loadData; the payment-info reply decides which payment rows appear and fills
 * the package adapter. The Buy row calls addTorder, whose reply fills the Alipay or WeChat fields
 * that onAlipay and onWxPay then read, so those two only make sense after a successful order
 * reply.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.CoinPay2Adapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CoinPayEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.BaseHandler.OnPushDataListener;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.alipay.Alipay;
import com.beldatro.tv.tool.alipay.Alipay.OnPayFailureListener;
import com.beldatro.tv.tool.alipay.Alipay.OnPaySuccessListener;
import com.beldatro.tv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群升级
 */
public class GroupLevelActivity extends BaseActivity implements OnClickListener  {
	
	/**
	 * Kept because onAlipay passes this root view to Alipay.pay.
	 */
	private View view;
	private NoScrollListView listView1;
	private CoinPay2Adapter adapter1;
	private List<CoinPayEntity> coinPayList;
	private LinearLayout layAlipay1,layWeixin1,layDBB1,layBuy1;
	private CheckBox chkAlipay1,chkWxPay1,chkDBBPay1;
	/**
	 * Read by addTorder as the chosen amount; nothing in this class assigns it, though it is
	 * public.
	 */
	public String cbAmount1;
	/**
	 * "0" means no method chosen yet; the three click listeners set "1" (Alipay), "2" (WeChat) or
	 * "3" (points).
	 */
	public String mPayType1 = "0";
	public TextView lblPayAmount1;
	private String groupID = "";
	
	 //支付宝参数
    private String Partner="";//合作者id
    /**
     * Seller, key, callback and order number are filled from the addTOrder reply and consumed by
     * onAlipay.
     */
    private String Seller="";//收款方ID
    private String RsaPrivate="";//支付宝密钥
    private String Notifyurl="";//支付宝回调
    private String OrderInfo="";//订单描述
    private String OrderNo="";//订单号
    private String Price="";//金额
    private String resultUrl="";//返回URL
    /**
     * Snapshot of mPayType1 taken in addTorder, so the reply callback branches on the method
     * chosen when the order was placed.
     */
    public String mPayType = "0";
    
    //微信参数
    private String AppID="";
    /**
     * WeChat values are copied from the addTOrder reply and put into the PayReq by onWxPay.
     */
    private String AppSecret="";
    private String PrivateKey="";
    private String Sign="";
    private String Prepay_id = "";
    private String Nonce_str = "";
    private String TimeStamp="";
    /**
     * Created in onCreate and used only by onWxPay.
     */
    IWXAPI msgApi = null;//微信API接口
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_group_level, null);
		setContentView(view);

		initView();
		
		//初始化微信api
		msgApi = WXAPIFactory.createWXAPI(this, null);    
	}

	private void initView() {
		
 		// groupID stays "" when the intent carries no "id" extra, and that empty value is still
 		// sent with orders.
 		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("id")) {
				groupID = getIntent().getStringExtra("id");
			}
		}
		
		TextView tvCaption = (TextView) findViewById(R.id.lblCaption);
		tvCaption.setText("群升级");
		
		TextView tvBack = (TextView) findViewById(R.id.btnBack);
		tvBack.setOnClickListener(this);
		
		layBuy1 = (LinearLayout) findViewById(R.id.layBuy);
 		
		lblPayAmount1 = (TextView) findViewById(R.id.lblPayAmount);
		listView1 = (NoScrollListView) findViewById(R.id.lstData);
		// The adapter starts empty and is filled by loadData's reply.
		adapter1 = new CoinPay2Adapter(this,null,"4");
		listView1.setAdapter(adapter1);
 		
		chkAlipay1 = (CheckBox) findViewById(R.id.chkAlipay);
		chkWxPay1 = (CheckBox) findViewById(R.id.chkWxPay);
		chkDBBPay1 = (CheckBox) findViewById(R.id.chkDBBPay);

		layAlipay1 = (LinearLayout)findViewById(R.id.layAlipay);
		layWeixin1 = (LinearLayout)findViewById(R.id.layWeixin);
		layDBB1 = (LinearLayout)findViewById(R.id.layDBB);
		
		// The three listeners make the checkboxes behave as one radio group; each is attached to
		// both the row and its checkbox, so tapping either selects the method and clears the other
		// two.
		OnClickListener alipayClick=new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				mPayType1="1";
				chkAlipay1.setChecked(true);
 				chkWxPay1.setChecked(false);
 				chkDBBPay1.setChecked(false);
			}
		};
		layAlipay1.setOnClickListener(alipayClick);
		chkAlipay1.setOnClickListener(alipayClick);
		OnClickListener wxClick=new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				mPayType1="2";
				chkAlipay1.setChecked(false);
 				chkWxPay1.setChecked(true);
 				chkDBBPay1.setChecked(false);
			}
		};
		layWeixin1.setOnClickListener(wxClick);
		chkWxPay1.setOnClickListener(wxClick);
		OnClickListener pointClick=new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				mPayType1="3";
				chkAlipay1.setChecked(false);
 				chkWxPay1.setChecked(false);
 				chkDBBPay1.setChecked(true);
			}
		};
		layDBB1.setOnClickListener(pointClick);
		chkDBBPay1.setOnClickListener(pointClick);

 		// Buy always places the order with type "4", the same type loadData requests.
 		layBuy1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				addTorder("4");
			}
		});
		

		loadData();
	}

	/**
	 * Checks amount and method, then posts addTOrder with the user id, amount, type, method and
	 * group id.
	 */
	public void addTorder(String type) {
		
		Price = cbAmount1;
		mPayType = mPayType1;

		
		// Any amount that StringToInt turns into 0 or less becomes "0" so the next check rejects
		// it; for example "abc" falls back to 0 and shows the choose-amount toast.
		if(StringUtil.StringToInt(Price,0)<=0)
			Price = "0";
		if(Price==""||Price=="0")
		{
			UIHelper.shoToastMessage(getApplicationContext(), "请选择充值金额");
			return;
		}
		// Stops before any request when no payment method has been tapped.
		if(mPayType=="0")
		{
			UIHelper.shoToastMessage(getApplicationContext(), "请选择支付方式");
			return;
		}
		//生成订单
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("amount", Price));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("paymentTerms", mPayType));//支付方式 1、支付宝，2、微信，3、积分
		params.add(new BasicNameValuePair("groupID", groupID));
		
		BaseHandler handler=new BaseHandler(this, App.WsMethod.addTOrder,params);
		handler.showNoneMessage=true;
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> entities) {
				try {
					// Only the first returned object is read; errCode "0" marks success.
					if (entities.get(0).getString("errCode").equals("0")) {
						// Alipay and WeChat need client-side payment next; any other method
						// (points) is treated as already paid, so the else branch opens
						// GroupInfoActivity for the same group and closes this screen.
						if(mPayType.equals("1"))
						{
							Partner = entities.get(0).getString("partner");
							Seller = entities.get(0).getString("seller");
							Notifyurl = entities.get(0).getString("notifyurl");//支付宝回调地址
							RsaPrivate = entities.get(0).getString("privateKey");//支付宝密钥
							// This fixed text becomes both the Alipay subject and body.
							OrderInfo = "在线充值";
							OrderNo = entities.get(0).getString("orderNo");
							onAlipay();
						}
						else if(mPayType.equals("2"))
						{
							//调起微信支付
							Partner = entities.get(0).getString("partner");//商户ID
							AppID = entities.get(0).getString("AppID");
							AppSecret = entities.get(0).getString("AppSecret");
							PrivateKey = entities.get(0).getString("privateKey");//微信密钥
							Sign = entities.get(0).getString("sign");
							Prepay_id = entities.get(0).getString("prepay_id");//统一下单获取到的预支付订单号
							Nonce_str = entities.get(0).getString("nonce_str");//随机字符串
							TimeStamp = entities.get(0).getString("TimeStamp");
    						onWxPay();
						}
						else
						{
							UIHelper.shoToastMessage(GroupLevelActivity.this, "购买成功");
							Intent intent=new Intent(GroupLevelActivity.this,GroupInfoActivity.class);
							intent.putExtra("id", GroupLevelActivity.this.groupID);
							startActivity(intent);
							finish();
							
						}
						
					} else {
						// A non-zero errCode shows the server's errMsg and leaves the screen as it
						// is.
						UIHelper.shoToastMessage(getApplicationContext(), entities.get(0).getString("errMsg"));
					}
				} catch (JSONException e) {
					// A reply missing any expected key lands here and only its message is shown.
					UIHelper.shoToastMessage(getApplicationContext(),e.getMessage());
				}
			}
		});
		handler.Start();
	}
 	
	private void loadData() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("type", "4"));
		BaseHandler handler = new BaseHandler(this, App.WsMethod.getPaymentInfo, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> entities) {
 				// Delegates to the overload below, which does the parsing.
 				loadData(entities,"4");
			}
		});
		handler.Start();
	}

    public void loadData(List<JSONObject> entities,String type) {
		try {
			// "data" holds JSON text, so it is parsed again before "payList" and "datalist" are
			// read from it.
			JSONObject object1 = new JSONObject(entities.get(0).getString("data"));
			JSONArray dataList;
			dataList = new JSONArray(object1.getString("payList"));

			JSONObject object;
			// Each payList entry makes its matching row visible; methods not listed keep whatever
			// visibility the layout gives them.
			for (int i = 0; i < dataList.length(); i++) 
			{
				object = (JSONObject) dataList.opt(i);
				if(object.getString("paymentTerms").equals("1"))
				{
					((LinearLayout)findViewById(R.id.layAlipay)).setVisibility(View.VISIBLE);
				}
				if(object.getString("paymentTerms").equals("2"))
				{
					((LinearLayout)findViewById(R.id.layWeixin)).setVisibility(View.VISIBLE);
				}
				if(object.getString("paymentTerms").equals("3"))
				{
					// The points row also shows the entry's desc text.
					TextView label = (TextView) findViewById(R.id.lblNowAmount);
					label.setText(object.getString("desc"));
					((LinearLayout)findViewById(R.id.layDBB)).setVisibility(View.VISIBLE);
				}
			}
			// Every datalist entry becomes one CoinPayEntity; a missing key throws and skips the
			// rest.
			coinPayList = new ArrayList<CoinPayEntity>();
			dataList = new JSONArray(object1.getString("datalist"));
			for (int i = 0; i < dataList.length(); i++) 
			{
				object = (JSONObject) dataList.opt(i);
				CoinPayEntity entity = new CoinPayEntity();
				entity.setNum(StringUtil.getString(object.getString("num")));
				entity.setAmount(StringUtil.getString(object.getString("amount")));
				entity.setPoint(StringUtil.getString(object.getString("point")));
				entity.setIcon(StringUtil.getString(object.getString("icon")));
				entity.setPointDesc(StringUtil.getString(object.getString("pointDesc")));
				coinPayList.add(entity);
			}
			// Replaces rather than appends, so a repeated load does not duplicate packages.
			adapter1.Clear();
			adapter1.addList(coinPayList);
			adapter1.notifyDataSetChanged();
 		}
		catch (JSONException e) {
 			// A parse failure stops midway: rows already revealed stay visible and the adapter
 			// keeps its old contents.
 			UIHelper.shoToastMessage(this,e.getMessage());
		}
	}
	
	/**
	 * Builds the PayReq from fields set by addTorder; registerApp runs with the reply's AppID
	 * before sendReq, and the payment result is not handled in this class.
	 */
	private void onWxPay()
    {
    	//支付
	    PayReq req = new PayReq();
		req.appId = AppID;//应用id
		req.partnerId = Partner;//商户id
		req.prepayId = Prepay_id;//预支付id
		req.packageValue = "Sign=WXPay";
		req.nonceStr = Nonce_str;
		req.timeStamp = TimeStamp;
		req.sign = Sign;
		msgApi.registerApp(AppID);// 将该app注册到微信
		msgApi.sendReq(req);
    }
    
    /**
     * On Alipay success this mirrors the points path, opening GroupInfoActivity and finishing; on
     * failure nothing happens, so the user stays here and can retry.
     */
    private void onAlipay()
    {
    	PayTask task=new PayTask(this);
    	Alipay alipay=new Alipay(this);
    	alipay.setPaySuccessListener(new OnPaySuccessListener() {
			
			@Override
			public void onPaySuccessEvent(String orderno) {
				UIHelper.shoToastMessage(GroupLevelActivity.this, "购买成功");
				Intent intent=new Intent(GroupLevelActivity.this,GroupInfoActivity.class);
				intent.putExtra("id", GroupLevelActivity.this.groupID);
				startActivity(intent);
				finish();
				
			}
		});
    	alipay.setPayFailureListener(new OnPayFailureListener() {
			
			@Override
			public void onPayFailureEvent(String orderno) {
				
			}
		});
         String price=Price;
       //订单
         try {

       	  	alipay.Partner = Partner;
             alipay.Seller = Seller;
             alipay.RsaPrivate = RsaPrivate;
             alipay.Notifyurl = Notifyurl;
             alipay.Subject = OrderInfo;
             alipay.Body = OrderInfo;
             alipay.OrderNo=OrderNo;
             alipay.Price=price;
             alipay.pay(view);
         } catch (Exception ex) {
        	 UIHelper.shoToastMessage(getApplicationContext(),ex.getMessage());
         }
    }
	
	/**
	 * Only the back button is routed here; the other rows have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
 		default:
			break;
		}
		
	}
	
}
