/*
 * Creates a group in two stages, first in the chat SDK and then as a record on the app server.
 * save checks that a name was entered and opens GroupPickContactsActivity. When that returns
 * RESULT_OK, onActivityResult shows a progress dialog and creates the SDK group on a background
 * thread with the picked member ids. The created group goes back to the UI thread and is posted to
 * the server by createGroupOnRalravia. If the server does not confirm, the SDK group is exited and
 * deleted.
 */
package com.ralravia.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.wm.R;

import java.util.HashMap;
import java.util.List;

/**
 * 新建群组
 * 
 */

public class NewGroupActivity extends BaseActivity {
	private EditText groupNameEditText;
	private ProgressDialog progressDialog;
	private EditText introductionEditText;
	private CheckBox checkBox;
	private CheckBox memberCheckbox;
	private LinearLayout openInviteContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);

		checkBox = (CheckBox) findViewById(R.id.cb_public);
		memberCheckbox = (CheckBox) findViewById(R.id.cb_member_inviter);
		openInviteContainer = (LinearLayout) findViewById(R.id.ll_open_invite);

		// Ticking public hides the invite option; memberCheckbox is read only in the non-public
		// branch of onActivityResult.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					openInviteContainer.setVisibility(View.INVISIBLE);
				} else {
					openInviteContainer.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void save(View v) {
		String st2 = getResources().getString(R.string.Group_name_cannot_be_empty);
		String name = groupNameEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			// An empty name opens the app's AlertDialog activity with the message instead of
			// starting member selection.
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("msg", st2);
			startActivity(intent);
		} else {
			// 通过跳转到群组成员选择页面，来创建群
			startActivityForResult(new Intent(this, GroupPickContactsActivity.class), 0);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.Is_to_create_a_group_chat));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			// The SDK creation call runs on its own thread, and every UI change from it goes back
			// through runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String groupName = groupNameEditText.getText().toString().trim();
					final String desc = introductionEditText.getText().toString();
					// The picker returns the chosen member ids in the newmembers extra; the name
					// is trimmed but the description is used as typed.
					final String[] members = data.getStringArrayExtra("newmembers");
					try {
						EMGroup group;
						// Public groups are created with the fixed flag true, and private ones
						// with the state of the member checkbox.
						if (checkBox.isChecked()) {
							// 创建公开群
							group = EMGroupManager.getInstance().createPublicGroup(
									groupName, desc, members, true);
						} else {
							// 创建不公开群
							group = EMGroupManager.getInstance().createPrivateGroup(
									groupName, desc, members, memberCheckbox.isChecked());
						}
						if (group != null) {
							// 调用服务端创建环信群
							final EMGroup group1 = group;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									createGroupOnRalravia(group1);
								}
							});

						}
					} catch (final EaseMobException e) {
						// On SDK failure the dialog is closed and the SDK's message is appended to
						// the failure text.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(
										NewGroupActivity.this,
										getResources().getString(R.string.Failed_to_create_groups)
												+ e.getLocalizedMessage(), Toast.LENGTH_LONG)
										.show();
							}
						});

					}
				}
			}).start();
		}
	}

	public void createGroupOnRalravia(final EMGroup group) {
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.CREATE_GROUP;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ease_groupid", group.getGroupId());
		param.put("name", group.getGroupName());
		param.put("master", ChatApplication.getInstance().getUser_2().getId() + "");
		// Visibility is sent as "1" for public and "0" otherwise.
		param.put("is_public", group.isPublic() ? "1" : "0");
		param.put("intro", group.getDescription());
		// 群成员环信id，以逗号分隔
		List<String> memberList = group.getMembers();
		if (memberList != null && memberList.size() > 0) {
			StringBuffer sb = new StringBuffer("");
			for (String member : memberList) {
				sb.append(member + ",");
			}
			// Member ids are joined with commas and the last comma is dropped; for example,
			// members u1 and u2 give "u1,u2". With no members, the ease_ids field is left out.
			param.put("ease_ids", sb.substring(0, sb.length() - 1));
		}
		new AsynHttp(new HttpTask(path, param) {
			boolean result;

			@Override
			public void onSuccess(String data) {
				// Only the exact body "ok" counts as success; anything else, including an empty
				// body, leads to errorInfo in onFinished.
				result = ("ok".equals(data)) ? true : false;
			}

			@Override
			public void onFinished() {
				if (result) {
					progressDialog.dismiss();
					// RESULT_OK tells the caller that a group was created on both sides.
					setResult(RESULT_OK);
					finish();
				} else {
					errorInfo();
				}
			}

			@Override
			public void onError() {
				errorInfo();
			}

			public void errorInfo() {
				progressDialog.dismiss();
				Toast.makeText(
						NewGroupActivity.this,
						getResources().getString(R.string.Failed_to_create_groups),
						Toast.LENGTH_LONG).show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Undoes the SDK side on a background thread, so a group the server
							// did not record is removed from the SDK as well.
							EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId());
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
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
}
