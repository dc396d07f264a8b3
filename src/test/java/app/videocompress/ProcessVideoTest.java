/*
 * Runs processVideo end to end on generated 3-frame clips, saving the whole range each time. It
 * then checks the reply's thumbnail and video paths and the video track's size. The host's
 * rotation, metadata and frame fields decide what the media framework reports for the trimmed
 * file, and so which branch or error the plug-in takes.
 */
package app.videocompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.Collections;

import org.jcodec.containers.mp4.boxes.TrackHeaderBox;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExampleHost host = new ExampleHost();

    private String processVideo(int width, int height) throws Exception {
        host.attach(Robolectric.buildActivity(Activity.class).setup().get());
        // folder.newFile gives an empty file that clip then overwrites with the video.
        File clip = ExampleHost.clip(folder.newFile(), width, height, 3);
        return host.call("processVideo", Collections.singletonMap("videoPath", clip.getPath()), "");
    }

    /** Checks that the reply names thumb.jpg and the video side by side, and the video's size. */
    private static void assertReply(String reply, String video, int width, int height) throws Exception {
        // The reply reads "success: <thumb>|<video>", so paths[0] is the thumbnail and paths[1]
        // the video.
        String[] paths = reply.substring("success: ".length()).split("\\|");
        File thumb = new File(paths[0]);
        assertEquals(new File(thumb.getParentFile(), "thumb.jpg"), thumb);
        assertEquals(new File(thumb.getParentFile(), video), new File(paths[1]));
        assertTrue(thumb.length() > 0);
        TrackHeaderBox header = ExampleHost.movie(new File(paths[1])).getVideoTrack().getTrackHeader();
        // Comparing "WxH" strings shows both sides in one message when the size is wrong.
        assertEquals(width + "x" + height, (int) header.getWidth() + "x" + (int) header.getHeight());
    }

    @Test
    public void clipWithBothSidesAbove480IsCompressed() throws Exception {
        // As for 1920x1080 in compressVideo: height 480, width 853.33 made even as 852.
        assertReply(processVideo(864, 486), "compressed.mp4", 852, 480);
    }

    @Test
    public void rotation90SwapsTheSides() throws Exception {
        // Reporting a 90-degree rotation makes the plug-in swap the sides it targets, so the
        // output is 480x852.
        host.rotation = "90";
        assertReply(processVideo(864, 486), "compressed.mp4", 480, 852);
    }

    @Test
    public void clipWithASideOf480OrLessComesBackTrimmed() throws Exception {
        // With a side of 480 the trimmed file is returned as it is, at its original 640x480.
        assertReply(processVideo(640, 480), "trimmed.mp4", 640, 480);
    }

    @Test
    public void missingFrameIsAThumbnailError() throws Exception {
        host.frame = false;
        assertTrue(processVideo(320, 240).startsWith("error 417: Getting thumbnail from video failed"));
    }

    @Test
    public void missingMetadataIsACompressionError() throws Exception {
        host.metadata = false;
        // With no size registered, the plug-in fails to parse a number and reports error 420.
        assertTrue(processVideo(320, 240).startsWith("error 420: Video compression failed (java.lang.NumberFormatException"));
    }
}
