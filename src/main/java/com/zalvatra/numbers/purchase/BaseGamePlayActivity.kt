/*
 * Connects to Google Play Billing when the activity is created, restores premium from purchases
 * already owned, and lets subclasses start the purchase flow for one in-app product. New purchases
 * arrive through the update listener, and owned ones come from a query run once setup succeeds.
 * Both paths check that the first purchase's first product is SKU_ID and is PURCHASED. They then
 * acknowledge it, store the premium flag in UserPreferences and call onPurchaseUpdate(true).
 * launchBillingFlow depends on productDetail, which is set only after the product-details query
 * answers OK.
 */
package com.zalvatra.numbers.purchase

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.zalvatra.numbers.settings.UserPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base game play Activity with Billing interaction
 */
abstract class BaseGamePlayActivity: FragmentActivity() {
    /**
     * SKU_ID serves as both the product requested for details and the id matched against returned
     * purchases.
     */
    companion object{
        private const val TAG = "BaseGamePlayActivity"
        const val SKU_ID = "com.zalvatra.numbers.premium"
    }

    internal lateinit var billingClient: BillingClient
    /**
     * Assigned only in the product-details callback, so launchBillingFlow needs that callback to
     * have run first.
     */
    private lateinit var productDetail: ProductDetails
    /**
     * Only the first purchase and its first product are examined; pending or other states grant
     * nothing.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, list ->
            if (BillingClient.BillingResponseCode.OK == billingResult.responseCode) {
                val cProduct = list?.first()?.products?.first()
                if (cProduct == SKU_ID) {
                    if (Purchase.PurchaseState.PURCHASED == list.first().purchaseState) {
                        acknowledgePurchase(list.first())
                        UserPreferences.setPremiumEnabled(baseContext,true)
                        onPurchaseUpdate(true)
                    }
                }
            }
        }

    /**
     * Built once per activity instance and requests SKU_ID as a one-time (INAPP) product rather
     * than a subscription.
     */
    private val queryProductDetails = QueryProductDetailsParams.newBuilder()
        .setProductList(
            listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(SKU_ID)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
            )
        )
        .build()

    private val queryPurchases = QueryPurchasesParams.newBuilder()
        .setProductType(BillingClient.ProductType.INAPP).build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener).enablePendingPurchases()
            .build()

        // Connecting is asynchronous, so both queries are issued inside this callback and only
        // after an OK setup result.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(connectResult: BillingResult) {
                if (connectResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(queryPurchases) { billingResult, purchases ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // With no owned purchases, firstOrNull yields null, the SKU check
                            // fails, and premium is left unchanged.
                            val products = purchases.firstOrNull()?.products
                            if (products?.firstOrNull() == SKU_ID) {
                                if (Purchase.PurchaseState.PURCHASED == purchases.first().purchaseState) {
                                    acknowledgePurchase(purchases.first())
                                    UserPreferences.setPremiumEnabled(baseContext,true)
                                    onPurchaseUpdate(true)
                                }
                            }
                        }
                    }
                    billingClient.queryProductDetailsAsync(
                        queryProductDetails
                    ) { billingResult, productDetailsList ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            productDetail = productDetailsList.first()
                        }
                    }
                }
            }

            // A lost connection is only logged here.
            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Queries owned INAPP purchases and consumes the first one whose product list contains sku,
     * then returns. If the query fails, or no purchase matches, control falls through to the "not
     * found" log.
     */
    private fun consumeInappPurchase(sku: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val result =
                billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP)
            val billingResult = result.billingResult
            val purchasesList = result.purchasesList
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchasesList.forEach { purchase ->
                    if (purchase.skus.contains(sku)) {
                        consumePurchase(purchase)
                        return@launch
                    }
                }
            } else {
                Log.e(
                    TAG,
                    "Problem getting purchases: " + billingResult.debugMessage
                )
            }
            Log.e(TAG, "Unable to consume SKU: $sku Sku not found.")
        }
    }

    private suspend fun consumePurchase(purchase: Purchase) {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // This suspending call waits for Play to finish consuming, and its result is not read.
        billingClient.consumePurchase(params)
    }

    /**
     * Opens the Play purchase sheet for productDetail on this activity; the outcome is delivered
     * to purchasesUpdatedListener rather than returned here.
     */
    fun launchBillingFlow() {

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetail)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        billingClient.launchBillingFlow(this, billingFlowParams)
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        CoroutineScope(Dispatchers.Main).launch {
            // The restore path runs on every onCreate, so an already acknowledged purchase is
            // skipped here instead of being acknowledged again.
            if (!purchase.isAcknowledged) {
                billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                        .build()
                ) {
                    // The acknowledgement result is only logged, and the premium flag is set by
                    // the caller regardless of it.
                    Log.d(TAG, "acknowledgePurchase: ${it.responseCode}")
                }
            }
        }
    }

    /**
     * Subclasses react here after premium is granted; either grant path passes true.
     */
    abstract fun onPurchaseUpdate(isPremium: Boolean)
}
