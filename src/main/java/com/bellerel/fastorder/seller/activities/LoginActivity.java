/*
 * Handles seller login: it posts the seller name and password to the login endpoint, and this
 * activity is its own xUtils callback for the reply. The login button sends a request only once
 * the agreement tick is on and isEmpty passes. Before sending, it clears the stored session id and
 * preferences. On status 200 it registers a push alias from the store id, starts the maintain-push
 * task if that task is idle, stores the account fields encrypted along with the session id, and
 * opens the main screen. Other statuses and network errors dismiss the progress dialog and show a
 * toast, and back exits the whole app.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.SellerInfo;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainPushTask;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.LoginTimeUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.utils.StringUtils;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView( R.layout.activity_login)
public class LoginActivity extends BaseActivity implements Callback.CommonCallback< String> {

    @ViewInject( R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject( R.id.tv_title)
    private TextView tv_title;

    @ViewInject( R.id.et_sellername)
    private EditText et_sellername;

    @ViewInject( R.id.et_password)
    private EditText et_password;

    @ViewInject( R.id.tv_option)
    private TextView tv_option;

    @ViewInject( R.id.iv_tick)
    private ImageView iv_tick;

    /**
     * This flag is toggled by the tick image and gates the login button; it starts false, so the
     * agreement must be ticked before every fresh login.
     */
    private boolean agree_flag = false;

    /**
     * The start time is stored here when the request is sent, then onSuccess overwrites it with
     * the elapsed milliseconds. Being static, it is shared by all instances.
     */
    private static long time;

    /**
     * The progress dialog is created in initView, shown when the request is sent, and dismissed in
     * each onSuccess branch and in onError.
     */
    private SweetDialogImpl dialog;


    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        x.view().inject(this);

        // A restored instance exits every tracked activity and relaunches the app's launch
        // activity in a new task.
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

        tv_title.setText("登录");
        tv_title.setTextColor(ResourceManagerUtil.getColor( R.color.white));
        tv_option.setText("找回密码");
        tv_option.setTextColor(ResourceManagerUtil.getColor( R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor( R.color.main));
        dialog = new SweetDialogImpl();

    }

    @Event({ R.id.bt_login,  R.id.tv_agreement,  R.id.iv_tick,  R.id.rl_option})
    private void getEvent(View view) {
        switch (view.getId()) {
            case  R.id.bt_login:
                if (!agree_flag) {
                    Toast.makeText(getApplicationContext(), "请先同意用户协议后再登录哦亲O(∩_∩)O", Toast.LENGTH_SHORT).show();
                } else {
                    // isEmpty returns true only when both fields are filled. A name of only spaces
                    // fails because it is checked with isBlank, but a password of only spaces
                    // passes because it is checked with isEmpty.
                    if (isEmpty()) {
                        // The name is trimmed and the password is not, so spaces around the
                        // password are sent as typed.
                        String sellerName = et_sellername.getText().toString().trim();
                        String password = et_password.getText().toString();
                        // This wipes any earlier session id and every stored preference, including
                        // the encrypted fields a previous login wrote, before the new request goes
                        // out.
                        DataUtil.setJsid(null);
                        SharedPreferencesUtil.clearData();
                        Map< String, String> map = new HashMap();
                        map.put( "sellername", sellerName);
                        map.put( "password", password);
                        map.put( "rememberMe", "1");
                        // The reply comes back through onSuccess or onError of this activity.
                        HttpUtil.getInstance().cachePost("/seller/login", map, this);
                        // The timestamp is taken after cachePost returns, so the time spent
                        // queuing the request is not counted.
                        time = System.currentTimeMillis();
                        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                    }
                }
                break;
            case  R.id.tv_agreement:
                AgreementActivity.actionStart(this);
                break;
            // Each tap flips agree_flag and swaps the tick drawable to match.
            case  R.id.iv_tick:
                if (agree_flag) {
                    iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable( R.drawable.tick_0));
                    agree_flag = false;
                } else  {
                    iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable( R.drawable.tick_1));
                    agree_flag = true;
                }
                break;
            case  R.id.rl_option:
                ForgetPwdActivity.actionStart(this);
                break;
        }
    }

    /**
     * Shows a toast for the first missing field and stops there, so an empty name hides an empty
     * password.
     */
    private boolean isEmpty() {
        if (StringUtils.isBlank(et_sellername.getText().toString())) {
            Toast.makeText(getApplicationContext(), "账号不能为空！！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(et_password.getText().toString())) {
            Toast.makeText(getApplicationContext(), "密码不能为空！！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    @Override
    public void onSuccess(String result) {
        // This gives the elapsed time: a start of 1000 ms and a reply at 1350 ms log 350.
        time = System.currentTimeMillis() - time;
        LogUtil.i("登录耗时:" + String.valueOf(time));
        LogUtil.i("登录结果：" + result);
        // Runs before getRememberMe and getJSID read the cookie values used below.
        HttpUtil.getCookies();
        JsonResult jsonResult = JsonResult.format(result);
        // Seller data is converted by turning getData back into JSON and parsing that JSON into
        // SellerInfo.
        SellerInfo data = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), SellerInfo.class);
        if (jsonResult.getStatus() == 200) {
            DialogUtil.dismiss(dialog);
            HttpCookie rememberMe = HttpUtil.getRememberMe();
            String jsid = HttpUtil.getJSID();

            // The push alias is the store id. The callback writes "1" to isAlias when responseCode
            // is 0, and "0" for any other code.
            JPushInterface.setAlias(ApplicationUtils.getContext(), String.valueOf(data.getStoreId()), new TagAliasCallback() {

                @Override
                public void gotResult( int responseCode, String s,  Set< String> set) {
                    if (responseCode == 0) {
                        SharedPreferencesUtil.putData("isAlias", "1");
                    }else {
                        SharedPreferencesUtil.putData("isAlias", "0");
                    }
                }
            });
            // The maintain-push task starts only when its status is 0, so repeated logins do not
            // start it twice.
            if (MaintainPushTask.getInstance().getMaintain_status() == 0) {
                MaintainPushTask.getInstance().startMaintainPush();
            }
            Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
            LoginTimeUtil.saveLoginTime();
            // Any exception here is printed, for example when the rememberMe cookie is absent, and
            // the puts after it are skipped. The main screen still opens.
            try {
                SharedPreferencesUtil.putData("seller_name",
                        SimpleCrypto.encrypt( "1111111111111111", et_sellername.getText().toString().trim()));
                SharedPreferencesUtil.putData("seller_phone", SimpleCrypto.encrypt( "1111111111111111", data.getPhone()));
                SharedPreferencesUtil.putData("seller_id",
                        SimpleCrypto.encrypt( "1111111111111111", String.valueOf(data.getId())));
                SharedPreferencesUtil.putData("store_id",
                        SimpleCrypto.encrypt( "1111111111111111", String.valueOf(data.getStoreId())));
                SharedPreferencesUtil.putData("rememberMe",
                        SimpleCrypto.encrypt( "1111111111111111", rememberMe.getValue()));
                // Unlike the fields above, jsid is stored as returned, without SimpleCrypto.
                SharedPreferencesUtil.putData("jsid", jsid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MainActivity.actionStart(this);
            finish();
        } else {
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError( Throwable ex,  boolean isOnCallback) {
        // On a transport failure the dialog closes and a generic network-error toast appears.
        DialogUtil.dismiss(dialog);
        LogUtil.e(ex.toString());
        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing happens on cancellation, so the progress dialog is dismissed only by onSuccess or
     * onError.
     */
    @Override
    public void onCancelled( Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press on key-down closes every activity AppManager tracks and consumes the event
        // instead of returning to a previous screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            AppManager.getAppManager().AppExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
