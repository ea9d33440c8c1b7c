package com.bellerel.fastorder.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bellerel.fastorder.seller.Task.BluTask.MaintainPushTask;
import com.bellerel.fastorder.seller.activities.LoginActivity;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.cookie.DbCookieStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import stub.backend.StubBackend;

/** Base of the app's tests: a fresh app state, and waiting for the app's background callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final String[] FRAGMENTS = {"ForgetPwdCode", "ForgetPwdPhone", "ForgetPwdUpdate", "Manage", "Mine",
            "OrderTreated", "OrderTreatedHistory", "OrderTreatedToday", "OrderUnTreated", "PrintDefeatOrder",
            "PrintDefeatTakerOrder", "TakerOrderHistory", "TakerOrderToday", "UpdatePhoneCode", "UpdatePhone",
            "UpdatePwdCode", "UpdatePwd"};

    protected static final String SELLER = "canteen01";
    protected static final String PASSWORD = "123456";

    protected StubBackend backend;
    private Thread.UncaughtExceptionHandler handler;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void freshApp() {
        // Bugly (MainActivity) installs a handler that exits the JVM on any uncaught exception
        handler = Thread.getDefaultUncaughtExceptionHandler();
        backend = StubBackend.start();
        backend.reset();
        AppManager.getAppManager().AppExit();
        SharedPreferencesUtil.clearData();
        DbCookieStore.INSTANCE.removeAll();
        OrderUnTreatedFragment.isAutoAcceptOrder = false;
        MaintainPushTask.getInstance().cancelMaintain();
        // the screens keep their fragments in static fields; a new test starts with new ones
        for (String name : FRAGMENTS) {
            try {
                Class.forName("com.bellerel.fastorder.seller.fragments." + name + "Fragment").getMethod("recycleInstance").invoke(null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void closeScreens() {
        // closed screens unregister their receivers and EventBus subscribers, so no later test hears them
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen already paused or stopped by the test
            }
        }
        controllers.clear();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Runs the main looper until the condition holds (xUtils and job callbacks come from other threads);
     * a condition that fails an assertion (a row not shown yet) is asked again.
     */
    protected static boolean waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with no server at the app's address, so its requests fail as with no network. */
    protected static void offline(Runnable steps) {
        Properties conf = HttpUtil.getInstance().getResource();
        String url = conf.getProperty("base.url");
        conf.setProperty("base.url", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            conf.setProperty("base.url", url);
        }
    }

    private static long lastClick;

    /** Clicks as a user does: xUtils' @Event drops a click that comes within 300 ms of the one before. */
    protected static void click(View view) {
        long wait = lastClick + 310 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastClick = System.currentTimeMillis();
        if (!view.performClick()) {
            throw new AssertionError("nothing handles the click on " + view);
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast; it counts too when a later toast already covered it. */
    protected static boolean waitForToast(String text) {
        int shown = ShadowToast.shownToastCount();
        return waitFor(() -> text.equals(toast()) || ShadowToast.shownToastCount() > shown && ShadowToast.showedToast(text));
    }

    /** Logs in on the login screen, as a seller does, and leaves the state the login job leaves. */
    protected void login() {
        LoginActivity activity = open(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_sellername)).setText(SELLER);
        ((EditText) activity.findViewById(R.id.et_password)).setText(PASSWORD);
        click(activity.findViewById(R.id.iv_tick));
        click(activity.findViewById(R.id.bt_login));
        if (!waitFor(activity::isFinishing)) {
            throw new AssertionError("login failed: " + toast());
        }
        shadowOf(activity).getNextStartedActivity();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        controllers.add(controller);
        T activity = controller.setup().get();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return activity;
    }
}
