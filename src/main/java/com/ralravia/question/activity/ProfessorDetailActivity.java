/*
 * Shows one expert's profile. It reads the expert id p_id from the launching intent, binds the
 * views, and then starts two separate HTTP requests: one for the avatar, name and HTML
 * introduction, and one for the answer and accepted-answer counts. Each anonymous HttpTask parses
 * the JSON response into its own field in onSuccess. It writes that field to the views in
 * onFinished, and only when parsing produced an object. initView must run before either request,
 * because both callbacks write into the view fields.
 */
package com.ralravia.question.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.chat.activity.BaseActivity;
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

public class ProfessorDetailActivity extends BaseActivity
{
    SelectableRoundedImageView usericon;
    
    TextView username;
    
    TextView answers;
    
    TextView chos;
    
    TextView intro;
    
    /**
     * Set by the profile request's onFinished; it holds null before that and whenever no profile
     * was parsed.
     */
    Expert expert;
    
    User user;
    
    /**
     * Falls back to 0 when the intent carries no "p_id" extra, and that 0 is then sent to the
     * server as user_id=0.
     */
    int p_id;
    
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.professor_activity_detail);
        // Read before the requests are built, because both URLs embed this id.
        p_id = getIntent().getIntExtra("p_id", 0);
        // Must come before the requests, since their onFinished callbacks dereference these view
        // fields.
        initView();
        getProinfo();
        getExpertas();
        
    }
    
    public void initView()
    {
        usericon = (SelectableRoundedImageView)findViewById(R.id.usericon);
        username = (TextView)findViewById(R.id.username);
        answers = (TextView)findViewById(R.id.answers);
        chos = (TextView)findViewById(R.id.chos);
        intro = (TextView)findViewById(R.id.intro);
        
    }
    
    public void getProinfo()
    {
        String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.EXPERT_DETAIL;
        // For p_id 42 the query becomes "?user_id=42".
        path += "?user_id=" + p_id;
        new AsynHttp(new HttpTask(path, null)
        {
            // Carries the parsed profile from onSuccess to onFinished; it stays null if the
            // response was empty.
            Expert expertInfo;
            
            @Override
            public void onStart()
            {
                super.onStart();
                
            }
            
            @Override
            public void onSuccess(String response)
            {
                if (!TextUtils.isEmpty(response))
                {
                    expertInfo = FastjsonUtil.json2object(response, Expert.class);
                }
            }
            
            @Override
            public void onError()
            {
                super.onError();
            }
            
            @Override
            public void onFinished()
            {
                // Assigned even when expertInfo is null, so a call that yields nothing leaves the
                // activity field null.
                expert = expertInfo;
                DisplayImageOptions options1 = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_avatar)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // Cropping and the oval shape are set before any image is chosen, so both the
                // loaded avatar and the default one appear round.
                usericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                usericon.setOval(true);
                if (expertInfo != null)
                {
                    // A null or empty image URL uses the local default avatar and skips the load
                    // request.
                    if (null != expertInfo.getImg() && !expertInfo.getImg().isEmpty())
                    {
                        // The default avatar is supplied both as the fail image in options1 and to
                        // the listener together with the target view.
                        ImageLoader.getInstance()
                                .displayImage(expertInfo.getImg(),
                                        usericon,
                                        options1,
                                        new MySimpleImageLoadingListener(R.drawable.default_avatar, usericon));
                    }
                    else
                    {
                        usericon.setImageResource(R.drawable.default_avatar);
                    }
                    if (null != expertInfo.getBody() && expertInfo.getBody() != "")
                    {
                        // The body is parsed as HTML markup, so tags in it are rendered rather
                        // than shown as text.
                        intro.setText(Html.fromHtml(expertInfo.getBody()));
                    }
                    else
                    {
                        // Clears any intro text already in the view when the profile has no body.
                        intro.setText("");
                    }
                    username.setText(expertInfo.getName());
                }
            }
        });
    }
    
    public void getExpertas()
    {
        String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.MY_ANSWER_OVERVIEW;
        path += "?user_id=" + p_id;
        // With p_id 42 the final query is "?user_id=42&user_type=3".
        path = path + "&user_type=3";
        new AsynHttp(new HttpTask(path, null)
        {
            // Stays null unless onSuccess receives a non-empty response to parse.
            AnswerOverview overview;
            
            @Override
            public void onStart()
            {
                super.onStart();
                
            }
            
            @Override
            public void onSuccess(String response)
            {
                if (!TextUtils.isEmpty(response))
                {
                    overview = FastjsonUtil.json2object(response, AnswerOverview.class);
                }
            }
            
            @Override
            public void onError()
            {
                super.onError();
            }
            
            @Override
            public void onFinished()
            {
                // overview stays null when the request failed or returned nothing
                if (overview != null)
                {
                    // Appending "" turns each count into a String, so setText displays the number
                    // itself.
                    answers.setText(overview.getAnswer_count() + "");
                    chos.setText(overview.getAccept_count() + "");
                }
            }
        });
    }
}
