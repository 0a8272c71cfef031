/*
 * Shows one vote, picked by the "voteId" intent extra, and lets a signed-in user cast a choice.
 * onCreate attaches a VoteResultAdapter to the shared voteList and starts VoteDetailInitTask. That
 * task fetches the vote off the UI thread and, on success, copies its options into voteList and
 * calls initData to fill the header and install the click handler. Tapping an option either opens
 * LoginActivity or starts SendInitTask, which posts the choice behind a modal dialog and refills
 * voteList from the returned options. Both tasks change voteList in place and then notify the
 * adapter.
 */
package com.talririx.app.fragment.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.VoteDetailDao;
import com.talririx.app.fragment.ui.adapter.VoteResultAdapter;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.WarnUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 投票详情
 *
 */
public class VoteDetailActivity extends FinalActivity {
    @ViewInject(id = R.id.list_view)
    ListView listView;
    @ViewInject(id = R.id.progress_wait)
    ProgressBar waitLay;

    @ViewInject(id = R.id.txtTitle)
    TextView txtTitle;
    @ViewInject(id = R.id.txtNum)
    TextView txtNum;
    @ViewInject(id = R.id.txtAuthor)
    TextView txtAuthor;
    @ViewInject(id = R.id.content_lay)
    RelativeLayout contentLay;

    @ViewInject(id = R.id.btnOK)
    Button btnOK;

    /**
     * Backing list handed to the adapter; it is cleared and refilled, never reassigned, so the
     * adapter keeps seeing the same instance.
     */
    private List<VoteDetailDao.OptionInfo> voteList = new ArrayList<VoteDetailDao.OptionInfo>();
    private VoteResultAdapter voteAdapter;
    private GlobalTools globalTool;
    private String voteId;
    private VoteDetailDao voVote;
    private int mScreenWidth;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws;
        // setFeatureInt then installs the shared title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.fragment_vote_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
        initTitleBar();
        if (getIntent() == null) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            // Expects the extras bundle to be present; the id is read once here and reused by the
            // load task.
            voteId = this.getIntent().getExtras().getString("voteId");
            globalTool = new GlobalTools(this);
            mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
            voteAdapter = new VoteResultAdapter(this, voteList, mScreenWidth);
            listView.setAdapter(voteAdapter);
            VoteDetailInitTask voteInitTask = new VoteDetailInitTask();
            voteInitTask.execute();
        }
    }

    /**
     * Runs only after a load that returned at least one option. An ischoose of 1 shows the OK
     * button and makes taps do nothing; any other value lets a tap start a vote.
     */
    private void initData() {
        txtTitle.setText(voVote.getTitle());
        txtNum.setText("参与人数：" + voVote.getSum());
        if (voVote.getIschoose() == 1) {
            btnOK.setVisibility(View.VISIBLE);
        } else {
            btnOK.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (voVote.getIschoose() == 1) {

                } else {
                    if (HandApplication.user == null) {
                        Intent intent = new Intent().setClass(VoteDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // pos indexes voVote's option list, which has the same order voteList was
                        // filled from; the id is sent as a string, e.g. 7 becomes "7".
                        int optionId = voVote.getOption().get(pos).getOptionid();
                        SendInitTask task = new SendInitTask(optionId + "");
                        task.execute();
                    }
                }
            }
        });
    }

    /**
     * Cancelling this dialog finishes the whole activity, not only the dialog.
     */
    private void showDialog() {
        mProgressDialog = new Dialog(this, R.style.theme_dialog_alert);
        mProgressDialog.setContentView(R.layout.activity_baoliao_dialog);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                VoteDetailActivity.this.finish();
            }
        });
        mProgressDialog.show();
    }

    /**
     * 加载标题栏 初始化标题栏控件 监听等等
     */
    private void initTitleBar() {
        /**
         * 左侧按钮点击响应
         */
        ImageView leftButton = (ImageView) this.findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VoteDetailActivity.this.finish();
            }
        });
        /**
         * 隐藏右侧按钮
         */
        ImageView rightButton = (ImageView) this.findViewById(R.id.right_btn);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Loads the vote in the background; ERRORCODE is published as progress to carry the exception
     * message to the UI thread for a toast.
     */
    private class VoteDetailInitTask extends AsyncTask<Void, Integer, String> {

        int ERRORCODE = 1;
        String errorInfo;

        @Override
        protected void onPreExecute() {
            waitLay.setVisibility(View.VISIBLE);
            contentLay.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // An anonymous viewer is sent an empty user id string.
                voVote = globalTool.getVoteDetailById(voteId, HandApplication.user == null ? "" : HandApplication.user.getUserid());
            } catch (Exception e) {
                e.printStackTrace();
                errorInfo = e.getMessage();
                // publishProgress is how the failure reaches onProgressUpdate, which runs on the
                // UI thread.
                publishProgress(ERRORCODE);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (ERRORCODE == values[0]) {
                WarnUtils.toast(VoteDetailActivity.this, errorInfo);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null vote, a null option list or an empty list leaves the rows, header and click
            // handler unset. The spinner is hidden and the content shown in either case.
            if (voVote != null && voVote.getOption() != null && voVote.getOption().size() > 0) {
                voteList.clear();
                voteList.addAll(voVote.getOption());
                voteAdapter.notifyDataSetChanged();
                initData();
            }
            waitLay.setVisibility(View.GONE);
            contentLay.setVisibility(View.VISIBLE);
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the chosen option for the current user; started only from the click handler after a
     * non-null user check.
     */
    private class SendInitTask extends AsyncTask<Void, Integer, String> {

        int ERRORCODE = 1;
        String errorInfo;
        String optionId;
        VoteDetailDao sendResult;

        public SendInitTask(String optionId) {
            this.optionId = optionId;
        }

        @Override
        protected void onPreExecute() {
            showDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // HandApplication.user is read again here, on the worker thread.
                sendResult = globalTool.setVoteByOptionId(optionId, HandApplication.user.getUserid());
            } catch (Exception e) {
                e.printStackTrace();
                errorInfo = e.getMessage();
                publishProgress(ERRORCODE);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (ERRORCODE == values[0]) {
                Toast.makeText(VoteDetailActivity.this, errorInfo, Toast.LENGTH_LONG).show();
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed whether the post succeeded or failed; on success the rows
            // show the options from the returned result.
            if (sendResult != null && sendResult.getOption() != null && sendResult.getOption().size() > 0) {
                voteList.clear();
                voteList.addAll(sendResult.getOption());
                voteAdapter.notifyDataSetChanged();
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            super.onPostExecute(result);
        }
    }

}
