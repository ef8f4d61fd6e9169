/*
 * Shows a grid of student answers for one assignment, whose id arrives as the "wid" intent extra,
 * switching between two lists chosen by the status code tid (2 or 4). The two tabs set tid,
 * restyle themselves and call getWorks. getWorks builds the request URL from wid and tid and
 * replaces works with the parsed reply. It then rebuilds the grid adapter on that list. The grid's
 * item listener reads works and tid at click time. A lazily built popup lists the chat groups held
 * by ChatApplication, and choosing any entry in it only closes it.
 */
package com.ralravia.work.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.Group;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;
import com.ralravia.work.WorkHttpURL;
import com.ralravia.work.adapter.TeacherWorksGridViewAdapter;
import com.ralravia.work.domain.StudentWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记作业的学生作业列表
 * 
 */
public class TeacherStudentsWorkActivity extends BaseActivity implements View.OnClickListener {

    private GridView gv_students;
    private LinearLayout ll_submit,ll_unsubmit;
    private TextView tv_submit,tv_unsubmit;
    /**
     * Replaced by each successful fetch. The grid adapter is built on this same list, so a grid
     * position indexes straight into it.
     */
    ArrayList<StudentWork> works;
    /**
     * Stays 0 when the intent carries no "wid" extra, and is still sent as the query value.
     */
    private int wid = 0; //作业ID
    /**
     * Starts at 2, so the first load after onCreate requests the status-2 list. onClick sets only
     * 2 or 4, and the grid click handler branches on it.
     */
    private int tid = 2; //作业状态

    private LinearLayout llnoresult;
    private LinearLayout xuekeBtn;
    private ListView lvGroup;
    /**
     * Created on the first showPopupWindow call and reused afterwards, together with lvGroup and
     * groupAll.
     */
    private PopupWindow pw;
    private TextView groupAll;
    // 群组列表
    List<Group> groups;
    private TeacherWorksGridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_work_activity_students);
        initWidget();
        // The group button is hidden when the list is null or empty. The popup, and with it
        // GroupAdapter, can therefore only be reached with a non-empty list.
        groups = ChatApplication.getInstance().getGroups();
        if (groups != null && groups.size() > 0) {
            xuekeBtn.setVisibility(View.VISIBLE);
        } else {
            xuekeBtn.setVisibility(View.GONE);
        }

        // Set before the first fetch so the click listener and onFinished never see a null list.
        works = new ArrayList<StudentWork>();

        wid = getIntent().getIntExtra("wid", 0);

        // gridview点击事件
        gv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // index is a position in the current adapter, which wraps works, so works.get(index)
            // is the tapped student.
            public void onItemClick(AdapterView<?> adpterView, View view, int index, long loog) {
                // 进入对应的学生作业列表
                if (tid == 2) {
                    // 已提交
                    Intent intent = new Intent(TeacherStudentsWorkActivity.this, TeacherStudentWorkActivity.class);
                    // The detail screen receives the student's user_id and the assignment id taken
                    // from the item, not the activity's wid field.
                    intent.putExtra("user_id", works.get(index).getUser_id());
                    intent.putExtra("wid", works.get(index).getWid());
                    startActivity(intent);
                } else if(tid == 4){
                    //未提交
                    Toast.makeText(TeacherStudentsWorkActivity.this, works.get(index).getUser_name()+"还未上传作业", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from the detail screen reloads the list for the tab
        // that is currently selected.
        getWorks();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * 显示PopupWindow
     * 
     */
    public void showPopupWindow(final View parent) {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 获取窗口管理器
        // Built only once, so groups is read as it was at that time; later changes to the field do
        // not reach the adapter.
        if (pw == null) {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subject_list,
                    null);// 获取pw_Layout
            groupAll = (TextView) view.findViewById(R.id.groupAll);
            lvGroup = (ListView) view.findViewById(R.id.lvGroup);
            GroupAdapter adapter = new GroupAdapter(groups, this);
            lvGroup.setAdapter(adapter);

            int width = wm.getDefaultDisplay().getWidth();
            // A 320-pixel-wide display gets a 150x200 popup; every other width gets 200x300.
            if (width == 320) {
                pw = new PopupWindow(view, 150, 200);
            } else if (width == 480) {
                pw = new PopupWindow(view, 200, 300);
            } else {
                pw = new PopupWindow(view, 200, 300);
            }
        }
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // On older Android versions, a background is needed for setOutsideTouchable to dismiss the
        // popup on outside taps.
        pw.setBackgroundDrawable(new BitmapDrawable());

        int xpos;
        // Centres the popup horizontally under the anchor. For example, a 400-pixel anchor and a
        // 200-pixel popup give 400/2 - 200/2 = 100 pixels of x offset. The popup is also drawn 10
        // pixels below the anchor.
        xpos = parent.getWidth() / 2 - pw.getWidth() / 2;
        Log.i("code", "wm.getDefaultDisplay().getWidth() :" + (wm.getDefaultDisplay().getWidth() / 2));
        Log.i("code", "pw.getWidth() :" + (pw.getWidth() / 2));
        Log.i("code", "" + xpos);
        pw.showAsDropDown(parent, xpos, 10);

        // These listeners are set again on every show, replacing the previous ones.
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (pw != null) {
                    pw.dismiss();
                }
            }
        });
        groupAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (pw != null) {
                    pw.dismiss();
                }
            }
        });
    }

    /**
     * Adapts a list of Group objects to rows showing each group's name. It keeps a reference to
     * the caller's list rather than a copy.
     */
    public static class GroupAdapter extends BaseAdapter {
        private Context context;
        private List<Group> groups;

        public GroupAdapter(List<Group> groups, Context context) {
            this.context = context;
            this.groups = groups;
        }

        public int getCount() {
            return groups.size();
        }

        public Object getItem(int position) {
            return groups.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder in the tag, so findViewById only runs when a
            // row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.groupItem);
                convertView.setTag(holder);
            }

            holder.text.setText(groups.get(position).getName());

            return convertView;
        }

        private static class ViewHolder {
            ImageView image;
            TextView text;
        }
    }

    /**
     * Must run after setContentView and before onCreate touches xuekeBtn, which it looks up here.
     */
    public void initWidget() {
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);
        ll_unsubmit = (LinearLayout) findViewById(R.id.ll_unsubmit);
        ll_unsubmit.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_unsubmit = (TextView) findViewById(R.id.tv_unsubmit);
        gv_students = (GridView) findViewById(R.id.gv_students);
        xuekeBtn = (LinearLayout) findViewById(R.id.xueke);
        llnoresult = (LinearLayout) findViewById(R.id.noresult);
        xuekeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });
    }

    
    /**
     * 获取作业答案列表
     * 
     */
    public void getWorks() {
        // With wid 15 and tid 2 this yields HOSTURL + WORK_ANSWERS + "?wid=15&tid=2". The tid
        // values this class assigns (2 and 4) are always positive, so tid is always appended.
        String url = WorkHttpURL.HOSTURL + WorkHttpURL.WORK_ANSWERS + "?wid=" + wid;
        if(tid>0)
            url+= "&tid="+tid;
        Log.e("AAA", "getWorks: 作业答案提交列表接口--"+url);
        new AsynHttp(new HttpTask(url, null) {

            @Override
            public void onSuccess(String json) {
                // The parsed list replaces works outright and may be null, which onFinished
                // checks.
                works = FastjsonUtil.json2list(json, StudentWork.class);
            }

            @Override
            public void onFinished() {
              // A new adapter is made each time because works now refers to a new list object.
              if (works != null && works.size() > 0) {
                    llnoresult.setVisibility(View.GONE);
                    adapter = new TeacherWorksGridViewAdapter(TeacherStudentsWorkActivity.this, works);
                    gv_students.setAdapter(adapter);

                } else {
                  // A null reply becomes an empty list, so the adapter and the item listener get a
                  // non-null list. clear empties a reply that parsed to zero items.
                  if (works == null) {
                      works = new ArrayList<StudentWork>();
                  }
                  works.clear();
                    adapter = new TeacherWorksGridViewAdapter(TeacherStudentsWorkActivity.this, works);
                    gv_students.setAdapter(adapter);
                    llnoresult.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                // Only toggles the "no result" view and leaves the grid showing whatever list it
                // already had.
                if (works != null && works.size() > 0) {
                    llnoresult.setVisibility(View.GONE);
                } else {
                    llnoresult.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * setBackground needs API 16, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_submit:
          //已提交
            tid = 2;
            // The selected tab gets the submit_round background and the textWork colour; the other
            // tab gets unsubmit_round and white. The list is then fetched again for the new tid.
            ll_submit.setBackground(getResources().getDrawable(R.drawable.background_submit_round));
            ll_unsubmit.setBackground(getResources().getDrawable(R.drawable.background_unsubmit_round));
            tv_submit.setTextColor(getResources().getColor(R.color.textWork));
            tv_unsubmit.setTextColor(getResources().getColor(R.color.white));
            getWorks();
            break;
        case R.id.ll_unsubmit:
            //未提交
            tid = 4;
            ll_submit.setBackground(getResources().getDrawable(R.drawable.background_unsubmit_round));
            ll_unsubmit.setBackground(getResources().getDrawable(R.drawable.background_submit_round));
            tv_submit.setTextColor(getResources().getColor(R.color.white));
            tv_unsubmit.setTextColor(getResources().getColor(R.color.textWork));
            getWorks();
            break;
        default:
            break;
        }
    }
}
