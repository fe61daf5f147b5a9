package lib.vip.sub.xml.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.dialog2.BottomDialogFragment

/**
 * Base of the subscription sheets. BottomDialogFragment applies the "key_theme" argument to the
 * inflater and asks for the content view; subclasses give it through onCreateContentView.
 */
abstract class BaseVipSubDialogFragment : BottomDialogFragment() {

    /**
     * Called from createContentView; the inflater already carries the "key_theme" theme.
     */
    abstract fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View

    /**
     * Only forwards, so subclasses override onCreateContentView rather than this.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            onCreateContentView(inflater, container, savedInstanceState)
}
