/*
 * Shows the current store's profile as a twelve-row list and lets the seller edit some of the
 * fields, sending every edit to the same update endpoint. postData fetches the store by the id
 * from DataUtil. getInfoCallBack turns the returned Store into display strings in storeInfo, and
 * onItemClick relies on the position of each string. Each edit builds a map holding the store id
 * plus one field and posts it with updateInfoCallBack; on success that callback calls postData
 * again, so the list shows the server's data after every change. A new logo goes from the photo
 * results in onActivityResult to an OSS upload and then to an update of logoUrl, and one loading
 * dialog is shared by all requests.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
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
import com.bellerel.fastorder.seller.Entity.Dictionary;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.Factory.DialogFactory;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.StoreClassifyWheelAdapter;
import com.bellerel.fastorder.seller.adapter.StoreInfoRVAdapter;
import com.bellerel.fastorder.seller.fragments.MineFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BitmapCompressor;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ImageUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.OSSImageUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;
import com.bellerel.fastorder.seller.widget.dialog.ThreeOptionDialog;
import com.bellerel.fastorder.seller.widget.dialog.UpdateInfoDialog;
import com.bellerel.fastorder.seller.widget.picker.NamePicker;
import com.bellerel.fastorder.seller.widget.picker.TimePicker;
import com.bellerel.fastorder.seller.widget.popMenu.UpLoadImageBottomPopMenu;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>Description:  餐厅信息页，将实时获取该餐厅的信息并可以进行修改</p>
 */
@ContentView(R.layout.activity_store_info)
public class StoreInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The view fields below are filled by x.view().inject in onCreate, which must run before
     * initView reads any of them.
     */
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.rl_store_logo)
    private RelativeLayout rl_store_logo;

    @ViewInject(R.id.iv_store_logo)
    private CircleImageView iv_store_logo;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.rv_store_info)
    private RecyclerView rv_store_info;

    /**
     * Built over the same list instance as storeInfo, so getInfoCallBack refills that list in
     * place and calls notifyDataSetChanged rather than giving the adapter a new list.
     */
    private StoreInfoRVAdapter adapter;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    private static final int REQUEST_CODE = 1;

    /**
     * Built once in initView and shown again each time row 4 is tapped. Its open button adds
     * another time range to the existing ones, and its close button replaces all ranges with a
     * single new one.
     */
    private ThreeOptionDialog select_time_dialog;
    private SweetDialogImpl2 dialog;    //加载Dialog
    /**
     * Set only in postData, from System.currentTimeMillis() cast to int. Both response callbacks
     * subtract it for a log line, so the time logged for an update counts from the last load, not
     * from when the update was sent.
     */
    private int time = 0;    //记录请求开始时间

    /**
     * Display strings in a fixed order: 0 name, 1 school, 2 restaurant, 3 address, 4 business
     * hours, 5 notice, 6 order phone, 7 open state, 8 online payment, 9 category, 10 minimum
     * price, 11 entry status. onItemClick uses the same indices both to choose an action and to
     * prefill its edit dialog.
     */
    private List<String> storeInfo;

    //存储该账户的餐厅信息
    private Store store;

    /**
     * Injection comes right after super.onCreate because initView, called at the end, uses the
     * injected views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // A non-null bundle means the system is recreating this activity. In that case every
        // activity tracked by AppManager is closed and the package's launch activity is started in
        // a new task, instead of rebuilding this screen from saved state. initView still runs
        // afterwards.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();

            Intent intent = ApplicationUtils.getContext().getPackageManager()
                    .getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        initView();
    }

    /**
     * 实现View的基本初始化工作，包括界面的初始显示和监听等
     */
    private void initView() {

        // Restyles the shared title bar for this page: white title text and back arrow on the main
        // color, with a background drawable for the back area.
        tv_title.setText("餐厅信息");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));

        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_1));

        //预先创建一个对话框方便使用
        select_time_dialog = (ThreeOptionDialog) DialogFactory.createDialog(ThreeOptionDialog.TYPE, this);

        // The dialog's cancel button only dismisses it; the open and close buttons each start a
        // TimePicker whose OK handler sends the chosen range.
        select_time_dialog.setTitle("营业时间");
        select_time_dialog.setContent("请问您要添加新的时间段还是重新设置时间呢？");
        select_time_dialog.setOpenText("添加时间");
        select_time_dialog.setCloseText("重设时间");
        select_time_dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_time_dialog.dismiss();
            }
        });
        // "Add time" path. It dismisses the chooser first, then shows a new TimePicker built for
        // this tap, so the pickers never share state between taps.
        select_time_dialog.setOpenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_time_dialog.dismiss();
                final TimePicker timePicker = new TimePicker(StoreInfoActivity.this);
                timePicker.showTimeDialog();
                timePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.cancelDialog();
                        // Both ends of the range are required; if either one is empty, only a
                        // toast is shown and nothing is sent.
                        if (!StringUtils.isEmpty(timePicker.getOverTime()) && !StringUtils.isEmpty(timePicker.getStartTime())) {
                            // With no stored hours, only the new pair "start,over" is sent.
                            // Otherwise the pair is appended to the stored string with a comma, so
                            // stored "a,b" plus a new pair c,d becomes "a,b,c,d". getInfoCallBack
                            // later reads this flat list back two values at a time.
                            if (StringUtils.isEmpty(store.getOperateTime())) {
                                Map<String, String> params = new HashMap<>();
                                params.put("id", DataUtil.getStoreid());
                                params.put("operateTime", timePicker.getStartTime() + "," + timePicker.getOverTime());
                                HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                                DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                            } else {
                                Map<String, String> params = new HashMap<>();
                                params.put("id", DataUtil.getStoreid());
                                String temp = timePicker.getStartTime() + "," + timePicker.getOverTime();
                                params.put("operateTime", store.getOperateTime() + "," + temp);
                                HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                                DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                            }
                        } else Toast.makeText(getApplicationContext(), "营业时间不能为空！", Toast.LENGTH_SHORT).show();
                    }
                });
                timePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.cancelDialog();
                    }
                });
            }
        });
        // "Reset time" path. It sends only the newly picked start and end, which replaces every
        // existing range on the server.
        select_time_dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_time_dialog.dismiss();
                final TimePicker timePicker = new TimePicker(StoreInfoActivity.this);
                timePicker.showTimeDialog();
                timePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.cancelDialog();
                        if (!StringUtils.isEmpty(timePicker.getOverTime()) && !StringUtils.isEmpty(timePicker.getStartTime())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("id", DataUtil.getStoreid());
                            params.put("operateTime", timePicker.getStartTime() + "," + timePicker.getOverTime());
                            HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                        } else Toast.makeText(getApplicationContext(), "营业时间不能为空！", Toast.LENGTH_SHORT).show();
                    }
                });
                timePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.cancelDialog();
                    }
                });
            }
        });
        // A vertical list with a divider in the split color between rows.
        rv_store_info.setLayoutManager(new LinearLayoutManager(this));
        rv_store_info.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, ResourceManagerUtil.getColor(R.color.split)));

        //初始化执行动作
        dialog = new SweetDialogImpl2(SweetAlertDialog.PROGRESS_TYPE, this);
        // The list and the adapter must exist before postData, because the response callback fills
        // this list and notifies this adapter.
        storeInfo = new ArrayList<>();
        adapter = new StoreInfoRVAdapter(this, storeInfo);
        rv_store_info.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The first load runs last, after the loading dialog and the adapter it uses have been
        // created.
        postData();
    }

    /**
     * 封装加载数据方法
     * 请求网络连接，获取该餐厅的信息
     */
    private void postData() {
        // The store id is appended to the path, and the response goes to getInfoCallBack. The
        // loading dialog shown here is dismissed by that callback on success, on a failed status
        // and on error.
        HttpUtil.getInstance().get("/store/info/" + DataUtil.getStoreid(), null, new getInfoCallBack());
        time = (int) System.currentTimeMillis();
        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
    }

    /**
     * Starts this screen from any Context; nothing is passed in the intent, because the store id
     * is read from DataUtil.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, StoreInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * xUtils binds this method to clicks on the two listed view ids, and the view id chooses the
     * action.
     */
    @Event(value = {R.id.rl_title_back, R.id.rl_store_logo})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_store_logo:
                // Depends on store having been set by a load that succeeded. The id is passed to
                // the upload menu as a string.
                if (store.getId() != null)
                    new UpLoadImageBottomPopMenu<>(this, String.valueOf(store.getId())).show(this);
                else Toast.makeText(getApplicationContext(), "未获取到商家信息", Toast.LENGTH_SHORT).show();
                break;
            default:
        }
    }

    /**
     * Handles the results of the photo flow. Codes 2 and 3 pass the picked URI or camera bitmap to
     * photoClip, and code 4 takes the clipped bitmap and uploads it. A null intent or null extras
     * is ignored, so cancelling a step does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // 如果是直接从相册获取
                if (data != null)
                    new UpLoadImageBottomPopMenu<>(this, "0").photoClip(data.getData());
                break;
            case 3:
                // 如果是调用相机拍照时
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = (Bitmap) extras.get("data");
                        new UpLoadImageBottomPopMenu<>(this, "0").photoClip(photo);
                    }
                }
                break;
            case 4:
                // 取得裁剪后的图片
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        // The cropped bitmap is compressed before it is written to a file. That
                        // file is the one uploaded.
                        bitmap = BitmapCompressor.compressBitmap(bitmap, 900);
                        // The same getImageName(1, store id) result is used as the local file
                        // name, the OSS object name and, in OSSImgCallBack, the logoUrl sent to
                        // the server, so all three always match.
                        File file = ImageUtil.BitmapToFile(bitmap, this, ImageUtil.getImageName(1, store.getId()));
                        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                        // The loading dialog stays up until OSSImgCallBack dismisses it on the UI
                        // thread, whether the upload succeeds or fails.
                        OSSImageUtil.getInstance().uploadImage(ImageUtil.getImageName(1, store.getId()), file.getPath(), new OSSImgCallBack());
                    }
                }
                break;
        }
    }

    /**
     * The position is the row index in storeInfo. Rows 1, 2, 8 and 11 only show a toast; the
     * others open a dialog or picker that posts one field to /store/info/u.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0://修改餐厅名称
                // A new UpdateInfoDialog is built on every tap, so the listeners set below belong
                // only to this use.
                final UpdateInfoDialog updateNameDialog = (UpdateInfoDialog) DialogFactory.createDialog(UpdateInfoDialog.TYPE, this);
                updateNameDialog.setTitleText("修改餐厅名称");
                updateNameDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateNameDialog.dismiss();
                        // Blank input is refused with a toast. Otherwise the trimmed text is sent
                        // as "name", and the loading dialog stays up until the reload that follows
                        // a success.
                        if (!StringUtils.isBlank(updateNameDialog.getText())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("id", DataUtil.getStoreid());
                            params.put("name", updateNameDialog.getText().trim());
                            HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                        } else Toast.makeText(getApplicationContext(), "餐厅名称不能为空！", Toast.LENGTH_SHORT).show();
                    }
                });
                updateNameDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateNameDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "取消操作", Toast.LENGTH_SHORT).show();
                    }
                });
                // Prefilled from the displayed string, so an unset name starts as the placeholder
                // "未设置", not as an empty field.
                updateNameDialog.getEdit().setText(storeInfo.get(0));
                updateNameDialog.show();
                break;
            case 1://修改大学
                // The school is read-only here; only a toast is shown.
                Toast.makeText(getApplicationContext(), "所在大学不允许修改，若有问题，请联系客服", Toast.LENGTH_SHORT).show();
                break;
            case 2://修改餐厅
                // The canteen is read-only here as well.
                Toast.makeText(getApplicationContext(), "食堂不允许修改，若有问题，请联系客服", Toast.LENGTH_SHORT).show();
                break;
            case 3://修改地址
                final UpdateInfoDialog updateAddressDialog = (UpdateInfoDialog) DialogFactory.createDialog(UpdateInfoDialog.TYPE, this);
                updateAddressDialog.setTitleText("编辑餐厅地址");
                updateAddressDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAddressDialog.dismiss();
                        if (!StringUtils.isBlank(updateAddressDialog.getText())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("id", DataUtil.getStoreid());
                            // The server field is named "addressdetial", matching the Store getter
                            // getAddressdetial.
                            params.put("addressdetial", updateAddressDialog.getText().trim());
                            HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                        } else Toast.makeText(getApplicationContext(), "餐厅地址不能为空！", Toast.LENGTH_SHORT).show();
                    }
                });
                updateAddressDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAddressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "取消操作", Toast.LENGTH_SHORT).show();
                    }
                });
                // Prefilled from index 3, which may be the placeholder "未填写".
                updateAddressDialog.getEdit().setText(storeInfo.get(3));
                updateAddressDialog.show();
                break;
            case 4://营业时间
                // Reuses the chooser built in initView rather than building a new one.
                select_time_dialog.show();
                break;
            case 5://餐厅公告
                UpdateInfoDialog updateNoticeDialog = (UpdateInfoDialog) DialogFactory.createDialog(UpdateInfoDialog.TYPE, this);
                updateNoticeDialog.setTitleText("编辑餐厅公告");
                // The hint only tells the user about the limit; the confirm handler checks only
                // for blank input.
                updateNoticeDialog.getEdit().setHint("255字以内");
                updateNoticeDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateNoticeDialog.dismiss();
                        if (!StringUtils.isBlank(updateNoticeDialog.getText())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("id", DataUtil.getStoreid());
                            params.put("notice", updateNoticeDialog.getText().trim());
                            HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                        } else Toast.makeText(getApplicationContext(), "餐厅公告不能为空！", Toast.LENGTH_SHORT).show();
                    }
                });
                updateNoticeDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateNoticeDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "取消操作", Toast.LENGTH_SHORT).show();
                    }
                });
                // Prefilled from index 5; an empty notice shows up as "未填写".
                updateNoticeDialog.getEdit().setText(storeInfo.get(5));
                updateNoticeDialog.show();
                break;
            case 6://修改订餐电话
                final UpdateInfoDialog updatePhoneDialog = (UpdateInfoDialog) DialogFactory.createDialog(UpdateInfoDialog.TYPE, this);
                updatePhoneDialog.setTitleText("修改订餐电话");
                updatePhoneDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatePhoneDialog.dismiss();
                        // phoneValid shows its own toast when it rejects the input, so nothing
                        // else is needed here when it returns false.
                        if (phoneValid(updatePhoneDialog.getEdit())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("id", DataUtil.getStoreid());
                            params.put("orderNumber", updatePhoneDialog.getText().trim());
                            HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                        }
                    }
                });
                updatePhoneDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatePhoneDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "取消操作", Toast.LENGTH_SHORT).show();
                    }
                });
                // Prefilled from index 6, which is "未设置" when no number is stored.
                updatePhoneDialog.getEdit().setText(storeInfo.get(6));
                updatePhoneDialog.show();
                break;
            case 7://营业状态
                // Open sends state "1" and close sends "0", the same values getInfoCallBack shows
                // as open and not open. Cancel only dismisses the dialog.
                ThreeOptionDialog threeOptionDialog = (ThreeOptionDialog) DialogFactory.createDialog(ThreeOptionDialog.TYPE, StoreInfoActivity.this);
                threeOptionDialog.setOpenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        threeOptionDialog.dismiss();
                        Map<String, String> params = new HashMap<>();
                        params.put("id", DataUtil.getStoreid());
                        params.put("state", "1");
                        HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                    }
                });
                threeOptionDialog.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        threeOptionDialog.dismiss();
                        Map<String, String> params = new HashMap<>();
                        params.put("id", DataUtil.getStoreid());
                        params.put("state", "0");
                        HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                    }
                });
                threeOptionDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        threeOptionDialog.dismiss();
                    }
                });
                threeOptionDialog.show();
                break;
            case 8://是否支持在线支付
                Toast.makeText(getApplicationContext(), "支付方式商家不可更改哦亲，若有问题，请联系客服！", Toast.LENGTH_SHORT).show();

                break;
            case 9://修改品类
                // Loads the category choices first. No loading dialog is shown for this request;
                // StoreClassifyCallBack opens the picker when the list arrives.
                HttpUtil.getInstance().get("/app/classify", null, new StoreClassifyCallBack());
                break;
            case 10://设置最低标准价格
                final UpdateInfoDialog updatePricedialog = (UpdateInfoDialog) DialogFactory.createDialog(UpdateInfoDialog.TYPE, this);
                updatePricedialog.setTitleText("设置店铺最低价格");
                // Sets the field to decimal numbers before the dialog is shown.
                updatePricedialog.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                updatePricedialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatePricedialog.dismiss();
                        if (!StringUtils.isBlank(updatePricedialog.getText())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("id", DataUtil.getStoreid());
                            // Any non-blank text is sent as lowPrice; whether it parses as a
                            // number is left to the server.
                            params.put("lowPrice", updatePricedialog.getText());
                            HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                        } else
                            Toast.makeText(getApplicationContext(), "店铺最低级价格不能为空", Toast.LENGTH_SHORT).show();
                    }
                });
                updatePricedialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatePricedialog.dismiss();
                    }
                });
                // Prefilled with the formatted price from index 10, for example "12.5" or "10.0",
                // or the placeholder "未设置".
                updatePricedialog.getEdit().setText(storeInfo.get(10));
                updatePricedialog.show();
                break;
            case 11://入驻信息
                // Entry status is read-only; only a toast is shown.
                Toast.makeText(getApplicationContext(), "入驻状态不可以自主修改哦亲", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 判断手机号是否合法
     */
    private boolean phoneValid(EditText edit) {
        // The checks run in order, and the first one that fails shows its toast and returns false.
        // Blank input comes first, then the length, then the pattern.
        String phone = edit.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(StoreInfoActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone.length() != 11) {
            Toast.makeText(StoreInfoActivity.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!phone.matches("[1][3-9]\\d{9}")) {
            Toast.makeText(StoreInfoActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Handles the load response. On status 200 it rebuilds store and all twelve display strings;
     * on any other status or on error it closes the screen.
     */
    private class getInfoCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            LogUtil.i(result);
            LogUtil.i("获取店铺信息时间:" + String.valueOf((int) System.currentTimeMillis() - time));
            JsonResult jr = JsonResult.format(result);
            // The loading dialog is dismissed before the status is checked, so it closes on both
            // the success and the failure path.
            DialogUtil.dismiss(dialog);
            //获取正常数据
            if (jr.getStatus() == 200) {
                // The data object is turned back into JSON and parsed as a Store to get a typed
                // object.
                String data = JsonUtils.objectToJson(jr.getData());
                store = JsonUtils.jsonToPojo(data, Store.class);
                // Hands the same Store to MineFragment's instance, so that page shows the freshly
                // loaded store too.
                MineFragment.getInstance().setStore(store);
                // Cleared first so that each reload, including the one after every edit, rebuilds
                // exactly twelve entries in the order onItemClick expects.
                storeInfo.clear();//清空一次
                if (!StringUtils.isEmpty(store.getName())) {
                    storeInfo.add(store.getName());
                } else storeInfo.add("未设置");
                if (!StringUtils.isEmpty(store.getSchool())) {
                    storeInfo.add(store.getSchool());
                } else storeInfo.add("未设置");
                if (!StringUtils.isEmpty(store.getRestaurant())) {
                    storeInfo.add(store.getRestaurant());
                } else storeInfo.add("未设置");
                if (!StringUtils.isEmpty(store.getAddressdetial())) {
                    storeInfo.add(store.getAddressdetial());
                } else storeInfo.add("未填写");
                // Each stored value is parsed with the pattern HH:mm:ss and shown as HH:mm.
                String operateTime = "";
                if (!StringUtils.isEmpty(store.getOperateTime())) {
                    String[] strings = StringUtils.convertTimeStrToArray(store.getOperateTime());
                    String[] timeStrings = new String[strings.length];
                    for (int i = 0; i < strings.length; i++) {
                        timeStrings[i] = DateUtils.dateToString(DateUtils.createDate(strings[i], "HH:mm:ss"), "HH:mm");
                    }
                    // 每两个时间组成一个时间段
                    for (int i = 0; i < timeStrings.length; i++) {
                        if ((i + 2) == timeStrings.length) {
                            operateTime += (timeStrings[i] + " - " + timeStrings[++i]);
                        } else {
                            operateTime += (timeStrings[i] + " - " + timeStrings[++i] + ",");
                        }
                    }
                    storeInfo.add(operateTime);
                } else storeInfo.add("未设置");
                if (!StringUtils.isEmpty(store.getNotice())) {
                    storeInfo.add(store.getNotice());
                } else storeInfo.add("未填写");
                if (!StringUtils.isEmpty(store.getOrderNumber())) {
                    storeInfo.add(store.getOrderNumber());
                } else storeInfo.add("未设置");
                // 0 shows as not open, 1 as open, and any other value as "未知". These are the same
                // values row 7 sends.
                if (store.getState() == (byte) 0) {
                    storeInfo.add("餐厅未开放");
                } else if (store.getState() == (byte) 1) {
                    storeInfo.add("餐厅正在营业");
                } else {
                    storeInfo.add("未知");
                }
                // The online-payment flag maps the same way: 0, 1, anything else.
                if (store.getOnline() == (byte) 0) {
                    storeInfo.add("不支持在线支付");
                } else if (store.getOnline() == (byte) 1) {
                    storeInfo.add("支持在线支付");
                } else {
                    storeInfo.add("未知");
                }
                // An empty category is shown as "无".
                if (StringUtils.isEmpty(store.getClassify())) {
                    storeInfo.add("无");
                } else storeInfo.add(store.getClassify());
                // The price is shown through doubleValue, so 12.5 shows as "12.5" and 10 as
                // "10.0"; a null price shows "未设置".
                if (store.getLowPrice() != null)
                    storeInfo.add(String.valueOf(store.getLowPrice().doubleValue()));
                else storeInfo.add("未设置");

                // Only 0 means not entered; every other value shows as entered.
                if (store.getEnter() == (byte) 0) {
                    storeInfo.add("未入驻");
                } else storeInfo.add("已入驻");


                // Binds the stored logoUrl into the round logo view. The adapter is notified last,
                // after the list has all twelve entries.
                OSSImageUtil.getInstance().bindImage(StoreInfoActivity.this, null, store.getLogoUrl(), iv_store_logo);
                adapter.notifyDataSetChanged();
            } else {
                // A status other than 200 shows the server message and closes the screen, since
                // the rows can't be filled without a store.
                Toast.makeText(getApplicationContext(), jr.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A network failure on load also closes the screen after the toast.
            LogUtil.e(ex.toString());
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), "网络异常，请检查", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Shared by every field edit and by the logo update. On success it reloads; on failure it
     * closes the loading dialog and leaves the shown data as it was.
     */
    private class updateInfoCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(result);
            LogUtil.i("时间：" + String.valueOf((int) System.currentTimeMillis() - time));
            JsonResult jr = JsonResult.format(result);
            //获取正常数据
            if (jr.getStatus() == 200) {
                Toast.makeText(getApplicationContext(), "操作成功！！", Toast.LENGTH_SHORT).show();
                // The loading dialog is left open here. postData shows it again, and
                // getInfoCallBack dismisses it once the reload ends.
                postData();
            } else {
                // A rejected update closes the dialog itself, because no reload follows.
                DialogUtil.dismiss(dialog);
                Toast.makeText(getApplicationContext(), jr.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e(ex.toString());
            // On a network error the screen stays open, unlike a failed load.
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), "网络异常，请检查", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Called when the logo upload to OSS ends. The toast and dialog work is posted with
     * runOnUiThread rather than done directly in the callback.
     */
    private class OSSImgCallBack implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            //上传成功,将图片地址提交到服务器
            StoreInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "上传成功！！", Toast.LENGTH_SHORT).show();
                    DialogUtil.dismiss(dialog);
                }
            });
            // After the upload succeeds, the object name is sent as logoUrl. When that update
            // succeeds it triggers postData, which reloads the store and binds the new logo.
            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(store.getId()));
            params.put("logoUrl", ImageUtil.getImageName(1, store.getId()));
            HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // The toast and dialog dismissal run only when at least one exception object is
            // present.
            if(clientException!=null||serviceException!=null) {
                StoreInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "上传失败！！", Toast.LENGTH_SHORT).show();
                        DialogUtil.dismiss(dialog);
                    }
                });
            }
        }
    }

    /**
     * Receives the category list for row 9 and lets the seller pick one entry from a wheel.
     */
    private class StoreClassifyCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            LogUtil.i("获取可选品类：" + result);
            JsonResult jr = JsonResult.format(result);
            if (jr.getStatus() == 200) {
                // The data goes through the same JSON round trip as the store load, this time
                // parsed as a list of Dictionary.
                List<Dictionary> data = JsonUtils.jsonToList(JsonUtils.objectToJson(jr.getData()), Dictionary.class);
                // An empty list shows a toast and opens no picker.
                if (data.isEmpty())
                    Toast.makeText(getApplicationContext(), "暂时无可用类别，请联系客服", Toast.LENGTH_SHORT).show();
                else {
                    // The same list is given to both the wheel adapter and the picker, so the
                    // picker's selection comes from the entries shown on the wheel.
                    final NamePicker<Dictionary> picker = new NamePicker<>(StoreInfoActivity.this, new StoreClassifyWheelAdapter(StoreInfoActivity.this, data));
                    picker.setData(data);
                    picker.showDialog();
                    picker.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            picker.cancelDialog();
                            Map<String, String> params = new HashMap<>();
                            params.put("id", DataUtil.getStoreid());
                            // The selected entry's dicValue is what is sent as "classify", and a
                            // success reloads the list so row 9 shows the new category.
                            params.put("classify", picker.getData().getDicValue());
                            HttpUtil.getInstance().post("/store/info/u", params, new updateInfoCallBack());
                            DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, StoreInfoActivity.this);
                        }
                    });
                    picker.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            picker.cancelDialog();
                        }
                    });
                }
            } else
                Toast.makeText(getApplicationContext(), jr.getMsg(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed category fetch only shows a toast with the exception message and writes a
            // log line; the screen stays open.
            Toast.makeText(getApplicationContext(), "获取品类失败：" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            LogUtil.e(ex.toString());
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
        super.onDestroy();

    }
}
