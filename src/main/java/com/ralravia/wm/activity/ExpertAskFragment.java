/*
 * Shows a grid of fixed question categories above a pull-to-refresh list of the newest expert
 * questions. onActivityCreated reads the current user, builds the category list and then wires the
 * widgets in initWidget, which sends the first request for page 1. getList2 builds a GET query
 * string, parses the JSON page and either replaces the shared datas list (page 1) or appends to
 * it. On each non-empty page min_id is advanced, so MyListener.onLoadMore asks for the following
 * page. Tapping a category or the search icon opens ExpertAskListActivity, which runs its own
 * filtered query.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.question.adapter.ExpertAskListAdapter;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionList;
import com.ralravia.question.domain.QuestionPage;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.adapter.NoScrollCategoryGridAdapter;
import com.ralravia.videotopic.domain.JZXXCategory;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableScrollView;
import com.ralravia.wm.R;

import java.util.ArrayList;

public class ExpertAskFragment extends BackHandledFragment{
	
	private static final String TAG = "ExpertAskFragment";
	
	private NewAnswerMessageDao answersDao;
	
	public RelativeLayout errorItem;
	public TextView errorText;
	PullToRefreshLayout refreshview;
	PullableScrollView scrollview;

	NoScrollGridView gridView;
	private NoScrollListView lv_res;
	private LinearLayout resContainer;
	
	private ImageView search;

	/**
	 * Rows requested per page; a reply shorter than this is taken as the last page and turns off
	 * pull-up loading.
	 */
	private int pageSize = 20;
	
	/**
	 * Query filters. Each one is left out of the URL while it holds its default: empty key,
	 * type_id 0 or is_finish below 0. With order at 1, only "&order=1" is added.
	 */
	private String key = "";
	private long type_id = 0;
	private String answer_username = "";
	private int answer_userid = 0;
	private int is_finish = -1;
	private int order = 1;
	
	
	/**
	 * Parallel arrays read by the same index in initCategorys, so all three must keep the same
	 * length (ten here). Id 0 is the entry that ExpertAskListActivity sends without a type_id
	 * filter.
	 */
	public static int[] categorys_id = {0,1,2,3,4,5,6,7,8,9};
	public static String[] categorys_name = {"全部问题","升学专题","习惯养成","心理健康","亲子沟通","智能开发","兴趣特长","成功励志","情商培养","社会交往"};
	public static int[] categorys_img = {R.drawable.zjkc_21,R.drawable.zjkc_22,R.drawable.zjkc_23,R.drawable.zjkc_24,
			R.drawable.zjkc_25,R.drawable.zjkc_26,R.drawable.zjkc_27,R.drawable.zjkc_28,R.drawable.zjkc_22,R.drawable.zjkc_21};
	
	private ArrayList<JZXXCategory> categorys;
	
	/**
	 * Rebuilds the category list from scratch on each call. It must run before initWidget, because
	 * the grid adapter is built from this list.
	 */
	public void initCategorys(){
		categorys = new ArrayList<JZXXCategory>();
		for(int i = 0;i<categorys_id.length;i++){
			JZXXCategory c = new JZXXCategory(categorys_id[i], categorys_name[i], categorys_img[i]);
			categorys.add(c);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.question_fragment_expert_questions, container, false); 
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The user is read before initWidget because initWidget fires getList2 at once, and
		// getList2 adds user_id and user_type only when the user is non-null.
		user = ChatApplication.getInstance().getUser_2();
		initCategorys();
        initWidget();
        answersDao = new NewAnswerMessageDao(getActivity());
       
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        
    }
	
	private void initWidget() {
		search = (ImageView)getView().findViewById(R.id.search);
		// Opens the list screen on the first category (id 0, no type filter) with search set, so
		// that screen leaves the soft keyboard available.
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
            	intent.setClass(getActivity(), ExpertAskListActivity.class);
            	intent.putExtra("category_id", 0);
            	intent.putExtra("category_name", categorys_name[0]);
            	intent.putExtra("search", true);
            	getActivity().startActivity(intent);
			}
		});
		
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		refreshview = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		scrollview = (PullableScrollView) getView().findViewById(R.id.pullableScrollView);
		refreshview.setOnRefreshListener(new MyListener());
		
		gridView = (NoScrollGridView) getView().findViewById(R.id.gridView);
		NoScrollCategoryGridAdapter adapter = new NoScrollCategoryGridAdapter(getActivity(), categorys);
		gridView.setAdapter(adapter);
		// Passes the tapped category's id and name. Grid positions match list positions because
		// the adapter is built from the same categorys list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
            	intent.setClass(getActivity(), ExpertAskListActivity.class);
            	intent.putExtra("category_id", categorys.get(position).getId());
            	intent.putExtra("category_name", categorys.get(position).getName());
            	getActivity().startActivity(intent);
			}
		});
		
		resContainer = (LinearLayout) getView().findViewById(R.id.resContainer);
		lv_res = (NoScrollListView) getView().findViewById(R.id.list);
		lv_res.setClickable(true);
		lv_res.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
        });
		
		// First load always asks for page 1, which clears datas before the rows are appended.
		getList2(1);
	}
	
	@Override
    public void onResume() {
		super.onResume();
    }
	
	private User user;
	private ArrayList<AskQuestion> datas = new ArrayList<AskQuestion>();
	private ExpertAskListAdapter adapter;
	// next page to request when loading more
	private long min_id = 1;

	/**
	 * The parameter i is the page number sent as offset, and i == 1 is what marks a refresh.
	 * Example with no user: "?offset=1&showNum=20&order=1", while a load-more after one full page
	 * sends offset=2.
	 */
	private void getList2(final long i){
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.GET_QUESTIONS_LIST + "?offset="+i;
		path += "&showNum="+pageSize;
		if(user!=null){
			path +="&user_id="+user.getId()+"&user_type="+user.getUsertype();
		}
		if (key != null && !key.isEmpty()) {
			// The key is URL-encoded because it is pasted straight into the query string.
			path += "&key="+Uri.encode(key);
		}
		if(type_id>0){
			path += "&type_id="+type_id;
		}
		if(is_finish>=0){
			path += "&is_finish="+is_finish;
		}
		if(order>0){
			path += "&order="+order;
		}
		new AsynHttp(new HttpTask(path, null) {
			QuestionPage fm = null;
			QuestionList fList = null;
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					fm = FastjsonUtil.json2object(response, QuestionPage.class);
				}				
			}
			
			@Override
	        public void onError() {
	            // A failed request is reported to whichever gesture started it: page 1 ends a
	            // refresh, any other page ends a load-more, both with result 1.
	            if(i == 1){
	            	refreshview.refreshFinish(1);
	            }else{
	            	refreshview.loadmoreFinish(1);
	            }
			}
			
			@Override
			public void onFinished() {
				// fm stays null unless onSuccess parsed a non-empty body, so an empty reply takes
				// the failure branch below. Only an error field equal to "0" counts as success.
				if(fm!=null && "0".equals(fm.getError())){
					fList = fm.getFriendPager();
					if(fList!=null && fList.getDatas()!=null){
						
						if(i==1){
							// The adapter is notified right after the clear, so the old rows
							// disappear even when the new page turns out to be empty.
							datas.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							refreshview.refreshFinish(0);
						}else{
							refreshview.loadmoreFinish(0);
						}
						
						
						if(fList.getDatas().size()>0){
							
							//刷新listview
							int position = datas.size();
							datas.addAll(fList.getDatas());
							// min_id advances only when rows arrived, so an empty page leaves the
							// next load-more asking for the same page again.
							min_id++;
							if(adapter != null){
								adapter.notifyDataSetChanged();
							}else{
								// The adapter is created once over the shared datas list, and
								// later pages only notify it.
								adapter = new ExpertAskListAdapter(getActivity(), datas);
								lv_res.setAdapter(adapter);
							}
							lv_res.setSelection(position);
						}

						// For example, 13 rows with pageSize 20 disables pull-up, while exactly 20
						// keeps it on even if the server has no more rows.
						if(fList.getDatas().size() < pageSize){
							scrollview.setCanPullUp(false);
						}else{
							scrollview.setCanPullUp(true);
						}
						
					}else{
						if(i==1){
							refreshview.refreshFinish(1);
						}else{
				            refreshview.loadmoreFinish(1);
						}
					}
				}else{
					if(i==1){
		            	refreshview.refreshFinish(1);
		            }else{
		            	refreshview.loadmoreFinish(1);
		            }
				}
				
			}
		});
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}
	
	/**
	 * Maps the layout's gestures onto getList2: a pull-down always asks for page 1, and a pull-up
	 * asks for the page held in min_id.
	 */
	public class  MyListener implements PullToRefreshLayout.OnRefreshListener{
	     @Override
	     public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	    	 	getList2(1);
             	// min_id is reset only after the request has been sent; when that page-1 reply
             	// brings rows, it moves on to 2.
             	min_id = 1;
	     }
	     
	     @Override
	     public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	    	 	getList2(min_id);
	     }
	}

}
