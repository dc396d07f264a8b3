/*
 * run reads the options, attaches, sends one call, prints the reply and copies any returned files
 * out of the app's folders. call is the core that the other test classes reuse. It sends the call,
 * and if the plugin opened the trimmer without replying, it builds that activity from the recorded
 * intent. It then drags or taps as the range asks, pumps the main looper until the trimmer
 * finishes, and registers metadata for the trimmed file. Finally it returns the result to the
 * plug-in and pumps again until the reply arrives. movie, drag, await and clip are static helpers
 * shared with those tests.
 */
package app.videocompress;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.resources.IdResources;
import com.whizpool.videocompress.videotrimmer.TrimmerActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.boxes.TrackHeaderBox;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The example host: does the Flutter app's part for the plug-in, under Robolectric. It attaches
 * VideoCompressPlugin to the engine stand-in with the application context, attaches an activity,
 * sends one method call over the channel "videocompress" by name and prints the reply. For
 * processVideo it also does the user's part on the trimmer screen that the call opens, and hands
 * the screen's result to the plug-in through the activity binding, as the engine would.
 *
 * <p>Options (system properties): method (processVideo), videoPath (left out: no argument), range
 * ("startMs-endMs", the whole clip when left out, or "cancel") and rotation (0), the rotation
 * that the media framework reports for the video.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * JUnit builds a new instance for each test, so every test gets its own engine and plug-in.
     */
    final FlutterEngine engine = new FlutterEngine();
    final VideoCompressPlugin plugin = new VideoCompressPlugin();
    /**
     * Stays null when attach gets no activity, and call then skips the trimmer step.
     */
    ActivityPluginBinding binding;
    /** The rotation reported for the trimmed video. */
    String rotation = "0";
    /** Whether the trimmed video's size and rotation can be read. */
    boolean metadata = true;
    /** Whether a frame of the trimmed video can be read. */
    boolean frame = true;
    /**
     * Written only by the Result callbacks; call clears it first and waits until it is set.
     */
    String reply;

    @Test
    public void run() throws Exception {
        // Read before the call so that tellMediaFramework reports it for the trimmed file.
        rotation = System.getProperty("rotation", "0");
        String videoPath = System.getProperty("videoPath");
        attach(Robolectric.buildActivity(Activity.class).setup().get());
        String reply = call(System.getProperty("method", "processVideo"),
                videoPath == null ? null : Collections.singletonMap("videoPath", videoPath),
                System.getProperty("range", ""));
        System.out.println(reply);
        // Robolectric deletes the app's folders when it ends: keep the files of the reply.
        if (reply.startsWith("success: /")) {
            File kept = new File("target/example-output");
            kept.mkdirs();
            for (String path : reply.substring(9).split("\\|")) {
                Files.copy(Paths.get(path), kept.toPath().resolve(new File(path).getName()), REPLACE_EXISTING);
            }
            System.out.println("Files kept in " + kept.getAbsolutePath());
        }
    }

    /** Attaches the plug-in to the engine, and to the activity unless it is null. */
    void attach(Activity activity) {
        // The engine binding gets the application context, not the activity, so the activity comes
        // only through the activity binding.
        plugin.onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        if (activity != null) {
            binding = new ActivityPluginBinding(activity);
            plugin.onAttachedToActivity(binding);
        }
    }

    /**
     * Sends a call and waits for its reply. When the call opens the trimmer, the user picks the
     * range ("startMs-endMs", "" for the whole clip) and saves, or cancels ("cancel").
     */
    String call(String method, Object arguments, String range) throws Exception {
        // Clearing it keeps a reply from an earlier call from ending this call's wait.
        reply = null;
        engine.getDartExecutor().send("videocompress", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply = "success: " + result;
            }

            @Override
            public void error(String code, String message, Object details) {
                reply = "error " + code + ": " + message + " (" + details + ")";
            }

            @Override
            public void notImplemented() {
                reply = "notImplemented";
            }
        });
        // This takes the recorded start, so a second call cannot see it again; it is null when the
        // call started nothing.
        ShadowActivity.IntentForResult started =
                binding == null ? null : shadowOf(binding.getActivity()).getNextStartedActivityForResult();
        // A reply already set means the plug-in answered without waiting for the trimmer, for
        // example on bad arguments.
        if (reply == null && started != null) {
            TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, started.intent).setup().get();
            if (range.equals("cancel")) {
                trimmer.findViewById(IdResources.btCancel).performClick();
            } else {
                if (!range.isEmpty()) {
                    MovieBox movie = movie(new File(started.intent.getStringExtra("EXTRA_VIDEO_PATH")));
                    View bar = trimmer.findViewById(IdResources.timeLineBar);
                    // Pixels per millisecond of the clip. With a 1,000-pixel bar and 3,000 ms,
                    // "600-2400" drags the start handle to 200 and the end handle to 800.
                    float perMs = bar.getWidth() / (movie.getDuration() * 1000f / movie.getTimescale());
                    String[] ms = range.split("-");
                    // The first drag starts at x 0, nearest the start handle, and the second
                    // starts at the full width, nearest the end handle, so each moves a different
                    // handle.
                    drag(bar, 0, Long.parseLong(ms[0]) * perMs);
                    drag(bar, bar.getWidth(), Long.parseLong(ms[1]) * perMs);
                }
                trimmer.findViewById(IdResources.btSave).performClick();
            }
            // Save trims on a background thread and finishes through the main looper, which only
            // runs while await idles it.
            await(trimmer::isFinishing);
            // No result intent comes back on cancel or on a failed trim, and then no metadata is
            // registered.
            Intent data = shadowOf(trimmer).getResultIntent();
            if (data != null) {
                tellMediaFramework(new File(data.getData().getPath()));
            }
            // The plug-in gets back the request code it started the trimmer with, as the engine
            // would deliver it.
            binding.onActivityResult(started.requestCode, shadowOf(trimmer).getResultCode(), data);
        }
        // The plug-in may keep working after the result, such as compressing or making the
        // thumbnail, before it replies.
        await(() -> reply != null);
        return reply;
    }

    /**
     * Robolectric's MediaMetadataRetriever reads no file: tell it what a device would read from
     * the trimmed file, under the name trimmed.mp4 that the plug-in gives it.
     */
    private void tellMediaFramework(File trimmed) throws IOException {
        // The keys are registered under trimmed.mp4 in the trimmed file's folder, not under the
        // cache file's own name.
        String path = new File(trimmed.getParentFile(), "trimmed.mp4").getAbsolutePath();
        TrackHeaderBox header = movie(trimmed).getVideoTrack().getTrackHeader();
        // With metadata off no size or rotation is registered, which ProcessVideoTest expects to
        // end in error 420.
        if (metadata) {
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "" + (int) header.getWidth());
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "" + (int) header.getHeight());
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_ROTATION, rotation);
        }
        if (frame) {
            // A blank bitmap of the track's size is registered at time 1; with frame off none is,
            // which ends in error 417.
            Bitmap bitmap = Bitmap.createBitmap((int) header.getWidth(), (int) header.getHeight(), Bitmap.Config.ARGB_8888);
            ShadowMediaMetadataRetriever.addFrame(path, 1, bitmap);
        }
    }

    public static MovieBox movie(File file) throws IOException {
        try (SeekableByteChannel in = NIOUtils.readableChannel(file)) {
            return MP4Demuxer.createMP4Demuxer(in).getMovie();
        }
    }

    /** Drags on the view from one x to another, as a finger does. */
    public static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 600,000 ms, ten minutes. Each pass idles the main looper, then sleeps 10
        // ms so background threads can progress.
        for (long deadline = System.currentTimeMillis() + 600_000; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out");
            }
        }
    }

    /** Writes a small H.264 clip of solid frames that change shade, 10 frames a second. */
    public static File clip(File file, int width, int height, int frames) throws IOException {
        // At 10 frames a second, a 3-frame clip lasts 0.3 s.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < frames; i++) {
            Picture picture = Picture.create(width, height, ColorSpace.RGB);
            // The shade rises by 8 each frame: frame 0 is filled with -100, frame 1 with -92.
            picture.fill(i * 8 - 100);
            encoder.encodeNativeFrame(picture);
        }
        // The file must not be read until finish has run.
        encoder.finish();
        return file;
    }
}
