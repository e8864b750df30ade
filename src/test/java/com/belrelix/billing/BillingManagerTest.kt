package com.belrelix.billing

import android.app.Activity
import android.os.Looper
import app.util.AppUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.mitalix.pbn.presentation.viewmodel.abs.BillingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = BillingManager.getInstance(app)

    /** Runs the main looper until [done]; the signature checks run on a background dispatcher. */
    private fun waitUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("billing did not answer")
    }

    /** Connects as AppLifecycle does and returns what hasNoAds reports for the published list. */
    private fun connect(vm: BillingViewModel): List<Boolean> {
        val noAds = mutableListOf<Boolean>()
        vm.hasNoAds.observeForever { noAds += it }
        noAds.clear()
        manager.startConnection()
        waitUntil { noAds.isNotEmpty() }
        return noAds
    }

    @Test
    fun connectsOwnsNothingAndTheNoAdsPurchaseEndsUnpaid() {
        val vm = BillingViewModel(app)
        val noAds = connect(vm)
        assertEquals(listOf(false), noAds)
        assertEquals(emptyList<Purchase>(), vm.inAppPurchases.value!!.purchasesList)

        vm.launchBuyingNoAds(Robolectric.buildActivity(Activity::class.java).setup().get())
        waitUntil { vm.purchaseEvents.value?.responseCode != BillingResultCodes.IN_BUYING_PROCESS.responseCode }
        val result = vm.purchaseEvents.value!!
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.responseCode)
        // the screens show a billing error for it, and nothing became owned
        assertTrue(AppUtils.isRetryableError(result))
        assertFalse(noAds.any { it })
    }

    @Test
    fun aPurchaseWhoseSignatureDoesNotVerifyIsNotOwned() {
        BillingClient.addPurchaseForTest(
            BillingClient.SkuType.INAPP,
            Purchase("""{"productId":"paintbn.inapp_1","purchaseToken":"forged"}""", "c2lnbmVkIGJ5IG5vYm9keQ==")
        )
        val vm = BillingViewModel(app)
        assertEquals(listOf(false), connect(vm))
        assertEquals(emptyList<Purchase>(), vm.inAppPurchases.value!!.purchasesList)
    }
}
