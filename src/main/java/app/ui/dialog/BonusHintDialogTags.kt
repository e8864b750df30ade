/*
 * Exposes the fully qualified class name of BonusHintDialog as a shared string.
 */
package app.ui.dialog

import com.mitalix.pbn.presentation.fragment.dialogs.BonusHintDialog

object BonusHintDialogTags {
    val bonusHintDialogName: String = BonusHintDialog::class.java.name
}
