/*
 * Keywords gather in a list through feedKeyword and become TextViews only at go2Show, which first
 * clears the frame. Each view gets a random size from 14 to 23 sp, a colour from a fixed palette
 * and a random fraction stored in its tag. onLayout turns that fraction into a horizontal offset
 * and spreads the views evenly from top to bottom in the order they were added.
 */
package com.talririx.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索关键字云: the fed keywords are shown as TextViews of random size and colour, one per row
 * from top to bottom, each at a random place across; a tap on one is passed to the item click
 * listener with that TextView.
 */
public class KeywordsFlow extends FrameLayout {

	/** go2Show type: the keywords fade in over the set duration. */
	public static final int ANIMATION_IN = 1;
	private static final int[] COLORS = { Color.rgb(0xcc, 0x33, 0x33), Color.rgb(0x33, 0x66, 0xcc),
			Color.rgb(0x33, 0x99, 0x33), Color.rgb(0xcc, 0x66, 0x00), Color.rgb(0x66, 0x33, 0x99) };

	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration;
	/**
	 * Kept so that views made by later go2Show calls get the listener, as well as the ones present
	 * now.
	 */
	private OnClickListener itemClickListener;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void feedKeyword(String keyword) {
		keywords.add(keyword);
	}

	/** Forgets the fed keywords; the shown ones stay until the next go2Show. */
	public void rubKeywords() {
		keywords.clear();
	}

	public void setOnItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	/** Replaces the shown keywords with the fed ones. */
	public void go2Show(int animType) {
		removeAllViews();
		for (String word : keywords) {
			TextView tv = new TextView(getContext());
			tv.setText(word);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(10));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			// where across the free width it sits, read in onLayout
			tv.setTag(random.nextFloat());
			tv.setOnClickListener(itemClickListener);
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if (animType == ANIMATION_IN) {
				AlphaAnimation anim = new AlphaAnimation(0f, 1f);
				anim.setDuration(duration);
				tv.startAnimation(anim);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// For example, a fraction of 0.5 in a 400 px frame with a 100 px wide word gives x =
			// 150. A word wider than the frame starts at 0.
			int x = (int) ((Float) child.getTag() * Math.max(0, right - left - w));
			// For example, three words 40 px high in a 300 px frame sit at y = 0, 130 and 260. A
			// single word sits at the top.
			int y = count > 1 ? i * Math.max(0, bottom - top - h) / (count - 1) : 0;
			child.layout(x, y, x + w, y + h);
		}
	}
}
