/*
 * Reads city, hot-city and district lists from the SQLite database that DbHelper.openDb() returns
 * in the constructor, turning each row into an ItemEntity. All four list methods close the shared
 * handle once they have read their rows, so an instance serves only one such call. getCityId does
 * not call Close, so it can come before a list call on the same instance.
 */
package com.beldatro.tv.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldatro.tv.entity.ItemEntity;

import java.util.ArrayList;
import java.util.List;

public class CityManager {
	/**
	 * Opened once in the constructor and used by every query. After Close, later queries on this
	 * instance fail, so create a new CityManager for each list read.
	 */
	private SQLiteDatabase db;

	public CityManager() {
		this.db =  DbHelper.openDb();
	}
	
	public void Close(){
		db.close();
	}
	
	/**
	 * 获取本地城市数据信息
	 * @return ItemEntity list 
	 */
	public List<ItemEntity> getCity(){
    	// Reads every city row, ordered by ID. On an empty table moveToFirst leaves the cursor
    	// past the end, so the loop adds nothing and the method returns an empty list.
    	Cursor c =db.query("city", null,null , null, null, null, "ID");
    	c.moveToFirst();
    	ItemEntity entity;
        List<ItemEntity> list = new ArrayList<ItemEntity>();
        while(!c.isAfterLast()){     	
        	 entity=new ItemEntity();   	
        	 entity.setId(c.getString(c.getColumnIndex("ID")));
        	 entity.setName(c.getString(c.getColumnIndex("NAME")));
        	 list.add(entity);
      	 c.moveToNext(); 
       }   
        c.close();
        Close();
        return list;
	}
	/**
	 * 获取对应城市区域信息
	 * @return ItemEntity list 
	 */
	public List<ItemEntity> getDistrict(String cityId){
		// DIST holds district names separated by commas. For example, "A,B" gives two entities
		// named A and B, with no id set. An empty DIST adds nothing.
		Cursor c = db.rawQuery("SELECT * FROM city WHERE ID=?",new String[]{cityId});
    	c.moveToFirst();
    	ItemEntity entity;
        List<ItemEntity> list = new ArrayList<ItemEntity>();
        while(!c.isAfterLast()){     	
        	 String dist=c.getString(c.getColumnIndex("DIST"));
        	 if(!dist.equals("")){
        	    String[] sarray = dist.split(",");  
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
	
	public List<ItemEntity> getDistrictByCityName(String cityname){
		// Unlike the other methods, this reads the S_District and S_City tables. It joins them on
		// CityID, filters by the city's name and returns DistrictID and DistrictName pairs.
		Cursor c = db.rawQuery("SELECT d.* FROM S_District as d left outer join S_City as c on d.CityID = c.CityID WHERE c.CityName=?",new String[]{cityname});
    	c.moveToFirst();
    	ItemEntity entity;
        List<ItemEntity> list = new ArrayList<ItemEntity>();
        while(!c.isAfterLast()){   
        	entity=new ItemEntity();
			entity.setId(c.getString(c.getColumnIndex("DistrictID")));   
			entity.setName(c.getString(c.getColumnIndex("DistrictName")));
			 list.add(entity);
          c.moveToNext(); 
       }   
        c.close();
        Close();
        return list;
	}
	
	
	
	
    /**
     * 获取热门城市信息
     * @return ItemEntity list 
     */
	public List<ItemEntity> getHotCity(){
    	// Matches rows whose ISHOST column equals the text "1".
    	Cursor c = db.rawQuery("SELECT * FROM city WHERE ISHOST=? ",new String[]{"1"});
    	c.moveToFirst();
    	ItemEntity entity;
        List<ItemEntity> list = new ArrayList<ItemEntity>();
        while(!c.isAfterLast()){     	
        	 entity=new ItemEntity();   	
        	 entity.setId(c.getString(c.getColumnIndex("ID")));
        	 entity.setName(c.getString(c.getColumnIndex("NAME")));
        	 list.add(entity);
      	 c.moveToNext(); 
       }   
        c.close();
        Close();
        return list;
	}
	
	public String getCityId(String city){
		  Cursor c = db.rawQuery("SELECT * FROM city WHERE NAME=?",new String[]{city});
    	  c.moveToFirst();
    	  List<ItemEntity> list = new ArrayList<ItemEntity>();
        // Stays empty when no city has this NAME. If several match, only the first row's ID is
        // returned.
        String cityId="";
        if(!c.isAfterLast()){     	
         cityId=c.getString(c.getColumnIndex("ID"));
        }   
        c.close();
        return cityId;
	}
	
}
