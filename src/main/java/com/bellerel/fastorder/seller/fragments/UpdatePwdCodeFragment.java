/*
 * First step of changing the password: it sends a verification code to the seller's stored phone
 * and collects the code the user types. The code button reads the encrypted "seller_phone"
 * preference, which UpdatePhoneCodeFragment writes, decrypts it and posts it as "to"; the reply is
 * only logged, or its error message shown. The next button checks that the typed code has six
 * characters and passes it in a bundle to UpdatePwdFragment through the activity's switchFragment,
 * so the code is not compared on this step. No progress dialog is opened for the request; the
 * dialog field is used only for warnings in valid().
 */
package com.bellerel.fastorder.seller.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Interface.Switchable;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.TimeButton;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改密码第一个页面,需要获取验证码
 */
@ContentView(value = R.layout.fg_updatepwd_code)
public class UpdatePwdCodeFragment extends Fragment implements Callback.CommonCallback<String> {
    private View view;
    /**
     * Shared instance from getInstance(), cleared by recycleInstance() so the next call creates a
     * new fragment.
     */
    private static UpdatePwdCodeFragment fragment;
    @ViewInject(R.id.et_updatepwd)
    private EditText et_updatepwd;
    @ViewInject(R.id.bt_code)
    private TimeButton bt_code;
    @ViewInject(R.id.bt_next)
    private Button bt_next;
    public static Map<String,Long> map=new HashMap<>();
    private SweetDialogImpl dialog;
    private String code;

    public UpdatePwdCodeFragment() {
    }

    public static UpdatePwdCodeFragment getInstance() {
        if (fragment == null) {
            fragment = new UpdatePwdCodeFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection fills the view fields and binds getEvent, so initView() and the click handler
        // depend on it having run.
        view = x.view().inject(this, inflater, container);
        initView();
        return view;
    }

    private void initView() {
        et_updatepwd.setHint("请输入收到的验证码");
        Drawable drawable = ResourceManagerUtil.getDrawable(R.drawable.forgetpwd_et_code);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The bounds are needed because setCompoundDrawables draws the icon at this size.
        et_updatepwd.setCompoundDrawables(drawable, null, null, null);
        dialog=new SweetDialogImpl();

    }

    /**
     * One handler serves both buttons and branches on the clicked view's id.
     */
    @Event({R.id.bt_next,R.id.bt_code})
    private void getEvent(View view) {
        switch (view.getId()){
            case R.id.bt_next:
                if (valid()){
                    String code  = et_updatepwd.getText().toString().trim();
                    Bundle bundle=new Bundle();
                    bundle.putString("code",code);
                    ((Switchable)getActivity()).switchFragment(this,UpdatePwdFragment.getInstance(),bundle);
                }
                break;
            case R.id.bt_code:
                Map<String,String> params=new HashMap<>();
                // An empty preference means no phone has been saved yet, so no SMS request is
                // made.
                if (StringUtils.isEmpty(SharedPreferencesUtil.getData("seller_phone",""))){
                    Toast.makeText(getActivity(),"请设置手机号后再进行操作",Toast.LENGTH_SHORT).show();
                }else {
                    String phone=null;
                    try{
                        // If decryption throws, the trace is printed and phone is still null when
                        // it is put into the params.
                        phone= SimpleCrypto.decrypt("1111111111111111",SharedPreferencesUtil.getData("seller_phone",""));
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    params.put("to",phone);
                    LogUtil.i("发送短信至手机："+phone);
                    // The reply goes to onSuccess, which only logs it on status 200, or to
                    // onError.
                    HttpUtil.getInstance().post("/sms/phone",params,this);
                }
                break;
        }
    }

    private boolean valid() {
        String code = et_updatepwd.getText().toString().trim();
        // An empty code shows the warning dialog and then also fails the blank check below with a
        // toast.
        if (StringUtils.isEmpty(code)) {
            DialogUtil.show(dialog,SweetAlertDialog.WARNING_TYPE,getActivity());
        }
        if (StringUtils.isBlank(code)) {
            Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Example: "12345" shows the warning dialog and returns false with no toast, while
        // "123456" passes and is forwarded as typed.
        if (code.length() != 6) {
            DialogUtil.show(dialog,SweetAlertDialog.WARNING_TYPE,getActivity());
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(String s) {
        JsonResult result= JsonResult.format(s);
        if (result.getStatus()==200){
            LogUtil.i(s);
        }else {
            // A non-200 status shows the server's message as a toast.
            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.i(ex.toString());
        // Failures are logged and shown as a toast; there is no dialog to close because none was
        // opened for this request.
        Toast.makeText(getActivity(), "网络异常,请检查", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The TimeButton gets its own onDestroy call; bt_code is set by the injection in
        // onCreateView, which must have run before this.
        bt_code.onDestroy();
    }

}
