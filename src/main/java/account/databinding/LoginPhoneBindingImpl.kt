/*
 * Binds four state values (loading, sceneType, passwordVisible and agreeChecked) to the
 * visibility, bottom margins and constraint anchors of the views in a phone login layout. Each
 * setter stores its value, marks one dirty bit and asks for a rebind. executeBindings later takes
 * and clears the bits under the lock and recomputes only the outputs whose bits are set. mapViews
 * finds the views once and puts them in a ten-slot array, which the base class constructor and
 * this class's own fields read by fixed index.
 */
package account.databinding

import account.sdk.util.AccountSdkUtils
import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountCustomDividerLine
import com.renvozo.library.account.widget.AccountHighLightTextView
import com.renvozo.library.account.widget.AccountSdkClearEditText

/**
 * The private constructor gets the slot array from mapViews: slots 2 to 9 go to the base class,
 * and slots 0 and 1 stay here as topLayout and bottomLayout.
 */
class LoginPhoneBindingImpl private constructor(
    bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>
) : AccountPhoneLoginBinding(
    bindingComponent,
    root,
    0,
    bindings[8] as AccountCustomButton?,
    bindings[7] as AccountCustomDividerLine?,
    bindings[6] as AccountSdkClearEditText?,
    bindings[3] as FrameLayout?,
    bindings[4] as FrameLayout?,
    bindings[5] as TextView?,
    bindings[2] as AccountHighLightTextView?,
    bindings[9] as TextView?
) {
    // Dirty bits: 0x1 loading, 0x2 sceneType, 0x4 passwordVisible, 0x8 agreeChecked, 0x10 rebind all
    @JvmField
    var dirtyFlags: Long = -1L

    @JvmField
    val topLayout: ConstraintLayout = bindings[0] as ConstraintLayout
    @JvmField
    val bottomLayout: ConstraintLayout = bindings[1] as ConstraintLayout

    /**
     * Public entry point; it maps the views from root first so the primary constructor can cast
     * each slot by index.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) :
            this(bindingComponent, root, mapViews(bindingComponent, root))

    init {
        // Clears the tags on the views so they no longer carry the markers that mapBindings used
        // to find them.
        clearLayout.setTag(null)
        passwordToggleLayout.setTag(null)
        topLayout.setTag(null)
        bottomLayout.setTag(null)
        forgotPasswordText.setTag(null)

        // Storing the binding on the root lets it be found from the view later; invalidateAll then
        // makes the first pass run every branch.
        root.setTag(R.id.dataBinding, this)
        invalidateAll()
    }

    override fun executeBindings() {
        var dirtyFlags_local: Long = 0

        // Reading and zeroing the flags under one lock means a setter that runs during the pass
        // sets a fresh bit and causes another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags_local = dirtyFlags
            dirtyFlags = 0
        }

        val loading: Boolean = this.loading
        val sceneType: SceneType? = this.sceneType
        val agreeChecked: Boolean = this.agreeChecked
        var passwordVisible: Boolean = this.passwordVisible

        val firstFrameVisibility: Int
        // Mask 0x11 means loading changed or a full rebind is pending; e.g. loading=false gives
        // GONE for clearLayout.
        if ((dirtyFlags_local and 0x11L) != 0L) {
            if ((dirtyFlags_local and 0x800000L) != 0L) {
                if (loading)
                    dirtyFlags_local = dirtyFlags_local or 0x100L
                else
                    dirtyFlags_local = dirtyFlags_local or 0x80L
            }
            // Bits such as 0x400 or 0x200 only record which branch was taken; of the bits added in
            // this method, later code reads only 0x4000, 0x100000 and 0x800000.
            if ((dirtyFlags_local and 0x11L) != 0L) {
                if (loading)
                    dirtyFlags_local = dirtyFlags_local or 0x400L
                else
                    dirtyFlags_local = dirtyFlags_local or 0x200L
            }
            firstFrameVisibility = if (!loading) View.GONE else View.VISIBLE
        } else {
            firstFrameVisibility = View.VISIBLE
        }

        var bottomLayoutMargin = 0.0f
        var notHalfScreen: Boolean
        val parentConstraint: Int
        val highlightMargin: Float
        val firstFrameMargin: Float
        // Mask 0x13 includes loading because the anchor chosen further down depends on both
        // sceneType and loading.
        if ((dirtyFlags_local and 0x13L) != 0L) {
            val sceneFlags = dirtyFlags_local and 0x12L
            notHalfScreen = true
            if (sceneFlags != 0L) {
                val fullScreen = sceneType === SceneType.FULL_SCREEN
                val halfScreen = sceneType === SceneType.HALF_SCREEN
                if (sceneFlags != 0L) {
                    dirtyFlags_local = dirtyFlags_local or if (fullScreen) 262144L else 131072L
                }
                if ((dirtyFlags_local and 0x12L) != 0L) {
                    if (halfScreen)
                        dirtyFlags_local = dirtyFlags_local or 0x1000L or 67108864L
                    else
                        dirtyFlags_local = dirtyFlags_local or 0x800L or 33554432L
                }
                // 0 and -1 are ConstraintLayout's PARENT_ID and UNSET, so full screen pins
                // bottomLayout's bottom to the parent and every other scene leaves it free.
                parentConstraint = if (fullScreen) 0 else -1
                // Example: HALF_SCREEN gives a 32dp bottom margin for forgotPasswordText, and any
                // other scene, null included, gives 14dp.
                highlightMargin = forgotPasswordText.getResources().getDimension(
                    if (halfScreen) R.dimen.account_sdk_32_dp else R.dimen.account_sdk_14_dp
                )
                firstFrameMargin = if (halfScreen)
                    clearLayout.getResources().getDimension(R.dimen.account_sdk_24_dp)
                else
                    clearLayout.getResources().getDimension(R.dimen.account_third_party_margin_bottom)
            } else {
                parentConstraint = 0
                firstFrameMargin = 0.0f
                highlightMargin = 0.0f
            }
            // This runs even when only loading changed, so notHalfScreen always follows the
            // current sceneType; a null sceneType counts as not half screen.
            if (sceneType === SceneType.HALF_SCREEN) {
                notHalfScreen = false
            }
            // Bit 0x800000 marks the half-screen case and is what later turns on the
            // layoutDescFrag branch.
            if ((dirtyFlags_local and 0x13L) != 0L) {
                if (notHalfScreen)
                    dirtyFlags_local = dirtyFlags_local or 0x1000000L
                else
                    dirtyFlags_local = dirtyFlags_local or 0x800000L
            }
        } else {
            parentConstraint = 0
            notHalfScreen = false
            firstFrameMargin = 0.0f
            highlightMargin = 0.0f
        }

        val secondFrameVisibility: Int
        if ((dirtyFlags_local and 0x1cL) != 0L) {
            if ((dirtyFlags_local and 0x18L) != 0L) {
                dirtyFlags_local = dirtyFlags_local or if (agreeChecked) 64L else 32L
            }
            if ((dirtyFlags_local and 0x1cL) != 0L) {
                if (agreeChecked)
                    dirtyFlags_local = dirtyFlags_local or 0x4000L or 1048576L
                else
                    dirtyFlags_local = dirtyFlags_local or 0x2000L or 524288L
            }
            // Written only under 0x18, where it is GONE exactly when agreeChecked is false, which
            // hides passwordToggleLayout.
            secondFrameVisibility =
                if ((dirtyFlags_local and 0x18L) != 0L && !agreeChecked) View.GONE else View.VISIBLE
        } else {
            secondFrameVisibility = View.VISIBLE
        }

        val layoutDescFrag: Int
        val anchorSourceFlags = dirtyFlags_local and 0x800000L
        // Reached only for half screen, and picks the view that bottomLayout sits above:
        // fly_platform_login while loading, fragment_agree_rule_content otherwise.
        if (anchorSourceFlags != 0L) {
            if (anchorSourceFlags != 0L) {
                if (loading)
                    dirtyFlags_local = dirtyFlags_local or 0x100L
                else
                    dirtyFlags_local = dirtyFlags_local or 0x80L
            }
            if ((dirtyFlags_local and 0x11L) != 0L) {
                dirtyFlags_local = dirtyFlags_local or if (loading) 1024L else 512L
            }
            layoutDescFrag =
                if (loading) R.id.fly_platform_login else R.id.fragment_agree_rule_content
        } else {
            layoutDescFrag = 0
        }

        // Bit 0x4000 is set above only when agreeChecked is true with 0x1c dirty, so this amounts
        // to agreeChecked && !passwordVisible.
        var useLargeMargin: Boolean =
            (dirtyFlags_local and 0x104000L) != 0L && (dirtyFlags_local and 0x4000L) != 0L && !passwordVisible

        val highlightVisibility: Int
        val agreeFlags = dirtyFlags_local and 0x1cL
        if (agreeFlags != 0L) {
            // An unchecked agreement forces both the large margin and the visible state off; only
            // the local copy of passwordVisible changes, and the field keeps its value.
            if (!agreeChecked) {
                useLargeMargin = false
            }
            if (!agreeChecked) {
                passwordVisible = false
            }
            if (agreeFlags != 0L) {
                dirtyFlags_local = dirtyFlags_local or if (useLargeMargin) 65536L else 32768L
            }
            if ((dirtyFlags_local and 0x1cL) != 0L) {
                dirtyFlags_local = dirtyFlags_local or if (passwordVisible) 4194304L else 2097152L
            }
            // Example: agreeChecked=true with passwordVisible=false gives bottomLayout a 32dp
            // margin and hides forgotPasswordText; with passwordVisible=true the margin is 0 and
            // the text shows.
            if (useLargeMargin) {
                bottomLayoutMargin = bottomLayout.getResources().getDimension(R.dimen.account_sdk_32_dp)
            }
            highlightVisibility = if (passwordVisible) View.VISIBLE else View.GONE
        } else {
            highlightVisibility = View.VISIBLE
        }

        val anchorFlags = dirtyFlags_local and 0x13L
        // Gives -1 (UNSET) for every scene except half screen; e.g. half screen with loading=false
        // anchors bottomLayout above fragment_agree_rule_content.
        val anchorId: Int = if (anchorFlags != 0L) {
            if (notHalfScreen) -1 else layoutDescFrag
        } else {
            0
        }

        // Each write is gated by the mask its value was computed under, so the default values in
        // the else branches never reach a view.
        if ((dirtyFlags_local and 0x11L) != 0L) {
            clearLayout.setVisibility(firstFrameVisibility)
        }
        if ((dirtyFlags_local and 0x12L) != 0L) {
            AccountSdkUtils.setBottomMargin(clearLayout, firstFrameMargin)
            // The params object is assigned back after editing because setting layoutParams is
            // what makes the view lay itself out again.
            val layoutParams = bottomLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToBottom = parentConstraint
            bottomLayout.layoutParams = layoutParams
            AccountSdkUtils.setBottomMargin(forgotPasswordText, highlightMargin)
        }
        if ((dirtyFlags_local and 0x18L) != 0L) {
            passwordToggleLayout.setVisibility(secondFrameVisibility)
        }
        if ((dirtyFlags_local and 0x1cL) != 0L) {
            AccountSdkUtils.setBottomMargin(bottomLayout, bottomLayoutMargin)
            forgotPasswordText.setVisibility(highlightVisibility)
        }
        if (anchorFlags != 0L) {
            val layoutParams = bottomLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToTop = anchorId
            bottomLayout.layoutParams = layoutParams
        }
    }

    // No observable fields are bound (local field count 0).
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    /**
     * True while any bit is set, including the initial 0x10 that stays set until the first
     * executeBindings.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Assigns rather than ORs: 0x10 lies inside every mask that executeBindings tests, so this one
     * bit reruns all outputs.
     */
    override fun invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x10L
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {

        var variableSet = true
        // The ids match the ones each setter passes to notifyPropertyChanged; a null value for the
        // three Boolean ids throws at the cast, while sceneType accepts null.
        if (7 == variableId) {
            setLoading(variable as Boolean)
        } else if (6 == variableId) {
            setSceneType(variable as SceneType?)
        } else if (3 == variableId) {
            setPasswordVisible(variable as Boolean)
        } else if (2 == variableId) {
            setAgreeChecked(variable as Boolean)
        } else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * Every setter follows the same order: store the value, set its dirty bit under the lock,
     * notify observers, then schedule executeBindings.
     */
    override fun setLoading(loading: Boolean) {
        this.loading = loading

        synchronized(this) {
            dirtyFlags = dirtyFlags or 0x1L
        }
        notifyPropertyChanged(7)
        super.requestRebind()
    }

    override fun setSceneType(sceneType: SceneType?) {
        this.sceneType = sceneType

        synchronized(this) {
            dirtyFlags = dirtyFlags or 0x2L
        }
        notifyPropertyChanged(6)
        super.requestRebind()
    }

    override fun setPasswordVisible(passwordVisible: Boolean) {
        this.passwordVisible = passwordVisible

        synchronized(this) {
            dirtyFlags = dirtyFlags or 0x4L
        }
        notifyPropertyChanged(3)
        super.requestRebind()
    }

    override fun setAgreeChecked(agreeChecked: Boolean) {
        this.agreeChecked = agreeChecked

        synchronized(this) {
            dirtyFlags = dirtyFlags or 0x8L
        }
        notifyPropertyChanged(2)
        super.requestRebind()
    }

    companion object {
        /**
         * Views that have an id but no binding tag get slots 5 to 9; mapBindings fills the other
         * slots from the layout's tags.
         */
        val sViewsWithIds: SparseIntArray = SparseIntArray()
        init {
            sViewsWithIds.put(R.id.tv_login_areacode, 5)
            sViewsWithIds.put(R.id.et_login_phone, 6)
            sViewsWithIds.put(R.id.divider_line, 7)
            sViewsWithIds.put(R.id.btn_login_get_sms, 8)
            sViewsWithIds.put(R.id.tv_phone_unavailable, 9)
        }

        private fun mapViews(
            bindingComponent: DataBindingComponent?,
            root: View
        ): Array<Any?> {
            // 10 is the total number of slots, and null means the layout has no included bindings
            // to map.
            val mapBindings = ViewDataBinding.mapBindings(
                bindingComponent,
                root,
                10,
                null,
                sViewsWithIds
            )
            return mapBindings
        }
    }
}
