/*
 * Paged list of votes from getVoteList, shown one title per row through a simple ArrayAdapter over
 * the shared items list. A tap opens VoteDetailActivity with the vote's id as voteId.
 */
package com.talririx.app.fragment.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.ActivityDao;
import com.talririx.app.fragment.domain.VoteDao;
import com.talririx.app.utils.ActivityUtils;

import java.util.List;

/**
 * 投票列表，点击进入投票详情
 */
public class VoteActivity extends PagedListActivity<VoteDao> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rows show the vote titles.
		initList(R.layout.activity_my_comment, "投票",
				new ArrayAdapter<VoteDao>(this, android.R.layout.simple_list_item_1, items) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// The stock row is a single TextView. The title is set on it because
						// ArrayAdapter would otherwise show the item's toString.
						TextView row = (TextView) super.getView(position, convertView, parent);
						row.setText(getItem(position).getTitle());
						return row;
					}
				});
	}

	@Override
	protected List<VoteDao> load(String page, String pageSize) throws Exception {
		ActivityDao result = globalTool.getVoteList(page, pageSize);
		// The reply is an ActivityDao whose info serves as the page of votes. A null reply counts
		// as an empty page.
		return result == null ? null : result.getInfo();
	}

	@Override
	protected void open(VoteDao item) {
		Bundle bundle = new Bundle();
		bundle.putString("voteId", item.getVoteid());
		ActivityUtils.to(this, VoteDetailActivity.class, bundle);
	}
}
