/*
 * Keeps a bounded play history of videos, oldest first, serialized into a single preference
 * string. update moves or adds a video to the end, trims the list to historyCount and saves it;
 * getList renders it as JSON, newest first.
 */
package com.telriria.client.util;

import com.telriria.client.data.ListCellVedio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放历史
 * 
 */
public class HistoryShare {
	
	 /**
	  * Preference key that holds the serialized history.
	  */
	 String keyTag = "historylist";
	 
	 /**
	  * Maximum number of entries kept after an update.
	  */
	 int historyCount = 10;
	 //缓存列表
	 ArrayList<ListCellVedio> historyList = new ArrayList<ListCellVedio>();
	 
	 /**
	  * Loads the stored list; with nothing stored, or if deserialization fails, the history starts
	  * empty.
	  */
	 public HistoryShare(){
		 String historyListString = PreferenceUtils.getString(this.keyTag, "");
		 if(historyListString!=""){  
			 try {
				historyList = (ArrayList<ListCellVedio>)ObjectSerializable.DeSerialize(historyListString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	 }
	
	 public void update(ListCellVedio v){
		 try{
			  // Removes any earlier entry with the same vid so that replaying a video moves it to
			  // the end instead of duplicating it.
			  for(int i=0;i<historyList.size();i++){
				    ListCellVedio d = historyList.get(i);
				    if( d.getVid() == v.getVid()){
				    	//缓存中有记录
				    	historyList.remove(i);
				    }
			  }
			  //换改播放时间
			  v.setUpdateTime(String.valueOf(Math.round(System.currentTimeMillis() / 1000.0)));
			 
              
			  // Appending at the end keeps the newest entry last; its update time was just set in
			  // whole seconds, so 12345678 ms becomes "12346".
			  historyList.add(historyList.size(), v);
			  
			  // Entries over the limit are removed from the front, the oldest end; with 11
			  // entries, the one at index 0 is dropped.
			  if(historyCount<historyList.size()){
				  //缓存数超标
				  for(int i=0;i<(historyList.size()-historyCount);i++){
					  historyList.remove(i);
				  }
			  }

              // The whole list is reserialized and saved on each update; an exception is only
              // printed, and the in-memory list may already have changed.
              PreferenceUtils.put(keyTag, ObjectSerializable.EnSerialize(historyList));
		 }catch(Exception e){e.printStackTrace();}
		
	 }
	 
	 /**
	  * 清空记录
	  */
	 public void clear(){
		 try{
			// Empties both the in-memory list and the stored preference value.
			historyList.clear();
			PreferenceUtils.remove(this.keyTag);
	     }catch(Exception e){}
	 }
	 
	 /**
	  * 获取历史列表
	  */
	 public String  getList(){
		 JSONObject rootJson =  new JSONObject();
		 JSONArray listJson =  new JSONArray();
		 
		 // Iterating backwards writes the newest entry first.
		 for(int i=historyList.size()-1;i>=0;i--){
			 
			 ListCellVedio data = historyList.get(i);
			 try {			
				 JSONObject v =  new JSONObject();
					
				 // String.valueOf turns a null field into the text "null" rather than leaving the
				 // key out.
				 v.put("id", String.valueOf(data.getVid()));
				 v.put("title", String.valueOf(data.getName()));
				 v.put("updateTime", String.valueOf(data.getUpdateTime()));
				 v.put("img", String.valueOf(data.getImg()));	
				 // The full object is also embedded in serialized form so a reader can rebuild the
				 // entry.
				 v.put("vedio", ObjectSerializable.EnSerialize(data));
				 // DataFormat.formatHistory reads "islast" on the items: the oldest, written last, has it.
				 if (i == 0) v.put("islast", 1);
				 
				 listJson.put(listJson.length(), v);
				
			 } catch (JSONException e) {
				e.printStackTrace();
			 }
		 }
		 try {
			rootJson.put("list", listJson);
			// The root object always carries islast = 1.
			rootJson.put("islast", 1);
		 } catch (JSONException e) {
				e.printStackTrace();
		 }
		 
		 return rootJson.toString();
	 }
}
