/*
 * Manages one shared billing client connection and turns its callbacks into LiveData updates and
 * suspend results. startConnection must run before any other call, because it creates the client
 * that every method reads. Each setup outcome is stored in lastBillingResult, which, together with
 * the client's ready flag, gates every query. Purchases go from queryPurchases through signature
 * filtering into one LiveData per sku type, and unacknowledged ones are acknowledged afterwards.
 * buyProduct marks buyResult as in progress, looks up sku details and launches the flow, and the
 * outcome of the flow arrives later through onPurchasesUpdated.
 */
package com.belrelix.billing

import android.app.Activity
import android.app.Application
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import billing.ProductDetailsResult
import billing.PurchaseAcknowledgeListener
import shared.common.util.debug
import shared.common.util.isRetryableError
import app.util.AppUtils.verifySignature
import app.ui.livedata.SingleEventLiveData
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.ArrayList
import kotlin.coroutines.resume

/**
 * Wraps the Play Billing client: keeps the connection alive, exposes the
 * verified in-app and subscription purchases and runs purchase and consume flows.
 */
class BillingManager private constructor(private val application: Application) :
    PurchasesUpdatedListener {

    /**
     * Assigned only in startConnection; other methods read it, so calling any of them first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Set by endConnection so that the disconnect callback does not reconnect; startConnection
     * clears it.
     */
    private var isClosing = false
    /**
     * Latest connection outcome, starting as disconnected; it is returned or published whenever
     * isClientReady is false, so callers see why a request was skipped.
     */
    private var lastBillingResult = BillingResultCodes.SERVICE_DISCONNECTED.toBillingResult()

    /**
     * Verified purchases per sku type, published by getPurchases; after a retryable setup error
     * each one holds that error with an empty list.
     */
    private val inAppPurchases = MutableLiveData<Purchase.PurchasesResult>()
    private val subsPurchases = MutableLiveData<Purchase.PurchasesResult>()
    /**
     * Holds IN_BUYING_PROCESS while a purchase started by buyProduct is pending.
     */
    val buyResult = SingleEventLiveData<BillingResult?>()

    /**
     * A null billingResult makes the safe call yield null, which is not false, so no refresh
     * happens; a retryable error or null purchases also skip it.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: List<Purchase>?) {
        if (billingResult?.isRetryableError() == false && purchases != null) {
            val message = "onPurchasesUpdated, list of purchases = $purchases"
            getPurchases(BillingClient.SkuType.SUBS)
            getPurchases(BillingClient.SkuType.INAPP)
        }

        // Example: buyProduct set IN_BUYING_PROCESS and launched the flow, and the user's outcome
        // arrives here and replaces it. If buyResult holds any other code, updates not started by
        // buyProduct leave it unchanged.
        if (buyResult.value?.responseCode == BillingResultCodes.IN_BUYING_PROCESS.responseCode) {
            buyResult.value = billingResult
        }
    }

    companion object {
        @Volatile
        private var instance: BillingManager? = null

        /**
         * Synchronized on the companion, so concurrent first calls create only one instance; the
         * first application passed is kept and later ones are ignored.
         */
        fun getInstance(application: Application): BillingManager =
            synchronized(this) {
                instance ?: BillingManager(application).also { instance = it }
            }
    }

    /**
     * Assigns buyResult.value directly, which LiveData allows only on the main thread, so call it
     * from a main-thread coroutine; only the detail query moves to IO.
     */
    suspend fun buyProduct(
        activity: Activity,
        skuType: String,
        sku: String
    ) {
        var result: BillingResult
        // Marked in progress first, so that each early return below replaces the mark with the
        // reason for stopping.
        buyResult.value = BillingResultCodes.IN_BUYING_PROCESS.toBillingResult()

        if (!isClientReady()) {
            buyResult.value = lastBillingResult
            return
        }

        // Subscriptions need the device feature; any non-OK answer ends the purchase with that
        // result.
        if (skuType == BillingClient.SkuType.SUBS) {
            result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                ?: BillingResultCodes.BILLING_CLIENT_NULL.toBillingResult()
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                buyResult.value = result
                return
            }
        }

        val skuDetailsResult = withContext(Dispatchers.IO) {
            getProductsDetails(
                skuType,
                listOf(sku)
            )
        }

        result = skuDetailsResult.billingResult
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // The query can return no matching entry, so the entry is matched by id, and a miss
            // becomes ITEM_UNAVAILABLE.
            val skuDetails = skuDetailsResult.skuDetails.firstOrNull {
                it.sku == sku
            }
            if (skuDetails == null) {
                buyResult.value = BillingResult
                    .newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                    .setDebugMessage("Can't find sku details")
                    .build()
                return
            }

            // Readiness is checked again because the connection can drop while the detail query is
            // suspended.
            if (isClientReady()) {
                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                // The launch result is not published; buyResult stays in progress until
                // onPurchasesUpdated replaces it.
                result = billingClient.launchBillingFlow(activity, flowParams)
                    ?: BillingResultCodes.BILLING_CLIENT_NULL.toBillingResult()
            } else {
                buyResult.value = lastBillingResult
                return
            }
        } else {
            buyResult.value = result
        }
    }

    /**
     * Builds a fresh client on every call, replacing the previous one, with pending purchases
     * enabled and this manager as the purchase listener.
     */
    @WorkerThread
    fun startConnection() {
        isClosing = false
        billingClient = BillingClient
            .newBuilder(application)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult?) {
                billingResult?.debug()

                // A retryable setup error publishes that error with empty lists so that observers
                // get an answer. Any other result triggers purchase queries, and a non-OK result
                // is published by getPurchases with an empty list.
                billingResult?.let {
                    lastBillingResult = it
                    if (it.isRetryableError()) {
                        it.debug()
                        inAppPurchases.postValue(
                            Purchase.PurchasesResult(
                                it,
                                emptyList()
                            )
                        )
                        subsPurchases.postValue(Purchase.PurchasesResult(it, emptyList()))
                    } else {
                        getPurchases(BillingClient.SkuType.INAPP)
                        getPurchases(BillingClient.SkuType.SUBS)
                    }
                }
            }

            // Rebuilds and reconnects unless endConnection requested the close.
            override fun onBillingServiceDisconnected() {
                lastBillingResult = BillingResultCodes.SERVICE_DISCONNECTED.toBillingResult()
                if (!isClosing) {
                    startConnection()
                }
            }
        })
    }

    /**
     * Ends the connection; a disconnect after this does not reconnect until the next
     * startConnection.
     */
    fun endConnection() {
        isClosing = true
        lastBillingResult = BillingResultCodes.SERVICE_DISCONNECTED.toBillingResult()
        billingClient.endConnection()
    }

    /**
     * Suspends until ConsumeListener resumes it, after that listener has queued refreshes of both
     * purchase lists; returns lastBillingResult at once if the client is not ready.
     */
    suspend fun consumePurchase(purchaseToken: String): BillingResult {
        if (!isClientReady()) return lastBillingResult
        return suspendCancellableCoroutine { sc ->
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
            val listener = ConsumeListener(sc, this, purchaseToken)
            billingClient.consumeAsync(params, listener)
        }
    }

    /**
     * Returns lastBillingResult with no details when the client is not ready; otherwise it
     * suspends until SkuDetailsListener resumes with the query result.
     */
    suspend fun getProductsDetails(skuType: String, skuList: List<String>):
            ProductDetailsResult =
        if (isClientReady()) {
            suspendCancellableCoroutine { sd ->
                val params = SkuDetailsParams
                    .newBuilder()
                    .setSkusList(ArrayList(skuList))
                    .setType(skuType)
                    .build()

                billingClient.querySkuDetailsAsync(params, SkuDetailsListener(sd))
            }
        } else {
            ProductDetailsResult(lastBillingResult, listOf())
        }

    /**
     * Reads the client's purchases synchronously, then filters and publishes on a Default
     * coroutine. Sku types other than INAPP and SUBS throw IllegalArgumentException.
     */
    fun getPurchases(@BillingClient.SkuType skuType: String) {
        val client = billingClient
        val purchasesResultLiveData = when (skuType) {
            BillingClient.SkuType.INAPP -> inAppPurchases
            BillingClient.SkuType.SUBS -> subsPurchases
            else -> throw IllegalArgumentException("Wrong sku type")
        }
        if (isClientReady()) {
            val currentPurchasesResult = client.queryPurchases(skuType)
            // Only purchases with a valid signature are published; unacknowledged ones get acknowledged.
            GlobalScope.launch(Dispatchers.Default) {
                // Any exception from verification counts as a failed check, so that purchase is
                // dropped instead of ending the coroutine; a null list becomes empty.
                val purchases = currentPurchasesResult.purchasesList?.filter { purchase ->
                    try {
                        verifySignature(
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkfxN+iwzxlK/NxBpWB+8bbOV92houTRIXHLGH2YApsI7h1Kad99c0FM5iMJf64uUEckdGMcQDrQLLTe7WMSZ94XRuXoqwmbBQOMa/QqLIVTChOGc5s3remOZRIWc1XcBuM1drRJcZt8Zt7eWwELhKcBegz+1k8LqGOESBe1YxRUYZ9ZJVhySKtL5xBTfqYkeZW/t+BKGHtkkJfII+uTvDQhKT69BWWJBsOreGAdE5D4UIpB/ol7efEUB2AWiqQA/dkIwPorI39ebzZLXrZlkkIM6kKyh8+n8RLnYX40OMLLf6B6ewGeNgFzmdLK5I2MuALb93rDh+dcoZAqXiRDflwIDAQAB",
                            purchase.originalJson,
                            purchase.signature
                        )
                    } catch (e: Exception) {
                        false
                    }
                } ?: listOf()
                // postValue is used because this runs on a background dispatcher thread.
                purchasesResultLiveData.postValue(Purchase.PurchasesResult(currentPurchasesResult.billingResult, purchases))
                // Acknowledgement starts after publishing, so the published purchases keep
                // isAcknowledged false; each outcome goes to its PurchaseAcknowledgeListener.
                purchases.filter { !it.isAcknowledged }.forEach { purchase ->
                    billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build(),
                        PurchaseAcknowledgeListener(purchase)
                    )
                }
            }
        } else {
            // When the client is not ready, the stored result is published with an empty list.
            purchasesResultLiveData.value = Purchase.PurchasesResult(
                lastBillingResult,
                listOf()
            )
        }
    }

    /**
     * Uses the same type-to-LiveData mapping as getPurchases, so observers receive what it
     * publishes; other types throw.
     */
    fun getPurchasesLiveData(@BillingClient.SkuType skuType: String): LiveData<Purchase.PurchasesResult> =
        when (skuType) {
            BillingClient.SkuType.INAPP -> inAppPurchases
            BillingClient.SkuType.SUBS -> subsPurchases
            else -> throw IllegalArgumentException("Wrong sku type")
        }

    /**
     * Requires both the stored result to be OK and the client's own ready flag to be set.
     */
    private fun isClientReady(): Boolean =
        lastBillingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                billingClient.isReady

    /**
     * Resumes the detail query's continuation exactly once; an absent list becomes empty, and
     * retryable errors are logged first.
     */
    class SkuDetailsListener(private val sd: CancellableContinuation<ProductDetailsResult>) :
        SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(
            requestBillingResult: BillingResult,
            list: List<SkuDetails>?
        ) {
            if (requestBillingResult.isRetryableError()) {
                requestBillingResult.debug()
            }
            sd.resume(ProductDetailsResult(requestBillingResult, list ?: listOf()))
        }
    }

    /**
     * Queues purchase refreshes for both sku types before resuming consumePurchase with the
     * consume result.
     */
    class ConsumeListener(
        private val sc: CancellableContinuation<BillingResult>,
        private val manager: BillingManager,
        purchaseToken: String
    ) : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, consumedToken: String?) {
            manager.getPurchases(BillingClient.SkuType.SUBS)
            manager.getPurchases(BillingClient.SkuType.INAPP)
            sc.resume(billingResult)
        }
    }
}
