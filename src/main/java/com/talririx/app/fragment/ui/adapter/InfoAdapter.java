/*
 * Shows up to three LifeDao.ExtendInfo entries as title, score and description rows, and turns a
 * fourth row into a "more" entry when the list is longer. getCount caps the number of rows.
 * getView chooses between the detail and more sections of the same recycled layout based on
 * position.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.LifeDao;

import java.util.List;

public class InfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<LifeDao.ExtendInfo> artlist;
	
	public InfoAdapter(Context context, List<LifeDao.ExtendInfo> artlist) {
		this.mContext = context;
		this.artlist = artlist;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	// At most three entries plus a "more" row
	@Override
	public int getCount() {
		// Example: 5 entries give 4 rows, 3 entries give 3 rows with no more row, and a null list
		// gives 0.
		return artlist != null && artlist.size() > 3 ? 4 : (artlist != null ? artlist.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// For position 3 this still returns the fourth entry, although that row shows the more
		// section.
		return artlist != null ? artlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated; it is
	 * stored in the row's tag.
	 */
	class ViewHolder {  
		TextView tvTitle;
		TextView tvContent;
		TextView tvReply;
		LinearLayout food_detail;
		LinearLayout food_more;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolde;
        if (convertView == null) {  
        	viewHolde = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.activity_life_food_item, null);  
            viewHolde.tvTitle = (TextView) convertView.findViewById(R.id.txt_food_title);  
            viewHolde.tvContent = (TextView) convertView.findViewById(R.id.txt_food_desc);  
            viewHolde.tvReply = (TextView) convertView.findViewById(R.id.txt_food_num);  
            viewHolde.food_detail = (LinearLayout) convertView.findViewById(R.id.food_detail); 
            viewHolde.food_more = (LinearLayout) convertView.findViewById(R.id.food_more); 
            convertView.setTag(viewHolde);  
        } else {  
        	viewHolde = (ViewHolder) convertView.getTag();  
        } 
		if (artlist != null && artlist.size() > 0) {
			// Position 3 exists only when the list has more than three entries, because getCount
			// caps the rows at four.
			if (position==3) {
				viewHolde.food_more.setVisibility(View.VISIBLE);
				viewHolde.food_detail.setVisibility(View.GONE);
			}else{
				LifeDao.ExtendInfo item = artlist.get(position);
				
				viewHolde.tvTitle.setText(item.getTitle());
				// The score is shown after a fixed label prefix.
				viewHolde.tvReply.setText("评分："+item.getScore());
				viewHolde.tvContent.setText(item.getDesc());
				
				// Both sections are set on every bind because a recycled row may arrive showing
				// the other one.
				viewHolde.food_more.setVisibility(View.GONE);
				viewHolde.food_detail.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

}
