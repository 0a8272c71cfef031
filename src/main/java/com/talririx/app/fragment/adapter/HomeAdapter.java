/*
 * Turns a list of Converge feed items into ListView rows, each inflated from one item layout
 * holding five alternative sections: a time divider, a text-only intro, a single picture, a
 * three-image strip and a large image. getView picks a section from the item's type string and,
 * for some types, from whether it has a picture, then hides the other four and fills in that
 * section's text and images. View lookups happen once per row view and are cached in a ViewHolde
 * stored as the view's tag, so recycled rows skip findViewById. All images go through the shared
 * Universal Image Loader instance with one set of display options built in the constructor.
 */
package com.talririx.app.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.Converge;
import com.talririx.app.utils.ImageUtils;
import com.talririx.app.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HomeAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<Converge> artlist;
	/**
	 * One listener instance is shared by every displayImage call in this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
	/**
	 * The library singleton must be initialised with a configuration before displayImage is first
	 * called, or the loader throws an IllegalStateException.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public HomeAdapter(Context context,List<Converge> artlist) {
		this.mContext = context;
		this.artlist = artlist;
		this.inflater = LayoutInflater.from(mContext);
		
		// Built once and reused for every row. The stub drawable shows while loading and again on
		// failure, and a null or empty URI shows the transparent color. RGB_565 stores two bytes
		// per pixel instead of four for ARGB_8888. EXACTLY scales the image to the target view's
		// size, and results are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.wall_default_image).showImageForEmptyUri(R.color.transparent).showImageOnFail(R.drawable.wall_default_image).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks getView for no positions and the
		// artlist.get call there is not reached.
		return artlist != null ? artlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list was given.
		return artlist != null ? artlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id shifts when items are inserted or removed
		// ahead of it.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Converge art = artlist.get(position);
    	final ViewHolde holder;
        if (convertView == null) {
         	holder = new ViewHolde();
            // Passing a null root inflates without a parent, so layout_ attributes on the layout's
            // root element are not applied from a parent.
            convertView = inflater.inflate(R.layout.fragment_home_item,null);
            holder.line_view = convertView.findViewById(R.id.line_view);
            holder.time_view = (LinearLayout)convertView.findViewById(R.id.time_view);
            holder.time_txt = (TextView)convertView.findViewById(R.id.time_txt);
            holder.time_day = (TextView)convertView.findViewById(R.id.time_day);
            
            holder.intro_view = (LinearLayout)convertView.findViewById(R.id.intro_view);
            holder.intro_title = (TextView)convertView.findViewById(R.id.intro_title);
            holder.intro_content = (TextView)convertView.findViewById(R.id.intro_content);
            holder.intro_source = (TextView)convertView.findViewById(R.id.intro_source);
            holder.intro_comment = (TextView)convertView.findViewById(R.id.intro_comment);
            holder.intro_time = (TextView)convertView.findViewById(R.id.intro_time);
            
            holder.pic_view = (LinearLayout)convertView.findViewById(R.id.pic_view);
            holder.pic_title = (TextView)convertView.findViewById(R.id.pic_title);
            holder.pic_content = (TextView)convertView.findViewById(R.id.pic_content);
            holder.pic_img = (ImageView)convertView.findViewById(R.id.pic_img);
            holder.pic_source = (TextView)convertView.findViewById(R.id.pic_source);
            holder.pic_comment = (TextView)convertView.findViewById(R.id.pic_comment);
            holder.pic_time = (TextView)convertView.findViewById(R.id.pic_time);
            
            holder.three_view = (LinearLayout)convertView.findViewById(R.id.three_view);
            holder.three_title = (TextView)convertView.findViewById(R.id.three_title);
            holder.three_source = (TextView)convertView.findViewById(R.id.three_source);
            holder.three_comment = (TextView)convertView.findViewById(R.id.three_comment);
            holder.three_time = (TextView)convertView.findViewById(R.id.three_time);
            holder.three_img_one = (ImageView)convertView.findViewById(R.id.three_img_one);
            holder.three_img_two = (ImageView)convertView.findViewById(R.id.three_img_two);
            holder.three_img_three = (ImageView)convertView.findViewById(R.id.three_img_three);
            
            holder.big_view = (LinearLayout)convertView.findViewById(R.id.big_view);
            holder.big_type = (TextView)convertView.findViewById(R.id.big_type);
            holder.big_video = (TextView)convertView.findViewById(R.id.big_video);
            holder.big_title = (TextView)convertView.findViewById(R.id.big_title);
            holder.big_source = (TextView)convertView.findViewById(R.id.big_source);
            holder.big_comment = (TextView)convertView.findViewById(R.id.big_comment); 
            holder.big_time = (TextView)convertView.findViewById(R.id.big_time); 
            holder.big_img = (ImageView)convertView.findViewById(R.id.big_img);
            
            // The holder travels with the view as its tag, and the else branch below expects every
            // recycled view to carry one.
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolde) convertView.getTag();
        }
        // A null item leaves the row as it was last bound, including any content a recycled view
        // still shows.
        if(art != null){
        	// This rewrites the model in place, so binding the item again finds nothing left to
        	// replace. For example, &quot;hi&quot; becomes "hi". The pattern has no regex
        	// metacharacters.
        	if(art.getIntro() !=null)art.setIntro(art.getIntro().replaceAll("&quot;","\""));
        	if(art.getTitle() !=null)art.setTitle(art.getTitle().replaceAll("&quot;","\""));
        	// Each recognised type sets the visibility of all five sections, because a recycled
        	// view may still show the section of the row it held before.
        	if(art.getType().equals("time")){
	        	holder.time_view.setVisibility(View.VISIBLE);
	        	holder.intro_view.setVisibility(View.GONE);
	        	holder.pic_view.setVisibility(View.GONE);
	        	holder.three_view.setVisibility(View.GONE);
	        	holder.big_view.setVisibility(View.GONE);
	        	// For time rows the title is the value handed to TimeUtil for both the date text
	        	// and the day text; toString on a String returns the same string.
	        	holder.time_txt.setText(TimeUtil.getStrDate(art.getTitle().toString()));
	        	holder.time_day.setText(TimeUtil.getDay(art.getTitle().toString()));
        	}else if(art.getType().equals("news")){
        		// A news item with a non-null, non-empty pic URL uses the picture section;
        		// otherwise it falls through to the text-only intro section.
        		if(art.getPic() != null && !art.getPic().equals("")){
        			holder.time_view.setVisibility(View.GONE);
                	holder.intro_view.setVisibility(View.GONE);
                	holder.pic_view.setVisibility(View.VISIBLE);
                	holder.three_view.setVisibility(View.GONE);
                	holder.big_view.setVisibility(View.GONE);
                	holder.pic_title.setText(art.getTitle());
                	holder.pic_content.setText(art.getIntro());
                	holder.pic_source.setText(art.getSource());
    				holder.pic_comment.setText(art.getClick());
    				// createtime is a string parsed with Integer.parseInt, so a null value, or one
    				// that is not a whole number within int range, throws NumberFormatException
    				// and aborts the bind.
    				holder.pic_time.setText(TimeUtil.getContentTime(Integer.parseInt(art.getCreatetime())));
    				holder.pic_img.setTag(art.getInfoid());
    				// The load runs asynchronously, and the stub drawable shows until the bitmap
    				// arrives from a cache or the network.
    				imageLoader.displayImage(art.getPic(), holder.pic_img, options, animateFirstListener);
        		}else{
        			holder.time_view.setVisibility(View.GONE);
                	holder.intro_view.setVisibility(View.VISIBLE);
                	holder.pic_view.setVisibility(View.GONE);
                	holder.three_view.setVisibility(View.GONE);
                	holder.big_view.setVisibility(View.GONE);
                	holder.intro_title.setText(art.getTitle());
                	holder.intro_content.setText(art.getIntro());
                	holder.intro_source.setText(art.getSource());
    				holder.intro_comment.setText(art.getClick());
    				holder.intro_time.setText(TimeUtil.getContentTime(Integer.parseInt(art.getCreatetime())));
        		}
	        }else if(art.getType().equals("activity")){
	        	// Activity items make the same picture-or-intro choice as news items and differ
	        	// only in the fixed label placed before the title.
	        	if(art.getPic() != null && !art.getPic().equals("")){
	        		holder.time_view.setVisibility(View.GONE);
                	holder.intro_view.setVisibility(View.GONE);
                	holder.pic_view.setVisibility(View.VISIBLE);
                	holder.three_view.setVisibility(View.GONE);
                	holder.big_view.setVisibility(View.GONE);
                	holder.pic_title.setText("活动："+art.getTitle());
                	holder.pic_content.setText(art.getIntro());
                	holder.pic_source.setText(art.getSource());
    				holder.pic_comment.setText(art.getClick());
    				holder.pic_time.setText(TimeUtil.getContentTime(Integer.parseInt(art.getCreatetime())));
    				holder.pic_img.setTag(art.getInfoid());
    				imageLoader.displayImage(art.getPic(), holder.pic_img, options, animateFirstListener);
	        	}else{
	        		holder.time_view.setVisibility(View.GONE);
                	holder.intro_view.setVisibility(View.VISIBLE);
                	holder.pic_view.setVisibility(View.GONE);
                	holder.three_view.setVisibility(View.GONE);
                	holder.big_view.setVisibility(View.GONE);
                	holder.intro_title.setText("活动："+art.getTitle());
                	holder.intro_content.setText(art.getIntro());
                	holder.intro_source.setText(art.getSource());
    				holder.intro_comment.setText(art.getClick());
    				holder.intro_time.setText(TimeUtil.getContentTime(Integer.parseInt(art.getCreatetime())));
	        	}
	        }else if(art.getType().equals("images")){
	        	holder.time_view.setVisibility(View.GONE);
            	holder.intro_view.setVisibility(View.GONE);
            	holder.pic_view.setVisibility(View.GONE);
            	holder.three_view.setVisibility(View.VISIBLE);
            	holder.big_view.setVisibility(View.GONE);
            	holder.three_title.setText(art.getTitle());
            	// With fewer than three images, the first one fills the remaining slots
            	if (art.getFile() != null && art.getFile().size()>0){
	            	// Slots are filled by index. Two files give 0, 1, 0 and one file gives 0, 0,
	            	// 0. An empty or null file list shows the empty-URI image in all three.
	            	if(art.getFile().size() >= 3){
	            		// Each slot shows the url of one file entry; entries beyond the third are
	            		// not shown.
	            		imageLoader.displayImage(art.getFile().get(0).getUrl(), holder.three_img_one, options, animateFirstListener);
		            	imageLoader.displayImage(art.getFile().get(1).getUrl(), holder.three_img_two, options, animateFirstListener);
		            	imageLoader.displayImage(art.getFile().get(2).getUrl(), holder.three_img_three, options, animateFirstListener);
	            	}else if(art.getFile().size() == 2){
	            		imageLoader.displayImage(art.getFile().get(0).getUrl(), holder.three_img_one, options, animateFirstListener);
	            		imageLoader.displayImage(art.getFile().get(1).getUrl(), holder.three_img_two, options, animateFirstListener);
		            	imageLoader.displayImage(art.getFile().get(0).getUrl(), holder.three_img_three, options, animateFirstListener);
	            	}else if(art.getFile().size() == 1){
	            		imageLoader.displayImage(art.getFile().get(0).getUrl(), holder.three_img_one, options, animateFirstListener);
	            		imageLoader.displayImage(art.getFile().get(0).getUrl(), holder.three_img_two, options, animateFirstListener);
		            	imageLoader.displayImage(art.getFile().get(0).getUrl(), holder.three_img_three, options, animateFirstListener);
	            	}
            	}else{
            		// A null URI makes the loader show the transparent empty-URI resource, which
            		// also replaces any image a recycled view showed in that slot.
            		imageLoader.displayImage(null, holder.three_img_one, options, animateFirstListener);
            		imageLoader.displayImage(null, holder.three_img_two, options, animateFirstListener);
            		imageLoader.displayImage(null, holder.three_img_three, options, animateFirstListener);
            	}
            	holder.three_source.setText(art.getSource());
				holder.three_comment.setText(art.getClick());
				holder.three_time.setText(TimeUtil.getContentTime(Integer.parseInt(art.getCreatetime())));
	        }else if(art.getType().equals("topic")){
	        	holder.time_view.setVisibility(View.GONE);
            	holder.intro_view.setVisibility(View.GONE);
            	holder.pic_view.setVisibility(View.GONE);
            	holder.three_view.setVisibility(View.GONE);
            	holder.big_view.setVisibility(View.VISIBLE);
            	holder.big_type.setVisibility(View.VISIBLE);
	        	holder.big_video.setVisibility(View.GONE);
	        	holder.big_title.setText(art.getTitle());
	    		// The pic is passed as it is, so an item without one gets the transparent
	    		// empty-URI image rather than the stub.
	    		imageLoader.displayImage(art.getPic(), holder.big_img, options, animateFirstListener);
    			holder.big_source.setText(art.getSource());
                holder.big_comment.setText(art.getClick());
                holder.big_time.setText(TimeUtil.getContentTime(Integer.parseInt(art.getCreatetime())));
	        }else if(art.getType().equals("video")){
	        	holder.time_view.setVisibility(View.GONE);
            	holder.intro_view.setVisibility(View.GONE);
            	holder.pic_view.setVisibility(View.GONE);
            	holder.three_view.setVisibility(View.GONE);
            	holder.big_view.setVisibility(View.VISIBLE);
            	holder.big_type.setVisibility(View.GONE);
	        	holder.big_video.setVisibility(View.VISIBLE);
				holder.big_title.setText(art.getTitle());
    			imageLoader.displayImage(art.getPic(), holder.big_img, options, animateFirstListener);
	    		holder.big_source.setText(art.getSource());
                holder.big_comment.setText(art.getClick());
                holder.big_time.setText(TimeUtil.getContentTime(Integer.parseInt(art.getCreatetime())));
	        }
        }
		return convertView;
	}
	
	/**
	 * One holder per inflated row, reached through the view's tag. It keeps references to the
	 * views of all five sections, though each bind writes to only one section.
	 */
	class ViewHolde {
		private LinearLayout time_view,intro_view,pic_view,three_view,big_view;
		private View line_view;
		private TextView time_txt,time_day,intro_title,intro_content;
		private TextView intro_source,intro_comment,intro_time,
		pic_title,pic_content,pic_source,pic_comment,pic_time,
		three_title,three_source,three_comment,three_time,big_title,big_source,big_comment,big_time,big_type,big_video;
		private ImageView pic_img,three_img_one,three_img_two,three_img_three,big_img;
	}
}
