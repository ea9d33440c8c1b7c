/*
 * Second step of password recovery. It reads the verification code, requires it to be six
 * characters after trimming, and passes the phone number from its own arguments plus the code to
 * ForgetPwdUpdateFragment through the host activity's Switchable interface. The layout is shared
 * with the other recovery steps; this step only changes the hint, the left icon and the button
 * text. It also colors the tv_step_2 label in the host activity. It therefore needs a host that
 * implements Switchable and contains that view, and arguments that carry "phone".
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

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Interface.Switchable;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 *     desc   : 忘记密码第二步 验证码输入
 * </pre>
 */
@ContentView(R.layout.fg_forgetpwd_option)
public class ForgetPwdCodeFragment extends Fragment {
    /**
     * One shared instance is returned by getInstance until recycleInstance clears it. Moving
     * through the steps repeatedly reuses the same fragment object.
     */
    private static ForgetPwdCodeFragment fragment;
    private View view;
    @ViewInject(R.id.et_forgetpwd)
    private EditText et_forgetpwd;
    @ViewInject(R.id.bt_forgetpwd)
    private Button bt_forgetpwd;
    private SweetDialogImpl dialog;

    public static ForgetPwdCodeFragment getInstance() {
        if (fragment == null) {
            fragment = new ForgetPwdCodeFragment();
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
        // xUtils inflates the layout named in @ContentView, fills the @ViewInject fields and wires
        // the @Event handler. initView has to run after this because it uses those fields.
        view = x.view().inject(this, inflater, container);
        initView();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        et_forgetpwd.setHint("请输入收到的验证码");
        Drawable drawable = ResourceManagerUtil.getDrawable(R.drawable.forgetpwd_et_code);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        et_forgetpwd.setCompoundDrawables(drawable,null,null,null);
        ((TextView)getActivity().findViewById(R.id.tv_step_2)).setTextColor(
                ResourceManagerUtil.getColor(R.color.main));
        bt_forgetpwd.setText("确定");
        dialog = new SweetDialogImpl();
    }

    @Event(R.id.bt_forgetpwd)
    private void getEvent(View view){
        // Only valid input moves on; invalid input shows a toast and stays on this step.
        if(valid()){
            Bundle bundle = new Bundle();
            // The phone number comes from this fragment's arguments, which the phone step supplies
            // in its switchFragment bundle. getArguments() must therefore not be null.
            bundle.putString("phone",getArguments().getString("phone"));
            bundle.putString("code",et_forgetpwd.getText().toString().trim());
            ((Switchable) getActivity()).switchFragment(this, ForgetPwdUpdateFragment.getInstance(),bundle);
        }
    }

    //验证用户输入是否合法
    private boolean valid(){
        // The text is trimmed, so surrounding spaces do not count. For example, " 12345 " trims to
        // 5 characters and is rejected. Only the length is checked, not the kind of character.
        String code = et_forgetpwd.getText().toString().trim();
        if(StringUtils.isBlank(code)){
            Toast.makeText(getActivity(),"验证码不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }else if(code.length() != 6){
            // Any non-blank code whose trimmed length is not exactly 6 ends up here.
            Toast.makeText(getActivity(),"验证码不合法哦亲！！",Toast.LENGTH_SHORT).show();
            return false;
        }
        // The value is read again in getEvent, so the code that is sent is the same trimmed text
        // checked here.
        return true;
    }
}
