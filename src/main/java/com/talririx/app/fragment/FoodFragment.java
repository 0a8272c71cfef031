/*
 * Hosts two child tabs, DishFragment and SpecialFragment, switched by a RadioGroup through
 * TaxiTabAdapter. onActivityCreated finds the RadioGroup. onStart builds the tab list and adapter
 * once, because fragments stays non-null afterwards. The brightness from SharePreferenceUtil is
 * applied on each onCreateView.
 */
package com.talririx.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.talririx.app.R;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.view.TaxiTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食
 */
public class FoodFragment extends Fragment {
	private View mFoodPage = null;
	
	private RadioGroup rgs;
	/**
	 * Null until the first onStart, and also serves as the flag showing the tabs are already set
	 * up.
	 */
	public List<Fragment> fragments = null;
	/*** 初始化组件 */
	private void initData(){
		fragments = new ArrayList<Fragment>();
		fragments.add(new DishFragment());
		fragments.add(new SpecialFragment());
		// Relies on rgs having been set by initViews, which holds because onActivityCreated runs
		// before onStart. No field here keeps the adapter.
		TaxiTabAdapter tabAdapter = new TaxiTabAdapter(getActivity(), fragments, R.id.tab_content, rgs);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new TaxiTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,int checkedId, int index) {
				// Only prints the index of the newly checked tab to standard output.
				System.out.println("Extra---- " + index + " checked!!! ");
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mFoodPage == null) {
			mFoodPage = inflater.inflate(R.layout.fragment_food, container, false);
		}
		LightnessControl.SetLightness(getActivity(), SharePreferenceUtil.getLightness());
		return mFoodPage;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mFoodPage != null) {
			initViews();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(fragments==null){
			initData();
		}
	}
	
	private void initViews() {
		rgs = (RadioGroup) mFoodPage.findViewById(R.id.tabs_rg);
	}
	
}
