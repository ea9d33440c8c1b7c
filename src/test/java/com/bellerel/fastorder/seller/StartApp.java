/*
 * Drives the seller app's launch flow under Robolectric and prints a one-line summary of each
 * screen it reaches. A first launch goes through StartActivity to the login screen, where the test
 * logs in and shows the screen that follows. It then exits the app's activities and launches
 * again, so the saved login decides where StartActivity leads. launch moves the main looper's
 * virtual clock forward, and show builds whatever activity an intent names.
 */
package com.bellerel.fastorder.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerel.fastorder.seller.activities.LoginActivity;
import com.bellerel.fastorder.seller.activities.StartActivity;
import com.bellerel.fastorder.seller.utils.AppManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The README's start command (not a CI test): runs the launcher against the stand-in backend, printing each screen. */
public class StartApp extends AppTest {

    /** Waits on StartActivity as a user does (2 s, the boot ad and its fade, 3 s); returns the screen it starts. */
    static Intent launch(StartActivity start) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Empties the started-activity queue so that the later peek and get only see an activity
        // started by this launch.
        shadowOf(start).clearNextStartedActivities();
        looper.idleFor(Duration.ofSeconds(2));
        View logo = start.findViewById(R.id.iv_start);
        // Either signal ends the wait: the logo's fade has begun, or StartActivity went straight
        // on to the next screen with no ad.
        waitFor(() -> logo.getAnimation() != null || shadowOf(start).peekNextStartedActivity() != null);
        Animation fade = logo.getAnimation();
        if (fade != null) {
            // Robolectric draws no frames: the fade's last frame is played here
            looper.idleFor(Duration.ofMillis(fade.getStartOffset() + fade.getDuration()));
            // A transformation sampled at or past start offset plus duration runs the animation to
            // its end, which lets any end listener fire.
            fade.getTransformation(SystemClock.uptimeMillis(), new Transformation());
            looper.idleFor(Duration.ofMillis(StartActivity.AD_SHOW));
        }
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        // Unlike peek, get removes the intent from the queue.
        return shadowOf(start).getNextStartedActivity();
    }

    /** Types the seller name and password on the login screen and presses 登录. */
    static void logIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_sellername)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login.findViewById(R.id.bt_login));
    }

    private Activity show(Intent intent) {
        Activity a = open(intent.getComponent().getClassName(), intent);
        idle();
        TextView title = a.findViewById(R.id.tv_title);
        ViewPager pager = a.findViewById(R.id.pager_main);
        StringBuilder s = new StringBuilder("==> " + a.getClass().getSimpleName());
        if (title != null) s.append("  title: ").append(title.getText());
        // Tab titles are joined with " | ", so three pages A, B and C print "  tabs: A | B | C".
        if (pager != null) for (int i = 0; i < pager.getAdapter().getCount(); i++) s.append(i == 0 ? "  tabs: " : " | ").append(pager.getAdapter().getPageTitle(i));
        if (toast() != null) s.append("  toast: ").append(toast());
        System.out.println(s);
        return a;
    }

    private Activity open(String cls, Intent intent) {
        try {
            // A class that is not an Activity makes asSubclass throw ClassCastException, and a
            // missing class fails the test as an AssertionError.
            return open(Class.forName(cls).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void start() {
        System.out.println("==> stand-in backend " + backend.baseUrl() + ", seller " + SELLER + " / " + PASSWORD);
        System.out.println("==> StartActivity, no saved login");
        LoginActivity login = (LoginActivity) show(launch(open(StartActivity.class, null)));
        click(login.findViewById(R.id.iv_tick));
        logIn(login, SELLER, PASSWORD);
        // The login activity finishing is the sign that the login response has been handled.
        waitFor(login::isFinishing);
        System.out.println("==> login: " + toast());
        show(shadowOf(login).getNextStartedActivity());
        // Closes the activities from the first run so the second launch starts fresh while the
        // saved login stays.
        AppManager.getAppManager().AppExit();
        System.out.println("==> StartActivity again, with the saved login");
        show(launch(open(StartActivity.class, null)));
    }
}
