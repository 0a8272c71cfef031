/*
 * Shows ArticleDao items as rows in one of two layouts: a text-only layout when the trimmed pic
 * URL is empty, and a layout with a thumbnail otherwise. Each getView call inflates a fresh row
 * and holder regardless of convertView. It then fills in the title, an intro shortened to 25
 * characters, and the score with a fixed suffix. Thumbnails load through the shared Universal
 * Image Loader instance, using options built once in the constructor.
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

public class LifeAdapter extends BaseAdapter {

	LayoutInflater inflater;
	public List<ArticleDao> list;
	private Context context;
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public LifeAdapter(Context context, List<ArticleDao> results) {
		this.list = results;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The stub shows while loading or on failure, and an empty URI shows transparent. Bitmaps
		// use RGB_565 and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.wall_default_image).showImageForEmptyUri(R.color.transparent).showImageOnFail(R.drawable.wall_default_image).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).build();
		
	}

	// 决定一共有多少个Item
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	// 决定每一个Item的内容
	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	// Item的id
	@Override
	public long getItemId(int position) {
		return position;
	}

	// Item View Type
	@Override
	public int getViewTypeCount() {
		// Two view types are declared, but getItemViewType reports 0 for every position, so all
		// rows share one recycling pool.
		return 2;
	}
	
	// Item View Type
	@Override
	public int getItemViewType(int position) {
		
		 return 0;
	}
	// 决定每一个Item显示的View
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleDao item = list.get(position);
		ViewHolder holde = null;
		
		// The layout is chosen from the pic string after trimming, so a value of only spaces
		// counts as no picture.
		if (	item.getPic().toString().trim().equals("")) {
			holde = new ViewHolder();
			
			// The incoming convertView is overwritten, so every call inflates a new row and a
			// recycled view of either layout is not reused.
			convertView = inflater.inflate(R.layout.fragment_life_item, null);
			holde.tvName = (TextView) convertView.findViewById(R.id.news_title);
			holde.tvContent = (TextView) convertView.findViewById(R.id.news_content);
			holde.tvCommentNum = (TextView) convertView.findViewById(R.id.news_reply);
				
			holde.tvName.setText(item.getTitle().trim());
			// Intros longer than 25 characters are cut to 25 and followed by three dots. A
			// 40-character intro becomes 28 characters, while one of exactly 25 is shown
			// unchanged.
			if (item.getIntro().length()>25){
				String str=item.getIntro().substring(0, 25)+"...";
				holde.tvContent.setText(str);
			}else{
				holde.tvContent.setText(item.getIntro());
			}
			holde.tvCommentNum.setText(item.getScore()+"分");
			
		} else {
			
			holde = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.fragment_life_item_2, null);
			holde.ivHeader = (ImageView) convertView.findViewById(R.id.news_img);
			holde.tvName = (TextView) convertView.findViewById(R.id.news_title);
			holde.tvContent = (TextView) convertView.findViewById(R.id.news_content);
			holde.tvCommentNum = (TextView) convertView.findViewById(R.id.news_reply);
			
			holde.tvName.setText(item.getTitle().trim());
			
			if (item.getIntro().length()>25){
				String str=item.getIntro().substring(0, 25)+"...";
				holde.tvContent.setText(str);
			}else{
				holde.tvContent.setText(item.getIntro());
			}
			holde.tvCommentNum.setText(item.getScore()+"分");
			
			
			holde.ivHeader.setTag(item.getInfoid());
			// The URL is trimmed here as well, matching the test that chose this layout.
			imageLoader.displayImage(item.getPic().trim(), holde.ivHeader, options,animateFirstListener);
			
		}
		

		return convertView;
	}
	  
	public final class ViewHolder{
        private ImageView ivHeader;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvCommentNum;
    }
}
