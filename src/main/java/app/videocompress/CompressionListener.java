/*
 * Turns the compressor's callbacks into two one-argument functions. A finished compression hands
 * the output file's absolute path to onSuccess, and a failed one hands a new Exception to onError.
 * Progress is only logged.
 */
package app.videocompress;

import android.util.Log;

import com.app.videocompress.compressor.VideoCompressor;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CompressionListener implements VideoCompressor.Listener {
    /**
     * One instance is built for each compression. outputFile must be the same path the compressor
     * writes to, because onFinish reports that path as the result.
     */
    CompressionListener(final Function1<? super String, Unit> onSuccess, final File outputFile, final Function1<? super Exception, Unit> onError) {
        this.onSuccess = onSuccess;
        this.outputFile = outputFile;
        this.onError = onError;
    }

    @Override
    public void onProgress(float percent) {
        // Progress is logged at debug level under the tag NATIVE and is not passed on to the
        // callbacks.
        Log.d("NATIVE", Intrinsics.stringPlus("Compression progress: ", percent));
    }

    @Override
    public void onFinish(boolean isCompressed) {
        Function1 callback;
        Object value;
        if (isCompressed) {
            callback = this.onSuccess;
            value = this.outputFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(value, "outputFile.absolutePath");
        } else {
            callback = this.onError;
            value = new Exception("Error in video compression process");
        }

        callback.invoke(value);
    }

    @Override
    public void onStart() {
    }

    final Function1<? super String, Unit> onSuccess;
    final File outputFile;
    final Function1<? super Exception, Unit> onError;
}
