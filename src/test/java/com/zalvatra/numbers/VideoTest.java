/*
 * Drives NumbersActivity under Robolectric through its video paths: the splash video that leads
 * into the game, a number's still image that covers its video until playback starts, and videos
 * and texture atlases read from an expansion file. When that file is missing, the game must offer
 * a download that the licence then refuses. Two tests build MoviePlayer directly: one gives it
 * input with no video track, and one stops a PlayTask mid-play on a fake AVC decoder. Before each
 * test the purchase store is emptied and Device.installAppMedia runs, and afterwards
 * Device.frameMillis goes back to 0.
 */
package com.zalvatra.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.APKExpansionSupport;
import com.google.android.vending.expansion.downloader.Helpers;
import com.zalvatra.common.ui.dialogs.DownloadDialog;
import com.zalvatra.numbers.movie.MoviePlayer;
import com.zalvatra.numbers.movie.SpeedControlCallback;
import com.zalvatra.numbers.scene.MainScene;
import com.zalvatra.numbers.scene.TracingScene;
import com.zalvatra.numbers.settings.UserPreferences;
import com.zalvatra.numbers.ui.Number;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Videos, stills and the expansion file, through NumbersActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        // The billing stub keeps its purchases in a static list shared by every client, so a
        // purchase added in one test would otherwise still be owned in the next.
        BillingClient.clearPurchasesForTest();
        Device.installAppMedia();
    }

    @After
    public void tearDown() {
        // frameMillis is static on Device, so the 50 that the splash test sets would otherwise
        // carry into later tests in the same JVM.
        Device.frameMillis = 0;
    }

    @Test
    public void splashPlaysToItsEndThenTheGameShows() {
        Device.frameMillis = 50;
        NumbersActivity activity = Device.launch().get();
        long now = SystemClock.uptimeMillis();
        // While the splash plays, the activity must not consume a touch, and the info and sound
        // buttons stay hidden until the game screen shows.
        assertFalse(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_fragment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main_btn_info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main_btn_sound).getVisibility());
        Device.until(() -> Device.game().getScreen() instanceof MainScene);
        // Once MainScene is up, the fragment tagged GAME must carry "splash" as its NAME argument.
        assertEquals("splash", activity.getSupportFragmentManager().findFragmentByTag("GAME")
                .getArguments().getString(NumbersActivity.Companion.getNAME()));
        assertEquals(View.GONE, activity.findViewById(R.id.video_fragment).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_btn_info).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_btn_sound).getVisibility());
    }

    @Test
    public void numberVideoShowsItsStillUntilItsFirstFrame() {
        NumbersActivity activity = Device.launchToMenu();
        Device.tapTile(activity, Number.TWO);
        ImageView image = activity.findViewById(R.id.image_main);
        // Right after the tap the still is already set as a bitmap; once the game has resumed, the
        // still is hidden and the tracing scene runs.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        Device.until(() -> Device.game().resumed);
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertTrue(Device.game().getScreen() instanceof TracingScene);
    }

    private static void store(ZipOutputStream zip, String name, String asset) throws IOException {
        byte[] bytes;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            bytes = in.readAllBytes();
        }
        // An AssetFileDescriptor is a file, an offset and a length, so it can only point at entry
        // bytes that lie uncompressed in the zip. STORED also makes ZipOutputStream demand the
        // size and CRC before putNextEntry, and it throws ZipException without them.
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(bytes.length);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(bytes);
        zip.closeEntry();
    }

    @Test
    public void expansionFileGivesVideosAndGameAssets() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the Helpers stub this path resolves to <external
        // storage>/Android/obb/<package>/main.<MAIN>.<package>.obb.
        File obb = new File(Helpers.generateSaveFileName(RuntimeEnvironment.getApplication(),
                Helpers.getExpansionAPKFileName(RuntimeEnvironment.getApplication(), true, NumbersActivity.Companion.getMAIN())));
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // The entry for number five holds the bytes of the first video, so the app's own first
            // video is all this test needs to fill it.
            store(zip, "video/05.m4v", "video/01.m4v");
            store(zip, "atlas/pins.atlas", "atlas/pins.atlas");
            store(zip, "atlas/pins.png", "atlas/pins.png");
        }
        // A patch version of 0 adds no patch file, so only the main file written above is opened,
        // and Device is given the stored video/05.m4v entry.
        Device.installMedia(APKExpansionSupport.getAPKExpansionZipFile(RuntimeEnvironment.getApplication(),
                NumbersActivity.Companion.getMAIN(), 0).getAssetFileDescriptor("video/05.m4v"));
        UserPreferences.setPremiumEnabled(RuntimeEnvironment.getApplication(), true);
        NumbersActivity activity = Device.launchToMenu();
        // The game must find the zip and load the pins atlas and its page image from it, down to
        // the pin_red region.
        assertTrue(Device.game().assets.haveZip());
        assertNotNull(Device.game().assets.getAtlas("pins.atlas", false).findRegion("pin_red"));

        Device.tapTile(activity, Number.FIVE);
        Device.until(() -> Device.game().resumed);
        // The game fragment is named "05" for Number.FIVE, matching the video/05.m4v entry.
        assertEquals("05", activity.getSupportFragmentManager().findFragmentByTag("GAME")
                .getArguments().getString(NumbersActivity.Companion.getNAME()));
        assertTrue(Device.game().getScreen() instanceof TracingScene);
    }

    @Test
    public void missingExpansionFileOffersTheDownloadWhichTheLicenceRefuses() {
        // Every StatFs query on the files folder now sees 100000 blocks in all, free and
        // available.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        UserPreferences.setPremiumEnabled(RuntimeEnvironment.getApplication(), true);
        NumbersActivity activity = Device.launchToMenu();
        // No obb file is written in this test, so tapping FOUR with premium enabled must bring up
        // the download dialog.
        Device.tapTile(activity, Number.FOUR);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DownloadDialog.TAG);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.btn_yes).performClick();
        Device.run(100);
        // The DownloaderService stub answers every request with a code other than
        // NO_DOWNLOAD_REQUIRED. So no service starts, the toast is shown, the dialog closes and
        // the menu scene stays.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("Download in process", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DownloadDialog.TAG));
        assertTrue(Device.game().getScreen() instanceof MainScene);
    }

    private static AssetFileDescriptor asset(String name) throws IOException {
        return RuntimeEnvironment.getApplication().getAssets().openFd(name);
    }

    @Test
    public void playerNeedsAFileWithAVideoTrack() throws Exception {
        // A null descriptor and a JPEG both have no video track, and each must make the
        // constructor throw IOException; any other exception ends the test as an error.
        for (AssetFileDescriptor file : new AssetFileDescriptor[] {null, asset("img/01.jpg")}) {
            try {
                new MoviePlayer(new Surface(new SurfaceTexture(0)), new SpeedControlCallback(), file);
                fail("no video track");
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void stopRequestedMidPlayEndsThePlayAndReportsOnce() throws Exception {
        // The fake AVC decoder has 1024-byte buffers and copies each input to output after a 5 ms
        // sleep, so decoding is slow enough to stop mid-play.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                (in, out) -> {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        // This restores the interrupt flag that sleep cleared, so a thread
                        // interrupted to end the play still sees the interrupt.
                        Thread.currentThread().interrupt();
                    }
                    out.put(in);
                }));
        AssetFileDescriptor file = asset("video/03.m4v");
        // 2000 KiB of track data at 1024 bytes a buffer is roughly 2000 buffers. At 5 ms each that
        // is about 10 s of decoding, well beyond the 5000 ms allowed below unless the stop takes
        // effect.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("offset:" + file.getStartOffset()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 180), new byte[2000 * 1024]);
        AtomicInteger stops = new AtomicInteger();
        MoviePlayer.PlayTask task = new MoviePlayer.PlayTask(
                new MoviePlayer(new Surface(new SurfaceTexture(0)), new SpeedControlCallback(), file),
                stops::incrementAndGet);
        long start = System.currentTimeMillis();
        task.execute();
        // After 50 ms only a few buffers have been decoded, so the stop lands mid-play.
        Thread.sleep(50);
        task.requestStop();
        task.waitForStop();
        assertTrue(System.currentTimeMillis() - start < 5000);
        // Idling the main looper runs whatever the task posted there, so the count includes the
        // stop report and would catch a second one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stops.get());
    }
}
