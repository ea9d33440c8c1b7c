/*
 * Shows a single notice. The title comes from the notify_title intent extra that actionStart sets,
 * while the body is read from the notify_content SharedPreferences key, so whoever opens this
 * screen must store the content there first. A blank title is replaced by placeholder text, and
 * blank content leaves the content view as the layout defines it.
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
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_notify_detail)
public class NotifyDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_notify_title)
    private TextView tv_notify_title;
    @ViewInject(R.id.tv_notify_content)
    private TextView tv_notify_content;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null bundle means the system is recreating the activity; the app is exited and
        // restarted from its launch intent, and initView still runs.
        if(savedInstanceState!=null){
            AppManager.getAppManager().AppExit();
            Intent relaunch = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            relaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(relaunch);
        }
        initView();
    }

    private void initView() {
        tv_title.setText("公告");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        Intent intent=getIntent();
        // getStringExtra returns null when the extra is missing, for example when the activity is
        // started without actionStart.
        String title=intent.getStringExtra("notify_title");
        // When the key is absent the default "" is returned; the content is then blank and the
        // text view is not set.
        String content=SharedPreferencesUtil.getData("notify_content","");
        if(StringUtils.isBlank(title)){
            tv_notify_title.setText("暂无公告");
        }else{
            tv_notify_title.setText(title);
        }
        if(!StringUtils.isBlank(content)){
            tv_notify_content.setText(content);
        }
    }

    @Event(value = {R.id.rl_title_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The title is passed as an extra, but the body is not; it has to already be stored under
     * notify_content.
     */
    public static void actionStart(Context context,String title){
        Intent intent=new Intent(context,NotifyDetailActivity.class);
        intent.putExtra("notify_title",title);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
