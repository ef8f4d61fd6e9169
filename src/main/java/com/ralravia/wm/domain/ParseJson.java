/*
 * Provides static helpers that turn response JSON strings into domain objects. Each helper returns
 * null when the string is not valid JSON or a required key is missing or has the wrong type, so
 * callers must check for null.
 */
package com.ralravia.wm.domain;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

	public static String TAG = "ParseJson";
	
	/**
	 * Parses the "friendPager.datas" array of a professor list response.
	 * @param friendPager response JSON
	 * @return the parsed list, or null if the JSON is invalid
	 */
	public static List<ProfessorListBean> getProfessorListBean(
			String friendPager) {
		// Created up front so that an empty "datas" array gives an empty list rather than null.
		List<ProfessorListBean> list = new ArrayList<ProfessorListBean>();
		
		// type_id is never filled from the JSON, so every bean gets "" for it.
		String id = "";
		String type_id = "";
		String name = "";
		String body = "";
		String img = "";
		String subtitle = "";
		
		try {
			JSONObject jsonObject = new JSONObject(friendPager);
			JSONArray datas = jsonObject.getJSONObject("friendPager").getJSONArray(
					"datas");
			for (int i = 0; i < datas.length(); i++) {
				JSONObject data = datas.getJSONObject(i);
				// getString turns numeric JSON values into text, so {"id":7} gives "7", which
				// parseInt turns back into 7.
				id = data.getString("id");
				name = data.getString("name");
				body = data.getString("body");
				img = data.getString("img");
				subtitle = data.getString("subtitle");
				
				ProfessorListBean bean = new ProfessorListBean(Integer.parseInt(id), type_id, name, body, img, subtitle);
				list.add(bean);
			}
			Log.e(TAG, "getProfessorListBean: "+list.size());
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	
	public static SchoolCount getSchoolCount(String resultUserCountStr) {
		SchoolCount schoolCount = null;
		try {
			JSONObject jsonObject = new JSONObject(resultUserCountStr);
			// getInt accepts numbers and numeric strings, so "user_all":"120" gives 120.
			int usernum = jsonObject.getInt("user_all");
			int activenum = jsonObject.getInt("user_active");
			
			schoolCount = new SchoolCount(usernum, activenum);
		} catch (JSONException e) {
			e.printStackTrace();
			schoolCount = null;
		}
		
		return schoolCount;
	}
	public static SignMotto getSignMotto(String responseJson) {
		SignMotto signMotto = null;
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			// The flag is passed through unchanged; what its values mean is left to the caller.
			int successflagStr = jsonObject.getInt("successflag");
			String responseBodyStr = jsonObject.getString("responseBody");
			String responseAuthorStr = jsonObject.getString("responseAuthor");
			
			signMotto = new SignMotto(successflagStr, responseBodyStr, responseAuthorStr);
		} catch (JSONException e) {
			e.printStackTrace();
			signMotto = null;
		}
		return signMotto;
	}
	public static Signed getSigned(String responseJson) {
		Signed signed = null;
		try {
			// Same shape as getSignMotto, but without the author key.
			JSONObject jsonObject = new JSONObject(responseJson);
			int successflagStr = jsonObject.getInt("successflag");
			String responseBodyStr = jsonObject.getString("responseBody");
			
			signed = new Signed(successflagStr, responseBodyStr);
		} catch (JSONException e) {
			e.printStackTrace();
			signed = null;
		}
		return signed;
	}

}
