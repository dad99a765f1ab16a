/*
 * Robolectric tests that drive the common library through a small activity subclass. They check
 * full-screen setup, the path from a subscription event to onPurchaseUpdate, the info, rate,
 * confirm-delete and download dialogs, UserPreferences rules, and where ZipManager looks for
 * expansion files. setUp clears the purchases recorded for the test and builds a fresh Host.
 * Dialogs are shown through DialogManagerCommon and found by tag, and run idles the main looper so
 * posted work and fragment commits finish before each assertion. pressColour answers colour-check
 * dialogs by reading the message and the button backgrounds rather than fixed positions.
 */
package com.zalvatra.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.vending.expansion.downloader.Helpers;
import com.zalvatra.common.event.BuySubscriptionEvent;
import com.zalvatra.common.expansion.DownloaderClient;
import com.zalvatra.common.expansion.ZipManager;
import com.zalvatra.common.ui.dialogs.ConfirmActionDialog;
import com.zalvatra.common.ui.dialogs.ConfirmDeleteActionDialog;
import com.zalvatra.common.ui.dialogs.DialogManagerCommon;
import com.zalvatra.common.ui.dialogs.DownloadDialog;
import com.zalvatra.common.ui.dialogs.InfoDialog;
import com.zalvatra.common.ui.dialogs.RateDialog;
import com.zalvatra.common.utils.StorageUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The common library through BaseFullScreenActivity, as an app that uses it would. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {
    /**
     * This is the application context, whose preferences the library reads and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** An app's activity on the library. */
    public static class Host extends BaseFullScreenActivity {
        /**
         * This stays null until the library reports an update, so a test can tell "never called"
         * apart from false.
         */
        Boolean purchaseUpdate;

        @Override
        public void onPurchaseUpdate(boolean subscribed) {
            purchaseUpdate = subscribed;
        }
    }

    private Host host;

    @Before
    public void setUp() {
        BillingClient.clearPurchasesForTest();
        // setup drives the activity through create, start, resume and visible, so the library's
        // lifecycle work has run before each test.
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void run() {
        // Advances the main looper clock by 100 ms, running posted and briefly delayed runnables
        // and pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private DialogFragment dialog(String tag) {
        // This gives null when no fragment with the tag is attached; callers then fail on getView.
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Presses the button of the colour that the check's message names, or the other one. */
    private static void pressColour(View root, boolean named) {
        TextView message = root.findViewById(R.id.dlg_confirm_action_message);
        // The colour the message names is read at run time, so the helper works whichever colour
        // the dialog chose.
        boolean orangeNamed = message.getText().toString().contains(root.getContext().getString(R.string.orange));
        View left = root.findViewById(R.id.dlg_confirm_action_left_btn);
        View right = root.findViewById(R.id.dlg_confirm_action_right_btn);
        // Robolectric's ShadowDrawable records the resource a drawable was created from, which
        // tells whether the left button is orange.
        boolean leftOrange = ((ShadowDrawable) Shadow.extract(left.getBackground())).getCreatedFromResId()
                == R.drawable.confirm_action_background_orange;
        (leftOrange == (orangeNamed == named) ? left : right).performClick();
        // Idling the looper lets the click's result reach the library before the caller asserts.
        run();
    }

    @Test
    public void fullScreenAfterStart() {
        // Only these three bits are compared, so other visibility flags the library sets do not
        // matter.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(flags, host.getWindow().getDecorView().getSystemUiVisibility() & flags);
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // An action bar that is absent and one that is hidden both pass.
        assertTrue(host.getSupportActionBar() == null || !host.getSupportActionBar().isShowing());
    }

    @Test
    public void buySubscriptionEventLeadsToTheBillingFlow() {
        // This id must match the purchase added below for the second round to count.
        EventBus.getDefault().post(new BuySubscriptionEvent("com.zalvatra.subscription"));
        run();
        // Passing the colour check with no purchase recorded leaves the user unsubscribed, and no
        // update is reported.
        pressColour(dialog(ConfirmActionDialog.Companion.getTAG()).getView(), true);
        assertFalse(UserPreferences.INSTANCE.isSubscribed(context));
        assertNull(host.purchaseUpdate);

        // With a purchased subscription recorded under the same id, the same steps now mark the
        // user subscribed and report true.
        BillingClient.addPurchaseForTest("com.zalvatra.subscription", BillingClient.ProductType.SUBS,
                Purchase.PurchaseState.PURCHASED);
        EventBus.getDefault().post(new BuySubscriptionEvent("com.zalvatra.subscription"));
        run();
        pressColour(dialog(ConfirmActionDialog.Companion.getTAG()).getView(), true);
        assertTrue(UserPreferences.INSTANCE.isSubscribed(context));
        // The expected value is Boolean.TRUE and not null, so the callback must have run with
        // true.
        assertEquals(Boolean.TRUE, host.purchaseUpdate);
    }

    @Test
    public void infoDialogTwitterLinkAndCopyrightKey() {
        DialogManagerCommon.INSTANCE.showInfoDialog(host.getSupportFragmentManager());
        run();
        View root = dialog(InfoDialog.Companion.getTAG()).getView();
        // Tapping the Twitter row first shows the confirm buttons instead of opening anything.
        root.findViewById(R.id.dlg_info_twitter_root).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.dlg_confirm_buttons).getVisibility());
        pressColour(root, true);
        // Only after the colour check is passed does a VIEW intent for the url_twitter string
        // start.
        Intent url = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals(host.getString(R.string.url_twitter), url.getDataString());

        // This call is made for its effect on the stored preferences before the dialog is shown
        // again; the returned keys are not used.
        UserPreferences.INSTANCE.getVideoKeys(context);
        DialogManagerCommon.INSTANCE.showInfoDialog(host.getSupportFragmentManager());
        run();
        TextView label = dialog(InfoDialog.Companion.getTAG()).getView().findViewById(R.id.copyrightInfoLabel);
        // A long press must show the stored key in the label and also copy it to the clipboard.
        // Both must equal getKeyUUID.
        label.performLongClick();
        String key = UserPreferences.INSTANCE.getKeyUUID(context);
        assertEquals(key, label.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void rateDialogLaterAndNo() {
        int[] buttons = {R.id.btn_later, R.id.btn_no};
        // These are the expected getShowRate values after each button: 15 for later and
        // Integer.MAX_VALUE for no.
        int[] stored = {15, Integer.MAX_VALUE};
        for (int i = 0; i < buttons.length; i++) {
            // Each round shows a new dialog and checks only the value its own button stored.
            DialogManagerCommon.INSTANCE.showRateDialog(host.getSupportFragmentManager());
            run();
            dialog(RateDialog.Companion.getTAG()).getView().findViewById(buttons[i]).performClick();
            run();
            assertEquals(stored[i], UserPreferences.INSTANCE.getShowRate(context));
        }
    }

    @Test
    public void confirmDeleteButtonsReachTheListener() {
        // Clicks are recorded in order, so one assertion checks both the button-to-method mapping
        // and that each click called one method.
        StringBuilder clicks = new StringBuilder();
        ConfirmDeleteActionDialog.OnActionClickListener listener = new ConfirmDeleteActionDialog.OnActionClickListener() {
            @Override
            public void onPrimaryButtonClick() {
                clicks.append("primary ");
            }

            @Override
            public void onSecondaryButtonClick() {
                clicks.append("secondary ");
            }
        };
        // Positive must reach onPrimaryButtonClick and negative onSecondaryButtonClick. The
        // buttons are found on the AlertDialog that getDialog returns.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            DialogManagerCommon.INSTANCE.showConfirmDeleteDialog(host.getSupportFragmentManager(), listener);
            run();
            ((AlertDialog) dialog(ConfirmDeleteActionDialog.Companion.getTAG()).getDialog()).getButton(button).performClick();
            run();
        }
        assertEquals("primary secondary ", clicks.toString());
    }

    @Test
    public void downloadDialogRecreatedByARotationStillStartsTheDownload() {
        // This uses its own controller, apart from host, so that recreate can be driven.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        DialogManagerCommon.INSTANCE.showDownloadDialog(controller.get().getSupportFragmentManager(),
                new DownloaderClient(controller.get(), Host.class));
        run();
        // recreate destroys and rebuilds the activity, as a rotation does. The restored dialog
        // must still start the download.
        controller.recreate();
        run();
        // The lookup uses the new activity's fragment manager, since the old activity is gone
        // after recreate.
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(DownloadDialog.TAG);
        dialog.getView().findViewById(R.id.btn_yes).performClick();
        run();
        // Pressing yes must both show the download toast and dismiss the dialog.
        assertEquals("Download in process", ShadowToast.getTextOfLatestToast());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(DownloadDialog.TAG));
    }

    @Test
    public void userPreferencesRules() {
        // Duplicates collapse: 3, 1, 3 comes back as 1 and 3. Order is not checked, hence the
        // sets.
        UserPreferences.INSTANCE.setPlaylistIds(context, new ArrayList<>(Arrays.asList(3, 1, 3)));
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), new HashSet<>(UserPreferences.INSTANCE.getPlaylistIds(context)));

        // The keys are created once and then reused, so a second call returns equal byte arrays.
        androidx.core.util.Pair<byte[], byte[]> keys = UserPreferences.INSTANCE.getVideoKeys(context);
        androidx.core.util.Pair<byte[], byte[]> again = UserPreferences.INSTANCE.getVideoKeys(context);
        assertArrayEquals(keys.first, again.first);
        assertArrayEquals(keys.second, again.second);
        // The first key must be the 16 bytes of the stored UUID.
        assertArrayEquals(keys.first, UserPreferences.INSTANCE.getBytesFromUUID(
                UUID.fromString(UserPreferences.INSTANCE.getKeyUUID(context))));

        // The bytes are the most significant half and then the least significant half, each high
        // byte first. So 0000-0001 in the high half sets byte 7 to 1, and ...0002 in the low half
        // sets byte 15 to 2.
        byte[] bytes = UserPreferences.INSTANCE.getBytesFromUUID(UUID.fromString("00000000-0000-0001-0000-000000000002"));
        byte[] expected = new byte[16];
        expected[7] = 1;
        expected[15] = 2;
        assertArrayEquals(expected, bytes);
    }

    @Test
    public void zipManagerPathsAndState() throws Exception {
        // With external storage mounted, Helpers builds paths under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String main = Helpers.generateSaveFileName(context, "main.29.com.zalvatra.numbers.obb");
        String patch = Helpers.generateSaveFileName(context, "patch.1.com.zalvatra.numbers.obb");
        // generateSaveFileName must place expansion files in Android/obb/ under the app's package
        // directory on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/obb/com.zalvatra.numbers").getPath(),
                new File(main).getParent());

        // Clearing the cached instance makes the next getInstance build a new manager that checks
        // the files again.
        ReflectionHelpers.setStaticField(ZipManager.class, "ourInstance", null);
        ZipManager absent = ZipManager.Companion.getInstance(context);
        // The main path must match StorageUtils' OBB location, and the patch path must match the
        // Helpers name.
        assertEquals(StorageUtils.INSTANCE.getPathToObbItem(context, "main.29.com.zalvatra.numbers.obb"),
                ReflectionHelpers.getField(absent, "mainPath"));
        assertEquals(patch, ReflectionHelpers.getField(absent, "patchPath"));
        assertFalse(absent.getMainExists());
        // With no main file, mainExists is false and the state is 0.
        assertEquals(0, absent.getCurrentStateHolder().getState());

        // The file is created at the Helpers-generated main path and the manager is rebuilt. The
        // manager must now see the file and report state 2.
        new File(main).getParentFile().mkdirs();
        new File(main).createNewFile();
        ReflectionHelpers.setStaticField(ZipManager.class, "ourInstance", null);
        ZipManager present = ZipManager.Companion.getInstance(context);
        assertTrue(present.getMainExists());
        assertEquals(2, present.getCurrentStateHolder().getState());
    }
}
