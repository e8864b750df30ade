/*
 * Collects stateless helpers used across the app, mostly as static methods on one object with a
 * few top-level Kotlin wrappers at the end. They cover several areas: RSA check of billing
 * signatures and purchase lookup, image loading and decoding, dialogs and links, text and number
 * parsing, detection of sensitive input fields, and small color, date and array helpers. The
 * methods do not depend on each other, except a few chains: signature checking uses the private
 * algorithm constant, the image header probes share MARK_POSITION, and isSensitiveField calls
 * passesLuhnCheck. The only state is the private constants at the bottom of the object.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.Patterns
import android.util.SizeF
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.OneShotPreDrawListener
import androidx.databinding.BindingAdapter
import androidx.lifecycle.AndroidViewModel
import androidx.preference.R

import com.android.billingclient.api.BillingResult
import com.bumptech.glide.RequestManager
import app.ui.dialog.DialogClickListener
import app.image.puzzle.Puzzle
import app.ui.dailybadge.DailyBadgePlacer
import com.facebook.share.internal.OpenGraphJSONUtility.PhotoJSONProcessor

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.mitalix.pbn.marketUri
import com.mitalix.pbn.webStoreUri
import com.belrelix.billing.BillingManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.appevents.codeless.internal.ViewHierarchy
import com.facebook.internal.Utility
import com.facebook.share.model.ShareOpenGraphObject
import com.facebook.share.model.SharePhoto
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.text.NumberFormat
import java.text.ParseException
import java.util.Calendar
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlin.math.roundToInt

object AppUtils {
    @JvmStatic
    fun verifySignature(
            base64PublicKey: String, signedData: String?, signature: String?): Boolean {
        // A null payload or an empty signature fails at once, before any key parsing.
        if (null == signedData || TextUtils.isEmpty(signature)) {
            return false
        }
        if (!TextUtils.isEmpty(signature)) {
            var key: PublicKey? = null
            try {
                // The public key is Base64 X.509 (SubjectPublicKeyInfo) bytes; a malformed key
                // spec is rethrown as IllegalArgumentException instead of returning false, so
                // callers see an exception for a bad key but false for a bad signature.
                val decodedKey: ByteArray = Base64.decode(base64PublicKey, Base64.DEFAULT)
                val factory: KeyFactory = KeyFactory.getInstance("RSA")
                key = factory.generatePublic(X509EncodedKeySpec(decodedKey))
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            } catch (e: InvalidKeySpecException) {
                throw IllegalArgumentException(e)
            }
            var sig: ByteArray? = null
            try {
                // A signature that is not valid Base64 counts as a failed check, not an error.
                sig = Base64.decode(signature, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                return false
            }
            try {
                val signatureAlgorithm: Signature = Signature.getInstance(SIGNATURE_ALGORITHM)
                signatureAlgorithm.initVerify(key)
                // Kotlin's toByteArray() encodes as UTF-8, so the signed payload must have been
                // signed over its UTF-8 bytes.
                signatureAlgorithm.update(signedData.toByteArray())
                if (!signatureAlgorithm.verify(sig)) {
                    return false
                }
            } catch (e: NoSuchAlgorithmException) {
                return false
            } catch (e: InvalidKeyException) {
                return false
            } catch (e: SignatureException) {
                return false
            }
        }
        return true
    }

    /**
     * Binding adapter for the two XML attributes; requireAll = false lets a layout set either one
     * alone, with the missing one arriving as null.
     */
    @BindingAdapter(value = ["app:loadingPath", "app:loadingPlaceholder"], requireAll = false)
    @JvmStatic
    fun loadImage(view: ImageView, imagePath: String?, placeholder: Drawable?) {
        // With a null path nothing is loaded and the view keeps whatever it showed before.
        if (imagePath != null) {
            val drawable = placeholder ?: view.context.getDrawable(com.mitalix.paintbynumber.R.drawable.ic_loading_placeholder)
            Glide.with(view)
                    .load(imagePath)
                    .error(com.mitalix.paintbynumber.R.drawable.ic_error_placeholder)
                    .placeholder(drawable)
                    .centerInside()
                    .into(view)
        }
    }

    @JvmStatic
    fun showConfirmDialog(context: Context, @StringRes title: Int, @StringRes message: Int, callback: (dialog: DialogInterface?, which: Int) -> Unit): AlertDialog {
        // The negative button has no listener and just dismisses; only the positive button passes
        // the click through to callback via DialogClickListener.
        return AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(com.mitalix.paintbynumber.R.string.billing_client_cancel, null)
                .setPositiveButton(com.mitalix.paintbynumber.R.string.billing_client_ok, DialogClickListener(callback))
                .show()
    }

    /**
     * Returns the diagonal length of [size].
     */
    @JvmStatic
    fun getDiagonal(size: SizeF): Float {
        // Example: a 3 by 4 size gives sqrt(9 + 16) = 5.
        return Math.sqrt((size.width * size.width + size.height * size.height).toDouble()).toFloat()
    }

    @JvmStatic
    fun getImageComponent(context: Context): RequestManager {
        // Glide ties the returned RequestManager to the lifecycle of the given context.
        return Glide.with(context)
    }

    @JvmStatic
    fun getAppVersionName(): String {
        return try {
            // The context comes from FacebookSdk, so the SDK must already hold the application
            // context when this runs.
            val ctx = FacebookSdk.getApplicationContext()
            val pm = ctx.packageManager
            val pName = ctx.packageName
            val pInfo = pm.getPackageInfo(pName, 0)
            pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    }

    // The logging helpers only resolve the caller's tag; nothing is written.
    @JvmStatic
    fun logInfo(from: Any, text: String?) {
        if (text != null) {
            from.javaClass.simpleName
        }
    }

    @JvmStatic
    fun logError(from: Any, text: String?, throwable: Throwable?) {
        if (text != null) {
            from.javaClass.simpleName
        }
    }

    @JvmStatic
    fun logDebug(from: Any, text: String?) {
        if (text != null) {
            from.javaClass.simpleName
        }
    }

    @JvmStatic
    fun logCrash(message: String, throwable: Throwable) {
        // The message is logged as a breadcrumb first, so it appears with the non-fatal exception
        // recorded next.
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(message)
        crashlytics.recordException(throwable)
    }

    @JvmStatic
    fun hasInAppPurchase(model: AndroidViewModel): Boolean {
        // Reads the LiveData's current value synchronously; while no purchase result has been
        // posted the value is null and the method answers false.
        val purchase = (getBillingManager(model)
                .getPurchasesLiveData("inapp").value as Purchase.PurchasesResult?)
                ?.purchasesList
                ?.firstOrNull { it.sku == "paintbn.inapp_1" }
        return purchase != null
    }

    @JvmStatic
    fun getBillingManager(model: AndroidViewModel): BillingManager {
        return BillingManager.getInstance(model.getApplication<Application>())
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun toJsonValue(value: Any?, bridgeArguments: PhotoJSONProcessor?): Any? {
        // Null maps to JSONObject.NULL so the key stays present in the output.
        if (null == value) {
            return JSONObject.NULL
        }
        return if (value is String || value is Boolean || value is Double || value is Float || value is Int || value is Long) {
            value
        } else if (value is SharePhoto) {
            // Without bridge arguments a photo becomes null; passing null to JSONObject.put
            // removes that key instead of storing it.
            if (bridgeArguments == null) {
                null
            } else {
                val photo = value
                val imageUrl: Uri? = photo.imageUrl
                if (!Utility.isWebUri(imageUrl)) {
                    throw FacebookException("Only web images may be used in OG objects shared via the web dialog")
                }
                val photoJSONObject = JSONObject()
                try {
                    photoJSONObject.put("url", imageUrl.toString())
                } catch (e: JSONException) {
                    throw FacebookException("Unable to attach images", e)
                }
                photoJSONObject
            }
        } else if (value is ShareOpenGraphObject) {
            // Open Graph objects and lists recurse through this method, so nested photos and
            // objects are converted at every depth.
            val graphObject: ShareOpenGraphObject = value
            val jsonObject = JSONObject()
            val keys: Set<String> = graphObject.keySet()
            val keyIterator: Iterator<*> = keys.iterator()
            while (keyIterator.hasNext()) {
                val key: String = keyIterator.next() as String
                jsonObject.put(key, toJsonValue(graphObject[key], bridgeArguments))
            }
            jsonObject
        } else if (value !is List<*>) {
            throw IllegalArgumentException("Invalid object found for JSON serialization: $value")
        } else {
            val jsonArray = JSONArray()
            val itemIterator: Iterator<*> = value.iterator()
            while (itemIterator.hasNext()) {
                val `object` = itemIterator.next()
                jsonArray.put(toJsonValue(`object`, bridgeArguments))
            }
            jsonArray
        }
    }

    @JvmStatic
    fun parseNumber(number: String): Double {
        return try {
            // Takes the first number-like run, allowing sign characters and comma or dot groups;
            // example: "Total: 1,234.56" gives "1,234.56", which a US-locale parser turns into
            // 1234.56. The same text under a comma-decimal locale parses differently.
            val pattern = Pattern.compile("[-+]*\\d+([\\,\\.]\\d+)*([\\.\\,]\\d+)?", Pattern.MULTILINE)
            val matcher = pattern.matcher(number)
            if (matcher.find()) {
                val group = matcher.group(0)
                return NumberFormat.getNumberInstance(Utility.getCurrentLocale()).parse(group).toDouble()
            }
            // Text with no digits yields 0.0, the same as text that fails to parse.
            0.0
        } catch (e: ParseException) {
            0.0
        }
    }

    @JvmStatic
    fun mapToJson(data: Map<String, String>): JSONObject {
        val `object` = JSONObject()
        for ((key, value) in data) {
            `object`.put(key, value)
        }
        return `object`
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getImageType(parsers: List<ImageHeaderParser>, wrapped: InputStream?, byteArrayPool: ArrayPool): ImageHeaderParser.ImageType {
        if (wrapped == null) {
            return ImageHeaderParser.ImageType.UNKNOWN
        }
        // Mark and reset are required so that each parser sees the stream from the start; streams
        // without mark support are wrapped in a pooled buffered stream.
        val stream: InputStream = if (wrapped.markSupported()) {
            wrapped
        } else {
            RecyclableBufferedInputStream(wrapped, byteArrayPool)
        }
        // Each parser may read up to MARK_POSITION bytes before reset can no longer rewind.
        stream.mark(MARK_POSITION)
        for (parser in parsers) {
            val type: ImageHeaderParser.ImageType = try {
                parser.getType(stream)
            } finally {
                // Reset runs in finally, so the stream is rewound even when a parser throws.
                stream.reset()
            }
            // Parsers are tried in list order and the first known type wins.
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getImageOrientation(parsers: List<ImageHeaderParser>, wrapped: InputStream?, byteArrayPool: ArrayPool): Int {
        if (wrapped == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION
        }
        val stream: InputStream = if (wrapped.markSupported()) {
            wrapped
        } else {
            RecyclableBufferedInputStream(wrapped, byteArrayPool)
        }
        stream.mark(MARK_POSITION)
        for (parser in parsers) {
            // Same probe loop as getImageType, but the first orientation other than
            // UNKNOWN_ORIENTATION wins.
            val orientation = try {
                parser.getOrientation(stream, byteArrayPool)
            } finally {
                stream.reset()
            }
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION
    }

    @JvmStatic
    fun isWhite(color: FloatArray): Boolean {
        // Only the first three components are summed and alpha is ignored; with components in
        // 0..1, a sum of exactly 3 means each is 1.
        return color[0] + color[1] + color[2] == 3f
    }

    @JvmStatic
    fun isBlack(color: FloatArray): Boolean {
        // With non-negative components, a sum of 0 means each is 0.
        return color[0] + color[1] + color[2] == 0f
    }

    /** Converts RGBA components in the 0..1 range to a color int. */
    @JvmStatic
    fun floatArrayToColor(color: FloatArray): Int {
        // Index 3 is alpha and 0..2 are red, green and blue; toInt truncates, so 0.5 becomes 127,
        // not 128.
        return Color.argb(
                (255f * color[3]).toInt(),
                (255f * color[0]).toInt(),
                (255f * color[1]).toInt(),
                (255f * color[2]).toInt()
        )
    }

    /** Determines whether [Uri] is mediaStore Uri.  */
    @JvmStatic
    fun isMediaStoreUri(uri: Uri?): Boolean {
        return uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme && MediaStore.AUTHORITY == uri.authority
    }

    /** Determines whether [BillingResult] status is retryable  */
    @JvmStatic
    fun isRetryableError(result: BillingResult): Boolean {
        val code: Int = result.responseCode
        // A code counts as retryable unless it is SERVICE_DISCONNECTED, OK or 10001.
        return code != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                && code != BillingClient.BillingResponseCode.OK
                && code != 10001
    }

    /** Returns human readable error string.  */
    @JvmStatic
    fun getErrorMessage(result: BillingResult): String {
        // Example: code 0 gives "Code = 0, debug message = OK"; a non-zero code with no debug
        // message gives "Unknown error".
        return "Code = ${result.responseCode}, debug message = ${if (result.responseCode == 0) "OK" else if (!result.debugMessage.isNullOrEmpty()) result.debugMessage else "Unknown error"}"
    }

    @JvmStatic
    fun bytesToHex(input: ByteArray): String {
        val sb = StringBuffer()
        val hexString: String
        for (i in input.indices) {
            // Each byte becomes two lowercase hex digits; String.format treats a negative Byte as
            // unsigned, so -1 gives "ff".
            sb.append(String.format("%02x", input[i]))
        }
        hexString = sb.toString()
        return hexString
    }

    @JvmStatic
    fun decodeSampledBitmap(puzzle: Puzzle): Bitmap? {
        // A puzzle without a name yields null without touching the file system.
        return puzzle.name?.let {
            BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                // This first pass only fills outWidth and outHeight; no pixels are allocated.
                BitmapFactory.decodeFile(puzzle.name, this)

                val targetW = 1024F
                val targetH = 1024F

                val widthFactor: Float = outWidth / targetW
                val heightFactor: Float = outHeight / targetH
                // The larger ratio is used so both sides fit near 1024; example: 3000 by 2000
                // gives ratios 2.93 and 1.95, so inSampleSize becomes 3.
                val factor: Float = if (widthFactor > heightFactor) widthFactor else heightFactor

                inJustDecodeBounds = false
                inSampleSize = factor.roundToInt()
                return@apply
            }.run {
                // The second decode, with bounds-only mode off, produces the sampled bitmap.
                BitmapFactory.decodeFile(puzzle.name, this)
            }
        }
    }

    @JvmStatic
    fun openStoreLink(activity: Activity) {
        try {
            // The web store link is tried only when no activity handles the market link.
            activity.startActivity(Intent(Intent.ACTION_VIEW, marketUri))
        } catch (anfe: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, webStoreUri))
        }
    }

    @JvmStatic
    fun setTextAppearanceCompat(context: Context?, target: TextView?, @StyleRes resId: Int) {
        // A null context skips the call; a null target also does nothing.
        context?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                target?.setTextAppearance(resId)
            } else {
                // Below API 23 only the overload taking a Context exists.
                target?.setTextAppearance(this, resId)
            }
        }
    }

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int {
        // Uses the logical density: at 320 dpi (density 2), 16 dp gives 32 px.
        return context.resources.displayMetrics.density.times(dp).roundToInt()
    }

    @JvmStatic
    fun readAssetAsString(assets: AssetManager, name: String): String {
        // The whole asset is read into one buffer sized by available() and decoded as UTF-8; use
        // closes the stream.
        return assets.open(name).use { payloadStream ->
            val size = payloadStream.available()
            val buffer = ByteArray(size)
            payloadStream.read(buffer)
            String(buffer, StandardCharsets.UTF_8)
        }
    }

    @JvmStatic
    fun getBottomNavImageView(bnv: BottomNavigationView, id: Int, visible: Boolean): AppCompatImageView {
        // Walks the BottomNavigationView's internal children: the menu view, then the item at
        // position id (a child index, not a view id), then its first child, the icon. A different
        // hierarchy fails these casts with ClassCastException.
        val parent = bnv.getChildAt(0) as BottomNavigationMenuView
        val v = parent.getChildAt(id) as ViewGroup
        val content = v.getChildAt(0) as AppCompatImageView
        val dot = AppCompatImageView(bnv.context)

        // The badge is placed once, just before the next draw, when the icon has its laid-out
        // position; the returned dot view is the badge.
        OneShotPreDrawListener.add(content, DailyBadgePlacer(content, bnv, dot, visible, v))

        return dot
    }

    @JvmStatic
    fun checkArgument(expression: Boolean, message: String) {
        if (!expression) {
            throw IllegalArgumentException(message)
        }
    }

    @JvmStatic
    fun isSensitiveField(view: View?): Boolean {
        // Any view that is not a TextView is treated as not sensitive.
        if (view is TextView) {
            return when {
                // Each inputType check is an exact equality on the whole inputType value; checks
                // run in order and the first match returns true.
                view.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD -> true
                view.transformationMethod is PasswordTransformationMethod -> true
                passesLuhnCheck(view) -> true
                view.inputType == InputType.TYPE_TEXT_VARIATION_PERSON_NAME -> true
                view.inputType == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS -> true
                view.inputType == InputType.TYPE_CLASS_PHONE -> true
                view.inputType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> true
                else -> {
                    // As a last check, non-empty text that fully matches the platform email
                    // pattern counts as sensitive.
                    val text: String? = ViewHierarchy.getTextOfView(view)
                    if (text != null && text.isNotEmpty()) {
                        Patterns.EMAIL_ADDRESS.matcher(text).matches()
                    } else false
                }
            }
        }
        return false
    }

    /** Luhn check of the view's text with whitespace removed. */
    @JvmStatic
    fun passesLuhnCheck(view: TextView): Boolean {
        // Whitespace is stripped first, so grouped input such as "1234 5678 ..." is checked as
        // digits only.
        val value = ViewHierarchy.getTextOfView(view).replace("\\s".toRegex(), "")
        if (value.length < 12 || value.length > 19) {
            // Only values with 12 to 19 digits are checked.
            return false
        }
        var sum = 0
        var odd = false
        // Digits are walked from the right, doubling every second one starting with the second
        // from the right.
        for (i in value.indices.reversed()) {
            var digit: Int = value[i].code
            if (digit < '0'.code || digit > '9'.code) {
                // Not a digit
                return false
            }
            digit -= '0'.code
            if (odd) {
                digit *= 2
                if (digit > 9) {
                    // A doubled digit above 9 is replaced by its digit sum; example: 7 doubles to
                    // 14, and 14 % 10 + 1 = 5.
                    digit = digit % 10 + 1
                }
            }
            sum += digit
            odd = !odd
        }
        return sum % 10 == 0
    }

    @JvmStatic
    fun isValidDimensions(width: Int, height: Int): Boolean {
        // Int.MIN_VALUE marks an unset dimension and is rejected; example: 512 by 384 passes,
        // while 513 by 384 fails.
        return (DEFAULT_WIDTH != width && DEFAULT_HEIGHT != height
                && width <= MAX_DIMENSIONS_PUZZLE_WIDTH
                && height <= MAX_DIMENSIONS_PUZZLE_HEIGHT)
    }

    @JvmStatic
    fun reverseArray(array: IntArray) {
        var temp: Int
        // Swaps in place from both ends; with an odd length the middle item stays, and [1, 2, 3]
        // becomes [3, 2, 1] after one swap.
        for (i in 0 until array.size / 2) {
            temp = array[i]
            array[i] = array[array.size - i - 1]
            array[array.size - i - 1] = temp
        }
    }

    @JvmStatic
    fun isSameDay(timePrev: Long, timeCur: Long): Boolean {
        // Both calendars use the default time zone and locale, so a day boundary is local
        // midnight; 23:59 and 00:01 on the next day differ.
        val calendarCur = Calendar.getInstance()
        val calendarLast = Calendar.getInstance()
        calendarCur.timeInMillis = timeCur
        calendarLast.timeInMillis = timePrev
        // Comparing the year as well keeps the same day-of-year in different years from matching.
        return calendarCur[Calendar.DAY_OF_YEAR] == calendarLast[Calendar.DAY_OF_YEAR] && calendarCur[Calendar.YEAR] == calendarLast[Calendar.YEAR]
    }

    @JvmStatic
    fun openCustomTab(context: Context?, url: String?) {
        context?.run {
            val typedValue = TypedValue()
            // The toolbar color is the theme's resolved colorPrimary; typedValue.data is used
            // directly as the color value.
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
            val color = typedValue.data
            val intent = CustomTabsIntent.Builder()
                    .setToolbarColor(color)
                    .setStartAnimations(this, com.mitalix.paintbynumber.R.anim.slide_in_left, com.mitalix.paintbynumber.R.anim.slide_out_right)
                    .setExitAnimations(this, com.mitalix.paintbynumber.R.anim.slide_in_right, com.mitalix.paintbynumber.R.anim.slide_out_left)
                    .build()
            intent.launchUrl(this, Uri.parse(url))
        }
    }

    /**
     * RSA with SHA-1, used by verifySignature.
     */
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"
    /**
     * Read-ahead limit for mark, 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private const val MARK_POSITION: Int = 5 * 1024 * 1024
    /**
     * Sentinel for an unset dimension, checked by isValidDimensions.
     */
    private const val DEFAULT_WIDTH: Int = Int.MIN_VALUE
    private const val DEFAULT_HEIGHT: Int = Int.MIN_VALUE
    /**
     * Upper bounds, inclusive, for a puzzle's width and height.
     */
    private const val MAX_DIMENSIONS_PUZZLE_WIDTH: Int = 512
    private const val MAX_DIMENSIONS_PUZZLE_HEIGHT: Int = 384
}

/**
 * Top-level wrappers let Kotlin callers use these helpers without the AppUtils prefix.
 */
fun logDebug(from: Any, text: String?) = AppUtils.logDebug(from, text)

fun logInfo(from: Any, text: String?) = AppUtils.logInfo(from, text)

/**
 * Extension form of AppUtils.isBlack, so a color array can be tested as color.isBlack.
 */
val FloatArray.isBlack: Boolean
    get() = AppUtils.isBlack(this)

val FloatArray.isWhite: Boolean
    get() = AppUtils.isWhite(this)

fun decodeSampledBitmap(puzzle: Puzzle): Bitmap? = AppUtils.decodeSampledBitmap(puzzle)
