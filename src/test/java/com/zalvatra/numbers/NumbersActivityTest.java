package com.zalvatra.numbers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.zalvatra.numbers.ui.GameFragment;
import com.zalvatra.numbers.ui.MovieFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumbersActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.installAppMedia();
    }

    @Test
    public void startAddsSplashVideoAndGame() {
        NumbersActivity activity = Device.launch().get();
        Device.run(100);
        Fragment video = activity.getSupportFragmentManager().findFragmentByTag("VIDEO");
        Fragment game = activity.getSupportFragmentManager().findFragmentByTag("GAME");
        assertNotNull(video);
        assertTrue(video instanceof MovieFragment && video.isAdded());
        assertTrue(game instanceof GameFragment && game.isAdded());
    }
}
