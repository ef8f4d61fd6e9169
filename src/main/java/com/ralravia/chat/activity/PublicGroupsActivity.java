/*
 * Shows the server's public chat groups in a paged pull-to-refresh list and opens a group's detail
 * screen when a row is tapped. onCreate requests the first page. The refresh and load-more
 * callbacks go through getData into getMicroList, which builds a request from an offset and a page
 * size. When a response succeeds, onFinished merges it into groupsList, which the adapter wraps.
 * It also updates the offset now and the flag hasMoreData, which the next load-more reads. The
 * adapter is created only after the first successful response.
 */
package com.ralravia.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.ChatGroup;
import com.ralravia.chat.domain.ChatGroupList;
import com.ralravia.chat.domain.ChatGroupPage;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.CustomListView;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

public class PublicGroupsActivity extends BaseActivity {
	private CustomListView listview;
	private GroupsAdapter adapter;
	private List<ChatGroup> groupsList;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_public_groups);
		
		listview = (CustomListView) findViewById(R.id.list);
		groupsList = new ArrayList<ChatGroup>();
		getMicroList(0);
		
		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
			String action = "下拉刷新";
				getData(action);
            }
        });
		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() { 
				String action = "上拉加载更多";
				getData(action);
			} 
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// 列表第0项为下拉刷新头部，数据项从1开始
				if (position != 0 && position <= groupsList.size()){
				// The list position is shifted down by one to index the adapter, so tapping
				// position 1 opens groupsList entry 0; that group's ease_groupid is passed as the
				// groupid extra.
				startActivity(new Intent(PublicGroupsActivity.this, GroupSimpleDetailActivity.class).putExtra("groupid", adapter.getItem(position-1).getEase_groupid()));
			}
			}
		});
	}
	private int pagesize=20;
	/**
	 * Offset for the next load-more request; it is taken from the offset field the server returns
	 * with each non-empty page, not counted locally.
	 */
	private int now=0;
	/**
	 * Cleared when a page returns fewer than pagesize entries; once false, load-more only switches
	 * off the list's load-more instead of sending a request.
	 */
	private boolean hasMoreData=true;
	/**
	 * A refresh always restarts at offset 0. The list's refresh or load-more state is completed
	 * here as soon as getMicroList returns, and again in onFinished when the response is handled.
	 */
	private void getData(String action){
		if("下拉刷新".equals(action)){
			getMicroList(0);
			listview.onRefreshComplete();
		}else{
			if(hasMoreData){
				getMicroList(now);
				listview.onLoadMoreComplete();
			}else{
				listview.setCanLoadMore(false);
			}
		}
	}
	
	public void search(View v) {
		startActivity(new Intent(PublicGroupsActivity.this, PublicGroupsSeachActivity.class));
	}

	@Override
	public void back(View view) {
		finish();
	}
	
	private class GroupsAdapter extends ArrayAdapter<ChatGroup> {

		private LayoutInflater inflater;

		public GroupsAdapter(Context context, int res, List<ChatGroup> groups) {
			// The resource id given to the superclass is not used by getView below, which inflates
			// row_group itself.
			super(context, res, groups);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one and only rebinds its name text.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_group, null);
			}

			((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getName());
			return convertView;
		}

	}
	
	private void getMicroList(int offset) {
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_PUBLIC_GROUPS;
		
		// Example: a load-more with now at 20 and pagesize 20 requests offset=20&showNum=20.
		path += "?offset=" + offset + "&showNum=" + pagesize;
		
		new AsynHttp(new HttpTask(path, null) {
			ChatGroupPage fm = null;
			ChatGroupList fList = null;
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String json) {
				// An empty body leaves fm null, so onFinished skips every update.
				if (!TextUtils.isEmpty(json)) {
					fm = FastjsonUtil.json2object(json, ChatGroupPage.class);
				}
			}
			
			@Override
			public void onError() {
				Toast.makeText(PublicGroupsActivity.this, "加载数据失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinished() {
				// Only a parsed page whose error field is the string "0" is applied; failures and
				// other error codes leave the list and paging state unchanged.
				if (null != fm && "0".equals(fm.getError())) {
					fList = fm.getGroupPager();
					// Offset 0 means a refresh or the first load, so the old rows are dropped
					// before the new page is added.
					if (offset == 0) {
						groupsList.clear();
					}
					if (null == fList || null==fList.getDatas()) {
						if (offset == 0) {
							listview.onRefreshComplete();
						} else {
							listview.onLoadMoreComplete(false);
						}
					} else {
						if (offset == 0) {
							listview.onRefreshComplete();
						} else {
							listview.onLoadMoreComplete();
						}
						// A short page marks the end: if pagesize is 20 and 13 groups come back,
						// load-more is switched off.
						if (fList.getDatas().size() < pagesize) {
							listview.setCanLoadMore(false);
							hasMoreData = false;
						} else {
							listview.setCanLoadMore(true);
							hasMoreData = true;
						}
						if (fList.getDatas().size() > 0) {
							groupsList.addAll(fList.getDatas());
							// now moves only when at least one group arrived, so an empty page
							// keeps the previous offset.
							now = Integer.parseInt(fList.getOffset());
						}
					}
					// groupsList is the adapter's backing list, so later pages need only a change
					// notification; the first successful response creates and attaches the
					// adapter.
					if (null != adapter) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new GroupsAdapter(PublicGroupsActivity.this, 1, groupsList);
						listview.setAdapter(adapter);
					}
				}
			}
		});
	}

}
