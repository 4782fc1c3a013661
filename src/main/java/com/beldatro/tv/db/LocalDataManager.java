/*
 * Reads and writes local settings, lookup lists, city rows and messages in the SQLite database
 * that DbHelper.openDb() returns. Most settings are rows of the sys table keyed by ID (DATAVER,
 * PRICE, CUISINE, AD, OPTION, WIFI_DOWN, MSG_REMIND), with the value in DATA. City data and
 * messages (mymsg) live in their own tables. getPrice, getCuisinet and the two setters close the
 * shared handle when they finish, which ends this instance's use; the other methods leave it open.
 */
package com.beldatro.tv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldatro.tv.entity.ItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据管理
 *
 */
public class LocalDataManager {
	private SQLiteDatabase db;
	private Context context;
	public boolean HaveUpdate=false;
	
	/**
	 * 更新完成监听器
	 */
	public static interface OnUpdateCompleteListener{
		public void onUpdateCompleteEvent();
	}
	
	public LocalDataManager(Context context){
		this.db =  DbHelper.openDb();
		this.context=context;
	}
	
	public void Close(){
		db.close();
	}
	
	protected OnUpdateCompleteListener onUpdateCompleteListener;
	public void setOnUpdateCompleteListener(OnUpdateCompleteListener onUpdateCompleteListener){
		this.onUpdateCompleteListener=onUpdateCompleteListener;
	}
	  

	/**
	 * 取出版本信息
	 * @return String 
	 */
	private String getVer(){
		Cursor c = db.rawQuery("SELECT * FROM sys WHERE ID=?",new String[]{"DATAVER"});
    	c.moveToFirst();
    	// This default is returned when sys has no DATAVER row.
    	String ver="000000";
        if(!c.isAfterLast()){ 
        	 ver=c.getString(c.getColumnIndex("DATA"));
        } 
        c.close();
        return ver;
	}

	/**
	 * 更新城市数据
	 */
	private void updateCityData(String json){	
		if(!json.equals("")){
			// All city rows are deleted before parsing. If parsing fails at once the table stays
			// empty; a failure partway keeps only the cities inserted so far.
			db.execSQL("DELETE FROM city", new Object[0]);
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(json);
				if (jsonArray != null) {
				   for(int i=0;i<jsonArray.length();i++){
					   JSONObject  jsonObj = (JSONObject)jsonArray.opt(i);
					  // The table was just cleared, so this check only finds an ID repeated
					  // earlier in the same array. That repeat updates the row, so the last entry
					  // for an ID wins.
					  if(isExsitCity(jsonObj.getString("city"))){
						    db.execSQL("UPDATE city SET name=?,ishot=?,dist=? WHERE ID=?",new Object[]{jsonObj.getString("name"),jsonObj.getString("ishot"),jsonObj.getString("dist"),jsonObj.getString("city")}); 
					  }else{
						    // No column list is given, so the values go in table column order:
						    // city ID, name, ishot, dist.
						    db.execSQL("INSERT INTO city VALUES (?, ?, ?, ?)",new Object[]{jsonObj.getString("city"),jsonObj.getString("name"),jsonObj.getString("ishot"),jsonObj.getString("dist")});
					  }
				   }
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 更新系统数据
	 */
	private void updateSysData(String key,String data){
		// Empty data leaves the stored value unchanged. A key with no sys row is never created,
		// since this only runs an UPDATE.
		if(!data.equals("")){
			db.execSQL("UPDATE sys SET DATA=? WHERE ID=?",new Object[]{data,key});
		}
	}
	/**
	 * 判断城市数据是否存在
	 */
    private boolean isExsitCity(String city){
    	Cursor c = db.rawQuery("SELECT * FROM city WHERE ID=?",new String[]{city});
    	c.moveToFirst();
        if(!c.isAfterLast()){ 
          c.close();
          return true;
        }
        c.close();
        return false;
    }
    

    /**
     * 取出价格分配信息
     * @return ItemEntity list 
     */
	public List<ItemEntity> getPrice(){
		Cursor c = db.rawQuery("SELECT * FROM sys WHERE ID=?",new String[]{"PRICE"});
    	c.moveToFirst();
        List<ItemEntity> list = new ArrayList<ItemEntity>();
        // The list always starts with an entry named "不限" that has no id, even when no PRICE row
        // exists.
        ItemEntity entity=new ItemEntity();   	
        entity.setName("不限");
	    list.add(entity);
        while(!c.isAfterLast()){     
        	String data=c.getString(c.getColumnIndex("DATA"));
        	
        	JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(data);
				for(int i=0;i<jsonArray.length();i++){
					   JSONObject  jsonObj = (JSONObject)jsonArray.opt(i);

					    entity=new ItemEntity();   	
			        	// Each range gets the id "min,max". After the last range, an open-ended
			        	// entry with id "max," is added. For example,
			        	// [{min:0,max:50},{min:50,max:100}] gives ids "0,50", "50,100" and "100,".
			        	entity.setId(jsonObj.getString("min")+","+jsonObj.getString("max"));
			        	entity.setName(jsonObj.getString("min")+"～"+jsonObj.getString("max")+"元");
					    list.add(entity);
					    if(i==(jsonArray.length()-1)){
					    	   entity=new ItemEntity();   	
					           entity.setId(jsonObj.getString("max")+",");
					           entity.setName(jsonObj.getString("max")+"元以上");
							   list.add(entity);
					    }			   
			    }
			} catch (JSONException e) {
				// If a PRICE value is malformed, the rest of it is skipped and the entries added
				// before the error stay in the list.
				e.printStackTrace();
			}
      	 c.moveToNext(); 
       }   
        c.close();
        Close();
        return list;
	}

	
	/**
     * 取出菜系信息
     * @return ItemEntity list 
     */
	public List<ItemEntity> getCuisinet(){
		Cursor c = db.rawQuery("SELECT * FROM sys WHERE ID=?",new String[]{"CUISINE"});
    	c.moveToFirst();
    	ItemEntity entity;
        List<ItemEntity> list = new ArrayList<ItemEntity>();
        entity=new ItemEntity();
        entity.setName("不限");
	    list.add(entity);
        while(!c.isAfterLast()){     
        	 String data=c.getString(c.getColumnIndex("DATA"));
        	 if(!data.equals("")){
        	    // Like getPrice, the list starts with "不限". DATA "A,B" then adds A and B; an empty
        	    // DATA adds nothing more.
        	    String[] sarray = data.split(",");  
         		for(String s:sarray){
         			entity=new ItemEntity();
					entity.setName(s);
					list.add(entity);
         		}       	    
        	 }
          c.moveToNext(); 
       }   
      c.close();
      Close();
      return list;
	}
	
	
	/**
     * 取出广告信息
     * @return String
     */
	public String getAdImageUrl(){
		// Returns an empty string when no AD row exists.
		String url="";
		Cursor c = db.rawQuery("SELECT * FROM sys WHERE ID=?",new String[]{"AD"});
    	c.moveToFirst();
        List<ItemEntity> list = new ArrayList<ItemEntity>();
        if(!c.isAfterLast()){     	
        	 url=c.getString(c.getColumnIndex("DATA"));
       }   
        c.close();
        return url;
	}
	
	
	/**
     * 获取OPTION设置
     * @return String
     */
	public String getOption(){
		// Returns an empty string when no OPTION row exists.
		String options="";
		Cursor c = db.rawQuery("SELECT * FROM sys WHERE ID=?",new String[]{"OPTION"});
    	c.moveToFirst();
        List<ItemEntity> list = new ArrayList<ItemEntity>();
        if(!c.isAfterLast()){     	
        	 options=c.getString(c.getColumnIndex("DATA"));
       }   
        c.close();
        return options;
	}
	

	
	/**
	 * 获取手机wifi2G网络下是否下载设置
	 */
	public boolean getWifiDownloadSetting(){
		Cursor c = db.rawQuery("SELECT * FROM sys WHERE ID=?",new String[]{"WIFI_DOWN"});
    	c.moveToFirst();
    	// Becomes true only if a WIFI_DOWN row holds exactly "1". No row, or any other value,
    	// gives false.
    	boolean isWifiDown=false;
        while(!c.isAfterLast()){ 
         if(c.getString(c.getColumnIndex("DATA")).equals("1")){
        	 isWifiDown=true;
         }
         c.moveToNext(); 
       }   
        
        c.close();
        return isWifiDown;
	}
	
	
	/**
	 * 设置手机wifi2G网络下是否下载,1 wifi下  0 都在下载
	 */
	public void setWifiDownloadSetting(boolean downing){
		// Stores "1" for true and "0" for false. If no WIFI_DOWN row exists, nothing is stored.
		db.execSQL("UPDATE sys SET DATA=? WHERE ID=?",new Object[]{downing?"1":"0","WIFI_DOWN"});
		Close();
	}
	
	
	/**
	 * 获取消息提示设置
	 */
	public boolean getMsgRemindSetting(){
		Cursor c = db.rawQuery("SELECT * FROM sys WHERE ID=?",new String[]{"MSG_REMIND"});
    	c.moveToFirst();
    	// Follows the same rule as getWifiDownloadSetting: only an exact "1" counts as true.
    	boolean isRemind=false;
        while(!c.isAfterLast()){ 
    	 if(c.getString(c.getColumnIndex("DATA")).equals("1")){
    		 isRemind=true;
    	 }
         c.moveToNext(); 
       }   
        c.close();
        return isRemind;
	}
	
	
	/**
	 * 设置消息提示,1 提示  0 不提示
	 */
	public void setMsgRemindSetting(boolean isRemind){
		// Uses the same "1"/"0" encoding as the WIFI_DOWN setting. The handle is closed after the
		// write.
		db.execSQL("UPDATE sys SET DATA=? WHERE ID=?",new Object[]{isRemind?"1":"0","MSG_REMIND"});
		Close();
	}
	
	public void saveMessage(String mobile,String recievedt,String title,String content){
		// New messages start with READED set to 0; updateMessageStatus changes it to 1.
		db.execSQL("insert into mymsg(MOBILE,RECIEVEDT,TITLE,CONTENT,READED) values (?,?,?,?,0)",new Object[]{mobile,recievedt,title,content});
	}
	
	
	/**
	 * 更新消息状态
	 */
	public void updateMessageStatus(String id){
		db.execSQL("UPDATE mymsg SET READED=1 WHERE ID=?",new Object[]{id});
	}
	
	
	/**
	 * 清空消息
	 */
	public void clearMessage(String mobile){
		// Removes every message for this mobile, unlike deleteMessageStatus, which removes one
		// message by ID.
		db.execSQL("delete from mymsg WHERE MOBILE=?",new Object[]{mobile});
	}
	
	/**
	 * 删除消息
	 */
	public void deleteMessageStatus(String id){
		db.execSQL("DELETE FROM mymsg WHERE ID=?",new Object[]{id});
	}
    
}
