/*
 * Shows an expert's own answers as a paged, searchable list inside a pull-to-refresh scroll view,
 * above three counters for answered, accepted and praised totals. onResume reloads the first page
 * and the counters. Typing in the search box stores the key and asks the refresh view to
 * auto-refresh; MyListener reloads from offset 0 on refresh and from the offset reported by the
 * last response on load-more. The list lives in one ArrayList shared with the adapter, which is
 * created on the first successful page and only notified after that. Every list request ends the
 * matching refresh or load-more animation, passing 0 when a page was parsed and 1 on error or an
 * unusable response.
 */
package com.ralravia.my.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.my.adapter.ExpertMyAnswerListAdpter;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.question.domain.AnswerOverview;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionList;
import com.ralravia.question.domain.QuestionPage;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableScrollView;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 专家-我的
 */
public class ExpertMyActivity extends BaseActivity {

    private final static String TAG = "ExpertMyFragment";
    private TextView answers;
    private TextView chos;
    private TextView praise;

    private EditText query;
    private NoScrollListView lv_res;

    private LinearLayout resContainer;

    public RelativeLayout errorItem;
    public TextView errorText;

    private ExpertMyAnswerListAdpter adapter;

    private InputMethodManager inputMethodManager;
    PullToRefreshLayout refreshview;
    /**
     * Sent as shownum on every list request; a returned page shorter than this turns pull-up
     * loading off.
     */
    private int pageSize = 20;
    /**
     * Offset for the next load-more request, copied from the offset field of the last successful
     * response; it stays 0 until then.
     */
    private int now;

    /**
     * Current search text; it starts empty, so the first requests send an empty key parameter.
     */
    private String key    = "";
    private long   type_id = 0;

    private String answer_username = "";
    private int answer_userid  = 0;
    private int is_finish      = -1;

    private int order = 1;

    private User user;

    /**
     * The same list object is handed to the adapter, so it must be changed in place (clear/addAll)
     * and never replaced.
     */
    private ArrayList<AskQuestion> datas = new ArrayList<AskQuestion>();

    PullableScrollView scrollview;

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_avatar)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fragment_expert);

        // A null user means not logged in; requests then omit the user_id and user_type
        // parameters.
        user = ((ChatApplication)ChatApplication.getInstance()).getUser_2();


        initView();
    }


    public  void initView(){

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard from popping up on entry even though the screen contains the query
        // field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        errorItem = (RelativeLayout)findViewById(R.id.rl_error_item);
        errorText = (TextView)errorItem.findViewById(R.id.tv_connect_errormsg);

        refreshview = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        scrollview = (PullableScrollView)findViewById(R.id.pullableScrollView);
        refreshview.setOnRefreshListener(new MyListener());



        answers = (TextView)findViewById(R.id.answers);
        chos = (TextView)findViewById(R.id.chos);
        praise = (TextView)findViewById(R.id.praise);


        query = (EditText)findViewById(R.id.query);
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

                // Skips a new search when the text equals the key already searched, so an
                // unchanged value does not trigger a second refresh.
                if (!key.equals(s.toString())) {
                    key = s.toString();
                    search(key);
                }

            }
        });


        // Returning false leaves the event unconsumed, so scrolling still works after the keyboard
        // is hidden.
        scrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }

        });

        resContainer = (LinearLayout)findViewById(R.id.resContainer);


        lv_res = (NoScrollListView) findViewById(R.id.list);

        lv_res.setClickable(true);

        // Also returns false, so list item clicks still reach the item click listener.
        lv_res.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }

        });

        lv_res.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

           }
        });


        // Placeholder totals, shown until getExpertas parses a response.
        answers.setText("已回答"+0);
        chos.setText("被采纳"+0);
        praise.setText("被点赞"+0);


    }

    /**
     * 搜索
     *
     * @param key
     */
    public void search(String key) {
        // Stores the key so the refresh listener, which reads the field rather than a parameter,
        // requests results for it.
        this.key = key;


        if (refreshview != null) {
            refreshview.setVisibility(View.VISIBLE);
            refreshview.autoRefresh();


        }
    }
    /**
     * 隐藏软键盘
     */
    void hideSoftKeyboard() {
        // Hiding is skipped only when the mode is exactly SOFT_INPUT_STATE_HIDDEN. With no focused
        // view getCurrentFocus is null and nothing is done.
        if (this.getWindow()
                .getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(this
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Pull-down reloads the first page; pull-up appends the page starting at now. Both use the
     * current key.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {


        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {


            getList2(0, key);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            getList2(now, key);

        }

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume so a login or logout made on another screen changes the request
        // parameters.
        user = ((ChatApplication)ChatApplication.getInstance()).getUser_2();
        // Calls the loader directly rather than through autoRefresh, so the first page reloads
        // every time the screen returns to the foreground.
        getList2(0, key);
        getExpertas();
        super.onResume();
    }


    public void getExpertas(){

        // The user parameters start the query string with '?' because this URL has no other
        // parameters.
        String url = QuestionHttpURL.HOSTURL + QuestionHttpURL.MY_ANSWER_OVERVIEW;
        if(user != null)
            url += "?user_id=" + user.getId() + "&user_type=" + user.getUsertype();

        AsynHttp http = new AsynHttp(new HttpTask(url, null) {

            // Holds the parsed overview between onSuccess and onFinished; it stays null for an
            // empty result or an error, and the counters then keep their current text.
            AnswerOverview fm;

            @Override
            public void onStart() {
                super.onStart();

            }
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    fm = FastjsonUtil.json2object(result,
                            AnswerOverview.class);
                }
            }

            @Override
            public void onError() {
                super.onError();

            }

            @Override
            public void onFinished() {

                if (fm == null) {
                    return;
                }
                answers.setText("已回答"+fm.getAnswer_count());
                chos.setText("被采纳"+fm.getAccept_count());
                praise.setText("被点赞"+fm.getPraise_count());

            }
        });

    }





    /**
     * 获取我的回答列表
     * @param index
     * @param search_key
     */
    private void getList2(long index, String search_key) {

        // For the first page with pageSize 20 this yields ?offset=0&shownum=20&key= followed by
        // the key. The user parameters below use '&' because '?' is already present.
        String url = QuestionHttpURL.HOSTURL + QuestionHttpURL.GET_MY_ANSWER
                + "?offset=" + index + "&shownum=" + pageSize + "&key="
                + search_key ;

        if(user != null)
            url += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();


        AsynHttp http = new AsynHttp(new HttpTask(url, null) {

            // Per-request state, filled in onSuccess and read in onFinished.
            QuestionPage fm = null;
            QuestionList fList = null;

            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onSuccess(String result) {

                if (!TextUtils.isEmpty(result)) {
                    fm = FastjsonUtil.json2object(result, QuestionPage.class);
                }

            }

            @Override
            public void onError() {

                // An offset of 0 marks a refresh; any other offset marks a load-more, so the
                // matching animation is ended.
                if (0 == index) {
                    refreshview
                            .refreshFinish(1);
                } else {
                    refreshview
                            .loadmoreFinish(1);
                }





            }

            @Override
            // 解析json，
            public void onFinished() {

                // A response counts only when it parsed and its error field is the string "0";
                // anything else falls to the failure branch at the end.
                if (fm != null && "0".equals(fm.getError())) {

                    fList = fm.getFriendPager();

                    // The first page clears the old rows before the page content is checked, so a
                    // first page with no list still leaves datas empty.
                    if (0 == index) {
                        datas.clear();
                    }

                    if (fList != null && fList.getDatas() != null) {

                        if (0 == index) {
                            refreshview
                                    .refreshFinish(0);
                        } else {
                            refreshview
                                    .loadmoreFinish(0);
                        }


                        if (fList.getDatas().size() > 0) {
                            datas.addAll(fList.getDatas());
                        }

                        // The response's offset string becomes the next load-more offset; a
                        // non-numeric value throws NumberFormatException here.
                        now = Integer.parseInt(fList.getOffset());

                        // The adapter is built once and bound to datas; later pages only need a
                        // notify.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new ExpertMyAnswerListAdpter(
                                    ExpertMyActivity.this, datas);
                            lv_res.setAdapter(adapter);
                        }

                        // Example with pageSize 20: a page of 20 rows leaves pull-up on; a page of
                        // 7 turns it off, as no further page is expected.
                        if (fList.getDatas().size() < pageSize) {
                            scrollview
                                    .setCanPullUp(false);
                        } else {
                            scrollview
                                    .setCanPullUp(true);
                        }


                    } else {
                        // The response parsed but carried no page or no rows, so the animation
                        // ends with status 1.
                        if (0 == index) {
                            refreshview
                                    .refreshFinish(1);


                        } else {
                            refreshview
                                    .loadmoreFinish(1);
                        }


                    }

                } else {
                    if (0 == index) {
                        refreshview
                                .refreshFinish(1);
                    } else {
                        refreshview
                                .loadmoreFinish(1);
                    }

                }

            }
        });

    }



}
