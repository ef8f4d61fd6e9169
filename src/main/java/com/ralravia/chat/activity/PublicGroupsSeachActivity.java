/*
 * Looks up one public group by the id typed into the search field and shows its name in a result
 * row, from which the user can open the group's detail screen. searchGroup sends a group query
 * filtered by that id. Its callbacks either store the first match in the static field
 * searchedGroup and show the result row, or clear the field, hide the row and show a toast.
 * enterToDetails reads searchedGroup, so it relies on a successful search having set it.
 */
package com.ralravia.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.ChatGroup;
import com.ralravia.chat.domain.ChatGroupList;
import com.ralravia.chat.domain.ChatGroupPage;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

public class PublicGroupsSeachActivity extends BaseActivity {
	private RelativeLayout containerLayout;
	private EditText idET;
	private TextView nameText;
	/**
	 * Static, so it outlives this screen instance; onCreate resets it to null so a result from an
	 * earlier visit is not reused.
	 */
	public static ChatGroup searchedGroup;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_public_groups_search);
		
		containerLayout = (RelativeLayout) findViewById(R.id.rl_searched_group);
		idET = (EditText) findViewById(R.id.et_search_id);
		nameText = (TextView) findViewById(R.id.name);
		searchedGroup = null;
	}
	
	public void searchGroup(View v) {
		// An empty id field sends no request.
		if (!TextUtils.isEmpty(idET.getText())) {
			final ProgressDialog pd = new ProgressDialog(this);
			
			String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_PUBLIC_GROUPS;
			
			// The typed id is URI-encoded so characters such as & or spaces cannot change the
			// query; only the first of up to 10 returned matches is used.
			path += "?offset=0&showNum=10&ease_groupid=" + Uri.encode(idET.getText().toString());
			
			new AsynHttp(new HttpTask(path, null) {
				ChatGroupPage fm = null;
				ChatGroupList fList = null;
				
				@Override
				public void onStart() {
					// The wait dialog shown here is hidden again in both onError and onFinished.
					WaitProgressDialog.show(PublicGroupsSeachActivity.this, "正在搜索", true, true);
					super.onStart();
				}
				
				@Override
				public void onSuccess(String json) {
					if (!TextUtils.isEmpty(json)) {
						fm = FastjsonUtil.json2object(json, ChatGroupPage.class);
					}
				}
				
				@Override
				public void onError() {
					WaitProgressDialog.hideDialog();
					searchedGroup = null;
					containerLayout.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "搜索失败，"+getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFinished() {
					WaitProgressDialog.hideDialog();
					// Same success rule as the group list: a parsed response whose error is "0".
					// Anything else is reported as a failed search, while a valid but empty result
					// gets its own not-found toast.
					if (null != fm && "0".equals(fm.getError())) {
						fList = fm.getGroupPager();
						if (null != fList &&null != fList.getDatas() && fList.getDatas().size() >= 1) {
							searchedGroup = fList.getDatas().get(0);
							containerLayout.setVisibility(View.VISIBLE);
							nameText.setText(searchedGroup.getName());
						} 
						else {
							pd.dismiss();
							searchedGroup = null;
							containerLayout.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "不存在的群组或者该群不是公开群，需要群成员邀请加入！", Toast.LENGTH_SHORT).show();
						}
					}else{
						pd.dismiss();
						searchedGroup = null;
						containerLayout.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "搜索失败，"+getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	public void enterToDetails(View view) {
		// searchedGroup is set only on the path that makes the result row visible and is cleared
		// on each path that hides it.
		startActivity(new Intent(PublicGroupsSeachActivity.this, GroupSimpleDetailActivity.class).putExtra("groupid", searchedGroup.getEase_groupid()));
	}
}
