/*
 * Gives every screen that extends it a title-less, full-screen window that stays awake and keeps
 * going back into sticky immersive mode, and lets any such screen sell a subscription. onCreate
 * sets up the window and starts the billing connection. Between onStart and onStop the activity
 * listens on the default EventBus for BuySubscriptionEvent, which opens a confirm dialog whose
 * primary button calls subscriptionClosed and then launchBillingFlow. launchBillingFlow looks up
 * the product and opens the store's purchase screen, and a finished purchase comes back through
 * purchasesUpdatedListener, which saves the subscribed flag and calls onPurchaseUpdate for
 * subclasses to react.
 */
package com.zalvatra.common

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.zalvatra.common.event.BuySubscriptionEvent
import com.zalvatra.common.ui.dialogs.ConfirmActionDialog
import com.zalvatra.common.ui.dialogs.DialogManagerCommon
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("Registered")
open class BaseFullScreenActivity : AppCompatActivity() {

    var subsDetailsAvailable = false

    private lateinit var billingClient: BillingClient
    /**
     * Handles purchase results for this activity's billing client. It acts only when the code is
     * OK and at least one returned purchase is in the PURCHASED state, so pending or cancelled
     * purchases leave the stored flag unchanged. It only ever writes true and passes true on to
     * onPurchaseUpdate.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
            purchases?.any { it.purchaseState == Purchase.PurchaseState.PURCHASED } == true) {
            UserPreferences.setSubscribed(this, true)
            onPurchaseUpdate(true)
        }
    }

    private val isInternetConnected: Boolean
        get() {
            val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connMgr.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFullScreen calls requestWindowFeature, which must run before any content view is
        // set, so subclasses have to call super.onCreate before setContentView.
        requestFullScreen()
        hideActionBar()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The client has to be built here before startConnection and before any launchBillingFlow
        // call. enablePendingPurchases lets the store report purchases that are not yet paid, and
        // the listener skips those until they reach PURCHASED.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener).enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only an OK setup result reaches the hook. Any other result is dropped, and a
                // later disconnect only writes a log line.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    onBillingManagerSetupFinished()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(BaseFullScreenActivity::class.java.canonicalName, "onBillingServiceDisconnected")
            }
        })
    }

    override fun onStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                    // We've exited immersive mode, so we need to go back
                    // to immersive mode.
                    requestImmersiveMode()
                }
            }
        }
        // Paired with unregister in onStop, so BuySubscriptionEvent reaches this activity only
        // while it is started. Registering a second time without an onStop in between would make
        // EventBus throw.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onDestroy() {
        Log.d(
            BaseFullScreenActivity::class.java.canonicalName,
            "Destroying helper."
        )
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus change, both gained and lost, so the immersive flags are set again
        // after something such as a dialog has taken focus.
        requestImmersiveMode()
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestImmersiveMode()
        }
    }

    /**
     * Set full screen.
     */
    private fun requestFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Below KitKat there is no immersive mode, so the older window flags hide the status bar.
        // From KitKat on, the decor view's system UI flags do this job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            requestImmersiveMode()
        }
    }

    /***
     * If the Android version is Kit Kat or newer, request to immersive mode.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun requestImmersiveMode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }

        val decorView: View = window.decorView
        // Assigning the value replaces every earlier system UI visibility flag with the three
        // immersive ones.
        decorView.systemUiVisibility = immersiveUIOptions
    }

    /**
     * Sticky immersive mode, hiding the navigation and status bars.
     */
    @get:TargetApi(Build.VERSION_CODES.KITKAT)
    private val immersiveUIOptions: Int
        get() {
            // With STICKY set, bars the user swipes in hide again by themselves without clearing
            // the other two flags.
            return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        }

    fun hideActionBar() {
        val actionBar = supportActionBar
        actionBar?.hide()
    }

    fun onBillingManagerSetupFinished() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBuySubscriptionEvent(event: BuySubscriptionEvent) {
        // About half of all calls pass true, so the last argument given to showConfirmDialog is
        // picked at random for each purchase prompt.
        val shouldShowSpecialPrice = Math.random() > 0.5
        // The subscriber already runs on the main thread, so runOnUiThread runs this block at once
        // rather than posting it.
        runOnUiThread {
            DialogManagerCommon.showConfirmDialog(supportFragmentManager, object : ConfirmActionDialog.OnActionClickListener {
                override fun onPrimaryButtonClick() {
                    // subscriptionClosed runs before the product query starts. The secondary
                    // button does nothing.
                    runOnUiThread { subscriptionClosed() }
                    launchBillingFlow(event.id)
                }

                override fun onSecondaryButtonClick() {}
            }, shouldShowSpecialPrice)
        }
    }

    /**
     * Hook called from the dialog's primary button just before the billing flow starts. The
     * default does nothing.
     */
    open fun subscriptionClosed() {

    }

    /**
     * Asks the store for the subscription's details, then launches its purchase; a purchase reaches
     * purchasesUpdatedListener.
     */
    fun launchBillingFlow(id: String) {
        val query = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()
        // The answer arrives asynchronously. If the code is not OK or no product matches the id,
        // nothing happens and no purchase screen appears. Only the first returned details entry is
        // used.
        billingClient.queryProductDetailsAsync(query) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetailsList.first())
                                .build()
                        )
                    )
                    .build()
                // The purchase outcome arrives later in purchasesUpdatedListener, not here.
                billingClient.launchBillingFlow(this, billingFlowParams)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called only by purchasesUpdatedListener, with true, after the flag has been saved. The
     * default does nothing.
     */
    open fun onPurchaseUpdate(subscribed: Boolean) {

    }
}
