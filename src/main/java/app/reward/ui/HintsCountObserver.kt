package app.reward.ui

import androidx.lifecycle.Observer
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.activity.PaintActivity
import com.mitalix.pbn.presentation.view.HintsOfferView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar

class HintsCountObserver<T>(val owner: PaintActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Throws unless the value is an Int or null.
        t as Int?
        owner.canShowOffers()
        // Considered only when no hints are left, or when getBoolean returns true for this key.
        var showLimitedOffer: Boolean =
            owner.securePrefs.hintCount <= 0 ||
                FirebaseRemoteConfig.getInstance().getBoolean("show_hint_offer_if_we_have_hints")
        if (showLimitedOffer) {
            showLimitedOffer = owner.canShowOffers()
        }

        if (showLimitedOffer) {
            val lastTimeGotBonus = owner
                .prefs.newUserSince
            var canShowLimitedOffer = true
            // Values of 1 or below mean no new-user start was recorded (1 marks an upgrader), so there is no wait.
            if (lastTimeGotBonus > 1) {
                val now = Calendar.getInstance()
                val then = Calendar.getInstance()
                then.timeInMillis = lastTimeGotBonus
                then.add(Calendar.HOUR_OF_DAY, 24)
                // A new user since 10:00 gets no offer until 10:00 the next day, unless the
                // second key overrides it.
                canShowLimitedOffer =
                    !now.before(then) || FirebaseRemoteConfig.getInstance().getBoolean("show_rewarded_to_new_users")
            }
            if (canShowLimitedOffer) {
                val hintsOfferView = owner.findViewById<HintsOfferView>(R.id.btn_hints_offer)
                // A value of 5 shows as "+5".
                val text = String.format("+%d", t)
                hintsOfferView.setHintsCountText(text)
                owner.findViewById<HintsOfferView>(R.id.btn_hints_offer).show()
            }
        }

    }
}
