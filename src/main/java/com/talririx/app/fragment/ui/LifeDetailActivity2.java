/*
 * Shows one merchant's detail page: it reads "aid" and "columnid" from the launching intent,
 * fetches the merchant record and then its comments on worker threads, and fills the views once
 * both steps finish. The loading chain runs through mHandler: onStart posts GET_DATA_FROM_DETAIL,
 * the detail thread posts GET_DATA_FROM_COMMENT or GET_FAILED, and the comment thread always posts
 * GET_SUCCESSED, which calls initViews and then initContent. voGlobal and voComment are written by
 * worker threads and read on the main thread after the matching message arrives, so each view
 * method assumes voGlobal is already set. Click handlers for calling, sharing, collecting, liking,
 * commenting and the map, related, group and food lists all read the same loaded state.
 */
package com.talririx.app.fragment.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talririx.app.BaseDetailActivity;
import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.domain.LifeDao;
import com.talririx.app.fragment.ui.adapter.InfoAdapter;
import com.talririx.app.fragment.ui.adapter.RelationAdapter;
import com.talririx.app.fragment.ui.adapter.ReviewAdapter;
import com.talririx.app.fragment.ui.adapter.SaleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情
 */
public class LifeDetailActivity2 extends BaseDetailActivity {

    @ViewInject(id = R.id.content_lay)
    LinearLayout content_lay;
    @ViewInject(id = R.id.txtTitle)
    TextView txtTitle;

    @ViewInject(id = R.id.img_desc)
    ImageView img_desc;

    @ViewInject(id = R.id.linear_map)
    LinearLayout linear_map;

    @ViewInject(click = "btnPhone", id = R.id.linear_phone)
    LinearLayout linear_phone;
    @ViewInject(id = R.id.txtPhone)
    TextView txtPhone;

    @ViewInject(click = "btnShare", id = R.id.linear_share)
    LinearLayout linear_share;

    @ViewInject(click = "btnFavOrDigg", id = R.id.linear_collect)
    LinearLayout linear_collect;
    @ViewInject(click = "btnFavOrDigg", id = R.id.linear_favourite)
    LinearLayout linear_favourite;

    @ViewInject(id = R.id.txtAddress)
    TextView txtAddress;
    @ViewInject(id = R.id.txtComment)
    TextView txtComment;

    @ViewInject(id = R.id.btn_comment)
    Button btnComment;

    @ViewInject(id = R.id.edt_comment)
    EditText edt_comment;
    @ViewInject(click = "btn_send", id = R.id.btn_send)
    Button btn_send;

    @ViewInject(click = "more", id = R.id.more)
    ImageView ivmore;

    @ViewInject(id = R.id.webview_desc)
    WebView wv_desc;

    @ViewInject(id = R.id.progress_wait)
    ProgressBar wait_lay;

    @ViewInject(id = R.id.img_start_one)
    ImageView img_start_one;
    @ViewInject(id = R.id.img_start_two)
    ImageView img_start_two;
    @ViewInject(id = R.id.img_start_three)
    ImageView img_start_three;
    @ViewInject(id = R.id.img_start_four)
    ImageView img_start_four;
    @ViewInject(id = R.id.img_start_five)
    ImageView img_start_five;

    @ViewInject(id = R.id.ll_about)
    LinearLayout ll_about;

    @ViewInject(id = R.id.relation_txt)
    TextView relation_txt;
    @ViewInject(id = R.id.relation_list)
    ListView relation_list;

    @ViewInject(id = R.id.food_list)
    ListView food_list;

    @ViewInject(id = R.id.group_list)
    ListView group_list;

    @ViewInject(id = R.id.comment_list)
    ListView comment_list;

    /**
     * Declared but not read or assigned anywhere in this class.
     */
    SimpleAdapter sm;

    // 获取数据
    private String aid = null;
    /**
     * Passed with aid to tools.getLifeById; both stay null when the intent is missing, which keeps
     * onStart from starting a load.
     */
    private String columnid = null;

    /**
     * Loaded merchant record, assigned by the detail worker thread; null until the first
     * successful load, and onStart checks it to avoid fetching again.
     */
    private LifeDao voGlobal = null;

    private GlobalTools tools;

    // food_list
    private InfoAdapter infoAdapter = null;
    /**
     * Backing list handed to InfoAdapter in onStart; initViews refills it in place so the adapter
     * keeps the same reference, and the food item click indexes into it by position.
     */
    private List<LifeDao.ExtendInfo> extendList = new ArrayList<LifeDao.ExtendInfo>();

    // group_list
    private SaleAdapter saleAdapter = null;
    /**
     * Backing list for SaleAdapter, refilled in place by initViews and indexed by the group item
     * click.
     */
    private List<LifeDao.JoinInfo> joinList = new ArrayList<LifeDao.JoinInfo>();

    // comment_list
    private ReviewAdapter commentAdapter;
    /**
     * Backing list for ReviewAdapter, filled from voComment.getInfo() after a successful comment
     * fetch.
     */
    private List<ArticleDao> commentList=new ArrayList<ArticleDao>();

    // image loader
    private DisplayImageOptions options;

    /**
     * Passed to every displayImage call so the first load of each image uses the ImageUtils
     * display behaviour.
     */
    private ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    // 判断线程
    private static final int GET_DATA_FROM_DETAIL = 1;
    /**
     * Message codes handled by mHandler; each worker thread posts one of them when it ends, so
     * views are only changed on the main thread.
     */
    private static final int GET_DATA_FROM_COMMENT = 2;

    private static final int GET_FAILED = 3;
    private static final int GET_SUCCESSED = 4;

    private static final int GET_DATA_FROM_DETAIL2 = 5;
    /**
     * Posted by ToComment's thread once commentResult holds a server reply or an exception
     * message.
     */
    private static final int COMMENT_OK = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and setFeatureInt
        // after it, or the title layout is not applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_life_detail2);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.activity_title_common);
        initTitleBar();

        // setting
        int mode = SharePreferenceUtil.getLightness();
        // Applies the brightness level saved in preferences to this window.
        LightnessControl.SetLightness(this, mode);

        hidesoft();

        // Without an intent aid stays null, so onStart never starts a load and the page shows only
        // this toast.
        if (getIntent() == null) {
            WarnUtils.toast(this, "暂无数据");
            wait_lay.setVisibility(View.GONE);
        } else {
            // Both ids are read from the extras bundle; a missing key leaves the field null.
            aid = getIntent().getExtras().getString("aid");
            columnid = getIntent().getExtras().getString("columnid");

            // mode of image
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ic_normal)
                    .showImageForEmptyUri(R.drawable.ic_normal)
                    .showImageOnFail(R.drawable.ic_normal).cacheInMemory(true)
                    .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

    }

    @Override
    public void initTitleBar() {
        ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.title);
        // Fixed title text for this screen; the right button opens the comment screen through
        // showComment.
        titleText.setText("商家");

        ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
        rightButton.setImageResource(R.drawable.right_msg2);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showComment();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs only when an id was received and nothing has been loaded yet, so coming back from a
        // child screen after a load does not refetch or recreate the adapters.
        if (aid != null && voGlobal == null) {

            // Adapters are bound to the shared backing lists before loading, so initViews only has
            // to refill the lists and notify.
            infoAdapter = new InfoAdapter(LifeDetailActivity2.this, extendList);
            food_list.setAdapter(infoAdapter);

            saleAdapter = new SaleAdapter(LifeDetailActivity2.this, joinList);
            group_list.setAdapter(saleAdapter);

            commentAdapter=new ReviewAdapter(LifeDetailActivity2.this,commentList);
            comment_list.setAdapter(commentAdapter);

            // The related section stays hidden; initContent fills it but also keeps its views
            // gone.
            ll_about.setVisibility(View.GONE);

            tools = new GlobalTools(LifeDetailActivity2.this);
            // Starts the chain on the main thread; the handler shows the spinner and launches the
            // detail thread.
            mHandler.sendEmptyMessage(GET_DATA_FROM_DETAIL);
        }
    }

    // 发送评论
    public void btn_send(View v){
        // A missing user or an empty user id sends the visitor to LoginActivity instead of
        // posting.
        if (HandApplication.user == null || HandApplication.user.getUserid() == null
                || HandApplication.user.getUserid().equals("")) {
            ActivityUtils.to(LifeDetailActivity2.this, LoginActivity.class);
        } else {
            // Whitespace-only text counts as empty, so "   " shows the warning and nothing is
            // sent.
            if (edt_comment.getText() != null && !edt_comment.getText().toString().trim().equals("")) {
                ToComment();
            } else {
                WarnUtils.toast(getApplicationContext(), "发送内容不可为空!");
            }
        }
    }


    /**
     * 点击微图标
     */
    public void more(View v){
        // Sets a shared flag in HandApplication before opening the base class tool menu.
        HandApplication.from="Image";
        moreTools(v);
    }


    //评论
    private void ToComment(){
        new Thread() {
            public void run() {
                try {
                    // The comment text is read from the EditText on this worker thread at the
                    // moment the request is made; false and aid select what the comment is
                    // attached to inside GlobalTools.
                    commentResult=tools.Comment(false,aid,edt_comment.getText().toString(),HandApplication.user.getUserid());
                } catch (Exception e) {
                    // Failure text is shown to the user through the same COMMENT_OK path as a
                    // normal reply.
                    commentResult=e.getMessage();
                    e.printStackTrace();
                }
                // An exception whose message is null leaves commentResult null, so no toast
                // appears and the input is not cleared.
                if (commentResult!=null) {
                    mHandler.sendEmptyMessage(COMMENT_OK);
                }
            };
        }.start();
    }

    /**
     * 点击分享工具
     * @param id
     */
    @Override
    public void moretoolclick(int id) {
        super.moretoolclick(id);
        // Menu ids map to actions: 1 collects, 2 likes, 3 shares through btnShare; any other id
        // only runs the base class handling.
        switch (id) {
            case 1:
                // 收藏
                FavOrDigg("COLLECT", aid);
                break;
            case 2:
                // 赞
                FavOrDigg("ZAN", aid);
                break;
            case 3:
                // 分享
                btnShare(ivmore);
                break;
        }
    }

    // 拨打电话
    public void btnPhone(View v) {
        // Does nothing until the record is loaded or when the phone number is blank.
        if (voGlobal != null
                && !voGlobal.getTel().toString().trim().equals("")) {
            CallPhone(voGlobal.getTel());
        }

    }

    // 分享
    public void btnShare(View v) {
        if (voGlobal != null) {
            String imageUrl = "";
            // 提取html中的一张图片作为分享图片
            if (voGlobal.getContent().contains("img")) {
                imageUrl = getImgSrc(voGlobal.getContent()).get(0).toString();
            }
            // The share link is built from the record's infoid, not from aid.
            shareSdk(voGlobal.getTitle(), imageUrl, voGlobal.getInfoid());
        }

    }


    // 点击收藏或点赞时的操作
    public void btnFavOrDigg(View v) {

        // Shared by the collect and like views; the view id decides which action is sent for aid.
        switch (v.getId()) {
            case R.id.linear_collect:
                // 收藏
                FavOrDigg("COLLECT", aid);
                break;
            case R.id.linear_favourite:
                // 赞
                FavOrDigg("ZAN", aid);
                break;
            default:
                break;
        }
    }

    // 主要详情
    public void getDataFromDetail() {
        new Thread() {

            public void run() {
                super.run();

                try {
                    // voGlobal is assigned before the null check, so a failed fetch leaves it null
                    // and a later onStart may start the load again.
                    voGlobal = tools.getLifeById(aid, columnid);
                    // A null result without an exception ends in GET_FAILED as well.
                    if (voGlobal != null) {
                        mHandler.sendEmptyMessage(GET_DATA_FROM_COMMENT);
                    } else {
                        mHandler.sendEmptyMessage(GET_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(GET_FAILED);
                }
            }

        }.start();
    }

    /**
     * Same flow as getDataFromDetail, but the ids come from the parameters; the
     * GET_DATA_FROM_DETAIL2 case passes the current fields.
     */
    public void getDataFromDetail2(final String aid, final String columnid) {
        new Thread() {

            public void run() {
                super.run();

                try {
                    voGlobal = tools.getLifeById(aid, columnid);
                    if (voGlobal != null) {
                        mHandler.sendEmptyMessage(GET_DATA_FROM_COMMENT);
                    } else {
                        mHandler.sendEmptyMessage(GET_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(GET_FAILED);
                }
            }

        }.start();
    }


    /**
     * Comment result, assigned only when getCommentByIdOrInfoId returns without throwing;
     * initViews tolerates it being null.
     */
    private GlobalDao voComment;

    private void getDataFromComment() {
        new Thread() {

            public void run() {
                super.run();
                try {
                    // Comments are looked up by the loaded record's infoid, so this must run after
                    // voGlobal is set, which the message order guarantees.
                    voComment = tools.getCommentByIdOrInfoId(false,
                            voGlobal.getInfoid(), "1", "3");
                    mHandler.sendEmptyMessage(GET_SUCCESSED);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A comment failure still posts GET_SUCCESSED, so the merchant page appears
                    // with the comment list left unchanged.
                    mHandler.sendEmptyMessage(GET_SUCCESSED);
                }
            }

        }.start();
    }

    /**
     * Created on the main thread, so handleMessage runs there. Worker threads only assign fields
     * and post codes; every view change happens here, in the chain DETAIL, then COMMENT, then
     * SUCCESSED, or FAILED from the detail step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取主文
                case GET_DATA_FROM_DETAIL:
                    // The content is hidden while the spinner shows, so half-filled views are
                    // never visible.
                    content_lay.setVisibility(View.GONE);
                    wait_lay.setVisibility(View.VISIBLE);
                    getDataFromDetail();
                    break;


                // 获取评论列表
                case GET_DATA_FROM_COMMENT:
                    getDataFromComment();
                    break;
                // 获取失败
                case GET_FAILED:
                    // Hiding both views leaves an empty page with no retry.
                    content_lay.setVisibility(View.GONE);
                    wait_lay.setVisibility(View.GONE);
                    break;

                case GET_DATA_FROM_DETAIL2:
                    content_lay.setVisibility(View.GONE);
                    wait_lay.setVisibility(View.VISIBLE);
                    getDataFromDetail2(aid, columnid);
                    break;

                // 获取成功
                case GET_SUCCESSED:
                    // initViews runs before the content is revealed, so the first visible frame
                    // already holds the data.
                    initViews();
                    content_lay.setVisibility(View.VISIBLE);
                    wait_lay.setVisibility(View.GONE);
                    break;

                // 评论
                case COMMENT_OK:
                    WarnUtils.toast(LifeDetailActivity2.this, commentResult);
                    // The input is cleared after any toast, including one that shows an exception
                    // message.
                    edt_comment.setText("");
                    break;
            }
        }

    };
    /**
     * Written by the comment thread and read by the handler when COMMENT_OK arrives.
     */
    private String commentResult = null;
    /**
     * Rows for the related list, each a map with title, columnid and infoid; rebuilt by
     * initContent and read by the related item click by position.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    //加载数据
    private void initViews() {

        // Each list is replaced only when the new data is non-empty; an empty or null source
        // leaves the previous rows in place.
        if (voGlobal.getExtend() != null && voGlobal.getExtend().size() > 0) {
            extendList.clear();
            extendList.addAll(voGlobal.getExtend());
            infoAdapter.notifyDataSetChanged();
            // setListViewHeight comes from the base class and resizes the list after its rows
            // change.
            setListViewHeight(food_list);
        }

        if (voGlobal.getJoin() != null && voGlobal.getJoin().size() > 0) {
            joinList.clear();
            joinList.addAll(voGlobal.getJoin());
            saleAdapter.notifyDataSetChanged();
            setListViewHeight(group_list);
        }

        if (voComment != null && voComment.getInfo() != null && voComment.getInfo().size() > 0) {
            commentList.clear();
            commentList.addAll(voComment.getInfo());
            commentAdapter.notifyDataSetChanged();
            setListViewHeight(comment_list);
        }

        initContent();

    }


    private void initContent() {

        txtTitle.setText(voGlobal.getTitle());
        txtPhone.setText(voGlobal.getTel());
        txtAddress.setText(voGlobal.getAddress());
        // Example: a count of 12 shows "12人评论".
        txtComment.setText(voGlobal.getNum() + "人评论");

        // 图片
        imageLoader.displayImage(voGlobal.getPic(), img_desc, options,
                animateFirstListener);

        // html
        initWebView(wv_desc);
        // A null base URL makes relative links in the HTML resolve against no page; wrapHtml
        // prepares the fragment before loading.
        wv_desc.loadDataWithBaseURL(null,
                wrapHtml(voGlobal.getContent()), "text/html",
                "utf-8", null);

        // 相关文章
        String aboutStr = HandApplication.about;
        String Str="";
        if(aboutStr!=null){
            try {
                // Cleared first so a second call does not append duplicates.
                list.clear();
                JSONArray aboutarray = new JSONArray(aboutStr);
                for(int i=0;i<aboutarray.length();i++){
                    // Each element is re-parsed from its string form; an element missing title,
                    // columnid or infoid throws JSONException, which stops the loop and keeps the
                    // rows added before it.
                    JSONObject json2 = new JSONObject(aboutarray.get(i).toString());
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", json2.getString("title").toString());
                    map.put("columnid", json2.getString("columnid").toString());
                    map.put("infoid", json2.getString("infoid").toString());

                    list.add(map);
                    // Titles are joined with a trailing newline each, so two titles "A" and "B"
                    // give "A\nB\n".
                    Str=Str+json2.getString("title").toString()+"\n";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The text and list are filled and sized but both set to GONE, so the section is never
        // shown.
        relation_txt.setText(Str);
        relation_txt.setVisibility(View.GONE);
        RelationAdapter relationAdapter =new RelationAdapter(LifeDetailActivity2.this,list);
        relation_list.setAdapter(relationAdapter);
        relation_list.setVisibility(View.GONE);
        setListViewHeightBasedOnChildren(relation_list);


        // start
        setStart();

        setListener();

    }

    /**
     * Lets a ListView inside a scrolling parent show every row by setting its height to the sum of
     * all row heights.
     */
    public void  setListViewHeightBasedOnChildren(ListView listView) {
// 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is built fresh and measured with unspecified width and height, so the
            // result is each row's natural size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 50 px with a 2 px divider give 150 + 2 × 2
        // = 154 px; an empty adapter gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
// listView.getDividerHeight()获取子项间分隔符占用的高度
// params.height最后得到整个ListView完整显示需要的高度
        int margin=10;
        // The cast requires the list's layout params to be a MarginLayoutParams subclass; the 10
        // is in raw pixels, not dp.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        mlp.setMargins(margin, margin, margin, margin);

        listView.setLayoutParams(params);
    }




    private void initWebView(WebView wv_desc) {
        // 加载页面
        wv_desc.getSettings().setSupportZoom(true);
        // JavaScript is enabled for the merchant HTML; overview mode with a wide viewport scales
        // the page down to fit the screen width.
        wv_desc.getSettings().setJavaScriptEnabled(true);
        wv_desc.getSettings().setLoadWithOverviewMode(true);
        wv_desc.getSettings().setUseWideViewPort(true);
    }


    // 设置评分星级
    private void setStart() {
        // The score is parsed as an integer, and a non-numeric value throws NumberFormatException
        // here.
        int num = Integer.parseInt(voGlobal.getScore());
        // Each 20 points adds a star: 45 gives three stars, 100 gives five, and a score of 0 to 19
        // still lights one star.
        if (num >= 0 && num < 20) {
            img_start_one.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_two.setBackgroundResource(R.drawable.ic_rating_star_large_off);
            img_start_three.setBackgroundResource(R.drawable.ic_rating_star_large_off);
            img_start_four.setBackgroundResource(R.drawable.ic_rating_star_large_off);
            img_start_five.setBackgroundResource(R.drawable.ic_rating_star_large_off);

        } else if (num >= 20 && num < 40) {
            img_start_one.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_two.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_three.setBackgroundResource(R.drawable.ic_rating_star_large_off);
            img_start_four.setBackgroundResource(R.drawable.ic_rating_star_large_off);
            img_start_five.setBackgroundResource(R.drawable.ic_rating_star_large_off);

        } else if (num >= 40 && num < 60) {
            img_start_one.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_two.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_three.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_four.setBackgroundResource(R.drawable.ic_rating_star_large_off);
            img_start_five.setBackgroundResource(R.drawable.ic_rating_star_large_off);

        } else if (num >= 60 && num < 80) {
            img_start_one.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_two.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_three.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_four.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_five.setBackgroundResource(R.drawable.ic_rating_star_large_off);

        } else if (num >= 80 && num <= 100) {
            img_start_one.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_two.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_three.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_four.setBackgroundResource(R.drawable.ic_rating_star_large_on);
            img_start_five.setBackgroundResource(R.drawable.ic_rating_star_large_on);

        }

    }

    private void setListener(){
        //相关文章
        relation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                Bundle bundle=new Bundle();
                // Opens the related article by its infoid in LifeDetailActivity and finishes this
                // screen, so Back skips this merchant.
                bundle.putString("aid", list.get(pos).get("infoid").toString());
                bundle.putString("columnid", list.get(pos).get("columnid").toString());
                ActivityUtils.to(LifeDetailActivity2.this, LifeDetailActivity.class,bundle);
                finish();
            }
        });

        //点击地图
        linear_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getGps() is called before the null checks below, so this listener relies on
                // voGlobal being loaded when it was set.
                if (voGlobal.getGps().trim().equals("")) {
                    WarnUtils.toast(LifeDetailActivity2.this, "无法定位！");
                } else {
                    Bundle bundle = new Bundle();
                    if (voGlobal != null)
                        bundle.putString("name", voGlobal.getTitle());

                    if (voGlobal != null)
                        bundle.putString("gps", voGlobal.getGps());

                    // 传递参数过去
                    ActivityUtils.to(LifeDetailActivity2.this, GaoMapActivity.class,
                            bundle);
                }
            }
        });

        // group_list
        group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {


                // Position 3 is treated as a "more" row that opens the full group list for this
                // merchant; positions 0 to 2 open the single item at that index in joinList.
                if (pos == 3) {
                    // 查看更多
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", aid);
                    ActivityUtils.to(LifeDetailActivity2.this,
                            LifeGroupListActivity.class, bundle);

                } else {
                    String groupId = joinList.get(pos).getJoinid();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    ActivityUtils.to(LifeDetailActivity2.this, LifeGroupActivity.class,
                            bundle);
                }
            }
        });

        // food_list
        food_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {


                // Same rule as the group list: position 3 opens the full food list, other
                // positions open the item at that index in extendList.
                if (pos == 3) {
                    // 查看更多
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", aid);
                    ActivityUtils.to(LifeDetailActivity2.this,
                            LifeFoodListActivity.class, bundle);

                } else {
                    String foodId = extendList.get(pos).getExtendid();
                    Bundle bundle = new Bundle();
                    bundle.putString("foodId", foodId);
                    ActivityUtils.to(LifeDetailActivity2.this, LifeFoodActivity.class,
                            bundle);
                }
            }
        });
        btnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showComment();
            }
        });

    }

    @Override
    public void showComment(){
        // The base class runs first; the comment screen opens only after the record is loaded,
        // keyed by its infoid rather than aid.
        super.showComment();
        if (voGlobal == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("id", voGlobal.getInfoid());
        ActivityUtils.to(LifeDetailActivity2.this, CommentActivity.class,bundle);
    }


}
