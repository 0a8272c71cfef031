/*
 * Binds food entries to list rows, using a text-only layout when an entry's picture field is blank
 * and an image layout otherwise. Each getView call inflates a new row and fills the title, a
 * score-and-comment-count line and an intro cut to 25 characters; image rows also load the picture
 * asynchronously through the shared ImageLoader with the options built in the constructor.
 */
package com.talririx.app.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 美食列表数据适配器
 *
 */
public class FoodDishAdapter extends BaseAdapter{
	/**
	 * Held by reference, so the owner can change the list and then call notifyDataSetChanged.
	 */
	public List<ArticleDao> list;
	private Context context;
	LayoutInflater inflater;
	
	private DisplayImageOptions options;
	/**
	 * A single listener instance is shared by every image load from this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public FoodDishAdapter(Context context, List<ArticleDao> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		// The default wall image shows while loading and on failure, an empty URI shows a
		// transparent colour; RGB_565 uses two bytes per pixel instead of four, and images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wall_default_image)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.drawable.wall_default_image)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleDao item = list.get(position);

		// trim() makes a whitespace-only picture value count as no picture.
		if (item.getPic().toString().trim().equals("")) { // 无图片
			ViewHolder viewHolde = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_food_restaurants_item, null);
			viewHolde.tvName = (TextView) convertView
					.findViewById(R.id.news_title);
			viewHolde.tvCommentNum = (TextView) convertView
					.findViewById(R.id.news_reply);
			viewHolde.tvContent = (TextView) convertView
					.findViewById(R.id.news_content);
			
			// A 30-character intro shows its first 25 characters plus "..."; one of 25 or fewer is
			// shown unchanged.
			if (item.getIntro().length() > 25) {
				viewHolde.tvContent.setText(item.getIntro().substring(0, 25) + "...");
			} else {
				viewHolde.tvContent.setText(item.getIntro());
			}

			viewHolde.tvName.setText(item.getTitle().trim());
			// For example, score 8 and click 12 give "8分(12人评论)"; the click value is shown as the
			// comment count.
			viewHolde.tvCommentNum.setText(item.getScore() + "分" + "(" + item.getClick() + "人评论)");
		} else { // 有图片
			ViewHolder viewHolde = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_food_restaurants_item_2, null);
			viewHolde.ivHeader = (ImageView) convertView
					.findViewById(R.id.news_img);
			viewHolde.tvName = (TextView) convertView
					.findViewById(R.id.news_title);
			viewHolde.tvCommentNum = (TextView) convertView
					.findViewById(R.id.news_reply);
			viewHolde.tvContent = (TextView) convertView
					.findViewById(R.id.news_content);

			if (item.getIntro().length() > 25) {
				viewHolde.tvContent.setText(item.getIntro().substring(0, 25) + "...");
			} else {
				viewHolde.tvContent.setText(item.getIntro());
			}
			
			viewHolde.tvName.setText(item.getTitle().trim());
			viewHolde.tvCommentNum.setText(item.getScore() + "分" + "(" + item.getClick() + "人评论)");
			
			// Tags the image view with the entry id before the asynchronous load starts.
			viewHolde.ivHeader.setTag(item.getInfoid());
			imageLoader.displayImage(item.getPic().trim(),viewHolde.ivHeader, options, animateFirstListener);
		}
		return convertView;
	}

	/**
	 * Groups a row's views inside a single getView call; each call creates its own instance.
	 */
	public final class ViewHolder {
		private ImageView ivHeader; // 配图
		private TextView tvName; // 名称
		private TextView tvCommentNum; // 评分和评论数
		private TextView tvContent; // 简述
	}
}
