/*
 * Second step of changing a seller's phone number: it checks the code the user typed against the
 * code passed in from the previous step, then asks the server to set the new phone. It reads
 * "phone" and "code" from its arguments, which UpdatePhoneFragment fills when it switches here. A
 * button click runs valid() first and posts only when that passes, and the reply arrives in
 * onSuccess or onError, which both close the progress dialog. On status 200 the new phone is
 * stored encrypted under "seller_phone", the preference UpdatePwdCodeFragment later reads, and the
 * activity is finished.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Seller;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JNI;
import com.bellerel.fastorder.seller.utils.JsonUtils;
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

@ContentView(value = R.layout.fg_forgetpwd_option)
public class UpdatePhoneCodeFragment extends Fragment implements Callback.CommonCallback<String> {
    /**
     * Single shared instance handed out by getInstance(); it stays until recycleInstance() clears
     * it, so later switches reuse the same fragment and its fields.
     */
    private static UpdatePhoneCodeFragment fragment;
    private View view;
    @ViewInject(R.id.et_forgetpwd)
    private EditText et_forgetpwd;
    @ViewInject(R.id.bt_forgetpwd)
    private Button bt_forgetpwd;
    private SweetDialogImpl dialog;

    public UpdatePhoneCodeFragment() {
    }

    public static UpdatePhoneCodeFragment getInstance() {
        if (fragment == null) {
            fragment = new UpdatePhoneCodeFragment();
        }
        return fragment;
    }

    /**
     * Dropping the reference makes the next getInstance() build a new fragment instead of
     * returning the old one.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout, fills the @ViewInject fields and binds the
        // @Event method; initView() must run after this because the fields are still null before
        // it.
        view = x.view().inject(this, inflater, container);
        initView();
        return view;
    }

    private void initView() {
        et_forgetpwd.setHint("请输入收到的验证码");
        bt_forgetpwd.setText("确认修改手机号");
        // tv_code is looked up in the host activity's layout, not in this fragment's view, so the
        // activity must contain that id or setTextColor throws NullPointerException.
        TextView tv_code = (TextView) getActivity().findViewById(R.id.tv_code);
        tv_code.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        Drawable drawable = ResourceManagerUtil.getDrawable(R.drawable.forgetpwd_et_code);
        // setCompoundDrawables draws the icon within its own bounds, so without this size it would
        // not show; the drawable's minimum width and height are used.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        et_forgetpwd.setCompoundDrawables(drawable, null, null, null);
        dialog=new SweetDialogImpl();
    }

    @Event(R.id.bt_forgetpwd)
    private void getEvent(View view) {
        // Nothing is sent unless the typed code matches the one handed over in the arguments.
        if (valid()) {
            Map<String, String> params = new HashMap<>();
            params.put("sellerid", DataUtil.getSellerid());
            LogUtil.i(getArguments().getString("phone"));
            // The phone comes from the arguments, not from the input field, which on this step
            // holds the code; getArguments() must not be null here or in valid().
            params.put("phone", getArguments().getString("phone"));
            HttpUtil.getInstance().post("/seller/info/u", params, this);
            // The progress dialog opened here is closed again by onSuccess or onError.
            DialogUtil.show(dialog,SweetAlertDialog.PROGRESS_TYPE,getActivity());
        }
    }

    private boolean valid() {
        String code = et_forgetpwd.getText().toString().trim();
        if (StringUtils.isBlank(code)) {
            Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Example: "12345" stops here with the error toast, while a six-character code goes on to
        // the exact comparison below.
        if (code.length() != 6) {
            Toast.makeText(getActivity(), "验证码错误,请重新操作", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The check is local: the code the server returned to the previous step is compared with
        // equals, so "123456" passes only when the "code" argument is exactly "123456".
        if (!code.equals(getArguments().getString("code"))) {
            Toast.makeText(getActivity(), "验证码错误,请重新操作", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(String s) {
        JsonResult result =JsonResult.format(s);

        // The response data is turned back into JSON and read as a Seller, but the object is only
        // used in the status 200 branch.
        Seller seller= JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()),Seller.class);
        if (result.getStatus()==200){
            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
            DialogUtil.dismiss(dialog);
            LogUtil.i(s);
            new JNI();
            try {
                // If encryption throws, the trace is printed, the preference keeps its old value,
                // and the activity is still finished below.
                SharedPreferencesUtil.putData("seller_phone", SimpleCrypto.encrypt("1111111111111111", seller.getPhone()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            getActivity().finish();
        }else {
            // Any other status shows the server's message and leaves the user on this step to try
            // again.
            DialogUtil.dismiss(dialog);
            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        DialogUtil.dismiss(dialog);
        // A network failure closes the dialog and shows a generic toast; the request is not
        // retried.
        Toast.makeText(getActivity(),"网络异常,请检查",Toast.LENGTH_SHORT).show();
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
    }
}
