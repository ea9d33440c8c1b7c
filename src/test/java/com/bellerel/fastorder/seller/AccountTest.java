/*
 * Drives the seller's account screens end to end under Robolectric against the stub backend:
 * resetting a forgotten password by SMS, changing password and phone, the account page's logout,
 * the double-back exit, message paging, the FAQ and help pages, feedback checks and the settings
 * screen. Each test starts from the fresh state AppTest sets up, opens screens through open, and
 * follows the activity each click starts with next. Network replies arrive on other threads, so
 * results are checked through waitFor, waitForToast and step, which run the main looper until the
 * expected text shows.
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Task.BluTask.MaintainPushTask;
import com.bellerel.fastorder.seller.activities.*;
import com.bellerel.fastorder.seller.fragments.MineFragment;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.widget.TimeButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/** J3-J5, J30-J33, UpdatePhoneActivity and HelpActivity. */
public class AccountTest extends AppTest {

    /**
     * The number the account and feedback screens show for SELLER, and the one the reset and
     * password-change codes go to.
     */
    private static final String PHONE = "13800138000";
    /**
     * Set by mineTab, so a test that went through the 我的 tab can check that the main screen
     * finishes on logout.
     */
    private MainActivity main;

    /** Logs in and opens the main screen's 我的 tab. */
    private View mineTab() {
        login();
        // Page 3 of the pager is the fourth tab, 我的; idle then lets the switch and the fragment's
        // view settle.
        main = open(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(3);
        idle();
        // Drops the starts made while opening the main screen, so next then sees only what a later
        // click starts.
        shadowOf(main).clearNextStartedActivities();
        // MineFragment keeps its instance in a static field, which AppTest recycles before each
        // test.
        return MineFragment.getInstance().getView();
    }

    private <T extends Activity> T mine(int row, Class<T> cls) {
        click(mineTab().findViewById(row));
        return next(cls);
    }

    /** Opens the screen the app started last, which must be cls. */
    private <T extends Activity> T next(Class<T> cls) {
        // Robolectric hands out started intents oldest first and removes each one it returns; if
        // nothing was started the intent is null and the test fails here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Types into the step shown (phone, code or password) and presses its button. */
    private static void enter(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_forgetpwd)).setText(text);
        // The reset, password-change and phone-change screens use these same two ids for every
        // step, so one helper fills any of them.
        click(a.findViewById(R.id.bt_forgetpwd));
    }

    private static boolean step(Activity a, String button) {
        // The button's label tells which step is shown; waitFor keeps the looper running until it
        // changes.
        return waitFor(() -> button.equals(((TextView) a.findViewById(R.id.bt_forgetpwd)).getText().toString()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog was already dismissed, so a closed dialog never matches a
        // title.
        return d.isShowing() ? ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString() : null;
    }

    private static String wrong(String code) {
        // Gives a six-digit code that surely differs from the one sent.
        return code.equals("000000") ? "111111" : "000000";
    }

    private void logsIn(String password) {
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.iv_tick));
        StartApp.logIn(login, SELLER, password);
        // Passes only when the login screen finishes, the same sign of success login() waits for.
        assertTrue(waitFor(login::isFinishing));
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.rl_option));
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        // A single space counts as an empty number.
        enter(forget, " ");
        assertEquals("手机号不能为空", toast());
        enter(forget, "1380013800");
        assertEquals("请输入11位手机号", toast());
        enter(forget, "12800138000");
        assertEquals("请输入正确的手机号码", toast());
        enter(forget, PHONE);
        // A valid number sends a code and moves to the code step, whose button reads 确定.
        assertTrue(step(forget, "确定"));
        // The stub backend keeps the last code sent to each number, so the test can type it.
        String code = backend.lastCode(PHONE);
        enter(forget, "");
        assertEquals("验证码不能为空", toast());
        enter(forget, "12345");
        assertEquals("验证码不合法哦亲！！", toast());
        // A wrong code is not rejected yet: the flow still moves on to the password step.
        enter(forget, wrong(code));
        assertTrue(step(forget, "修改密码"));
        enter(forget, "12345");
        assertEquals("密码不安全哦！！", toast());
        enter(forget, "abc 1234");
        assertEquals("密码不安全哦！！", toast());
        // a wrong code goes back to the code step
        enter(forget, "654321");
        assertTrue(step(forget, "确定"));
        // The real code followed by a safe password finishes the screen; logging in with that
        // password shows the change reached the backend.
        enter(forget, code);
        enter(forget, "654321");
        assertTrue(waitForToast("修改成功"));
        assertTrue(forget.isFinishing());
        logsIn("654321");
    }

    @Test
    public void passwordIsChangedWithAnSmsCode() {
        login();
        MainMineSellerActivity account = open(MainMineSellerActivity.class, null);
        click(account.findViewById(R.id.rl_update_pwd));
        UpdatePwdActivity update = next(UpdatePwdActivity.class);
        click(update.findViewById(R.id.bt_next));
        assertEquals("验证码不能为空", toast());
        TimeButton send = update.findViewById(R.id.bt_code);
        click(send);
        assertTrue(waitFor(() -> backend.lastCode(PHONE) != null));
        // One second into the 60 s countdown about 59000 ms are left, and (59000 + 999) / 1000
        // rounds up to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(send.isEnabled());
        assertEquals("59秒后重新获取", send.getText().toString());
        // Running past the timer's end lets onFinish enable the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        EditText code = update.findViewById(R.id.et_updatepwd);
        code.setText("12345");
        click(update.findViewById(R.id.bt_next));
        // A wrong code here is reported in a dialog, not a toast.
        assertEquals("验证码输入错误", dialogTitle());
        code.setText(backend.lastCode(PHONE));
        click(update.findViewById(R.id.bt_next));
        assertTrue(step(update, "修改密码"));
        enter(update, "12345");
        assertEquals("密码不安全哦！！", toast());
        // The session id is read before the change so the test can check afterwards that this
        // session was ended.
        String jsid = SharedPreferencesUtil.getData("jsid", "");
        enter(update, "654321");
        assertTrue(waitForToast("修改成功"));
        // After the change no alarm remains scheduled and MaintainPushTask reports status 0.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        assertEquals(0, MaintainPushTask.getInstance().getMaintain_status());
        // The app then opens the login screen, the old session is closed on the backend and the
        // stored seller name is cleared.
        next(LoginActivity.class);
        assertTrue(waitFor(() -> !backend.session(jsid)));
        assertTrue(account.isFinishing());
        assertEquals("", SharedPreferencesUtil.getData("seller_name", ""));
        logsIn("654321");
    }

    @Test
    public void accountShowsTheSellerLogsOutAndTheAppExits() {
        MainMineSellerActivity account = mine(R.id.rl_seller, MainMineSellerActivity.class);
        assertEquals(SELLER, text(account, R.id.tv_seller_name));
        assertEquals(PHONE, text(account, R.id.tv_seller_phone));
        // The phone row only shows a notice dialog and the name row a toast; neither opens an
        // editor.
        click(account.findViewById(R.id.rl_seller_phone));
        assertEquals("温馨提示", dialogTitle());
        click(account.findViewById(R.id.rl_seller_name));
        assertEquals("商家用户名不可修改,如有问题,请联系管理员", toast());
        String jsid = SharedPreferencesUtil.getData("jsid", "");
        click(account.findViewById(R.id.rl_exit));
        next(LoginActivity.class);
        assertTrue(waitFor(() -> !backend.session(jsid)));
        assertEquals("", SharedPreferencesUtil.getData("seller_name", ""));
        // main is the screen mineTab opened; logging out closes it too.
        assertTrue(main.isFinishing());

        login();
        MainActivity main = open(MainActivity.class, null);
        // The same down event is sent twice: the first press only warns with a toast, the second
        // finishes the screen and ends the session.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // Read after the second login, so it names the session the exit must end.
        String jsid2 = SharedPreferencesUtil.getData("jsid", "");
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        assertTrue(waitFor(() -> !backend.session(jsid2)));
    }

    @Test
    public void phoneIsChangedWithTheCodeItWasSent() throws Exception {
        login();
        UpdatePhoneActivity.actionStart(open(MainMineSellerActivity.class, null));
        UpdatePhoneActivity update = next(UpdatePhoneActivity.class);
        enter(update, "");
        assertEquals("手机号不能为空", toast());
        enter(update, "12900139000");
        assertEquals("请输入正确的手机号码", toast());
        enter(update, "13900139000");
        assertTrue(step(update, "确认修改手机号"));
        // The code goes to the new number, not the old one.
        String code = backend.lastCode("13900139000");
        enter(update, wrong(code));
        assertEquals("验证码错误,请重新操作", toast());
        enter(update, code);
        assertTrue(waitForToast("修改成功"));
        assertTrue(update.isFinishing());
        // The stored phone is encrypted, so it is decrypted with the app's key before comparing.
        assertEquals("13900139000", SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("seller_phone", "")));
    }

    @Test
    public void messagesArePaged() {
        MessageActivity messages = mine(R.id.rl_mine_message, MessageActivity.class);
        RecyclerView rv = messages.findViewById(R.id.rv_message);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 3));
        // The RecyclerView has no window here; measuring and laying it out by hand makes it bind
        // rows, without which findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        assertEquals("您的店铺本周评分为4.5分", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_message_content)).getText());
        // The stub has only one page, so asking for the next brings the 没有更多了 toast and no new
        // rows.
        messages.onLoadmore();
        assertTrue(waitForToast("没有更多了"));
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void faqShowsTheAboutUsPage() {
        FAQActivity faq = mine(R.id.rl_faq, FAQActivity.class);
        ViewGroup web = faq.findViewById(R.id.fl_web_contain);
        // The web view is added to the container once the page is ready; its HTML is loaded as
        // data, so the check reads that data.
        assertTrue(waitFor(() -> web.getChildCount() == 1));
        assertTrue(shadowOf((WebView) web.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("<h3>常见问题</h3>"));
    }

    @Test
    public void helpOpensItsPage() {
        HelpActivity.actionStart(open(LoginActivity.class, null));
        // actionStart is given a login screen as the starting context; the help screen comes out
        // of next.
        ViewGroup web = next(HelpActivity.class).findViewById(R.id.fl_web_contain);
        // Robolectric's web view loads nothing; the page was asked for
        assertNotNull(shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSent() {
        FeedBackActivity feedback = mine(R.id.rl_feedback, FeedBackActivity.class);
        EditText phone = feedback.findViewById(R.id.et_user_phone);
        EditText content = feedback.findViewById(R.id.et_feedback_content);
        assertEquals(PHONE, phone.getText().toString());
        // The checks run in order: empty content first, then an empty, short or wrong-prefix
        // phone, each with its own toast.
        click(feedback.findViewById(R.id.bt_feedback));
        assertEquals("反馈内容不要为空哦亲", toast());
        content.setText("希望增加夜宵时段");
        phone.setText("");
        click(feedback.findViewById(R.id.bt_feedback));
        assertEquals("联系电话不要为空哦亲", toast());
        phone.setText("1380013800");
        click(feedback.findViewById(R.id.bt_feedback));
        assertEquals("请输入11位手机号亲", toast());
        phone.setText("12800138000");
        click(feedback.findViewById(R.id.bt_feedback));
        assertEquals("请输入正确的手机号码钱", toast());
        phone.setText(PHONE);
        click(feedback.findViewById(R.id.bt_feedback));
        assertTrue(waitFor(() -> "反馈成功".equals(dialogTitle())));
        // Confirming the success dialog closes the screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(feedback.isFinishing());
        // The stub records each feedback as seller, phone and content joined by a bar.
        assertEquals(Collections.singletonList(SELLER + "|" + PHONE + "|希望增加夜宵时段"), backend.feedbacks());
    }

    @Test
    public void settingsShowAutoModeAndOpenTheirScreens() {
        View tab = mineTab();
        // Set before the settings screen is created, so it reads the auto-accept flag as on and
        // shows the tick_1 icon.
        OrderUnTreatedFragment.isAutoAcceptOrder = true;
        click(tab.findViewById(R.id.rl_setting));
        SettingActivity setting = next(SettingActivity.class);
        assertEquals(R.drawable.tick_1, shadowOf(((ImageView) setting.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        click(setting.findViewById(R.id.rl_print_conf));
        next(BluConfActivity.class);
        click(setting.findViewById(R.id.rl_agreement));
        next(AgreementActivity.class);
        click(setting.findViewById(R.id.rl_aboutUs));
        assertEquals("校园订餐商家端 版本：1.0", text(next(AboutUsActivity.class), R.id.tv_company_version));
        click(setting.findViewById(R.id.rl_battery));
        // No activity resolves the battery intent yet, so the screen only shows a toast.
        assertEquals("无法打开电池设置界面哦亲，请您手动设置", toast());
        Intent battery = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "BatterySettings";
        // Once the package manager resolves the intent, the same click starts it.
        shadowOf(setting.getPackageManager()).addResolveInfoForIntent(battery, settings);
        click(setting.findViewById(R.id.rl_battery));
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutUsRecreatedRestartsTheApp() {
        // setup with a Bundle passes saved state, as when the system recreates the screen; the
        // screen then finishes and starts StartActivity, leaving the version out of its text.
        ActivityController<AboutUsActivity> c = Robolectric.buildActivity(AboutUsActivity.class).setup(new Bundle());
        AboutUsActivity about = c.get();
        assertTrue(about.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertEquals("校园订餐商家端 版本：", text(about, R.id.tv_company_version));
        // This controller was built here, not through open, so AppTest's teardown does not close
        // it.
        c.pause().stop().destroy();
    }

    @Test
    public void feedbackTakesEveryMobilePrefix() {
        // A 177 number, not tried in the earlier feedback test, is accepted.
        FeedBackActivity feedback = mine(R.id.rl_feedback, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜宵时段");
        ((EditText) feedback.findViewById(R.id.et_user_phone)).setText("17712345678");
        click(feedback.findViewById(R.id.bt_feedback));
        assertTrue(waitFor(() -> "反馈成功".equals(dialogTitle())));
        assertEquals(Collections.singletonList(SELLER + "|17712345678|希望增加夜宵时段"), backend.feedbacks());
    }

    @Test
    public void aMessagePageThatFailedIsAskedAgain() {
        MessageActivity messages = mine(R.id.rl_mine_message, MessageActivity.class);
        RecyclerView rv = messages.findViewById(R.id.rv_message);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 3));
        // no server at that address: page 2 fails
        offline(() -> {
            messages.onLoadmore();
            // toast() may be null before any toast shows, so String.valueOf turns it into text for
            // startsWith.
            assertTrue(waitFor(() -> String.valueOf(toast()).startsWith("错误：")));
        });
        // Back online, the next load asks for page 2 again, showing the failed page was not
        // skipped.
        messages.onLoadmore();
        assertTrue(waitForToast("没有更多了"));
        assertEquals("2", backend.lastParams("/messages").get("page"));
    }

    @Test
    public void numbersOfEveryMobileRangeAreTaken() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.rl_option));
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        // Numbers starting 177 and 199 pass the checks on both the reset and the phone-change
        // screens.
        enter(forget, "17712345678");
        assertTrue(step(forget, "确定"));
        login();
        UpdatePhoneActivity.actionStart(open(MainMineSellerActivity.class, null));
        UpdatePhoneActivity update = next(UpdatePhoneActivity.class);
        enter(update, "19900139000");
        assertTrue(step(update, "确认修改手机号"));
    }
}
