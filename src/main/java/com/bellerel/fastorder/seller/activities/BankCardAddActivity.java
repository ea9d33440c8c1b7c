/*
 * Collects bank card details, checks them locally, and submits them to the server as an update of
 * an existing card. Typing the card number refreshes the bank logo and name from its digits, and
 * Enter in the number, name, ID or phone field hides the keyboard. The get-code button decrypts
 * the stored seller phone and posts it. CodeCallBack keeps the returned code in the code field,
 * which valid() later compares with the user's input. Confirm runs isEmpty and then valid. Only
 * when a "cardID" extra is present does it post the form, under a progress dialog that
 * CardCallBack dismisses.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.BankCardUtil;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JNI;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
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
 * 添加银行卡页面
 */
@ContentView(R.layout.activity_bankcard_add)
public class BankCardAddActivity extends BaseActivity implements TextWatcher ,View.OnKeyListener{
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_card)private EditText et_card;
    @ViewInject(R.id.et_name)private EditText et_name;
    @ViewInject(R.id.et_identifyname)private EditText et_identify;
    @ViewInject(R.id.et_bank_phone)private EditText et_bank_phone;
    @ViewInject(R.id.et_code)private EditText et_code;
    @ViewInject(R.id.iv_banklogo)private ImageView iv_banklogo;
    @ViewInject(R.id.tv_bankname)private TextView tv_bankname;
    @ViewInject(R.id.bt_getCode)
    private TimeButton bt_getCode;
    @ViewInject(R.id.iv_flag_agree)private ImageView iv_flag_agree;
    @ViewInject(R.id.tv_agreement)private TextView tv_agreement;
    @ViewInject(R.id.bt_sure_add)private Button bt_sure_add;
    /**
     * Checkbox state: 1 while the tick_0 image shows, 0 while tick_1 shows. It starts at 1 and
     * flips on each tap.
     */
    private int flag=1;
    /**
     * Progress dialog shared by the submit click, which shows it, and CardCallBack, which
     * dismisses it.
     */
    private SweetDialogImpl dialog;
    /**
     * Verification code from the server. It stays null until a code request succeeds, so valid()
     * rejects any typed code before that.
     */
    private String code;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
    }
    private void initView() {
        tv_title.setText("添加银行卡");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        // The TextWatcher drives the logo and name updates. The key listener covers four fields;
        // the code field is left out.
        et_card.addTextChangedListener(this);
        et_card.setOnKeyListener(this);
        et_identify.setOnKeyListener(this);
        et_bank_phone.setOnKeyListener(this);
        et_name.setOnKeyListener(this);
        dialog=new SweetDialogImpl();
    }

    /**
     * cardID may be null, and the confirm button then sends nothing even after validation passes.
     */
    public static void  actionStart(Context context,String cardID){
        Intent intent=new Intent(context,BankCardAddActivity.class);
        intent.putExtra("cardID",cardID);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Spaces are stripped so that a number typed as "6222 0212" is looked up as "62220212".
        // Blank text leaves the last logo and name shown.
        if(!StringUtils.isBlank(s.toString())) {
            String str = s.toString().replaceAll(" ", "");
            iv_banklogo.setImageDrawable(BankCardUtil.getBankLogo(str));
            tv_bankname.setText(BankCardUtil.getBankCardName(str));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Acts only on the key-down of Enter; key-up events and other keys return false, so the
        // field handles them normally.
        if(i==KeyEvent.KEYCODE_ENTER&&keyEvent.getAction()==KeyEvent.ACTION_DOWN){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            return keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER;
        }
        return false;
    }

    @Event(value={R.id.iv_flag_agree,R.id.tv_agreement,R.id.bt_sure_add,R.id.bt_getCode})
    private void getEvent(View view) {
        switch (view.getId()){
            case R.id.iv_flag_agree:
                if(flag==1){
                    iv_flag_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                    flag=0;
                }else{
                    iv_flag_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
                    flag=1;
                }
                break;
            case R.id.bt_getCode:
                Map<String, String> params = new HashMap<>();
                // Without a stored seller phone, only a toast appears and no request is made.
                if(StringUtils.isEmpty(SharedPreferencesUtil.getData("seller_phone",""))){
                    Toast.makeText(getApplicationContext(),"请设置手机号后再进行操作",Toast.LENGTH_SHORT).show();
                }else {
                    new JNI();
                    String   sellerPhone = null;
                    try {
                        // If decryption throws, the stack trace is printed, sellerPhone stays
                        // null, and it is still put under "to".
                        sellerPhone = SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("seller_phone", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    params.put("to", sellerPhone);
                    // The reply is handled by CodeCallBack, which fills in code.
                    HttpUtil.getInstance().post("/seller/info/phone", params, new CodeCallBack());
                }

                break;
            case R.id.tv_agreement:
                Toast.makeText(getApplicationContext(),"协议还未拟定好",Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_sure_add:
                // The && short-circuits, so valid() runs only when every field has text, and each
                // tap shows at most one toast.
                if(isEmpty()&&valid()){
                    if(getIntent().getStringExtra("cardID")!=null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("id", getIntent().getStringExtra("cardID"));
                        LogUtil.e(getIntent().getStringExtra("cardID"));
                        // The stored number has its spaces removed before it is used for the
                        // bank-name lookup and sent as "card".
                        String s = et_card.getText().toString().replaceAll(" ", "");
                        map.put("bankname", BankCardUtil.getBankCardName(s));
                        LogUtil.e(BankCardUtil.getBankCardName(s));
                        map.put("card", s);
                        map.put("accountname", et_name.getText().toString().trim());
                        map.put("identity", et_identify.getText().toString().trim());
                        map.put("phone", et_bank_phone.getText().toString().trim());
                        map.put("verify", et_code.getText().toString().trim());
                        map.put("sellerid", DataUtil.getSellerid());
                        LogUtil.e(DataUtil.getSellerid());
                        HttpUtil.getInstance().post("/seller/bank/card/u", map, new CardCallBack());
                        // The dialog is shown after the request is queued; CardCallBack dismisses
                        // it on both success and error.
                        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, BankCardAddActivity.this);
                    }else{
                        if(getIntent().getStringExtra("cardID")!=null){}
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when every field has non-blank text. It checks the fields in screen order
     * and stops at the first blank one with a toast.
     */
    private boolean isEmpty() {
        if(StringUtils.isBlank(et_card.getText().toString())){
            Toast.makeText(getApplicationContext(),"银行卡号不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtils.isBlank(et_name.getText().toString())){
            Toast.makeText(getApplicationContext(),"开户姓名不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtils.isBlank(et_identify.getText().toString())) {
            Toast.makeText(getApplicationContext(), "证件号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
       if(StringUtils.isBlank(et_bank_phone.getText().toString())) {
           Toast.makeText(getApplicationContext(), "预留电话不能为空", Toast.LENGTH_SHORT).show();
           return false;
       }
        if(StringUtils.isBlank(et_code.getText().toString())) {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean valid() {
        // Spaces are removed from the card number before its length is checked, so "6222 0212 3456
        // 7890 123" counts as 19 digits and passes, while a 16-digit number fails.
        String cardNumber=et_card.getText().toString().replaceAll(" ", "");
        String phone=et_bank_phone.getText().toString().trim();
        String inputCode=et_code.getText().toString().trim();
        String idCard=et_identify.getText().toString().trim();
        if(!(cardNumber.length()==19)){
            Toast.makeText(getApplicationContext(),"请输入正确的银行卡号",Toast.LENGTH_SHORT).show();
            return false;
        }
        // The ID number must be exactly 18 characters after trimming.
        if(!(idCard.length()==18)){
            Toast.makeText(getApplicationContext(),"证件号输入不正确",Toast.LENGTH_SHORT).show();
            return false;
        }
        // The phone must be 11 characters: a 1, then a digit from 3 to 9, then nine more digits.
        // "13800000000" passes, and "12800000000" gets the format toast.
        if(phone.length()==11) {
            if (phone.matches("[1][3-9]\\d{9}")) {

            } else {
                Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else{
            Toast.makeText(getApplicationContext(),"请输入11位手机号",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Typed text is compared with the code returned by the server; before any code has
        // arrived, code is null and every input fails.
        if(!StringUtils.isEmpty(inputCode)) {
           if(!inputCode.equals(code)){
               Toast.makeText(getApplicationContext(),"验证码不正确",Toast.LENGTH_SHORT).show();
               return false;
           }

        }else{
            Toast.makeText(getApplicationContext(),"请先获取验证码",Toast.LENGTH_SHORT).show();
            return false;
        }

        return  true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown is passed on to the countdown button after the activity's own onDestroy.
        bt_getCode.onDestroy();
    }
    /**
     * Handles the verification-code request. Status 200 stores the code, 401 is silent, any other
     * status toasts the server message, and a transport error toasts a fixed failure text.
     */
    private class CodeCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            JsonResult jsonResult = JsonResult.format(result);
            if (jsonResult.getStatus() == 200) {
                // The data is turned into JSON and read back as a String through JsonUtils; the
                // result is what valid() compares with the user's input.
                code=JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class);

            } else if (jsonResult.getStatus() != 401) {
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
     * Handles the card update. The dialog is dismissed first on success and on error, so it never
     * stays open. Status 200 toasts and finishes the page, while 401 closes the dialog with no
     * message.
     */
    private class CardCallBack  implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
          JsonResult jsonResult=JsonResult.format(result);
            DialogUtil.dismiss(dialog);
            if(jsonResult.getStatus()==200){
                Toast.makeText(getApplicationContext(),"操作成功",Toast.LENGTH_SHORT).show();
                finish();
            }else  if (jsonResult.getStatus() != 401) {
                Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtil.dismiss(dialog);

            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
