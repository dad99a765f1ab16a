package com.zalvatra.numbers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaFormat;
import android.os.Looper;


import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part of a run: what its media decoder reports for the app's videos, and the start
 * of the launcher activity from the manifest.
 */
public class Device {
    static final int VIDEO_FRAMES = 10;

    /** Registers a video decoder, the media players' duration and a video track for each file. */
    public static void installMedia(AssetFileDescriptor... videos) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset:" + offset);
        for (AssetFileDescriptor video : videos) {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 180);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource("offset:" + video.getStartOffset()),
                    format, new byte[VIDEO_FRAMES * 1024]);
            try {
                video.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Installs the media of the splash and of the videos in the app's assets. */
    public static void installAppMedia() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        installMedia(context.getResources().openRawResourceFd(R.raw.splash),
                context.getAssets().openFd("video/01.m4v"),
                context.getAssets().openFd("video/02.m4v"),
                context.getAssets().openFd("video/03.m4v"));
    }

    /** Starts the manifest's launcher activity, as the home screen would. */
    public static ActivityController<NumbersActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent start = new Intent(main).setClassName(context, launcher.activityInfo.name);
        return Robolectric.buildActivity(NumbersActivity.class, start).setup();
    }

    /** Lets time pass on the main thread, where the game draws its frames. */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
