/*
 * Lets a seller add one food to an activity: the seller picks a food, then sets a discounted
 * price, a quantity and a time slot. These values are collected into activeVo, which is posted as
 * JSON. Food selection is a chain: load classifications (fetched once, then cached), show them in
 * a NamePicker, fetch that classification's foods into the shared foods list, and show them in the
 * GridImagePicker, where onItemClick records the choice. Time slots are fetched on every click.
 * One non-cancelable progress dialog is shared by the time and add requests. A 200 reply to the
 * add request returns ADD_SUCCESS to the caller and closes the screen.
 */
package com.bellerel.fastorder.seller.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.ActiveVo;
import com.bellerel.fastorder.seller.Entity.Food;
import com.bellerel.fastorder.seller.Entity.FoodClassify;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Time;
import com.bellerel.fastorder.seller.Factory.DialogFactory;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.ActiveFoodGridRVAdapter;
import com.bellerel.fastorder.seller.adapter.FoodClassifyWheelAdapter;
import com.bellerel.fastorder.seller.adapter.TimeWheelAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ListUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.dialog.UpdateInfoDialog;
import com.bellerel.fastorder.seller.widget.picker.GridImagePicker;
import com.bellerel.fastorder.seller.widget.picker.NamePicker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_food_add)
public class ActivityFoodAddActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Result code handed to setResult after the server accepts the food; the caller gets it back
     * for request code 300 from acitonStart.
     */
    public static final int ADD_SUCCESS = 200;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.tv_food)
    private TextView tv_food;

    @ViewInject(R.id.tv_price)
    private TextView tv_price;

    @ViewInject(R.id.tv_num)
    private TextView tv_num;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    /**
     * Empty until the first "select food" click loads it in ClassifyCallBack; later clicks reuse
     * this cached list instead of asking the server again.
     */
    private List<FoodClassify> classifies;

    /**
     * The same list object is given to activeFoodGridRVAdapter in initView, so it is never
     * reassigned: GetFoodCallBack passes it to ListUtil.convertList and then notifies the adapter.
     */
    private List<Food> foods;

    private ActiveFoodGridRVAdapter activeFoodGridRVAdapter;

    /**
     * 0.0 means no food has been picked yet; onItemClick sets it and the price dialog uses it only
     * for its hint text.
     */
    private Double price_origin = 0.0;

    /**
     * Grid of foods opened by GetFoodCallBack and closed by onItemClick; the local NamePicker
     * variables named picker in getEvent and the callbacks hide this field inside their blocks.
     */
    private GridImagePicker picker;

    /**
     * Filled by GetTimeCallBack each time the time row is clicked.
     */
    private List<Time> times;

    /**
     * Shown before the time and add requests; setCancelable(false) in initView means only the
     * request callbacks close it.
     */
    private SweetAlertDialog dialog;

    /**
     * Built up one field at a time by the dialogs and pickers; isEmpty checks it before addFood
     * posts it.
     */
    private ActiveVo activeVo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because every @ViewInject field is null until injection.
        x.view().inject(this);

        // Restored after the process was killed: restart the app from its launcher
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent i = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        initView();
    }

    private void initView() {
        tv_title.setText("添加抢饭菜品");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));

        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));

        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));

        // Created before the adapter because the adapter keeps this exact list reference.
        foods = new ArrayList<>();

        activeFoodGridRVAdapter = new ActiveFoodGridRVAdapter(this,foods);
        activeFoodGridRVAdapter.setOnItemClickListener(this);

        picker = new GridImagePicker(this,activeFoodGridRVAdapter,this);

        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("请稍候...");
        dialog.setCancelable(false);
        dialog.getProgressHelper().setBarColor(ResourceManagerUtil.getColor(R.color.main));

        activeVo = new ActiveVo();
        // The "activeId" extra must hold a numeric string, because Long.valueOf parses it here;
        // acitonStart always puts it in.
        activeVo.setActiveid(Long.valueOf(getIntent().getStringExtra("activeId")));
        activeVo.setStoreid(Long.valueOf(DataUtil.getStoreid()));

        times = new ArrayList<>();
        classifies = new ArrayList<>();
    }

    /**
     * Posts activeVo as a JSON body to base.url plus the create path, sending cookies;
     * AddFoodCallBack handles the reply.
     */
    private void addFood(ActiveVo activeVo) {
        RequestParams params = new RequestParams(HttpUtil.getInstance().getResource().getProperty("base.url") + "/activity/store/food/create");
        params.setUseCookie(true);
        params.setAsJsonContent(true);
        String json = JsonUtils.objectToJson(activeVo);
        LogUtil.i("活动食品：" + json);
        params.setBodyContent(json);
        x.http().post(params,new AddFoodCallBack());
    }

    /**
     * xUtils routes clicks on every listed view id here; each case handles one row or button.
     */
    @Event({R.id.rl_set_price,R.id.rl_title_back,R.id.rl_set_quantity,R.id.rl_set_time,R.id.rl_select_food,R.id.bt_add_active_food})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_title_back:
                finish();
                break;

            case R.id.rl_set_price:
                final UpdateInfoDialog priceDialog = (UpdateInfoDialog) DialogFactory.createDialog(UpdateInfoDialog.TYPE,this);
                priceDialog.setTitleText("设置优惠价");

                // A nonzero price_origin means a food was chosen, so its original price is shown
                // as a hint next to the discount field.
                if(price_origin != 0.0)
                    priceDialog.getEdit().setHint("原价¥ " + price_origin);
                else
                    priceDialog.getEdit().setHint("还未选择菜品");

                priceDialog.getEdit().setHintTextColor(ResourceManagerUtil.getColor(R.color.txt_hint));
                priceDialog.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                priceDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        priceDialog.dismiss();
                    }
                });

                priceDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        priceDialog.dismiss();
                        if(!StringUtils.isEmpty(priceDialog.getText())) {
                            // The typed text goes through Double and is rounded half-up to 2
                            // decimals, e.g. "9.999" is stored as 10.00. The label shows the
                            // trimmed text exactly as typed, so it can differ from the stored
                            // value. Text that is not a number, such as a lone ".", sets nothing.
                            try {
                                activeVo.setPrice(new BigDecimal(Double.valueOf(priceDialog.getText().toString().trim())).setScale(2,BigDecimal.ROUND_HALF_UP));
                            } catch (NumberFormatException e) {
                                Toast.makeText(getApplicationContext(),"请输入正确的价格哦亲",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tv_price.setText(String.valueOf(priceDialog.getText().toString().trim()));
                        }
                        else
                            Toast.makeText(getApplicationContext(),"价格不能为空哦亲",Toast.LENGTH_SHORT).show();
                    }
                });
                priceDialog.show();
                break;

            case R.id.rl_set_quantity:
                final UpdateInfoDialog quantityDialog = (UpdateInfoDialog) DialogFactory.createDialog(UpdateInfoDialog.TYPE,this);
                quantityDialog.setTitleText("设置数量");
                quantityDialog.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
                // At most 9 digits, so the quantity always fits an Integer
                quantityDialog.getEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                quantityDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quantityDialog.dismiss();
                    }
                });

                quantityDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quantityDialog.dismiss();
                        if(!StringUtils.isEmpty(quantityDialog.getText())) {
                            // The stored quantity and the label both come from the same trimmed
                            // text.
                            activeVo.setQuantity(Integer.valueOf(quantityDialog.getText().toString().trim()));
                            tv_num.setText(quantityDialog.getText().toString().trim());
                        }
                        else
                            Toast.makeText(getApplicationContext(),"数量不能为空哦亲",Toast.LENGTH_SHORT).show();
                    }
                });

                quantityDialog.show();
                break;

            case R.id.rl_set_time:
                // The progress dialog is shown before the request starts; every GetTimeCallBack
                // path dismisses it.
                dialog.show();
                Map<String,String> map = new HashMap<>();
                map.put("storeid", DataUtil.getStoreid());
                HttpUtil.getInstance().get("/time",map,new GetTimeCallBack());
                break;

            case R.id.rl_select_food:
                // First click: fetch classifications and let ClassifyCallBack open the picker.
                // Later clicks open the same picker from the cache. Both paths then request
                // /food/list/{classification id} and continue in GetFoodCallBack.
                if(classifies.isEmpty()) {
                    HttpUtil.getInstance().get("/food/classify/" + DataUtil.getStoreid(), null, new ClassifyCallBack());
                }
                else {
                    // This local NamePicker hides the GridImagePicker field of the same name
                    // inside this block.
                    final NamePicker picker = new NamePicker<>(ActivityFoodAddActivity.this,new FoodClassifyWheelAdapter(ActivityFoodAddActivity.this,classifies));
                    picker.setData(classifies);
                    picker.showDialog();
                    picker.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            picker.cancelDialog();
                            // getData returns the classification currently selected on the wheel;
                            // its id picks which foods to load.
                            HttpUtil.getInstance().get("/food/list/" + ((FoodClassify)picker.getData()).getId(),null,new GetFoodCallBack());
                        }
                    });
                    picker.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            picker.cancelDialog();
                        }
                    });
                }
                break;

            case R.id.bt_add_active_food:
                // isEmpty returns true only when every field is set, so the request goes out only
                // for a complete activeVo.
                if(isEmpty()) {
                    addFood(activeVo);
                    // The dialog is shown after dispatch; AddFoodCallBack dismisses it on success
                    // or error.
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Checks foodid, price, quantity, then begin and end, in that order. It shows a toast for the
     * first one missing and returns false; it returns true only when all are present.
     */
    private boolean isEmpty() {
        if(activeVo.getFoodid() == null) {
            Toast.makeText(this.getApplicationContext(),"请先选择食物哦亲",Toast.LENGTH_SHORT).show();
            return false;
        }

        if(activeVo.getPrice() == null) {
            Toast.makeText(this.getApplicationContext(),"请设置价格哦亲",Toast.LENGTH_SHORT).show();
            return false;
        }

        if(activeVo.getQuantity() == null) {
            Toast.makeText(this.getApplicationContext(),"请设置活动菜品数量哦亲",Toast.LENGTH_SHORT).show();
            return false;
        }

        if(activeVo.getBegin() == null || activeVo.getEnd() == null) {
            Toast.makeText(this.getApplicationContext(),"请设置好菜品的参与时间段哦亲",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity; it receives ADD_SUCCESS
     * in onActivityResult for request code 300.
     */
    public static <T extends Activity> void acitonStart(Context context,String activeId) {
        Intent intent = new Intent(context,ActivityFoodAddActivity.class);
        intent.putExtra("activeId",activeId);
        ((Activity)context).startActivityForResult(intent,ActivityDetailActivity.ACTIVE_MEAL_ADD);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        tv_food.setText(foods.get(position).getName());
        activeVo.setFoodid(foods.get(position).getId());
        price_origin = foods.get(position).getPrice().setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
        picker.cancelDialog();
    }

    /**
     * Handles the create request. Status 200 sets ADD_SUCCESS and finishes; any other status shows
     * the server's message and leaves the form as filled. A network error shows a timeout toast.
     */
    private class AddFoodCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            if(dialog.isShowing())
                dialog.dismiss();

            // JsonResult.format parses the raw reply; getStatus and getMsg come from its body, not
            // from the HTTP status.
            JsonResult jsonResult = JsonResult.format(result);
            if(jsonResult.getStatus() == 200) {
                setResult(ADD_SUCCESS);
                finish();
            }
            else
                Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(getApplicationContext(),"网络请求超时",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Caches the classifications and opens the same classification picker that getEvent builds
     * from the cache. This request never shows the progress dialog, so this callback does not
     * dismiss it.
     */
    private class ClassifyCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            LogUtil.i("获取分类：" + result);
            // The seller has left the screen: no picker is opened on it.
            if(isFinishing() || isDestroyed())
                return;
            JsonResult jsonResult = JsonResult.format(result);
            if(jsonResult.getStatus() == 200) {
                // Data is turned back into JSON and then parsed as a typed list, because getData
                // is not typed as FoodClassify.
                classifies = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),FoodClassify.class);
                final NamePicker picker = new NamePicker<>(ActivityFoodAddActivity.this,new FoodClassifyWheelAdapter(ActivityFoodAddActivity.this,classifies));
                picker.setData(classifies);
                picker.showDialog();
                picker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.cancelDialog();
                        HttpUtil.getInstance().get("/food/list/" + ((FoodClassify)picker.getData()).getId(),null,new GetFoodCallBack());
                    }
                });
                picker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.cancelDialog();
                    }
                });
            }
            else
                Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Refills foods, refreshes the grid and opens the GridImagePicker field. Ok and cancel only
     * close it, because the actual choice is recorded by onItemClick.
     */
    private class GetFoodCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            LogUtil.i("获取食物" + result);
            if(isFinishing() || isDestroyed())
                return;
            if(dialog.isShowing())
                dialog.dismiss();
            JsonResult jsonResult = JsonResult.format(result);
            if(jsonResult.getStatus() == 200) {
                ListUtil.convertList(foods,JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),Food.class));
                activeFoodGridRVAdapter.notifyDataSetChanged();
                // No local variable named picker exists here, so this is the GridImagePicker field
                // built in initView.
                picker.showDialog();
                picker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.cancelDialog();
                    }
                });
                picker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.cancelDialog();
                    }
                });
            }
            else
                Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
    /**
     * Replaces times with the store's slots and shows them on a wheel. Confirm writes the label
     * and sets both begin and end, which isEmpty requires together.
     */
    private class GetTimeCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(final String result) {
            LogUtil.i("获取时间段：" + result);
            if(dialog.isShowing())
                dialog.dismiss();
            JsonResult jsonResult = JsonResult.format(result);
            if(jsonResult.getStatus() == 200) {
                ListUtil.convertList(times,JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),Time.class));
                final NamePicker picker = new NamePicker<>(ActivityFoodAddActivity.this,new TimeWheelAdapter(ActivityFoodAddActivity.this,times));
                picker.setData(times);
                picker.showDialog();
                picker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.cancelDialog();
                        // The label is the slot's time text followed by begin and end in HH:mm,
                        // e.g. a slot from 11:00 to 13:00 gives "<time> 11:00 - 13:00".
                        String timeText = ((Time)picker.getData()).getTime() + " " + DateUtils.dateToString(((Time)picker.getData()).getBeginTime(),"HH:mm") + " - " + DateUtils.dateToString(((Time)picker.getData()).getEndTime(),"HH:mm");
                        tv_time.setText(timeText);
                        activeVo.setBegin(((Time)picker.getData()).getBeginTime());
                        activeVo.setEnd(((Time)picker.getData()).getEndTime());
                    }
                });
                picker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.cancelDialog();
                    }
                });
            }
            else
                Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to BaseActivity; no request is cancelled here.
        super.onDestroy();
    }
}
