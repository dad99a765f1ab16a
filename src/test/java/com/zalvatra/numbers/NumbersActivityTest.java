/*
 * Checks the Android side of NumbersActivity: the fragments added at launch, the sound and info
 * buttons, the info and rate dialogs with their colour check, premium through the billing client's
 * test purchases, and the push service's manifest entry. Each test clears purchases and installs
 * the app media first. Several tests launch more than once, and preferences written in one launch
 * are read by the next, which is how storing and restoring are checked. Links count as opened when
 * the activity's shadow holds a started intent.
 */
package com.zalvatra.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zalvatra.numbers.event.BuyPremiumEvent;
import com.zalvatra.numbers.purchase.BaseGamePlayActivity;
import com.zalvatra.numbers.service.FirebasePushService;
import com.zalvatra.numbers.settings.UserPreferences;
import com.zalvatra.numbers.ui.GameFragment;
import com.zalvatra.numbers.ui.MovieFragment;
import com.zalvatra.numbers.ui.World;
import com.zalvatra.numbers.ui.dialogs.ConfirmActionDialog;
import com.zalvatra.numbers.ui.dialogs.InfoDialog;
import com.zalvatra.numbers.ui.dialogs.RateDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Android-side jobs of NumbersActivity: start, buttons, dialogs, premium, push service. */
@RunWith(RobolectricTestRunner.class)
public class NumbersActivityTest {
    /**
     * The application context, used to read and write UserPreferences across launches.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BillingClient.clearPurchasesForTest();
        Device.installAppMedia();
    }

    private static DialogFragment dialog(NumbersActivity activity, String tag) {
        // Null when no fragment has the tag, which is how the assertNull checks see a dialog
        // closed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Intent nextUrl(NumbersActivity activity) {
        // Robolectric takes the intent off the shadow's queue, so a later call sees the next
        // intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startAddsSplashVideoAndGame() {
        // No wait for the menu: both fragments are already added once setup ends.
        NumbersActivity activity = Device.launch().get();
        Fragment video = activity.getSupportFragmentManager().findFragmentByTag("VIDEO");
        Fragment game = activity.getSupportFragmentManager().findFragmentByTag("GAME");
        assertTrue(video instanceof MovieFragment && video.isAdded());
        assertTrue(game instanceof GameFragment && game.isAdded());
    }

    @Test
    public void soundButtonStoresMusicAndTheNextStartRestoresIt() {
        NumbersActivity activity = Device.launchToMenu();
        View sound = activity.findViewById(R.id.activity_main_btn_sound);
        // Music plays on the menu by default.
        assertTrue(Device.game().music.isPlaying());
        // One click turns music off in preferences, in World.playMusic and in the player; the next
        // click turns it back on.
        sound.performClick();
        assertFalse(UserPreferences.isMusicEnabled(context));
        assertFalse(World.playMusic);
        assertFalse(Device.game().music.isPlaying());
        sound.performClick();
        assertTrue(UserPreferences.isMusicEnabled(context));
        assertTrue(Device.game().music.isPlaying());
        // A third click leaves music off before relaunching; the new launch must restore the
        // unchecked button and the silent player from preferences.
        sound.performClick();

        activity = Device.launchToMenu();
        assertFalse(((android.widget.Checkable) activity.findViewById(R.id.activity_main_btn_sound)).isChecked());
        assertFalse(Device.game().music.isPlaying());
    }

    @Test
    public void infoRowsOpenTheirLinksAfterTheColourCheck() {
        NumbersActivity activity = Device.launchToMenu();
        // rows[i] pairs with urls[i].
        int[] rows = {R.id.dlg_info_youtube_root, R.id.dlg_info_facebook_root, R.id.dlg_info_instagram_root,
                R.id.dlg_info_rateus_root};
        int[] urls = {R.string.url_youtube, R.string.url_facebook, R.string.url_instagram, R.string.url_rateus};
        for (int i = 0; i < rows.length; i++) {
            // Info is clicked twice, with 100 ms after each, and exactly one InfoDialog must
            // exist.
            activity.findViewById(R.id.activity_main_btn_info).performClick();
            Device.run(100);
            activity.findViewById(R.id.activity_main_btn_info).performClick();
            Device.run(100);
            assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof InfoDialog).count());
            View root = dialog(activity, InfoDialog.TAG).getView();
            // Choosing a row hides the action rows and shows the colour check buttons in the same
            // dialog.
            root.findViewById(rows[i]).performClick();
            assertEquals(View.GONE, root.findViewById(R.id.dlg_info_actions_root).getVisibility());
            assertEquals(View.VISIBLE, root.findViewById(R.id.dlg_confirm_buttons).getVisibility());
            // The wrong colour opens nothing and keeps the dialog; the right one opens ACTION_VIEW
            // with the row's URL and closes it.
            Device.pressColour(root, false);
            assertNull(nextUrl(activity));
            assertNotNull(dialog(activity, InfoDialog.TAG));
            Device.pressColour(root, true);
            Intent url = nextUrl(activity);
            assertEquals(Intent.ACTION_VIEW, url.getAction());
            assertEquals(activity.getString(urls[i]), url.getDataString());
            assertNull(dialog(activity, InfoDialog.TAG));
        }
        activity.findViewById(R.id.activity_main_btn_info).performClick();
        Device.run(100);
        // The close button dismisses the dialog without starting anything.
        dialog(activity, InfoDialog.TAG).getView().findViewById(R.id.dlg_info_close).performClick();
        Device.run(100);
        assertNull(dialog(activity, InfoDialog.TAG));
        assertNull(nextUrl(activity));

        // No app on the device opens the link: the dialog closes and the game goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on and nothing to resolve the link, the right colour still starts
        // nothing yet closes the dialog.
        activity.findViewById(R.id.activity_main_btn_info).performClick();
        Device.run(100);
        View root = dialog(activity, InfoDialog.TAG).getView();
        root.findViewById(R.id.dlg_info_youtube_root).performClick();
        Device.pressColour(root, true);
        assertNull(nextUrl(activity));
        assertNull(dialog(activity, InfoDialog.TAG));
    }

    @Test
    public void ratePromptAtTheEndOfTheSplashWhenTheCountdownIsZero() {
        // A countdown already at 0 when the app launches makes the rate dialog appear at the end
        // of the splash.
        UserPreferences.setShowRate(context, 0);
        NumbersActivity activity = Device.launchToMenu();
        View root = dialog(activity, RateDialog.TAG).getView();
        // Five stars hides the rating buttons and leads to the colour check; passing it opens the
        // rate URL and stores -1.
        root.findViewById(R.id.btn_five).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.rate_btns).getVisibility());
        Device.pressColour(root, true);
        assertEquals(activity.getString(R.string.url_rateus), nextUrl(activity).getDataString());
        assertEquals(-1, UserPreferences.getShowRate(context));
    }

    @Test
    public void rateCountdownAndAnswers() {
        NumbersActivity activity = Device.launchToMenu();
        assertNull(dialog(activity, RateDialog.TAG));
        // After a first launch the stored countdown is 4. Worked: setting 1 before the next launch
        // leaves 0 with no prompt, so the prompt needs 0 at launch, as the previous test shows.
        assertEquals(4, UserPreferences.getShowRate(context));
        UserPreferences.setShowRate(context, 1);
        activity = Device.launchToMenu();
        assertNull(dialog(activity, RateDialog.TAG));
        assertEquals(0, UserPreferences.getShowRate(context));

        // Each answer stores its own countdown: later 15, no Integer.MAX_VALUE, close 30; the
        // dialog closes every time.
        int[] buttons = {R.id.btn_later, R.id.btn_no, R.id.dlg_info_close};
        int[] stored = {15, Integer.MAX_VALUE, 30};
        for (int i = 0; i < buttons.length; i++) {
            // Shown directly through DialogManager, so no further launch is needed.
            com.zalvatra.numbers.ui.dialogs.DialogManager.showRateDialog(activity.getSupportFragmentManager());
            Device.run(100);
            dialog(activity, RateDialog.TAG).getView().findViewById(buttons[i]).performClick();
            Device.run(100);
            assertEquals(stored[i], UserPreferences.getShowRate(context));
            assertNull(dialog(activity, RateDialog.TAG));
        }
    }

    private static void buyPremium(NumbersActivity activity) {
        // Sends the buy event, waits for the confirm dialog and passes its colour check.
        activity.onBuyPremium(new BuyPremiumEvent());
        Device.run(100);
        Device.pressColour(dialog(activity, ConfirmActionDialog.TAG).getView(), true);
    }

    @Test
    public void premiumPurchaseOpensTheGame() {
        NumbersActivity activity = Device.launchToMenu();
        // With no billing purchase listed, buying changes neither the preference nor the game
        // flag.
        buyPremium(activity);
        assertFalse(UserPreferences.isPremiumEnabled(context));
        assertFalse(Device.game().isPremium);

        // Once a PURCHASED entry for SKU_ID exists, buying sets both flags and the purchase must
        // end up acknowledged.
        Purchase purchase = BillingClient.addPurchaseForTest(BaseGamePlayActivity.SKU_ID,
                BillingClient.ProductType.INAPP, Purchase.PurchaseState.PURCHASED);
        buyPremium(activity);
        assertTrue(UserPreferences.isPremiumEnabled(context));
        assertTrue(Device.game().isPremium);
        assertTrue(purchase.isAcknowledged());
    }

    @Test
    public void ownedPremiumIsRestoredAtStart() {
        // The first launch finds nothing; after a purchase is added, the next launch alone
        // restores premium and acknowledges it.
        Device.launchToMenu();
        assertFalse(UserPreferences.isPremiumEnabled(context));
        Purchase purchase = BillingClient.addPurchaseForTest(BaseGamePlayActivity.SKU_ID,
                BillingClient.ProductType.INAPP, Purchase.PurchaseState.PURCHASED);
        Device.launchToMenu();
        assertTrue(UserPreferences.isPremiumEnabled(context));
        assertTrue(Device.game().isPremium);
        assertTrue(purchase.isAcknowledged());
    }

    @Test
    public void otherProductsAndPendingPurchasesChangeNothing() {
        // A purchased product with another id does not unlock premium, and neither does a PENDING
        // purchase of SKU_ID.
        BillingClient.addPurchaseForTest("com.zalvatra.other", BillingClient.ProductType.INAPP,
                Purchase.PurchaseState.PURCHASED);
        NumbersActivity activity = Device.launchToMenu();
        assertFalse(UserPreferences.isPremiumEnabled(context));
        BillingClient.clearPurchasesForTest();
        BillingClient.addPurchaseForTest(BaseGamePlayActivity.SKU_ID, BillingClient.ProductType.INAPP,
                Purchase.PurchaseState.PENDING);
        buyPremium(activity);
        assertFalse(UserPreferences.isPremiumEnabled(context));
        assertFalse(Device.game().isPremium);
    }

    @Test
    public void pushServiceIsDeclaredAndCreated() {
        // Resolves the Firebase messaging action within the app's package; the first match must be
        // FirebasePushService, and it must also build and create.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        assertEquals(FirebasePushService.class.getName(), services.get(0).serviceInfo.name);
        assertNotNull(Robolectric.buildService(FirebasePushService.class).create().get());
    }
}
