/*
 * First step of password recovery. It checks an 11-digit mobile number, posts it to /sms/phone to
 * request a code, and on status 200 passes the number to ForgetPwdCodeFragment. The fragment is
 * its own xUtils callback, so the progress dialog shown when the request starts is dismissed in
 * onSuccess or onError. Status 403 gets a fixed toast, and any other status shows the server's
 * message.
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
 * <pre>
 *     desc   : 忘记密码第一步 手机输入
 * </pre>
 */
@ContentView(R.layout.fg_forgetpwd_option)
public class ForgetPwdPhoneFragment extends Fragment implements Callback.CommonCallback<String>
{
    /**
     * One shared instance is returned by getInstance until recycleInstance sets it back to null.
     */
    private static ForgetPwdPhoneFragment fragment;
    private View view;
    @ViewInject(R.id.et_forgetpwd)
    private EditText et_forgetpwd;
    @ViewInject(R.id.bt_forgetpwd)
    private Button bt_forgetpwd;
    private SweetDialogImpl dialog;

    public static ForgetPwdPhoneFragment getInstance() {
        if (fragment == null) {
            fragment = new ForgetPwdPhoneFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if(fragment!=null){
            fragment=null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection must come before initView, which uses the injected EditText and Button.
        view = x.view().inject(this,inflater,container);
        initView();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        et_forgetpwd.setHint("请输入与您账号绑定的手机号");
        Drawable drawable = ResourceManagerUtil.getDrawable(R.drawable.forgetpwd_et_phone);
        // The bounds are required; without them setCompoundDrawables shows no icon.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        et_forgetpwd.setCompoundDrawables(drawable,null,null,null);
        bt_forgetpwd.setText("获取验证码");
        // One dialog object is reused for every request. DialogUtil.show opens it in getEvent, and
        // the callbacks close it.
        dialog =new SweetDialogImpl();
    }

    @Event(R.id.bt_forgetpwd)
    private void getEvent(View view){
        if(valid()){
            //发送验证请求
            Map<String,String> map = new HashMap<>();
            // The number is sent under the key "to". onSuccess reads the field again instead of
            // reusing this value, so edits made while the request runs change the number passed to
            // the next step.
            map.put("to",et_forgetpwd.getText().toString().trim());
            // The response arrives through this fragment's CommonCallback methods instead of a
            // return value.
            HttpUtil.getInstance().cachePost("/sms/phone",map,this);
            DialogUtil.show(dialog,SweetAlertDialog.PROGRESS_TYPE,getActivity());
        }
    }

    //验证电话是否合法
    private boolean valid(){
        // Checks run in order: blank, then length, then pattern. Each failure shows its own toast
        // and stops there.
        String phone = et_forgetpwd.getText().toString().trim();
        if(StringUtils.isBlank(phone)){
            Toast.makeText(getActivity(),"手机号不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }else if(phone.length() !=11){
            Toast.makeText(getActivity(),"请输入11位手机号",Toast.LENGTH_SHORT).show();
            return false;
        }else if(!phone.matches("[1][3-9]\\d{9}")){
            // The pattern needs a leading 1, a second digit from 3 to 9, then nine more digits. An
            // 11-digit entry starting with 12 fails here even though its length is right.
            Toast.makeText(getActivity(),"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(String response) {
        // The dialog is dismissed before the status is looked at, so it closes on every outcome of
        // a completed response.
        DialogUtil.dismiss(dialog);
        // The response body is parsed into JsonResult, and getStatus and getMsg are read from it.
        JsonResult result = JsonResult.format(response);
        LogUtil.i("发送验证码返回结果：" + response);
        // Only status 200 moves the flow forward; every other status keeps the user on this step.
        if(result.getStatus()==200){
            //根据返回的结果查看电话是否正确，正确的话则转向下一界面
            Bundle bundle = new Bundle();
            // The phone number is stored under "phone", which ForgetPwdCodeFragment reads from its
            // arguments and passes on to the update step.
            bundle.putString("phone",et_forgetpwd.getText().toString().trim());
            ((Switchable) getActivity()).switchFragment(this, ForgetPwdCodeFragment.getInstance(),bundle);
        }else if(result.getStatus()==403){
            Toast.makeText(getActivity(),"验证码发送失败~~(>_<)~~亲,请重试",Toast.LENGTH_SHORT).show();
        }else {
            // Statuses other than 200 and 403 show whatever message the server returned.
            Toast.makeText(getActivity(),result.getMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Network and parsing errors go through this path, which closes the dialog and keeps the
        // user on this step.
        DialogUtil.dismiss(dialog);
        Toast.makeText(getActivity(),"网络异常,请检查您的网络",Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancellation does nothing; the dialog is dismissed only in onSuccess and onError.
     */
    @Override
    public void onCancelled(CancelledException cex) {}

    @Override
    public void onFinished() {}
}
