/*
 * Shows the text labels attached to one chat group, lets the user add new ones and delete ones
 * they are allowed to delete. The group id arrives as an intent extra; onCreate resolves the group
 * and fetches the labels from the server. New topics come back from AddChatLabelActivity through
 * onActivityResult and are posted by addLabel. Deletion starts at a row's delete button, which
 * records the row in deletePosition and opens a confirm popup that calls deleteLabel. The
 * activity's labels list is shared with the adapter, so each server result is applied to that list
 * and then the adapter is notified.
 */
package com.ralravia.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.ChatLabel;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/** 标签管理 */
public class ChatLabelsSetActivity extends BaseActivity {
	private static final int REQUEST_CODE_ADD_LABEL = 1;
	EMGroup group;
	/**
	 * Row index chosen for deletion, written by a row's delete button and read by the confirm
	 * popup when the user taps confirm.
	 */
	int deletePosition;
	private ListView listView;
	protected ChatLabelsAdapter labelsAdapter;
	private ArrayList<ChatLabel> labels;
	String groupid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_labels);
		// The same id is used both for the local group lookup and as the ease_groupid query
		// parameter.
		groupid = getIntent().getStringExtra("groupid");
		group = EMGroupManager.getInstance().getGroup(groupid);

		listView = (ListView) findViewById(R.id.list);
		labels = new ArrayList<ChatLabel>();
		// Starts with an empty list so the adapter can be built even if the request yields
		// nothing.
		getLabels();
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_LABEL:// 新增标签
				String topic = data.getStringExtra("topic");
				// An empty or missing topic is ignored, so nothing is sent to the server.
				if (!TextUtils.isEmpty(topic)) {
					addLabel(topic);
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * URL-encodes a query value as UTF-8. A null value becomes the literal text "null", and if the
	 * encoding is unavailable the raw value is used.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public void getLabels() {
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_CHAT_LABELS
				+ "?ease_groupid=" + encodeParam(groupid);
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onSuccess(String result) {
				// Replaces the list reference with the parsed server result, not the contents of
				// the existing list.
				labels = FastjsonUtil.json2list(result, ChatLabel.class);
			}

			@Override
			public void onFinished() {
				// The adapter is created on the first load and bound to whatever list the request
				// produced.
				if (labelsAdapter == null) {
					labelsAdapter = new ChatLabelsAdapter(
							ChatLabelsSetActivity.this, labels);
					listView.setAdapter(labelsAdapter);
				} else {
					labelsAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void addLabel(final String topic) {
		// Both ids are stringified so they can be encoded into the query and stored on the new
		// label.
		final String user_id = "" + ChatApplication.getInstance().getUser_2().getId();
		final String user_type = "" + ChatApplication.getInstance().getUser_2().getUsertype();
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.ADD_CHAT_LABEL
				+ "?ease_groupid=" + encodeParam(groupid) + "&user_id=" + encodeParam(user_id)
				+ "&user_type=" + encodeParam(user_type) + "&topic=" + encodeParam(topic);
		new AsynHttp(new HttpTask(path, null) {
			MyResponse myresponse;

			@Override
			public void onStart() {
				WaitProgressDialog.show(ChatLabelsSetActivity.this, true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					myresponse = FastjsonUtil.json2object(result,
							MyResponse.class);
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(ChatLabelsSetActivity.this, "服务器连接异常请稍后重试",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// A successflag of 1 means the server stored the label, and the response body is
				// used as the new label's key.
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					ChatLabel label = new ChatLabel(
							myresponse.getResponseBody(), topic, user_id,
							user_type);
					// The adapter holds its own reference to the list, so a newly created list
					// needs a new adapter to be shown.
					if (labels == null) {
						labels = new ArrayList<ChatLabel>();
						labelsAdapter = null;
					}
					labels.add(label);
					if (labelsAdapter == null) {
						labelsAdapter = new ChatLabelsAdapter(
								ChatLabelsSetActivity.this, labels);
						listView.setAdapter(labelsAdapter);
					} else {
						labelsAdapter.notifyDataSetChanged();
					}

				} else {
					Toast.makeText(ChatLabelsSetActivity.this, "服务器连接异常请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void deleteLabel(final int deletePosition) {
		// The label is read before the request, so the index must still be valid at this point.
		ChatLabel deleteLabel = labels.get(deletePosition);
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.DELETE_CHAT_LABEL
				+ "?id=" + deleteLabel.getE_key();
		new AsynHttp(new HttpTask(path, null) {
			boolean success;

			@Override
			public void onStart() {
				WaitProgressDialog.show(ChatLabelsSetActivity.this, true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					// Only a body of exactly "ok" counts as success; any other text leaves success
					// false and shows the error toast.
					success = "ok".equals(result) ? true : false;
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(ChatLabelsSetActivity.this, "服务器连接异常请稍后重试",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				if (success) {
					// Removes by index from the shared list, which the adapter also reads, so
					// notifying it drops the row.
					labels.remove(deletePosition);
					labelsAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ChatLabelsSetActivity.this, "服务器连接异常请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private class ViewHolder {
		TextView topic;
		Button btndelete;
	}

	/**
	 * Lists the labels followed by one "add label" row. Rows for labels and the add row use
	 * different layouts and holders.
	 */
	public class ChatLabelsAdapter extends BaseAdapter {
		private ArrayList<ChatLabel> labels;
		private Context ctx;

		public ChatLabelsAdapter(Context ctx, ArrayList<ChatLabel> labels) {
			this.ctx = ctx;
			this.labels = labels;
		}

		/**
		 * Copies lstGroup into the existing list instead of swapping references, so the activity
		 * and adapter keep sharing one list.
		 */
		public void notifyDataSetChanged(ArrayList<ChatLabel> lstGroup) {
			labels.clear();
			labels.addAll(lstGroup);
			super.notifyDataSetChanged();
		}

		public int getCount() {
			MyLog.v("ChatLabelsSetActivity", "labels size() : "
					+ (labels == null ? 0 : labels.size()));
			// one extra row for the "add label" entry, at most 10 rows in total
			int realdatacount;
			// Examples: null gives 1 (add row only), 3 labels give 4, 9 labels give 10, and 10 or
			// more labels give 10, so no add row is shown.
			if (labels == null) {
				realdatacount = 1;
			} else if (labels.size() < 10) {
				realdatacount = labels.size() + 1;
			} else {
				realdatacount = 10;
			}
			return realdatacount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyLog.v("ChatLabelsSetActivity", "getCount() : " + getCount());
			// The row at index labels.size() is the add row. With null labels, row 0 is the add
			// row.
			if (labels != null && position != labels.size()) {
				ViewHolder holder;
				// Holders are tagged under their layout id, so a recycled view of the other row
				// type has no tag under this key and a fresh view is inflated.
				if (convertView != null
						&& convertView
								.getTag(R.layout.chat_item_labelset) != null) {
					holder = (ViewHolder) convertView
							.getTag(R.layout.chat_item_labelset);
				} else {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.chat_item_labelset, null);
					holder.topic = (TextView) convertView
							.findViewById(R.id.topic);
					holder.btndelete = (Button) convertView
							.findViewById(R.id.btndelete);
					convertView.setTag(R.layout.chat_item_labelset, holder);
				}
				holder.topic.setText(labels.get(position).getE_value());
				// The delete button is hidden unless the current user created the label or is the
				// group owner. The label's user_id must parse as a long.
				if (ChatApplication.getInstance().getUser_2().getId() != Long
						.parseLong(labels.get(position).getUser_id())
						&& !group.getOwner().equals(
								EMChatManager.getInstance().getCurrentUser())) {

					holder.btndelete.setVisibility(View.GONE);

				} else {
					holder.btndelete.setVisibility(View.VISIBLE);
					holder.btndelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Captures this row's position so the popup's confirm button deletes
							// the row that was tapped.
							deletePosition = position;
							new DeleteConfirmPopupWindows(ctx, listView);
						}
					});
				}
			} else {
				final AddViewHolder holder;
				if (convertView != null
						&& convertView.getTag(R.layout.row_group) != null) {
					holder = (AddViewHolder) convertView
							.getTag(R.layout.row_group);
				} else {
					holder = new AddViewHolder();
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.row_group, null);
					holder.iv = (ImageView) convertView
							.findViewById(R.id.avatar);
					holder.name = (TextView) convertView
							.findViewById(R.id.name);
					convertView.setTag(R.layout.row_group, holder);
				}

				holder.iv.setImageResource(R.drawable.smiley_add_btn_nor);
				holder.name.setText(R.string.add_label);
				// Tapping anywhere on the add row opens the add screen. Its result is handled
				// under REQUEST_CODE_ADD_LABEL.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(
								ChatLabelsSetActivity.this,
								AddChatLabelActivity.class),
								REQUEST_CODE_ADD_LABEL);
					}
				});
			}
			return convertView;
		}

		private class AddViewHolder {
			ImageView iv;
			TextView name;
		}
	}

	/**
	 * Full-screen confirmation popup that is shown at the bottom of the parent view as soon as it
	 * is constructed.
	 */
	public class DeleteConfirmPopupWindows extends PopupWindow {
		public DeleteConfirmPopupWindows(Context mContext, View parent) {
			View view = View
					.inflate(mContext,
							R.layout.chatlabel_deleteconfirm_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable together with outside touch lets a tap outside the panel
			// dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			TextView bt1 = (TextView) view.findViewById(R.id.sure);
			TextView bt2 = (TextView) view.findViewById(R.id.cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the activity's deletePosition field as it is at the moment of the tap.
					deleteLabel(deletePosition);
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
