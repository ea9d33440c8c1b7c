/*
 * Creates a new dish or edits an existing one and submits it to the server, depending on whether a
 * `Food` extra was passed in. A logo picked through the gallery, camera and crop results in
 * `onActivityResult` is saved to `food_logo`. On submit, that file is uploaded to OSS first;
 * `OSSImgCallBack` then stores the uploaded key in `fileName` and calls `addFood` or `editFood`.
 * Those methods validate the form, build a parameter map and post it, and `FoodInfoCallBack` then
 * returns the category id to the caller and closes the screen. The chosen category (`classifyid`)
 * is loaded through `ClassifyCallBack`, and the cooking label (`lab`) comes from a local picker.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bellerel.fastorder.seller.Container.SweetDialogImpl2;
import com.bellerel.fastorder.seller.Entity.Food;
import com.bellerel.fastorder.seller.Entity.FoodClassify;
import com.bellerel.fastorder.seller.Entity.FoodLab;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.FoodClassifyWheelAdapter;
import com.bellerel.fastorder.seller.adapter.FoodLabWheelAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BitmapCompressor;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ImageUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.LabImageUtil;
import com.bellerel.fastorder.seller.utils.LabUtil;
import com.bellerel.fastorder.seller.utils.OSSImageUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.picker.NamePicker;
import com.bellerel.fastorder.seller.widget.popMenu.UpLoadImageBottomPopMenu;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_food_edit)
public class FoodEditActivity extends BaseActivity {

    @ViewInject(R.id.et_food_name)
    private EditText et_food_name;//食品名称
    @ViewInject(R.id.et_food_price)
    private EditText et_food_price;//食品价格
    @ViewInject(R.id.et_food_remark)
    private EditText et_food_remark;//菜品描述
    @ViewInject(R.id.iv_classify_arrow)
    private ImageView iv_classify_arrow;//分类箭头

    @ViewInject(R.id.iv_food_cook)
    private ImageView iv_food_lab_cook;//选择做菜的锅
    @ViewInject(R.id.tv_food_classify)
    private TextView tv_food_classify;//添加食品分类
    @ViewInject(R.id.tv_food_lab)
    private TextView tv_food_lab;//选择标签

    @ViewInject(R.id.rl_upload_food_logo)
    private RelativeLayout rl_food;//上传食品图片
    @ViewInject(R.id.rl_food_classify)
    private RelativeLayout rl_food_classify;//添加分类
    @ViewInject(R.id.rl_food_lab)
    private RelativeLayout rl_food_lab;//选择标签
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;

    /**
     * Stored as the picker code times 10; 0 means the user has not chosen a label on this screen.
     */
    private int lab = 0;//标签
    /**
     * Empty until an OSS upload succeeds; once set, a repeated submit skips the upload and sends
     * this key as `logoUrl`.
     */
    private String fileName;//已上传的食品logo文件名
    /**
     * Non-null only after a cropped image has been written to a file in `onActivityResult`.
     */
    private File food_logo = null;//食品logo
    private Food food;//食品对象
    /**
     * 0 means no category chosen; `addFood` refuses to post until `ClassifyCallBack` sets a real
     * id.
     */
    private Long classifyid = 0l;//菜品分类Id
    private SweetDialogImpl2 dialog;

    /**
     * Hides the framework's `Activity.RESULT_OK`, so the result code the caller receives is 10.
     */
    public static final int RESULT_OK = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Runs after injection so the views exist, but before `initView`, because a restored state
        // triggers a full relaunch instead.
        restartAPP(savedInstanceState);

        initView();
    }

    /**
     * 重启app
     *
     * @param savedInstanceState
     */
    private void restartAPP(Bundle savedInstanceState) {
        // A non-null bundle means the process was recreated by the system, so every activity is
        // closed and the launcher activity is started in a new task.
        if (savedInstanceState != null) { //判断app是否在后台被系统回收
            AppManager.getAppManager().AppExit();
            Intent i = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }


    /**
     * 初始化控件，判断是何种状态
     */
    private void initView() {
        //相关主题定制
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_1));

        dialog = new SweetDialogImpl2(SweetAlertDialog.PROGRESS_TYPE, this);
        // A null food means add mode; otherwise the form is prefilled and the request goes to the
        // update endpoint.
        food = (Food) getIntent().getSerializableExtra("food");//获取Food对象

        //如果food对象不为空，那么是更新
        if (food != null) {
            et_food_name.setText(food.getName());
            // The price is shown through its double value, so a price of 12 appears as "12.0".
            et_food_price.setText(String.valueOf(food.getPrice().doubleValue()));
            et_food_remark.setText(food.getRemark());
            tv_food_lab.setHint("");
            LabImageUtil.setFoodLab(food.getLab(), iv_food_lab_cook);
            // In edit mode the category is fixed, and `editFood` always sends the food's existing
            // classify id.
            rl_food_classify.setClickable(false);//设置分类不允许点击
            if(!StringUtils.isEmpty(getIntent().getStringExtra("classify"))){
                tv_food_classify.setText(getIntent().getStringExtra("classify"));
            }
            iv_classify_arrow.setVisibility(View.GONE);
            // The thumbnail passed by `actionStart` becomes the logo area's background until a new
            // image is cropped.
            if (getIntent().getParcelableExtra("bitmap") != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), (Bitmap) getIntent().getParcelableExtra("bitmap"));
                rl_food.setBackground(bitmapDrawable);
            }
        }
    }

    @Event(value = {R.id.bt_food_edit, R.id.rl_title_back, R.id.rl_food_classify, R.id.rl_food_lab, R.id.rl_upload_food_logo})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_food_edit:
                // A new image that is not yet uploaded is sent to OSS first, and the form is
                // posted from the upload callback. Otherwise the form is posted now, and the
                // dialog is shown only when validation passed (return value 1).
                if (food != null) {
                    //如果用户有选择新的图片
                    if (food_logo != null && StringUtils.isEmpty(fileName)) {
                        //如果原来的logUrl是为空的，那么生成一个不重复的文件名
                        if (food.getLogoUrl() != null) {
                            // "#" is the placeholder stored when a food has no logo, so it gets a
                            // fresh name. A real key is reused, which writes the new image over
                            // the same object.
                            if (food.getLogoUrl().equals("#")) {
                                String key = ImageUtil.getImageName();
                                OSSImageUtil.getInstance().uploadImage(key, food_logo.getPath(), new OSSImgCallBack(key));//上传图片
                            } else {
                                OSSImageUtil.getInstance().uploadImage(food.getLogoUrl(), food_logo.getPath(), new OSSImgCallBack(food.getLogoUrl()));//上传图片
                            }
                        } else {
                            String key = ImageUtil.getImageName();
                            OSSImageUtil.getInstance().uploadImage(key, food_logo.getPath(), new OSSImgCallBack(key));//上传图片
                        }
                        // Shown before validation runs; `OSSImgCallBack` or `FoodInfoCallBack`
                        // dismisses it.
                        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                    } else {
                        // 如果用户没有选择新的图片
                        if (editFood() == 1) {
                            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                        }
                    }
                } else {
                    // Add mode follows the same upload-first rule but always uploads under a
                    // freshly generated name.
                    if (food_logo != null && StringUtils.isEmpty(fileName)) {
                        String key = ImageUtil.getImageName();
                        OSSImageUtil.getInstance().uploadImage(key, food_logo.getPath(), new OSSImgCallBack(key));//上传图片
                        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                    } else {
                        if (addFood() == 1) {
                            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                        }
                    }
                }
                break;

            case R.id.rl_upload_food_logo:
                UpLoadImageBottomPopMenu<String> pop_photo = new UpLoadImageBottomPopMenu<>(FoodEditActivity.this, null);
                pop_photo.show(FoodEditActivity.this);
                break;

            case R.id.rl_food_lab:
                FoodLabWheelAdapter foodLabWheelAdapter = new FoodLabWheelAdapter(this, LabUtil.getCooks());
                final NamePicker<FoodLab> namePicker = new NamePicker<>(this, foodLabWheelAdapter);
                namePicker.setData(LabUtil.getCooks());
                namePicker.showDialog();
                namePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        namePicker.cancelDialog();
                        // Example: a picked lab code of 3 is stored as 30, and that is what is
                        // sent as "lab".
                        lab = namePicker.getData().getCode() * 10;
                        LabImageUtil.setFoodLab(lab, iv_food_lab_cook);
                        tv_food_lab.setHint("");
                    }
                });

                namePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        namePicker.cancelDialog();
                    }
                });
                break;

            case R.id.rl_food_classify:
                DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                // Loads the store's categories; the picker opens only after `ClassifyCallBack`
                // receives a non-empty list.
                HttpUtil.getInstance().get("/food/classify/" + DataUtil.getStoreid(), null, new ClassifyCallBack());
                break;

            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    /**
     * 添加具体的某一个食物
     */
    private int addFood() {
        // Returns 0 and shows a toast when the name, category or price is missing, and 1 once the
        // post is sent. Empty optional fields are sent as "#".
        Map<String, String> map = new HashMap<>();
        if (!StringUtils.isBlank(et_food_name.getText().toString())) {
            map.put("name", et_food_name.getText().toString().trim());
        } else {
            Toast.makeText(getApplicationContext(), "\u98df\u54c1\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01\uff01", Toast.LENGTH_SHORT).show();
            return 0;
        }

        if (!StringUtils.isBlank(et_food_remark.getText().toString())) {
            map.put("remark", et_food_remark.getText().toString());
        } else {
            map.put("remark", "#");
        }

        if (classifyid != 0l) {
            map.put("classifyId", String.valueOf(classifyid));
        } else {
            Toast.makeText(getApplicationContext(), "\u8bf7\u5148\u9009\u62e9\u83dc\u54c1\u5206\u7c7b", Toast.LENGTH_SHORT).show();
            return 0;
        }

        // The price text is sent as typed, only trimmed; it is not parsed here.
        if (!StringUtils.isBlank(et_food_price.getText().toString())) {
            map.put("price", et_food_price.getText().toString().trim());
        } else {
            Toast.makeText(getApplicationContext(), "\u8bf7\u60a8\u586b\u5199\u4ef7\u683c\uff01\uff01", Toast.LENGTH_SHORT).show();
            return 0;
        }
        map.put("lab", String.valueOf(lab));

        if (!StringUtils.isEmpty(fileName)) {
            map.put("logoUrl", fileName);
        } else {
            map.put("logoUrl", "#");
        }

        try {
            String skey = "1111111111111111";//密钥
            // The store id is kept encrypted in shared preferences and decrypted before sending;
            // if decryption throws, the request goes out without `storeId`.
            String storeId = SharedPreferencesUtil.getData("store_id", "");
            storeId = SimpleCrypto.decrypt(skey, storeId);
            map.put("storeId", storeId);
        } catch (Exception e) {
            e.printStackTrace();
        } map.put("state", "0");
        // The result arrives in `FoodInfoCallBack`, which dismisses the dialog and closes the
        // screen on status 200.
        HttpUtil.getInstance().post("/food/store/in", map, new FoodInfoCallBack());//添加具体的某个食物
        return 1;
    }

    /**
     * 更新食物的信息
     */
    private int editFood() {
        // Sends only changed fields plus identifying ones. `flag` records whether anything
        // changed; with no change the screen simply closes and 0 is returned, so no dialog is
        // shown.
        Map<String, String> map = new HashMap<>();
        int flag = 0;

        // A non-empty `fileName` means an upload just succeeded, which always counts as a change.
        if (!StringUtils.isEmpty(fileName)) {
            map.put("logoUrl", fileName);
            flag = 1;
        }

        if (!StringUtils.isBlank(et_food_name.getText().toString())) {
            if (!(et_food_name.getText().toString().trim().equals(food.getName()))) {
                map.put("name", et_food_name.getText().toString().trim());
                flag = 1;
            }
        } else {
            Toast.makeText(getApplicationContext(), "\u98df\u54c1\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01\uff01", Toast.LENGTH_SHORT).show();
            return 0;
        }

        if (!StringUtils.isBlank(et_food_remark.getText().toString())) {
            if (!(et_food_remark.getText().toString().trim().equals(food.getRemark()))) {
                map.put("remark", et_food_remark.getText().toString().trim());
                flag = 1;
            }
        } else {
            // A blank remark is always sent as "#" and counted as a change, even if the stored
            // remark is already "#".
            map.put("remark", "#");
            flag = 1;
        }

        if (!StringUtils.isBlank(et_food_price.getText().toString())) {
            // Compared as doubles, so "12" and "12.00" against a stored 12 count as unchanged.
            // Text that is not a number, such as a lone ".", is refused.
            try {
                if (Double.valueOf(et_food_price.getText().toString().trim()).doubleValue() != food.getPrice().doubleValue()) {
                    map.put("price", et_food_price.getText().toString().trim());
                    flag = 1;
                }
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u4ef7\u683c\uff01\uff01", Toast.LENGTH_SHORT).show();
                return 0;
            }
            // Sent only when a label was picked on this screen; the food's existing label is
            // otherwise left alone.
            if (lab != 0) {
                map.put("lab", String.valueOf(lab));
                flag = 1;
            }
            // Category, store id and food id are always included so the server can identify the
            // row, but they do not set `flag`.
            map.put("classifyId", String.valueOf(food.getClassifyId()));

            try {
                String skey = "1111111111111111";//密钥
                String storeId = SharedPreferencesUtil.getData("store_id", "");
                storeId = SimpleCrypto.decrypt(skey, storeId);
                map.put("storeId", storeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("id",String.valueOf(food.getId()));
            if (flag == 1) {
                HttpUtil.getInstance().post("/food/store/update", map, new FoodInfoCallBack());
            }else{
                // Nothing differs from the original, so the activity finishes without a request.
                finish();
                return 0;
            }
        } else {
            Toast.makeText(getApplicationContext(), "\u98df\u54c1\u4ef7\u683c\u4e0d\u80fd\u4e3a\u7a7a\uff01\uff01", Toast.LENGTH_SHORT).show();
            return 0;
        }
        return 1;
    }

    /**
     * Hands the affected category id back to the caller: the chosen one in add mode, the food's
     * own one in edit mode.
     */
    private void setResult() {
        Intent intent = new Intent(FoodEditActivity.this, StoreInfoActivity.class);
        if (food == null) {
            intent.putExtra("classifyid", classifyid);
        } else {
            intent.putExtra("classifyid", food.getClassifyId());
        }
        setResult(RESULT_OK, intent);
    }


    /**
     * The context must be a `FoodManageActivity`, because it is cast to start this screen for a
     * result. Pass a null food to open add mode; the bitmap and classify name are used only for
     * display.
     */
    public static void actionStart(Context context, String title, Food food, Bitmap bitmap, String classify, int requestCode) {
        Intent intent = new Intent(context, FoodEditActivity.class);
        intent.putExtra("title", title);
        Bundle bundle = new Bundle();
        bundle.putSerializable("food", food);
        intent.putExtras(bundle);
        intent.putExtra("bitmap", bitmap);
        intent.putExtra("classify", classify);
        ((FoodManageActivity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 2 returns a content Uri of the chosen picture, which is passed on to
            // `photoClip`.
            case 2:
                if (data != null) {
                    UpLoadImageBottomPopMenu<String> pop_photo = new UpLoadImageBottomPopMenu<>(FoodEditActivity.this, "0");
                    pop_photo.photoClip(data.getData());
                }
                break;
            // Request 3 returns the captured bitmap under the "data" extra, which is passed on to
            // `photoClip`.
            case 3:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap photo = (Bitmap) bundle.get("data"); //get bitmap
                        UpLoadImageBottomPopMenu<String> pop_photo = new UpLoadImageBottomPopMenu<>(FoodEditActivity.this, "0");
                        pop_photo.photoClip(photo);
                    }
                }
                break;
            // Request 4 returns the final bitmap. It is compressed, written to a file for the
            // later upload, and shown as the logo background.
            case 4:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap headImg = bundle.getParcelable("data");
                        headImg = BitmapCompressor.compressBitmap(headImg, 900);
                        food_logo = ImageUtil.BitmapToFile(headImg, FoodEditActivity.this, "food");
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), headImg);
                        rl_food.setBackground(bitmapDrawable);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before `super.onDestroy` so an open dialog does not outlive the window.
        DialogUtil.dismiss(dialog);
        super.onDestroy();
    }

    /**
     * Completion handler for one OSS put; it remembers the object key so that key can become
     * `logoUrl` once the upload succeeds.
     */
    private class OSSImgCallBack implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        private String key = null;

        public OSSImgCallBack(String key){
            this.key = key;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            // Setting `fileName` before posting means that if the post fails, the next submit
            // reuses this key without uploading again.
            fileName = key;
            // This runs on the OSS thread; the form's checks toast, so they run on the UI thread,
            // and a refused form closes the loading dialog shown before the upload.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((food == null ? addFood() : editFood()) == 0) {
                        DialogUtil.dismiss(dialog);
                    }
                }
            });
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            // The toast and dialog are posted through `runOnUiThread`, so this callback is not
            // assumed to run on the main thread.
            if (clientExcepion != null || serviceException != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "logo\u4e0a\u4f20\u5931\u8d25\uff01\uff01", Toast.LENGTH_SHORT).show();
                        DialogUtil.dismiss(dialog);
                    }
                });
            }
        }
    }

    /**
     * 菜品分类的回调
     */
    private class ClassifyCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            DialogUtil.dismiss(dialog);
            JsonResult response = JsonResult.format(result);
            if (response.getStatus() == 200) {
                // The `data` payload is turned back into JSON and then parsed into a typed list of
                // `FoodClassify`.
                String json = JsonUtils.objectToJson(response.getData());
                List<FoodClassify> data = JsonUtils.jsonToList(json, FoodClassify.class);
                if (!data.isEmpty()) {
                    FoodClassifyWheelAdapter foodClassifyWheelAdapter = new FoodClassifyWheelAdapter(FoodEditActivity.this, data);
                    final NamePicker<FoodClassify> namePicker = new NamePicker<>(FoodEditActivity.this, foodClassifyWheelAdapter);
                    namePicker.setData(data);
                    namePicker.showDialog();
                    namePicker.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            namePicker.cancelDialog();
                            tv_food_classify.setText(namePicker.getData().getName());
                            // This id is what lets `addFood` pass its category check.
                            classifyid = namePicker.getData().getId();
                        }
                    });

                    namePicker.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            namePicker.cancelDialog();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "\u6ca1\u6709\u53ef\u9009\u7684\u83dc\u54c1\u7c7b\u522b\uff0c\u8bf7\u5148\u6dfb\u52a0", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * 添加或更新食品的回调
     */
    private class FoodInfoCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            JsonResult response = JsonResult.format(result);
            LogUtil.i(result);
            DialogUtil.dismiss(dialog);
            if (response.getStatus() == 200) {
                Toast.makeText(getApplicationContext(), "\u7f16\u8f91\u6210\u529f", Toast.LENGTH_SHORT).show();
                // The result must be set before `finish` so the caller receives the category id.
                setResult();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
