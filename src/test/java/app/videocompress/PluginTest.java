/*
 * Checks the plug-in's channel behaviour through ExampleHost, each test with a new host and plain
 * set-up activities. It covers replies that exist only while attached to the engine, a trimmer
 * started from an activity given for a configuration change, invokeFacebook's app events log, the
 * reply for unknown methods and the error when no activity is attached.
 */
package app.videocompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.resources.StringResources;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExampleHost host = new ExampleHost();

    /**
     * Each call builds a new activity that has gone through its full set-up.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void channelReachesThePluginOnlyWhileAttachedToTheEngine() throws Exception {
        host.attach(activity());
        // Null arguments are answered at once with error 459, so call never looks for a trimmer.
        assertEquals("error 459: videoPath was null/empty (videoPath must not be null/empty)",
                host.call("processVideo", null, ""));

        host.plugin.onDetachedFromEngine(
                new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), host.engine));
        // After detaching, the same call gets notImplemented, so the channel no longer reaches the
        // plug-in.
        assertEquals("notImplemented", host.call("processVideo", null, ""));
    }

    @Test
    public void reattachedActivityStartsTheTrimmerAndItsResultComesBack() throws Exception {
        host.attach(activity());
        // The trimmer start is then recorded on this second activity, which call reads through
        // host.binding.
        host.binding = new ActivityPluginBinding(activity());
        host.plugin.onReattachedToActivityForConfigChanges(host.binding);
        File clip = ExampleHost.clip(folder.newFile("clip.mp4"), 320, 240, 2);

        // Cancel gives a result with no data, which the plug-in reports as error 415.
        assertEquals("error 415: Trimming failed (Trimmed video path was null/empty after trimming)",
                host.call("processVideo", Collections.singletonMap("videoPath", clip.getPath()), "cancel"));
    }

    @Test
    public void invokeFacebookActivatesAppEventsWithTheResourceAppId() throws Exception {
        host.attach(activity());

        assertEquals("success: true", host.call("invokeFacebook", null, ""));
        String appId = RuntimeEnvironment.getApplication().getString(StringResources.facebook_app_id);
        // The first AppEventsLogger line must begin with "activateApp", the resource's app id and
        // a space.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg.startsWith("activateApp " + appId + " "));
    }

    @Test
    public void otherMethodsAreNotImplemented() throws Exception {
        host.attach(activity());
        assertEquals("notImplemented", host.call("getVersion", null, ""));
    }

    @Test
    public void methodsThatNeedTheActivityFailBeforeOneIsAttached() throws Exception {
        host.attach(null);
        // attach(null) leaves host.binding null, so call waits only for the reply.
        String error = "error error: lateinit property activity has not been initialized (null)";
        assertEquals(error, host.call("invokeFacebook", null, ""));
        assertEquals(error, host.call("processVideo", Collections.singletonMap("videoPath", "/clip.mp4"), ""));
    }
}
