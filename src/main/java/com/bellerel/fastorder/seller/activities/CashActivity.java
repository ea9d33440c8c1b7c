/*
 * Handles a seller's withdrawal to an Alipay account, behind an SMS verification code. The code
 * button first fetches the seller profile, then asks the server to text the profile's phone
 * number. The confirm button checks both fields through isEmpty and isValid, posts the code,
 * account and amount, and shows a progress dialog until CashCallBack replies. On a success status
 * the activity sets CASH_SUCCESS as its result and finishes.
 */
package com.bellerel.fastorder.seller.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.SellerInfo;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.TimeButton;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:商家提现界面
 */
@ContentView(R.layout.activity_cash)
public class CashActivity extends BaseActivity {
    /**
     * Request code used by actionStart, so the caller can match the result in onActivityResult.
     */
    public static final int CASH_REQUEST = 103;
    /**
     * Result code set only after the server reports status 200 for the withdrawal request.
     */
    public static final int CASH_SUCCESS = 108;

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_tilte;
    @ViewInject(R.id.bt_getCode)
    private TimeButton bt_getCode;
    @ViewInject(R.id.et_alipay)
    private EditText et_alipay;
    @ViewInject(R.id.et_cash)
    private EditText et_cash;
    @ViewInject(R.id.et_code)
    private EditText et_code;


    private SweetAlertDialog dialog;

    /**
     * Filled in by PhoneCallBack on a successful profile fetch. It stays null until the code
     * button has been used.
     */
    private SellerInfo sellerInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // 被系统回收后恢复时，退出并重新启动应用
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    private void initView() {
        tv_title.setText("提现");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        rl_tilte.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));

        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("请稍候...");
        dialog.setCancelable(false);
        dialog.getProgressHelper().setBarColor(ResourceManagerUtil.getColor(R.color.main));
    }

    @Event(value = {R.id.bt_getCode, R.id.bt_sure, R.id.rl_title_back})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_getCode:
                // The SMS is sent in two requests: this one gets the seller profile, and
                // PhoneCallBack takes the phone number from it to ask for the code.
                HttpUtil.getInstance().get("/seller/info", null, new PhoneCallBack());
                break;
            case R.id.bt_sure:
                // isValid runs only when isEmpty returns true, that is, when both the account and
                // the amount fields are filled. The code field is not checked before sending.
                if (isEmpty() && isValid()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("verify", et_code.getText().toString().trim());
                    params.put("alipayAccount", et_alipay.getText().toString().trim());
                    params.put("amount", et_cash.getText().toString().trim());
                    HttpUtil.getInstance().post("/seller/cash", params, new CashCallBack());
                    // The dialog is shown after the request is dispatched, and only CashCallBack's
                    // onSuccess or onError dismisses it.
                    dialog.show();
                }
                break;
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    /**
     * Returns true when both fields hold text, and false after a toast for the first blank field,
     * with the account checked before the amount.
     */
    private boolean isEmpty() {
        if (StringUtils.isBlank(et_alipay.getText().toString())) {
            Toast.makeText(getApplicationContext(), "支付宝账号不能为空哦亲！！", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isBlank(et_cash.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请填写提现金额哦亲！！", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Parses the trimmed amount as a Double and rejects anything below 0.1. "0.1" passes, while
     * "0.05" fails. Text that can't be parsed leaves aDouble at 0.0, so it shows the parse toast,
     * then also fails the minimum check and returns false.
     */
    private boolean isValid() {
        Double aDouble = 0.0;
        try {
            aDouble = Double.valueOf(et_cash.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "金额输入不合法~~(>_<)~~", Toast.LENGTH_SHORT).show();
        }
        if (aDouble < 0.1) {
            Toast.makeText(getApplicationContext(), "提现的金额至少要一角钱哦亲！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private class TempCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            JsonResult jsonResult = JsonResult.format(result);
            if (jsonResult.getStatus() != 200 && jsonResult.getStatus() != 401) {
                Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Handles the profile fetch for the code button, and on success sends the SMS request with the
     * phone as "to".
     */
    private class PhoneCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            LogUtil.i(result);
            JsonResult jsonResult = JsonResult.format(result);
            if (jsonResult.getStatus() == 200) {
                // The data object is turned back into JSON and then mapped onto SellerInfo,
                // converting the generic payload into a typed object.
                sellerInfo = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), SellerInfo.class);
                String custPhone = sellerInfo.getPhone();
                Map<String, String> params = new HashMap<>();
                params.put("to", custPhone);
                HttpUtil.getInstance().post("/sms/phone", params, new TempCallBack());
            } else {
                // Any non-200 status shows the server's message and sends no SMS.
                Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Handles the withdrawal response. Both onSuccess and onError dismiss the progress dialog
     * before they do anything else.
     */
    private class CashCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            LogUtil.i(result);
            dialog.dismiss();
            JsonResult jsonResult = JsonResult.format(result);
            if (jsonResult.getStatus() == 200){
                Toast.makeText(getApplicationContext(), "提现成功", Toast.LENGTH_SHORT).show();
                // The result is set before finish, so the caller receives CASH_SUCCESS.
                setResult(CASH_SUCCESS);
                finish();
            }else {
                Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * The context must be an Activity, because it is cast to start the screen for a result.
     */
    public static <T extends Activity> void actionStart(Context context) {
        Intent intent = new Intent(context, CashActivity.class);
        ((Activity) context).startActivityForResult(intent, CASH_REQUEST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also passes the destroy on to the TimeButton.
        bt_getCode.onDestroy();
    }
}
