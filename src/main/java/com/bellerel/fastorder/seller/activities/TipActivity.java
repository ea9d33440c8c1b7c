/*
 * Shows the store's foods as a five-column grid of tips, each pairing a Food with a short code,
 * and lets the seller queue a printed tip for a chosen food and quantity. initView sets up the
 * title bar, the grid and the help dialog, then getFoodTip requests the food list. FoodCallBack
 * builds tips, the full list, and copies it into foodTips, the list the grid shows. Every change
 * in the search box refilters foodTips from tips. Tapping a grid item asks for a quantity and
 * hands a TipJob to the background job manager when the printer check passes.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.Food;
import com.bellerel.fastorder.seller.Entity.FoodTip;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Task.TipJob;
import com.bellerel.fastorder.seller.adapter.TipGridRVAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ListUtil;
import com.bellerel.fastorder.seller.utils.RandomNumberGenerator;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.dialog.UpdateInfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tip)
public class TipActivity extends BaseActivity implements AdapterView.OnItemClickListener , TextWatcher {

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_option)
    private TextView tv_option;

    @ViewInject(R.id.et_food_search)
    private EditText et_food_search;

    @ViewInject(R.id.rv_food_tip)
    private RecyclerView rv_food_tip;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    private TipGridRVAdapter tipGridRVAdapter;

    /**
     * The list handed to the adapter, holding exactly what the grid shows; it is only ever
     * refilled in place, never reassigned.
     */
    private List<FoodTip> foodTips;

    /**
     * The complete, unfiltered set of tips built from the server response; the search filter reads
     * from it and never changes it.
     */
    private List<FoodTip> tips;

    private SweetAlertDialog infoDialog;

    /**
     * Column count for the grid layout manager.
     */
    public static final Integer NUM = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // When the activity is recreated from saved state, every activity is closed and the
        // launcher intent is started in a new task; initView below still runs for this instance.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    private void initView() {
        // 标题
        tv_title.setText("辅助打印");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        tv_option.setText("说明");
        tv_option.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        et_food_search.addTextChangedListener(this);

        foodTips = new ArrayList<>();
        tips = new ArrayList<>();

        // The adapter receives the foodTips object itself, so every later update goes through
        // ListUtil.convertList on that same object; assigning a new list to the field would not
        // change what the adapter was given.
        tipGridRVAdapter = new TipGridRVAdapter(TipActivity.this , foodTips);
        tipGridRVAdapter.setOnItemClickListener(this);
        rv_food_tip.setLayoutManager(new GridLayoutManager(TipActivity.this , NUM));
        rv_food_tip.setAdapter(tipGridRVAdapter);

        // 说明对话框初始化
        infoDialog = new SweetAlertDialog(TipActivity.this, SweetAlertDialog.NORMAL_TYPE);
        infoDialog.setCancelable(false);
        infoDialog.setTitleText(ResourceManagerUtil.getString(R.string.small_print_title));
        infoDialog.setContentText(ResourceManagerUtil.getString(R.string.small_print_content));
        infoDialog.setConfirmText("确定");
        infoDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                infoDialog.dismiss();
            }
        });

        // This is the only call to getFoodTip, so tips is filled exactly once per activity.
        getFoodTip();
    }

    @Event(value = {R.id.rl_option , R.id.rl_title_back})
    private void getEvent(View view) {
        // The back area closes the screen and the option area opens the help dialog built in
        // initView.
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_option:
                infoDialog.show();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Matching is a case-sensitive prefix test against both the food name and the tip code.
        // Example: with "Beef" coded "123" and "Rice" coded "412", typing "1" keeps only Beef and
        // typing "R" keeps only Rice. Clearing the text restores the full list.
        if(!StringUtils.isEmpty(s.toString())) {
            List<FoodTip> tempList = new ArrayList<>();
            for (int i = 0; i < tips.size(); i++) {
                String foodName = tips.get(i).getFood().getName();
                String code = tips.get(i).getCode();
                if(foodName.startsWith(s.toString()) || code.startsWith(s.toString())) {
                    tempList.add(tips.get(i));
                }
            }
            ListUtil.convertList(foodTips,tempList);
            tipGridRVAdapter.notifyDataSetChanged();
        } else {
            ListUtil.convertList(foodTips,tips);
            tipGridRVAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final UpdateInfoDialog numDialog = new UpdateInfoDialog(TipActivity.this);
        numDialog.setTitleText("菜品数量");
        // The quantity starts at 1 and the field only offers a number keyboard.
        numDialog.getEdit().setText(String.valueOf(1));
        numDialog.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
        // At most 9 digits, so the quantity always fits an Integer
        numDialog.getEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        numDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input leaves the dialog open with a toast. Otherwise the dialog is
                // dismissed before the printer check, so it closes even when nothing is queued.
                if (!StringUtils.isBlank(numDialog.getText())) {
                    numDialog.dismiss();
                    // A job is queued only when BluManager reports status 100 (connected);
                    // otherwise a toast says the device is not connected. TipJob gets the food name and the typed quantity
                    // parsed as an Integer. The job runs in the background, so the toast only
                    // confirms that it was queued.
                    if(BluManager.getInstance().getStatus() == BluManager.CONNECTED) {
                        ApplicationUtils.getJobManager().addJobInBackground(new TipJob(foodTips.get(position).getFood().getName() ,
                                Integer.valueOf(numDialog.getText())));
                        Toast.makeText(TipActivity.this,"成功将该小票添加到打印队列" , Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TipActivity.this,"设备未连接哦亲" , Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空哦亲",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        numDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numDialog.dismiss();
            }
        });
        numDialog.show();
    }

    private void getFoodTip() {
        try {
            // The store id is kept encrypted in SharedPreferences and is decrypted with
            // SimpleCrypto before being sent as the storeId parameter of GET /food/list. If
            // reading or decrypting throws, the stack trace is printed, no request is sent and the
            // grid stays empty.
            String store_id = SharedPreferencesUtil.getData("store_id", "");
            String storeId = SimpleCrypto.decrypt("1111111111111111", store_id);
            Map<String, String> params = new HashMap<>();
            params.put("storeId", storeId);
            HttpUtil.getInstance().get("/food/list", params, new FoodCallBack());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class FoodCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            JsonResult jsonResult = JsonResult.format(result);
            // Only status 200 counts as success; any other status shows the server's own message.
            // The data field is serialized back to JSON text so it can be parsed as a list of
            // Food.
            if (jsonResult.getStatus() == 200) {
                String dataStr = JsonUtils.objectToJson(jsonResult.getData());
                List<Food> foods = JsonUtils.jsonToList(dataStr, Food.class);
                if(foods.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "暂时没有添加菜品", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String , String> codes = new HashMap<>();
                    // Each food's code is read from SharedPreferences under its id as a string. A
                    // food with no stored code gets a new RandomNumberGenerator number, which is
                    // also recorded in codes. Example: for ids 7 and 9 with only "7" stored, food
                    // 7 keeps its old code, food 9 gets a new one, and codes ends with the single
                    // entry for "9".
                    for (int i = 0; i < foods.size(); i++) {
                        String code = SharedPreferencesUtil.getData(String.valueOf(foods.get(i).getId()) , "");
                        FoodTip tip = new FoodTip();
                        if(StringUtils.isEmpty(code)){
                            codes.put(String.valueOf(foods.get(i).getId()) , RandomNumberGenerator.generateNumber());
                            tip.setCode(codes.get(String.valueOf(foods.get(i).getId())));
                        } else {
                            tip.setCode(code);
                        }
                        tip.setFood(foods.get(i));
                        tips.add(tip);
                    }
                    // The grid is refreshed before the new codes are saved.
                    ListUtil.convertList(foodTips,tips);
                    tipGridRVAdapter.notifyDataSetChanged();
                    // Only the codes created in this load are written, so on the next load every
                    // food finds a stored code and keeps the same one.
                    SharedPreferencesUtil.putData(codes);
                }
            } else {
                Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any request failure only shows a network-error toast; tips and the grid stay empty.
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
