/*
 * Shows one question's details and its answer list, and lets the current user post an answer or a
 * reply to a follow-up. onCreate reads the question id and the "my" flag from the intent, binds
 * the views, requests the question details, and marks stored new-answer records for that question
 * as read. onResume asks the server whether this user may answer, and shows or hides the reply bar
 * from the result. When the details arrive, init fills the header, the answer adapter is rebuilt
 * and the send button is wired up. The asynchronous callbacks read and change the shared fields
 * question, answers, adapter and answerid.
 */
package com.ralravia.wm.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.joooonho.SelectableRoundedImageView;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.question.adapter.ExpertAnswersListAdapter;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.question.activity.ImagePagerActivity;
import com.ralravia.question.adapter.NoScrollGridAdapter;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.question.domain.Answer;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionImage;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/* 专家详情的问答界面 */
public class ExpertAskDetailActivity extends BaseActivity {

    private static final String TAG = "ExpertAskDetailActivity";
    //问题分类id
    public static int[] categorys_id = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Indexed directly by a question's type id in init, so each position must match the server's
     * category id, as in categorys_id.
     */
    public static String[] categorys_name = {"其他", "升学专题", "习惯养成", "心理健康", "亲子沟通", "智能开发",
            "兴趣特长", "成功励志", "情商培养", "社会交往"};
    // 控件
    private TextView tvtype, tvtime, tvtitle, tvcontent, tvanswerscount, tvusername; // 问答类别、时间、标题、内容
    private SelectableRoundedImageView ivusericon;
    private ImageView ivimage;
    private TextView title;
    private NoScrollListView lvanswers;// 回复列表
    /**
     * Created in onCreate and used only to flag this question's stored answer notifications as
     * read.
     */
    NewAnswerMessageDao answersDao;
    private NoScrollGridView gridView; //多图展示的gridview
    private EditText etreply;// 回答
    private Button sendBtn;//回复发送按钮
    private InputMethodManager inputMethodManager;
    private RelativeLayout rl_reply;//底部回答内容编辑框

    // 当前登录用户
    private User user;

    // 时间格式转化类
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 问题实体类
    private AskQuestion question;
    // 回答实体类
    private Answer addanswer;
    /**
     * Answer list taken from the latest question details. The adapter, the send button and every
     * Myflush callback index into it by row position, and each successful reload replaces it.
     */
    private ArrayList<Answer> answers;
    private ExpertAnswersListAdapter adapter;	// 回答列表数据适配器
    /**
     * Sends a command message through the chat SDK to the asker's chat account, carrying the new
     * answer's fields under the QUESTION_NEW_ANSWER action. It is skipped when the asker is the
     * current user, and its values are read from the addanswer field.
     */
    public void postMessage(Answer answer){//向提问者推送新回答的透传消息
        String toUsername = question.getEase_account();
        if(!toUsername.equals(user.getEase_account())) {
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            cmdMsg.setChatType(EMMessage.ChatType.Chat);
            cmdMsg.setReceipt(toUsername);
            String action = "QUESTION_NEW_ANSWER";
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("message", user.getName()+"回答了你的提问");
            // Ids are turned into strings by concatenation because the command payload map holds
            // only strings.
            params.put("q_id", ""+question.getId());
            params.put("user_id", ""+addanswer.getUser_id());
            params.put("user_icon", addanswer.getUser_icon());
            params.put("user_name", addanswer.getUser_name());
            //回答部分的信息
            params.put("answer_id", ""+addanswer.getId());
            params.put("answer_time",addanswer.getAddtime_str());
            params.put("answer_content",addanswer.getBody());
            CmdMessageBody cmdBody = new CmdMessageBody(action,params);
            cmdMsg.addBody(cmdBody);
            // Delivery is asynchronous, and both success and failure are only logged, so a failed
            // push does not change the answer already saved on the server.
            EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.v(TAG, "post cmdMsg success");

                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {
                    Log.v(TAG, "post cmdMsg error, error_code : " + i + ";error_msg : " + s);
                }
            });
        }
    }
    // 回复内容
    private String answer_body = null;

    // 问题的id
    private Long q_id;
    /**
     * Set to 1 when the screen is opened from the user's own answers. The title then reads 我的回答,
     * and init leaves the question title text unset.
     */
    private int my = 0; // 标记是否是我的回答
    // 加载图片的参数控制类
    DisplayImageOptions options1 = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Options for question photos, where a failed load shows the load-error drawable. Both option
     * sets cache in memory and on disk and decode as RGB_565, which uses two bytes per pixel and
     * has no alpha.
     */
    DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.load_error).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_ask_activity_detail);
        // Defaults to 0 when the extra is missing, and that value is then used as-is in every
        // request and in the DAO update.
        q_id = getIntent().getLongExtra("q_id", 0);
        my = getIntent().getIntExtra("my", 0);
        initWidget();
        // Must be read before getQuestion, because every request URL is built from this user's id
        // and type.
        user = ChatApplication.getInstance().getUser_2();
        getQuestion();
        answersDao = new NewAnswerMessageDao(this);
        // Marks each stored new-answer record for this question as read (readflag 1) as soon as
        // the screen opens, whether or not the details then load.
        ContentValues values = new ContentValues();
        values.put("readflag", 1);
        answersDao.updateMessage(q_id, values);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the reply bar follows the server's current answer
        // permission.
        ableAnswer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 控件的实例化
    private void initWidget() {
        rl_reply = (RelativeLayout) findViewById(R.id.rl_reply);
        tvtype = (TextView) this.findViewById(R.id.tvtype);// 问题的类型
        tvtime = (TextView) this.findViewById(R.id.tvtime);// 提问的时间
        tvtitle = (TextView) this.findViewById(R.id.tvtitle);// 提问标题
        tvcontent = (TextView) this.findViewById(R.id.tvcontent);// 提问内容
        tvanswerscount = (TextView) this.findViewById(R.id.tvanswerscount);// 回复个数
        ivusericon = (SelectableRoundedImageView) this.findViewById(R.id.ivusericon);// 用户头像
        tvusername = (TextView) this.findViewById(R.id.tvusername);// 用户姓名
        title = (TextView) this.findViewById(R.id.title);
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        ivimage = (ImageView) this.findViewById(R.id.ivimage);// 图片
        lvanswers = (NoScrollListView) this.findViewById(R.id.lvanswers);// 问题的回复列表
        // Touching the answer list closes the keyboard. Returning false lets the list still handle
        // the touch as a scroll or click.
        lvanswers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // Relies on my having been read from the intent before onCreate calls initWidget.
        if (my == 1) {
            title.setText("我的回答");
        } else {
            title.setText(R.string.question_detail);
        }
        etreply = (EditText) findViewById(R.id.etreply);
        sendBtn = (Button) findViewById(R.id.send_msg);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed when the screen opens, even though the reply box can take
        // focus.
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    void hideSoftKeyboard() {
        // Hides the keyboard for the focused view unless the window's soft input mode is already
        // the hidden state. With no focused view, nothing happens.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void hideKeyboard() {
        // Uses the reply box's window token, so the result does not depend on which view currently
        // has focus.
        inputMethodManager.hideSoftInputFromWindow(etreply.getWindowToken(), 0);
    }

    private static int getWordCount(String s) {
        int length = 0;
        // Replaces each character outside 0x00–0xff with two asterisks, so it counts two while
        // other characters count one. For "你好a" the text becomes "****a", giving 5. The limit of
        // 500 therefore allows 500 ASCII characters or 250 Chinese ones.
        length = s.replaceAll("[^\\x00-\\xff]", "**").length();
        return length;
    }

    // 回复
    public void addAnswer() {
        // 问题的发送方回复
        // 回复内容
        answer_body = etreply.getText().toString();
        hideKeyboard();
        // Length is checked before emptiness. An empty body counts 0 and so reaches the empty-body
        // toast.
        if (getWordCount(answer_body) > 500) {
            Toast.makeText(ExpertAskDetailActivity.this, "回复内容太长，已经超出500字",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (answer_body == null || answer_body.isEmpty()) {
                Toast.makeText(ExpertAskDetailActivity.this,
                        R.string.answer_null_error, Toast.LENGTH_SHORT).show();
            } else {
                // Fills only the fields the upload request reads, plus the question id used when
                // pushing the notification.
                addanswer = new Answer();
                addanswer.setQuestion_id(q_id.intValue());// 问题的id
                addanswer.setAnswer_id(answerid);// 回复的id
                addanswer.setUser_type(user.getUsertype());// 回复者类型
                addanswer.setUser_id((int) user.getId());// 回复者id
                addanswer.setBody(answer_body);// 回复内容
                upload(addanswer);
            }
        }
    }

    /**
     * 0 means a direct answer. Any other value is the id of the follow-up being replied to, set by
     * Myflush.addAnswers and reset to 0 after every upload outcome.
     */
    private int answerid;

    /**
     * onSuccess only parses the reply, and onFinished decides the outcome. Only a successflag of 1
     * counts as success, so an empty or unparsable body is treated as a failure.
     */
    public void upload(final Answer addanswer) { // 向服务器发送回复的内容
        String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.ADD_ANSWER;
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("user_id", "" + user.getId());
        datas.put("user_type", "" + user.getUsertype());
        datas.put("question_id", "" + addanswer.getQuestion_id());
        datas.put("answer_id", "" + addanswer.getAnswer_id());
        datas.put("is_ask", "0");
        datas.put("body", addanswer.getBody());
        new AsynHttp(new HttpTask(path, datas) {
            MyResponse myresponse;

            @Override
            public void onStart() {
                WaitProgressDialog
                        .show(ExpertAskDetailActivity.this, "提交信息……", true,
                                true);
                super.onStart();
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    myresponse = FastjsonUtil.json2object(response,
                            MyResponse.class);
                }
            }

            @Override
            public void onError() {
                WaitProgressDialog.hideDialog();
                answerid = 0;
                Toast.makeText(ExpertAskDetailActivity.this, "回复失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                WaitProgressDialog.hideDialog();
                // On success, the push, the cleared box and the restored hint come first. Then
                // getQuestion reloads the details and rebuilds the adapter from the server's
                // updated answer list.
                if (myresponse != null && myresponse.getSuccessflag() == 1) {
                    Toast.makeText(ExpertAskDetailActivity.this, "回复成功",
                            Toast.LENGTH_SHORT).show();
                    postMessage(addanswer);
                    etreply.setText("");
                    answerid = 0;
                    etreply.setHint("请输入您的回答(少于500字)...");
                    adapter.notifyDataSetChanged();
                    getQuestion();
                } else {
                    answerid = 0;
                    Toast.makeText(ExpertAskDetailActivity.this, "回复失败，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the image pager with every image URL of the question, the tapped index, and the
     * question's title and body. position is the grid index, or 0 for the single image view.
     */
    protected void imageBrower(int position, AskQuestion aq) {
        ArrayList<QuestionImage> fimage = aq.getImgs();
        Intent intent = new Intent(ExpertAskDetailActivity.this, ImagePagerActivity.class);
        ArrayList<String> urls = new ArrayList<String>();
        for (QuestionImage i : fimage) {
            urls.add(i.getImg());
        }
        intent.putExtra("content", aq.getBody());
        intent.putExtra("image_urls", urls);
        intent.putExtra("title", aq.getTitle());
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Fills the header from question. It runs after each successful detail load, setting every
     * view and both click listeners again each time.
     */
    public void init() {
        // 提问者头像
        ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivusericon.setOval(true);
        // A null or empty icon URL shows the default avatar directly instead of starting a load.
        if (question.getUser_icon() != null
                && !question.getUser_icon().isEmpty()) {
            ImageLoader.getInstance().displayImage(question.getUser_icon(),
                    ivusericon, options1,
                    new MySimpleImageLoadingListener(
                            R.drawable.default_avatar, ivusericon));
        } else {
            ivusericon.setImageResource(R.drawable.default_avatar);
        }
        // 问题展示
        tvusername.setText(question.getUser_name() + "家长");
        String strTime = question.getAddtime_str().trim();
        // Keeps characters 5 to 15, so a value laid out as yyyy-MM-dd HH:mm:ss shows as MM-dd
        // HH:mm. The string needs at least 16 characters after trimming.
        String time = strTime.substring(5, 16);
        tvtime.setText(time);
        if (my != 1) {
            tvtitle.setText(question.getTitle());
        }
        tvcontent.setText(question.getBody());
        // Type ids 1 to 9 index categorys_name directly; for example, 3 gives 心理健康. Id 0 shows
        // nothing rather than the first name.
        if (question.getType_id() != 0) {
            tvtype.setText(categorys_name[question.getType_id()]);
        } else {
            tvtype.setText("");
        }
        tvanswerscount.setText(question.getAnswer_count() + "人回答");
        // 加载提问的图片
        ArrayList<QuestionImage> fImage = question.getImgs();
        // With no images both views are hidden, and exactly one image uses the large single view.
        // Two or more use the grid, with 2 columns for four images (a 2x2 block) and 3 columns
        // otherwise.
        if (fImage == null || fImage.size() == 0) {
            gridView.setVisibility(View.GONE);
            ivimage.setVisibility(View.GONE);
        } else {
            //多图展示
            if (fImage.size() > 1) {
                ivimage.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                if (fImage.size() == 4) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(3);
                }
                gridView.setAdapter(new NoScrollGridAdapter(this, fImage));
            } else {
                ivimage.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(fImage.get(0).getImg(),
                        ivimage, options2,
                        new MySimpleImageLoadingListener(R.drawable.load_error,
                                ivimage));
            }
        }
        /**
         *
         * 启动图片浏览的intent
         */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid position matches the image's index in the URL list passed to the pager.
                imageBrower(position, question);
            }
        });
        ivimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                imageBrower(0, question);
            }
        });
    }

    // 返回
    @Override
    public void back(View v) {
        finish();
    }

    /**
     * 查询当前用户能否回答该问题，决定是否显示回答输入框
     */
    private void ableAnswer() {
        // The query string carries the question id and the current user's id and type. The reply
        // is read as plain text, not JSON.
        String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.CAN_ANSWER + "?question_id=" + q_id + "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
        new AsynHttp(new HttpTask(path, null) {
            String fg;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    fg = response;
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinished() {
                // Only a reply reading "true" in any letter case shows the reply bar. An empty
                // reply, an error (fg stays null) or any other text hides it.
                if (fg != null && "true".equals(fg.toString().toLowerCase())) {
                    rl_reply.setVisibility(View.VISIBLE);
                } else {
                    rl_reply.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 通过请求求一个问题的详细信息
     */
    private void getQuestion() {
        String path = QuestionHttpURL.HOSTURL
                + QuestionHttpURL.GET_QUESTION_DETAIL + "?id=" + q_id
                + "&user_id=" + user.getId() + "&user_type="
                + user.getUsertype();
        new AsynHttp(new HttpTask(path, null) {
            @Override
            public void onStart() {
                WaitProgressDialog.show(
                        ExpertAskDetailActivity.this, true, true);
                super.onStart();
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    question = (AskQuestion) FastjsonUtil.json2object(response,
                            AskQuestion.class);
                }
            }

            @Override
            public void onError() {
                WaitProgressDialog.hideDialog();
            }

            @Override
            public void onFinished() {
                WaitProgressDialog.hideDialog();
                // question is replaced only on a non-empty reply. The send button gets its
                // listener only here, so it does nothing until the first load succeeds.
                if (question != null) {
                    init();
                    answers = question.getAnswer_list();
                    // A missing answer list becomes an empty one, so the adapter and the send
                    // button's size check never see null.
                    if (answers == null) {
                        answers = new ArrayList<Answer>();
                    }
                    initOnClick();
                    adapter = new ExpertAnswersListAdapter(
                            ExpertAskDetailActivity.this, answers, question,
                            new Myflush());
                    lvanswers.setAdapter(adapter);
                }

            }
        });
    }

    private void initOnClick() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no answers the reply is uploaded directly. Otherwise getIsFinish first
                // checks whether the question is already closed.
                Log.v(TAG, "sendbtn clicked!");
                //回复信息
                if (answers.size() > 0) {
                    getIsFinish();
                } else {
                    addAnswer();
                }
            }

        });
    }

    /**
     * 添加最佳答案
     */
    private void getIsFinish() {
        // Sends the first answer's id to the accept endpoint. A response body of 问答已完成 marks the
        // question finished and that answer accepted instead of uploading. Any other result,
        // including no response, goes on to addAnswer.
        Answer a = answers.get(0);
        String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.ACCEPT_ANSWER + "?id=" + a.getId() + "&user_id="
                + user.getId() + "&user_type=" + user.getUsertype();
        Log.e(TAG, "acceptAnswer: 专家被采纳为最佳接口--" + path);
        new AsynHttp(new HttpTask(path, null) {
            MyResponse myresponse;

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    myresponse = (MyResponse) FastjsonUtil.json2object(
                            response, MyResponse.class);
                }
            }

            @Override
            public void onFinished() {
                if (myresponse != null && "问答已完成".equals(myresponse.getResponseBody())) {
                    Toast.makeText(ExpertAskDetailActivity.this, "该问题已完结", Toast.LENGTH_SHORT).show();
                    question.setIs_finish(1);
                    answers.get(0).setIs_accept(1);
                    adapter.notifyDataSetChanged();
                } else {
                    // 进行回复
                    addAnswer();
                }
            }
        });

    }

    /**
     * Handles the row actions the answer adapter triggers. Each callback gets a position into
     * answers, and once the server confirms it updates that same Answer locally and refreshes the
     * adapter, without a full reload.
     */
    private class Myflush implements ExpertAnswersListAdapter.FlushListView {

        @Override
        public void flush() {
        }

        @Override
        public void addAnswers(int position) {
            // 回答追问
            Answer ans = answers.get(position);
            // The next upload is sent as a reply to this follow-up until an upload outcome resets
            // answerid.
            answerid = ans.getId();
            etreply.setHint("回答追问:请输入您的回答(少于500字)...");
            etreply.setFocusable(true);
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Toggles rather than forces the keyboard, so a tap while it is already open closes
            // it.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        @Override
        public void addAnswerParise(final int position) {
            // 点赞事件
            Answer ans = answers.get(position);
            String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.ADD_PRAISE
                    + "?id=" + ans.getId() + "&user_id=" + user.getId()
                    + "&user_type=" + user.getUsertype() + "&type=answer";
            new AsynHttp(new HttpTask(path, null) {
                MyResponse myresponse;

                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        myresponse = (MyResponse) FastjsonUtil.json2object(
                                response, MyResponse.class);
                    }
                }

                @Override
                public void onFinished() {
                    // The praise flag and count change locally only on successflag 1, so the row
                    // stays as it was when the request fails.
                    if (myresponse != null && myresponse.getSuccessflag() == 1) {
                        answers.get(position).setIs_praise(true);
                        answers.get(position).setPraise_count(
                                answers.get(position).getPraise_count() + 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void delAnswerParise(final int position) {
            // 取消点赞事件
            Answer ans = answers.get(position);
            String path = QuestionHttpURL.HOSTURL
                    + QuestionHttpURL.REMOVE_PRAISE + "?id=" + ans.getId()
                    + "&user_id=" + user.getId() + "&user_type="
                    + user.getUsertype() + "&type=answer";
            new AsynHttp(new HttpTask(path, null) {
                MyResponse myresponse;

                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        myresponse = (MyResponse) FastjsonUtil.json2object(
                                response, MyResponse.class);
                    }
                }

                @Override
                public void onFinished() {
                    if (myresponse != null && myresponse.getSuccessflag() == 1) {
                        answers.get(position).setIs_praise(false);
                        // Lowers the cached count by one to match the confirmed removal.
                        answers.get(position).setPraise_count(
                                answers.get(position).getPraise_count() - 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void acceptAnswer(final int position) {
            // 采纳为最佳答案事件
            Answer ans = answers.get(position);
            String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.ACCEPT_ANSWER + "?id=" + ans.getId() + "&user_id="
                    + user.getId() + "&user_type=" + user.getUsertype();
            Log.e(TAG, "acceptAnswer: 专家被采纳为最佳接口--" + path);
            new AsynHttp(new HttpTask(path, null) {
                MyResponse myresponse;

                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        myresponse = (MyResponse) FastjsonUtil.json2object(
                                response, MyResponse.class);
                    }
                }

                @Override
                public void onFinished() {
                    // On confirmation, the whole question is marked finished and the chosen row
                    // accepted. getIsFinish instead tests the response text.
                    if (myresponse != null && myresponse.getSuccessflag() == 1) {
                        question.setIs_finish(1);
                        answers.get(position).setIs_accept(1);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
