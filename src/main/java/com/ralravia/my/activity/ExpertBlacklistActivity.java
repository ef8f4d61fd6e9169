/*
 * Shows the chat blacklist held by EMContactManager as a sorted list of user ids, with names and
 * avatars fetched from the server. onCreate reads the blacklist and calls loadBlackList, which
 * requests profile data for all ids in one call. It stores each Contact in users keyed by ease id,
 * and only after that builds the adapter. The adapter and the click handler both look up users by
 * the row's id, so a row whose profile did not arrive shows no name or avatar and opens details
 * without a usertype.
 */
package com.ralravia.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.activity.UserDetailsActivity;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.chat.utils.UserUtils;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.wm.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑名单列表页面
 */
public class ExpertBlacklistActivity extends BaseActivity {
    
    private ListView listView;
    private BlacklistAdapater adapter;
    private Map<String, Contact> users = new HashMap<String, Contact>();
    /**
     * Shared with the adapter and sorted in place before each adapter is built.
     */
    List<String> blacklist;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        listView = (ListView) findViewById(R.id.list);
        
        blacklist = EMContactManager.getInstance().getBlackListUsernames();
        
        loadBlackList(blacklist);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击进入用户详情
                Intent intent = new Intent(ExpertBlacklistActivity.this, UserDetailsActivity.class);
                // Each row item is the ease user id itself; usertype is added only when that id's
                // profile was loaded.
                intent.putExtra("ease_userid", adapter.getItem(position));
                Contact contact = users.get(adapter.getItem(position));
                if (contact != null) {
                    intent.putExtra("usertype", contact.getUsertype());
                }
                startActivity(intent);
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // users is never null, so this waits only on adapter, which stays null until loadBlackList
        // has built one. After that, each resume rereads and re-sorts the blacklist but does not
        // refetch profiles, so newly added ids show without name or avatar.
        if(users != null && adapter != null){
            blacklist = EMContactManager.getInstance().getBlackListUsernames();
            Collections.sort(blacklist);
            adapter = new BlacklistAdapater(ExpertBlacklistActivity.this, 1, blacklist);
            listView.setAdapter(adapter);
        }
    }
    
    /**
     * 返回
     *
     * @param view
     */
    @Override
    public void back(View view) {
        finish();
    }
    
    public void loadBlackList(final List<String> blacklist){
        // Old profiles are dropped first. With a null or empty list no request is sent and no
        // adapter is set, so the list stays blank.
        users.clear();
        if (blacklist != null && blacklist.size() > 0) {
            StringBuffer easeIds = new StringBuffer("");
            for (String username : blacklist) {
                easeIds.append(username+",");
            }
            // Ids are joined with commas and the last comma is cut: [a, b] builds "a,b," and sends
            // ease_ids=a,b.
            String path = ChatHttpUrl.HOSTURL+ChatHttpUrl.USERSINFO+"?ease_ids="+easeIds.substring(0, easeIds.length()-1);
            new AsynHttp(new HttpTask(path,null) {

                @Override
                public void onSuccess(String response) {
                    try {
                        // A body that is not a JSON array is caught and logged, which leaves users
                        // empty so the rows show no profile.
                        JSONArray userjsons = new JSONArray(response);
                        if (userjsons != null && userjsons.length() > 0) {
                            for (int i = 0; i < userjsons.length(); i++) {
                                JSONObject userjson = userjsons.optJSONObject(i);
                                Contact contact = JSONUtil.parseContactInfo(userjson);
                                users.put(contact.getEase_userid(), contact);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onFinished() {
                    Collections.sort(blacklist);
                    // The resource id 1 is never inflated, because getView builds its rows from
                    // row_contact itself.
                    adapter = new BlacklistAdapater(ExpertBlacklistActivity.this, 1,blacklist);
                    listView.setAdapter(adapter);
                }
            });
        }
    }

    private class BlacklistAdapater extends ArrayAdapter<String> {

        public BlacklistAdapater(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows reuse their ViewHolder tag, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.row_contact, null);
                holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (users != null) {
                Contact user = users.get(getItem(position));
                if (user != null) {
                    // 设置用户昵称
                    holder.name.setText(user.getName());
                    // 设置头像
                    UserUtils.setUserAvatar(getContext(), user.getLogo(), holder.avator);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView avator;
            TextView name;
        }
    }

}
