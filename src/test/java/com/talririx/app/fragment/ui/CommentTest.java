/*
 * Checks comment paging and posting. contents joins the ArticleDao contents of a CommentActivity
 * list with "|". post clears earlier toasts, types and sends a comment, then waits for the
 * answer's toast. Posting from the gallery or the merchant screen first leads to LoginActivity;
 * after login, the posted comment must appear on the comments screen that the same activity opens.
 */
package com.talririx.app.fragment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.AppTest;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CommentTest extends AppTest {

	/** The comments a comments screen lists, in order, separated by "|". */
	static String contents(CommentActivity a) {
		ListView list = (ListView) a.findViewById(R.id.list_view);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ArticleDao) {
				// The separator is written only before the second and later items, so one comment
				// gives no "|".
				out.append(out.length() > 0 ? "|" : "").append(((ArticleDao) item).getContent());
			}
		}
		return out.toString();
	}

	/** Types a comment, sends it and waits for the answer shown. */
	private static String post(android.app.Activity a, String text) throws Exception {
		// Resetting makes toast() null until the new answer arrives. Otherwise the previous toast
		// would satisfy the wait immediately.
		org.robolectric.shadows.ShadowToast.reset();
		((EditText) a.findViewById(R.id.edt_comment)).setText(text);
		a.findViewById(R.id.btn_send).performClick();
		waitFor("the server's answer", () -> toast() != null);
		return toast();
	}

	@Test
	public void commentsAreReadPageByPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", "5001");
		ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, intent);
		// pageSize is set on the built activity before setup runs, so the first load already asks
		// for one comment per page.
		java.lang.reflect.Field f = PagedListActivity.class.getDeclaredField("pageSize");
		f.setAccessible(true);
		f.setInt(c.get(), 1);
		final CommentActivity a = c.setup().get();
		waitFor("page 1", () -> contents(a).equals("藕夹很好吃，推荐！"));
		ListView list = (ListView) a.findViewById(R.id.list_view);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("page 2", () -> contents(a).equals("藕夹很好吃，推荐！|环境不错，上菜快。"));
		// a failed refresh is back at page 1, so its rows go too and no load-more adds page 1 twice
		com.talririx.app.Const.HTTP_INTERFACE = server.host() + "/down/";
		a.onRefresh();
		// The refresh goes back to page 1 and fails, so the rows loaded before are cleared instead
		// of being kept.
		waitFor("the failed refresh", () -> contents(a).isEmpty());
	}

	@Test
	public void commentPostedFromTheGalleryShowsOnItsCommentsScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageInfoActivity.class).putExtra("ImageAid", "2001");
		final ImageInfoActivity a = Robolectric.buildActivity(ImageInfoActivity.class, intent).setup().get();
		waitFor("the gallery", () -> ((TextView) a.findViewById(R.id.image_title)).getText().length() > 0);
		a.findViewById(R.id.btn_send).performClick();
		// Sending while signed out starts LoginActivity instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login("李四", "654321");
		// Text made only of a space is rejected the same way as empty text.
		assertEquals("发送内容不可为空!", post(a, " "));
		assertEquals("评论成功", post(a, "夜景真美"));
		a.findViewById(R.id.right_btn).performClick();
		final CommentActivity comments = launch(shadowOf(a).getNextStartedActivity());
		waitFor("the comments", () -> contents(comments).equals("夜景真美"));
	}

	@Test
	public void commentPostedFromTheMerchantShowsOnItsCommentsScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeDetailActivity2.class).putExtra("aid", "5001")
				.putExtra("columnid", "83");
		final LifeDetailActivity2 a = Robolectric.buildActivity(LifeDetailActivity2.class, intent).setup().get();
		waitFor("the merchant", () -> a.findViewById(R.id.content_lay).getVisibility() == android.view.View.VISIBLE);
		a.findViewById(R.id.btn_send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login("李四", "654321");
		assertEquals("发送内容不可为空!", post(a, ""));
		assertEquals("评论成功", post(a, "鱼很新鲜"));
		a.findViewById(R.id.btn_comment).performClick();
		final CommentActivity comments = launch(shadowOf(a).getNextStartedActivity());
		// The new comment is listed first, ahead of the merchant's two existing comments.
		waitFor("the comments", () -> contents(comments).equals("鱼很新鲜|藕夹很好吃，推荐！|环境不错，上菜快。"));
	}
}
