/*
 * Converts an MP4 file to a resized H.264 video with progress reports. compress runs the whole job
 * on its own thread and posts onStart, then each onProgress, then exactly one onFinish to the main
 * looper; a failure deletes the output. transcode first reads the video track header, the frame
 * count and duration, and the first audio codec from the source. From these it derives the frame
 * rate, the encoded size and the per-frame bit budget for BitrateControl. It then runs a jcodec
 * Transcoder through ScaleFilter and a sink that encodes with that rate control and reports
 * progress. Last, for a quarter-turned source, it writes the source's rotation matrix into the
 * finished file.
 */
package com.app.videocompress.compressor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import org.jcodec.api.transcode.Filter;
import org.jcodec.api.transcode.PixelStore;
import org.jcodec.api.transcode.SinkImpl;
import org.jcodec.api.transcode.SourceImpl;
import org.jcodec.api.transcode.Transcoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.encode.RateControl;
import org.jcodec.codecs.h264.io.model.SliceType;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.Format;
import org.jcodec.common.Tuple;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.boxes.MovieFragmentBox;
import org.jcodec.containers.mp4.boxes.TrackHeaderBox;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.movtool.InplaceMP4Editor;
import org.jcodec.movtool.MP4Edit;
import org.jcodec.scale.LanczosResampler;

/**
 * Re-encodes a video to H.264 at a given size and bitrate on a background thread, keeping the
 * source's audio as it is. The listener is called on the main thread.
 */
public final class VideoCompressor {
    /**
     * Every callback arrives through one main-looper Handler in posting order, so onFinish always
     * comes after every onProgress.
     */
    public interface Listener {
        void onStart();

        void onProgress(float percent);

        void onFinish(boolean isCompressed);
    }

    /**
     * Returns at once. width and height describe the upright picture, and bitrate is split evenly
     * over the frames of one second.
     */
    public static void compress(final String srcPath, final String destPath, final int width,
            final int height, final int bitrate, final Listener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            main.post(listener::onStart);
            boolean compressed = false;
            try {
                transcode(srcPath, destPath, width, height, bitrate, main, listener);
                compressed = true;
            } catch (Throwable t) {
                Log.e("VideoCompressor", "Compression of " + srcPath + " failed", t);
                new File(destPath).delete();
            }
            // The lambda needs an effectively final copy of the flag, which the try block
            // reassigns.
            final boolean isCompressed = compressed;
            main.post(() -> listener.onFinish(isCompressed));
        }, "VideoCompressor").start();
    }

    private static void transcode(String srcPath, String destPath, int width, int height,
            int bitrate, final Handler main, final Listener listener) throws Exception {
        final TrackHeaderBox header;
        final DemuxerTrackMeta meta;
        final Codec audioCodec;
        // The channel is only used to read metadata and is closed before transcoding; SourceImpl
        // reopens the file by its path.
        try (SeekableByteChannel in = NIOUtils.readableChannel(new File(srcPath))) {
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
            header = demuxer.getMovie().getVideoTrack().getTrackHeader();
            meta = demuxer.getVideoTrack().getMeta();
            List<DemuxerTrack> audio = demuxer.getAudioTracks();
            // Only the first audio track's codec is used, and it is null when the source has no
            // audio.
            audioCodec = audio.isEmpty() ? null : audio.get(0).getMeta().getCodec();
        }
        final int frames = meta.getTotalFrames();
        // For example, 300 frames over 10.0 seconds give 30.0 frames a second.
        final double fps = frames / meta.getTotalDuration();
        // Frames stored turned a quarter are encoded turned too, and the output keeps the turn.
        final boolean turned = header.isOrientation90() || header.isOrientation270();
        // Turned frames are stored with their sides swapped, so a 852x480 request for a 90-degree
        // source encodes 480x852 pictures.
        final Size size = turned ? new Size(height, width) : new Size(width, height);
        // For example, 1,000,000 at 30 fps gives a budget of 33,333 bits a frame after the cast
        // truncates.
        final RateControl rateControl = new BitrateControl((int) (bitrate / fps));

        SourceImpl source = new SourceImpl(srcPath, Format.MOV,
                Tuple.triple(0, 0, meta.getCodec()), Tuple.<Integer, Integer, Codec>triple(0, 0, null));
        SinkImpl sink = new SinkImpl(destPath, Format.MOV, Codec.H264, audioCodec) {
            // The encoder belongs to this sink and shares the single rateControl instance, which
            // keeps the running bit balance across frames.
            private final H264Encoder encoder = new H264Encoder(rateControl);
            private int done;

            @Override
            protected VideoEncoder.EncodedFrame encodeVideo(Picture frame, ByteBuffer out) {
                // The count rises once per encoded frame. With 3 frames the values are 33.3, 66.7
                // and 100; min keeps the value at 100 if more frames arrive than the metadata
                // reported.
                final float percent = Math.min(100f, ++done * 100f / frames);
                main.post(() -> listener.onProgress(percent));
                return encoder.encodeFrame(frame, out);
            }
        };
        // Video stream 0 is re-encoded through ScaleFilter (mapping flag false), while audio
        // stream 0 goes to the sink with its flag set to true.
        Transcoder.newTranscoder()
                .addSource(source)
                .addSink(sink)
                .setVideoMapping(0, 0, false)
                .setAudioMapping(0, 0, true)
                .addFilter(0, new ScaleFilter(size))
                .create()
                .transcode();
        // This runs only after transcode() has returned and the output is complete; the editor
        // then rewrites the file's movie box in place.
        if (turned) {
            // The clone gives the edit its own copy of the source matrix.
            final int[] matrix = header.getMatrix().clone();
            new InplaceMP4Editor().modify(new File(destPath), new MP4Edit() {
                @Override
                public void applyToFragment(MovieBox mov, MovieFragmentBox[] fragments) {
                }

                @Override
                public void apply(MovieBox mov) {
                    int[] target = mov.getVideoTrack().getTrackHeader().getMatrix();
                    // Entries are copied into the output header's existing array rather than by
                    // setting a new one, and target.length decides how many are copied.
                    System.arraycopy(matrix, 0, target, 0, target.length);
                }
            });
        }
    }

    /** Scales the visible (cropped) part of each frame to the output size. */
    private static final class ScaleFilter implements Filter {
        private final Size size;
        /**
         * Built from the first frame's visible size and reused, so every later frame is scaled as
         * if it had that size.
         */
        private LanczosResampler resampler;

        ScaleFilter(Size size) {
            this.size = size;
        }

        @Override
        public PixelStore.LoanerPicture filter(Picture picture, PixelStore store) {
            Picture visible = picture.cropped();
            if (resampler == null) {
                resampler = new LanczosResampler(visible.getSize(), size);
            }
            PixelStore.LoanerPicture out =
                    store.getPicture(size.getWidth(), size.getHeight(), visible.getColor());
            resampler.resample(visible, out.getPicture());
            return out;
        }

        @Override
        public ColorSpace getInputColor() {
            // Any planar color space is accepted, so the transcoder hands frames over without
            // converting them first.
            return ColorSpace.ANY_PLANAR;
        }

        @Override
        public ColorSpace getOutputColor() {
            return ColorSpace.SAME;
        }
    }

    /** Moves the QP of each frame toward the bits that the target bitrate leaves per frame. */
    private static final class BitrateControl implements RateControl {
        private final int bitsPerFrame;
        /**
         * Budget handed out minus bits actually spent. A positive value means the frames so far
         * came in under target, a negative value means over.
         */
        private long balance;
        /**
         * Starts at 26 and startPicture keeps it between 10 and 50.
         */
        private int qp = 26;

        BitrateControl(int bitsPerFrame) {
            this.bitsPerFrame = bitsPerFrame;
        }

        @Override
        public int startPicture(Size size, int maxSize, SliceType sliceType) {
            // With bitsPerFrame 40,000, a balance below -10,000 raises qp by 1 and one below
            // -40,000 raises it by 2. Above 10,000 it lowers qp by 1; in between it is left alone.
            if (balance < -bitsPerFrame / 4) {
                qp = Math.min(qp + (balance < -bitsPerFrame ? 2 : 1), 50);
            } else if (balance > bitsPerFrame / 4) {
                qp = Math.max(qp - 1, 10);
            }
            // The new frame's budget is credited after qp is chosen, and accept then debits the
            // bits the encoder reports, so each frame's call pair leaves balance changed by budget
            // minus cost.
            balance += bitsPerFrame;
            return qp;
        }

        @Override
        public int initialQpDelta() {
            // Every macroblock starts at the frame's qp, with no offset.
            return 0;
        }

        @Override
        public int accept(int bits) {
            balance -= bits;
            return 0;
        }
    }
}
