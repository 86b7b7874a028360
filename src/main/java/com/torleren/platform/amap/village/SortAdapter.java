package com.torleren.platform.amap.village;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * Letter-indexed list sorted by PinyinComparator: each row shows its name, and the first row of
 * each letter also shows the letter as a group title.
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.sort_list_item, null);
		}
		TextView letterTv = BaseViewHolder.get(convertView, R.id.sort_catalog);
		TextView nameTv = BaseViewHolder.get(convertView, R.id.sort_title);
		SortModel model = list.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			letterTv.setVisibility(View.VISIBLE);
			letterTv.setText(model.getSortLetters());
		} else {
			letterTv.setVisibility(View.GONE);
		}
		nameTv.setText(model.getName());
		return convertView;
	}

	/** The index letter of a row, as a char code. */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/** The first row whose index letter is section, or -1 when there is none. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
