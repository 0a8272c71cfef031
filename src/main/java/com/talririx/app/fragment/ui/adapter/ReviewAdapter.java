/*
 * Backs a list of reviews: each row shows an ArticleDao's content and creation time, and its title
 * too when showTitle is set. Rows use the shared adapter_text_item layout and are recycled through
 * a ViewHolder kept in the view's tag, so each inflated row looks up its views only once.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;

import java.util.List;

/**
 * 评论列表：评论内容和时间；showTitle 为 true 时在上方显示所评论条目的标题
 */
public class ReviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ArticleDao> list;
	/**
	 * Read only when a row is first inflated, so it must be set before the list first asks for
	 * views, as the subclass's constructor does.
	 */
	protected boolean showTitle = false;

	public ReviewAdapter(Context context, List<ArticleDao> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list instead of failing.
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
			convertView = inflater.inflate(R.layout.adapter_text_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.item_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_time);
			holder.tvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleDao item = list.get(position);
		holder.tvTitle.setText(item.getTitle());
		holder.tvContent.setText(item.getContent());
		holder.tvTime.setText(item.getCreatetime());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
	}
}
