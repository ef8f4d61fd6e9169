/*
 * Shows the signed-in user's questions in a pull-to-refresh list that is fetched page by page from
 * the server and filtered by the search text, and offers a multi-select delete mode.
 * onActivityCreated builds the views and listeners; text edits, the search button and a pull-down
 * all call getMyQuestions. Its callback replaces the list when the offset is 0, or appends a page
 * otherwise, and keeps the next offset in now. Unread answer counts per question are read from the
 * local answer database in getNewAnswers and pushed into the adapter. In delete mode taps fill
 * selectedIds, and deleteData sends those ids to the server and tells the host through the
 * delete-finish listener.
 */
package com.ralravia.question.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.question.adapter.MyQuestionListAdapter;
import com.ralravia.question.db.AnswerMessage;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionList;
import com.ralravia.question.domain.QuestionPage;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.NetUtil;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyQuestionFragment extends Fragment {
	private static String TAG = MyQuestionFragment.class.getSimpleName();
	private ArrayList<AskQuestion> listdatas;
	public PullableListView listview;
	public PullToRefreshLayout refreshview;
	private MyQuestionListAdapter mAdapter;
	private boolean isFirstIn = true;
	User user;
	/**
	 * Current search text, URL-encoded into every list request; afterTextChanged compares against
	 * it so unchanged text sends no second request.
	 */
	String key = "";
	/**
	 * Maps question id to its number of unread answers; it stays null until getNewAnswers has run.
	 */
	HashMap<Long, Long> newmessages;
	private NewAnswerMessageDao answersDao;
	private EditText query;
	private ImageButton search_clear;
	private Button search_btn;
	private LinearLayout llnoresult;

	private static final int VIEW_STATE = 0;
	private static final int DELETE_STATE = 1;
	/**
	 * Either VIEW_STATE or DELETE_STATE; it starts at 0, which is VIEW_STATE.
	 */
	int state;
	private LinearLayout message_title;
	private Button btnall;
	private TextView btndelete;
	private RelativeLayout searchbar;

	/**
	 * Ids of the questions ticked in delete mode; the same list is handed to the adapter, and
	 * updateState empties it on every mode change.
	 */
	private ArrayList<Long> selectedIds;
	OnDeleteFinishListener deleteFinishListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.question_fragment_mylist, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		user = ChatApplication.getInstance().getUser_2();
		answersDao = new NewAnswerMessageDao(getActivity());
		listdatas = new ArrayList<AskQuestion>();
		selectedIds = new ArrayList<Long>();
		
		message_title = (LinearLayout) getView().findViewById(R.id.message_title);
		btnall = (Button) getView().findViewById(R.id.btn_all);
		btnall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label doubles as the toggle state, so this test depends on the exact
				// labels set here and in updateState.
				if("全选".equals(btnall.getText())){
					chooseAll();
					btnall.setText("全不选");
				}else{
					chooseNone();
					btnall.setText("全选");
				}
			}
		});
		btndelete = (TextView) getView().findViewById(R.id.btndelete);
		btndelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData();
			}
		});
		
		searchbar = (RelativeLayout) getView().findViewById(R.id.searchbar);
		query = (EditText) getView().findViewById(R.id.query);
		search_clear = (ImageButton) getView().findViewById(R.id.search_clear);
		search_btn = (Button) getView().findViewById(R.id.search_btn);
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {
					search_clear.setVisibility(View.GONE);
				} else {
					search_clear.setVisibility(View.VISIBLE);
				}
				// Requests only when the text really changed: onResume's setText("") with key
				// already empty sends nothing.
				if (!key.equals(s.toString())) {
					key = s.toString();
					// VIEW_STATE is 0, so this requests the first page and replaces the list.
					getMyQuestions(VIEW_STATE);
				}
			}

		});
		search_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing fires afterTextChanged, which reloads the unfiltered list if a search
				// was active.
				query.setText("");
			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				key = query.getText().toString();
				getMyQuestions(VIEW_STATE);
			}
		});
		llnoresult = (LinearLayout) getView().findViewById(R.id.noresult);
		refreshview = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		refreshview.setOnRefreshListener(new MyListener());
		listview = (PullableListView) getView().findViewById(R.id.list);
		// newmessages may still be null here; counts reach the adapter later through
		// notifyDataSetChangedMSG.
		mAdapter = new MyQuestionListAdapter(getActivity(), listdatas,
				newmessages, state, selectedIds);

		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In delete mode a tap toggles the row's id; Long.valueOf makes remove(Object)
				// delete by value instead of the remove(int) overload removing by position.
				if (state == DELETE_STATE) {
					CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
					if (selectedIds.contains(listdatas.get(position).getId())) {
						selectedIds.remove(Long.valueOf(listdatas.get(position).getId()));
						cb.setChecked(false);
					} else {
						selectedIds.add(listdatas.get(position).getId());
						cb.setChecked(true);
					}
				} else {
					Intent intent = new Intent(getActivity(),
							QuestionDetailActivity.class);
					intent.putExtra("q_id", listdatas.get(position).getId());
					getActivity().startActivity(intent);
				}
			}
		});
		// Returning false lets the list still scroll and handle the touch after the keyboard is
		// hidden.
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private InputMethodManager inputMethodManager;

	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// Skips the call when the window's mode is already STATE_HIDDEN; the focused view is
		// needed because its window token identifies the keyboard owner.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 获取各问题的未读回答数量
	 */
	public void getNewAnswers() {
		// Counts messages per question id, e.g. three messages for question 5 and one for 8 give
		// {5=3, 8=1}, then hands the new map to the adapter.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<AnswerMessage> newanswers = answersDao.getMessagesList();
				if(newanswers != null){
					newmessages = new HashMap<Long, Long>();
					for (AnswerMessage amsg : newanswers) {
						// The id is cast to long so the boxed key is a Long, matching the map's
						// key type.
						Long count = newmessages.get((long) amsg.getQuestionid());
						if (count == null) {
							newmessages
									.put((long) amsg.getQuestionid(), (long) 1);
						} else {
							newmessages.put((long) amsg.getQuestionid(),
									count + 1);
						}
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChangedMSG(newmessages);
					}
				}
			}
		});
	}
	@Override
	public void onResume() {
		getNewAnswers();
		if (refreshview != null) {
			refreshview.autoRefresh();
		}
		// Resets the search box; through afterTextChanged this only sends a request if a search
		// was active.
		query.setText("");
		super.onResume();
	}

	public void initData() {
		// Loads only while the list is empty or on first entry, once the views exist and the
		// network is up.
		if ((isFirstIn || listdatas == null || listdatas.size() < 1)
				&& refreshview != null && NetUtil.checkNet(getActivity())) {
			refreshview.setVisibility(View.VISIBLE);
			llnoresult.setVisibility(View.GONE);
			refreshview.autoRefresh();
		}
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			getMyQuestions(VIEW_STATE);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Pull-up continues from now, the offset the server returned with the last page.
			getMyQuestions(now);
		}
	}
	int now = 0;
	int pageSize = 20;

	public void getMyQuestions(int index) {
		// Only key is URL-encoded, so spaces and non-ASCII search text survive; the other values
		// are numbers or user fields appended as they are.
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.GET_MY_QUESTIONS
				+ "?offset=" + index + "&showNum=" + pageSize + "&user_id="+user.getId()+"&user_type="+user.getUsertype()+"&key="+Uri.encode(key);
		new AsynHttp(new HttpTask(path, null) {
			// fm is set in onSuccess and read in onFinished; while it is null, onFinished takes
			// the failure branch.
			QuestionPage fm = null;
			QuestionList fList = null;

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, QuestionPage.class);
				}
			}

			@Override
			public void onError() {
				// 1 = failed
				if (index == VIEW_STATE) {
					refreshview.refreshFinish(1);
				} else {
					refreshview.loadmoreFinish(1);
				}
			}

			@Override
			public void onFinished() {
				// The server signals success with an error field of "0".
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						// 0 = succeeded
						if (index == VIEW_STATE) {
							// A refresh clears the old rows before appending and notifies at once,
							// so the adapter never shows stale positions.
							listdatas.clear();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							refreshview.refreshFinish(0);
						} else {
							refreshview
									.loadmoreFinish(0);
						}
						if (fList.getDatas().size() > 0) {
							// Position is the old size, so after appending setSelection scrolls to
							// the first new row; after a refresh it is 0, the top.
							int position = listdatas.size();
							listdatas.addAll(fList.getDatas());
							// Next offset as the server reports it; a non-numeric value makes
							// parseInt throw NumberFormatException.
							now = Integer.parseInt(fList.getOffset());
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new MyQuestionListAdapter(
										getActivity(), listdatas,
										newmessages, state, selectedIds);
								listview.setAdapter(mAdapter);
							}
							listview.setSelection(position);
						}
						// A short page marks the end: with pageSize 20, a page of 13 (or 0) rows
						// turns pull-up off.
						if (fList.getDatas().size() < pageSize) {
							listview.setCanPullUp(false);
						} else {
							listview.setCanPullUp(true);
						}
					} else {
						if (index == VIEW_STATE) {
							refreshview.refreshFinish(1);
						} else {
							refreshview
									.loadmoreFinish(1);
						}
					}
				} else {
					if (index == VIEW_STATE) {
						refreshview.refreshFinish(1);
					} else {
						refreshview.loadmoreFinish(1);
					}
				}
			}
		});
	}

	/**
	 * 更新状态
	 * @param state
	 */
	public void updateState(int state){
		// Needs onActivityCreated to have run, since the adapter and views are built there. Delete
		// mode disables both pulls so the rows stay fixed while being ticked; view mode restores
		// them and resets the toggle label.
		this.state = state;
		selectedIds.clear();
		mAdapter.setState(state);
		mAdapter.notifyDataSetChanged();
		if (state == DELETE_STATE) {
			message_title.setVisibility(View.VISIBLE);
			searchbar.setVisibility(View.GONE);
			listview.setCanPullDown(false);
			listview.setCanPullUp(false);
		} else {
			message_title.setVisibility(View.GONE);
			searchbar.setVisibility(View.VISIBLE);
			btnall.setText("全选");
			listview.setCanPullDown(true);
			listview.setCanPullUp(true);
		}
	}
	
	/**
	 * 全选
	 */
	public void chooseAll() {
		// The selection is rebuilt from scratch, so ids never repeat; an empty list leaves
		// selectedIds unchanged.
		if(listdatas != null && listdatas.size()>0){
			selectedIds.clear();
			for(int i=0;i<listdatas.size();i++){
				selectedIds.add(listdatas.get(i).getId());
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 全不选
	 */
	public void chooseNone() {
		selectedIds.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	public void deleteData() {
		String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.DELETE_QUESTIONS+
				"?user_id="+user.getId()+"&user_type="+user.getUsertype();
		// Joins the ids with commas, e.g. [3, 7, 12] gives "3,7,12" once the trailing comma is
		// trimmed; no selection sends an empty question_id.
		StringBuffer sb = new StringBuffer();
		if(selectedIds != null && selectedIds.size()>0){
			for(Long id: selectedIds){
				sb.append(id+",");
			}
		}
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);
		}
		path += "&question_id="+sb.toString();
		
		new AsynHttp(new HttpTask(path,null) {
			MyResponse myresponse;
			@Override
			public void onStart() {
				WaitProgressDialog.show(getActivity(), true, true);
				super.onStart();
			}
			
			@Override
			public void onSuccess(String response) {
				myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				super.onSuccess(response);
			}
			
			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(getActivity(), "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				super.onError();
			}
			
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// A successflag of 1 means the server deleted them, so the same rows are dropped
				// locally.
				if(myresponse != null && myresponse.getSuccessflag() == 1){
					if(selectedIds != null && selectedIds.size()>0){
						for(Long id: selectedIds){
							for(AskQuestion question: listdatas){
								if(id.longValue() == question.getId()){
									listdatas.remove(question);
									// Leaving the loop right after remove keeps the for-each
									// iterator from advancing over the changed list.
									break;
								}
							}
						}
					}
					// The host's onFinish calls updateState(0), which returns to view mode and
					// redraws the adapter.
					deleteFinishListener.onFinish();
				}else if(myresponse != null){
					// On a reported failure the server's own message is shown.
					Toast.makeText(getActivity(), myresponse.getResponseBody(), Toast.LENGTH_SHORT).show();
				}
				super.onFinished();
			}
		});
	}
	
	/**
	 * Must be set before a delete can succeed, because deleteData calls the listener without a
	 * null check.
	 */
	public void setOnDeleteFinishListener(OnDeleteFinishListener listener){
		deleteFinishListener = listener;
	}
}
