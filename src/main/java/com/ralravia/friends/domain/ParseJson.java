/*
 * Turns a JSON array of contact groups into one flat ClassGrowthBean list. It makes two passes
 * over the same array, so that contacts from every group except the one named "我的好友" come first
 * and that group's contacts are added last. A missing key or malformed JSON makes the whole result
 * null rather than partial, so callers must check for null.
 */
package com.ralravia.friends.domain;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

	/**
	 * jsonStr must be a top-level JSON array; each element needs a "name" and a "contacts" array
	 * whose entries carry all six string keys.
	 */
	public static List<ClassGrowthBean> getCalssGrowth(String jsonStr){
		
		List<ClassGrowthBean> calssGrowthBeans = new ArrayList<ClassGrowthBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String NAME = jsonObject.getString("name");
				if (!"我的好友".equals(NAME)) {
					JSONArray contactArray = jsonObject.getJSONArray("contacts");
					for (int j = 0; j < contactArray.length(); j++) {
						JSONObject contactObject = contactArray.getJSONObject(j);
						
						String user_id = contactObject.getString("user_id");
						String user_type = contactObject.getString("user_type");
						String ease_userid = contactObject.getString("ease_userid");
						String name = contactObject.getString("name");
						String logo = contactObject.getString("logo");
						String subscription = contactObject.getString("subscription");
						
						calssGrowthBeans.add(new ClassGrowthBean(user_id, user_type, ease_userid, name, logo, subscription));
					}
				}
			}
			
			// The second pass parses only the "我的好友" group; with groups A and 我的好友, the list holds
			// A's contacts followed by 我的好友's.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String NAME = jsonObject.getString("name");
				if ("我的好友".equals(NAME)) {
					
					JSONArray contactArray = jsonObject.getJSONArray("contacts");
					for (int j = 0; j < contactArray.length(); j++) {
						JSONObject contactObject = contactArray.getJSONObject(j);
						
						String user_id = contactObject.getString("user_id");
						String user_type = contactObject.getString("user_type");
						String ease_userid = contactObject.getString("ease_userid");
						String name = contactObject.getString("name");
						String logo = contactObject.getString("logo");
						String subscription = contactObject.getString("subscription");
						
						calssGrowthBeans.add(new ClassGrowthBean(user_id, user_type, ease_userid, name, logo, subscription));
					}
				}
			}
			
			Log.e("AAA","接口 list.size: "+calssGrowthBeans.size());
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("AAA","接口抛异常");
			// Contacts already parsed before the failure are dropped along with the list.
			calssGrowthBeans=null;
		}
		
		return calssGrowthBeans;
		
	}
}
