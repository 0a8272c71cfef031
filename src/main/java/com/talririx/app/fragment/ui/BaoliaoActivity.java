/*
 * Lets a logged-in user send a news tip: text from the input box plus an optional photo, taken
 * with the camera or picked from the gallery. onActivityResult fills mPhotoPath and shows a
 * preview, and the submit task reads that path. The right title button calls doSubmit, which opens
 * login when no user is set, rejects empty text, or otherwise runs BaoliaoInitTask. That task
 * shows a cancelable dialog, calls GlobalTools.NewsBroke in the background, and on success clears
 * the text, photo and path and shows the reply in a toast.
 */
package com.talririx.app.fragment.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.Const;
import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.RevitionImageSize;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BaoliaoActivity extends FinalActivity implements View.OnClickListener {
	@ViewInject(id = R.id.writerecord_photo_button)
	Button mPhotoButton;
	@ViewInject(id = R.id.writerecord_photo_image)
	ImageView mPhotoImg;
	@ViewInject(id = R.id.input_baoliao)
	EditText input;
	/**
	 * showDialog creates a new one on each call; cancelling it finishes the whole activity, and
	 * onPostExecute dismisses it.
	 */
	private Dialog mProgressDialog;
	/**
	 * Written by doInBackground and read by onPostExecute, which treats any non-null value as
	 * success.
	 */
	private String getResult;//返回
	/**
	 * Built in doSubmit just before each task runs, with this activity as its context.
	 */
	private GlobalTools globalTool;
	/**
	 * The empty string means no photo is attached. The camera, gallery and request 18 results set
	 * it, and a successful submit or a cancelled camera shot resets it.
	 */
	private String mPhotoPath = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_baoliao);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		initTitleBar();
		LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Attached in onStart, so it is set again each time the activity becomes visible; each
		// call replaces the same listener.
		mPhotoButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The camera writes to external storage and the gallery path is read from it, so the
		// chooser is offered only when storage is mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD不可用，无法存储照片", Toast.LENGTH_SHORT).show();
		} else {
			PhotoDialog();
		}
	}

	private void PhotoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("插入照片");
		builder.setItems(new CharSequence[] {"拍照上传", "上传手机中的照片" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the items array: 0 is the camera and 1 is the
						// gallery; request codes 10 and 11 route each choice to its own branch in
						// onActivityResult.
						switch (which) {
						case 0:
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用系统相机
							File dir = new File(Const.FILE_DIR);
							if (!dir.exists()) {
								dir.mkdirs(); // 创建照片的存储目录
							}
							// The UUID is appended directly to Const.FILE_DIR with no separator or
							// extension added here, so each shot gets a fresh file name.
							mPhotoPath = Const.FILE_DIR + UUID.randomUUID().toString(); // 给新照的照片文件命名
							File file = new File(mPhotoPath);
							// The empty file is created before the camera starts; if createNewFile
							// fails, the error is only printed and the camera still receives the
							// Uri.
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// EXTRA_OUTPUT makes the camera write the full image into this file,
							// which is why the request 10 branch reads mPhotoPath and not the
							// returned data.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							startActivityForResult(intent, 10);
							break;
						case 1:
							Intent intents = new Intent(Intent.ACTION_PICK, null); // 调用系统相册
							intents.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intents, 11);
							break;
						default:
							break;
						}
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard tied to the input field's window before closing, so it does
				// not stay on screen.
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				finish();
			}
		});
		TextView barTextview = (TextView) findViewById(R.id.title);
		barTextview.setText("爆料新闻");
		ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setImageResource(R.drawable.right_ok);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaoliaoActivity.this.doSubmit();
			}
		});
	}
	
	private void showDialog(){
		mProgressDialog = new Dialog(this, R.style.theme_dialog_alert); // 开启提示对话框
        mProgressDialog.setContentView(R.layout.activity_baoliao_dialog);
        // Cancelling, for example with the back key, finishes the activity; the running task is
        // not cancelled here.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				BaoliaoActivity.this.finish();
			}
		});
        mProgressDialog.show();
	}

	/*
	 * 提交爆料
	 */
	public void doSubmit() {
		// The checks run in order: with no user, LoginActivity opens and nothing else happens;
		// with empty text, only a toast appears; only when both pass does a task start.
		if(HandApplication.user==null){
			Intent intent=new Intent().setClass(BaoliaoActivity.this, LoginActivity.class);
			startActivity(intent);
		}else if(TextUtils.isEmpty(input.getText())){
			Toast.makeText(BaoliaoActivity.this, "请输入内容", Toast.LENGTH_LONG).show();
		}else{
			// A new task is made for each submit because an AsyncTask instance can be executed
			// only once.
			globalTool=new GlobalTools(this);
			BaoliaoInitTask bt=new BaoliaoInitTask();
			bt.execute();
		}
	}

	private class BaoliaoInitTask extends AsyncTask<Void, Integer, String> {
		String content;
		String errorInfo;
		/**
		 * 1 is the only progress value ever published, and it signals that errorInfo holds an
		 * exception message.
		 */
		int ERRORCODE=1;
		@Override
		protected void onPreExecute() {
			// The text is copied on the UI thread, so doInBackground works on that copy instead of
			// touching the view.
			content=input.getText().toString();
			showDialog();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// A reply kept from an earlier tip must not pass a failed one off as sent.
			getResult = null;
			try{
				// When no photo was chosen, the empty mPhotoPath is passed unchanged.
				getResult = globalTool.NewsBroke(HandApplication.user.getUserid(),
						content, mPhotoPath);
			}catch(Exception e){
				e.printStackTrace();
				errorInfo=e.getMessage();
				// Errors go through publishProgress so the toast appears on the UI thread; the
				// return value is always null, and onPostExecute judges the outcome from getResult
				// instead.
				publishProgress(ERRORCODE);
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(ERRORCODE==values[0]){
				Toast.makeText(BaoliaoActivity.this, errorInfo,Toast.LENGTH_LONG).show();
			}
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String result) {
			// On success, the text, path and preview are all cleared so the next tip starts empty;
			// on failure they stay for a retry.
			if (getResult != null) {
				mPhotoPath= "";
				input.setText("");
				mPhotoImg.setImageBitmap(null);
				WarnUtils.toast(BaoliaoActivity.this, getResult);
			} else {
				WarnUtils.toast(BaoliaoActivity.this, "上传失败");
			}
			// The null check guards dismiss, although onPreExecute creates the dialog before this
			// method runs.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss(); // 结束对话框
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11: // 读取系统相册中图片的回调
			// A null data is treated as a cancel before resultCode is checked.
			if (data == null) { // data为空时提示取消上传
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				break;
			}
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Queries the media store for the file-path column of the chosen Uri; managedQuery
				// ties the cursor's lifetime to this activity.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// If the cursor is null or empty, mPhotoPath keeps its earlier value, so a
					// photo chosen before stays attached.
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						mPhotoPath = cursor.getString(column_index);
					}
				}
				if (mPhotoPath != null && !"".equals(mPhotoPath)) {
					// getimage builds only the preview Bitmap; the file at mPhotoPath is what
					// NewsBroke later receives.
					RevitionImageSize ris = new RevitionImageSize();
					Bitmap bt = ris.getimage(mPhotoPath);
					mPhotoImg.setImageBitmap(bt);
				}
			} else {
				Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 10: // 系统相机拍照的回调
			// Nothing is read from data here, because the photo already sits at mPhotoPath.
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				// no picture was taken: the empty file made for it is no photo
				mPhotoPath = "";
				mPhotoImg.setImageBitmap(null);
			}
			// Reached after a successful shot, or after a cancel has cleared the path, in which
			// case no preview is drawn.
			if(mPhotoPath != null && !"".equals(mPhotoPath)){
				RevitionImageSize ris=new RevitionImageSize();
				Bitmap bt =ris.getimage(mPhotoPath);
				mPhotoImg.setImageBitmap(bt);
			}
			break;
		case 18:
			if (resultCode == RESULT_OK) {
				// The path comes from the "path" extra of the returned Intent and replaces any
				// earlier photo.
				mPhotoPath = data.getStringExtra("path");
				if (mPhotoPath != null && !"".equals(mPhotoPath)) {
					RevitionImageSize ris = new RevitionImageSize();
					Bitmap bt = ris.getimage(mPhotoPath);
					mPhotoImg.setImageBitmap(bt);
				}
			}
			break;
		case 19:
			if (resultCode != RESULT_OK && mPhotoPath.equals("") || mPhotoPath == null || "".equals(mPhotoPath)) {
				break;
			}
			// Redraws the preview from the path already held in mPhotoPath; this case reads
			// nothing from the returned Intent.
			RevitionImageSize ris = new RevitionImageSize();
			Bitmap bt = ris.getimage(mPhotoPath);
			mPhotoImg.setImageBitmap(bt);
			break;
		default:
			break;
		}
	}

}
