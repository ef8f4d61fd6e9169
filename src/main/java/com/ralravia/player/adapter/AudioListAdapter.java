/*
 * Binds a list of ResourceAudio items to rows of an Android list view. Each row shows the item's
 * title and its length as a duration, and is highlighted as playing when its id equals courseId
 * while playOrPause is true. setCourseId and setPlayOrPause store the new state and refresh every
 * row, so the highlight follows whatever the caller last set. Taps on the left and right parts of
 * a row are forwarded, with the row's position, to the AudioItemClickListener supplied at
 * construction.
 */
package com.ralravia.player.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravia.utils.DateUtils;
import com.ralravia.videotopic.domain.ResourceAudio;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.List;

public class AudioListAdapter extends BaseAdapter {

    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.video_page)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    private Context context;

    private List<ResourceAudio> alls;

    private long courseId;

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Shared by all rows: a row is highlighted only when this is true and its id matches courseId,
     * and every left tap sends its negation.
     */
    private boolean playOrPause;

    private AudioItemClickListener itemClickListener;

    /**
     * Callbacks get the row position, not the item, so the receiver must index the same list that
     * was given to the adapter.
     */
    public interface AudioItemClickListener {
        void play(int position, boolean play);

        void toDetail(int position);
    }

    public AudioListAdapter(List<ResourceAudio> alls, Context context, long courseId, AudioItemClickListener itemClickListener) {
        this.context = context;
        this.alls = alls;
        this.courseId = courseId;
        this.itemClickListener = itemClickListener;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
        // Redraws all rows so the highlight moves to the row whose id now matches.
        notifyDataSetChanged();
    }

    public boolean isPlayOrPause() {
        return playOrPause;
    }

    public void setPlayOrPause(boolean playOrPause) {
        this.playOrPause = playOrPause;
        // Redraws all rows so the play or pause icon and status text follow the new flag.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alls.size();
    }

    @Override
    public Object getItem(int position) {
        return alls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, which skips the findViewById
        // lookups.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jzxx_audio, null);
            holder = new ViewHolder();
            holder.rlleft = (RelativeLayout) convertView.findViewById(R.id.rlleft);
            holder.rlright = (RelativeLayout) convertView.findViewById(R.id.rlright);
            holder.playstatus = (ImageView) convertView.findViewById(R.id.playstatus);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.tvdate = (TextView) convertView.findViewById(R.id.tvdate);
            holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
            holder.tvstatus = (TextView) convertView.findViewById(R.id.tvstatus);

            convertView.setTag(holder);
        }
        ResourceAudio res = alls.get(position);
        holder.title.setText(alls.get(position).getTitle());
        // getLen is treated as minutes and converted to milliseconds, so a length of 3 gives 3 *
        // 60 * 1000 = 180000.
        holder.tvtime.setText("时长： " + DateUtils.stringToTime(res.getLen() * 60 * 1000));

        // Both conditions must hold, so a matching id with playOrPause false still shows the play
        // icon.
        if (courseId == res.getId() && playOrPause) {
            holder.tvstatus.setVisibility(View.VISIBLE);
            holder.playstatus.setImageResource(R.drawable.zanting2);
            holder.title.setSelected(true);
        } else {
            holder.tvstatus.setVisibility(View.GONE);
            holder.playstatus.setImageResource(R.drawable.play_icon);
            holder.title.setSelected(false);
        }

        holder.rlleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If playOrPause is true, a tap on any row sends false; if it is false, the tap
                // sends true.
                itemClickListener.play(position, !playOrPause);
            }
        });

        holder.rlright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.toDetail(position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout rlleft, rlright;
        ImageView playstatus;
        TextView title, tvdate, tvtime, tvstatus;
    }

}
