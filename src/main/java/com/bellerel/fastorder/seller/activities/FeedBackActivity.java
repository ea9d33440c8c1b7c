/*
 * Collects user feedback (contact phone and message) and sends it to the server. onCreate binds
 * the views through xUtils, then initView styles the title bar, builds the two dialogs and
 * pre-fills the phone from SharedPreferences. A tap on the submit button runs isEmpty and valid,
 * then postData sends a GET to /app/feedback while a loading dialog is shown. FeedBackCallBack
 * closes that dialog, then either shows the success alert, whose confirm button finishes the
 * activity, or shows a toast.
 */
package com.bellerel.fastorder.seller.activities;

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

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户反馈界面
 */
@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {
    /**
     * These fields are filled by x.view().inject in onCreate, so they are null until that call;
     * initView depends on it running first.
     */
    @ViewInject(R.id.et_user_phone)
    private EditText et_user_phone;
    @ViewInject(R.id.et_feedback_content)
    private EditText et_content;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_tilte;

    /**
     * dialog is the loading indicator opened on submit and closed by FeedBackCallBack;
     * feedback_dialog is the success alert, built once in initView.
     */
    private SweetDialogImpl dialog;
    private SweetAlertDialog feedback_dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // On restore from saved state, every activity is closed through AppManager and the app's
        // launch intent is started again; initView still runs on this instance afterwards.
        if(savedInstanceState!=null){
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        initView();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        tv_title.setText("意见反馈");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_tilte.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));

        dialog = new SweetDialogImpl();
        feedback_dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        feedback_dialog.setTitleText(ResourceManagerUtil.getString(R.string.feedback_title));
        feedback_dialog.setContentText(ResourceManagerUtil.getString(R.string.feedback_content));
        feedback_dialog.setConfirmText("确定");
        feedback_dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                feedback_dialog.dismiss();
                finish();
            }
        });

        // If decryption throws, phone stays empty, so the field shows blank instead of the screen
        // failing.
        String phone = "";
        try {
            phone = SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("seller_phone", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        et_user_phone.setText(phone);
    }

    /**
     * The seller name is decrypted the same way as the phone and is sent empty if that fails;
     * userType is always 0, and phone and content are trimmed before they go into the GET query
     * parameters.
     */
    private void postData() {
        String username = "";
        try {
            username = SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("seller_name", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userType", String.valueOf(0));
        params.put("username", username);
        params.put("phone", et_user_phone.getText().toString().trim());
        params.put("content", et_content.getText().toString().trim());

        HttpUtil.getInstance().get("/app/feedback", params, new FeedBackCallBack());
    }

    @Event({R.id.bt_feedback, R.id.rl_title_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.bt_feedback:
                // The && short-circuits, so valid runs only when both fields have text, and at
                // most one toast appears. The loading dialog is opened after the request is
                // queued, and the callback closes it.
                if(isEmpty() && valid()){
                    postData();
                    DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, FeedBackActivity.this);
                }
                break;
        }
    }

    /**
     * Returns true only when both fields have text, so the name reads backwards. The phone is
     * checked first, so only the first missing field is reported.
     */
    private boolean isEmpty(){
        if(StringUtils.isEmpty(et_user_phone.getText().toString())){
            Toast.makeText(getApplicationContext(), "联系电话不要为空哦亲", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(StringUtils.isEmpty(et_content.getText().toString())){
            Toast.makeText(getApplicationContext(), "反馈内容不要为空哦亲", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean valid(){
        String phoneNum = et_user_phone.getText().toString().trim();
        // Length is measured after trimming, so " 13812345678 " counts as 11 digits.
        if(phoneNum.length() != 11){//不是11位
            Toast.makeText(this,"请输入11位手机号亲",Toast.LENGTH_SHORT).show();
            return false;
        }else if(!phoneNum.matches("[1][3-9]\\d{9}")){
            Toast.makeText(this,"请输入正确的手机号码钱",Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }

    public static void actionStart(Context context){
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class FeedBackCallBack implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String result) {
            // Both this branch and onError close the loading dialog before anything else is shown.
            LogUtil.i("反馈结果：" + result);
            DialogUtil.dismiss(dialog);
            JsonResult jsonResult = JsonResult.format(result);
            // Only status 200 shows the success alert; any other status shows the server's msg as
            // a toast and leaves the form as it is.
            if(jsonResult.getStatus().intValue() == 200){
                feedback_dialog.show();
            }else {
                Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtil.dismiss(dialog);
            // Any transport failure gives the same generic network-error toast, and the input is
            // kept so the user can submit again.
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
