package redshift.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import redshift.client.CamClient;
import redshift.client.CrashReporter;
import redshift.client.model.Notification2;
import redshift.server.CamServer;

// A plain Application: the service is tested on its own, without the CAM client that the app starts.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CamHandlerServiceTest {
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    private CamServer server;
    private ServiceController<CamHandlerService> service;

    @Before
    public void startServerAndService() throws Exception {
        server = new CamServer(new File(CamServer.SETTINGS_FILE));
        server.start();
        // stands for the runtime's handler, to which the crash reporter hands each exception on
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        service = Robolectric.buildService(CamHandlerService.class).create().bind();
    }

    @After
    public void stopServiceAndServer() {
        service.unbind().destroy();
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void theSessionBringsTheRemoteSettingsOfTheServer() throws Exception {
        CamHandlerService cam = CamHandlerService.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("30", cam.getValue("rate_app_freq", "30"));

        // the client opens its session five seconds after it starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> cam.getValue("rate_app_freq", null) != null);
        assertEquals("45", cam.getValue("rate_app_freq", null));
    }

    @Test
    public void anUncaughtExceptionIsStoredAndUploadedToTheServer() throws Exception {
        Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(reporter instanceof CrashReporter);

        reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("tuner lost"));
        waitFor(() -> !server.getExceptions().isEmpty());

        Map<String, String> report = server.getExceptions().get(0);
        assertEquals("class java.lang.IllegalStateException: tuner lost", report.get("message"));
        assertTrue(report.get("stacktrace").contains("anUncaughtExceptionIsStoredAndUploadedToTheServer"));

        // a report kept while the server is away goes with the next one, each with its own fields
        server.stop();
        reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("tuner lost", new IOException("antenna")));
        Thread.sleep(1000);
        server = new CamServer(new File(CamServer.SETTINGS_FILE));
        server.start();
        reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("tuner lost again"));
        waitFor(() -> server.getExceptions().size() == 2);
        assertEquals("java.io.IOException: antenna", server.getExceptions().get(0).get("id"));
        assertEquals("", server.getExceptions().get(1).get("idsession"));
    }

    @Test
    public void aPopupNotificationIsHandedToTheMainThread() {
        Notification2 popup = new Notification2();
        popup.type = Notification2.NotificationType.popup;
        CamHandlerService.getListener().dispatchNotification(popup);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void aPushTokenIsRegisteredOnlyWithTheApplicationsKey() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        assertTrue(CamClient.sendPushRequest(CamClient.PushProvider.GCM, "token-1", CamClient.PushAction.REGISTER,
                "phone-1", 15, packageName, "c4mK3y15"));
        assertFalse(CamClient.sendPushRequest(CamClient.PushProvider.GCM, "token-1", CamClient.PushAction.REGISTER,
                "phone-1", 15, packageName, "wrongKey"));
    }
}
