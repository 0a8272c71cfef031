/*
 * Shows vote options, each with its title, an "N票" count and a bar whose width follows that
 * option's share of all votes. Each getView call sums every option's count afresh, so the bars
 * stay correct after the list changes. Counts are read from text and fall back to zero. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.VoteDetailDao;

import java.util.List;

/**
 * 投票选项：选项名称、票数，以及按票数占比画出的横条（满条为屏宽的一半）。
 * 点选由列表的 OnItemClickListener 处理，行内没有可获得焦点的控件。
 */
public class VoteResultAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VoteDetailDao.OptionInfo> list;
	/**
	 * The caller passes this in pixels; half of it is the width of a bar that holds every vote.
	 */
	private int screenWidth;

	public VoteResultAdapter(Context context, List<VoteDetailDao.OptionInfo> list, int screenWidth) {
		this.list = list;
		this.screenWidth = screenWidth;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_vote_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_title);
			holder.bar = convertView.findViewById(R.id.item_bar);
			holder.tvCount = (TextView) convertView.findViewById(R.id.item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int total = 0;
		for (VoteDetailDao.OptionInfo option : list) {
			total += count(option);
		}
		VoteDetailDao.OptionInfo item = list.get(position);
		int count = count(item);
		holder.tvTitle.setText(item.getTitle());
		holder.tvCount.setText(count + "票");
		// For example, 3 of 12 votes on a 720 px screen give a 90 px bar.
		holder.bar.getLayoutParams().width = total > 0 ? screenWidth / 2 * count / total : 0;
		// A new width in the layout params has no effect until a layout pass is requested.
		holder.bar.requestLayout();
		return convertView;
	}

	/** The count is a numeric string; a missing or non-numeric one counts as no votes. */
	private static int count(VoteDetailDao.OptionInfo option) {
		try {
			// A null count throws NullPointerException and bad text throws NumberFormatException.
			// Both are RuntimeExceptions, so one catch covers them. trim() lets " 7 " count as 7.
			return Integer.parseInt(option.getCount().trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	class ViewHolder {
		TextView tvTitle;
		View bar;
		TextView tvCount;
	}
}
