/*
 * Shows up to three LifeDao.JoinInfo deals as title, price and buyer-count rows, with a fourth
 * "more" row when there are more than three. getCount sets the row cap. getView fills a recycled
 * row through its ViewHolder and picks the type icon and discount badge from the entry's numeric
 * type and status strings.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.LifeDao;

import java.util.List;

public class SaleAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater mInflater;
	private List<LifeDao.JoinInfo> list;
	
	public SaleAdapter(Context context, List<LifeDao.JoinInfo> list){
		super();
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	// At most three entries plus a "more" row
	@Override
	public int getCount() {
		// Example: 7 deals give 4 rows, 2 deals give 2 rows, and a null list gives 0.
		return list != null && list.size() > 3 ? 4 : (list != null ? list.size(): 0);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated; it is
	 * kept in the row's tag.
	 */
	public final class ViewHolder{
		TextView txtTitle;
		TextView txtNum;
		TextView txtBuy;
		RelativeLayout group_detail;
		LinearLayout group_more;
		
		ImageView img_group_type;
		ImageView img_group_discount;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {  
            holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.activity_life_sale_item, null);  
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_sale_title);  
            holder.txtNum = (TextView) convertView.findViewById(R.id.txt_sale_num);
            holder.txtBuy = (TextView) convertView.findViewById(R.id.txt_sale_buy);
            holder.group_detail = (RelativeLayout) convertView.findViewById(R.id.group_detail);
            holder.group_more = (LinearLayout) convertView.findViewById(R.id.group_more);
            holder.img_group_type = (ImageView) convertView.findViewById(R.id.img_group_type);
            holder.img_group_discount = (ImageView) convertView.findViewById(R.id.img_group_discount);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        } 
        if (list != null && list.size() > 0) {
        	// This branch is reached only when there are more than three deals; the more section
        	// replaces the detail section.
        	if (position==3) {
        		holder.group_more.setVisibility(View.VISIBLE);
        		holder.group_detail.setVisibility(View.GONE);
        	}else{
        		LifeDao.JoinInfo item = list.get(position);
        		holder.txtTitle.setText(item.getTitle());
				holder.txtNum.setText(item.getPrice());
				// The click count is shown followed by a fixed buyer-count suffix.
				holder.txtBuy.setText(item.getClick()+"人购买");
				
				// getType must hold a decimal integer, or parseInt throws. A value of 1 selects
				// the discount icon, 2 selects the group icon, and any other value leaves the icon
				// as it was.
				if (Integer.parseInt(item.getType())==1) {
					holder.img_group_type.setBackgroundResource(R.drawable.ic_discount);
				}else if (Integer.parseInt(item.getType())==2) {
					holder.img_group_type.setBackgroundResource(R.drawable.ic_group);
				}
				
				// Status 1 hides the discount badge and 0 shows it; like the type, the status must
				// parse as an integer.
				if (Integer.parseInt(item.getStatus())==1) {
					holder.img_group_discount.setVisibility(View.GONE);
				}else if (Integer.parseInt(item.getStatus())==0) {
					holder.img_group_discount.setVisibility(View.VISIBLE);
				}

				// Both sections are reset on every bind because the row may be recycled from the
				// more row.
				holder.group_more.setVisibility(View.GONE);
				holder.group_detail.setVisibility(View.VISIBLE);
        	}
		}
        
        return convertView;  
	}

}
