/*
 * Shows the logged-in user's nickname, email and phone, read from HandApplication.user, under a
 * custom title bar. The left button closes the screen and the right button asks for confirmation
 * before logging out, which clears HandApplication.user, opens LoginActivity and finishes.
 */
package com.talririx.app.fragment.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PersonActivity extends FinalActivity {
    @ViewInject(id = R.id.nickname)
    TextView nickname;

    @ViewInject(id = R.id.email)
    TextView email;

    @ViewInject(id = R.id.phone)
    TextView phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title has to be requested before setContentView and installed after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_person);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.activity_title_common);
        initTitleBar();
        LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());

        loadUser();
    }

    private void loadUser(){
        // With no user, the three fields keep whatever text the layout gives them.
        if (HandApplication.user != null) {
            nickname.setText(HandApplication.user.getName());
            email.setText(HandApplication.user.getEmail());
            phone.setText(HandApplication.user.getPhone());
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        //启用单击监听
        ImageView leftButton = (ImageView)this.findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置标题
        TextView title = (TextView)this.findViewById(R.id.title);
        title.setText("个人信息");

        //执行注销操作
        ImageView rightButton = (ImageView)this.findViewById(R.id.right_btn);
        // The shared title layout's right button is turned into a logout button by swapping its
        // icon and listener.
        rightButton.setImageResource(R.drawable.quit);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLogin();
            }
        });
    }

    /**
     * 执行注销.
     */
    private void exitLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注销");
        builder.setMessage("确定要注销个人用户信息吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //执行注销
                HandApplication.user = null;
                // Finishing after opening LoginActivity keeps back from returning to a profile
                // that no longer has a user.
                ActivityUtils.to(PersonActivity.this, LoginActivity.class);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
