/*
 * Covers sending a tip from its screen. A tip with a photo picked from the gallery must reach the
 * backend with the photo's exact bytes and leave the form cleared. Submitting needs a login first
 * and then some text. A failed send that follows a successful one must keep its text and store
 * nothing more. The Gallery provider is registered under the media authority, so a picked picture
 * resolves to a file the test wrote.
 */
package com.talririx.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import backend.Backend;

import com.talririx.app.fragment.ui.BaoliaoActivity;
import com.talririx.app.fragment.ui.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class BaoliaoTest extends AppTest {

	/** The phone's gallery (media store): every picked picture resolves to the file in picked. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider itself, so the test can reach it only
		 * through the class.
		 */
		static String picked;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picked });
			return c;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	@Test
	public void tipWithPickedPhotoIsSentAndStored() throws Exception {
		login("张三", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tip.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A 40 by 30 PNG, so a preview 40 px wide below shows that this picture was loaded.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.picked = photo.getPath();
		// Registers the provider under the media authority, which MediaStore content URIs name, so
		// the app's lookup of the picked URI reaches Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("media");

		BaoliaoActivity tip = Robolectric.buildActivity(BaoliaoActivity.class).setup().get();
		tip.findViewById(R.id.writerecord_photo_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("插入照片", shadowOf(dialog).getTitle().toString());
		assertEquals("拍照上传", shadowOf(dialog).getItems()[0].toString());
		assertEquals("上传手机中的照片", shadowOf(dialog).getItems()[1].toString());
		// Item 1 is the gallery choice; it starts an ACTION_PICK activity instead of the camera.
		shadowOf(dialog).clickOnItem(1);
		Intent pick = shadowOf(tip).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picture id 7 does not matter, since Gallery answers every query with the same file.
		shadowOf(tip).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		final ImageView preview = (ImageView) tip.findViewById(R.id.writerecord_photo_image);
		assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		final EditText input = (EditText) tip.findViewById(R.id.input_baoliao);
		input.setText("运河边路灯坏了");
		tip.findViewById(R.id.right_btn).performClick();
		waitFor("the server's answer", () -> "爆料成功，感谢您的参与".equals(toast()));
		// After a success the text is cleared and the preview holds no bitmap, so the form is
		// ready for a new tip.
		assertEquals("", input.getText().toString());
		assertNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
		List<Backend.Tip> tips = server.tips();
		assertEquals(1, tips.size());
		// The tip is stored under the id the backend gives the logged-in test user.
		assertEquals("1", tips.get(0).userid);
		assertEquals("运河边路灯坏了", tips.get(0).content);
		// The stored image equals the file byte for byte, so the server received the photo's bytes
		// unchanged.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), tips.get(0).image);
	}

	@Test
	public void submitNeedsLoginThenText() throws Exception {
		BaoliaoActivity tip = Robolectric.buildActivity(BaoliaoActivity.class).setup().get();
		// With no user logged in, the send button starts the login screen instead of sending.
		tip.findViewById(R.id.right_btn).performClick();
		assertEquals(LoginActivity.class.getName(), started(tip).getComponent().getClassName());
		login("张三", "123456");
		tip.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入内容", toast());
		// An empty tip is refused inside the app, and the server stores nothing.
		assertEquals(0, server.tips().size());
	}

	@Test
	public void failedTipAfterASentOneIsShownAsFailedAndKeepsItsText() throws Exception {
		login("张三", "123456");
		BaoliaoActivity tip = Robolectric.buildActivity(BaoliaoActivity.class).setup().get();
		EditText input = (EditText) tip.findViewById(R.id.input_baoliao);
		input.setText("运河边路灯坏了");
		tip.findViewById(R.id.right_btn).performClick();
		waitFor("the server's answer", () -> "爆料成功，感谢您的参与".equals(toast()));
		input.setText("桥下积水");
		// Points requests at the failing path, so only this second send fails.
		Const.HTTP_INTERFACE = server.host() + "/down/";
		tip.findViewById(R.id.right_btn).performClick();
		waitFor("the failure", () -> "上传失败".equals(toast()));
		Const.HTTP_INTERFACE = server.baseUrl();
		assertEquals("桥下积水", input.getText().toString());
		// Only the first tip is stored, and the failed one keeps its text for another try.
		assertEquals(1, server.tips().size());
	}
}
