/*
 * Shows the FAQ page: HTML fetched from the server is rendered in a MyWebView that is created in
 * code. The web view is added to the layout container only after the HTML arrives, so on a network
 * error the container stays empty and a toast is shown. The back key first steps back through the
 * web view's history and finishes the activity when there is none.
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
import android.widget.Toast;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.MyWebView;
import com.bellerel.fastorder.seller.widget.WebViewProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 常见问题 activity
 */
@ContentView(R.layout.activity_faq)
public class FAQActivity extends BaseActivity {

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.fl_web_contain)
    private FrameLayout fl_web_contain;


    /**
     * Created in initView rather than injected, so it exists before the HTML arrives and onKeyDown
     * can always query it.
     */
    private MyWebView wv_aboutUs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A restore from saved state calls AppManager.AppExit and relaunches the package's launch
        // intent as a new task, so the app restarts from its entry screen.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        initView();
    }

    private void initView() {
        tv_title.setText("常见问题");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_0));

        // Built with the application context and given a WebViewProgressBar bound to this
        // activity.
        wv_aboutUs = new MyWebView(ApplicationUtils.getContext());
        wv_aboutUs.setProgressBar(new WebViewProgressBar(this));

        // The HTML comes from /app/aboutus with userType "0".
        Map<String, String> params = new HashMap<>();
        params.put("userType", String.valueOf(0));
        HttpUtil.getInstance().get("/app/aboutus", params, new AboutUsCallBack());
    }

    @Event({R.id.rl_title_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FAQActivity.class);
        context.startActivity(intent);
    }

    private class AboutUsCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String s) {
            LogUtil.i(s);
            // The response body itself is the page: it is loaded as UTF-8 HTML with no base URL
            // and no history URL.
            wv_aboutUs.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);

            // Attaching the view here means it only becomes visible after a successful load.
            fl_web_contain.addView(wv_aboutUs);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 捕获返回事件
     *
     * @param keyCode 返回的键 这里是返回键 KeyEvent.KEYCODE_BACK
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back navigates the web view's history first and consumes the key. With no history,
        // finish() is called and the event still passes to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (wv_aboutUs.canGoBack()) {
                wv_aboutUs.goBack();//返回上一个页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
