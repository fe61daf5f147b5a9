/*
 * Shows a message as a themed bottom dialog that closes when its layout is tapped, or by itself
 * three seconds after its view is created. The two-argument constructor keeps the message in a
 * plain field and puts the theme into the arguments bundle under "key_theme". showDialog adds the
 * dialog to the activity's fragment manager.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.coroutine.CoroutineScopes
import app.ui.dialog2.BottomDialogFragment
import com.renvozo.dreamavatar.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VipSubToastDialog() : BottomDialogFragment() {
    private val handler = Handler(Looper.getMainLooper())

    private var message = ""

    constructor(style: Int, msg: String) : this() {
        val bundle = Bundle().apply {
            putInt("key_theme", style)
        }
        message = msg
        arguments = bundle
        isCancelable = true
    }

    fun showDialog(activity: FragmentActivity) {
        show(activity.supportFragmentManager, "VipSubToastDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the dialog style in onCreate, before the base class builds the dialog, so the style
        // takes effect.
        setStyle(0, R.style.mtsub_ModularVip__Dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toast = requireView().findViewById<TextView>(R.id.toast)
        // The safe call leaves the text unset if the layout has no toast view.
        toast?.text = message
        requireView().findViewById<ConstraintLayout>(R.id.layout)?.setOnClickListener {
            runCatching { dismiss() }
        }
        // Dismiss automatically after three seconds
        CoroutineScopes.scope.launch {
            // The coroutine runs in a shared scope that is not tied to this fragment, so it still
            // fires after a manual close; runCatching then absorbs any failing dismiss.
            delay(3000L)
            runCatching { dismiss() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses again on destroy and ignores any failure.
        runCatching { dismiss() }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.mtsub_vip__dialog_fragment_toast, container, false)

}
