/*
 * Runs the splash screen: after a short delay it asks the server for a boot advertisement, shows
 * it with a fade if one loads, and then decides how to log in. Control passes along chained
 * callbacks: GetAdAble sends the request, AdUrlCallBack reads the image address, AdImageCallBack
 * draws the image and starts the fade, and onAnimationEnd schedules autoLogin. Each failure on the
 * ad path calls autoLogin at once. autoLogin either opens LoginActivity or sends the saved
 * rememberMe cookie to /seller/info. AutoLoginCallBack then stores the returned seller data and
 * opens MainActivity.
 */
package com.bellerel.fastorder.seller.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.SellerInfo;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainPushTask;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ImageLoadUtils;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.LoginTimeUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.utils.StringUtils;

import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 启动页面每次启动时需要获取广告，若获取失败的情况下，直接自动登录
 */
@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity implements Animation.AnimationListener{

    /**
     * Also used as the wait between the end of the fade and autoLogin, and one third of it (3000 /
     * 3 = 1000 ms) is the fade's start offset.
     */
    public static final int AD_SHOW = 3000;            // 启动一张启动图显示的时间
    private static final int SPLASH = 2000;    		// 获取广告前的延时

    /**
     * Passed to LoginTimeUtil.isExpired in autoLogin, which chooses between auto-login and a
     * forced fresh login.
     */
    private static final int expireTime = 30;			// 最长登录天数

    /**
     * Read once per instance from HttpUtil's properties; every request in this class uses it as
     * the prefix.
     */
    private String base_url = HttpUtil.getInstance().getResource().getProperty("base.url");

    @ViewInject(R.id.iv_start) private ImageView iv_start;
    @ViewInject(R.id.ll_start) private LinearLayout ll_start;

    /**
     * Kept as fields so onDestroy can cancel the delayed ad request.
     */
    private Handler handler;
    private Runnable getAdable;

    private SweetAlertDialog errorDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Confirming this error dialog dismisses it and exits the whole app through AppManager.
        errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        errorDialog.setTitleText("更新出错");
        errorDialog.setConfirmText("确定");
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                errorDialog.dismiss();
                AppManager.getAppManager().AppExit();
            }
        });

        // Finishing here stops the splash, ad and login flow from running when this activity is
        // not the first screen of its task; handler is then never set.
        if (!isTaskRoot()) { // 判断当前activity是不是所在任务栈的根
            finish();
            return;
        }

        // The previous login time is only logged when one is stored.
        if (!StringUtils.isEmpty(SharedPreferencesUtil.getData("login_time",""))){
            LogUtil.i("上次登录时间：" + SharedPreferencesUtil.getData("login_time",""));
        }

           handler = new Handler();
           getAdable = new GetAdAble();
           // GetAdAble runs on the main thread after SPLASH (2000 ms) unless onDestroy removes it
           // first.
           handler.postDelayed(getAdable, SPLASH);      // 延时加载广告
    }

    /**
     * 自动登录过程：
     * 当rememberMe为空时，直接跳转登录界面
     * 当rememberMe不为空时，根据登录时间决定是自动登录还是重新填入账号信息登录
     */
    private void autoLogin(){
        // With no stored rememberMe there is nothing to send to the server, so the login screen
        // opens directly.
        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("rememberMe", ""))){
            LogUtil.e(SharedPreferencesUtil.getData("rememberMe", ""));
            LoginActivity.actionStart(StartActivity.this);
            finish();
        }else {
             // When isExpired(30) returns true, the stored rememberMe is decrypted and sent as a
             // Cookie header to /seller/info. Otherwise all preferences and cookies are cleared
             // and the user has to log in again.
             if (LoginTimeUtil.isExpired(expireTime)) {
                 LogUtil.i("使用已保存的rememberMe自动登录");
                 String rememberMe = null;
                 try {
                     // Decrypts with the same key that AutoLoginCallBack uses to encrypt the
                     // seller fields.
                     rememberMe = SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("rememberMe", ""));
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 RequestParams params = new RequestParams(base_url + "/seller/info");
                 params.setUseCookie(true);
                 params.addHeader("Cookie", "rememberMe=" + rememberMe);
                 x.http().get(params, new AutoLoginCallBack());
             } else {
                 Toast.makeText(getApplicationContext(), "由于您长时间未登录,请重新登录", Toast.LENGTH_LONG).show();
                 // Clearing every preference also drops rememberMe, so the next start takes the
                 // branch that goes straight to the login screen.
                 SharedPreferencesUtil.clearData();
                 HttpUtil.deleteCookie();
                 LoginActivity.actionStart(StartActivity.this);
                 finish();
             }
        }
    }

    /*
     * 广告页效果：透明度从1到0渐变
     */
    private void animation(){
        // Fades iv_start from opaque to transparent over 1500 ms, starting after a 1000 ms offset;
        // fillAfter keeps it transparent once the fade is done.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1500L);
        animation.setFillAfter(true);
        iv_start.setAnimation(animation);
        // The listener is this activity, so its onAnimationEnd carries the flow on to login.
        animation.setAnimationListener(this);
        animation.setStartOffset(AD_SHOW/3);            // 如果广告页是有内容的图片，可以不显示启动页一会儿再开始自动登录等操作
        animation.startNow();
    }

    /**
     * Waits another AD_SHOW (3000 ms) after the fade ends. With the 1000 ms offset and the 1500 ms
     * fade, autoLogin runs about 5.5 s after the ad image arrives.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {
        //动画播放结束进行一些自动登录等操作
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                autoLogin();
            }
        }, AD_SHOW);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event so the splash cannot be left while the ad and login
        // steps are pending; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 拉取启动页广告地址
     */
    private class GetAdAble implements Runnable{
        @Override
        public void run() {
            // Sends userType 0 without cookies; AdUrlCallBack handles the reply.
            RequestParams requestParams = new RequestParams(base_url+"/app/boot");
            requestParams.setUseCookie(false);
            requestParams.addBodyParameter("userType",String.valueOf(0));
            x.http().get(requestParams, new AdUrlCallBack());
        }

    }

    /**
     * 尝试自动登录
     */
    private class AutoLoginCallBack implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String result) {                      //尝试自动登录返回结果
            // A 200 status means the cookie was accepted. The data is turned into SellerInfo
            // through a JSON round trip, then the push alias, maintenance push, login time and
            // encrypted seller fields are set before MainActivity opens.
            LogUtil.i("自动登录结果：" + result);
            JsonResult res = JsonResult.format(result);
            if(res.getStatus() == 200){
                String json = JsonUtils.objectToJson(res.getData());
                SellerInfo user = JsonUtils.jsonToPojo(json, SellerInfo.class);
                // Sets the JPush alias to the store id only when isAlias is "0" or missing; the
                // callback only logs whether responseCode was 0.
                if(SharedPreferencesUtil.getData("isAlias","").equals("0") || StringUtils.isEmpty(SharedPreferencesUtil.getData("isAlias",""))){
                    JPushInterface.setAlias(getApplicationContext(), String.valueOf(user.getStoreId()), new TagAliasCallback() {
                        @Override
                        public void gotResult(int responseCode, String s, Set<String> set) {
                            if(responseCode == 0){
                                LogUtil.i("别名设置成功");
                            }else {
                                LogUtil.i("别名设置失败");
                            }
                        }
                    });
                }
                // The maintenance push is started only when its status reads 0, so it is not
                // started again while the status is nonzero.
                if (MaintainPushTask.getInstance().getMaintain_status() == 0) {
                    MaintainPushTask.getInstance().startMaintainPush();
                }
                LoginTimeUtil.saveLoginTime();
                // If any encryption throws, the remaining puts are skipped, but MainActivity still
                // opens below.
                try {
                    SharedPreferencesUtil.putData("seller_phone", SimpleCrypto.encrypt("1111111111111111", user.getPhone()));
                    SharedPreferencesUtil.putData("store_id", SimpleCrypto.encrypt("1111111111111111", String.valueOf(user.getStoreId())));
                    SharedPreferencesUtil.putData("seller_id", SimpleCrypto.encrypt("1111111111111111", String.valueOf(user.getId())));
                    SharedPreferencesUtil.putData("jsid", HttpUtil.getJSID());
                }catch (Exception e){
                    e.printStackTrace();
                }
                MainActivity.actionStart(StartActivity.this);                       // 信息已经存好，直接跳转主页面
                finish();                                           // 结束当前页面
            }else {
                HttpUtil.deleteCookie();
                Toast.makeText(getApplicationContext(), res.getMsg(), Toast.LENGTH_SHORT).show();
                LoginActivity.actionStart(StartActivity.this);
                finish();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e("请求失败:" + ex);
            Toast.makeText(getApplicationContext(), "登录异常", Toast.LENGTH_SHORT).show();
            HttpUtil.deleteCookie();
            LoginActivity.actionStart(StartActivity.this);
            finish();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 获取广告页地址无论成功与否都需要进入登录自动流程
     */
    private class AdUrlCallBack implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(final String result) {                // result 为 string类型
            LogUtil.i("启动页广告地址：" + result);
            JsonResult res = JsonResult.format(result);                                // 此处获取图片结果失败不妨碍进入自动登录页面
            if(res.getStatus() == 200){
                String json = JsonUtils.objectToJson(res.getData());
                // The data is serialised again and parsed back as a String to get the image URL.
                String url = JsonUtils.jsonToPojo(json, String.class);
                if(StringUtils.isEmpty(url)){
                    autoLogin();
                }else {
                    ImageLoadUtils.LoadDrawable(url, new AdImageCallBack());
                }
            }else{
                autoLogin();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e("获取广告页出错：" + ex.getMessage());
            autoLogin();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * 从url中获取广告图片，无论如何在获取动画执行之后都需要进入自动登录流程
     */
    private class AdImageCallBack implements Callback.CommonCallback<Drawable>{

        @Override
        public void onSuccess(Drawable drawable) {              // result 为 Drawable类型
            LogUtil.i("广告加载成功");
            ll_start.setBackground(drawable);
            animation();                                        // 出现若干s（由播放动画时间决定）广告之后，可自动执行自动登录流程，详见上边逻辑
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e("广告加载失败");
            autoLogin();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    @Override
    protected void onDestroy() {
        // handler and getAdable stay null when onCreate returned early as a non-root activity,
        // hence the checks. Otherwise a pending GetAdAble is removed so it cannot fire after
        // destruction.
        if(handler != null && getAdable != null){
            handler.removeCallbacks(getAdable);
        }
        super.onDestroy();
    }
}
