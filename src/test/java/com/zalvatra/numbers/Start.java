/*
 * Prints one line every half second for five ticks, 0 to 2000 ms, telling whether the video plays,
 * which game scene shows, the graphics size, both buttons and the music. Each decoded frame sleeps
 * 100 ms on the decoder's own thread, so every tick moves the main looper on by 500 ms and also
 * sleeps 500 ms of real time.
 */
package com.zalvatra.numbers;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.Gdx;
import com.zalvatra.numbers.ui.GameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): launches NumbersActivity under Robolectric, lets two seconds pass as
 * a device would (the decoder shows a frame every 100 ms, in real time) and prints what is shown.
 * Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Device.frameMillis = 100;
        Device.installAppMedia();
        NumbersActivity activity = Device.launch().get();
        for (int tick = 0; tick <= 4; tick++) {
            GameFragment game = (GameFragment) activity.getSupportFragmentManager().findFragmentByTag("GAME");
            // The game is read from the fragment's lettersGame field; its screen stays null until
            // the game sets one.
            NumbersGame numbersGame = ReflectionHelpers.getField(game, "lettersGame");
            Fragment video = activity.getSupportFragmentManager().findFragmentByTag("VIDEO");
            // The video counts as playing only when its fragment exists, is not hidden and its
            // view is visible.
            System.out.println("at " + tick * 500 + " ms:"
                    + " video " + (video != null && !video.isHidden() && shown(activity.findViewById(R.id.video_fragment)).equals("shown") ? "playing" : "hidden")
                    + ", game scene " + (numbersGame.getScreen() == null ? "none"
                            : numbersGame.getScreen().getClass().getSimpleName())
                    + ", game view " + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight()
                    + ", info button " + shown(activity.findViewById(R.id.activity_main_btn_info))
                    + ", sound button " + shown(activity.findViewById(R.id.activity_main_btn_sound))
                    + ", music " + (numbersGame.music != null && numbersGame.music.isPlaying() ? "playing" : "off"));
            // Looper time drives the main thread; the real sleep gives the decoder thread time for
            // about five frames.
            Device.run(500);
            Thread.sleep(500);
        }
    }

    private static String shown(View view) {
        // INVISIBLE and GONE both read as hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
