/*
 * Android Handler base for service calls. A subclass or caller picks a service method and a
 * parameter list, Start hands them to an HttpPostThread together with this handler, and
 * handleMessage later routes the reply. Messages with what 0 carry the response text, which
 * onStart parses as JSON and forwards to the registered OnPushDataListener; any other message only
 * raises an error toast. The no-argument Handler constructor binds to the creating thread's
 * Looper, so instances must be built on a thread that has one, and the toasts and listener then
 * run on that thread. Subclasses override Start and onStart to build typed entity lists.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class BaseHandler extends Handler {
	protected Context Context;
	protected App.WsMethod Method;
	protected OnPushDataListener onPushDataListener;
	protected List<NameValuePair> Params = null;

	/**
	 * Sent as the city argument by Start. Only the four-argument constructor sets it; otherwise it
	 * stays empty.
	 */
	private String mCity = "";

	/**
	 * When true, errMsg is shown as a toast for any errCode other than "0" and "-2".
	 */
	public boolean showNoneMessage = false;
	/**
	 * When true, replies whose errCode is neither "0" nor "-2" are still pushed to the listener.
	 */
	public boolean EmptyPush = false;

	/**
	 * Both constructors replace this literal default with the process_info string resource.
	 */
	public String hintInfo = "正在处理数据，请稍后...";

	public BaseHandler(Context context, App.WsMethod method, List<NameValuePair> params){
		this.Context = context;
		this.Params = params;
		this.Method = method;
        this.hintInfo = context.getResources().getString(R.string.process_info);
	}
	
	public BaseHandler(Context context, App.WsMethod method, List<NameValuePair> params, String city){
		this.Context = context;
		this.Params = params;
		this.Method = method;
		this.mCity = city;
        this.hintInfo = context.getResources().getString(R.string.process_info);
	}

	/**
	 * Returns a new list with the same pairs ordered by name. The names are joined with commas,
	 * split back apart and sorted with Arrays.sort, and each sorted name then pulls in the pair
	 * whose name matches. Example: [b=2, a=1] gives the keys "b,a,", then ["a","b"], so the result
	 * is [a=1, b=2]. A null Params gives an empty list. An empty Params splits to a single empty
	 * key that matches nothing.
	 */
	protected List<NameValuePair> getParamsNew(){
        List<NameValuePair> ParamsNew = new ArrayList<NameValuePair>(); 
        if(this.Params != null){
	        //取所有参数
	        String keyNames = "";
	        for(int i = 0; i < Params.size(); i++){
	        	NameValuePair valueName = Params.get(i);        
	        	keyNames += valueName.getName() + ",";
	        }
	        //对参数排序
	        String[] keyArr = keyNames.split(",");
	        Arrays.sort(keyArr);     
	        //按排序取参数
	        for(int j = 0; j < keyArr.length; j++){
	            for(int i = 0; i < Params.size(); i++){
	        		NameValuePair valueName = Params.get(i);   
	                if(keyArr[j].toString().equals(valueName.getName())){
	                	ParamsNew.add(new BasicNameValuePair(valueName.getName(), valueName.getValue()));
	                }
	            }            
	        }        
        }
        return ParamsNew;
	}
	
	/**
	 * Builds a query string from Params in list order, with "?" before the first pair and "&"
	 * before the rest, and appends values as they are, without encoding. For example, [a=1, b=2]
	 * gives "?a=1&b=2", while a null or empty Params gives "".
	 */
	protected String getUrl(){
		String url = "";
		if(Params != null){
			for(int i = 0; i < Params.size(); i++){      
	        		NameValuePair valueName = Params.get(i);   
	                if(url == ""){
	                    url += "?" + valueName.getName()+"="+valueName.getValue();
	                }else{
	                    url += "&"+valueName.getName()+"="+valueName.getValue();
	                }
		     }   
		}
        return url;
	}

	public void Start() {
		HttpPostThread thread = new HttpPostThread(this);
		// Params is replaced by the sorted copy before the thread starts, so any later read of
		// Params sees the sorted order.
		this.Params = getParamsNew();
		thread.doStart(Context, Method, Params, mCity, "", 0);
	}

    public void handleMessage(Message msg) {  
    	super.handleMessage(msg);
    	
    	switch (msg.what) { 
            case 0: {            	
            	// Logs the full response text under the tag JSON before it is parsed.
            	Log.w("JSON", msg.obj.toString());
            	onStart(msg);
                break;  
            }  
            default: {  
                  UIHelper.shoToastMessage(Context, "222"+this.Context.getResources().getString(R.string.process_error));
                break;  
            }  
        }  
    } 

	/**
	 * Wraps the whole response object in a one-element list for the listener; no entity mapping
	 * happens here. A reply is pushed when errCode is "0" or "-2" or is missing or null. Any other
	 * errCode is pushed only when EmptyPush is set. Each push is skipped when no listener is
	 * registered, and parse failures become a toast of the exception message.
	 */
	public void onStart(Message msg) {     
		 try{
		 	JSONObject jsonObj = new JSONObject(msg.obj.toString());  
			if(jsonObj != null){
			     try{
				 	// isNull is true both for a missing key and for a JSON null value, so both
				 	// cases take the push-anyway branch at the bottom.
				 	if(!jsonObj.isNull("errCode")){
				 		String result = jsonObj.getString("errCode");
					 	if(result.equals("0")){
					 		List<JSONObject> list = new ArrayList<JSONObject>();
					 		list.add(jsonObj);
			 				if (onPushDataListener != null){
			 					onPushDataListener.onPushDataEvent(list);    
			 				}          
					 	}else if(result.equals("-2")){
					 		List<JSONObject> list = new ArrayList<JSONObject>();
					 		list.add(jsonObj);
			 				if (onPushDataListener != null){
			 					onPushDataListener.onPushDataEvent(list);    
			 				} 
					 	}else{
					 		if(showNoneMessage){
						 		UIHelper.shoToastMessage(Context, jsonObj.getString("errMsg"));   
					 		}
					 		if(EmptyPush){
						 		List<JSONObject> list = new ArrayList<JSONObject>();
						 		list.add(jsonObj);
				 				if (onPushDataListener != null){
				 					onPushDataListener.onPushDataEvent(list);    
				 				}        					 		
					 		}
					 	}
				 	}else{
				 		List<JSONObject> list = new ArrayList<JSONObject>();
				 		list.add(jsonObj);
		 				if (onPushDataListener != null){
		 					onPushDataListener.onPushDataEvent(list);  
		 				}          
				 	}
			     }catch (JSONException e) {
			         UIHelper.shoToastMessage(Context, e.getMessage());
			     }							
			}else{
				UIHelper.shoToastMessage(Context, "11111"+this.Context.getResources().getString(R.string.process_error));   
			}					
		 }catch (JSONException e) {
		     UIHelper.shoToastMessage(Context, e.getMessage());
		 }		
	}	

    /**
     * Must be called before the reply arrives; the subclasses call the listener without checking
     * it for null.
     */
    public void setOnPushDataListener(OnPushDataListener onPushDataListener) {
        this.onPushDataListener = onPushDataListener;
    }

    /**
     * Generic callback for parsed results. BaseHandler passes JSONObject lists and the subclasses
     * pass entity lists through the raw type, which is why the classes suppress unchecked
     * warnings.
     */
    public interface OnPushDataListener<T> {
        public void onPushDataEvent(List<T> objects);
    }
}
