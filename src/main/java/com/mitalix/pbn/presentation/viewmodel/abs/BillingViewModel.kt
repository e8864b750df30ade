/*
 * Exposes billing state to the UI as LiveData and starts the no-ads purchase. Purchase lists come
 * from the billing manager for each SKU type. hasNoAds and subscriptionStatus turn those lists
 * into booleans, and purchaseEvents exposes the manager's buy results.
 */
package com.mitalix.pbn.presentation.viewmodel.abs

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.ui.livedata.SingleEventLiveData
import app.util.AppUtils
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.launch

/**
 * hasNoAds is true when any INAPP purchase has the sku paintbn.inapp_1, so a list of [other,
 * paintbn.inapp_1] gives true and an empty list gives false. subscriptionStatus is true for any
 * non-empty SUBS list.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application) {

    // gets all inapp purchases
    val inAppPurchases: LiveData<Purchase.PurchasesResult> =
        AppUtils.getBillingManager(this).getPurchasesLiveData(BillingClient.SkuType.INAPP)

    /** LiveData property if user has bought no-ads yet.  */
    val hasNoAds: LiveData<Boolean> = Transformations.map(inAppPurchases) { result ->
        result.purchasesList.firstOrNull { it.sku == "paintbn.inapp_1" } != null
    }

    /** LiveData property if user owns a verified subscription. */
    val subscriptionStatus: LiveData<Boolean> = Transformations.map(
        AppUtils.getBillingManager(this).getPurchasesLiveData(BillingClient.SkuType.SUBS)
    ) { result -> result.purchasesList.isNotEmpty() }

    /** Purchase events. */
    val purchaseEvents: SingleEventLiveData<BillingResult?> = AppUtils.getBillingManager(this).buyResult

    fun launchBuyingNoAds(activity: Activity) {
        // Runs in viewModelScope, so the call is cancelled when the view model is cleared.
        viewModelScope.launch {
            AppUtils.getBillingManager(this@BillingViewModel).buyProduct(
                activity,
                BillingClient.SkuType.INAPP,
                "paintbn.inapp_1"
            )
        }
    }
}
