package app.home.viewmodel.base

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import com.mitalix.pbn.presentation.viewmodel.abs.BaseViewModel
import com.mitalix.pbn.SALT_OBFUSCATING_LICENSE_BYTES
import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.ServerManagedPolicy

// Base view model that sets up the Play licensing checker; licenseDenied is posted
// when a license check reports that the app is not licensed
abstract class LicenseViewModel(application: Application): BaseViewModel(application){
    /**
     * A plain MutableLiveData keeps its last value, so an observer that attaches later still gets
     * an earlier denial.
     */
    val licenseDenied = MutableLiveData<Void?>()

    /**
     * Built for every instance. Values the policy stores are scrambled with SALT_OBFUSCATING_LICENSE_BYTES, the package
     * name and this device's ANDROID_ID, so they do not carry over to another device. The last
     * argument is the app's base64 public key, which is used to check server responses.
     */
    val licenseChecker: LicenseChecker = LicenseChecker(
        app,
        ServerManagedPolicy(
            app,
            AESObfuscator(
                SALT_OBFUSCATING_LICENSE_BYTES,
                "com.example.paintbynumber",
                Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
            )
        ),
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkfxN+iwzxlK/NxBpWB+8bbOV92houTRIXHLGH2YApsI7h1Kad99c0FM5iMJf64uUEckdGMcQDrQLLTe7WMSZ94XRuXoqwmbBQOMa/QqLIVTChOGc5s3remOZRIWc1XcBuM1drRJcZt8Zt7eWwELhKcBegz+1k8LqGOESBe1YxRUYZ9ZJVhySKtL5xBTfqYkeZW/t+BKGHtkkJfII+uTvDQhKT69BWWJBsOreGAdE5D4UIpB/ol7efEUB2AWiqQA/dkIwPorI39ebzZLXrZlkkIM6kKyh8+n8RLnYX40OMLLf6B6ewGeNgFzmdLK5I2MuALb93rDh+dcoZAqXiRDflwIDAQAB"
    )
}
