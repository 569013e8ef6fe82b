/*
 * Starts the SDK from a bare Robolectric activity and pumps the main looper until the login
 * outcome arrives. It prints that outcome, sends one event and one ad record, then keeps pumping
 * so their replies are handled.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vellalia.sdk.tracking.SdkUtil;
import com.vellalia.sdk.tracking.TrackingService;
import com.vellalia.sdk.tracking.listener.LoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host app's part, under Robolectric: logs in, then sends one event and one ad record.
 * Run it against a tracking server with
 * mvn test -Dtest=ExampleApp -Dtracking.host=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    public static class HostActivity extends Activity {
    }

    /**
     * Polled after every looper pass, and null means no outcome yet. The wait has no timeout, so
     * it never ends if neither callback runs.
     */
    private static volatile String loginResult;

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TrackingService.setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                loginResult = "login succeeded";
            }

            @Override
            public void onLoginFailed(String errMsg) {
                loginResult = "login failed: " + errMsg;
            }
        });
        SdkUtil.initSdk(activity, "demo-app", "default", false, true);
        while (loginResult == null) {
            runMainLooper();
        }
        System.out.println(loginResult);
        SdkUtil.sendEvent("level_start");
        SdkUtil.logAdEvent("ad-1", "banner", "1.5", 3);
        // Twenty passes of about 100 ms each, roughly two seconds, give the two posts time to be
        // answered. Their outcome is not checked.
        for (int i = 0; i < 20; i++) {
            runMainLooper();
        }
    }

    private static void runMainLooper() throws InterruptedException {
        // Robolectric runs main-looper tasks, such as HTTP replies, only when idled. The sleep
        // gives background threads time to progress between passes.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }
}
