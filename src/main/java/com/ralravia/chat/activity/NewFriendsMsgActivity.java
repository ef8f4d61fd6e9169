/*
 * Shows the stored invitation and notification messages, each paired with profile data of its
 * sender. onCreate resets the new-friend counter, reads the messages from InviteMessgeDao and
 * passes them to getInviters. getInviters asks the app server for all senders' profiles in one
 * request, then builds the adapter from the messages and the resulting contact map.
 */
package com.ralravia.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.adapter.NewFriendsMsgAdapter;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.InviteMessage;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请与通知
 *
 */
public class NewFriendsMsgActivity extends  BaseActivity {
	private ListView listView;
	private Map<String, Contact> users;
	NewFriendsMsgAdapter adapter;
	private List<InviteMessage> msgs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		// 清空存放新好友的数量
		ChatApplication.getInstance().setNewFriendsCount(0);
		listView = (ListView) findViewById(R.id.list);
		InviteMessgeDao dao = new InviteMessgeDao(this);
		msgs = dao.getMessagesList();
		getInviters(msgs);
		
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
	}
	
	public void getInviters(final List<InviteMessage> msgs) {
		// With no stored messages, no request is sent and the list gets no adapter.
		if(msgs!=null&&msgs.size()>0){
			StringBuffer easeIds = new StringBuffer("");
			for (InviteMessage msg : msgs) {
				easeIds.append(msg.getFrom() + ",");
			}
			String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.USERSINFO + "?ease_ids="
					+ easeIds.substring(0, easeIds.length()-1);
			new AsynHttp(new HttpTask(path, null) {
				@Override
				public void onStart() {
					WaitProgressDialog.show(NewFriendsMsgActivity.this, true, true);
					super.onStart();
				}

				@Override
				public void onError() {
					WaitProgressDialog.hideDialog();
					super.onError();
				}

				@Override
				public void onSuccess(String data) {
					try {
						JSONArray userjsons = new JSONArray(data);
						if (userjsons != null && userjsons.length() > 0) {
							// The map is created only when the response holds at least one user,
							// so after an empty response it is still null when handed to the
							// adapter.
							users = new HashMap<String, Contact>();
							for (int i = 0; i < userjsons.length(); i++) {
								JSONObject userjson = userjsons.optJSONObject(i);
								Contact contact = JSONUtil.parseContactInfo(userjson);
								users.put(contact.getEase_userid(), contact);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinished() {
					WaitProgressDialog.hideDialog();
					// The adapter is built here whether or not any profile was parsed, so the
					// messages still appear without sender data.
					adapter = new NewFriendsMsgAdapter(NewFriendsMsgActivity.this, 1, msgs,users);
					listView.setAdapter(adapter);			
				}
			});
		}
	}

}
