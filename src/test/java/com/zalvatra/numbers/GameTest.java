/*
 * Drives the game through NumbersActivity with the Device helpers. Each test sets the premium
 * preference, launches to the main menu, then taps tiles or drags through tracing pins and counted
 * objects. It checks which screen the game shows and which fragments or dialogs appear. Scene
 * fields such as cards, pins, next, objects, count and counted are private and read by reflection,
 * so renaming them breaks these tests. Before every test, setup clears billing purchases and
 * registers the app's media, because a launch plays the splash and a tile plays a video.
 */
package com.zalvatra.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.zalvatra.numbers.scene.CountScene;
import com.zalvatra.numbers.scene.MainScene;
import com.zalvatra.numbers.scene.TracingScene;
import com.zalvatra.numbers.settings.UserPreferences;
import com.zalvatra.numbers.ui.Card;
import com.zalvatra.numbers.ui.MovieFragment;
import com.zalvatra.numbers.ui.Number;
import com.zalvatra.numbers.ui.World;
import com.zalvatra.numbers.ui.dialogs.ConfirmActionDialog;
import com.zalvatra.numbers.utils.Utils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game inside the app: main menu, tracing and counting, through NumbersActivity with the GPU
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The activity from the latest launch; a test that calls start twice works with the second
     * launch from then on.
     */
    private NumbersActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears billing purchases so no test begins with premium owned through billing.
        BillingClient.clearPurchasesForTest();
        // Registers decoder tracks for the splash and the three videos before any launch plays
        // them.
        Device.installAppMedia();
    }

    private void start(boolean premium) {
        // The flag is stored before the launch so the new game reads it at start; launchToMenu
        // then waits until MainScene is the screen.
        UserPreferences.setPremiumEnabled(RuntimeEnvironment.getApplication(), premium);
        activity = Device.launchToMenu();
    }

    private Array<Card> cards() {
        // Only meaningful while the screen is MainScene, whose private cards field this reads.
        return ReflectionHelpers.getField(Device.game().getScreen(), "cards");
    }

    @Test
    public void tapOnOnePlaysItsVideoThenTraces() {
        start(false);
        // tapTile finds ONE's index in World.tiles and taps the centre of that grid cell.
        Device.tapTile(activity, Number.ONE);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The newest fragment must be the movie for video "01"; by then the screen is already
        // TracingScene and the info button is gone.
        assertEquals("01", fragments.get(fragments.size() - 1).getArguments().getString(MovieFragment.NAME));
        assertTrue(Device.game().getScreen() instanceof TracingScene);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main_btn_info).getVisibility());
    }

    @Test
    public void lockedNumberAsksForPremiumOrTheExpansionFile() {
        start(false);
        // Without premium FOUR is locked: a confirm dialog appears and the menu stays.
        Device.tapTile(activity, Number.FOUR);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ConfirmActionDialog.TAG));
        assertTrue(Device.game().getScreen() instanceof MainScene);

        // Relaunched with premium on, the same tap shows the not-enough-space toast instead, and
        // the menu still stays.
        start(true);
        Device.tapTile(activity, Number.FOUR);
        assertEquals(activity.getString(R.string.not_enouth_free_space), ShadowToast.getTextOfLatestToast());
        assertTrue(Device.game().getScreen() instanceof MainScene);
    }

    @Test
    public void emptyTileDoesNothing() {
        start(false);
        // A blank tile opens nothing and leaves the info button visible.
        Device.tapTile(activity, Number.EMPTY_BTM_LEFT);
        assertTrue(Device.game().getScreen() instanceof MainScene);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConfirmActionDialog.TAG));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_btn_info).getVisibility());
    }

    @Test
    public void premiumOpensLockedTilesOnTheMenu() {
        start(false);
        // freePage is FOUR's card texture before the purchase; premiumPage is the first page of
        // main_menu.atlas fetched with the flag true.
        Object freePage = cards().get(Number.FOUR.ordinal()).region.getTexture();
        Object premiumPage = Device.game().assets.getAtlas("main_menu.atlas", true).getTextures().first();
        activity.onPurchaseUpdate(true);
        // Half a second of main-thread time lets the menu swap its card regions, so every card is
        // expected back at scale 1.
        Device.run(500);
        for (Card card : cards()) {
            if (card.number.isEmpty()) continue;
            boolean locked = !Utils.isFreeLetter(card.number);
            // assertSame compares texture objects: locked numbers must now use the premium page,
            // free numbers keep the first page.
            assertSame(card.number.name(), locked ? premiumPage : freePage, card.region.getTexture());
            assertEquals(1f, card.scale, 0.001f);
        }
        Device.tapTile(activity, Number.SEVEN);
        // With premium, SEVEN opens no confirm dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConfirmActionDialog.TAG));
    }

    @Test
    public void tileUnderATouch() {
        // tileAt reads these static sizes; 600 by 400 in a 6 by 4 grid gives cells of 100 by 100.
        World.WIDTH = 600;
        World.HEIGHT = 400;
        World.COLUMNS = 6;
        World.ROWS = 4;
        assertEquals(0, MainScene.tileAt(0, 0));
        // Worked: x 599.9 is column 5 and y 0 row 0, giving 5; (0, 100) is row 1, giving 6;
        // (599.9, 399.9) gives 5 + 3 × 6 = 23.
        assertEquals(5, MainScene.tileAt(599.9f, 0));
        assertEquals(6, MainScene.tileAt(0, 100));
        assertEquals(23, MainScene.tileAt(599.9f, 399.9f));
        // A coordinate equal to the width or height, or a negative one, gives -1.
        assertEquals(-1, MainScene.tileAt(600, 10));
        assertEquals(-1, MainScene.tileAt(10, 400));
        assertEquals(-1, MainScene.tileAt(-1, 10));
    }

    private Array<Vector2> traceTo(Number number) {
        Device.tapTile(activity, number);
        // Waits in real time, for up to five seconds, until the game flags itself resumed after
        // the video, then returns the tracing scene's pins.
        Device.until(() -> Device.game().resumed);
        return ReflectionHelpers.getField(Device.game().getScreen(), "pins");
    }

    private void dragThrough(Array<Vector2> pins, int from) {
        // Builds x, y pairs from pin from onward. Pins use game coordinates with y up, touches use
        // y down, so y is flipped: with HEIGHT 400, a pin at y 100 is touched at 300.
        float[] points = new float[(pins.size - from) * 2];
        for (int i = from; i < pins.size; i++) {
            points[(i - from) * 2] = pins.get(i).x;
            points[(i - from) * 2 + 1] = World.HEIGHT - pins.get(i).y;
        }
        Device.drag(activity, points);
    }

    @Test
    public void tracingPinByPinLeadsToTheCountScene() {
        start(false);
        Array<Vector2> pins = traceTo(Number.ONE);
        assertTrue(Device.game().resumed);
        // A drag that skips the first two pins completes nothing: the scene stays and next, the
        // pin to reach, is still 0.
        dragThrough(pins, 2);
        assertTrue(Device.game().getScreen() instanceof TracingScene);
        assertEquals(0, (int) ReflectionHelpers.getField(Device.game().getScreen(), "next"));
        // A drag from pin 0 finishes ONE; counted holds one slot for its single object.
        dragThrough(pins, 0);
        assertTrue(Device.game().getScreen() instanceof CountScene);
        assertEquals(1, ((boolean[]) ReflectionHelpers.getField(Device.game().getScreen(), "counted")).length);
    }

    @Test
    public void countingEachObjectOnceReturnsToTheMenu() {
        start(false);
        // THREE is traced in a single drag, and the count scene then holds three sprites.
        dragThrough(traceTo(Number.THREE), 0);
        CountScene count = (CountScene) Device.game().getScreen();
        Array<Sprite> objects = ReflectionHelpers.getField(count, "objects");
        assertEquals(3, objects.size);
        // Tapping the same object twice counts it only once.
        for (int tap = 0; tap < 2; tap++) {
            // Each tap hits the sprite's centre, with y flipped from game to screen coordinates.
            Device.drag(activity, objects.get(0).getX() + objects.get(0).getWidth() / 2,
                    World.HEIGHT - objects.get(0).getY() - objects.get(0).getHeight() / 2);
        }
        assertEquals(1, (int) ReflectionHelpers.getField(count, "count"));
        // Tapping the other two objects brings the count to three and sends the game back to the
        // menu.
        for (int i = 1; i < 3; i++) {
            Device.drag(activity, objects.get(i).getX() + objects.get(i).getWidth() / 2,
                    World.HEIGHT - objects.get(i).getY() - objects.get(i).getHeight() / 2);
        }
        assertTrue(Device.game().getScreen() instanceof MainScene);
    }

    @Test
    public void backKeyLeavesAScene() {
        start(false);
        traceTo(Number.TWO);
        View gameView = ((AndroidGraphics) Gdx.graphics).getView();
        // Back goes to the libGDX view as a down then an up; 100 ms lets the game handle it.
        gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Device.run(100);
        assertTrue(Device.game().getScreen() instanceof MainScene);
    }

    @Test
    public void everyNumberHasAPath() {
        start(false);
        for (Number number : Number.values()) {
            if (number.isEmpty()) continue;
            // The path is looked up by the enum constant's name, so every non-empty constant needs
            // path data under that name.
            assertFalse(number.name(), Utils.getLetterPath(number.name()).points.isEmpty());
        }
    }
}
