/*
 * Second step of a password change: it takes a new password, checks it locally, and posts it
 * together with the stored phone number and the verification code from its arguments, then acts on
 * the server status. On 200 it tears down the whole session (background service, logout request,
 * stored data, cookie, push alias, scheduled tasks) and opens the login screen. On 401 it swaps
 * back to the code-entry fragment. The fragment is its own HTTP callback, so getEvent must run
 * before onSuccess or onError, which share the progress dialog and the time field with it.
 */
package com.bellerel.fastorder.seller.fragments;

import android.content.Intent;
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

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Interface.Switchable;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Receiver.AlarmReceiver;
import com.bellerel.fastorder.seller.Service.BluMaintainService;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainPushTask;
import com.bellerel.fastorder.seller.activities.LoginActivity;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_forgetpwd_option)
public class UpdatePwdFragment extends Fragment implements View.OnTouchListener, Callback.CommonCallback<String> {
    /**
     * Filled by x.view().inject in onCreateView; the layout and ids belong to the forget-password
     * screen, so initView overwrites this button's text and the field's hint.
     */
    @ViewInject(R.id.bt_forgetpwd)
    private Button bt_updatepwd;

    @ViewInject(R.id.et_forgetpwd)
    private EditText et_updatepwd;

    /**
     * Progress dialog shown by getEvent and dismissed in onSuccess or onError.
     */
    private SweetDialogImpl dialog;

    /**
     * Shared instance handed out by getInstance; recycleInstance drops it so the next getInstance
     * call builds a fresh fragment.
     */
    private static UpdatePwdFragment fragment;

    /**
     * Request start in milliseconds, cast to int. Both ends of the subtraction in onSuccess are
     * truncated the same way, so the elapsed time still comes out right while it fits in an int.
     */
    private int time = 0;
    private View view;

    public static UpdatePwdFragment getInstance() {
        if (fragment == null) {
            fragment = new UpdatePwdFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the @ContentView layout and fills the @ViewInject fields, so initView can only
        // run after this line.
        view = x.view().inject(this, inflater, container);
        initView();
        return view;
    }

    private void initView() {
        et_updatepwd.setHint("请输入新密码");
        // Starts as a masked password; onTouch compares against the visible variant to toggle
        // between the two.
        et_updatepwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        et_updatepwd.setOnTouchListener(this);
        Drawable drawable = ResourceManagerUtil.getDrawable(R.drawable.login_et_pwd);
        // setCompoundDrawables draws with each drawable's existing bounds, so each one is sized to
        // its minimum size first; with zero bounds the icons would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable eye = ResourceManagerUtil.getDrawable(R.drawable.eye);
        eye.setBounds(0, 0, eye.getMinimumWidth(), eye.getMinimumHeight());
        // The eye goes in the right slot, index 2, which onTouch reads back.
        et_updatepwd.setCompoundDrawables(drawable, null, eye, null);

        // Looked up in the host activity's layout, not this fragment's view; if the activity lacks
        // tv_step_2, the next line throws NullPointerException.
        TextView step = (TextView) getActivity().findViewById(R.id.tv_step_2);
        step.setTextColor(ResourceManagerUtil.getColor(R.color.main));

        dialog = new SweetDialogImpl();
        bt_updatepwd.setText("修改密码");
    }

    @Event(R.id.bt_forgetpwd)
    private void getEvent(View view) {
        if (valid()) {
            Map<String, String> map = new HashMap<>();
            // The fragment must be given arguments with a "code" entry before it is shown; if
            // getArguments() returns null, this line throws.
            String code = getArguments().getString("code");
            String phone = null;
            try {
                // The phone is stored encrypted. If decryption throws, the stack trace is printed,
                // phone stays null, and that null still goes into the request.
                phone = SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("seller_phone", ""));

            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("phone", phone);
            map.put("password", et_updatepwd.getText().toString());
            map.put("verify", code);
            // Asynchronous: the reply arrives in this fragment's onSuccess or onError.
            HttpUtil.getInstance().post("/seller/info/forget", map, this);
            time = (int) System.currentTimeMillis();
            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, getActivity());
        }
    }

    /**
     * Rejects a password shorter than six characters or containing an ASCII space, with the same
     * toast for both. For example, "abc 12" passes the length check at 6 but fails on the space.
     * Tabs and other whitespace are not checked.
     */
    private boolean valid() {
        String password = et_updatepwd.getText().toString();
        if (password.length() < 6) {
            Toast.makeText(getActivity(), "密码不安全哦！！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password.contains(" ")) {
            Toast.makeText(getActivity(), "密码不安全哦！！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(String result) {
        JsonResult jsonResult = JsonResult.format(result);
        LogUtil.i("修改密码时间" + ((int) System.currentTimeMillis() - time));
        DialogUtil.dismiss(dialog);
        // 200 means the password changed: the session is torn down and the user must log in again.
        if (jsonResult.getStatus() == 200) {
            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), BluMaintainService.class);
            getActivity().stopService(intent);
            // The logout request has no-op callbacks, so its result is ignored and the local
            // cleanup below runs without waiting for it.
            HttpUtil.getInstance().get("/seller/logout", null, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                }
            });
            SharedPreferencesUtil.clearData();
            DataUtil.clearData();
            HttpUtil.deleteCookie();
            // Sets the push alias to an empty string; the callback only logs whether the result
            // code was 0.
            JPushInterface.setAlias(ApplicationUtils.getContext(), "", new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String s, Set<String> set) {
                    if (responseCode == 0) {
                        LogUtil.i("别名已解注册");
                    } else {
                        LogUtil.i("别名解注册失败");
                    }
                }
            });
            MaintainPushTask.getInstance().cancelMaintain();
            AlarmReceiver.cancelHeart(ApplicationUtils.getContext());
            // Opens the login screen, then asks AppManager to finish activities other than
            // LoginActivity.
            LoginActivity.actionStart(getActivity());
            AppManager.getAppManager().finishOtherActivity(LoginActivity.class);
            LogUtil.e("退出");
        } else if (jsonResult.getStatus() == 401) {
            Toast.makeText(getActivity(), "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
            ((Switchable) getActivity()).switchFragment(this, UpdatePwdCodeFragment.getInstance(), null);
        } else {
            // Any other status shows the server's message, and the user stays on this screen.
            Toast.makeText(getActivity(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // On network failure only the dialog is closed and a toast shown, so the user can tap
        // again.
        DialogUtil.dismiss(dialog);
        Toast.makeText(getActivity(), "网络异常,请检查", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    // Tapping the eye icon on the right toggles password visibility
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right-hand drawable set in initView; if none is set, the touch is
        // ignored.
        Drawable drawable = et_updatepwd.getCompoundDrawables()[2];
        if (drawable == null) {
            return false;
        }
        // Acting only on the finger lift makes one tap toggle once, rather than on both down and
        // up.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // Hit test for the icon. For example, with width 600, right padding 20 and an icon 48
        // wide, taps with x above 532 toggle.
        if (event.getX() > et_updatepwd.getWidth()
                - et_updatepwd.getPaddingRight()
                - drawable.getIntrinsicWidth()) {
            // Because initView set the masked type, the first tap switches to visible and the next
            // switches back.
            if (et_updatepwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                et_updatepwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                et_updatepwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
        // Always returns false, so the EditText still handles the touch itself (cursor placement,
        // keyboard).
        return false;
    }
}
