/*
 * Lets the user compose an autograph-book post with a title, author name, closing text, one
 * category tag, comment/share/public flags and a list of photos, each with a caption and a cover
 * checkbox. Photo paths, decoded bitmaps, captions, the 1-based cover index and the count of
 * processed paths live in static lists and fields of BimpConfig, which this screen, the adapter
 * and the gallery chooser all share. The adapter's loading turns each new path into a rotated
 * bitmap, saves a copy through FileUtils and appends an empty caption. Both the preview and the
 * post button run upload, which sends everything on a background thread through MultiImageUpload
 * with the activity handler. On success that handler builds an AutographBookData and either hands
 * it back through BimpConfig.postBookData or opens it for preview. onDestroy resets the shared
 * state.
 */
package com.ralravia.friends.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.BimpConfig;
import com.ralravia.friends.adapter.TagAdapter;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.friends.domain.AutographBookPhoto;
import com.ralravia.friends.domain.TagLabel;
import com.ralravia.http.MultiImageUpload;
import com.ralravia.utils.FileUtils;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.FlowTagLayout;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state is split between the fields here and BimpConfig statics, so any change to the photo
 * list must update both sides together.
 */
public class PublishAutographBookActivity extends Activity {
    private static final String TAG = "PublishAutographBookActivity";
    private LinearLayout preview;
    private PhotoListAdapter adapter;
    private Button btnpost;
    private NoScrollListView lvphotos;
    private EditText etTitle;
    private EditText etUser;
    private EditText etEndDesc;
    private CheckBox cbcomment;
    private CheckBox cbshare;
    private CheckBox cbpublic;
    private FlowTagLayout tagsFlowTagLayout;
    ArrayList<TagLabel> labels;
    TagAdapter labelsAdapter;
    private static final int TAKE_PICTURE = 0;
    private static final int PREVIEW_REQUEST = 1;
    private File picture;
    private boolean isBack;
    private InputMethodManager inputMethodManager;
    /**
     * 0 means preview and 1 means save. upload sends it as "status", and handler case 101 reads it
     * to choose between finishing and opening the preview.
     */
    private int previewState;
    /**
     * Keys are 1-based photo positions and each value says whether that photo is the cover. It is
     * shared with PhotoListAdapter, which replaces and edits it.
     */
    private HashMap<Integer, Boolean> isSelected;
    /**
     * Read and written only through the adapter's accessors.
     */
    private int selectedPosition = 1;
    private ProgressDialog p_dialog = null;
    /**
     * The user and the four fields below are read once, when the activity instance is constructed,
     * so ChatApplication must already hold a user at that point.
     */
    User user = ChatApplication.getInstance().getUser_2();
    long uid = user.getId();
    int utype = user.getUsertype();
    String uname = user.getName();// 用户昵称
    String usericon = user.getLogo();// 用户头像
    /**
     * Stays 0 until case 101 parses the id returned by the upload. After that, later uploads from
     * this screen include it as "id".
     */
    private int sid;
    AutographBookData data;
    /**
     * Holds the selected tag's display name, not its numeric id. getLabels sets the first label as
     * the default.
     */
    private String typeLable;//类别标签 1:班级活动 2:个人成长
    /**
     * Created in a field initializer on the main thread, so its messages are handled there. Codes
     * 100, 101 and 102 cover failure, the returned id and save-in-progress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes the progress dialog opened by 102 and shows a failure alert. sid and data
                // stay unchanged.
                case 100:// 保存失败
                    p_dialog.dismiss();
                    Dialog dialog = new AlertDialog.Builder(PublishAutographBookActivity.this)
                            .setTitle("提示").setMessage("保存失败！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create();
                    dialog.show();
                    break;
                case 101://获取bookid
                    // msg.obj is expected to be the numeric book id as text. A value that is not
                    // numeric makes parseInt throw NumberFormatException.
                    String str = msg.obj.toString();
                    p_dialog.dismiss();
                    sid = Integer.parseInt(str);
                    data = new AutographBookData();
                    data.setId(sid + "");
                    data.setUid(uid + "");
                    data.setUname(uname);
                    data.setUsericon(usericon);
                    // A newly built book starts as neither collected nor praised, so both flags
                    // are "0".
                    data.setCollectionflag("0");
                    data.setCommentable(cbcomment.isChecked() ? 1 : 0);
                    data.setEndDesc(etEndDesc.getText().toString());
                    data.setPraiseflag("0");
                    data.setShareable(cbshare.isChecked() ? 1 : 0);
                    data.setIspublic(cbpublic.isChecked() ? 1 : 0);
                    data.setTitle(etTitle.getText().toString());
                    data.setTypelabel(typeLable);
                    //yyyy-MM-dd HH:mm
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date();
                    String sendtime = formatter.format(curDate);
                    data.setSendtime(sendtime);

                    AutographBookPhoto cover = new AutographBookPhoto();
                    cover.setAttach("file:///" + BimpConfig.drr.get(BimpConfig.coverIndex - 1));
                    data.setCover(cover);

                    if (previewState == 1) {//保存
                        // The finished book is handed back only through this static field before
                        // the activity closes.
                        BimpConfig.postBookData = data;
                        finish();
                    } else {//预览
                        // The preview gets the book, its id and the state. Its answer returns in
                        // onActivityResult under PREVIEW_REQUEST.
                        Intent intent = new Intent(PublishAutographBookActivity.this
                                , PhotoDetailWebViewActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", data);
                        intent.putExtras(mBundle);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("previewState", previewState);
                        intent.putExtra("localcover", 1);
                        startActivityForResult(intent, PREVIEW_REQUEST);
                    }
                    break;
                case 102:// 正在保存
                    // Repeated 102 messages reuse the dialog that is already showing instead of
                    // stacking new ones.
                    if (p_dialog == null || !p_dialog.isShowing()) {
                        p_dialog = ProgressDialog.show(PublishAutographBookActivity.this,
                                "请等待", "正在保存...", true);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.friends_activity_publish);
        Init();
    }

    /*
     * 初始数据
     */
    public void Init() {
        etTitle = (EditText) findViewById(R.id.etTitle);
        etUser = (EditText) findViewById(R.id.etUser);
        etUser.setText(uname);
        lvphotos = (NoScrollListView) findViewById(R.id.lvphotos);
        etEndDesc = (EditText) findViewById(R.id.etEndDesc);
        tagsFlowTagLayout = (FlowTagLayout) findViewById(R.id.labels);
        labels = new ArrayList<TagLabel>();
        labelsAdapter = new TagAdapter(this, labels);
        // 设置单选模式
        tagsFlowTagLayout.setTagCheckedMode(1);
        tagsFlowTagLayout.setAdapter(labelsAdapter);
        tagsFlowTagLayout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Takes the name of the first selected index. If the selection list is empty or
                // null, typeLable keeps its previous value.
                for (int i = 0; i < labels.size(); i++) {
                    if (selectedList != null && selectedList.contains(i)) {
                        typeLable = labels.get(i).getName();
                        break;
                    }
                }
            }
        });

        cbcomment = (CheckBox) findViewById(R.id.cbcomment);
        cbshare = (CheckBox) findViewById(R.id.cbshare);
        cbpublic = (CheckBox) findViewById(R.id.cbpublic);
        btnpost = (Button) findViewById(R.id.btnpost);
        preview = (LinearLayout) findViewById(R.id.preview);
        // Building the adapter sets coverIndex to 1 and clears captions. update then processes
        // paths from index BimpConfig.max up to the end of drr.
        adapter = new PhotoListAdapter(this);
        adapter.update();
        lvphotos.setAdapter(adapter);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previewState must be set before upload, because upload sends it and handler case
                // 101 reads it later.
                previewState = 0;
                upload();
            }
        });
        btnpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewState = 1;
                upload();
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //控制键盘弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Runs after labelsAdapter exists, so getLabels takes its notifyDataSetChanged branch.
        getLabels();
    }

    /**
     * Init sets ALWAYS_HIDDEN, which is not equal to SOFT_INPUT_STATE_HIDDEN, so the check passes.
     * The keyboard is then hidden whenever some view has focus.
     */
    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Appends the two fixed category labels to the list. Calling it again would add duplicates.
     * The first label's name becomes the default typeLable.
     */
    public void getLabels() {
        TagLabel b1 = new TagLabel(1, "班级活动");
        TagLabel b2 = new TagLabel(2, "个人成长");
        labels.add(b1);
        labels.add(b2);
        if (labelsAdapter == null) {
            labelsAdapter = new TagAdapter(this, labels);
            tagsFlowTagLayout.setAdapter(labelsAdapter);
        } else {
            labelsAdapter.notifyDataSetChanged();
        }
        typeLable = labels.get(0).getName();
    }


    /*
     * 添加照片
     */
    public void addPhoto(View view) {
        hideSoftKeyboard();
        new PopupWindows(PublishAutographBookActivity.this, lvphotos);
    }

    /**
     * Checks the title first and then that at least one photo path exists, and shows a toast for
     * whichever is missing. Fields go in datas and file paths in files, both numbered from 1. For
     * example, three photos give count=3, attach1..attach3 and content1..content3.
     */
    public void upload() {
        if (etTitle.getText().toString().isEmpty()) {
            Toast.makeText(this, "请输入标题！", Toast.LENGTH_LONG).show();
        } else if (BimpConfig.drr != null && BimpConfig.drr.size() >= 1) {
            String url = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.POSTURL;
            HashMap<String, String> datas = new HashMap<String, String>();
            HashMap<String, String> files = new HashMap<String, String>();
            datas.put("uid", uid + "");
            datas.put("utype", utype + "");
            // "id" is sent only once an earlier upload has returned one.
            if (sid != 0) {
                datas.put("id", sid + "");
            }

            datas.put("status", previewState + "");
            datas.put("count", BimpConfig.drr.size() + "");
            // Sent 1-based, matching the cover checkbox keys.
            datas.put("cover", BimpConfig.coverIndex + "");
            datas.put("commentable", cbcomment.isChecked() ? "1" : "0");
            datas.put("shareable", cbshare.isChecked() ? "1" : "0");
            datas.put("ispublic", cbpublic.isChecked() ? "1" : "0");

            for (int i = 0; i < BimpConfig.drr.size(); i++) {
                String s = BimpConfig.drr.get(i);
                // Keeps the base name between the last '/' and the last '.'. For example,
                // ".../Camera/123.jpg" gives "123", which is sent as FileUtils.SDPATH +
                // "123.JPEG". A path with no '.' after its last '/' makes substring throw.
                String fileName = s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf("."));
                files.put("attach" + (i + 1), FileUtils.SDPATH + fileName + ".JPEG");
                // Relies on BimpConfig.contents being the same length as drr. loading adds one
                // caption for each path it processes.
                datas.put("content" + (i + 1), BimpConfig.contents.get(i));
            }

            datas.put("title", etTitle.getText().toString());
            datas.put("endDesc", etEndDesc.getText().toString());
            datas.put("typelabel", typeLable);

            // The network work runs off the main thread, and results come back through handler as
            // codes 100 to 102.
            new Thread(new MultiImageUpload(files, url, datas, handler)).start();

        } else {
            Toast.makeText(this, "请添加照片！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null argument returns an empty string.
     */
    public String getString(String s) {
        String path = null;
        if (s == null) {
            return "";
        } else {
            for (int i = s.length() - 1; i > 0; i++) {
                s.charAt(i);
            }
        }
        return path;
    }

    /**
     * Runs when the user returns from the gallery chooser, which was started without a result. It
     * loads any paths the chooser added to BimpConfig.drr.
     */
    @Override
    protected void onRestart() {
        adapter.update();
        super.onRestart();
    }

    /**
     * Output path of the most recent camera capture, set by photo and read when TAKE_PICTURE
     * returns.
     */
    private String path = "";

    /**
     * Creates a target file named by the current millisecond time under DCIM/Camera on external
     * storage and passes its file URI as EXTRA_OUTPUT, so the camera writes the image there. mkdir
     * creates only the last missing directory level.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String rootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String name = System.currentTimeMillis() + ".jpg";
        picture = new File(rootPath + "/DCIM/Camera/", name);
        if (!picture.exists()) {
            picture.getParentFile().mkdir();
        }
        path = picture.getPath();
        Uri uri = Uri.fromFile(picture);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Any result code other than 0 (RESULT_CANCELED) is handled. The camera branch adds the path,
     * and the preview branch may finish the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.v(TAG, "requestCode：" + requestCode);
        MyLog.v(TAG, "resultCode：" + resultCode);
        if (resultCode != 0) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // Once maxSelectPhoto paths are held, the new capture is not added to the
                    // list. It is still inserted into the gallery.
                    if (BimpConfig.drr.size() < BimpConfig.maxSelectPhoto) {
                        BimpConfig.drr.add(path);
                    }
                    try {
                        // Registers the capture with the media store. The broadcast below asks the
                        // media scanner to index the file as well.
                        MediaStore.Images.Media.insertImage(getContentResolver(),
                                picture.getAbsolutePath(), picture.getName(), null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + picture.getAbsolutePath()));
                    sendBroadcast(intent);
                    break;
                case PREVIEW_REQUEST:
                    // A preview_state of 1 from the preview means the user confirmed posting. The
                    // image cache is then deleted and the stored book is handed back with that
                    // status.
                    int preview_state = data.getIntExtra("preview_state", 0);
                    if (preview_state == 1) {
                        FileUtils.deleteDir();//删除图片cache
                        // "this." is needed because the Intent parameter named data hides the
                        // field.
                        this.data.setStatus(preview_state);
                        BimpConfig.postBookData = this.data;
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Clears the static BimpConfig lists and counters and the image cache, so the next time this
     * screen opens it starts with no photos.
     */
    @Override
    protected void onDestroy() {
        FileUtils.deleteDir();
        BimpConfig.drr.clear();
        BimpConfig.bmp.clear();
        BimpConfig.contents.clear();
        BimpConfig.coverIndex = 0;
        BimpConfig.max = 0;
        super.onDestroy();
    }

    /**
     * Constructing it shows the popup straight away, full screen and anchored to the bottom of
     * parent. The camera button calls photo. The album button opens ImageGridChooseActivity, whose
     * picks are loaded in onRestart.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.friends_item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // A non-null background is what lets a PopupWindow dismiss on outside touches and the
            // back key.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cleared before the chooser opens. The chooser reads this shared flag.
                    BimpConfig.act_bool = false;
                    Intent intent = new Intent(PublishAutographBookActivity.this, ImageGridChooseActivity.class);
                    startActivity(intent);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Rows are indexed by position in BimpConfig.bmp. Captions in BimpConfig.contents share those
     * positions, and cover flags in isSelected use position + 1 as the key.
     */
    @SuppressLint("HandlerLeak")
    public class PhotoListAdapter extends BaseAdapter {
        /**
         * Position of the caption that most recently gained focus. It is only written to the log.
         */
        int index;
        private LayoutInflater inflater;
        private boolean shape;

        /**
         * @return the shape
         */
        public boolean isShape() {
            return shape;
        }

        /**
         * @param shape the shape to set
         */
        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public PhotoListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            initData();
        }

        /**
         * Makes the first photo the cover (key 1 and coverIndex 1) and empties the caption list.
         */
        private void initData() {
            isSelected = new HashMap<Integer, Boolean>();
            // 初始化数据
            isSelected.put(1, true);
            BimpConfig.coverIndex = 1;
            BimpConfig.contents.clear();
        }

        public void update() {
            loading();
        }

        /**
         * The count comes from the decoded bitmaps, so paths that loading has not yet processed
         * show no row.
         */
        public int getCount() {
            return BimpConfig.bmp.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        /**
         * A null argument gives a fresh map with the first photo as cover.
         */
        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            if (isSelected != null) {
                PublishAutographBookActivity.this.isSelected = isSelected;
            } else {
                PublishAutographBookActivity.this.isSelected = new HashMap<Integer, Boolean>();
                PublishAutographBookActivity.this.isSelected.put(1, true);
            }
        }

        /**
         * Reuses row views through ViewHolder. Each call rebinds the caption, cover state and
         * image for position and attaches new listeners that capture that position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.friends_item_publish_list,
                        parent, false);
                holder = new ViewHolder();
                holder.cbcover = (CheckBox) convertView.findViewById(R.id.cbcover);
                holder.btndelete = (ImageButton) convertView.findViewById(R.id.photo_bt_del);
                holder.image = (ImageView) convertView.findViewById(R.id.ivphoto);
                holder.etContent = (EditText) convertView.findViewById(R.id.etContent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The old watcher must be removed before setText. Otherwise, on a recycled row, it
            // would write this row's caption into the previous row's slot in contents.
            if (holder.watcher != null) {
                holder.etContent.removeTextChangedListener(holder.watcher);
            }
            holder.etContent.setText(BimpConfig.contents.get(position));

            // Cover keys are 1-based, so row 0 reads key 1. A missing key leaves the recycled
            // checkbox state unchanged.
            if (isSelected != null && isSelected.get(position + 1) != null) {
                holder.cbcover.setChecked(isSelected.get(position + 1));
            }
            holder.image.setImageBitmap(BimpConfig.bmp.get(position));
            holder.etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        index = position;
                    }
                }
            });

            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    MyLog.v(TAG, "holder.etContent.addTextChangedListener ： " + BimpConfig.contents.size());
                    MyLog.v(TAG, "holder.etContent.addTextChangedListener ： " + index);
                    MyLog.v(TAG, "holder.etContent.addTextChangedListener ： " + s.toString());
                    // Guards against writing past the list after a delete has shortened contents.
                    if (BimpConfig.contents.size() > position) {
                        BimpConfig.contents.set(position, s.toString());
                    }
                }
            };
            holder.etContent.addTextChangedListener(holder.watcher);


            // Walks keys 1..size and sets every other row false. Clicking a non-cover row makes it
            // the cover, and clicking the current cover hands the cover back to row 1. Example:
            // cover 1, click row 2 gives key 1 false, key 2 true, coverIndex 2. Clicking row 2
            // again gives key 1 true and coverIndex 1.
            holder.cbcover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 1; i <= isSelected.size(); i++) {
                        if (i != position + 1) {
                            isSelected.put(i, false);
                        } else if (isSelected.get(position + 1)) {
                            isSelected.put(position + 1, false);
                            isSelected.put(1, true);
                            BimpConfig.coverIndex = 1;
                        } else {
                            isSelected.put(position + 1, true);
                            BimpConfig.coverIndex = position + 1;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // Removes the row from every parallel list. max is decremented so it still equals the
            // number of processed paths that loading compares against drr.size().
            holder.btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 只有一张图片时
                    if (BimpConfig.bmp.size() == 1) {
                        BimpConfig.bmp.clear();
                        BimpConfig.drr.clear();
                        BimpConfig.max = 0;
                        isSelected.clear();
                        BimpConfig.contents.clear();
                        FileUtils.deleteDir();//删除图片cache
                        BimpConfig.coverIndex = 1;
                    } else {
                        BimpConfig.bmp.remove(position);
                        BimpConfig.drr.remove(position);
                        BimpConfig.max -= 1;
                        isSelected.remove(position + 1);
                        BimpConfig.contents.remove(position);

                        // Keeps coverIndex on the same photo after the shift. For example, with
                        // cover 3, deleting row 1 makes it 2. Deleting the cover row itself moves
                        // the cover to 1.
                        if (BimpConfig.coverIndex == position + 1) {
                            BimpConfig.coverIndex = 1;
                        } else if (BimpConfig.coverIndex > position + 1) {
                            BimpConfig.coverIndex -= 1;
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public CheckBox cbcover;
            public ImageButton btndelete;
            public EditText etContent;
            public ImageView image;
            public TextWatcher watcher;
        }

        /**
         * Field-initialized while the adapter is built on the main thread. Message 1 refreshes the
         * list after each loaded photo.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Processes paths from index BimpConfig.max until max equals drr.size(). Each path is
         * decoded through revitionImageSize, rotated by the degree readPictureDegree returns, and
         * appended with an empty caption and an unchecked cover key max+1. A copy is then saved by
         * base name, and max advances. Example: drr has 3 paths and max is 1, so indices 1 and 2
         * are loaded. It runs through runOnUiThread, so when called on the main thread the whole
         * loop finishes before update returns.
         */
        public void loading() {

            Runnable run = new Runnable() {

                @Override
                public void run() {

                    while (true) {
                        if (BimpConfig.max == BimpConfig.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = BimpConfig.drr.get(BimpConfig.max);
                                Bitmap bm = BimpConfig.revitionImageSize(path);

                                int degree = BimpConfig.readPictureDegree(path);
                                int w = bm.getWidth();
                                int h = bm.getHeight();
                                Matrix m = new Matrix();
                                m.setRotate(degree);
                                bm = Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
                                BimpConfig.bmp.add(bm);
                                BimpConfig.contents.add("");
                                isSelected.put(BimpConfig.max + 1, false);
                                // 保存bitmap
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                FileUtils.saveBitmap(bm, "" + newStr);

                                // max is advanced only after every append and the save have
                                // succeeded, so a failure leaves it pointing at the same index.
                                BimpConfig.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If the bitmap and caption were appended before the failure, they
                                // are removed. The failing path is then dropped, so the same index
                                // now holds the next path and the loop moves on.
                                if (BimpConfig.bmp.size() > BimpConfig.max) {
                                    BimpConfig.bmp.remove(BimpConfig.max);
                                    BimpConfig.contents.remove(BimpConfig.max);
                                }
                                BimpConfig.drr.remove(BimpConfig.max);
                            }
                        }
                    }
                }

            };

            PublishAutographBookActivity.this.runOnUiThread(run);
        }
    }

    /**
     * Click handler that closes the screen without uploading. onDestroy still clears the shared
     * photo state.
     */
    public void back(View v) {
        finish();
    }

}
