package app.reward.ui

import androidx.lifecycle.Observer
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.activity.PaintActivity
import com.mitalix.pbn.presentation.view.HintsOfferView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar

class HintsCountObserver<T>(val owner: PaintActivity.HintsOfferSetup) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Throws unless the value is an Int or null.
        t as Int?
        owner.`this$0`.canShowOffers()
        // Considered only when no hints are left, or when getBoolean returns true for this key.
        var showLimitedOffer: Boolean =
            owner.`this$0`.securePrefsLazy.value.hintCount <= 0 ||
                FirebaseRemoteConfig.getInstance().getBoolean("show_hint_offer_if_we_have_hints")
        if (showLimitedOffer) {
            showLimitedOffer = owner.`this$0`.canShowOffers()
        }

        if (showLimitedOffer) {
            val lastTimeGotBonus = owner.`this$0`
                .prefs3.lastTimeGotBonus
            var canShowLimitedOffer = true
            // Values of 1 or below mean no bonus was recorded, so there is no wait.
            if (lastTimeGotBonus > 1) {
                val now = Calendar.getInstance()
                val then = Calendar.getInstance()
                then.timeInMillis = lastTimeGotBonus
                then.add(Calendar.HOUR_OF_DAY, 24)
                // A bonus at 10:00 keeps the offer hidden until 10:00 the next day, unless the
                // second key overrides it.
                canShowLimitedOffer =
                    !now.before(then) || FirebaseRemoteConfig.getInstance().getBoolean("show_rewarded_to_new_users")
            }
            if (canShowLimitedOffer) {
                val hintsOfferView = owner.`this$0`.findViewById<HintsOfferView>(R.id.btn_hints_offer)
                // A value of 5 shows as "+5".
                val text = String.format("+%d", t)
                hintsOfferView.setHintsCountText(text)
                owner.`this$0`.findViewById<HintsOfferView>(R.id.btn_hints_offer).show()
            }
        }

    }
}
