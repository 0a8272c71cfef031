/*
 * Keeps one fragment per radio button in a container. Each fragment is added the first time its
 * button is checked and afterwards only shown or hidden, so fragments keep their state between
 * switches. Buttons map to fragments by their child position in the group, and an optional extra
 * listener hears each switch after the fragments change.
 */
package com.talririx.app.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 单选按钮切换Fragment: checking radio button i of the group shows fragment i in the container and
 * hides the others. The checked button's fragment (else the first) is shown at once.
 */
public class TaxiTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int contentId;
	/**
	 * Marks which fragments have already been added to the container, indexed like fragments.
	 */
	private final boolean[] added;
	private OnRgsExtraCheckedChangedListener extraListener;

	public TaxiTabAdapter(FragmentActivity activity, List<Fragment> fragments, int contentId,
			RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.contentId = contentId;
		added = new boolean[fragments.size()];
		// With no button checked the id is -1, which matches no child, so the first fragment is
		// shown.
		showTab(Math.max(0, indexOf(rgs, rgs.getCheckedRadioButtonId())));
		rgs.setOnCheckedChangeListener(this);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		extraListener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = indexOf(group, checkedId);
		if (index >= 0) {
			showTab(index);
			if (extraListener != null) {
				extraListener.OnRgsExtraCheckedChanged(group, checkedId, index);
			}
		}
	}

	private int indexOf(RadioGroup group, int checkedId) {
		// Only the first fragments.size() children can match; any other button gives -1 and
		// switches nothing.
		for (int i = 0; i < group.getChildCount() && i < fragments.size(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				return i;
			}
		}
		return -1;
	}

	private void showTab(int index) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (!added[i]) {
					ft.add(contentId, fragment);
					added[i] = true;
				}
				ft.show(fragment);
			} else if (added[i]) {
				ft.hide(fragment);
			}
		}
		// One commit per switch. For example, checking the second of three buttons shows fragment
		// 1 and hides fragments 0 and 2 if they were added.
		ft.commit();
	}
}
