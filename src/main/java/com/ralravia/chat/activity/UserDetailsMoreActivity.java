/*
 * Shows settings for one chat user, whose id comes from the intent extra "ease_userid". From here
 * that user can be moved into or out of the chat SDK's blacklist and, if they are one of the
 * "我的好友" contacts, deleted. onCreate reads the blacklist once to choose which of two switch images
 * to show, and onClick reads it again on each tap to decide the direction. Every SDK call runs on
 * a new background thread behind a progress dialog, and results come back to the UI thread through
 * runOnUiThread. A successful delete also clears local DB rows and in-memory maps, then sends a
 * server request whose onFinished callback closes the screen.
 */
package com.ralravia.chat.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.wm.R;

import java.util.HashMap;
import java.util.List;

public class UserDetailsMoreActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_switch_open_black;
	private ImageView iv_switch_close_black;
	private RelativeLayout rl_switch_black;
	private Button btnDeleteContact;
	private InviteMessgeDao messgeDao;
	private ContactDao contactDao;
	/**
	 * Id of the user this screen acts on; every SDK, DB and server call here passes it.
	 */
	String easeUserId;
	/**
	 * Snapshot of the SDK blacklist, read in onCreate and read again in onClick before each
	 * toggle.
	 */
	List<String> blacklist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_settings);
		initView();
		easeUserId = getIntent().getStringExtra("ease_userid");
		messgeDao = new InviteMessgeDao(this);
		contactDao = new ContactDao(this);

		// A null blacklist is handled the same as one without this user, so the "closed" image is
		// shown.
		blacklist = EMContactManager.getInstance().getBlackListUsernames();
		if (blacklist != null && blacklist.contains(easeUserId)) {
			iv_switch_open_black.setVisibility(View.VISIBLE);
			iv_switch_close_black.setVisibility(View.GONE);
		} else {
			iv_switch_open_black.setVisibility(View.GONE);
			iv_switch_close_black.setVisibility(View.VISIBLE);
		}
		// 如果不是好友，就是隐藏删除按钮
		boolean deleteable = false;
		// Only the contact list stored under the key "我的好友" is searched, so a user found under any
		// other key gets no delete button.
		List<Contact> contacts = ChatApplication.getInstance().getContactMap().get("我的好友");
		if( contacts!= null && contacts.size() > 0){
			for (int i = 0; i < contacts.size(); i++) {
				// Compares easeUserId with each contact's ease_userid; the first match ends the
				// loop.
				if (easeUserId.equals(contacts.get(i).getEase_userid())) {
					deleteable = true;
					break;
				}
			}
		}
		if (deleteable) {
			btnDeleteContact.setVisibility(View.VISIBLE);
		} else {
			btnDeleteContact.setVisibility(View.GONE);
		}
	}
	public void initView(){
		iv_switch_open_black = (ImageView) findViewById(R.id.iv_switch_open_black);
		iv_switch_close_black = (ImageView) findViewById(R.id.iv_switch_close_black);
		rl_switch_black = (RelativeLayout) findViewById(R.id.rl_switch_black);
		btnDeleteContact = (Button) findViewById(R.id.btn_delete);
		// Both clickable views go to onClick, which dispatches on the view id.
		rl_switch_black.setOnClickListener(this);
		btnDeleteContact.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_switch_black:
			// Reads the blacklist again so the toggle follows the SDK's current state rather than
			// the state at onCreate.
			blacklist = EMContactManager.getInstance().getBlackListUsernames();
			if (blacklist != null && blacklist.contains(easeUserId)) {
				// The images flip before the background call finishes; the failure paths below
				// only dismiss the dialog and show a toast.
				iv_switch_open_black.setVisibility(View.GONE);
				iv_switch_close_black.setVisibility(View.VISIBLE);
				// 移出黑名单
				deleteFromBlacklist(easeUserId);
			} else {
				iv_switch_open_black.setVisibility(View.VISIBLE);
				iv_switch_close_black.setVisibility(View.GONE);
				// 移入黑名单
				moveToBlacklist(easeUserId);
			}
			break;
		case R.id.btn_delete:
			deleteContact(easeUserId);
			break;
		default:
			break;
		}
	}
	/**
	 * 删除联系人
	 * 
	 * @param username
	 */
	public void deleteContact(final String username) {
		String st1 = getResources().getString(R.string.deleting);
        // Declared final because the anonymous Runnable below reads it.
        final String st2 = getResources().getString(R.string.Delete_failed);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
		// The SDK delete and the DB work run off the UI thread; the dialog stays up until one of
		// the runOnUiThread blocks dismisses it.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(username);
					// 删除db和内存中此用户的数据
					messgeDao.deleteMessage(username);
					contactDao.deleteContact(username);
					ChatApplication.getInstance().removeContact(username);
					ChatApplication.getInstance().getContactNameMap().remove(username);
					runOnUiThread(new Runnable() {
						public void run() {
							// Starts the server request from the UI thread once local cleanup is
							// done. The dialog is dismissed right away, and the screen closes
							// later in the request's onFinished.
							deleteFriendOnRalravia(ChatApplication.getInstance().getUser_2().getEase_account(), username);
							pd.dismiss();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// A duration of 1 is Toast.LENGTH_LONG.
							Toast.makeText(UserDetailsMoreActivity.this,  st2, 1).show();
						}
					});

				}
			}
		}).start();

	}
	/**
	 * 从服务器删除好友，完成后关闭页面
	 */
	public void deleteFriendOnRalravia(String ease_id, String friend_ease_id){
		// Sends the signed-in user's ease account and the removed friend's id to the server's
		// remove-friend path.
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.REMOVE_FRIEND;
		HashMap<String, String> param = new HashMap<String, String>();
        param.put("ease_id", ease_id);
        param.put("friend_ease_id", friend_ease_id);
		// finish() is called from onFinished, and onSuccess only calls the base class without
		// reading the body.
		new AsynHttp(new HttpTask(path, param){
			@Override
			public void onFinished() {
				finish();
			}
			@Override
			public void onSuccess(String jsonString) {
				super.onSuccess(jsonString);
				
			}
		});
	}
	/**
	 * 把好友移入到黑名单
	 * @param username
	 */
	private void moveToBlacklist(final String username){
		final ProgressDialog pd = new ProgressDialog(this);
		String st1 = getResources().getString(R.string.Is_moved_into_blacklist);
        final String st2 = getResources().getString(R.string.Move_into_blacklist_success);
        final String st3 = getResources().getString(R.string.Move_into_blacklist_failure);
		pd.setMessage(st1);
	    pd.setCanceledOnTouchOutside(false);
	    pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
				    //移入黑名单
					EMContactManager.getInstance().addUserToBlackList(username, false);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(UserDetailsMoreActivity.this,  st2, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(UserDetailsMoreActivity.this,  st3, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 把好友从黑名单移除
	 * @param username
	 */
	private void deleteFromBlacklist(final String username){
		final ProgressDialog pd = new ProgressDialog(this);
		String st1 = getResources().getString(R.string.Is_moved_out_blacklist);
        final String st2 = getResources().getString(R.string.Move_out_blacklist_success);
        final String  st3 = getResources().getString(R.string.Move_out_blacklist_failure);
		pd.setMessage(st1);
	    pd.setCanceledOnTouchOutside(false);
	    pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// 移出黑名单
					EMContactManager.getInstance().deleteUserFromBlackList(username);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(UserDetailsMoreActivity.this,  st2, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(UserDetailsMoreActivity.this,  st3, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

}
