/*
 * Lists search keys, each with a clear icon whose tap is passed to a FlushListView callback as
 * delete, then flush. Filtering matches the typed text as a substring against copyKeys, a snapshot
 * of the full list, and writes the matches into keys, the list the rows are read from.
 * notiyfyByFilter marks refreshes caused by the filter, so notifyDataSetChanged keeps the snapshot
 * instead of overwriting it with the filtered subset.
 */
package com.ralravia.wm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.wm.R;
import com.ralravia.wm.domain.SearchKey;

import java.util.ArrayList;
import java.util.List;

public class KeysListAdapter extends ArrayAdapter<SearchKey> {
	private NameFilter filter;
	List<SearchKey> keys;
	private int res;
	/**
	 * setFlush must be called before any clear icon is tapped, because the click handler calls
	 * flush without a null check.
	 */
	private FlushListView flush;
	/** 复制一份的数据,为了过滤用 */
	List<SearchKey> copyKeys;
	/** true表明notiyfy是filter引起的 */
	private boolean notiyfyByFilter;
	private static final String TAG = "KeysListAdapter";
	private LayoutInflater layoutInflater;

	public KeysListAdapter(Context context, int resource, List<SearchKey> keys) {
		super(context, resource, keys);
		this.res = resource;
		this.keys = keys;
		copyKeys = new ArrayList<SearchKey>();
		copyKeys.addAll(keys);
		layoutInflater = LayoutInflater.from(context);
	}

	public void setFlush(FlushListView flush) {
		this.flush = flush;
	}

	public interface FlushListView {
		void flush();

		void delete(int position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(res, null);
			holder.ivclear = (ImageView) convertView.findViewById(R.id.ivclear);
			holder.tvkey = (TextView) convertView.findViewById(R.id.tvkey);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchKey key = getItem(position);
		holder.tvkey.setText(key.getName());
		// A new listener is attached on every bind, so a recycled row deletes its current position
		// and not the one it was first built for.
		holder.ivclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flush.delete(position);
				flush.flush();
			}
		});

		return convertView;
	}

	@Override
	public SearchKey getItem(int position) {
		return keys.get(position);
	}

	@Override
	public int getCount() {
		// Rows come from keys rather than from ArrayAdapter's own storage, which is why getItem
		// and getCount are both overridden.
		return keys == null ? 0 : keys.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new NameFilter(keys);
		}
		return filter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (notiyfyByFilter) {
			// 如果是过滤引起的则直接返回
			return;
		} else {
			// 否则的话就保存当前数据
			copyKeys.clear();
			copyKeys.addAll(keys);
		}
	}

	/**
	 * Swaps in a new list for the rows and, outside filtering, takes a fresh snapshot of it for
	 * later searches.
	 */
	public void notifyDataSetChanged(List<SearchKey> keys) {
		this.keys = keys;
		super.notifyDataSetChanged();
		if (notiyfyByFilter) {
			// 如果是过滤引起的则直接返回
			return;
		} else {
			// 否则的话就保存当前数据
			copyKeys.clear();
			copyKeys.addAll(keys);
		}
	}

	class NameFilter extends Filter {
		private List<SearchKey> mOriginalList;

		public NameFilter(List<SearchKey> myList) {
			mOriginalList = myList;
		}

		// 定义过滤规则
		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults filterResults = new FilterResults();
			if (mOriginalList == null) {
				mOriginalList = new ArrayList<SearchKey>();
			}
			// 没有过滤的内容，则使用源数据
			if (charSequence == null || charSequence.length() == 0) {
				// Empty or null text puts the whole snapshot back into keys.
				filterResults.values = copyKeys;
				filterResults.count = copyKeys.size();
			} else {
				List<SearchKey> filterlist = new ArrayList<SearchKey>();
				if (copyKeys.size() > 0) {
					for (SearchKey key : copyKeys) {
						// Matching is case-sensitive: with keys java, javascript and Kotlin, the
						// text ja keeps the first two and kot keeps none.
						if (key.getName().contains(charSequence)) {
							filterlist.add(key);
						}
					}
				}
				filterResults.values = filterlist;
				filterResults.count = filterlist.size();
			}
			return filterResults;
		}

		// 定义更新UI界面规则
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// When nothing matches, keys keeps its previous contents and the list is only
			// invalidated.
			if (results.count > 0) {
				keys.clear();
				keys.addAll((List<SearchKey>) results.values);
				// The flag is raised for this one refresh only, so copyKeys still holds the full
				// data for the next search.
				notiyfyByFilter = true;
				// 记得用notifyData()
				notifyDataSetChanged();// 刷新
				notiyfyByFilter = false;
			} else {
				notifyDataSetInvalidated();// 没有相匹配
			}
		}
	}

	private static class ViewHolder {
		ImageView ivclear;
		TextView tvkey;
	}
}
