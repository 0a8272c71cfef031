/*
 * Shows the news search screen: a text box plus a cloud of keywords picked at random from past
 * searches kept in shared preferences. onStart reloads that history into the static keywords array
 * and feeds the cloud. A tap on the search button or on a cloud keyword saves the term to history
 * and opens SearchDetailActivity with it under the "searchKey" extra.
 */
package com.talririx.app.fragment.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.R;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.view.KeywordsFlow;

import java.util.Random;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 新闻搜索界面入口
 * 
 */
public class SearchActivity extends FinalActivity implements OnClickListener
{
	@ViewInject(id = R.id.frameLayout1)
	KeywordsFlow keywordsFlow;
	@ViewInject(id = R.id.edtSearch)
	EditText edtSearch;
	@ViewInject(id = R.id.btnSearch)
	ImageView btnSearch;

	/**
	 * Static, so every instance shares it; onStart reloads it from history and showIn reads it.
	 */
	public static String [] keywords;


	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		
		// The custom title must be requested before setContentView, since Android rejects window
		// features requested after content is added; the title layout is then set on the window.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_search);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.activity_title_common);
		initTitleBar();
		LightnessControl.SetLightness(SearchActivity.this, SharePreferenceUtil.getLightness());
		initView();
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	 // Reading history here rather than in onCreate lets terms saved by a search show up when
    	 // the user comes back.
    	 keywords=Get();
    	 keywordsFlow.setDuration(800l);
         feedKeywordsFlow(keywordsFlow, keywords);
         keywordsFlow.go2Show(KeywordsFlow.ANIMATION_IN);
         showIn();
	}
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	showIn();
    }
    
	private void initTitleBar()
	{
		ImageView leftButton=(ImageView)findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hides the soft keyboard that edtSearch may have opened before the screen closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
				
				SearchActivity.this.finish();
			}
		});
		TextView titleText=(TextView)findViewById(R.id.title);
		titleText.setText("新闻搜索");
		ImageView rightButton=(ImageView)findViewById(R.id.right_btn);
		rightButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 重新填充并显示搜索关键字。
	 */
	private void showIn() {
        // On a return to the screen, onRestart runs before onStart, so this call still uses the
        // history array from the previous start.
        keywordsFlow.rubKeywords();
        feedKeywordsFlow(keywordsFlow, keywords);
        keywordsFlow.go2Show(KeywordsFlow.ANIMATION_IN);
        
    }
	
	private void initView() {
		// The activity itself handles both the search button and keyword taps in onClick.
		btnSearch.setOnClickListener(this);
		keywordsFlow.setOnItemClickListener(this);
	}

	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow,
			String[] arr) {
		Random random = new Random();
		// Draws ten entries with replacement, so a term can appear more than once; with no saved
		// history the array is {""}, and that empty entry is fed ten times. nextInt needs arr to
		// be non-empty.
		for (int i = 0; i < 10; i++) {
			int ran = random.nextInt(arr.length);
			String tmp = arr[ran];
			keywordsFlow.feedKeyword(tmp);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The button is checked first, and only its typed text goes through validate; keyword
		// cloud items reach the second branch as TextViews.
		if (v == btnSearch) {
			if (validate()) {
				enterDetail(edtSearch.getText().toString().trim());
			}
		} else if (v instanceof TextView) {
			enterDetail(((TextView)v).getText().toString().trim());
		}
	}
	
	private void enterDetail(String searchKey) {
		Intent intent = new Intent().setClass(this, SearchDetailActivity.class);
		Bundle bundle = new Bundle();
		// The term is saved before navigating, so the next onStart includes it in the cloud.
		Save(searchKey);
		bundle.putString("searchKey", searchKey);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private boolean validate() {
		if(edtSearch.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * History is one comma-joined string with a trailing comma, e.g. "news,sport,"; split drops
	 * the trailing empty entry, giving {"news","sport"}, while an empty history gives {""}.
	 */
	private String [] Get()
	{
	  SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
	  String hisStr = sp.getString("history", "");
	  return hisStr.split(",");
	}
	
	/**
	 * 搜索历史记录添加
	 */
	private void Save(String str)
	{
	  SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
	  String hisStr = sp.getString("history", "");
	  String hisArr[] = hisStr.split(",");
	  // An exact match already in history returns early, so each term is stored once; e.g. saving
	  // "sport" to "news,sport," changes nothing, while saving "tech" gives "news,sport,tech,".
	  for(int i = 0;i < hisArr.length; i++)
	  {
	    if(hisArr[i].equals(str)) {
	    	return;
	    }
	  }
	    StringBuilder sb = new StringBuilder(hisStr);
	    sb.append(str + ",");
	    sp.edit().putString("history", sb.toString()).commit();
	}
	
}
