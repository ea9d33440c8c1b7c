/*
 * Shows a help page in a web view that is built in code and placed into a frame layout, under a
 * title bar that initView styles. onCreate injects the annotated views through xUtils and then
 * calls initView. The back key steps back through the web history before it closes the screen.
 * onDestroy detaches the web view and tears it down. If the activity comes back with saved state,
 * it closes every activity that AppManager tracks and relaunches the app's launch intent.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.MyWebView;
import com.bellerel.fastorder.seller.widget.WebViewProgressBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView( R.layout.activity_help)
public class HelpActivity extends BaseActivity {

    @ViewInject( R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject( R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject( R.id.tv_title)
    private TextView tv_title;

    @ViewInject( R.id.rl_title_back)
    private RelativeLayout rl_title_back;

    @ViewInject(R.id.fl_web_contain)
    private FrameLayout fl_web_contain;

    private MyWebView wv_help;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        x.view().inject(this);

        // A non-null bundle means the system is restoring this activity; the app is then restarted
        // from its launch activity in a new task, yet initView still runs for this instance.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager()
                    .getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        initView();
    }

    private void initView() {

        tv_title.setText("帮助与反馈");
        tv_title.setTextColor(ResourceManagerUtil.getColor( R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable( R.drawable.arrow_left));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor( R.color.white));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable( R.drawable.rl_0));
        // The web view is built with the application context, not this activity. It must exist
        // before onKeyDown or onDestroy touch wv_help.
        wv_help = new MyWebView(ApplicationUtils.getContext());
        wv_help.setProgressBar(new WebViewProgressBar(this));
        wv_help.loadUrl("http://baidu.com");
        // It is added to fl_web_contain here, so the removeAllViews call in onDestroy is what
        // detaches it.
        fl_web_contain.addView(wv_help);
    }

    /**
     * xUtils binds this handler to clicks on the back area; only that id is handled.
     */
    @Event({ R.id.rl_title_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case  R.id.rl_title_back:
                finish();
                break;
        }
    }


    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while the web view has history and consumes the key;
        // with no history the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (wv_help.canGoBack()){
                wv_help.goBack();
                return true;
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //  在调用 WebView.destroy() 之前，应确保WebView 从父容器中移除
        //  要调用 removeView(webview);
        fl_web_contain.removeAllViews();
        // The null check and the reset to null at the end make a second teardown do nothing.
        if (wv_help != null) {
            //加载null内容
            wv_help.clearHistory();
            wv_help.clearCache(true);
            wv_help.loadUrl("about:blank");
            // WebView.pauseTimers pauses timers for every web view in the process, not only this
            // one.
            wv_help.pauseTimers();
            //移除WebView
            wv_help.removeAllViews();
            //销毁Webview
            wv_help.destroy();
            wv_help= null;
        }
    }
}
