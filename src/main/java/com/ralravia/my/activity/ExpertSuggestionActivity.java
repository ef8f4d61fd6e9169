/*
 * Collects a feedback text and a digits-only contact, checks both, and sends them as URL query
 * parameters through AsynHttp. init wires the views: the hint-clearing focus listeners, a
 * character counter with a length cap, and the submit button. The submit button runs checkStr,
 * which calls submitContent only when every check passes. onResume reloads the user from
 * ChatApplication before any submit, and submitContent adds the user's id and type to the query
 * only when that user is non-null. The HttpTask callbacks show a progress dialog at start, hide it
 * at the end, and report the outcome with a toast.
 */
package com.ralravia.my.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

import java.util.regex.Pattern;

/***
 * **********************************
 * 专家-意见反馈
 *
 */
public class ExpertSuggestionActivity extends BaseActivity{
    /**
     * Views are bound in init; user may be null, and submitContent then builds a query without
     * user fields.
     */
    EditText feedbackContent, phone;
    RelativeLayout submit;
    TextView text_view;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_suggestion_activity);
        init();
    }

    public void init() {
        feedbackContent = (EditText) findViewById(R.id.feedbackContent);
        phone = (EditText) findViewById(R.id.phone);
        submit = (RelativeLayout)findViewById(R.id.alreadySubmit);
        text_view = (TextView)findViewById(R.id.text_view);

        // The hint is captured once so the focus listener can clear it while editing and restore
        // it when focus leaves.
        String string = feedbackContent.getHint().toString()
                .trim();
        // The cap of 510 characters is twice the 255 shown in the counter, the same ratio
        // getWordCount uses for wide characters.
        feedbackContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(510) });
        feedbackContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    feedbackContent.setHint("");
                } else {
                    feedbackContent.setHint(string);
                }
            }
        });
        feedbackContent.addTextChangedListener(new TextWatcher() {
            // The selection positions and the latest text persist between callbacks of this one
            // watcher.
            private int selectionEnd;
            private int selectionStart;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The raw text is kept so afterTextChanged can test its plain character length,
                // not the weighted count.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentNum = getWordCount(feedbackContent.getText().toString());// 获取当前已经输入内容的字数
                if (feedbackContent.getText().toString().equals("")) {
                    text_view.setText("0/255");
                }
                // The weighted count is halved and subtracted from 255, so "ab中" gives 4/2 = 2 and
                // shows "253/255".
                int number = 255 - (currentNum/2);
                text_view.setText(number + "/255");
                selectionStart = feedbackContent.getSelectionStart();
                selectionEnd = feedbackContent.getSelectionEnd();
                // Past 255 raw characters, the character before the cursor is deleted, the text is
                // re-applied, and the cursor is put back one place earlier.
                if (temp.length() > 255) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    feedbackContent.setText(s);
                    feedbackContent.setSelection(tempSelection);
                }
            }

        });

        String ph = phone.getHint().toString().trim();
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    phone.setHint("");
                } else {
                    phone.setHint(ph);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStr();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so a login made while the screen was hidden is used by the next
        // submit.
        user = ChatApplication.getInstance().getUser_2();
    }

    /**
     * 获取输入内容的长度（非单字节字符按两个计）
     */
    private static int getWordCount(String s) {
        int lenght = 0;
        // Each character outside 0x00–0xff becomes two asterisks before counting, so "中a" counts
        // as 3.
        lenght = s.replaceAll("[^\\x00-\\xff]", "**").length();
        return lenght;
    }

    //验证是否只包含数字
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to be digits; the empty string also matches, which is
        // why checkStr tests for empty first.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public void checkStr() {
        // Checks run in order (feedback empty, contact empty, contact not all digits), and only
        // the first failure shows its toast; duration 1 is Toast.LENGTH_LONG.
        if (feedbackContent.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写您的意见后提交！", 1).show();
        } else if (phone.getText().toString().trim().equals("")){
            Toast.makeText(getApplicationContext(), "请填写您的联系方式！", 1).show();
        } else if (!isNumeric(phone.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "联系方式只限于手机号或QQ", 1).show();
        } else {
            submitContent();
        }
    }

    /**
     * **********************************
     * 提交意见反馈
     */
    public void submitContent() {
        String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.ADD_FEEDBACK;
        // With a user, the query starts with user_id and user_type, and body is then joined with
        // "&"; without one, body opens the query with "?".
        if (user != null) {
            path = path + "?user_id=" + user.getId() + "&user_type=" + user.getUsertype();
        }
        // Uri.encode escapes the trimmed texts, so spaces, "&" or non-ASCII in the feedback cannot
        // split the query.
        path = path + (user != null ? "&" : "?") + "body=" + Uri.encode(feedbackContent.getText().toString().trim()) + "&contact_info=" + Uri.encode(phone.getText().toString().trim());
        new AsynHttp(new HttpTask(path, null){
            // Set in onSuccess and read in onFinished; it stays null if no body was parsed.
            MyResponse myresponse;
            @Override
            public void onSuccess(String t) {
                myresponse = FastjsonUtil.json2object(t,MyResponse.class);
                super.onSuccess(t);
            }

            @Override
            public void onStart() {
                WaitProgressDialog.show(ExpertSuggestionActivity.this,true,true);
                super.onStart();
            }

            @Override
            public void onFinished() {
                WaitProgressDialog.hideDialog();
                // A successflag of 1 shows the success toast, any other flag shows the server's
                // responseBody, and a null response shows nothing.
                if (myresponse != null && myresponse.getSuccessflag() == 1) {
                    Toast.makeText(ExpertSuggestionActivity.this,"反馈成功",Toast.LENGTH_SHORT).show();
                } else if (myresponse != null) {
                    Toast.makeText(ExpertSuggestionActivity.this,myresponse.getResponseBody(),Toast.LENGTH_SHORT).show();
                }
                super.onFinished();
            }

            @Override
            public void onError() {
                WaitProgressDialog.hideDialog();
                Toast.makeText(ExpertSuggestionActivity.this,"操作失败，请稍后再试！",Toast.LENGTH_SHORT).show();
                super.onError();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
