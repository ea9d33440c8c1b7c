/*
 * Final step of password recovery. It takes a new password, posts it with the phone number and
 * verification code from its arguments to /seller/info/forget, and on status 200 clears stored
 * preferences, the cookie and cached data, then finishes the host activity. Status 401 shows the
 * server message and switches back to ForgetPwdCodeFragment. An eye icon at the right edge of the
 * field toggles password visibility through onTouch. The time from request to response is logged.
 */
package com.bellerel.fastorder.seller.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Interface.Switchable;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;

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
 *     desc   : 忘记密码第三步 密码修改
 * </pre>
 */
@ContentView(R.layout.fg_forgetpwd_option)
public class ForgetPwdUpdateFragment extends Fragment implements View.OnTouchListener, Callback.CommonCallback<String> {
    /**
     * One shared instance is returned by getInstance until recycleInstance clears it.
     */
    private static ForgetPwdUpdateFragment fragment;
    private View view;
    @ViewInject(R.id.et_forgetpwd)
    private EditText et_forgetpwd;
    @ViewInject(R.id.bt_forgetpwd)
    private Button bt_forgetpwd;
    private SweetDialogImpl dialog;
    /**
     * Holds the request start time, in milliseconds cast to int. onSuccess subtracts it from the
     * current time cast the same way. Int arithmetic wraps the same on both sides, so a short
     * interval still comes out right; a 350 ms round trip logs 350.
     */
    private int time =0;

    public static ForgetPwdUpdateFragment getInstance() {
        if (fragment == null) {
            fragment = new ForgetPwdUpdateFragment();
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
        // Injection must come before initView, which changes the injected field and button.
        view = x.view().inject(this, inflater, container);
        initView();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        et_forgetpwd.setHint("请输入新密码");
        // The password variation masks the input.
        et_forgetpwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // This fragment receives touches on the field so onTouch can find taps on the eye icon.
        et_forgetpwd.setOnTouchListener(this);
        Drawable drawable = ResourceManagerUtil.getDrawable(R.drawable.login_et_pwd);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        Drawable eye = ResourceManagerUtil.getDrawable(R.drawable.eye);
        eye.setBounds(0,0,eye.getMinimumWidth(),eye.getMinimumHeight());
        // The lock icon goes in the left slot and the eye in the right slot. onTouch reads the
        // right slot, index 2, to find the eye.
        et_forgetpwd.setCompoundDrawables(drawable,null,eye,null);
        ((TextView)getActivity().findViewById(R.id.tv_step_3)).setTextColor(
                ResourceManagerUtil.getColor(R.color.main));
        dialog = new SweetDialogImpl();
        bt_forgetpwd.setText("修改密码");
    }

    //验证用户输入是否合法
    private boolean valid(){
        // The password is not trimmed, so spaces count toward the length and are then rejected by
        // the space check.
        String pwd = et_forgetpwd.getText().toString();
        // Fewer than six characters fails. For example, "abc12" is rejected here, while "abc de"
        // passes this check but fails the next one because it contains a space.
        if (pwd.length() < 6) {
            Toast.makeText(getActivity(),"密码不安全哦！！",Toast.LENGTH_SHORT).show();
            return false;
        }else if (pwd.contains(" ")) {
            Toast.makeText(getActivity(),"密码不安全哦！！",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Event(R.id.bt_forgetpwd)
    private void getEvent(View view){
        if(valid()){
            //发送获取请求
            Map<String,String> map = new HashMap<>();
            // The password is sent untrimmed, exactly as it was checked.
            map.put("password",et_forgetpwd.getText().toString());
            // The phone number and code come from the arguments that the code step put in its
            // bundle, so both keys must be present.
            map.put("phone",getArguments().getString("phone"));
            map.put("verify",getArguments().getString("code"));
            HttpUtil.getInstance().cachePost("/seller/info/forget",map,this);
            DialogUtil.show(dialog,SweetAlertDialog.PROGRESS_TYPE,getActivity());
            // The start time is recorded after the request is issued, and onSuccess uses it for
            // the elapsed-time log.
            time = (int) System.currentTimeMillis();
        }
    }

    @Override
    public void onSuccess(String response) {
        // Logs the time between the request and the response, in milliseconds.
        LogUtil.i("找回密码时间:"+String.valueOf((int) System.currentTimeMillis()-time));
        JsonResult result = JsonResult.format(response);
        // The dialog closes before the status decides what follows.
        DialogUtil.dismiss(dialog); //取消对话框
        if(result.getStatus()==200){
            Toast.makeText(getActivity(),"修改成功",Toast.LENGTH_SHORT).show();
            //清除缓存，回到登录界面
            SharedPreferencesUtil.clearData();
            // Removes the session cookie, and together with the preferences clear above, clears
            // cached data so that no earlier login state remains.
            HttpUtil.deleteCookie();
            DataUtil.clearData();
            // Finishing the host activity ends the whole recovery flow, not just this fragment.
            getActivity().finish();
        }else if(result.getStatus()==401){
            Toast.makeText(getActivity(),result.getMsg(),Toast.LENGTH_SHORT).show();
            //返回验证码输入界面
            ((Switchable) getActivity()).switchFragment( this , ForgetPwdCodeFragment.getInstance(),null);
        }else {
            // Any other status shows the server's message and stays on this step.
            Toast.makeText(getActivity(),result.getMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Failures close the dialog, show a network toast and log the exception text.
        DialogUtil.dismiss(dialog);
        Toast.makeText(getActivity(),"网络异常,请检查",Toast.LENGTH_SHORT).show();
        LogUtil.e(ex.toString());
    }

    /**
     * Cancellation does nothing; the dialog is dismissed only in onSuccess and onError.
     */
    @Override
    public void onCancelled(CancelledException cex) {}

    @Override
    public void onFinished() {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the eye icon.
        Drawable drawableRight = et_forgetpwd.getCompoundDrawables()[2];
        // With no right-hand icon there is nothing to toggle, so the touch is left to the
        // EditText.
        if(drawableRight==null){
            return false;
        }
        // The toggle runs only when the finger lifts, so one tap switches the mode once rather
        // than on each touch event.
        if(event.getAction()==MotionEvent.ACTION_UP){
            // A tap counts as hitting the eye when its x is past width minus right padding minus
            // icon width. With a width of 600, padding of 20 and an icon 48 wide, any x above 532
            // counts.
            if(event.getX()>et_forgetpwd.getWidth()-et_forgetpwd.getPaddingRight()-drawableRight.getIntrinsicWidth()){
                // Toggles between the masked and the visible password; returning false lets
                // the EditText still handle the touch normally.
                if(et_forgetpwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){
                    et_forgetpwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else {
                    et_forgetpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        }
        return false;
    }
}
