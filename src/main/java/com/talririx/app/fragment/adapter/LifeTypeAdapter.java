/*
 * Shows column titles as centred text cells. It reuses the general text row layout with its
 * content and time views hidden. The title TextView itself is stored as the row tag, so no holder
 * class is needed.
 */
package com.talririx.app.fragment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.ColumnDao;

import java.util.List;

/**
 * 更多栏目弹窗的宫格：每格一个栏目名称
 */
public class LifeTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ColumnDao> list;

	public LifeTypeAdapter(Context context, List<ColumnDao> list) {
		this.list = list;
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
		TextView tvTitle;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_text_item, null);
			tvTitle = (TextView) convertView.findViewById(R.id.item_title);
			tvTitle.setGravity(Gravity.CENTER);
			// Hidden once when the row is created; recycled rows stay hidden, since nothing else
			// in this adapter shows these views.
			convertView.findViewById(R.id.item_content).setVisibility(View.GONE);
			convertView.findViewById(R.id.item_time).setVisibility(View.GONE);
			// The tag is the TextView itself, so getTag is cast straight back to it.
			convertView.setTag(tvTitle);
		} else {
			tvTitle = (TextView) convertView.getTag();
		}
		tvTitle.setText(list.get(position).getTitle());
		return convertView;
	}
}
