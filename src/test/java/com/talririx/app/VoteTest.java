/*
 * A logged-in user opens the votes list from right-grid entry 4, opens vote 9501 and checks its
 * title, participant count and per-option tallies, all in text form. Voting for the second option
 * raises its tally and the participant count. A freshly built screen then shows the new numbers
 * and the btnOK button. A logged-out user who taps an option is sent to the login screen. showVote
 * builds VoteDetailActivity directly from a voteId, and options joins the text of every row.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.ui.LoginActivity;
import com.talririx.app.fragment.ui.VoteActivity;
import com.talririx.app.fragment.ui.VoteDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VoteTest extends AppTest {

	/**
	 * Waits only for the first option row, so callers that need the full list must check its count
	 * themselves.
	 */
	private static VoteDetailActivity showVote(String voteId) throws Exception {
		VoteDetailActivity vote = Robolectric.buildActivity(VoteDetailActivity.class,
				new Intent().putExtra("voteId", voteId)).setup().get();
		final ListView options = (ListView) vote.findViewById(R.id.list_view);
		waitFor("the options", () -> options.getCount() > 0);
		return vote;
	}

	private static String options(VoteDetailActivity vote) {
		ListView list = (ListView) vote.findViewById(R.id.list_view);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			out.append(texts(list.getAdapter().getView(i, null, list))).append(" | ");
		}
		// Every row, the last one too, ends with " | ", and the expected strings include that
		// final separator.
		return out.toString();
	}

	@Test
	public void rightMenuListsVotesAndAVoteIsCounted() throws Exception {
		// Logging in before MainActivity is built is what lets the vote below be counted instead
		// of leading to login.
		login("张三", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView menu = (GridView) main.findViewById(R.id.gvLeftMenu);
		waitFor("the right menu", () -> menu.getCount() == 8);
		menu.performItemClick(null, 4, 4);
		VoteActivity votes = launch(started(main));
		final ListView list = (ListView) votes.findViewById(R.id.list_view);
		// The adapter counts 3, with the two votes at positions 1 and 2.
		waitFor("the votes", () -> list.getAdapter().getCount() == 3);
		assertEquals("您最喜爱的宝应美食", texts(list.getAdapter().getView(1, null, list)));
		assertEquals("运河公园应增设哪项设施", texts(list.getAdapter().getView(2, null, list)));
		list.performItemClick(null, 1, 1);
		Intent next = started(votes);
		assertEquals("9501", next.getStringExtra("voteId"));

		final VoteDetailActivity vote = launch(next);
		waitFor("the options", () -> ((ListView) vote.findViewById(R.id.list_view)).getCount() == 3);
		assertEquals("您最喜爱的宝应美食", ((TextView) vote.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("参与人数：6", ((TextView) vote.findViewById(R.id.txtNum)).getText().toString());
		assertEquals("藕夹  3票 | 茶干  2票 | 湖鲜  1票 | ", options(vote));
		// Before voting, btnOK is hidden.
		assertEquals(View.GONE, vote.findViewById(R.id.btnOK).getVisibility());

		((ListView) vote.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
		waitFor("the new counts", () -> options(vote).contains("茶干  3票"));

		// A new screen reloads the vote, so the new numbers must come from the backend and not
		// only from the first screen.
		VoteDetailActivity again = showVote("9501");
		assertEquals("参与人数：7", ((TextView) again.findViewById(R.id.txtNum)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.btnOK).getVisibility());
		assertEquals("藕夹  3票 | 茶干  3票 | 湖鲜  1票 | ", options(again));
	}

	@Test
	public void loggedOutUserSeesTheVoteAndIsSentToLogin() throws Exception {
		VoteDetailActivity vote = showVote("9502");
		assertEquals("运河公园应增设哪项设施", ((TextView) vote.findViewById(R.id.txtTitle)).getText().toString());
		((ListView) vote.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), started(vote).getComponent().getClassName());
	}
}
