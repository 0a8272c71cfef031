/*
 * Renders column titles as tabs, giving the one at the stored index a highlight background and
 * every other a transparent one. setPosition only records the index, so the highlight moves only
 * when rows are bound again, for example after notifyDataSetChanged. Row views are reused through
 * a holder kept in each view's tag.
 */
package com.talririx.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.ColumnDao;

import java.util.List;

public class NewsTabAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ColumnDao> newsList;
	/**
	 * Index of the highlighted tab; it starts at the first one.
	 */
	private int pos = 0;
	public NewsTabAdapter(Context context, List<ColumnDao> newsList) {
		this.mContext = context;
		this.newsList = newsList;
		this.mInflater = LayoutInflater.from(mContext);
		
	};
	public void setPosition(int pos){
		this.pos = pos;
	}
	@Override
	public int getCount() {
		return newsList != null ? newsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return newsList != null ? newsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolde holder;
        if (convertView == null) {
         	holder = new ViewHolde();
            convertView = mInflater.inflate(R.layout.news_tab,null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.news_title);
            
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolde) convertView.getTag();
        }
        if(newsList != null && newsList.size() > 0){
        	ColumnDao art = newsList.get(position);
        	holder.tvTitle.setText(art.getTitle());
	        // The background is set in both branches because a reused view may still carry the
	        // highlight of the tab it showed before.
	        if(pos == position){
	        	holder.tvTitle.setBackgroundResource(R.drawable.news_tab_bg);               	
	        }else{
	        	holder.tvTitle.setBackgroundResource(android.R.color.transparent);
	        }
        }
		return convertView;
	}
	
	class ViewHolde {
		private TextView tvTitle;
	}
}
