/*
 * Drives the start and login screens end to end. StartActivity is opened, StartApp.launch returns
 * the intent it started, and screen() reduces that intent to a class name to show which screen was
 * chosen. The first test follows three launches: a fresh launch goes to login, a relaunch after
 * login reaches the main screen with a renewed jsid, and a login_time 31 days old sends the seller
 * back to login with rememberMe cleared. The second test steps through the login form's checks in
 * the order the form applies them, opens the agreement screen, and then logs in and checks the
 * encrypted preferences through saved().
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Task.BluTask.MaintainPushTask;
import com.bellerel.fastorder.seller.activities.AgreementActivity;
import com.bellerel.fastorder.seller.activities.LoginActivity;
import com.bellerel.fastorder.seller.activities.MainActivity;
import com.bellerel.fastorder.seller.activities.StartActivity;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.DateUnit;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** J1 (start, auto-login) and J2 (login). */
public class StartLoginTest extends AppTest {

    /**
     * The assertions compare screens by class name, so only the component of the started intent
     * matters.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String saved(String key) throws Exception {
        // Seller fields are stored encrypted. This reads the raw preference, with an empty
        // default, and decrypts it with the fixed key so it can be compared with plain values.
        return SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData(key, ""));
    }

    @Test
    public void startGoesToLoginOrLogsInWithTheSavedLogin() {
        StartActivity start = open(StartActivity.class, null);
        // No login has been saved yet, so the start screen routes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), screen(StartApp.launch(start)));
        // the boot ad from /app/boot was shown
        assertTrue(start.findViewById(R.id.ll_start).getBackground() instanceof BitmapDrawable);
        login();
        // The session id from the first login. It is compared after the relaunch to show that
        // auto-login obtained a new session.
        String jsid = SharedPreferencesUtil.getData("jsid", "");
        // Closes the open screens and stops MaintainPushTask, so that the relaunch starts with
        // nothing running and the maintain status is set again by the auto-login.
        AppManager.getAppManager().AppExit();
        MaintainPushTask.getInstance().cancelMaintain();
        assertEquals(MainActivity.class.getName(), screen(StartApp.launch(open(StartActivity.class, null))));
        // /seller/info with the rememberMe cookie gave a new session
        assertNotEquals(jsid, SharedPreferencesUtil.getData("jsid", ""));
        assertEquals(1, MaintainPushTask.getInstance().getMaintain_status());
        AppManager.getAppManager().AppExit();
        // Backdates login_time by 31 days in the format the start screen reads back. At that age
        // the saved login is refused: a toast appears and rememberMe is cleared.
        SharedPreferencesUtil.putData("login_time", DateUtils.dateToString(DateUtils.datePlus(DateUtils.now(), DateUnit.DAY, -31), "yyyy-MM-dd HH:mm:ss"));
        assertEquals(LoginActivity.class.getName(), screen(StartApp.launch(open(StartActivity.class, null))));
        assertEquals("由于您长时间未登录,请重新登录", toast());
        assertEquals("", SharedPreferencesUtil.getData("rememberMe", ""));
    }

    @Test
    public void loginChecksItsFieldsAndOpensTheMainScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // The agreement tick starts unchecked, so this check fires before either field is looked
        // at.
        StartApp.logIn(login, SELLER, PASSWORD);
        assertEquals("请先同意用户协议后再登录哦亲O(∩_∩)O", toast());
        click(login.findViewById(R.id.iv_tick));
        StartApp.logIn(login, " ", PASSWORD);
        assertEquals("账号不能为空！！", toast());
        StartApp.logIn(login, SELLER, "");
        assertEquals("密码不能为空！！", toast());
        // A wrong password reaches the server, so its toast arrives later and is waited for. The
        // screen stays open.
        StartApp.logIn(login, SELLER, "654321");
        assertTrue(waitForToast("用户名或密码错误"));
        assertFalse(login.isFinishing());

        click(login.findViewById(R.id.tv_agreement));
        AgreementActivity agreement = open(AgreementActivity.class, shadowOf(login).getNextStartedActivity());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("agreement.txt")) {
            // With the \A delimiter, Scanner returns the whole asset as one token, so the screen
            // must show agreement.txt verbatim.
            String text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertEquals(text, ((TextView) agreement.findViewById(R.id.tv_agreement_content)).getText().toString());
        }

        StartApp.logIn(login, SELLER, PASSWORD);
        // A successful login finishes the login screen. Waiting for that covers the server round
        // trip before the toast is read.
        assertTrue(waitFor(login::isFinishing));
        assertEquals("登录成功", toast());
        MainActivity main = open(MainActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager_main)).getAdapter().getCount());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.tabs_main)).getChildCount());
        // The raw preference differs from the plain name, which shows it was stored encrypted.
        assertNotEquals(SELLER, SharedPreferencesUtil.getData("seller_name", ""));
        assertEquals(SELLER, saved("seller_name"));
        assertEquals("13800138000", saved("seller_phone"));
        assertEquals("1", saved("seller_id"));
        assertEquals("101", saved("store_id"));
        assertFalse(saved("rememberMe").isEmpty());
        assertFalse(SharedPreferencesUtil.getData("jsid", "").isEmpty());
    }
}
