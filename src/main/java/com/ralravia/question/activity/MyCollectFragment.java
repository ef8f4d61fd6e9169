/*
 * Shows the user's favorited questions in a pull-to-refresh list with a search box, paging and a
 * delete mode. getMyCollects fetches one page: offset 0 replaces listdatas, any other offset
 * appends to it, and the offset the server returns is kept in `now` for the next load-more.
 * updateState switches between viewing, where a tap opens the question detail, and deleting, where
 * a tap toggles the row's id in selectedIds. deleteData sends the selected ids, drops the matching
 * rows locally and notifies the registered OnDeleteFinishListener.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectFragment extends Fragment{

	private static String TAG="MyCollectFragment";
	
	/**
	 * Never cleared in this class, so initData always passes its first condition and
	 * auto-refreshes whenever the view and network are available.
	 */
	private boolean isFirstIn=true;
	
	public PullToRefreshLayout refreshview;
	public PullableListView listview ;
	private LinearLayout llnoresult;
	private NewAnswerMessageDao answersDao;
	User user;
	private EditText query;
	private ImageButton search_clear;
	/**
	 * The adapter receives this exact instance, so the code changes it in place with clear, addAll
	 * and remove rather than replacing it.
	 */
	private ArrayList<AskQuestion> listdatas;
	/**
	 * Ids of the rows checked in delete mode. It is shared with the adapter in the same way as
	 * listdatas.
	 */
	private ArrayList<Long> selectedIds;
	private Button search_btn;
	private InputMethodManager inputMethodManager;
	private RelativeLayout searchbar;
	private LinearLayout message_title;
	private Button btnall;
	private TextView btndelete;
	
	private static final int VIEW_STATE = 0;
	private static final int DELETE_STATE = 1;
	/**
	 * Holds VIEW_STATE or DELETE_STATE and starts at 0, which is VIEW_STATE.
	 */
	int state ;
	OnDeleteFinishListener deleteFinishListener ;
	
	/**
	 * Maps a question id to its number of unread answers. It stays null until getNewAnswers finds
	 * at least one stored message.
	 */
	HashMap<Long, Long> newmessages;
	private MyQuestionListAdapter mAdapter;
	
	/**
	 * The last search term sent. afterTextChanged compares against it so that unchanged text
	 * triggers no request.
	 */
	String key="";
	
	/**
	 * Offset for the next load-more, taken from the server's reply rather than counted locally.
	 */
	int now = 0 ;
	/**
	 * A reply with fewer rows than this turns pull-up loading off.
	 */
	int pageSize=20;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.question_fragment_mylist, container, false);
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
		btnall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's own label decides the action, so the literal text here must match
				// the labels set below and in updateState.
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
		btndelete.setOnClickListener(new OnClickListener() {
			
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().isEmpty()){
					search_clear.setVisibility(View.GONE);
				}else{
					search_clear.setVisibility(View.VISIBLE);
				}
				
				// Any real change in the text reloads from offset 0. For example, onResume's
				// setText("") sends no request when key is already empty.
				if(!key.equals(s.toString())){
					key=s.toString();
					getMyCollects(0);
				}
			}
		});
		
		search_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				query.setText("");
			}
		});
		
		search_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				// Unlike the watcher, the button reloads even when the term has not changed.
				key = query.getText().toString();
				getMyCollects(0);
			}
		});
		
		llnoresult = (LinearLayout) getView().findViewById(R.id.noresult);
		refreshview = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		refreshview.setOnRefreshListener(new MyListener());
		listview = (PullableListView) getView().findViewById(R.id.list);
		
		// At this point state is VIEW_STATE and newmessages is normally still null, because
		// getNewAnswers runs from onResume, which comes later.
		mAdapter = new MyQuestionListAdapter(getActivity(),listdatas,newmessages,state,selectedIds);
		listview.setAdapter(mAdapter);
		
		listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            	if(state == DELETE_STATE){
            		CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            		if(selectedIds.contains(listdatas.get(position).getId())){
            			selectedIds.remove(listdatas.get(position).getId());
            			cb.setChecked(false);
            		}else{
            			selectedIds.add(listdatas.get(position).getId());
            			cb.setChecked(true);
            		}
            	}else{
	            	//打开问题详情
					Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
					intent.putExtra("q_id", listdatas.get(position).getId());
					getActivity().startActivity(intent);
	            }
            }

        });
		
		listview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false leaves scrolling and item clicks to the list itself.
				return false;
			}
		});
		
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * 隐藏软键盘
	 * */
	void hideSoftKeyboard() {
		if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// The window token comes from the focused view, so nothing is hidden when no view has
			// focus.
			if(getActivity().getCurrentFocus()!=null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void getNewAnswers(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Counts stored messages per question. For example, three messages for question 7
				// and one for question 9 give {7=3, 9=1}. When nothing is stored, newmessages
				// keeps its previous value and the adapter is not told.
				List<AnswerMessage> newanswers = answersDao.getMessagesList();
				if(newanswers!=null && newanswers.size()>0){
					newmessages = new HashMap<Long, Long>();
					for (AnswerMessage amsg : newanswers) {
						Long count = newmessages.get(Long.valueOf(amsg.getQuestionid()));
						if(count==null){
							newmessages.put(Long.valueOf(amsg.getQuestionid()), 1L);
						}else{
							newmessages.put(Long.valueOf(amsg.getQuestionid()), count+1);
						}
					}
					
					if(mAdapter !=null){
						mAdapter.notifyDataSetChangedMSG(newmessages);
					}
				}
			}
		});
	}
	@Override
	public void onResume() {
		getNewAnswers();
		// Clearing the query here goes through the text watcher, which reloads from offset 0 only
		// if a search term was active.
		query.setText("");
		if(refreshview !=null){
			refreshview.autoRefresh();
		}
		super.onResume();
	}
	
	public void getMyCollects(final int index){
		// Only key is URI-encoded; the offset, ids and user type are appended as they are.
		String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.GET_MY_COLLECT+
				"?offset="+index+"&showNum="+pageSize+"&user_id="+user.getId()+
				"&key="+Uri.encode(key)+"&user_type="+user.getUsertype();
		
		new AsynHttp(new HttpTask(path,null) {
			// Set in onSuccess and read in onFinished. It stays null for an empty body, and
			// onFinished treats that as a failure.
			QuestionPage fm = null;
			QuestionList fList = null;
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					fm = FastjsonUtil.json2object(response, QuestionPage.class);
				}
			}
			
			@Override
			public void onError() {
				if(index==0){
					// In this fragment, 1 is passed to refreshFinish and loadmoreFinish on failure
					// and 0 on success.
					refreshview.refreshFinish(1);
				}else{
					refreshview.loadmoreFinish(1);
				}
			}
			
			@Override
			public void onFinished() {
				// Only the error string "0" counts as a successful reply.
				if(fm!=null && "0".equals(fm.getError())){
					fList = fm.getFriendPager();
					if(fList!=null&&fList.getDatas()!=null){
						if(index==0){
							// A refresh empties the list before the new page is added, so
							// reloading never duplicates rows.
							listdatas.clear();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							refreshview.refreshFinish(0);
						}else{
							refreshview.loadmoreFinish(0);
						}
						if(fList.getDatas().size() > 0){
							// The old size is the index of the first new row. After a load-more
							// the list scrolls there; after a refresh it is 0.
							int position = listdatas.size();
							listdatas.addAll(fList.getDatas());
							// Integer.parseInt throws NumberFormatException if the server's offset
							// is not a plain integer.
							now = Integer.parseInt(fList.getOffset());
							if(mAdapter!=null){
								mAdapter.notifyDataSetChanged();
							}else{
								mAdapter = new MyQuestionListAdapter(getActivity(), listdatas,newmessages,state,selectedIds);
								listview.setAdapter(mAdapter);
							}
							listview.setSelection(position);
						}
						
						// For example, a page of 12 rows turns pull-up off. A full page of 20
						// keeps it on, even if the next page turns out empty.
						if(fList.getDatas().size() < pageSize){
							listview.setCanPullUp(false);
						}else{
							listview.setCanPullUp(true);
						}
					}else{ //datas为空
						if(index == 0){
							refreshview.refreshFinish(1);
						}else{
							refreshview.loadmoreFinish(1);
						}
					}
				}else{
					//error!=0
					if(index == 0){
						refreshview.refreshFinish(1);
					}else{
						refreshview.loadmoreFinish(1);
					}
				}
			}
		});
	}
	
	public void initData(){
		// Auto-refreshes only when the view exists, the network is up, and this is the first entry
		// or the list is empty.
		if((isFirstIn||(listdatas==null||listdatas.size()<1))&&refreshview!=null&&NetUtil.checkNet(getActivity())){
			refreshview.setVisibility(View.VISIBLE);
			llnoresult.setVisibility(View.GONE);
			refreshview.autoRefresh();
		}
	}
	
	/**
	 * Needs mAdapter, so it must not run before onActivityCreated. Every switch clears the
	 * selection. Delete mode hides the search bar and blocks both pull gestures so the rows stay
	 * fixed while the user picks them.
	 */
	public void updateState(int state){
		this.state = state;
		selectedIds.clear();
		mAdapter.setState(state);
		mAdapter.notifyDataSetChanged();
		if(state == DELETE_STATE){
			message_title.setVisibility(View.VISIBLE);
			searchbar.setVisibility(View.GONE);
			listview.setCanPullDown(false);
			listview.setCanPullUp(false);
		}else{
			message_title.setVisibility(View.GONE);
			searchbar.setVisibility(View.VISIBLE);
			btnall.setText("全选");
			listview.setCanPullDown(true);
			listview.setCanPullUp(true);
		}
	}
	
	/**
	 * Selects only the rows loaded so far, not favorites on pages not yet fetched.
	 */
	public void chooseAll(){
		if(listdatas!=null && listdatas.size()>0){
			selectedIds.clear();
			for (int i = 0; i < listdatas.size(); i++) {
				selectedIds.add(listdatas.get(i).getId());
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public void chooseNone(){
		selectedIds.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	public void deleteData(){
		String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.REMOVE_COLLECT+
				"?user_id="+user.getId()+"&user_type="+user.getUsertype();
		// Joins the ids with commas and then drops the trailing comma. For example, selecting 4
		// and 9 gives "&id=4,9", and selecting nothing gives an empty id value.
		StringBuffer sb = new StringBuffer();
		if(selectedIds!=null && selectedIds.size()>0){
			for (Long sid : selectedIds) {
				sb.append(sid+",");
			}
		}
		if(sb.length() > 0){
			sb.deleteCharAt(sb.length() - 1);
		}
		path = path+"&id="+sb.toString();
		
		new AsynHttp(new HttpTask(path,null) {
			MyResponse myresponse;
			@Override
			public void onSuccess(String response) {
				myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				super.onSuccess(response);
			}
			@Override
			public void onStart() {
				WaitProgressDialog.show(getActivity(), true, true);
				super.onStart();
			}
			
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// A successflag of 1 means the server removed the favorites, so the same rows are
				// taken out of the shared list.
				if(myresponse != null && myresponse.getSuccessflag() == 1){
					if(selectedIds != null && selectedIds.size()>0){
						for (Long id : selectedIds) {
							for (AskQuestion aq : listdatas) {
								if(id == aq.getId()){
									listdatas.remove(aq);
									// Leaving the for-each right after remove is required, because
									// continuing to iterate a list just changed this way can throw
									// ConcurrentModificationException.
									break;
								}
							}
						}
					}
					// The listener must be set through setOnDeleteFinishListener before a delete
					// succeeds; if it is still null, this call throws NullPointerException.
					deleteFinishListener.onFinish();
				}else if(myresponse != null){
					// On a reply that did not succeed, the server's response body is shown as the
					// message.
					Toast.makeText(getActivity(), myresponse.getResponseBody(), Toast.LENGTH_SHORT).show();
				}
				super.onFinished();
			}
			
			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(getActivity(), "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				super.onError();
			}
			});
	}
	
	public void setOnDeleteFinishListener(OnDeleteFinishListener deleteFinishListener){
		this.deleteFinishListener = deleteFinishListener;
	}
	
	//上拉加载  下拉刷新
	public class MyListener implements OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			getMyCollects(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			getMyCollects(now);
		}

	}
}
