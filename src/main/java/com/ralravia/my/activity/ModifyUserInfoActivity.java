/*
 * Edits one field of the logged-in user, chosen by the "type" intent extra: "1" nickname, "2"
 * signature, "3" password. For type 3, initState adds text watchers that compare the three
 * password fields with the stored password and with each other. The watchers record results in
 * flagPw01 to flagPw03, which saveInfo then reads. saveInfo checks the input for the current type,
 * builds the endpoint path and a parameter map, and sends them through AsynHttp. On success the
 * cached user in ChatApplication is updated and saved, and the screen returns RESULT_OK with the
 * new text before finishing.
 */
package com.ralravia.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.util.HashMap;

/***
 * **********************************
 * 我的--修改个人信息（昵称、个性签名、密码）
 *
 */
public class ModifyUserInfoActivity extends BaseActivity {
    private Button save;
    private EditText saveContent01, saveContent02;
    EditText saveContent03;
    private TextView typeContent01;
    TextView typeContent03;
    private Button btn_save;
    private ImageView iv_pw01, iv_pw02,iv_pw03;
    private RelativeLayout rl_pw01, rl_pw02;

    /**
     * Read from the intent in init and tested again in saveInfo and in the HTTP callbacks, so each
     * stage branches on the same value.
     */
    String type;
    private String pwEdit01;
    private String pwEdit02;
    private String pwEdit03;
    private int flagPw01; //原密码输入正确时 ==1，否则 =0
    private int flagPw02; //新密码与原密码不同时 ==1，相同时 ==2，为空时 =0
    /**
     * Besides 1 for a match, flagPw03 is 2 when the confirmation differs from the new password and
     * 0 when it is empty.
     */
    private int flagPw03; //设置密码的两次密码输入一致时 ==1

    private InputMethodManager inputMethodManager;
    /**
     * A copy of the stored password taken once in initState; the watchers compare against it
     * locally, with no server call.
     */
    private String passWord;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify);
        // The user must be loaded before init, because the type "3" branch reads
        // user.getPassword() in initState.
        user = ChatApplication.getInstance().getUser_2();
        init();
        // The manager must be assigned before hideSoftKeyboard, which uses it.
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideSoftKeyboard();
    }

    public void init() {
        save = (Button) findViewById(R.id.save);
        rl_pw01 = (RelativeLayout) findViewById(R.id.rl_pw01);
        rl_pw02 = (RelativeLayout) findViewById(R.id.rl_pw02);
        saveContent01 = (EditText) findViewById(R.id.saveContent01);
        saveContent02 = (EditText) findViewById(R.id.saveContent02);
        saveContent03 = (EditText) findViewById(R.id.saveContent03);
        iv_pw01 = (ImageView) findViewById(R.id.iv_password01);
        iv_pw02 = (ImageView) findViewById(R.id.iv_password02);
        iv_pw03 = (ImageView) findViewById(R.id.iv_password03);
        btn_save = (Button) findViewById(R.id.btn_save);
        typeContent03 = (TextView) findViewById(R.id.typeContent03);
        // Assumes the launching intent carries extras; the "type" value decides which rows stay
        // visible.
        type = getIntent().getExtras().getString("type");
        // The password rows and their button are hidden by default and shown again only for type
        // "3".
        rl_pw01.setVisibility(View.GONE);
        rl_pw02.setVisibility(View.GONE);
        btn_save.setVisibility(View.GONE);
        iv_pw03.setVisibility(View.GONE);

        if ("1".equals(type)) {
            typeContent03.setText("昵称：");
            // The shared field shows plain text for nickname and signature; only type "3" masks
            // it.
            saveContent03.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else if ("2".equals(type)) {
            typeContent03.setText("个性签名：");
            saveContent03.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else if ("3".equals(type)) {
            save.setVisibility(View.GONE);
            rl_pw01.setVisibility(View.VISIBLE);
            rl_pw02.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
            iv_pw03.setVisibility(View.VISIBLE);
            typeContent03.setText("再次输入新密码:");
            saveContent01.setTransformationMethod(PasswordTransformationMethod.getInstance());
            saveContent02.setTransformationMethod(PasswordTransformationMethod.getInstance());
            saveContent03.setTransformationMethod(PasswordTransformationMethod.getInstance());

            initState();
        }
    }

    private void initState() {
        passWord = user.getPassword();
        // Each keystroke compares the trimmed old-password entry with passWord and updates
        // flagPw01 and its tick icon.
        saveContent01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                pwEdit01 = saveContent01.getText().toString().trim();
                if (pwEdit01.equals(passWord)) {
                    flagPw01 = 1;
                    iv_pw01.setImageResource(R.drawable.yes2);
                } else {
                    flagPw01 = 0;
                    iv_pw01.setImageResource(R.drawable.no);
                }
                Log.e("AAA","flagPw01: "+flagPw01);
            }
        });
        saveContent02.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pwEdit02 = saveContent02.getText().toString().trim();

                // flagPw02 becomes 2 when the new password equals the old, 1 when it differs, and
                // 0 when it is empty.
                if (pwEdit02 != null && pwEdit02.length() > 0) {
                    if (pwEdit02.equals(passWord)) {
                        flagPw02 = 2;
                        iv_pw02.setImageResource(R.drawable.no);
                        Toast.makeText(ModifyUserInfoActivity.this,"新密码不可与原密码相同",Toast.LENGTH_SHORT).show();
                    } else {
                        flagPw02 = 1;
                        iv_pw02.setImageResource(R.drawable.yes1);
                    }
                } else {
                    flagPw02 = 0;
                    iv_pw02.setImageResource(R.drawable.no);
                }
                // Once the confirmation has been typed in, the match is re-checked here too: new
                // "abc" with confirm "abc" gives 1, then changing new to "abcd" turns it to 2.
                if (flagPw03 != 0) {
                    flagPw03 = pwEdit03 != null && pwEdit03.equals(pwEdit02) ? 1 : 2;
                    iv_pw03.setImageResource(flagPw03 == 1 ? R.drawable.yes1 : R.drawable.no);
                }
                Log.e("AAA","flagPw02: "+flagPw02);
            }
        });
        saveContent03.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pwEdit03 = saveContent03.getText().toString().trim();
                if (pwEdit03 != null && pwEdit03.length() > 0) {
                    // If the new-password field was never edited, pwEdit02 is null, equals returns
                    // false, and the flag becomes 2.
                    if (pwEdit03.equals(pwEdit02)) {
                        flagPw03 = 1;
                        iv_pw03.setImageResource(R.drawable.yes1);
                    } else {
                        flagPw03 = 2;
                        iv_pw03.setImageResource(R.drawable.no);
                    }
                } else {
                    flagPw03 = 0;
                    iv_pw03.setImageResource(R.drawable.no);
                }
                Log.e("AAA","flagPw03: "+flagPw03);
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    void hideSoftKeyboard()
    {
        // The guard on the current focus matters, because right after onCreate no view may hold
        // focus yet.
        if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        {
            if (getCurrentFocus()!=null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void saveInfo(View view) {
        String path = ChatHttpUrl.HOSTURL;
        String reStr = "";
        HashMap<String, String> param = new HashMap<>();
        // Nickname: an empty value is rejected; otherwise user_id, user_type and new_name go to
        // UPDATE_NAME, and the name is kept as the result text.
        if ("1".equals(type)) {
            String nicheng = saveContent03.getText().toString().trim();
            if (TextUtils.isEmpty(nicheng)) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            path = path + ChatHttpUrl.UPDATE_NAME;
            param.put("user_id","" + user.getId());
            param.put("user_type","" + user.getUsertype());
            param.put("new_name",nicheng);
            reStr = nicheng;
        } else if ("2".equals(type)) {
            String signs = saveContent03.getText().toString().trim();
            // A signature of 15 or more characters is rejected (14 passes); this branch sets only
            // reStr, so path stays HOSTURL and param stays empty.
            if (signs.length() >= 15) {
                Toast.makeText(this, "签名太长，不超过15个字", Toast.LENGTH_SHORT).show();
                return;
            }
            reStr = signs;
        } else if ("3".equals(type)) {
            // Password: an empty confirmation is rejected first; then all three flags must be 1
            // before user_id, user_type, new_pwd and tel are sent to UPDATE_PWD.
            if (TextUtils.isEmpty(pwEdit03)) {
                Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            if (flagPw01 == 1 && flagPw02 == 1 && flagPw03 == 1) {
                path = path + ChatHttpUrl.UPDATE_PWD;
                param.put("user_id","" + user.getId());
                param.put("user_type","" + user.getUsertype());
                param.put("new_pwd",pwEdit03);
                param.put("tel", "" + user.getMobile());
            } else {
                // Only one toast appears, in priority order: wrong old password, an empty field,
                // new equal to old, then a mismatch.
                if (flagPw01 != 1) {
                    Toast.makeText(this,"原密码输入不正确",Toast.LENGTH_SHORT).show();
                } else if (flagPw02 == 0 || flagPw03 == 0) {
                    Toast.makeText(this,"密码输入不能为空",Toast.LENGTH_SHORT).show();
                }else if (flagPw02 == 2) {
                    Toast.makeText(this,"密码不可与原密码相同",Toast.LENGTH_SHORT).show();
                } else if (flagPw03 == 2) {
                    Toast.makeText(this,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        // A final copy so the anonymous HttpTask can read the result text.
        final String str = reStr;
        Log.e("AAA","个人资料修改接口--"+path);
        new AsynHttp(new HttpTask(path, param){
            // For type "1", flg holds the raw body and success means it equals "ok"; other types
            // parse a MyResponse instead.
            String flg;
            MyResponse myresponse;

            @Override
            public void onStart() {
                WaitProgressDialog.show(ModifyUserInfoActivity.this,true,true);
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                // An empty body leaves both flg and myresponse null, which leads onFinished to its
                // failure toast.
                if (!TextUtils.isEmpty(t)) {
                    if ("1".equals(type)) {
                        flg = t;
                    } else {
                        myresponse = FastjsonUtil.json2object(t, MyResponse.class);
                    }
                }
            }

            @Override
            public void onError() {
                WaitProgressDialog.hideDialog();
                Toast.makeText(ModifyUserInfoActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                WaitProgressDialog.hideDialog();
                if ("1".equals(type)) {
                    if ("ok".equals(flg)) {
                        // This local user hides the field; it is fetched again from
                        // ChatApplication and then both set as current and saved.
                        User user = ChatApplication.getInstance().getUser_2();
                        if (user != null) {
                            if("1".equals(type)){
                                user.setName(str);
                            }else if("3".equals(type)){
                                user.setPassword(pwEdit03);
                            }
                            ChatApplication.getInstance().setUser(user);
                            ChatApplication.getInstance().saveUser(user);
                        }
                        // The "result" extra gives the caller the new text (reStr) to display.
                        Intent intent = new Intent();
                        intent.putExtra("result",str);//Intent,返回内容
                        setResult(-1,intent);//-1 即 Activity.RESULT_OK
                        finish();
                    } else {
                        Toast.makeText(ModifyUserInfoActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For other types, successflag 1 is success; type "3" also stores pwEdit03 on
                    // the cached user and shows a confirmation toast.
                    if (myresponse != null ) {
                        if (myresponse.getSuccessflag() == 1) {
                            User user = ChatApplication.getInstance().getUser_2();
                            if (user != null) {
                                if("1".equals(type)){
                                    user.setName(str);
                                }else if("3".equals(type)){
                                    user.setPassword(pwEdit03);
                                    Toast.makeText(ModifyUserInfoActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
                                }
                                ChatApplication.getInstance().setUser(user);
                                ChatApplication.getInstance().saveUser(user);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("result",str);//Intent,返回内容
                            setResult(-1,intent);//-1 即 Activity.RESULT_OK
                            finish();
                        } else {
                            Toast.makeText(ModifyUserInfoActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ModifyUserInfoActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is re-read on resume; the passWord copy used by the watchers is still the one
        // taken in initState.
        user = ChatApplication.getInstance().getUser_2();
    }
}
