/*
 * Shows the debug actions that the launching intent passes by enum name, and returns the chosen
 * one to the caller as an activity result. Each click goes one of three ways: a remote config
 * interval dialog, an immediate finish carrying the key, or a numeric edit dialog for keys that
 * hold a value. Confirm buttons are handled by listener classes from the debugpanel package, which
 * receive this activity plus the key or input field. The interval dialog's listener also gets a
 * toast callback.
 */
package com.belrelix.debugpanel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import debugpanel.DebugButtonClickListener
import debugpanel.DebugFloatDialogListener
import debugpanel.DismissDialogListener
import debugpanel.RemoteConfigDialogListener
import com.mitalix.paintbynumber.R
import kotlinx.android.synthetic.main.activity_debug_panel.*
import kotlinx.android.synthetic.main.dialog_remote_config_interval.view.*

class DebugPanelActivity : AppCompatActivity() {
    // This is lazy so resources are read only after the activity is attached. At density 2,
    // 16dp becomes 32px.
    private val padding: Int by lazy {
        val metrics = resources.displayMetrics
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, metrics).toInt()
    }

    companion object {

        /**
         * Puts the key's enum name under extraKey with RESULT_OK, so the caller can turn it back
         * into a key with DebugKey.valueOf.
         */
        fun finishWithKey(activity: DebugPanelActivity, key: DebugKey) {
            val result = Intent().putExtra("extraKey", key.name)
            activity.setResult(Activity.RESULT_OK, result)
            activity.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_panel)

        // A missing extraList gives an empty list. A name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        val keyList = intent
                ?.getStringArrayExtra("extraList")
                ?.map { DebugKey.valueOf(it) } ?: emptyList()

        val adapter = DebugKeyAdapter(keyList, object : DebugKeyAdapter.OnKeyClickListener {
            override fun onKeyClick(key: DebugKey) {
                // The interval key is checked first, so it opens its own dialog whatever its
                // value.
                if(key == DebugKey.SET_REMOTE_CONFIG_UPDATE_TIME) {
                    showSetRemoteConfigDialog()
                } else if(key.value == null) {
                    finishWithKey(this@DebugPanelActivity, key)
                } else {
                    openDebugPrefsDialog(key)
                }
            }
        })

        val layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.rv)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // A missing versionName is printed as null and a missing versionCode as 0, giving for
        // example "Version null(0)".
        tv_version.text = "Version ${intent.getStringExtra("versionName")}(${intent.getIntExtra("versionCode", 0)})"
    }

    private fun openDebugPrefsDialog(key: DebugKey) {
        val editText = EditText(this@DebugPanelActivity).apply {
            // Only unsigned decimals can be typed, so the field takes values like 1.5 but no minus
            // sign.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setSingleLine()
            gravity = Gravity.END
            setPadding(padding, padding, padding, padding)

            // value is non-null here because of the dispatch in onCreate; 1.5f shows as "1.5", and
            // the cursor goes to index 3.
            val text = key.value.toString()
            setText(text)
            setSelection(text.length)

            requestFocus()
        }

        val dialog = AlertDialog.Builder(this@DebugPanelActivity)
                .setView(editText)
                .setPositiveButton(android.R.string.ok,
                        DebugFloatDialogListener(this@DebugPanelActivity, key, editText))
                .show()

        // Keeps the soft keyboard open so the focused field can be typed into right away.
        dialog.window?.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun showSetRemoteConfigDialog() {
        // Handed to the listener, which can call it to report a value outside the 0-10000 range
        // named in the message.
        val showToast = {
            Toast.makeText(this@DebugPanelActivity, "Please, check the value. Between 0-10000", Toast.LENGTH_SHORT).show()
        }

        // Inflated with a null root because the dialog attaches the view itself.
        val view = LayoutInflater.from(this@DebugPanelActivity).inflate(R.layout.dialog_remote_config_interval, null, false)

        val editText = view.interval_edit_text
        // Prefills from the DebugSharedPreferences file and falls back to 5 when the key is unset.
        val updateTimeFromDebugPrefs = getSharedPreferences("DebugSharedPreferences", Context.MODE_PRIVATE).getInt("FIREBASE_CONFIG_UPDATE_PERIOD_TIME_IN_MIN", 5)

        editText.setText(updateTimeFromDebugPrefs.toString())
        // Puts the cursor after the prefilled digits, for example at index 1 for "5".
        editText.setSelection(editText.text.toString().length)

        val dialog = AlertDialog.Builder(this@DebugPanelActivity)
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        RemoteConfigDialogListener(this@DebugPanelActivity, editText, showToast))
                .setNegativeButton(android.R.string.cancel, DismissDialogListener)
                .show()

        dialog.window?.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    // Binds each key's label to a row and hands every click to DebugButtonClickListener together
    // with the row's holder.
    class DebugKeyAdapter(private val keys: List<DebugKey>,
                          private val listener: OnKeyClickListener)
        : RecyclerView.Adapter<DebugKeyAdapter.DebugKeyViewHolder>() {

        override fun onBindViewHolder(holder: DebugKeyViewHolder, position: Int) {
            val key = keys[holder.adapterPosition]
            holder.textView.run {
                text = key.keyName
            }
            // Each bind sets a new listener, replacing the one left from the row's previous key,
            // so a recycled row clicks through to the key it now shows.
            holder.itemView.setOnClickListener(DebugButtonClickListener(holder, key))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugKeyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_debug_panel, parent, false)
            // Every holder carries the activity's listener, so code given only the holder can
            // route the click back.
            return DebugKeyViewHolder(view, listener)
        }

        override fun getItemCount(): Int = keys.size

        class DebugKeyViewHolder(view: View, val listener: OnKeyClickListener) :
                RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.text)
        }

        /**
         * Implemented in onCreate, where it chooses among the three click outcomes.
         */
        interface OnKeyClickListener {
            fun onKeyClick(key: DebugKey)
        }
    }
}
