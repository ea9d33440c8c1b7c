/*
 * Lets a seller pick a school from a list fetched from the server, and hands the choice back to
 * the launching StoreInfoActivity as an activity result. actionStart launches this screen for a
 * result. initView sets up the title bar and list and fires the GET request, and onSuccess fills
 * the schools field that the search box then filters on every keystroke. A tapped row arrives in
 * OnClick, which returns the school's id and name. Back, the title back button, a 401 reply and a
 * network error all return school_code 0 instead. The activity is its own HTTP callback, text
 * watcher and key listener.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.School;
import com.bellerel.fastorder.seller.Entity.SchoolSection;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.CollegeSectionAdapter;
import com.bellerel.fastorder.seller.adapter.SchoolRVAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SchoolUtils.SchoolMatchUtil;
import com.bellerel.fastorder.seller.utils.SchoolUtils.SchoolUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_college_select)
public class CollegeSelectActivity extends BaseActivity implements AdapterClickListener<School>, Callback.CommonCallback<String>, TextWatcher, View.OnKeyListener {
    // Result code expected by the calling activity
    private static final int RESULT_OK = 1;
    @ViewInject(R.id.rv_college)
    private RecyclerView rv_college;
    @ViewInject(R.id.et_college_search)
    private EditText et_college_search;
    @ViewInject(R.id.tv_college_current)
    private TextView tv_college_current;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.title_divider)
    private View title_divider;

    /**
     * Holds the full school list from the last server reply; it starts empty, so onTextChanged
     * does nothing until the data arrives.
     */
    private List<School> schools;
    private SweetDialogImpl dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null bundle means the system recreated this activity, so it closes every activity
        // tracked by AppManager and starts the app again from its launcher intent; initView below
        // still runs either way.
        if (savedInstanceState != null){
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager()
                    .getLaunchIntentForPackage(ApplicationUtils
                            .getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    private void initView() {
        /**
         * 初始化组件
         */
        tv_title.setText("大学选择");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_0));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        title_divider.setBackgroundColor(ResourceManagerUtil.getColor(R.color.split));
        schools = new ArrayList<>();
        et_college_search.addTextChangedListener(this);
        et_college_search.setOnKeyListener(this);
        // Shows the name that actionStart passed under the currentCollege extra.
        tv_college_current.setText("当前："+getIntent().getStringExtra("currentCollege"));
        dialog = new SweetDialogImpl();
        rv_college.setLayoutManager(new LinearLayoutManager(this));
        rv_college.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,1, ResourceManagerUtil.getColor(R.color.app_base)));
        postData();
    }

    private void postData() {
        // Fetches every school with no query parameters; the reply comes back to this activity in
        // onSuccess or onError.
        HttpUtil.getInstance().get("/seller/school/all",null,this);
        // The loading dialog is shown right after the request is queued and is closed at the top
        // of onSuccess.
        DialogUtil.show(dialog,SweetAlertDialog.PROGRESS_TYPE,this);
    }


    @Event(value = {R.id.rl_title_back})
    private void getEvent(View view){
        setResult();
        finish();
    }

    /**
     * Builds the no-choice result, which carries school_code 0 as a long and no school_name; every
     * exit path except a row tap sends it.
     */
    private void setResult() {
        Intent intent = new Intent(this, StoreInfoActivity.class);
        intent.putExtra("school_code",((long)0));
        setResult(RESULT_OK,intent);
    }

    /**
     * context must be a StoreInfoActivity, because it is cast to one to start this screen for a
     * result; any other context throws ClassCastException.
     */
    public  static void actionStart(Context context, String currentCollege, int requestCode ){
        Intent intent = new Intent(context, CollegeSelectActivity.class);
        intent.putExtra("currentCollege",currentCollege);
        ((StoreInfoActivity)context).startActivityForResult(intent,requestCode);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        List<SchoolSection> sections;
        // Until the school list has loaded, typing changes nothing.
        if (!schools.isEmpty()) {
            // Clearing the box restores the full grouped list from SchoolUtil.getSchoolSection.
            // Any other text shows a flat list of matches from SchoolMatchUtil. A new adapter
            // replaces the old one on every change.
            if (StringUtils.isEmpty(s.toString())) {
                sections = SchoolUtil.getSchoolSection(schools);
                CollegeSectionAdapter adapter = new CollegeSectionAdapter(this);
                adapter.setData(sections);
                adapter.setItemClickListener(this);
                rv_college.setAdapter(adapter);
            } else {
                List<School> tempSchools = SchoolMatchUtil.matchSchool(s.toString(), schools);
                SchoolRVAdapter adapter = new SchoolRVAdapter(this,tempSchools);
                adapter.setItemClickListener(this);
                rv_college.setAdapter(adapter);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter is handled: it hides the soft keyboard and consumes the
        // key, and every other key passes through unhandled.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        }
        return false;
    }


    @Override
    public void OnClick(School data) {
        Intent intent = new Intent(this, StoreInfoActivity.class);
        intent.putExtra("school_code",data.getId());
        intent.putExtra("school_name",data.getName());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onSuccess(String result) {
        DialogUtil.dismiss(dialog);
        JsonResult jsonResult = JsonResult.format(result);
        List<SchoolSection> sections;
        // schools is replaced before the status is checked, so the search filter works on whatever
        // list the data field held.
        this.schools = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),School.class);
        // Status 200 shows the grouped list. Status 401 means the account was logged in elsewhere,
        // so it closes the screen with the empty result. Any other status only shows the server's
        // message.
        if (jsonResult.getStatus() == 200) {
            sections = SchoolUtil.getSchoolSection(schools);
            CollegeSectionAdapter adapter = new CollegeSectionAdapter(this);
            adapter.setData(sections);
            adapter.setItemClickListener(this);
            rv_college.setAdapter(adapter);
        }else if (jsonResult.getStatus() == 401){
            Toast.makeText(getApplicationContext(),
                    "您的账户在异地登录,请重新登录", Toast.LENGTH_SHORT).show();
            //重置返回数据
            setResult();
            finish();
        }else {
            Toast.makeText(getApplicationContext(),
                    jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A network failure logs the exception, warns the user and leaves with the empty
        // school_code 0 result.
        LogUtil.e(ex.toString());
        DialogUtil.dismiss(dialog);
        Toast.makeText(getApplicationContext(),
                "网络异常，请检查", Toast.LENGTH_SHORT).show();
        //重置返回数据
        setResult();
        finish();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the empty school_code 0 result before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
