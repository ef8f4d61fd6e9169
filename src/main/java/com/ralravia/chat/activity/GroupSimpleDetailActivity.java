/*
 * Shows a group's name and description from the chat SDK's local group cache, and fills the member
 * line from an HTTP request. When the group is not cached, the raw id stands in for the name and
 * the description stays empty. addToGroup joins the group on a worker thread and reports the
 * outcome with a toast, closing the screen only after a successful join.
 */
package com.ralravia.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.wm.R;

import org.json.JSONArray;

/**
 * 公开群的简介：群名、简介、成员，可申请加入
 */
public class GroupSimpleDetailActivity extends BaseActivity {
	private String groupid;
	private TextView tvMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_simle_details);
		groupid = getIntent().getStringExtra("groupid");
		// getGroup may return null for a group this device has not cached, hence the null checks
		// on the next two lines.
		EMGroup group = EMGroupManager.getInstance().getGroup(groupid);
		((TextView) findViewById(R.id.name)).setText(group != null ? group.getGroupName() : groupid);
		((TextView) findViewById(R.id.tv_introduction)).setText(group != null ? group.getDescription() : "");
		tvMembers = (TextView) findViewById(R.id.tv_members);
		// The group id goes out as the ease_groupid query parameter. The anonymous task keeps its
		// own builder so onSuccess can collect names and onFinished can show them.
		new AsynHttp(new HttpTask(ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_GROUP_MEMBERS + "?ease_groupid=" + groupid, null) {
			StringBuilder names = new StringBuilder();

			@Override
			public void onSuccess(String response) {
				try {
					JSONArray members = new JSONArray(response);
					for (int i = 0; i < members.length(); i++) {
						Contact member = JSONUtil.parseGroupMember(members.optJSONObject(i));
						// The separator goes before every name but the first: members A, B and C
						// yield "A、B、C".
						names.append(i > 0 ? "、" : "").append(member.getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				tvMembers.setText(names);
			}
		});
	}

	/** 加入群聊，环信的请求要连网，放到子线程里发 */
	public void addToGroup(View view) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// joinGroup blocks on the network, which is why it runs here and not on the UI
					// thread.
					EMGroupManager.getInstance().joinGroup(groupid);
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupSimpleDetailActivity.this, "已加入群聊", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupSimpleDetailActivity.this, "加入群聊失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
