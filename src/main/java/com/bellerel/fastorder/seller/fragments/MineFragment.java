/*
 * Runs the seller's "mine" screen. It shows the store's name, logo and the app version, offers a
 * switch that pauses ordering, and opens account and help screens. Like the management screen, it
 * keeps one static instance and reuses its inflated view, and every onCreateView calls postData to
 * reload the store. InfoCallback stores the Store, fills the widgets, sets the switch to the
 * store's pause value and posts that value on EventBus under "order_pause_status". Flipping the
 * switch sends an update that updateInfoCallBack handles. On success it reloads the store through
 * postData; on failure it sets the switch back. The progress dialog built in onCreate stays up
 * until one of these callbacks closes it.
 */
package com.bellerel.fastorder.seller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.FAQActivity;
import com.bellerel.fastorder.seller.activities.FeedBackActivity;
import com.bellerel.fastorder.seller.activities.MainActivity;
import com.bellerel.fastorder.seller.activities.MainMineSellerActivity;
import com.bellerel.fastorder.seller.activities.MessageActivity;
import com.bellerel.fastorder.seller.activities.MineTakerOrderActivity;
import com.bellerel.fastorder.seller.activities.SettingActivity;
import com.bellerel.fastorder.seller.activities.StoreInfoActivity;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.OSSImageUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.suke.widget.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_main_mine)
public class MineFragment extends Fragment {

    /**
     * The shared instance returned by getInstance; recycleInstance clears it so that a new
     * fragment is built next time.
     */
    private static MineFragment fragment;

    public static final int CARD_VIEW_LENGTH = 4;


    @ViewInject(R.id.civ_shop_logo)
    private CircleImageView civ_shop_logo;


    @ViewInject(R.id.tv_shop_name)
    private TextView tv_shop_name;

    @ViewInject(R.id.sb_pause_order)
    private SwitchButton sb_pause_order;

    @ViewInject(R.id.rl_seller)
    private RelativeLayout rl_seller;

    @ViewInject(R.id.rl_feedback)
    private RelativeLayout rl_feedback;

    @ViewInject(R.id.tv_version)
    private TextView tv_version;

    private View view;

    /**
     * The last store loaded by InfoCallback, null until the first success. The switch listener and
     * updateInfoCallBack compare against its pause value of 0 or 1.
     */
    private Store store;

    /**
     * Built in onCreate, which runs before onCreateView, so it exists by the time the switch
     * listener shows it.
     */
    private SweetAlertDialog dialog;

    public static MineFragment getInstance(){
        if (fragment == null){
            fragment = new MineFragment();
        }
        return fragment;
    }

    public static void recycleInstance(){
        if (fragment != null ){
            fragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view skips injection and setup and only reloads the store.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
            postData();
            try{
                // The version comes from the MainActivity instance found through AppManager. Any
                // exception in the lookup, the cast or the call is caught and shown as a toast,
                // and the version field keeps its layout text.
                tv_version.setText(((MainActivity)AppManager.getAppManager().getActivity(MainActivity.class)).getVersion());
            }catch (Exception e){
                Toast.makeText(getActivity() , "版本号获取异常" , Toast.LENGTH_SHORT).show();
            }
        }
        else{
            postData();
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the user cannot close the spinner while an update is in progress.
        dialog = new SweetAlertDialog(getActivity() , SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("请稍候...");
        dialog.setCancelable(false);
        dialog.getProgressHelper().setBarColor(ResourceManagerUtil.getColor(R.color.main));
    }

    private void initView() {
        // Set before the listener is attached, so this initial state sends no request.
        sb_pause_order.setChecked(false);
        sb_pause_order.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // With no store loaded there is nothing to compare with; InfoCallback sets the switch
                // once the store arrives.
                if (store == null){
                    Toast.makeText(getActivity() , "操作失败" , Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only send an update when the switch differs from the store's current pause state
                if (isChecked){
                    if (store.getPause() == 0){
                        Map<String, String> map = new HashMap<String, String>();
                        String storeid = null;
                        // Without a stored store id no request is sent, and the switch stays where
                        // the user put it.
                        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("store_id" ,""))){
                            Toast.makeText(getActivity() , "操作失败" , Toast.LENGTH_SHORT).show();
                        }else{
                            storeid = DataUtil.getStoreid();
                            map.put("id", storeid);
                            map.put("pause", "1");
                            HttpUtil.getInstance().post("/store/info/u", map, new updateInfoCallBack());
                            // Shown after the post is queued; updateInfoCallBack or the follow-up
                            // InfoCallback dismisses it.
                            dialog.show();
                        }
                    }
                }else{
                    if (store.getPause() == 1){
                        Map<String, String> map = new HashMap<String, String>();
                        String storeid = null;
                        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("store_id" ,""))){
                            Toast.makeText(getActivity() , "操作失败" , Toast.LENGTH_SHORT).show();
                        }else{
                            storeid = DataUtil.getStoreid();
                            map.put("id", storeid);
                            map.put("pause", "0");
                            HttpUtil.getInstance().post("/store/info/u", map, new updateInfoCallBack());
                            dialog.show();
                        }
                    }
                }
            }
        });
    }

    private void getLogo(){
        // Called only once store is non-null; with an empty logo URL the image view keeps its
        // layout image.
        if (!StringUtils.isEmpty(store.getLogoUrl())){
            OSSImageUtil.getInstance().bindImage(getActivity() , null, store.getLogoUrl() , civ_shop_logo);
        }
    }

    private void postData(){
        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("store_id" ,""))){
            Toast.makeText(getActivity() , "太快了，我好晕啊~~(>_<)~~" , Toast.LENGTH_SHORT).show();
        }else{
            // The store id goes in the URL path and no query map is sent.
            HttpUtil.getInstance().get("/store/info/" + DataUtil.getStoreid(), null, new InfoCallback());
        }
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * xUtils routes clicks on each listed id here; both the shop name and the logo open the store
     * info screen.
     */
    @Event({R.id.rl_taker_order ,R.id.rl_seller, R.id.rl_faq , R.id.rl_setting , R.id.tv_shop_name ,
            R.id.civ_shop_logo , R.id.rl_feedback , R.id.rl_mine_message})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_taker_order :
                MineTakerOrderActivity.actionStart(getActivity());
                break;
            case R.id.rl_seller :
                MainMineSellerActivity.actionStart(getActivity());
                break;
            case R.id.rl_faq :
                FAQActivity.actionStart(getActivity());
                break;
            case R.id.rl_setting :
                SettingActivity.actionStart(getActivity());
                break;
            case R.id.tv_shop_name :
                StoreInfoActivity.actionStart(getActivity());
                break;
            case R.id.rl_feedback:
                FeedBackActivity.actionStart(getActivity());
                break;
            case R.id.civ_shop_logo :
                StoreInfoActivity.actionStart(getActivity());
                break;
            case R.id.rl_mine_message :
                MessageActivity.actionStart(getActivity());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The reused view is detached from its old container so the next onCreateView can return it
     * into a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            if(view.getParent()!=null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class InfoCallback implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String res) {
            JsonResult result = JsonResult.format(res);
            // This closes the spinner left open by a successful pause update, because that path
            // ends with postData.
            if(dialog.isShowing() == true){
                dialog.dismiss();
            }
            if (result.getStatus() == 200){
                // The field is replaced outright, so a failed mapping leaves store null and the
                // switch listener refuses further changes.
                store = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()) , Store.class);
                if (store != null){
                    if (!StringUtils.isEmpty(store.getName())){
                        tv_shop_name.setText(store.getName());
                    }
                    getLogo();
                    // Setting the switch fires the listener, but the store's pause value already
                    // matches, so no update is sent. The same value is then broadcast on the
                    // "order_pause_status" tag.
                    if(store.getPause() == 1)
                    {
                        sb_pause_order.setChecked(true);
                        EventBus.getDefault().post(new Boolean(true) ,"order_pause_status");
                    }
                    else
                    {
                        sb_pause_order.setChecked(false);
                        EventBus.getDefault().post(new Boolean(false), "order_pause_status");
                    }
                }

            }else{
                // The application context still works when the fragment has left its activity
                Toast.makeText(ApplicationUtils.getContext() , result.getMsg() , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A network error leaves store and the switch unchanged and shows the exception text.
            LogUtil.e(ex.toString());
            if(dialog.isShowing() == true){
                dialog.dismiss();
            }
            Toast.makeText(ApplicationUtils.getContext() , ex.toString() , Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    private class updateInfoCallBack implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String res) {
            JsonResult result = JsonResult.format(res);
            if (result.getStatus() == 200){
                // The dialog stays open here; postData reloads the store, and InfoCallback closes
                // the dialog and syncs the switch with the server's value.
                Toast.makeText(getActivity() , "操作成功" , Toast.LENGTH_SHORT).show();
                postData();
            }else{
                // On failure the switch goes back to the store's pause value; the listener sees no
                // difference, so no further update is sent.
                dialog.dismiss();
                sb_pause_order.setChecked(store.getPause() == 1);
                Toast.makeText(getActivity() , result.getMsg() , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e(ex.toString());
            // This resets the switch to the stored pause value, just as a non-200 response does,
            // and the listener again finds no difference to send.
            dialog.dismiss();
            sb_pause_order.setChecked(store.getPause() == 1);
            Toast.makeText(getActivity(), "网络异常，请检查", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
