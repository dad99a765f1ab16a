package com.zalvatra.numbers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.badlogic.gdx.Gdx;
import com.zalvatra.numbers.ui.Number;
import com.zalvatra.numbers.ui.World;

import com.zalvatra.numbers.scene.MainScene;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part of a run: what its media decoder reports for the app's videos, and the start
 * of the launcher activity from the manifest.
 */
public class Device {
    static final int VIDEO_FRAMES = 10;
    /** How long the decoder takes for a frame, in real time. */
    static long frameMillis;

    /** Registers a video decoder, the media players' duration and a video track for each file. */
    public static void installMedia(AssetFileDescriptor... videos) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> {
                    try {
                        Thread.sleep(frameMillis);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    out.put(in);
                }));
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

    /**
     * Starts the manifest's launcher activity, as the home screen would, in a new process: the
     * game's static World holds no game of an earlier run.
     */
    public static ActivityController<NumbersActivity> launch() {
        ReflectionHelpers.setStaticField(World.class, "game", null);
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

    /** The game that the activity's game fragment runs. */
    public static NumbersGame game() {
        return (NumbersGame) Gdx.app.getApplicationListener();
    }

    /** Starts the app and lets the splash end: the main menu shows. */
    public static NumbersActivity launchToMenu() {
        NumbersActivity activity = launch().get();
        until(() -> game().getScreen() instanceof MainScene);
        return activity;
    }

    /**
     * Lets time pass until the condition holds; the video decoder runs on its own thread, in real
     * time. Fails after five seconds.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            run(16);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger on the screen: down, moves through the points (x, y pairs), then up. */
    public static void drag(NumbersActivity activity, float... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, points[i], points[i + 1], 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + points.length, MotionEvent.ACTION_UP,
                points[points.length - 2], points[points.length - 1], 0));
        run(100);
    }

    /** A tap on the centre of the main menu's tile of this number. */
    public static void tapTile(NumbersActivity activity, Number number) {
        int index = Arrays.asList(World.tiles).indexOf(number);
        float width = (float) World.WIDTH / World.COLUMNS, height = (float) World.HEIGHT / World.ROWS;
        drag(activity, (index % World.COLUMNS + 0.5f) * width, (index / World.COLUMNS + 0.5f) * height);
    }

    /**
     * Presses one of a colour check's two buttons: the one of the colour that its message names,
     * or the other one.
     */
    public static void pressColour(View root, boolean named) {
        TextView message = root.findViewById(R.id.dlg_confirm_action_message);
        boolean orangeNamed = message.getText().toString()
                .contains(root.getContext().getString(R.string.orange));
        View left = root.findViewById(R.id.dlg_confirm_action_left_btn);
        View right = root.findViewById(R.id.dlg_confirm_action_right_btn);
        boolean leftOrange = ((ShadowDrawable) org.robolectric.shadow.api.Shadow.extract(left.getBackground()))
                .getCreatedFromResId() == R.drawable.confirm_action_background_orange;
        (leftOrange == (orangeNamed == named) ? left : right).performClick();
        run(100);
    }
}
