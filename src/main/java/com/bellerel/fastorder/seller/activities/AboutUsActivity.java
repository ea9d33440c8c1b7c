/*
 * Shows a static "About us" screen: xUtils inflates the layout named in @ContentView, binds the
 * annotated views and the back-button handler, and then initView styles the title bar and fills in
 * the company and version line. If the activity is being recreated from saved state, it calls
 * AppManager's AppExit and fires the package's launch intent instead of restoring in place.
 * initView still runs after that relaunch.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_aboutus)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_company_version)
    private TextView tv_company_version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate so the layout exists; until it runs, every @ViewInject
        // field is null and the @Event method is not wired.
        x.view().inject(this);
        // A non-null bundle only arrives on recreation, so a normal first launch skips this block.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    private void initView(){
        tv_title.setText("关于我们");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_1));
        // The text is the company name string with MainActivity's getVersion result appended
        // directly, with no separator. After AppExit (a recreated screen) no MainActivity is
        // registered, and the version is left out.
        MainActivity main = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
        tv_company_version.setText(ResourceManagerUtil.getString(R.string.company_name)+(main != null ? main.getVersion() : ""));
    }

    @Event({R.id.rl_title_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    /**
     * Needs no extras, so any Context can start this screen.
     */
    public static void actionStart(Context context){
        context.startActivity(new Intent(context,AboutUsActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
