/*
 * Shows a list of Chapter entries, each row labelled with its one-based chapter number and the
 * chapter's title. Rows are recycled through a ViewHolder kept in the view tag. The two add
 * methods change the backing list in place and then refresh the list.
 */
package com.ralravia.wm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.wm.R;
import com.ralravia.wm.domain.Chapter;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {
    /**
     * Holds the caller's own list object, so additions made here are visible to the caller and the
     * other way round.
     */
    private List<Chapter> alls;
    private Context context;

    public ChapterListAdapter(List<Chapter> news, Context context) {
        this.context = context;
        alls = news;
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
        // The id is just the position, so inserting at the head shifts every row's id by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_chapter_list, null);
            holder = new ViewHolder();
            holder.no = (TextView) convertView.findViewById(R.id.tv_no);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }
        Chapter s = alls.get(position);
        // The number comes from the position, not from the Chapter: position 0 shows 第1章：, and
        // position 4 shows 第5章：.
        holder.no.setText("第" + (position+1) +"章：");

        holder.title.setText(alls.get(position).getTitle());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView no;
    }

    public void addMoreData(List<Chapter> moreDatas) {
        alls.addAll(moreDatas);
        ChapterListAdapter.this.notifyDataSetChanged();

    }

    public void addMoreDataAtHeader(Chapter data) {
        alls.add(0, data);
        ChapterListAdapter.this.notifyDataSetChanged();
    }
}
