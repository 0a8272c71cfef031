/*
 * Shows one picture set whose id comes from the launching intent. onCreate sets up the custom
 * title bar and brightness and reads the id, then onStart starts a background load whenever no set
 * is held yet. When the load finishes, it fills the labels and the pager adapter. Page changes
 * keep the 1-based counter and the caption in step, and sharing reads the counter text back to
 * pick the current picture. Comment posting runs on a plain thread and reports back through a
 * Handler, while collect, like and share can be reached both from buttons and from the more-tools
 * menu.
 */
package com.talririx.app.fragment.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talririx.app.BaseDetailActivity;
import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ImageDao;
import com.talririx.app.fragment.ui.adapter.ImagePageAdapter;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.image.ImageShowViewPager;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ImageInfoActivity extends BaseDetailActivity {
    @ViewInject(id = R.id.text_come_from)
    TextView comeView;// 来源
    @ViewInject(id = R.id.image_title)
    TextView titleView;// 标题
    @ViewInject(id = R.id.text_cur_page)
    TextView curPageView;// 右下角当前页
    @ViewInject(id = R.id.text_total_page)
    TextView totalPageView;// 右下角总共页数
    @ViewInject(id = R.id.pager)
    ImageShowViewPager pager;// 图片展现ViewPager
    @ViewInject(id = R.id.progress_wait)
    ProgressBar waitLay;// 加载进度
    @ViewInject(id = R.id.content_lay)
    RelativeLayout contentLay;// 内容层

    private ImagePageAdapter adapter;

    @ViewInject(click = "btnFavOrDigg", id = R.id.collect)
    ImageView btnCollect;// 收藏

    @ViewInject(click = "btnFavOrDigg", id = R.id.zan)
    ImageView btnZan;// 赞

    @ViewInject(click = "btnShare", id = R.id.send)
    ImageView btnSend;// 分享

    @ViewInject(click = "more", id = R.id.more)
    ImageView ivmore;// 更多

    @ViewInject(click = "btn_send", id = R.id.btn_send)
    Button btn_send;// 发送评论

    @ViewInject(id = R.id.edt_comment)
    EditText edt_comment;// 评论输入

    private ImageDao voImage;// 当前图集

    private GlobalTools globalTool;

    private String cid;

    /**
     * 消息类型
     */
    private static final int COMMENT_OK = 0x0;
    private static final int TIMEOUT = 0x001;
    /**
     * Created during field initialization with the no-argument constructor, so it is bound to the
     * looper of the thread that builds the activity and handleMessage runs there. COMMENT_OK
     * toasts the stored result and clears the input box.
     */
    private Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case COMMENT_OK: {

                    WarnUtils.toast(ImageInfoActivity.this, commentResult);
                    // 清空评论
                    edt_comment.setText("");

                }
                break;
            }

        }

    };

    /**
     * Written by the comment thread before it posts COMMENT_OK, then read by the handler when that
     * message arrives.
     */
    private String commentResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_image_info);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.activity_title_common_pic);
        initTitleBar();
        LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());
        // When there is no intent, cid stays null, and the load, comment, collect and like calls
        // all receive null.
        if (getIntent() == null) {
            WarnUtils.toast(this, "暂无数据");
        } else {
            cid = getIntent().getStringExtra("ImageAid");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The set is loaded only while voImage is null, so returning to a loaded screen does not
        // reload it. A failed load leaves voImage null, so each later onStart tries again with a
        // fresh GlobalTools.
        if (voImage == null) {
            globalTool = new GlobalTools(this);
            new loadImage().execute();
        }
    }

    /**
     * 分享
     *
     * @param v
     */
    public void btnShare(View v) {
        if (voImage != null) {
            // The counter text is the 1-based page number: updateView sets "1" and page changes
            // set page + 1. Subtracting one gives the list index, clamped so it is never below 0.
            // A set with no pictures is shared without an image.
            int index = Integer.parseInt(curPageView.getText().toString());
            shareSdk(voImage.getTitle(), voImage.getInfofile() == null || voImage.getInfofile().isEmpty() ? null
                    : voImage.getInfofile().get(index - 1 < 0 ? 0 : index - 1)
                            .getUrl(), voImage.getInfoid());
        }
    }

    /**
     * 发送评论
     *
     * @param v
     */
    public void btn_send(View v) {
        // A missing user, a null user id or an empty user id all send the user to the login screen
        // instead of posting.
        if ((null == HandApplication.user)
                || (null == HandApplication.user.getUserid())
                || (HandApplication.user.getUserid().equals(""))) {
            ActivityUtils.to(this, LoginActivity.class);
        } else {
            if (edt_comment.getText() == null
                    || edt_comment.getText().toString().trim().equals("")) {
                WarnUtils.toast(getApplicationContext(), "发送内容不可为空!");
            } else {
                ToComment();
            }
        }
    }

    /**
     * 收藏或赞
     *
     * @param v
     */
    public void btnFavOrDigg(View v) {
        switch (v.getId()) {
            case R.id.collect:
                FavOrDigg("COLLECT", cid);
                break;
            case R.id.zan:
                FavOrDigg("ZAN", cid);
                break;
            default:
                break;
        }
    }

    public void more(View v) {
        // Marks the global origin as this screen before the base class builds the more-tools menu.
        // onBackPressed clears it again.
        HandApplication.from = "Image";
        moreTools(v);
    }

    /**
     * 评论线程
     */
    private void ToComment() {
        new Thread() {
            public void run() {

                try {
                    // If the call throws, the exception message becomes the result and is toasted
                    // like a reply. If the result is null, no message is sent, so nothing is shown
                    // and the typed text is kept.
                    commentResult = globalTool.Comment(false, cid,
                            edt_comment.getText().toString(),
                            HandApplication.user.getUserid());

                } catch (Exception e) {
                    commentResult = e.getMessage();
                    e.printStackTrace();
                }

                if (commentResult != null) {
                    handler.sendEmptyMessage(COMMENT_OK);

                }
            }
        }.start();
    }

    @Override
    public void moretoolclick(int id) {
        super.moretoolclick(id);

        switch (id) {
            // Menu ids 1, 2 and 3 map to collect, like and share. ivmore is passed only to satisfy
            // btnShare's View parameter, which it does not read.
            case 1:
                FavOrDigg("COLLECT", cid);
                break;
            case 2:
                FavOrDigg("ZAN", cid);
                break;
            case 3:
                btnShare(ivmore);
                break;

            default:
                break;
        }

    }

    @Override
    public void showComment() {
        super.showComment();

        // The comment screen receives the content kind under "type" and the set id under "id".
        Bundle bundle = new Bundle();
        bundle.putString("type", "image");
        bundle.putString("id", cid);
        ActivityUtils.to(this, CommentActivity.class, bundle);

    }

    /**
     * 加载布局
     */
    private void updateView() {
        comeView.setText(voImage.getTitle());
        // With 5 pictures this sets "/5", so together with the counter the corner reads "1/5".
        // updateView is only reached after onPostExecute has checked that the list is non-empty,
        // which keeps get(0) in range.
        totalPageView.setText("/" + voImage.getInfofile().size());
        curPageView.setText("1");
        titleView.setText(voImage.getInfofile().get(0).getDesc() + " ("
                + "来源：" + voImage.getSource() + " " + voImage.getCreatetime()
                + ")");
    }

    /**
     * 更新页面
     */
    private void updateAdapter(List<ImageDao.InfoFile> imageList) {
        adapter = new ImagePageAdapter(this, imageList);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // The pager reports 0-based pages. Selecting page 2 writes "3", which parses back
                // to index 3, and get(2) supplies the caption for that same picture.
                updateCurPage(String.valueOf(page + 1));
                int index = Integer.parseInt(curPageView.getText().toString());
                titleView.setText(voImage
                        .getInfofile()
                        .get(index - 1)
                        .getDesc()
                        + " ("
                        + "来源："
                        + voImage.getSource()
                        + " " + voImage.getCreatetime() + ")");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 更新viewpager 的当前页
     *
     * @param page
     */
    private void updateCurPage(String page) {
        curPageView.setText(page);
    }

    @Override
    public void onBackPressed() {
        // Clears the origin marker set by more() so later screens do not see this screen as their
        // source.
        HandApplication.from = null;

        finish();

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * 读取图集
     */
    private class loadImage extends AsyncTask<Void, Integer, String> {
        /**
         * Set on the background thread just before publishProgress. onProgressUpdate then reads it
         * on the UI thread to show the failure.
         */
        String errorInfo;
        int ERRORCODE = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            contentLay.setVisibility(View.GONE);
            waitLay.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                voImage = globalTool.getImageListById(cid);
            } catch (Exception e) {
                e.printStackTrace();
                errorInfo = e.getMessage();
                publishProgress(ERRORCODE);
            }
            // The result is always null, so onPostExecute decides what to show from voImage alone.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // ERRORCODE is the only progress value published, so this branch fires once per failed
            // load.
            if (ERRORCODE == values[0])
                WarnUtils.toast(ImageInfoActivity.this, errorInfo);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty or failed load still hides the spinner and reveals the content, but the
            // labels and pager are left unset. In that case the first branch of btnShare's
            // null-or-empty check stops a share from indexing into the list.
            if (voImage != null && voImage.getInfofile() != null
                    && voImage.getInfofile().size() > 0) {
                updateView();
                updateAdapter(voImage.getInfofile());
            }
            contentLay.setVisibility(View.VISIBLE);
            waitLay.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

    }

}
