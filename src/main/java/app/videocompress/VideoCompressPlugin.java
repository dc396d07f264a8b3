/*
 * Exposes video processing to Dart over the "videocompress" method channel. A processVideo call
 * stores its Result and opens the trimmer activity. The result listener added in
 * onAttachedToActivity then renames the trimmed file, writes a thumbnail and downscales the video
 * through compressVideo and CompressionListener. It answers the stored Result with either
 * "thumbPath|videoPath" or an error code. invokeFacebook starts the Facebook SDK and logs app
 * activation. The engine binding supplies channel and context, and the activity binding supplies
 * activity, so both attachments must happen before a call needs them.
 */
package app.videocompress;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.resources.StringResources;
import com.app.videocompress.compressor.VideoCompressor;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.whizpool.videocompress.videotrimmer.TrimmerActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VideoCompressPlugin
    implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  /**
   * Attached to the trimmer launch; handleActivityResult acts only on results that carry this
   * request code.
   */
  private static final int TRIMMER_REQUEST_CODE = 38619;

  private MethodChannel channel;
  private Activity activity;
  /**
   * The callbacks in handleActivityResult read this field after onMethodCall has already returned,
   * so the Result is kept here rather than passed along.
   */
  private MethodChannel.Result result;
  private Context context;

  /**
   * Takes the frame chosen by getFrameAtTime() and writes it as a quality-100 JPEG named thumb.jpg
   * beside the video, then returns that file's absolute path. IO failures propagate to the caller,
   * which reports them as error 417.
   */
  private final String extractThumbnail(final String videoPath) throws IOException {
    File videoFile = new File(videoPath);
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    retriever.setDataSource(videoFile.getAbsolutePath());
    Bitmap bitmap = retriever.getFrameAtTime();
    retriever.release();

    // The fixed name means each call replaces the previous thumbnail in that directory; the delete
    // clears any old file first.
    File thumbFile = new File(videoFile.getParent(), "thumb.jpg");
    thumbFile.delete();

    // try-with-resources closes the stream even when compress throws.
    try (FileOutputStream out = new FileOutputStream(thumbFile)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, /* quality */ 100, out);
    }

    return thumbFile.getAbsolutePath();
  }

  /**
   * Downscales so the shorter displayed side becomes 480 pixels. When either side is already 480
   * or less, it passes the original path straight to onSuccess. Exceptions inside the try go to
   * onError; setDataSource runs before the try, so its exceptions reach the caller instead.
   */
  private final void compressVideo(
      final String videoPath,
      final Function1<? super String, Unit> onSuccess,
      final Function1<? super Exception, Unit> onError) {
    File videoFile = new File(videoPath);

    final float maxSize = 480f;

    MediaMetadataRetriever retriever;
    float srcWidth, srcHeight;
    float width, height;

    retriever = new MediaMetadataRetriever();
    retriever.setDataSource(videoFile.getAbsolutePath());

    try {
      String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      String heightStr =
          retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      String rotatedStr =
          retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

      retriever.release();

      // Integer.parseInt throws NumberFormatException on a null or non-numeric value, and the
      // catch below turns that into onError.
      srcWidth = Integer.parseInt(widthStr);
      srcHeight = Integer.parseInt(heightStr);
      int rotated = Integer.parseInt(rotatedStr);
      // Sizes are read as encoded, so for a 90 or 270 degree rotation they are swapped to the
      // displayed orientation. For example, 1920x1080 tagged 90 becomes 1080x1920.
      if (rotated == 90 || rotated == 270) {
        float tmp = srcWidth;
        srcWidth = srcHeight;
        srcHeight = tmp;
      }

      // Both sides must exceed 480; a 640x360 clip skips compression and succeeds with its own
      // path.
      if (srcWidth > maxSize && srcHeight > maxSize) {

        // Scale the shorter side down to maxSize and keep the other side even
        if (srcWidth < srcHeight) {
          // Portrait example: 1080x1920 gives width 480, ratio 0.5625, height 853.33, truncated to
          // 853 and lowered to 852.
          width = maxSize;
          float ratio = srcWidth / srcHeight;
          height = width / ratio;
          int temp = (int) height;
          height = temp % 2 == 0 ? temp : temp - 1;
        } else {
          // Landscape example: 1920x1080 gives height 480, ratio 0.5625, width 480 / 0.5625 =
          // 853.33, which becomes 852.
          height = maxSize;
          float ratio = srcHeight / srcWidth;
          width = height / ratio;
          int temp = (int) width;
          width = temp % 2 == 0 ? temp : temp - 1;
        }

        int outWidth = (int) width;
        int outHeight = (int) height;
        // Bitrate grows with output area: 852 x 480 x 25 = 10,224,000.
        int bitrate = outWidth * outHeight * 25;

        // The fixed name compressed.mp4 sits beside the source, and any earlier file with that
        // name is deleted first.
        File outputPath = new File(videoFile.getParent(), "compressed.mp4");
        outputPath.delete();

        // The listener turns the compressor's finish flag into onSuccess with outputPath, or into
        // onError.
        VideoCompressor.compress(
            videoFile.getAbsolutePath(),
            outputPath.getAbsolutePath(),
            outWidth,
            outHeight,
            bitrate,
            new CompressionListener(onSuccess, outputPath, onError));

      } else {
        // No scaling is needed, so the unchanged input path is the success result.
        onSuccess.invoke(videoPath);
      }
    } catch (Exception e) {
      onError.invoke(e);
    }
  }

  /**
   * Opens TrimmerActivity for the path, and the outcome arrives later in handleActivityResult.
   * onAttachedToActivity must have run first; otherwise the uninitialized-property exception is
   * thrown.
   */
  private final void startTrimmer(String path) {
    Activity currentActivity = this.activity;
    if (currentActivity == null) {
      Intrinsics.throwUninitializedPropertyAccessException("activity");
      throw null;
    } else {
      currentActivity.startActivityForResult(
          (new Intent(currentActivity, TrimmerActivity.class))
              .putExtra("EXTRA_VIDEO_PATH", path),
          TRIMMER_REQUEST_CODE);
    }
  }

  /**
   * Returns true on every path, including results with other request codes. For the trimmer
   * request, only RESULT_OK with a non-null data URI and path goes on to processing. A cancel or a
   * missing data, URI or path falls through to error 415.
   */
  private static final boolean handleActivityResult(
      final VideoCompressPlugin plugin, int requestCode, int resultCode, Intent data) {
    Intrinsics.checkNotNullParameter(plugin, "plugin");

    if (requestCode == TRIMMER_REQUEST_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        Unit handled;
        if (data != null) {
          Uri uri = data.getData();
          if (uri != null) {
            String trimmedPath = uri.getPath();
            if (trimmedPath != null) {
              File trimmedVid = new File(trimmedPath);
              // The trimmed file is renamed to trimmed.mp4 in its own directory after any earlier
              // file of that name is deleted. The renamed path is then thumbnailed and compressed.
              File renamedFile = new File(trimmedVid.getParentFile(), "trimmed.mp4");
              renamedFile.delete();

              trimmedVid.renameTo(renamedFile);

              try {
                String renamedPath = renamedFile.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(renamedPath, "renamedFile.absolutePath");
                // The thumbnail comes first, taken from the uncompressed trimmed video; if it
                // fails, compression is skipped and the reply is 417.
                final String thumbnailPath = plugin.extractThumbnail(renamedPath);

                // On success, the reply joins thumbnail and video paths with '|', for example
                // /dir/thumb.jpg|/dir/compressed.mp4. When no scaling was needed, the second part
                // is the trimmed.mp4 path instead.
                final class SuccessCallback extends Lambda implements Function1 {
                  @Override
                  public Object invoke(Object arg) {
                    invoke((String) arg);
                    return Unit.INSTANCE;
                  }

                  public final void invoke(String compressedVideoPath) {
                    Intrinsics.checkNotNullParameter(compressedVideoPath, "compressedVideoPath");
                    MethodChannel.Result pendingResult = plugin.result;
                    if (pendingResult != null)
                      pendingResult.success(thumbnailPath + '|' + compressedVideoPath);
                    else {
                      Intrinsics.throwNpe();
                      throw null;
                    }
                  }

                  SuccessCallback() {
                    super(1);
                  }
                }
                ;

                // On failure, the exception is forwarded as error 420. compressVideo raises it for
                // unparsable metadata, and CompressionListener raises it when compression reports
                // failure.
                final class ErrorCallback extends Lambda implements Function1 {
                  @Override
                  public Object invoke(Object arg) {
                    invoke((Exception) arg);
                    return Unit.INSTANCE;
                  }

                  public final void invoke(Exception e) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    MethodChannel.Result pendingResult = plugin.result;
                    if (pendingResult != null)
                      pendingResult.error("420", "Video compression failed", e);
                    else {
                      Intrinsics.throwNpe();
                      throw null;
                    }
                  }

                  ErrorCallback() {
                    super(1);
                  }
                }
                ;
                plugin.compressVideo(renamedPath, new SuccessCallback(), new ErrorCallback());
              } catch (Exception e) {
                MethodChannel.Result pendingResult = plugin.result;
                if (pendingResult != null)
                  pendingResult.error("417", "Getting thumbnail from video failed", e);
                else {
                  Intrinsics.throwNpe();
                  throw null;
                }
              }

              handled = Unit.INSTANCE;
            } else {
              handled = null;
            }
          } else {
            handled = null;
          }
        } else {
          handled = null;
        }

        // handled is non-null only when the trimmed path was processed; a missing data, URI or
        // path leaves it null and continues to the 415 error.
        if (handled != null) {
          return true;
        }
      }

      MethodChannel.Result pendingResult = plugin.result;
      if (pendingResult != null) {
        pendingResult.error(
            "415", "Trimming failed", "Trimmed video path was null/empty after trimming");
      } else {
        Intrinsics.throwNpe();
        throw null;
      }
    }

    return true;
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // A listener is added on each attach, including a reattach after a configuration change. It
    // forwards every activity result to handleActivityResult.
    binding.addActivityResultListener(
        (requestCode, resultCode, data) ->
            handleActivityResult(VideoCompressPlugin.this, requestCode, resultCode, data));
    Activity boundActivity = binding.getActivity();
    Intrinsics.checkNotNullExpressionValue(boundActivity, "binding.activity");
    this.activity = boundActivity;
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
    // The channel name must match the name used by the Dart side's MethodChannel.
    this.channel =
        new MethodChannel(
            flutterPluginBinding.getFlutterEngine().getDartExecutor(), "videocompress");
    MethodChannel methodChannel = this.channel;
    if (methodChannel != null) {
      methodChannel.setMethodCallHandler(this);
      Context appContext = flutterPluginBinding.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(appContext, "flutterPluginBinding.applicationContext");
      // The application context is kept for the string-resource lookup in invokeFacebook.
      this.context = appContext;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("channel");
      throw null;
    }
  }

  @Override
  public void onDetachedFromActivity() {}

  @Override
  public void onDetachedFromActivityForConfigChanges() {}

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    MethodChannel methodChannel = this.channel;
    if (methodChannel != null) {
      // Clearing the handler stops Dart calls from reaching this instance after the engine
      // detaches.
      methodChannel.setMethodCallHandler(null);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("channel");
      throw null;
    }
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(result, "result");
    String method = call.method;
    if (Intrinsics.areEqual(method, "processVideo")) {
      // Only the latest processVideo call's Result is kept. Replies from the trimmer, thumbnail
      // and compressor go to it; other methods answer their own call.
      this.result = result;
      String path = call.argument("videoPath");
      Unit outcome;
      // A missing videoPath gets error 459 at once. Otherwise no reply is sent until the trimmer's
      // result comes back.
      if (path != null) {
        this.startTrimmer(path);
        outcome = Unit.INSTANCE;
      } else {
        outcome = null;
      }

      if (outcome == null) {
        result.error("459", "videoPath was null/empty", "videoPath must not be null/empty");
      }
    } else if (Intrinsics.areEqual(method, "invokeFacebook")) {
      // The SDK is initialized here when Dart calls invokeFacebook. The app id comes from a string
      // resource through the context stored at engine attach.
      FacebookSdk.fullyInitialize();
      FacebookSdk.setAutoLogAppEventsEnabled(true);
      Activity currentActivity = this.activity;
      Application application;
      if (currentActivity != null) {
        application = currentActivity.getApplication();
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
      }

      AppEventsLogger.activateApp(
          application, this.context.getString(StringResources.facebook_app_id));
      // Replies true after activateApp returns.
      result.success(true);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // Repeats the full attachment, which picks up the new activity and adds a result listener on
    // the new binding.
    this.onAttachedToActivity(binding);
  }
}
