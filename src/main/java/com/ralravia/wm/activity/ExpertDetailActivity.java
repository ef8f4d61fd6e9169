/*
 * Shows an expert's profile page: it reads the expert id from the launching intent and fetches two
 * things by that id, the profile (avatar, name, HTML introduction) and answer statistics
 * (answered, accepted and praised counts). Each request is an AsynHttp task whose onSuccess parses
 * JSON into a field and whose onFinished copies it into the views. The parsed profile is kept in
 * `expert`, which the add-friend button reads to decide whether to open the contact request
 * screen.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.AddContactCheckActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.question.domain.AnswerOverview;
import com.ralravia.question.domain.Expert;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExpertDetailActivity extends BaseActivity {

    RelativeLayout answered,ischose,ispraise;
    TextView answers,chos,praise,addfriend,intro,username;
    /**
     * Expert id from the "p_id" intent extra, 0 when absent, sent as the user_id query parameter
     * of both requests.
     */
    int p_id;
    SelectableRoundedImageView usericon;
    /**
     * Logged-in user, read once in onCreate.
     */
    User user;
    /**
     * Null until the profile request finishes; addFriend does nothing while it is null.
     */
    Expert expert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_activity_detail);
        user=ChatApplication.getInstance().getUser_2();
        p_id=getIntent().getIntExtra("p_id",0);
        getProinfo();
        initView();
        getExpertas();
    }

    public void initView() {

        usericon=(SelectableRoundedImageView)findViewById(R.id.usericon);
        username=(TextView) findViewById(R.id.username);
        answers=(TextView)findViewById(R.id.answers);
        chos=(TextView)findViewById(R.id.chos);
        praise=(TextView)findViewById(R.id.praise);
        addfriend=(TextView)findViewById(R.id.addfriend);
        intro=(TextView)findViewById(R.id.intro);

        addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });


        // A failed load falls back to the default avatar; RGB_565 stores 2 bytes per pixel instead
        // of 4 for ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        usericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        usericon.setOval(true);
        // Until the profile arrives the icon shows the logged-in user's logo, or the default
        // avatar when that logo is null or empty.
        if (user != null) {
            if (user.getLogo()!=null&&!user.getLogo().isEmpty()){
                ImageLoader.getInstance().displayImage(user.getLogo(),usericon, options,
                        new MySimpleImageLoadingListener(R.drawable.default_avatar,usericon));
            }else {
                usericon.setImageResource(R.drawable.default_avatar);
            }
        }
        // Zero placeholders, replaced when the overview request finishes.
        answers.setText( "已回答" + 0);
        chos.setText( "被采纳" + 0);
        praise.setText( "被点赞" + 0);


    }
    // 添加好友
    public void addFriend() {
        if (expert == null) {
            return;
        }
        String usernm = expert.getEase_user();
        User current = ChatApplication.getInstance().getUser_2();
        if (current == null) {
            return;
        }
        // Compares the expert's chat account with the current user's, so a user viewing their own
        // expert page cannot add themselves.
        if (usernm.equals(current.getEase_account())) {
            Toast.makeText(this, "不能添加自己为好友", Toast.LENGTH_LONG).show();
            return;
        }

        // The contact name map is keyed by chat user name, so an existing key means the two are
        // already friends.
        if (ChatApplication.getInstance().getContactNameMap().containsKey(usernm)) {
            Toast.makeText(this, "已经是你的好友", Toast.LENGTH_LONG).show();
            return;
        }
        // The chosen name is passed as "friend_username" to the screen that sends the request.
        Intent intent = new Intent(this, AddContactCheckActivity.class);
        intent.putExtra("friend_username", usernm);
        startActivity(intent);

    }

    public  void getProinfo(){
        String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.EXPERT_DETAIL;
        // With p_id 42 the query becomes "?user_id=42" appended to the detail endpoint.
        path = path + "?user_id=" + p_id;
        new AsynHttp(new HttpTask(path,null) {
            // Holds the parsed profile from onSuccess until onFinished; it stays null on an empty
            // response or an error.
            Expert result;
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // 解析json返回值
                    result = FastjsonUtil.json2object(response,Expert.class);

                }
            }

            @Override
            public void onError() {
                super.onError();

            }

            @Override
            public void onFinished() {
                // Assigned even when null, so a failed request leaves add-friend inactive and the
                // views unchanged.
                expert = result;
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                usericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                usericon.setOval(true);
                if (result != null) {
                    if (result.getImg()!=null&&!result.getImg().isEmpty()){
                        ImageLoader.getInstance().displayImage(result.getImg(),usericon, options,
                                new MySimpleImageLoadingListener(R.drawable.default_avatar,usericon));
                    }else {
                        usericon.setImageResource(R.drawable.default_avatar);
                    }
                    // The body is rendered as HTML, so tags in it format the introduction.
                    intro.setText(Html.fromHtml(result.getBody()));
                    username.setText(result.getName());
                }
            }
        });


    }
    //专家回答情况简单统计信息
    public  void getExpertas(){
        String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.MY_ANSWER_OVERVIEW;
        path = path + "?user_id=" + p_id;
        // The user type appended here is the logged-in user's, read from `user`, while user_id is
        // the expert's id.
        path = path + "&user_type=" + user.getUsertype();
        new AsynHttp(new HttpTask(path,null) {
            // Filled by onSuccess and read by onFinished to set the three counters.
            AnswerOverview result;
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // 解析json返回值
                    result = FastjsonUtil.json2object(response,AnswerOverview.class);

                }
            }

            @Override
            public void onError() {
                super.onError();

            }

            @Override
            public void onFinished() {

                // Each label keeps its fixed prefix and the number is appended, e.g. an answer
                // count of 5 shows "已回答5".
                answers.setText( "已回答" + result.getAnswer_count());
                chos.setText( "被采纳" + result.getAccept_count());
                praise.setText( "被点赞" + result.getPraise_count());

            }
        });

    }

}
