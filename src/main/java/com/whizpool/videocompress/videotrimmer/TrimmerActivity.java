/*
 * Reads the clip's duration once in onCreate and keeps the range bar's fractions as the only
 * record of the choice. Every range change relabels the times and seeks the player to the new
 * start. save turns the fractions into seconds, runs trim on a background thread and sets the
 * result and finishes on the UI thread. trim uses mp4parser to move the start back to a video sync
 * sample, then cuts every track by sample index at those times and writes a new MP4.
 */
package com.whizpool.videocompress.videotrimmer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.VideoView;

import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.muxer.FileRandomAccessSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

/**
 * Shows the video of EXTRA_VIDEO_PATH and lets the user pick a start and an end. Save trims the
 * video to that range into a new file in the cache folder and returns its file Uri with
 * RESULT_OK; Cancel, or a trim that fails, returns RESULT_CANCELED.
 */
public class TrimmerActivity extends Activity {
    private String videoPath;
    /**
     * Stays 0 when the header can't be read, and then every label and every trim time is 0.
     */
    private long durationMs;
    private VideoView videoView;
    private RangeBar rangeBar;
    private TextView selectionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.view_time_line);
        videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        try (IsoFile isoFile = new IsoFile(videoPath)) {
            MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
            // Multiplying before dividing keeps whole milliseconds: a duration of 270,000 at
            // timescale 90,000 gives 3,000 ms.
            durationMs = header.getDuration() * 1000 / header.getTimescale();
        } catch (Exception e) {
            Log.e("TrimmerActivity", "Cannot read " + videoPath, e);
        }

        videoView = findViewById(IdResources.video_loader);
        videoView.setVideoPath(videoPath);
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        selectionText = findViewById(IdResources.textTimeSelection);
        rangeBar = findViewById(IdResources.timeLineBar);
        rangeBar.setOnRangeChangeListener((start, end) -> {
            showSelection();
            // A start of 0.25 on an 8,000 ms clip seeks to 2,000 ms.
            videoView.seekTo((int) (start * durationMs));
        });
        showSelection();

        findViewById(IdResources.btCancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(IdResources.btSave).setOnClickListener(v -> save());
    }

    private void showSelection() {
        // short_seconds is formatted with a float of seconds, for example 1.5 for 0.5 of a 3,000
        // ms clip.
        selectionText.setText(getString(StringResources.short_seconds, rangeBar.getStart() * durationMs / 1000f)
                + " - " + getString(StringResources.short_seconds, rangeBar.getEnd() * durationMs / 1000f));
    }

    private void save() {
        final double start = rangeBar.getStart() * durationMs / 1000.0;
        final double end = rangeBar.getEnd() * durationMs / 1000.0;
        // The millisecond timestamp keeps two saves from writing the same file name.
        final File output = new File(getCacheDir(), "trim_" + System.currentTimeMillis() + ".mp4");
        new Thread(() -> {
            boolean trimmed = false;
            try {
                trim(videoPath, output, start, end);
                trimmed = true;
            } catch (Exception e) {
                Log.e("TrimmerActivity", "Trimming " + videoPath + " failed", e);
                // The partial file is removed so that a failed trim never leaves a half-written
                // clip behind.
                output.delete();
            }
            final boolean done = trimmed;
            // setResult and finish must run on the UI thread, so the outcome is posted back there.
            runOnUiThread(() -> {
                if (done) {
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            });
        }).start();
    }

    /**
     * Keeps the samples of every track from start to end, in seconds. The start moves back to the
     * video's previous sync sample so that the clip begins with a whole picture.
     */
    static void trim(String source, File output, double start, double end) throws IOException {
        try (RandomAccessFile input = new RandomAccessFile(source, "r");
             FileOutputStream out = new FileOutputStream(output)) {
            Movie movie = MovieCreator.build(input.getChannel(), new FileRandomAccessSourceImpl(input), source);
            for (Track track : movie.getTracks()) {
                // Only video tracks that list sync samples move the start. If several do, each one
                // can move it further back.
                if ("vide".equals(track.getHandler()) && track.getSyncSamples() != null) {
                    start = syncTimeBefore(track, start);
                }
            }
            List<Track> clipped = new ArrayList<>();
            for (Track track : movie.getTracks()) {
                // Every track is cut at the same times, but each converts them into sample indices
                // with its own durations and timescale.
                clipped.add(new ClippedTrack(track, sampleAt(track, start), sampleAt(track, end)));
            }
            movie.setTracks(clipped);
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }

    /** The index of the first sample that starts at or after the time. */
    private static long sampleAt(Track track, double seconds) {
        // Samples are walked from the start while the time reached is still below the target. With
        // 0.1 s samples, 0.25 s returns 3, 0 returns 0, and a time past the end returns
        // durations.length.
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        int sample = 0;
        while (sample < durations.length && time < seconds) {
            time += durations[sample++] / timescale;
        }
        return sample;
    }

    /** The time of the last sync sample that starts at or before the time. */
    private static double syncTimeBefore(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        double syncTime = 0;
        // Sync sample numbers are 1-based, hence sample + 1. With 0.1 s samples, sync samples 1
        // and 3 and 0.25 s, the result is 0.2. Because of <=, a sync sample starting exactly at
        // the time counts.
        for (int sample = 0, sync = 0; sample < durations.length && time <= seconds; sample++) {
            // One pass suffices because the walk reads syncSamples in order, moving on only at a
            // match.
            if (sync < syncSamples.length && syncSamples[sync] == sample + 1) {
                syncTime = time;
                sync++;
            }
            time += durations[sample] / timescale;
        }
        return syncTime;
    }
}
