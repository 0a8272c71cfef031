/*
 * Cycles a text view through a list of sentences on the main thread. Calling updateUI, or
 * attaching the view to a window, shows the current sentence. Each show schedules the next
 * runnable, which moves the index forward with wrap-around and shows again. setList only replaces
 * the sentences and resets to the first one; it does not redraw, so callers must follow it with
 * updateUI. Detaching the view cancels the pending step.
 */
package com.talririx.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.talririx.app.fragment.domain.Sentence;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动的标题: shows the sentences one at a time, each new one sliding up from below every few
 * seconds, in a loop.
 */
public class VerticalScrollTextView extends TextView {

	private static final long INTERVAL = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Sentence> list = new ArrayList<Sentence>();
	private int index;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With three sentences the index runs 0, 1, 2, 0, so the loop goes on while the view
			// stays attached.
			index = (index + 1) % list.size();
			show();
		}
	};

	public VerticalScrollTextView(Context context) {
		super(context);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<Sentence> sentences) {
		list.clear();
		list.addAll(sentences);
		index = 0;
	}

	/** Shows the current sentence and starts the timer. */
	public void updateUI() {
		if (!list.isEmpty()) {
			show();
		}
	}

	private void show() {
		// Dropping any pending step first keeps a single timer running, however often updateUI is
		// called.
		handler.removeCallbacks(next);
		setText(list.get(index).getName());
		// The text starts one view height below its place and slides up to it; at height 0 it does
		// not move.
		TranslateAnimation anim = new TranslateAnimation(0, 0, getHeight(), 0);
		anim.setDuration(500);
		startAnimation(anim);
		handler.postDelayed(next, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateUI();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
