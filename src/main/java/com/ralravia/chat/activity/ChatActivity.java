/*
 * Runs one conversation, either one-to-one or group, chosen by the chatType extra. onCreate
 * resolves the conversation, marks it read, and builds a name map from the application's contacts
 * plus the current user. It fills the list through a GroupMessageAdapter that hides command
 * messages. In group mode, onResume reloads the group's labels from the back end into a spinner
 * whose first entry means no label; the selected label tags outgoing messages and picks the label
 * view, and tapping a message shows that sender's messages in a fragment.
 */
package com.ralravia.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.adapter.ChatAllHistoryAdapter;
import com.ralravia.chat.adapter.GroupMessageAdapter;
import com.ralravia.chat.domain.ChatLabel;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面：单聊（extra ease_userid）或群聊（chatType=2，groupId）。
 * 群聊可设置标签、给消息加标签、按标签或类型查看消息，点一条消息查看该成员的消息。
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Any other chatType value, including the default 1 used when the extra is absent, opens a
	 * one-to-one chat.
	 */
	public static final int CHATTYPE_GROUP = 2;
	private String toChatUsername;
	private boolean isGroup;
	private EMConversation conversation;
	private GroupMessageAdapter adapter;
	private ListView listView;
	private EditText etMessage;
	private Spinner labelSpinner;
	private List<ChatLabel> labels = new ArrayList<ChatLabel>();
	private Map<String, Contact> contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		isGroup = getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP;
		// In group mode the group id takes the place of the peer account, so in both modes
		// toChatUsername is the conversation key and the receipt of sent messages.
		toChatUsername = isGroup ? getIntent().getStringExtra("groupId") : getIntent().getStringExtra("ease_userid");
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
				isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
		conversation.markAllMessagesAsRead();
		contacts = ChatApplication.getInstance().getContactNameMap();
		// Adds the current user to the name map so the user's own messages show a name instead of
		// the raw account.
		contacts.put(user.getEase_account(), new Contact(user.getId(), user.getUsertype(), user.getEase_account(),
				user.getName(), user.getLogo(), null));
		((TextView) findViewById(R.id.name)).setText(ChatAllHistoryAdapter.getName(conversation, contacts));
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		listView = (ListView) findViewById(R.id.list);
		// This anonymous subclass accepts every message type except CMD, which keeps command
		// messages out of the chat list.
		adapter = new GroupMessageAdapter(this, listView, conversation, contacts) {
			@Override
			protected boolean accept(EMMessage message) {
				return message.getType() != EMMessage.Type.CMD;
			}
		};
		listView.setAdapter(adapter);
		// Selects the last row so the newest message is visible when the screen opens.
		adapter.refreshSelectLast();
		findViewById(R.id.ll_group).setVisibility(isGroup ? View.VISIBLE : View.GONE);
		if (isGroup) {
			labelSpinner = (Spinner) findViewById(R.id.label_spinner);
			// Only group chats react to taps. The position indexes the adapter's filtered list, so
			// getItem returns the message on the tapped row.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showMemberMessages(adapter.getItem(position).getFrom());
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Labels reload on every resume, so labels changed in the label settings screen appear
		// when the user comes back.
		if (isGroup) {
			getLabels();
		}
	}

	/** 发送文字消息，空消息不发 */
	public void sendMessage(View view) {
		String content = etMessage.getText().toString();
		// Only the trimmed text is tested, but the untrimmed text is sent, so leading and trailing
		// spaces are kept.
		if (TextUtils.isEmpty(content.trim())) {
			Toast.makeText(this, "不能发送空消息", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		message.setReceipt(toChatUsername);
		message.addBody(new TextMessageBody(content));
		ChatLabel label = selectedLabel();
		// The label key is stored as the label_key message attribute, which
		// LabelMessageListAdapter later matches on.
		if (label != null) {
			message.setAttribute("label_key", label.getE_key());
		}
		// All three callbacks are empty, so a failed send shows nothing to the user. The input is
		// cleared and the list is refreshed without waiting for the result.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		etMessage.setText("");
		adapter.refreshSelectLast();
	}

	private ChatLabel selectedLabel() {
		// Spinner entry 0 is the no-label item, so entry n maps to labels[n-1]. With two labels,
		// position 2 gives the second label and position 0 gives null. In a one-to-one chat there
		// is no spinner, so the result is null.
		int position = labelSpinner == null ? 0 : labelSpinner.getSelectedItemPosition();
		return position > 0 ? labels.get(position - 1) : null;
	}

	/** 群聊标签设置 */
	public void setLabels(View view) {
		startActivity(new Intent(this, ChatLabelsSetActivity.class).putExtra("groupid", toChatUsername));
	}

	/** 按类型查看消息 */
	public void showTypes(View view) {
		startActivity(new Intent(this, ChatTypesActivity.class).putExtra("groupid", toChatUsername));
	}

	/** 查看所选标签的消息 */
	public void showLabelMessages(View view) {
		ChatLabel label = selectedLabel();
		if (label == null) {
			Toast.makeText(this, "请先选择标签", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(new Intent(this, LabelMessageActivity.class).putExtra("groupid", toChatUsername)
				.putExtra("labelKey", label.getE_key()).putExtra("labelName", label.getE_value()));
	}

	/** 在本界面显示某个成员在群里发的消息 */
	private void showMemberMessages(String easeUserId) {
		// If the sender is not in the name map, the account itself is used as the name and 0 as
		// the user type.
		Contact contact = contacts.get(easeUserId);
		User member = new User();
		member.setEase_account(easeUserId);
		member.setName(contact != null ? contact.getName() : easeUserId);
		// addToBackStack lets the back key close the member view and return to the chat.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new ContactMessageFragment(toChatUsername, member, easeUserId,
						contact != null ? contact.getUsertype() : 0))
				.addToBackStack(null).commit();
	}

	private void getLabels() {
		new AsynHttp(new HttpTask(ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_CHAT_LABELS + "?ease_groupid=" + toChatUsername, null) {
			List<ChatLabel> result;

			@Override
			public void onSuccess(String response) {
				// This only stores the parsed list. onFinished swaps in an empty list if result
				// was never set, so the spinner always has at least the no-label entry, and it
				// replaces labels so spinner positions map into the new list.
				result = FastjsonUtil.json2list(response, ChatLabel.class);
			}

			@Override
			public void onFinished() {
				labels = result != null ? result : new ArrayList<ChatLabel>();
				List<String> names = new ArrayList<String>();
				names.add("不加标签");
				for (ChatLabel label : labels) {
					names.add(label.getE_value());
				}
				labelSpinner.setAdapter(new ArrayAdapter<String>(ChatActivity.this,
						android.R.layout.simple_spinner_dropdown_item, names));
			}
		});
	}
}
