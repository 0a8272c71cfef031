/*
 * Shows one news article, identified by the "aid" intent extra, and lets the user comment on it,
 * collect it, like it, share it and change its font size. onStart checks the network type and may
 * ask whether images should be shown, then runs NewsArticleTask, which fetches the article through
 * GlobalTools off the main thread and calls buildUI to fill the title, the source line, an
 * optional advert image and the WebView. The WebView loads with network images blocked until its
 * progress reaches 100; a progress dialog follows the load, and a Timer posts TIMEOUT to the
 * handler if the page is still loading 20 seconds after it started. Comments are sent on a plain
 * thread, and the result comes back to the same handler as COMMENT_OK. The fetched article lives
 * in voArticle, which onStart checks so that a loaded article is not fetched again.
 */
package com.talririx.app.fragment.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talririx.app.BaseDetailActivity;
import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.db.News;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.NewsAdvertDao;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.ImageUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 信息正文界面
 */
public class NewsArticleActivity extends BaseDetailActivity {

    @ViewInject(id = R.id.article_title)
    TextView titleText;
    @ViewInject(id = R.id.text_come_from)
    TextView textSrc;
    @ViewInject(id = R.id.webView1)
    WebView wv;

    @ViewInject(id = R.id.img_news_adv)
    ImageView imgNewsAdv;

    @ViewInject(id = R.id.progress_wait)
    ProgressBar waitLay;

    @ViewInject(id = R.id.content_lay)
    RelativeLayout contentLay;

    @ViewInject(click = "btnFavOrDigg", id = R.id.linear_collect)
    LinearLayout btnCollect; //收藏

    @ViewInject(click = "btnShare", id = R.id.linear_share)
    LinearLayout btnSend; //分享

    @ViewInject(click = "btnFavOrDigg", id = R.id.linear_favourite)
    LinearLayout btnZan;  //点赞

    @ViewInject(click = "btnFont", id = R.id.linear_font)
    LinearLayout btnFont;  //字号

    @ViewInject(click = "btn_send", id = R.id.btn_send)   //发送评论消息
    Button btn_send;

    @ViewInject(click = "more", id = R.id.more)
    ImageView ivmore;

    @ViewInject(id = R.id.edt_comment)   //评论输入框
    EditText edt_comment;

    /**
     * Stays null until NewsArticleTask fetches the article; onStart treats null as "not loaded
     * yet", and btnShare and PopWithFont do nothing while it is null.
     */
    private ArticleDao voArticle = null;
    /**
     * Read from the intent in onCreate; if the extra is missing it stays null and onStart never
     * starts a load.
     */
    private String aid = null;
    private GlobalTools globalTool;
    /**
     * Built in onCreate and used only for the advert image: a stub while loading, the default
     * image on failure, transparent for an empty URI, with memory and disc caching.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
    /**
    * 加载图片类
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 评论结果与加载超时的处理
     */
    private Handler handler = new Handler() {
        // The Handler is created on the main thread, so these cases run there even when the
        // message comes from the comment thread or the timeout Timer.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The toast shows commentResult as set by ToComment, which is either the server
                // reply or an exception message; the input is cleared in both cases.
                case COMMENT_OK:
                    WarnUtils.toast(NewsArticleActivity.this, commentResult);
                    edt_comment.setText("");
                    break;
                case TIMEOUT:
                    setOpenLoad(NewsArticleActivity.this);   //提供用户是否重新加载
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, otherwise Android throws;
        // the custom title layout can only be installed after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_news_article);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.activity_title_common);
        initTitleBar();
        LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.wall_default_image)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.drawable.wall_default_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // With no intent, aid stays null, so onStart skips the load and only the toast appears.
        if (getIntent() == null) {
            WarnUtils.toast(this, "暂无数据");
        } else {
            aid = getIntent().getStringExtra("aid");    //读取文章ID
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        globalTool = new GlobalTools(this);
        // The null check on voArticle means that coming back to this screen after the article has
        // loaded does not fetch it again.
        if (aid != null && voArticle == null) {
            // getCurrentNetType returns -1 when there is no network; in that case only
            // setNetworkMethod is shown and nothing is loaded.
            if (getCurrentNetType(this) == -1) {
                setNetworkMethod(this);
            } else if (getCurrentNetType(this) == 2) {
                isOpenImg = HandApplication.isOpenImg;
                // For type 2, a stored app-wide choice of -1 means the user hasn't chosen yet, so
                // setOpenImg asks and starts the task itself; any other value starts the task at
                // once.
                if (HandApplication.isOpenImg == -1) {
                    setOpenImg(this);
                } else {
                    new NewsArticleTask().execute();
                }
            } else {
                isOpenImg=HandApplication.isOpenImg;
                // On other network types, a made choice is reset to 0 (show images). For example,
                // a stored 1 becomes 0, while -1 stays -1; buildUI strips images only for 1, so
                // images show in both cases.
                if(isOpenImg!=-1){
                    isOpenImg=0;
                    HandApplication.isOpenImg=0;
                }
                new NewsArticleTask().execute();
            }
        }
    }

    /**
     * Holds 0 for show images, 1 for hide and -1 for undecided, mirroring
     * HandApplication.isOpenImg; buildUI reads the app-wide value, not this field.
     */
    int isOpenImg = 0;

    /**
     * 是否对图片显示设置
     */
    public void setOpenImg(final Context mContext) {
        // Each button stores the choice app-wide before starting the task, so later articles on
        // the same network type skip this dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("网络提示")
                .setMessage("当前是非WiFi网络模式,当前页会耗费大量流量,是否对图片显示设置?")
                .setPositiveButton("显示",
                        new DialogInterface.OnClickListener() {
                            // 点击"是"时的操作
                            public void onClick(DialogInterface dialog, int which) {
                                isOpenImg = 0;
                                HandApplication.isOpenImg = isOpenImg;
                                new NewsArticleTask().execute();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("不显示",
                        new DialogInterface.OnClickListener() {
                            // 点击"否"时的操作
                            public void onClick(DialogInterface dialog, int which) {
                                isOpenImg = 1;
                                HandApplication.isOpenImg = isOpenImg;
                                new NewsArticleTask().execute();
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Is true while the WebView blocks network images; the chrome client clears it the first time
     * progress reaches 100.
     */
    boolean blockLoadingNetworkImage = false; // 是否阻止加载网络图片

    /**
     * 未响应后是否重新加载
     */
    public void setOpenLoad(final Context mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle("网络无响应")
                .setMessage("网络长时间无响应,是否重新加载?")
                .setPositiveButton("重新加载",
                        new DialogInterface.OnClickListener() {
                            // 点击"是"时的操作
                            public void onClick(DialogInterface dialog, int which) {
                                // The new instance starts with voArticle null, so its onStart
                                // fetches the article again.
                                NewsArticleActivity.this.recreate();  //Activity内部重新加载
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("退出",
                        new DialogInterface.OnClickListener() {
                            // 点击"否"时的操作
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
    }

    /**
     * 分享方法
     */
    public void btnShare(View v) {
        if (voArticle != null) {
            String imageUrl = "";
            // imageUrl stays empty unless the content contains "img", in which case the first src
            // returned by getImgSrc is shared.
            if (voArticle.getContent().contains("img")) {
                imageUrl = getImgSrc(voArticle.getContent()).get(0)
                        .toString();
            }

            // Uses the displayed title, which already has &quot; replaced, rather than the raw
            // title of the article.
            shareSdk(titleText.getText().toString(), imageUrl, voArticle.getInfoid());
        }
    }

    /**
     * 点赞或收藏按钮事件处理
     * @param v
     */
    public void btnFavOrDigg(View v) {
        // Both the collect and the like layouts are wired to this method through @ViewInject, so
        // the clicked view's id picks the action.
        switch (v.getId()) {
            case R.id.linear_collect:
                FavOrDigg("COLLECT", aid);
                break;
            case R.id.linear_favourite:
                FavOrDigg("ZAN", aid);
                break;
        }
    }

    /**
     * 字号控制
     * @param v
     */
    public void btnFont(View v) {
        FontChange(v);
    }

    /**
     * 评论事件
     * @param v
     */
    public void btn_send(View v) {
        // A missing user, a null id or an empty id all count as not logged in; the login screen
        // opens and no comment is sent.
        if (HandApplication.user == null || HandApplication.user.getUserid() == null || HandApplication.user.getUserid().equals("")) {
            ActivityUtils.to(this, LoginActivity.class);
            return;
        }

        // trim() makes whitespace-only input count as empty.
        if ((edt_comment.getText() == null) || edt_comment.getText().toString().trim().equals("")) {
            WarnUtils.toast(getApplicationContext(), "发送内容不可为空!");
            return;
        }
        ToComment();
    }

    /**
     * 通过web来控制字号
     */
    @Override
    public void PopWithFont() {
        super.PopWithFont();

        Log.e("NewsArticleActivity", "PopWithFont()");

        if (voArticle != null) {
            // Reloads the stored content, with images already removed if the user hid them,
            // through wrapHtml so the new font size applies; nothing happens before the article
            // has loaded.
            wv.loadDataWithBaseURL(null,
                    wrapHtml(content),
                    "text/html", "utf-8", null);
        }
    }

    public void more(View v) {
        moreTools(v);
    }

    /**
     * 对more内容的单击监听
     */
    @Override
    public void moretoolclick(int index) {
        super.moretoolclick(index);
        // Indexes 1 to 4 come from the moreTools popup and reuse the same actions as the toolbar
        // buttons; other indexes reach only the superclass.
        switch (index) {
            case 1://收藏
                FavOrDigg("COLLECT", aid);
                break;
            case 2://点赞
                FavOrDigg("ZAN", aid);
                break;
            case 3://分享
                btnShare(ivmore);
                break;
            case 4://字号切换
                FontChange(ivmore);
                break;
        }
    }

    /**
     * 选择评论类型，针对新闻
     */
    @Override
    public void showComment() {
        super.showComment();
        Bundle bundle = new Bundle();
        // CommentActivity receives the type string "voArticle" together with the article id.
        bundle.putString("type", "voArticle");
        bundle.putString("id", aid);
        ActivityUtils.to(this, CommentActivity.class, bundle);
    }

    /* 返回事件*/
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }



    /**
     * 这里创建WebView, 给了它很多默认设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void buildUI() {
        // &quot; entities in the title are shown as plain double quotes.
        titleText.setText(voArticle.getTitle().replace("&quot;", "\""));

        // Builds "createtime source", for example "10:30 Daily" from a createtime of "10:30" and a
        // source of "Daily".
        String src = new StringBuilder().append(voArticle.getCreatetime()).
                append(" ").
                append(voArticle.getSource()).toString();
        textSrc.setText(src);


        // An advert with a non-empty URL is shown, tagged with its advert id; an advert with an
        // empty URL leaves the view as the layout set it, and no advert hides it.
        if (voArticle.getAdvert()!=null)
        {
            if (voArticle.getAdvert().getUrl()!=null && !voArticle.getAdvert().getUrl().equals(""))
            {
                imgNewsAdv.setVisibility(View.VISIBLE);
                imgNewsAdv.setTag(voArticle.getAdvert().getAdvertid());
                imageLoader.displayImage(voArticle.getAdvert().getUrl(), imgNewsAdv, options, animateFirstListener);
                imgNewsAdv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click opens the browser only when the advert link is non-empty;
                        // otherwise it does nothing.
                        if (voArticle.getAdvert().getLink()!=null && !voArticle.getAdvert().getLink().equals(""))
                        {
                            openHtml(voArticle.getAdvert().getLink());  //打开浏览器
                        }
                    }
                });
            }
        }
        else{
            imgNewsAdv.setVisibility(View.GONE);
        }
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true); // 将图片调整到适合WebView的大小
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Text renders first, and network images are released by the chrome client once progress
        // reaches 100.
        wv.getSettings().setBlockNetworkImage(true);
        blockLoadingNetworkImage = true;
        wv.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        // Kept in a field so that PopWithFont can render the same content again after a font
        // change.
        content = voArticle.getContent();

        // 响应并显示进度
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The dialog is updated only while it is showing, and at 100 it is closed through
                // dismissDialog so that the managed dialog state stays in step.
                if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.setProgress(progress);
                }

                if (progress >= 100) {
                    if (blockLoadingNetworkImage) {
                        wv.getSettings().setBlockNetworkImage(false);
                        blockLoadingNetworkImage = false;
                    }
                    if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                        dismissDialog(PROGRESS_DIALOG_CONNECTING);
                    }
                }
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new Timer is made on every page start, and onPageFinished cancels the latest
                // one.
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        if (wv.getProgress() < 100) {
                            Log.d("testTimeout", "timeout...........");
                            Message msg = new Message();
                            msg.what = TIMEOUT;
                            handler.sendMessage(msg);
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };
                // The first check runs 20000 ms after the page starts and then repeats every 1 ms;
                // if progress is still below 100, it posts TIMEOUT once and cancels its own timer.
                timer.schedule(tt, 20000, 1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cancelling here means TIMEOUT is not sent once the page has finished before the
                // 20-second mark.
                timer.cancel();
                timer.purge();
            }
        });

        if (HandApplication.isOpenImg==1) {
            // Only self-closing tags match: "<img src='a.png'/>" is removed, while "<img
            // src='a.png'>" has no "/>" and stays.
            content = content.replaceAll("<img[^>]*/>", "");  //关闭图片显示，把img标签替换为空
        }
        wv.loadDataWithBaseURL("about:blank",  //about:blank 或者null
                wrapHtml(content),
                "text/html", "utf-8", null);
    }

    String content = "";

    @Override
    protected void onResume() {
        super.onResume();
        // The managed progress dialog is shown whenever the WebView reports less than 100,
        // including when the user returns in the middle of a load.
        if (wv.getProgress() < 100) {
            showDialog(PROGRESS_DIALOG_CONNECTING);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, and a timeout watch still
        // waiting on the page is cancelled with it.
        if (timer != null) {
            // The null check is needed because the timer exists only after a page has started
            // loading.
            timer.cancel();
        }
        // Loading is stopped and the WebView destroyed before the activity itself is torn down.
        wv.stopLoading();
        wv.destroy();
        super.onDestroy();
    }

    // 加载过程中dialog
    static final int PROGRESS_DIALOG_CONNECTING = 1000;
    /**
     * Null until onCreateDialog first builds the dialog; the chrome client checks for null before
     * using it.
     */
    ProgressDialog loadingProgressDialog = null; // 加载过程中dialog
    /**
     * Kept distinct from COMMENT_OK because both message types go to the same handler.
     */
    private static final int TIMEOUT = 1;
    private Timer timer;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case PROGRESS_DIALOG_CONNECTING:
                // The managed-dialog system calls this once per id, and the reference is kept so
                // the WebView progress callback can update the bar.
                ProgressDialog progress = new ProgressDialog(this);
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条的形式为水平进度条
                progress.setMessage("正在加载");
                loadingProgressDialog = progress;
                dialog = progress;
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case PROGRESS_DIALOG_CONNECTING:
                // onPrepareDialog runs on every showDialog, so the range is reset to 0–100 to
                // match WebView progress.
                loadingProgressDialog.setMax(100);
                dialog.show();
                break;
            default:
                break;
        }
    }

    public void openHtml(String path) {
        Uri uri = Uri.parse(path);
        // ACTION_VIEW lets the system choose the app that handles the link, usually a browser.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 读取本地数据库文件
     */
    private void dataFromDB() {
        // Single quotes in aid are doubled to keep the SQL literal intact; for example, aid a'b
        // becomes infoid = 'a''b'.
        List<News> itemList = HandApplication.finalDB
                .findAllByWhere(News.class, "infoid = '" + String.valueOf(aid).replace("'", "''")
                        + "'");
        // The article is built from the cache only when exactly one row matches; zero or several
        // rows leave voArticle untouched.
        if (itemList.size() == 1) {

            itemList = HandApplication.finalDB.findAllByWhere(
                    News.class, "infoid = '" + String.valueOf(aid).replace("'", "''")
                            + "'");
            for (News item : itemList) {
                voArticle = new ArticleDao();
                voArticle.setInfoid(item.getInfoid());
                voArticle.setTitle(item.getTitle());
                voArticle.setSource(item.getSource());
                voArticle.setCreatetime(item.getCreatetime());
                voArticle.setContent(item.getContent());
                // The advert is always wrapped in a NewsAdvertDao, even when its stored id, URL
                // and link are null.
                NewsAdvertDao dao=new NewsAdvertDao();
                dao.setAdvertid(item.getAdvertId());
                dao.setUrl(item.getAdvertUrl());
                dao.setLink(item.getAdvertLink());
                voArticle.setAdvert(dao);
            }

            if (voArticle != null) {
                buildUI();
            }
        }


    }

    /**
     * 保存数据内容到数据库中
     */
    private void saveData() {
        List<News> itemList = HandApplication.finalDB
                .findAll(News.class);
        // An empty table gets the article saved straight away; otherwise it is saved when the
        // match count for this id is anything but one.
        if (itemList.size() == 0) {
            saveDataForItem();
        } else {
            // 首先查询此条数据是否存在
            itemList = HandApplication.finalDB
                    .findAllByWhere(News.class, "infoid = '" + String.valueOf(aid).replace("'", "''")
                            + "'");
            if (itemList.size() != 1/* 该条数据还没加入数据库 */) {
                saveDataForItem();
            }
        }
    }

    /**
     * 保存对象内容
     */
    private void saveDataForItem() {
        if (voArticle != null) {
            News item = new News();
            item.setInfoid(voArticle.getInfoid());
            item.setTitle(voArticle.getTitle());
            item.setSource(voArticle.getSource());
            // Stores getOldCreatetime, while the screen shows getCreatetime.
            item.setCreatetime(voArticle.getOldCreatetime());
            if (voArticle.getAdvert()!=null) {
                item.setAdvertId(voArticle.getAdvert().getAdvertid());
                item.setAdvertUrl(voArticle.getAdvert().getUrl());
                item.setAdvertLink(voArticle.getAdvert().getLink());
            }
            item.setContent(voArticle.getContent());
            HandApplication.finalDB.save(item);
        }
    }

    public class NewsArticleTask extends AsyncTask<Void, Integer, String> {

        /**
         * Written in doInBackground and read in onProgressUpdate on the main thread.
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
                // If the fetch throws, voArticle keeps its previous value, normally null, and
                // ERRORCODE is published so the error can be toasted on the main thread.
                voArticle = globalTool.getNewsById(aid);   //获取正文数据
            } catch (Exception e) {
                e.printStackTrace();
                errorInfo = e.getMessage();
                publishProgress(new Integer[]{ERRORCODE});
            }
            // The result is always null; onPostExecute decides what to show from voArticle alone.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (ERRORCODE == values[0]) {
                WarnUtils.toast(NewsArticleActivity.this, errorInfo);
            }
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String result) {
            // The wait view is swapped back for the content whether or not the fetch succeeded;
            // buildUI runs only if an article arrived.
            waitLay.setVisibility(View.GONE);
            contentLay.setVisibility(View.VISIBLE);
            if (voArticle != null) {
                buildUI();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Written by the comment thread and read by the handler after COMMENT_OK arrives.
     */
    private String commentResult=null;
    private static final int COMMENT_OK=0;

    private void ToComment() {
        Thread thread = new Thread() {
            public void run() {
                try {
                    commentResult = globalTool.Comment(false, aid, edt_comment.getText().toString(), HandApplication.user.getUserid());
                } catch (Exception e) {
                    // An exception message stands in for the reply, so the user sees it in the
                    // same toast.
                    commentResult = e.getMessage();
                    e.printStackTrace();
                }

                // A null result sends no message, so there is no toast and the input is not
                // cleared.
                if (commentResult != null) {
                    handler.sendEmptyMessage(COMMENT_OK);
                }
            }
        };
        thread.start();
    }

    /*
   * 覆盖返回键
   */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 响应返回按钮且对WebView历史的处理
        if (wv.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Back first steps through the WebView's history; the repeat-count check stops a held
            // key from going back several pages.
            wv.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果设置了，不离开本Activity返回
            if (!back()) {
                // back() is defined by the superclass; when it returns false, the screen closes.
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the back key so the default handling does not run as well.
        return true;
    }
}
