/*
 * Lists the current user's live-streaming courses in a paged pull-to-refresh list and opens the
 * camera streaming screen for a tapped course. Pull-down and onResume both go through getData to
 * reload page 1, and pull-up asks it for the next page. getMyLiveList fetches one page and merges
 * it into listdatas in its onFinished callback. The paging fields pageNo, pageSize, hasMore and
 * first_list are shared between getData and that callback, which advances pageNo only after a page
 * arrives with rows. An empty list swaps in the no-result view.
 */
package com.ralravia.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.my.adapter.MyLiveListAdapter;
import com.ralravia.player.activity.MyCameraActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.widget.CustomListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;

import java.util.ArrayList;

public class MyLiveActivity extends BaseActivity {
    TextView expertWatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_live);
        init();
    }

    LinearLayout llnoresult;
    MyLiveListAdapter mAdapter;
    ArrayList<Course> listdatas;
    CustomListView listview;

    public void init() {
        user = ChatApplication.getInstance().getUser_2();
        listdatas = new ArrayList<Course>();//数据集合
        llnoresult = (LinearLayout) findViewById(R.id.noresult);
        listview = (CustomListView) findViewById(R.id.list);
        expertWatch = (TextView) findViewById(R.id.expertWatch);

        // The listeners pass a label to getData, which compares it only against 下拉刷新 (pull-down
        // refresh); any other label means load more.
        listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String type = "下拉刷新";
                getData(type);
            }
        });

        listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                String type = "上拉加载更多";
                getData(type);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row, so row n maps to listdatas[n-1]; taps outside
                // 1..size are ignored.
                if (position > 0 && position <= listdatas.size()) {
                    Course res = listdatas.get(position - 1);
                    // A course without a push URL cannot be streamed, so the user gets a toast
                    // instead of the camera screen.
                    if (res.getPush_url() != null && !res.getPush_url().isEmpty()) {
                        Intent intent = new Intent(MyLiveActivity.this, MyCameraActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", res.getPush_url());
                        intent.putExtra("id", res.getId());
                        intent.putExtra("start_time", res.getStart_time());
                        MyLiveActivity.this.startActivity(intent);
                    } else {
                        Toast.makeText(MyLiveActivity.this, "当前课程无法进行直播，请联系管理员", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    User user;
    /**
     * pageNo is the last page merged into the list; pageSize is the number of rows requested per
     * page.
     */
    int pageNo = 1;
    int pageSize = 15;
    int first_list;
    boolean hasMore = true;//当前是否还有更多数据

    @Override
    public void onResume() {
        user = ChatApplication.getInstance().getUser_2();
        // After more than one page has loaded, for example 22 rows from pages of 15 and 7,
        // pageSize grows to 22, so the page-1 reload below fetches every shown row in one request.
        if (listdatas != null && listdatas.size() > pageSize) {
            pageSize = listdatas.size();//如果数据不一样，则按照已存在数据的条数刷新
            first_list = listview.getFirstVisiblePosition();
        } else {
            first_list = 0;
        }
        String type = "下拉刷新";
        getData(type);
        super.onResume();
    }

    /**
     * 从服务器获取列表数据
     */
    private void getData(String type) {
        // A refresh always asks for page 1. Load more asks for pageNo + 1 only while hasMore is
        // true, and otherwise just turns off the load-more footer.
        if ("下拉刷新".equals(type)) {
            first_list = 0;
            getMyLiveList(1);
        } else if (hasMore) {
            first_list = listview.getFirstVisiblePosition();
            getMyLiveList(pageNo + 1);//调用加载更多
        } else {
            listview.setCanLoadMore(false);
        }
    }

    /**
     * 获取我的直播课程列表
     *
     * @param page 页码
     */
    private void getMyLiveList(final int page) {
        String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.MY_LIVE_LIST
                + "?showNum=" + pageSize + "&pageno=" + page;
        // User id and type are appended only when someone is logged in.
        if (user != null) {
            path = path + "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
        }
        new AsynHttp(new HttpTask(path, null) {
            // fm is filled in onSuccess and read in onFinished. If the reply was empty it stays
            // null, and the failure branch below only ends the refresh or load animation.
            CoursePage fm = null;
            CourseList fList = null;

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    fm = FastjsonUtil.json2object(response, CoursePage.class);
                }
            }

            @Override
            public void onFinished() {
                // An error field of "0" marks a successful reply; any other value is handled like
                // a failed request.
                if (fm != null && "0".equals(fm.getError())) {
                    fList = fm.getFriendPager();
                    if (fList != null && fList.getDatas() != null) {
                        // A page-1 reply replaces the list; later pages append to it.
                        if (page == 1) {
                            listdatas.clear();
                            listview.onRefreshComplete();
                        } else {
                            listview.onLoadMoreComplete();
                        }
                        // pageNo moves only when rows arrive, so an empty next page leaves it
                        // unchanged and the same page is asked for again on the next pull-up.
                        if (fList.getDatas().size() > 0) {
                            if (page == 1) {
                                pageNo = 1;
                            } else {
                                pageNo++;
                            }
                            listdatas.addAll(fList.getDatas());
                            // A short page means there is no more data: a page-2 reply of 7 rows
                            // with pageSize 15 sets hasMore to false and turns off load-more,
                            // while a full 15 rows keeps it on.
                            if (fList.getDatas().size() < pageSize) {
                                listview.setCanLoadMore(false);
                                hasMore = false;
                            } else {
                                listview.setCanLoadMore(true);
                                hasMore = true;
                            }
                        }

                        // The adapter is created on the first reply and only notified afterwards,
                        // since it is given the same listdatas instance that is changed in place.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new MyLiveListAdapter(MyLiveActivity.this, listdatas);
                            listview.setAdapter(mAdapter);
                        }
                        // After a load-more, the list scrolls two rows past the first position
                        // that was visible when the request started.
                        if (page > 1) {
                            //加载更多后定位到之前的可见位置附近
                            listview.setSelection(first_list + 2);
                        } else {
                            listview.setSelection(first_list);
                        }
                    } else {
                        if (page == 1) {
                            listview.onRefreshComplete();
                        } else {
                            listview.onLoadMoreComplete(false);
                        }
                    }
                } else {
                    if (page == 1) {
                        listview.onRefreshComplete();
                    } else {
                        listview.onLoadMoreComplete(false);
                    }
                }
                // Whatever the reply, the list and the no-result view are switched on whether any
                // rows are held now.
                if (listdatas != null && listdatas.size() > 0) {
                    listview.setVisibility(View.VISIBLE);
                    llnoresult.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.GONE);
                    llnoresult.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                super.onError();
                // A failed request ends the matching animation and leaves the loaded rows and
                // paging state as they were.
                if (page == 1) {
                    listview.onRefreshComplete();
                } else {
                    listview.onLoadMoreComplete(false);
                }
            }
        });
    }
}
