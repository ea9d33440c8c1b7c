/*
 * First step of changing a seller's phone number: it validates the new number typed in and asks
 * the server to send a verification code to it. A button click runs valid(), posts the number as
 * "to", and opens a progress dialog that onSuccess or onError closes. On status 200 the code from
 * the response data is put with the phone into a bundle and handed to the activity's
 * switchFragment, which moves to UpdatePhoneCodeFragment. How long the request took is logged when
 * a response arrives.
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
import com.bellerel.fastorder.seller.utils.JsonUtils;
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
 * 修改手机号第一步,获取验证码
 */
@ContentView(value = R.layout.fg_forgetpwd_option)
public class UpdatePhoneFragment extends Fragment implements Callback.CommonCallback<String> {
    /**
     * Kept by getInstance() and cleared by recycleInstance(), so repeated switches reuse one
     * fragment until it is recycled.
     */
    private static UpdatePhoneFragment fragment;
    private View view;
    @ViewInject(R.id.et_forgetpwd)
    private EditText et_forgetpwd;
    @ViewInject(R.id.bt_forgetpwd)
    private Button bt_forgetpwd;
    /**
     * Request start time in milliseconds, cast to int; onSuccess subtracts it from a reading cast
     * the same way, so a short wait still gives the right difference.
     */
    private int time=0;
    private SweetDialogImpl dialog;

    public UpdatePhoneFragment() {
    }

    public static UpdatePhoneFragment getInstance() {
        if (fragment == null) {
            fragment = new UpdatePhoneFragment();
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
        view = x.view().inject(this, inflater, container);
        initView();
        return view;
    }


    private void initView() {

        et_forgetpwd.setHint("请输入要修改的新手机号");
        bt_forgetpwd.setText("获取验证码");
        Drawable drawable = ResourceManagerUtil.getDrawable(R.drawable.forgetpwd_et_phone);
        // setCompoundDrawables sizes the icon by these bounds, so it would not be drawn without
        // them.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        et_forgetpwd.setCompoundDrawables(drawable, null, null, null);

        dialog=new SweetDialogImpl();
    }


    @Event(R.id.bt_forgetpwd)
    private void getEvent(View view) {
        if (valid()) {
            Map<String, String> params = new HashMap<>();
            // The trimmed input is the number the code is sent to; valid() has already checked it.
            params.put("to", et_forgetpwd.getText().toString().trim());
            HttpUtil.getInstance().post("/seller/info/phone", params, this);
            time= (int) System.currentTimeMillis();
            // Opened after the post and closed again in onSuccess or onError.
            DialogUtil.show(dialog,SweetAlertDialog.PROGRESS_TYPE,getActivity());
        }
    }

    private boolean valid() {
        String phone = et_forgetpwd.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Length is checked before the pattern, so "1381234567" (10 digits) gets the 11-digit
        // message rather than the format one.
        if (phone.length() != 11) {
            Toast.makeText(getActivity(), "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // matches() needs the whole string to fit: a 1, then a digit from 3 to 9, then nine
        // digits, so "13812345678" passes and "12812345678" fails.
        if (!phone.matches("[1][3-9]\\d{9}")) {
            Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess(String s) {
        JsonResult result = JsonResult.format(s);
        LogUtil.i("修改手机号时间："+String.valueOf((int)System.currentTimeMillis()-time));
        if (result.getStatus() == 200) {
            // The data is converted to JSON and back into a String to get the code, which is
            // forwarded here, not checked.
            String code = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()), String.class);
            DialogUtil.dismiss(dialog);
            // Without a Switchable host the step does not advance, yet the sent toast below still
            // shows.
            if (getActivity() instanceof Switchable) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", et_forgetpwd.getText().toString().trim());
                // The next fragment reads "phone" for its update request and "code" for its local
                // comparison.
                bundle.putString("code", code);
                ((Switchable) getActivity()).switchFragment(this, UpdatePhoneCodeFragment.getInstance(), bundle);
            }
            Toast.makeText(getActivity(), "验证码已经发送", Toast.LENGTH_SHORT).show();
        } else {
            DialogUtil.dismiss(dialog);
            // On a non-200 status the user stays here with the server's message shown.
            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        DialogUtil.dismiss(dialog);
        Toast.makeText(getActivity(),"网络异常,请检查",Toast.LENGTH_SHORT).show();
        // The exception text is logged after the dialog is closed and the user is told.
        LogUtil.i(ex.toString());
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
