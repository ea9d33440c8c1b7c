/*
 * Shows the user agreement: the whole agreement.txt asset is read as UTF-8 into one TextView under
 * a title bar with white text on the main color. The back row closes the screen. If the activity
 * is restored after the process was killed, the app is relaunched from its launcher intent.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.io.InputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 协议界面
 */
@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    /**
     * Receives the full agreement text once, in initView.
     */
    @ViewInject(R.id.tv_agreement_content)
    private TextView tv_agreement_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before initView uses any @ViewInject field.
        x.view().inject(this);

        // Restored after the process was killed: restart the app from its launcher
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent i = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        initView();
    }

    private void initView() {
        tv_title.setText("用户协议");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));

        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));

        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));

        // The asset is read on the main thread while the screen is being created.
        tv_agreement_content.setText(getAgreement());
    }

    @Event({R.id.rl_title_back})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    /**
     * Sizes a buffer from available(), reads once, closes the stream and decodes the bytes as
     * UTF-8. Any exception is logged and replaced by a fixed error message, so the result is never
     * null.
     */
    private String getAgreement() {
        InputStream is;
        byte[] buffer;
        String result;
        try {
            is = ApplicationUtils.getContext().getAssets().open("agreement.txt");
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            result = new String(buffer,"utf-8");
        }catch (Exception e) {
            e.printStackTrace();
            result = "错误，请立即联系客服人员！！";
        }

        return result;
    }

    /**
     * Starts the screen without asking for a result; any Context works, since nothing is cast.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context,AgreementActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // Only delegates to BaseActivity.
        super.onDestroy();
    }
}
