/*
 * Binds a list of friend posts to list rows. Each row shows the author's avatar and name, the
 * smiley-processed text, zero, one or several images, a relative send time, the names of those who
 * praised the post and its comments. Rows reuse their views through a ViewHolder stored as the
 * view's tag, so every bind resets tags, visibility and click listeners for the current position.
 * Comment, praise, unpraise and delete are not carried out here: they are passed by row position
 * to the FlushListView supplied in the constructor. Taps on an avatar or an image start activities
 * directly, and a static panelState decides what switchPanelState does to the comment/praise
 * panel.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.question.activity.ImagePagerActivity;
import com.ralravia.friends.activity.MyNewsActivity;
import com.ralravia.friends.activity.OneUserNewsActivity;
import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.friends.domain.FriendNewsImage;
import com.ralravia.friends.domain.FriendNewsPraise;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.MyLog;
import com.ralravia.utils.SmileUtils;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyListAdapter extends BaseAdapter {
    private static final String TAG = "MyListAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference: the constructor and notifyDataSetChangedEx store the caller's list
     * itself, so later changes to that list show up here on the next refresh.
     */
    private List<FriendNewsData> mList = new ArrayList<FriendNewsData>();
    private FriendNewsComment f = new FriendNewsComment();
    /**
     * Id and name of the logged-in user, filled in the constructor; both stay empty when no user
     * is available at that time.
     */
    String replyid = "";
    String replyname = "";
    /**
     * Built once in the constructor and used for the avatar and for single images: show the
     * load-error drawable on failure, cache in memory and on disk, subsample by powers of two, and
     * decode as RGB_565 to use less memory per pixel than ARGB_8888.
     */
    DisplayImageOptions options;
    User currentUser;
    /**
     * Post id, copied from the btnComment tag of the clicked row by the panel and praise handlers.
     */
    String obSid = "";
    String sImages = "";
    int indexOf = -1;
    /**
     * Values for panelState: switchPanelState hides the panel for GONE, shows it for VISIABLE and
     * does nothing for any other value.
     */
    public static final int PANEL_STATE_GONE = 0;
    public static final int PANEL_STATE_VISIABLE =1;
    /**
     * Static, so one value is shared by all rows and all adapter instances; each handler sets it
     * just before calling switchPanelState, which reads it.
     */
    public static int panelState = PANEL_STATE_GONE;

    /**
     * Raw praise flag ("Y", "N" or other) and its boolean form, both updated by the panel and
     * praise click handlers.
     */
    private String praiseflag = "";
    private boolean praise = false;
    private String[] expressionAllImgNames;
    private int[] expressionAllImgs;

    /**
     * Keeps the context, inflater and host callbacks used by every bind, and builds the shared
     * image options once rather than per row.
     */
    public MyListAdapter(Context context, List<FriendNewsData> list, final FlushListView flush) {
        // 使用Inflater获取系统服务，并将我们自定义的布局实例化
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        this.flush = flush;

        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.load_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Read once here, so a user who logs in or changes later is not seen by this adapter; a
        // null user makes the own-post checks in getView false.
        currentUser = ChatApplication.getInstance().getUser_2();
        if (currentUser != null) {
            replyid = "" + currentUser.getId();
            replyname = currentUser.getName();
        }

    }

    /**
     * 替换数据源并刷新列表
     *
     * @param mLists 新的数据源
     */
    public void notifyDataSetChangedEx(List<FriendNewsData> mLists) {
        // The list held so far is cleared in place before the reference is replaced, so any caller
        // still holding that list object sees it emptied.
        mList.clear();
        mList = mLists;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public FriendNewsData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the post id string parsed as an int; a non-numeric or out-of-range id
        // throws NumberFormatException.
        return Integer.parseInt(getItem(position).getId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 如果有缓存的convertView, 直接利用
        if (convertView == null) {
            // 没有的话，初始化convertView
            holder = new ViewHolder();
            //根据自定义的Item布局加载布局
            convertView = mInflater.inflate(R.layout.friends_list_item, null);
            // 顶部
            holder.avator = (ImageView) convertView.findViewById(R.id.avator);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.ivimage = (ImageView) convertView.findViewById(R.id.ivimage);
            holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
            holder.btnIgnore = (ImageButton) convertView.findViewById(R.id.btnIgnore);
            holder.liearLayoutIgnore = (LinearLayout) convertView.findViewById(R.id.liearLayoutIgnore);
            holder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
            holder.btnPraise = (Button) convertView.findViewById(R.id.btnPraise);


            //中间点赞
            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout01);
            holder.rlPraise = (RelativeLayout) convertView.findViewById(R.id.rl_praise);
            holder.tvPraiseNames = (TextView) convertView.findViewById(R.id.tv_praise_names);
            holder.praiseLine = convertView.findViewById(R.id.praise_line);
            //中间点评
            holder.commentsListView = (NoScrollListView) convertView.findViewById(R.id.comment_list);
            holder.commentMore = (TextView) convertView.findViewById(R.id.comment_more);

            // 设置tag
            convertView.setTag(holder);
        } else {
            // 有缓存的话，直接拿来用
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags and panel visibility are reset on every bind because a recycled view still carries
        // the previous row's post id, praise flag and possibly an open panel; the panel handler
        // reads these tags back when tapped.
        holder.btnComment.setTag(getItem(position).getId());
        holder.btnPraise.setTag(getItem(position).getPraiseflag());
        holder.liearLayoutIgnore.setVisibility(View.GONE);
        holder.btnComment.setVisibility(View.GONE);
        holder.btnPraise.setVisibility(View.GONE);
        final FriendNewsData bean = getItem(position);
        final ArrayList<FriendNewsImage> fImage = bean.getFriendimage();
        final ArrayList<FriendNewsComment> fComment = bean.getFriendcomment();
        final ArrayList<FriendNewsPraise> friendpraise = bean.getFriendpraise();
        // A null or empty avatar URL shows the default avatar directly; otherwise loading goes
        // through the shared options with a listener given the default avatar and the target view.
        if (bean.getUsericon() != null && !bean.getUsericon().isEmpty()) {
            ImageLoader.getInstance().displayImage(bean.getUsericon(), holder.avator, options, new MySimpleImageLoadingListener(R.drawable.default_avatar, holder.avator));
        } else {
            holder.avator.setImageResource(R.drawable.default_avatar);
        }
        // Listeners are set again on every bind so that they capture this row's bean and position,
        // not those of the row the view last showed.
        holder.avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the current user's own news page for their own posts and the other user's
                // page otherwise; both receive the uid as a long plus type, name and icon extras.
                if (currentUser != null && currentUser.getId() == Long.parseLong(bean.getUid())) {
                    intent.setClass(mContext, MyNewsActivity.class);
                } else {
                    intent.setClass(mContext, OneUserNewsActivity.class);
                }
                intent.putExtra("uid", Long.parseLong(bean.getUid()));
                intent.putExtra("utype", bean.getUtype());
                intent.putExtra("username", bean.getUname());
                intent.putExtra("usericon", bean.getUsericon());
                mContext.startActivity(intent);
            }
        });
        holder.name.setText(bean.getUname());

        // The delete link appears only on the current user's own posts; here the uid is parsed as
        // an int, while the avatar handler parses it as a long.
        if (currentUser != null && currentUser.getId() == Integer.parseInt(bean.getUid())) {
            holder.tvdelete.setVisibility(View.VISIBLE);
        } else {
            holder.tvdelete.setVisibility(View.GONE);
        }

        String strExpression = bean.getContent();
        Spannable span = SmileUtils.getSmiledText(mContext, strExpression);
        // 设置内容
        holder.content.setText(span);
        if (fImage == null || fImage.size() == 0) {
            holder.gridview.setVisibility(View.GONE);
            holder.ivimage.setVisibility(View.GONE);
        } else {
            // Several images go to a grid: exactly 4 get 2 columns (a 2x2 block), any other count
            // gets 3, so 5 images fill rows of 3 and 2.
            if (fImage.size() > 1) {
                holder.ivimage.setVisibility(View.GONE);
                holder.gridview.setVisibility(View.VISIBLE);
                if (fImage.size() == 4) {
                    holder.gridview.setNumColumns(2);
                } else {
                    holder.gridview.setNumColumns(3);
                }
                holder.gridview.setAdapter(new NoScrollGridAdapter(mContext, fImage));
            } else {
                holder.ivimage.setVisibility(View.VISIBLE);
                holder.gridview.setVisibility(View.GONE);
                // With exactly one image, the larger single view is shown and the grid is hidden.
                ImageLoader.getInstance().displayImage(fImage.get(0).getAttach(), holder.ivimage, options, new MySimpleImageLoadingListener(R.drawable.load_error, holder.ivimage));
            }
        }

        // The position parameter here shadows the row position, so the viewer opens at the tapped
        // image's index within this post's images.
        holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                imageBrower(position, fImage);

            }
        });

        holder.ivimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single image opens the viewer at index 0 of the same list.
                imageBrower(0, fImage);
            }
        });


        // The current time is formatted with the same pattern that getTimes uses to parse it back;
        // a blank send time leaves the time text unchanged.
        String strTime = bean.getSendtime().trim();
        if (!"".equals(strTime)) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String date = sDateFormat.format(new java.util.Date());
            String t = getTimes(date, strTime);
            MyLog.i(TAG, "时间差" + t);
            holder.time.setText(t);
        }

        // 删除
        holder.tvdelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the current user's id and the row position; the link is only visible when
                // currentUser is non-null and owns the post.
                flush.delTrendById(currentUser.getId() + "", position);
            }
        });
        // Final copy of this bind's holder so that the anonymous listeners below can reach its
        // views.
        final ViewHolder holder1 = holder;
        // 展开或收起评论/点赞面板
        holder.btnIgnore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the tags set during this bind and labels the praise button "取消" for an
                // already praised post ("Y") or "点赞" for "N"; any other flag leaves the label as
                // it was.
                obSid = holder1.btnComment.getTag().toString();
                praiseflag = holder1.btnPraise.getTag().toString();
                if ("Y".equals(praiseflag)) {
                    praise = true;
                    holder1.btnPraise.setText("取消");
                } else if ("N".equals(praiseflag)) {
                    praise = false;
                    holder1.btnPraise.setText("点赞");
                }
                // Toggles the panel: a visible panel is hidden and a hidden one shown, by setting
                // the shared panelState before switching.
                if (holder1.liearLayoutIgnore.getVisibility() == View.VISIBLE) {
                    panelState = PANEL_STATE_GONE;
                    switchPanelState(holder1.liearLayoutIgnore, holder1.btnComment, holder1.btnPraise);
                } else {
                    panelState = PANEL_STATE_VISIABLE;
                    switchPanelState(holder1.liearLayoutIgnore, holder1.btnComment, holder1.btnPraise);
                }
            }
        });

        // 评论
        holder.btnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the host to open the comment dialog for this row with a replyIndex of -1,
                // then closes the panel.
                flush.showDiscussDialog(position, -1);
                panelState = PANEL_STATE_GONE;
                switchPanelState(holder1.liearLayoutIgnore, holder1.btnComment, holder1.btnPraise);
            }
        });

        // 赞
        holder.btnPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closes the panel first, then toggles praise from the row's flag: "Y" asks the
                // host to remove the praise, and any other value asks it to add one.
                panelState = PANEL_STATE_GONE;
                switchPanelState(holder1.liearLayoutIgnore, holder1.btnComment, holder1.btnPraise);
                obSid = holder1.btnComment.getTag().toString();
                praiseflag = holder1.btnPraise.getTag().toString();
                if ("Y".equals(praiseflag)) {
                    praise = false;
                    flush.delParise(position);
                } else {
                    praise = true;
                    flush.addParise(position);
                }
            }

        });
        // The whole praise-and-comment area is hidden only when both lists are null or empty.
        if ((null == friendpraise || friendpraise.size() <= 0) && (null == fComment || fComment.size() <= 0)) {
            holder.layout1.setVisibility(View.GONE);
        } else {
            holder.layout1.setVisibility(View.VISIBLE);
            //点赞与评论之间的分隔线
            if (friendpraise != null && friendpraise.size() > 0 && fComment != null && fComment.size() > 0) {
                // The divider appears only when both praises and comments are present.
                holder.praiseLine.setVisibility(View.VISIBLE);
            } else {
                holder.praiseLine.setVisibility(View.GONE);
            }
            //设置点赞内容
            if (friendpraise != null && friendpraise.size() > 0) {
                holder.rlPraise.setVisibility(View.VISIBLE);
                // Builds a leading space followed by each non-null name and " ,"; null entries are
                // skipped.
                StringBuffer uName = new StringBuffer();
                uName.append(" ");
                for (FriendNewsPraise p : friendpraise) {
                    if (p != null) {
                        uName.append(p.getUname() + " ,");
                    }
                }
                // Drops the final character: for names A and B the text becomes " A ,B ", and when
                // every entry is null the single space is removed, leaving an empty string.
                uName.deleteCharAt(uName.length() - 1);
                holder.tvPraiseNames.setText(uName);
            } else {
                holder.rlPraise.setVisibility(View.GONE);
            }

            //设置评论内容
            if (fComment != null && fComment.size() > 0) {
                holder.commentsListView.setVisibility(View.VISIBLE);
                // A new CommentAdapter per bind gets the host callbacks and this row's position,
                // so actions on a comment can refer back to this post.
                CommentAdapter commentAdapter = new CommentAdapter(mContext, flush);
                holder.commentMore.setVisibility(View.GONE);
                commentAdapter.setData(fComment, position);
                holder.commentsListView.setAdapter(commentAdapter);
            } else {
                holder.praiseLine.setVisibility(View.GONE);
                holder.commentsListView.setVisibility(View.GONE);
                holder.commentMore.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Collects every image URL of the post, in order, and starts the pager at the given index, so
     * swiping moves through the same post's images.
     */
    protected void imageBrower(int position, ArrayList<FriendNewsImage> fimage) {

        Intent intent = new Intent(mContext, ImagePagerActivity.class);

        ArrayList<String> urls = new ArrayList<String>();
        for (FriendNewsImage image : fimage) {
            urls.add(image.getAttach());
        }
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);

        mContext.startActivity(intent);

    }

    /**
     * Shows or hides the panel and both of its buttons together according to the static
     * panelState; callers set that state first.
     */
    private void switchPanelState(LinearLayout liearLayoutIgnore, Button btnComment, Button btnPraise) {
        switch (panelState) {
            case PANEL_STATE_GONE:
                liearLayoutIgnore.setVisibility(View.GONE);
                btnComment.setVisibility(View.GONE);
                btnPraise.setVisibility(View.GONE);
                break;
            case PANEL_STATE_VISIABLE:
                liearLayoutIgnore.setVisibility(View.VISIBLE);
                btnComment.setVisibility(View.VISIBLE);
                btnPraise.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 计算时间差
     *
     * @param date    为当前的日期
     * @param strTime 为你要传入的日期，也可以说是得到的日期
     * @return 描述时间差的文字
     */
    private String getTimes(String date, String strTime) {
        // Stays empty when parsing fails, so the caller then shows an empty time.
        String intIime = "";
        try {

            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            java.util.Date begin = null;
            java.util.Date end = null;
            ParsePosition pos = new ParsePosition(0);
            ParsePosition pos1 = new ParsePosition(0);
            // With a ParsePosition, parse returns null instead of throwing on bad input; the
            // following getTime call then throws a NullPointerException, which the catch turns
            // into an empty result.
            begin = formatter.parse(date, pos);
            end = formatter.parse(strTime, pos1);
            long l = begin.getTime() - end.getTime();
            // Whole days between now and the send time; integer division truncates, so 47 hours
            // gives 1 day.
            long i = l / (24 * 3600 * 1000);

            // Falls through to hours and then minutes when the larger unit is zero: 20 minutes
            // gives "刚刚", 45 minutes "半小时以前", 90 minutes "1时以前" and 2 days 3 hours "2天以前".
            if (0 == i) {
                i = l / (3600 * 1000);
                if (0 == i) {
                    i = l / (60 * 1000);
                    if (i < 30) {
                        intIime = "刚刚";
                    } else {
                        intIime = "半小时以前";
                    }
                } else {
                    intIime = i + "时以前";
                }
            } else {
                intIime = i + "天以前";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intIime;
    }

    /**
     * Caches each row's child views so that findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        public ImageView avator;
        public TextView name;
        public TextView content;
        public ImageView ivimage;
        public TextView time, tvdelete;
        private NoScrollGridView gridview;
        public ImageButton btnIgnore;
        public Button btnComment;
        public Button btnPraise;
        public LinearLayout liearLayoutIgnore;

        public TextView tvPraiseNames;
        public NoScrollListView commentsListView;
        public LinearLayout layout1;
        public RelativeLayout rlPraise;
        public TextView commentMore;
        public View praiseLine;
    }

    /**
     * Callbacks the host implements to carry out the data changes that rows request; this adapter
     * calls only some of them and passes the object on to CommentAdapter.
     */
    public interface FlushListView {
        public void flush();

        public void getViewPosition(int position);

        /**
         * Called from the comment button with a replyIndex of -1.
         */
        public void showDiscussDialog(int position, int replyIndex);

        public void getReplyByTrendId(Object obSid2);

        public void handReply(int position, int reply);

        /**
         * Called by the praise button when the row's flag is anything other than "Y".
         */
        public void addParise(int pos);

        public void delParise(int pos);

        public void delReply(int position, int index);

        public void saveReply(FriendNewsComment f2);

        /**
         * Called by the delete link with the current user's id as a string and the row position.
         */
        public void delTrendById(String currentUserID, int pos);
    }

    /**
     * Host callbacks stored by the constructor and used by every row's click handlers.
     */
    FlushListView flush;
}
