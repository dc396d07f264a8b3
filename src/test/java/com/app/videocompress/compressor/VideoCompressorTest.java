/*
 * Drives VideoCompressor.compress end to end under Robolectric and checks what the Listener
 * reports and what the output movie holds. The compress helper starts a job into a fixed out.mp4
 * in the temporary folder and records every callback in heard, prefixed when it ran off the main
 * looper. It then blocks in ExampleHost.await until a finish event is recorded. Each test asserts
 * on that sequence and reads the written track header back through ExampleHost.movie. The output
 * name is fixed, so each test calls compress once.
 */
package com.app.videocompress.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.videocompress.ExampleHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.boxes.MovieFragmentBox;
import org.jcodec.containers.mp4.boxes.TrackHeaderBox;
import org.jcodec.movtool.InplaceMP4Editor;
import org.jcodec.movtool.MP4Edit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What the listener heard, in order; a call off the main thread is marked so. */
    private final List<String> heard = new ArrayList<>();

    /**
     * Returns the output file once any finish event is heard, whether or not a file was written,
     * so callers must check its existence themselves.
     */
    private File compress(File source, int width, int height) throws Exception {
        File output = new File(folder.getRoot(), "out.mp4");
        VideoCompressor.compress(source.getPath(), output.getPath(), width, height, 200_000,
                new VideoCompressor.Listener() {
                    private void hear(String event) {
                        // The prefix makes any callback off the main looper break the exact-list
                        // asserts, for example "off main: start" never equals "start".
                        heard.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main: ") + event);
                    }

                    @Override
                    public void onStart() {
                        hear("start");
                    }

                    @Override
                    public void onProgress(float percent) {
                        // Appending a float gives its Java string form, so a progress of 25 is
                        // recorded as "25.0".
                        hear("" + percent);
                    }

                    @Override
                    public void onFinish(boolean isCompressed) {
                        hear("finish " + isCompressed);
                    }
                });
        // Matches "finish" anywhere in the event, so a finish delivered off the main thread also
        // ends the wait, and the list asserts then fail on its prefix.
        ExampleHost.await(() -> heard.stream().anyMatch(event -> event.contains("finish")));
        return output;
    }

    @Test
    public void compressesToTheSizeWithRisingProgress() throws Exception {
        File output = compress(ExampleHost.clip(folder.newFile(), 320, 240, 4), 160, 120);

        // The whole sequence must match exactly: four progress steps in rising order, all on the
        // main looper, and a successful finish.
        assertEquals(List.of("start", "25.0", "50.0", "75.0", "100.0", "finish true"), heard);
        TrackHeaderBox header = ExampleHost.movie(output).getVideoTrack().getTrackHeader();
        // The header's width and height are read as floats and cast to int, so a fractional part
        // is dropped before comparing.
        assertEquals("160x120", (int) header.getWidth() + "x" + (int) header.getHeight());
    }

    @Test
    public void sourceTurnedAQuarterIsEncodedTurnedAndKeepsItsTurn() throws Exception {
        File source = ExampleHost.clip(folder.newFile(), 320, 240, 2);
        new InplaceMP4Editor().modify(source, new MP4Edit() {
            // Fragments are left untouched; only the movie header is changed.
            @Override
            public void applyToFragment(MovieBox mov, MovieFragmentBox[] fragments) {
            }

            @Override
            public void apply(MovieBox mov) {
                int[] matrix = mov.getVideoTrack().getTrackHeader().getMatrix();
                // Overwrites all nine entries of the video track's display matrix with a
                // quarter-turn matrix in MP4's fixed-point form, and InplaceMP4Editor writes the
                // change back into source.
                System.arraycopy(new int[] {0, 65536, 0, -65536, 0, 0, 0, 0, 1073741824}, 0, matrix, 0, 9);
            }
        });

        // The requested size is given turned (120 wide, 160 high), yet the stored header below
        // reads 160x120 with the quarter-turn flag set.
        File output = compress(source, 120, 160);

        // Only the last event is checked here, so the number of progress steps does not matter for
        // this clip.
        assertEquals("finish true", heard.get(heard.size() - 1));
        TrackHeaderBox header = ExampleHost.movie(output).getVideoTrack().getTrackHeader();
        assertEquals("160x120", (int) header.getWidth() + "x" + (int) header.getHeight());
        assertTrue(header.isOrientation90());
    }

    @Test
    public void fileThatIsNoVideoFinishesFalseAndLeavesNoOutput() throws Exception {
        File source = folder.newFile();
        Files.write(source.toPath(), "not a video".getBytes());

        File output = compress(source, 160, 120);

        // A source that cannot be read gives no progress at all, only start and a false finish.
        assertEquals(List.of("start", "finish false"), heard);
        assertFalse(output.exists());
    }
}
