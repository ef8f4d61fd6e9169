/*
 * Binds a list of homework assignments to list rows and starts the screens reached from each row.
 * getView reuses rows through a Holder kept in the row's tag. On every bind it resets the teacher
 * avatar, the posting date and weekday, the image area and the deadline, and the two action
 * buttons from that row's Work, because a recycled row still shows the previous item. Taps go to
 * the upload screen, the detail screen or ImagePagerActivity. The image screens get parallel
 * string lists and a start index from imageBrower or answerImageBrower.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.wm.R;
import com.ralravia.work.BimpConfig;
import com.ralravia.question.activity.ImagePagerActivity;
import com.ralravia.work.activity.UploadWorkActivity;
import com.ralravia.work.activity.WorkDetailActivity;
import com.ralravia.work.domain.Work;
import com.ralravia.work.domain.WorkAnswer;
import com.ralravia.work.domain.WorkImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the caller's list by reference rather than copying it, so changes to that list appear only
 * after notifyDataSetChanged.
 */
public class WorksListAdapter extends BaseAdapter{
    private Context ctx;
    private List<Work> works;
    /**
     * Parses only the first ten characters of the posting time, which is the date part in
     * yyyy-MM-dd form.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Sunday comes first so that Calendar.DAY_OF_WEEK minus one, which runs from 0 to 6, indexes
     * it directly.
     */
    String[] day_of_week = new String[] { "星期日", "星期一", "星期二", "星期三",
            "星期四", "星期五", "星期六" };
    // imageloader
    ImageLoader imageLoader = ImageLoader.getInstance();
    // option for imageloader,to cache iamge and other
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.load_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();// 图片解码质量

    public WorksListAdapter(Context ctx,List<Work> works){
        this.ctx=ctx;
        this.works=works;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem does not check for null, but it is only reached
        // for positions below this count.
        return works==null?0:works.size();
    }

    @Override
    public Work getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a row is first inflated. A recycled convertView
        // brings back the same Holder from its tag.
        final Holder holder;
        if(convertView==null){
            holder=new Holder();
            convertView= View.inflate(ctx, R.layout.work_item_list, null);
            holder.ivusericon = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.ivusericon);
            holder.tvusername = (TextView) convertView.findViewById(R.id.tvusername);
            holder.tvsubject = (TextView) convertView.findViewById(R.id.tvsubject);
            holder.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);
            holder.daytime = (TextView) convertView.findViewById(R.id.daytime);
            holder.weektime = (TextView) convertView.findViewById(R.id.weektime);
            holder.tvdeadline= (TextView) convertView.findViewById(R.id.tvdeadline);
            holder.gridview = (NoScrollGridView) convertView
                    .findViewById(R.id.gridView);
            holder.ivimage = (ImageView) convertView.findViewById(R.id.ivimage);
            holder.btnwork = (Button) convertView.findViewById(R.id.btnwork);
            holder.btnanswer = (Button) convertView.findViewById(R.id.btnanswer);
            convertView.setTag(holder);
        }else{
            holder=(Holder) convertView.getTag();
        }
        final Work work=getItem(position);

        holder.ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.ivusericon.setOval(true);
        // A null or empty URL falls back to the default avatar, so a recycled row never keeps
        // another teacher's picture.
        if (work.getTeachericon()!=null && !work.getTeachericon().isEmpty()){
            imageLoader.displayImage(work.getTeachericon(),
                    holder.ivusericon, options,  new MySimpleImageLoadingListener(
                    R.drawable.default_avatar, holder.ivusericon));
        }else{
            holder.ivusericon.setImageResource(R.drawable.default_avatar);
        }

        holder.tvusername.setText(work.getTeachername());
        holder.tvcontent.setText(work.getContent());
        // 显示作业的日期和星期几
        holder.daytime.setText(work.getAddtime_str().substring(5, 10));
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the Calendar keeps the current time, so the weekday shown is
            // today's.
            c.setTime(format.parse(work.getAddtime_str().substring(0, 10)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. For example, Wednesday is 4, which becomes
        // index 3.
        String dayofweek = day_of_week[c.get(Calendar.DAY_OF_WEEK) - 1];
        holder.weektime.setText(dayofweek);
        holder.tvsubject.setText("【"+work.getSubject()+"】");

        final ArrayList<WorkImage> fImage = work.getWorkimages();
        // 判断时候有作业图片,图片的显示和布局的隐藏
        if (fImage == null || fImage.size() == 0) {
            holder.gridview.setVisibility(View.GONE);
            holder.ivimage.setVisibility(View.GONE);
        } else if (fImage.size() > 1) {
            holder.ivimage.setVisibility(View.GONE);
            holder.gridview.setVisibility(View.VISIBLE);

            // Four images form a 2 by 2 block. Any other count uses three columns, so five images
            // lay out as 3 then 2.
            if (fImage.size() == 4) {
                holder.gridview.setNumColumns(2);
            } else {
                holder.gridview.setNumColumns(3);
            }
            holder.gridview.setAdapter(new NoScrollGridAdapter(
                    ctx, fImage));

        } else {
            holder.ivimage.setVisibility(View.VISIBLE);
            holder.gridview.setVisibility(View.GONE);
            imageLoader.displayImage(fImage.get(0).getAttach(),
                    holder.ivimage, options,
                    new MySimpleImageLoadingListener(R.drawable.loading_img,
                            holder.ivimage));
        }


        // Both listeners are set whatever the layout, but only the visible view can be tapped. The
        // grid's position becomes the viewer's start page.
        holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imageBrower(position, work);
            }
        });
        holder.ivimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(0, work);
            }
        });

        // Shows only the first ten characters of the deadline, and clears the text when it is
        // shorter or null, so a recycled row does not keep an old deadline.
        if (work.getEndtime_str() != null
                && work.getEndtime_str().length() >= 10) {
            holder.tvdeadline
                    .setText(work.getEndtime_str().substring(0, 10));

        } else {
            holder.tvdeadline.setText("");
        }

        // A flag of 0 offers uploading. Any other value shows a review state that opens the detail
        // screen.
        if (work.getUploaduploadflag()==0) {
            holder.btnwork.setText("传作业");
            holder.btnwork.setBackgroundResource(R.drawable.work_done_bg);
            holder.btnwork
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes the work id and two settings into static fields of BimpConfig
                            // before starting the activity, so they are set when it opens. The id
                            // also travels as the wid extra.
                            BimpConfig.wid = work.getId();
                            BimpConfig.POSTACTIVITY = 1;
                            BimpConfig.act_bool=true;
                            // 启动传作业Activity
                            Intent intent = new Intent(ctx,
                                    UploadWorkActivity.class);
                            intent.putExtra("wid", work.getId());
                            ctx.startActivity(intent);
                        }
                    });
        } else {
            // Checked in order: a read answer wins, then a done parent check or a non-checkable
            // work. For example, read=0, parentcheckflag=0 and checkable=1 falls through to the
            // parent-check label and background.
            if (work.getMy_answer().getRead()==1) {
                holder.btnwork.setText("已批阅");
                holder.btnwork.setBackgroundResource(R.drawable.work_read_bg);
            } else if(work.getParentcheckflag()==1 || work.getCheckable()==0){
                holder.btnwork.setText("待批阅");
                holder.btnwork.setBackgroundResource(R.drawable.work_read_bg);
            }
            else {
            	holder.btnwork.setText("家长检查");
                holder.btnwork.setBackgroundResource(R.drawable.work_check_bg);
            }
            holder.btnwork
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen receives the whole Work serialized under the key
                            // work, not just its id.
                            Intent intent = new Intent(ctx,WorkDetailActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("work", work);//压入数据
                            intent.putExtras(mBundle);
                            ctx.startActivity(intent);

                        }
                    });

        }

        // Answers are offered only when the flag is 1 and at least one answer image exists.
        // Otherwise the button gets a fixed label and setClickable(false), which disables the
        // listener left by an earlier bind of this row.
        if (work.getUploadanswerflag() == 1&&work.getWorkanswerimages()!=null&&work.getWorkanswerimages().size()>0) {
            holder.btnanswer.setText(R.string.check_work_answer);
            holder.btnanswer
                    .setBackgroundResource(R.drawable.work_answer_bj);
            holder.btnanswer.setClickable(true);
            holder.btnanswer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 查看答案,跳转到图片浏览Activity进行多图选择浏览
                            answerImageBrower(0, work);
                        }
                    });
        } else {
            holder.btnanswer.setText("无答案");
            holder.btnanswer.setBackgroundResource(R.drawable.work_nudo_bg);
            holder.btnanswer.setClickable(false);
        }
        return convertView;
    }
    /**
     * Builds three lists of equal length, one entry per work image. The work's description repeats
     * on every page, and position picks the first page shown.
     */
    protected void imageBrower(int position, Work work) {
        ArrayList<WorkImage> fimage=work.getWorkimages();
        Intent intent = new Intent(ctx,
                ImagePagerActivity.class);
        ArrayList<String> urls=new ArrayList<>();
        ArrayList<String> contents=new ArrayList<>();
        ArrayList<String> ivcontents=new ArrayList<>();
        for (WorkImage image : fimage) {
            urls.add(image.getAttach());
            ivcontents.add(image.getContent());
            contents.add(work.getContent());
        }

        intent.putExtra("contents", contents);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_contents", ivcontents);
        intent.putExtra("image_index", position);
        ctx.startActivity(intent);
    }
    // 查看作业答案图片的浏览
    protected void answerImageBrower(int position, Work work) {
        ArrayList<WorkAnswer> answers=work.getWorkanswerimages();
        Intent intent = new Intent(ctx,
                ImagePagerActivity.class);
        ArrayList<String> urls=new ArrayList<>();
        ArrayList<String> contents=new ArrayList<>();
        ArrayList<String> ivcontents=new ArrayList<>();
        for (WorkAnswer answer : answers) {
            urls.add(answer.getAttach());
            ivcontents.add(answer.getContent());

        }
        intent.putExtra("contents", contents);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_contents", ivcontents);
        intent.putExtra("image_index", position);
        ctx.startActivity(intent);
    }

    /**
     * One per row, stored as the row's tag, so findViewById runs only when the row is inflated.
     */
    class Holder{
        private SelectableRoundedImageView ivusericon;                      // 作业人头像
        private TextView tvusername;                    // 作业用户名
        private TextView tvsubject;                     // 作业科目
        private TextView tvcontent;                     // 作业内容
        private TextView daytime;                       // 作业日期
        private TextView weektime;                      // 作业星期
        private TextView tvdeadline;                    // 截止时间
        private NoScrollGridView gridview;              // 显示一张或者多张作业图片的布局
        public  ImageView ivimage;                      // 显示一张作业图片
        private Button btnwork;                           // 开始作业按钮或检查作业
        private Button btnanswer;                         // 检查答案,或者无答案
    }
}
