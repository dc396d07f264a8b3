/*
 * Runs TrimmerActivity under Robolectric on a generated clip or on a file that is not a video, and
 * checks the result the activity finishes with. The open helper passes the file's path in the
 * EXTRA_VIDEO_PATH extra and brings the activity up. The tests then drag on the timeline bar
 * through ExampleHost, click save or cancel, and read the result code and intent through the
 * activity's shadow.
 */
package com.whizpool.videocompress.videotrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.resources.IdResources;
import app.videocompress.ExampleHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static TrimmerActivity open(File video) {
        Intent intent = new Intent().putExtra("EXTRA_VIDEO_PATH", video.getPath());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and dragged.
        return Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
    }

    @Test
    public void saveTrimsToTheChosenRange() throws Exception {
        File source = ExampleHost.clip(folder.newFile(), 320, 240, 30);
        TrimmerActivity trimmer = open(source);
        View bar = trimmer.findViewById(IdResources.timeLineBar);
        // The first drag goes from x 0 to a tenth of the bar's width, and the second from the
        // right end to half its width.
        ExampleHost.drag(bar, 0, bar.getWidth() * 0.1f);
        ExampleHost.drag(bar, bar.getWidth(), bar.getWidth() * 0.5f);
        trimmer.findViewById(IdResources.btSave).performClick();
        // Saving finishes the activity only later, so the test waits for isFinishing before
        // reading the result.
        ExampleHost.await(trimmer::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        File trimmed = new File(shadowOf(trimmer).getResultIntent().getData().getPath());
        // Only the size is checked: the trimmed file must be non-empty and smaller than the
        // source.
        assertTrue(trimmed.length() > 0 && trimmed.length() < source.length());
    }

    @Test
    public void cancelOrAFailedTrimReturnsCanceled() throws Exception {
        TrimmerActivity trimmer = open(ExampleHost.clip(folder.newFile(), 320, 240, 2));
        // Cancel finishes the activity at once, so no wait is needed before the asserts.
        trimmer.findViewById(IdResources.btCancel).performClick();
        assertTrue(trimmer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());

        File notVideo = folder.newFile();
        Files.write(notVideo.toPath(), "not a video".getBytes());
        trimmer = open(notVideo);
        // Saving a file that is not a video ends with RESULT_CANCELED rather than RESULT_OK.
        trimmer.findViewById(IdResources.btSave).performClick();
        ExampleHost.await(trimmer::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
    }
}
