/*
 * Shows one group conversation in a list. When the user scrolls to the top, it pages older group
 * messages in from the local database and counts only those sent by one member, easeUserId.
 * onActivityCreated reads the arguments, fetches that member's profile over HTTP if none was
 * passed in, finds the two views, opens the conversation and then binds the adapter. That order
 * matters because the adapter needs listView and messages to exist. isloading and haveMoreData are
 * shared between the first load and the scroll listener so loads neither overlap nor run when
 * nothing is left.
 */
package com.ralravia.chat.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.adapter.MessageListAdapter;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
	   * 聊天界面
	   */
	public class ContactMessageFragment extends Fragment{
		  private ListView listView;
		    private MessageListAdapter adapter;
		    private List<EMMessage> messages;
		    private EMConversation conversation;
			/**
			 * Set while a scroll-triggered load runs, so another idle scroll event does not start
			 * a second one.
			 */
			private boolean isloading;
			private final int pagesize = 20;
			/**
			 * Turns false once a database page returns fewer than pagesize messages, which ends
			 * both load loops.
			 */
			private boolean haveMoreData = true;
			private ProgressBar loadmorePB;
			public String playMsgId;
			/**
			 * Filled by the constructor or from the arguments Bundle; only the Bundle values
			 * survive when the system recreates the fragment through the empty constructor.
			 */
			String groupid;
			User user;
			String easeUserId;
			int usertype;
			EMGroup group;

		  /**
		   * No-argument constructor the system uses when recreating the fragment; state then comes
		   * from getArguments().
		   */
		  public ContactMessageFragment(){}

		  @SuppressLint("ValidFragment")
		  public ContactMessageFragment(String groupid,User user,String easeUserId,int usertype){
				 this.groupid = groupid;
				 this.user = user;
				 this.easeUserId = easeUserId;
				 this.usertype = usertype;
				 // Everything except user goes into the arguments, so a recreated fragment must
				 // fetch user again in onActivityCreated.
				 Bundle args = new Bundle();
				 args.putString("groupid", groupid);
				 args.putString("easeUserId", easeUserId);
				 args.putInt("usertype", usertype);
				 setArguments(args);
		  }
		  
		  @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		
				View view = inflater.inflate(R.layout.chat_activity_messages, container, false);
			return view;
		}

			@Override
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);
				// A saved state carrying the isConflict flag skips all setup, leaving the list
				// unbound.
				if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
		            return;
				groupid = getArguments().getString("groupid");
				easeUserId = getArguments().getString("easeUserId");
				usertype = getArguments().getInt("usertype");
				if(user==null){
					// The object must exist first because getUser returns this same field at once
					// and its HTTP callback fills it later through JSONUtil.parseUser.
					user = new User();
					user = getUser();
					}
				initView();
				onConversationInit();
				onListViewCreation();
			}
			
			public void initView(){
				loadmorePB = (ProgressBar)getView().findViewById(R.id.pb_load_more);
				listView = (ListView)getView().findViewById(R.id.list);
			}
		    protected  void onConversationInit(){
		        conversation = EMChatManager.getInstance().getConversationByType(groupid, EMConversation.EMConversationType.GroupChat);
		        // Every message is marked read as soon as the conversation is opened.
		        conversation.markAllMessagesAsRead();
		        messages = conversation.getAllMessages();
		        Log.v("ContactMessageFragment  messages.size()",messages.size()+"");
		        ArrayList<EMMessage> results = new ArrayList<EMMessage>();
		        if(messages!=null){
			        if(messages.size()>0){
			        	// With fewer than pagesize messages in memory the database is treated as
			        	// exhausted; for example, 12 cached messages set haveMoreData to false and
			        	// skip the filtering.
			        	if(messages.size() < pagesize){
				        	haveMoreData=false;
				        }else{
				        	haveMoreData=true;
				        	for(int i=0;i < messages.size();i++){
				        		EMMessage value = messages.get(i);
					        	String from = value.getFrom();
					        	if(from.equals(easeUserId)){
					        		results.add(value);
					        	}
				        	}
				        }
			        }else{
			        	haveMoreData=false;
			        }
		        }
		        Log.v("ContactMessageFragment  results.size()",results.size()+"");
		        // Keeps pulling pages of 20 older messages, anchored at the first entry of
		        // getAllMessages(), until 20 from easeUserId are collected or a short page
		        // appears; for example, pages of 20, 20 and 7 stop after the third.
		        while(results.size() < pagesize && haveMoreData){
		        	EMMessage firstMsg=conversation.getAllMessages().get(0);
		        	List<EMMessage> messages=conversation.loadMoreGroupMsgFromDB(firstMsg.getMsgId(), pagesize);
		        	Log.v("ContactMessageFragment  messages.size()",messages.size()+"");
		        	if(messages.size()>0){
			        	if(messages.size() < pagesize){
				        	haveMoreData=false;
				        }else{
				        	haveMoreData=true;
				        }
		        	}else{
		        		haveMoreData=false;
		        	}
		        	for(int i=0;i < messages.size();i++){
		        		EMMessage value = messages.get(i);
			        	String from = value.getFrom();
			        	if(from.equals(easeUserId)){
			        		results.add(value);
			        	}
		        	}
		        }
		    }
			  
		    protected void onListViewCreation(){
		        // The adapter is built over messages from onConversationInit, and
		        // refreshSelectLast is called once the adapter is attached.
		        adapter = new MessageListAdapter(getActivity(),listView,groupid,user,messages);
		        listView.setAdapter(adapter);
		        listView.setOnScrollListener(new ListScrollListener());
		        adapter.refreshSelectLast();
		        
		    }
		    
		    private class ListScrollListener implements AbsListView.OnScrollListener{

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		    	switch (scrollState) {
			    	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:{
			    		Log.v("ContactMessageFragment","OnScrollListener.SCROLL_STATE_IDLE");
			    		Log.v("ContactMessageFragment  view.getFirstVisiblePosition()",view.getFirstVisiblePosition()+"");
			    		Log.v("ContactMessageFragment  isloading",isloading+"");
			    		Log.v("ContactMessageFragment  haveMoreData",haveMoreData+"");
			            // Loads only when the list rests at its first row, no load is running,
			            // more data may exist and the conversation is not empty, since get(0)
			            // below needs at least one message.
			            if (view.getFirstVisiblePosition()==0 && !isloading && haveMoreData && conversation.getAllMessages().size()!=0) {
			            	isloading=true;
			            	loadmorePB.setVisibility(View.VISIBLE);
			            	Log.v("ContactMessageFragment","isloading");
			            	ArrayList<EMMessage> results = new ArrayList<EMMessage>();
			            	try {
			            		do {
			            			// 每次从当前最早的一条消息继续向前加载
			            			EMMessage firstMsg=conversation.getAllMessages().get(0);
			            			List<EMMessage> moremsgs =conversation.loadMoreGroupMsgFromDB(firstMsg.getMsgId(), pagesize);
			            			if(moremsgs.size()>0){
					            		// On this path haveMoreData only ever turns false; a full
					            		// page leaves it as it was.
					            		if(moremsgs.size() < pagesize){
					            			haveMoreData=false;
					            		}
					            	}else{
					            		haveMoreData=false;
					            	}
			            			for(int i=0;i < moremsgs.size();i++){
						        		EMMessage value = moremsgs.get(i);
							        	String from = value.getFrom();
							        	if(from.equals(easeUserId)){
							        		results.add(value);
							        	}
						        	}
			            		}
			            		while(results.size() < pagesize && haveMoreData);

			            	} catch (Exception e1) {
			            		// Any failure while loading hides the spinner and returns before
			            		// isloading is reset, so later scrolls start no new load.
			            		loadmorePB.setVisibility(View.GONE);
			            		return;
			            	}
			                try {
			                	Thread.sleep(1000);
			                } catch (InterruptedException e) {
			                }
			            	// refreshSeekTo receives the number of matching messages collected,
			            	// for example 20 after a full page, and is skipped when none matched.
			            	if(results.size() > 0){
			            		adapter.refreshSeekTo(results.size());
			            	}
			                loadmorePB.setVisibility(View.GONE);
			                isloading=false;
			              }
			        }
		      }
		    }
		 
		    @Override
		    public  void onScroll(AbsListView view, int firstVisibleItem,
		        int visibleItemCount, int totalItemCount) {
		    }
	 
		    }
		    
		    public User getUser(){
			    	// The query carries the member's chat id and user type, which
			    	// onActivityCreated reads from the arguments before calling this.
			    	String path = ChatHttpUrl.HOSTURL+ChatHttpUrl.USERINFO+"?ease_id="+easeUserId+"&user_type="+usertype;
			        new AsynHttp(new HttpTask(path, null){  
			        	
			            @Override
			            public void onSuccess(String result)  
			            {
			            	JSONObject jsonobj;
							try {
								jsonobj = new JSONObject(result);
								// Only a result field equal to "success" fills the user; any other
								// value shows a toast, and a parse error is only printed.
								if(jsonobj!=null && "success".equals(jsonobj.getString("result"))){
									JSONUtil.parseUser(jsonobj, user);
								}else{
									Toast.makeText(getActivity(), "获取用户详情失败！", Toast.LENGTH_SHORT).show();
								}
				            } catch (Exception e) {
								e.printStackTrace();
							}
			            }  
			            
			            @Override
			            public void onFinished() 
			            {  
			            }  
			        });
					// Returns before the request finishes, so the caller gets the user object
					// still unfilled, and its fields appear once onSuccess runs.
					return user; 
			    }
	  }
