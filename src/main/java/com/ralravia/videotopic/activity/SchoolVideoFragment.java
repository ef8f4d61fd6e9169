/*
 * Shows the school's course list in a pull-to-refresh list and opens the player for a tapped
 * course. initWidget attaches MyListener to the refresh layout and starts one automatic refresh
 * the first time the fragment builds its view. Refresh and load-more both go through getList,
 * which requests a page with the current user's id, type and unit, then replaces or extends list.
 * onResume reloads page 1 when the logged-in user differs from the one last seen, and both
 * onResume and each response toggle the empty-result message. Unlike the activity, no category,
 * search text or order is sent.
 */
package com.ralravia.videotopic.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.adapter.JzxxVideoListAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolVideoFragment  extends ListFragment {
   private LinearLayout llnoresult;
    private TextView tvnoresult;
    private static final String TAG = "SchoolVideoFragment";
    PullableListView listview;
    PullToRefreshLayout refreshview;
    /**
     * Kept per instance, so a view rebuilt while this fragment object lives does not refresh on
     * its own again.
     */
    boolean firstIn = true;
    private JzxxVideoListAdapter adapter;
    boolean hasMore;
    private User user;

    /**
     * Sent as showNum; this class never disables load-more based on the page size.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    private List<Course> list = new ArrayList<>();
    /**
     * Filled from the arguments in onAttach and only written to the log here.
     */
    private int index = 0;

    public SchoolVideoFragment() {
    }

    /**
     * Only this constructor sets NAME; with getInstance or the no-argument constructor it stays
     * empty and the empty message has no prefix.
     */
    @SuppressLint("ValidFragment")
    public SchoolVideoFragment(String NAME) {
        this.NAME = NAME;
    }

    private String NAME = "";
    /**
     * The index goes into the arguments bundle rather than a field so onAttach can read it back on
     * the created instance.
     */
    public static SchoolVideoFragment getInstance(int index) {
        SchoolVideoFragment myFragment = new SchoolVideoFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.activity_jzxx_school, container, false);
        initWidget(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated: "+index);
        user = ChatApplication.getInstance().getUser_2();
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume: ");
        // Reloads when the user changed: logged in (null to non-null), logged out (non-null to
        // null), or switched to a different id.
        if (user == null && ChatApplication.getInstance().getUser_2() != null
                || (user != null && ChatApplication.getInstance().getUser_2() == null)
                || (user != null && ChatApplication.getInstance().getUser_2() != null && user.getId() != ChatApplication.getInstance().getUser_2().getId())) {
            user = ChatApplication.getInstance().getUser_2();
            getList(1);
        }

        // This reflects the list as it is now; a reload started above updates the message again
        // when its response arrives.
        if(list != null && list.size()>0){
            llnoresult.setVisibility(View.GONE);
        }else{
            llnoresult.setVisibility(View.VISIBLE);
            tvnoresult.setText(NAME +"暂无数据，亲去别的地方逛逛吧！");
        }
        // Stored so the next onResume compares against the user seen this time.
        user = ChatApplication.getInstance().getUser_2();
        super.onResume();
    }

    private void initWidget(View view) {
        llnoresult = (LinearLayout) view.findViewById(R.id.noresult);
        tvnoresult = (TextView) view.findViewById(R.id.tvnoresult);
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // Using android.R.id.list lets ListFragment adopt this view, which is how setListAdapter
        // and onListItemClick reach it.
        listview = (PullableListView)view.findViewById(android.R.id.list);
        refreshview.setOnRefreshListener(new MyListener());
        // autoRefresh is expected to trigger MyListener.onRefresh, so the first page loads without
        // a pull.
        if (firstIn) {
            refreshview.autoRefresh();
            firstIn = false;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent(getActivity(), ResourceDetailPlayerActivity.class);
        intent.putExtra("id", list.get(position).getId());
        intent.putExtra("title", list.get(position).getTitle());
        intent.putExtra("img", list.get(position).getImg());
        intent.putExtra("intro", list.get(position).getBody());
        startActivity(intent);
    }

    public void reloadData(View v) {
        getList(1);
    }

    /**
     * Builds HOSTURL + COURSE_LIST + "?showNum=10&pageno=N", adding user_id, user_type and unit_id
     * when a user is known.
     */
    private void getList(final int page) {
        String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.COURSE_LIST;

        path += "?showNum=" + pageSize;

        path += "&pageno=" + page;
        if (user != null) {
            path += "&user_id=" + user.getId() + "&user_type="
                    + user.getUsertype()+"&unit_id="+user.getUnit_id();
        }
        Log.e("AAA", "getList: 学校课程--"+path );
        new AsynHttp(new HttpTask(path, null) {
            CoursePage fm = null;
            CourseList fList = null;

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    fm = FastjsonUtil.json2object(response, CoursePage.class);
                }
            }

            // finish state: 0 succeeded, 1 failed
            @Override
            public void onError() {
                if (page == 1) {
                    refreshview.refreshFinish(1);
                } else {
                    refreshview.loadmoreFinish(1);
                }
            }

            @Override
            public void onFinished() {
                // An error field equal to "0" with a non-null page of data is the only path that
                // changes list.
                if (fm != null && "0".equals(fm.getError())) {
                    fList = fm.getFriendPager();
                    if (fList != null && fList.getDatas() != null) {
                        // 下拉刷新
                        if (page == 1) {
                            refreshview.refreshFinish(0);
                        } else {
                            refreshview.loadmoreFinish(0);
                        }
                        // An empty first page clears stale rows and resets pageNo before the
                        // non-empty branch is checked.
                        if (page == 1 && fList.getDatas().size() == 0) {
                            list.clear();
                            pageNo = 1;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (fList.getDatas().size() > 0) {
                            // Page 1 replaces the data and resets pageNo; a later non-empty page
                            // appends and advances pageNo, so an empty later page leaves pageNo
                            // unchanged.
                            if (page == 1)// 首页手动刷新需重新设置数据，
                            {
                                list.clear();
                                pageNo = 1;
                            } else {
                                pageNo++;
                            }
                            int position = list.size();
                            list.addAll(fList.getDatas());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                // The adapter is created once on the first non-empty page and
                                // attached via setListAdapter; later pages only notify it.
                                adapter = new JzxxVideoListAdapter(list,
                                        false, getActivity());
                                setListAdapter(adapter);
                            }
                        }
                    } else {
                        if (page == 1) {
                            refreshview.refreshFinish(1);
                        } else {
                            refreshview.loadmoreFinish(1);
                        }
                    }
                } else {
                    if (page == 1) {
                        refreshview.refreshFinish(1);
                    } else {
                        refreshview.loadmoreFinish(1);
                    }
                }

                // Runs after every response, failures included, so the empty message always
                // matches the current contents of list.
                if (list != null && list.size() > 0) {
                    llnoresult.setVisibility(View.GONE);
                } else {
                    llnoresult.setVisibility(View.VISIBLE);
                    tvnoresult.setText(NAME +"暂无数据，亲去别的地方逛逛吧！");
                }
            }
        });

    }


    //刷新监听器
    public  class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            // Pull-down always restarts from page 1.
            getList(1);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            // Requests the page after the last merged one; pageNo itself changes only when that
            // page returns data.
            getList(pageNo+1);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("AAA","==onDestroyView=>");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("AAA","==onDestroy=>");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("AAA","==onDetach=>");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("AAA","==onHiddenChanged=>");
    }

}
