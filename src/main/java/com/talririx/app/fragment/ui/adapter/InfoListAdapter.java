/*
 * Binds each ExtendInfo to a row showing its title, description and score, and reuses rows through
 * a ViewHolder kept in the view's tag.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.LifeDao;

import java.util.List;

/**
 * Shows every ExtendInfo entry, with no "more" row. It reuses the InfoAdapter row layout.
 */
public class InfoListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LifeDao.ExtendInfo> artlist;

	public InfoListAdapter(Context context, List<LifeDao.ExtendInfo> artlist) {
		this.artlist = artlist;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getItem and getView are never reached.
		return artlist != null ? artlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return artlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the three text views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvReply;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout root's layout parameters are not applied.
			convertView = inflater.inflate(R.layout.activity_life_food_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.txt_food_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.txt_food_desc);
			holder.tvReply = (TextView) convertView.findViewById(R.id.txt_food_num);
			// The shared layout holds a "more" group, which this full list never shows.
			convertView.findViewById(R.id.food_more).setVisibility(View.GONE);
			// Visibility is set only when a row is first made. Recycled rows keep it, because
			// nothing here changes it later.
			convertView.findViewById(R.id.food_detail).setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LifeDao.ExtendInfo item = artlist.get(position);
		holder.tvTitle.setText(item.getTitle());
		// The score follows the rating label, so a score of 4 shows as 评分：4.
		holder.tvReply.setText("评分：" + item.getScore());
		holder.tvContent.setText(item.getDesc());
		return convertView;
	}
}
