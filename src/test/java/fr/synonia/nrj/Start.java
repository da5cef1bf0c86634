package fr.synonia.nrj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.fragments.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mts.MtsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import redshift.server.CamServer;
import redshift.service.CamHandlerService;

/**
 * The start command (README, "Start the app"): starts the replacement servers, lets Robolectric
 * create fr.synonia.nrj.App from the manifest, launches the launcher activity, runs the looper until
 * the main screen shows, prints the texts on screen and writes target/start-main.png, then opens
 * the drawer and writes target/start-drawer.png. Run it with
 * {@code mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}. The tests start the app
 * through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start {
    private static CamServer cam;

    @Test
    public void start() throws Exception {
        startServers();
        try {
            MainActivity main = mainScreen();
            View root = main.getWindow().getDecorView();
            printTexts(root.findViewById(R.id.container));
            screenshot(root, "target/start-main.png");
            DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
            View menu = main.findViewById(R.id.navigation_drawer);
            drawer.openDrawer(menu, false);
            loopUntil(() -> drawer.isDrawerOpen(menu));
            printTexts(main.findViewById(R.id.navigation_drawer));
            screenshot(root, "target/start-drawer.png");
        } finally {
            stopServers();
        }
    }

    /**
     * Starts the radio API and CAM replacement servers on 127.0.0.1.
     */
    public static void startServers() throws Exception {
        MtsServer.start();
        cam = new CamServer(new File(CamServer.SETTINGS_FILE));
        cam.start();
    }

    public static void stopServers() {
        MtsServer.stop();
        if (cam != null) {
            cam.stop();
        }
    }

    /**
     * Runs the main looper, its clock moving 100 ms a turn, until the condition holds (20 s at most).
     */
    public static void loopUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** An installed app whose activity of that name handles the intent. */
    public static void install(Intent intent, String packageName, String activityName) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = activityName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    /**
     * Launches the launcher activity as a tap on the app's icon does; the user allows the
     * location request. As on a device, starting an activity that the manifest doesn't declare
     * throws from then on; the system's share chooser is there, as on every device.
     */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        install(new Intent(Intent.ACTION_CHOOSER), "android", "com.android.internal.app.ChooserActivity");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Play services are absent, so binding to their advertising-id service fails as on such a
        // device (Facebook's deferred app link would otherwise wait for it for ever on a thread of
        // the pool that the app's downloads share)
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return create(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Creates and shows the activity of the intent, as Android does for a started activity.
     */
    public static Activity create(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The activity that the given one starts next, once the looper has run up to it.
     */
    public static Activity next(Activity activity) {
        Intent[] started = new Intent[1];
        loopUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return create(started[0]);
    }

    /**
     * Starts the app up to its main screen: the home screen with its tabs filled (the suggestions
     * hold the mood of the moment).
     */
    public static MainActivity mainScreen() {
        MainActivity main = (MainActivity) next(launch());
        loopUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment
                && BaseApplication.getMood() != null && filled(main, R.id.suggestionRecyclerView));
        idle();
        return main;
    }

    /**
     * Robolectric doesn't create the CAM service that MainActivity binds: this ends the CAM client
     * as that service's end does, which a test does after the main screen, or before it for a new
     * process.
     */
    public static void endCamClient() {
        Robolectric.buildService(CamHandlerService.class).create().destroy();
    }

    private static boolean filled(Activity activity, int id) {
        RecyclerView view = (RecyclerView) activity.findViewById(id);
        return view != null && view.getAdapter() != null && view.getAdapter().getItemCount() > 3;
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
