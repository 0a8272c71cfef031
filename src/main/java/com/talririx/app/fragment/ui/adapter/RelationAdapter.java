/*
 * Lists related merchants from maps, one per row. Each row shows the map's "title" value in a
 * shared text layout, with its content and time views hidden.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talririx.app.R;

import java.util.List;
import java.util.Map;

/**
 * 相关商家：每行一个商家名称（条目的 "title"）
 */
public class RelationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;

	public RelationAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView.findViewById(R.id.item_content).setVisibility(View.GONE);
			convertView.findViewById(R.id.item_time).setVisibility(View.GONE);
			// The title TextView itself is the tag, so recycled rows find it without a holder
			// class.
			convertView.setTag(tvTitle);
		} else {
			tvTitle = (TextView) convertView.getTag();
		}
		// The "title" value must be a String or null. Any other type makes this cast throw
		// ClassCastException.
		tvTitle.setText((String) list.get(position).get("title"));
		return convertView;
	}
}
