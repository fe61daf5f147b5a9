/*
 * Binds a verification-code screen. It formats a subtitle from the phone and code, shows or hides
 * that subtitle by the agreement state, and sets margins and a horizontal bias from the scene type
 * and the agreement state. Each setter stores its value, sets one dirty bit under the lock and
 * requests a rebind; executeBindings then takes and clears the bits and recomputes only the
 * outputs whose inputs changed. Bits 0x1 to 0x10 are inputs; higher bits set during the pass
 * record which branch a derived value took.
 */
package account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import account.sdk.util.AccountSdkUtils;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountCustomPressedTextView;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountVerifyCodeView;

public class AccountVerifyCodeBindingImpl extends AccountVerifyCodeBinding {

  /**
   * Only three views have ids; slots 1 and 2 are views with binding expressions, found by their
   * layout tags rather than by id.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {

    sViewsWithIds.put(R.id.tv_error_hint, 3);

    sViewsWithIds.put(R.id.tv_remain_time, 4);

    sViewsWithIds.put(R.id.tv_login_voice_code, 5);
  }

  public final ConstraintLayout rootLayout;

  // dirty bits: 0x1 phone, 0x2 code, 0x4 sceneType, 0x8 agreeChecked, 0x10 all
  public long mDirtyFlags = -1;

  public AccountVerifyCodeBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private AccountVerifyCodeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (AccountVerifyCodeView) bindings[2],
        (AccountHighLightTextView) bindings[3],
        (AccountHighLightTextView) bindings[5],
        (AccountCustomSubTitleTextView) bindings[1],
        (AccountCustomPressedTextView) bindings[4]);
    // Clears the tag that mapBindings used to find this view, so it is not read as a binding tag
    // again.
    this.verifyCodeView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.subTitleText.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  /**
   * Bit 0x10 is part of every input mask in executeBindings, so one full invalidate recomputes the
   * text, visibility, margins and bias.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setPhone(String Phone) {
    this.phone = Phone;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setEnabled(boolean agreeChecked) {
    this.agreeChecked = agreeChecked;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setCode(String code) {
    this.code = code;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setSceneType(SceneType sceneType) {
    this.sceneType = sceneType;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // These ids match the ones each setter notifies: 1 for phone, 4 for code, 6 for scene type and
    // 2 for agreement. The Boolean cast for id 2 unboxes, so a null value there throws
    // NullPointerException.
    if (1 == variableId) {
      setPhone((String) variable);
    } else if (4 == variableId) {
      setCode((String) variable);
    } else if (6 == variableId) {
      setSceneType((SceneType) variable);
    } else if (2 == variableId) {
      setEnabled((Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    // Copies and clears the bits in one locked step, so a setter that runs during this pass sets
    // fresh bits for the next rebind instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String phone = this.phone;
    String code = this.code;
    SceneType sceneType = this.sceneType;
    String codeSentViaSms = null;
    boolean agreeChecked = this.agreeChecked;
    boolean useSmallMargin = true;
    boolean hideWhenNotHalfScreen = false;

    // Mask 0x13 is phone, code or full invalidate. The format arguments are phone then code, and
    // String formatting renders a null argument as the text null.
    if ((dirtyFlags & 0x13L) != 0) {
      codeSentViaSms = subTitleText.getResources()
          .getString(R.string.accoun_verification_code_sent_via_sms, phone, code);
    }
    // Mask 0x1c is scene type, agreement or full invalidate; the scene comparisons are needed by
    // the bias and margin steps below, which also run when only the agreement changed.
    long sceneTypeDirty = dirtyFlags & 0x1cL;
    boolean sceneTypeEqualsFullScreen;
    boolean sceneTypeEqualsHalf;
    float subTitleMarginTop;
    if (sceneTypeDirty != 0) {
      sceneTypeEqualsFullScreen = sceneType == SceneType.FULL_SCREEN;
      sceneTypeEqualsHalf = sceneType == SceneType.HALF_SCREEN;
      if (sceneTypeDirty != 0) {
        if (sceneTypeEqualsFullScreen) {
          // Bit 0x100 records full screen and later selects the 0.3 or 0.4 bias.
          dirtyFlags |= 0x100L;
        } else {
          dirtyFlags |= 0x80L;
        }
      }
      if ((dirtyFlags & 0x14L) != 0) {
        dirtyFlags |= sceneTypeEqualsHalf ? 0x4000L : 0x2000L;
      }
      if ((dirtyFlags & 0x1cL) != 0) {
        if (sceneTypeEqualsHalf) {
          // Bit 0x8000 records that the scene is not half screen, and later lets the code-view
          // margin follow the agreement state.
          dirtyFlags |= 0x10000L;
        } else {
          dirtyFlags |= 0x8000L;
        }
      }
      // Only half screen gets a 16dp subtitle top margin; every other scene, including null, gets
      // 0.
      if ((dirtyFlags & 0x14L) != 0 && sceneTypeEqualsHalf) {
        subTitleMarginTop = subTitleText.getResources().getDimension(R.dimen.account_sdk_16_dp);
      } else {
        subTitleMarginTop = 0.0f;
      }
    } else {
      sceneTypeEqualsHalf = false;
      sceneTypeEqualsFullScreen = false;
      subTitleMarginTop = 0.0f;
    }

    long agreeCheckedDirty = dirtyFlags & 0x18L;
    int VISIBLE;
    if (agreeCheckedDirty != 0) {
      if (agreeCheckedDirty != 0) {
        if (agreeChecked) {
          dirtyFlags |= 0x40L;
        } else {
          dirtyFlags |= 0x20L;
        }
      }
      if ((dirtyFlags & 0x100L) != 0) {
        if (agreeChecked) {
          dirtyFlags |= 0x1000L;
        } else {
          dirtyFlags |= 0x800L;
        }
      }
      // When agreement is unchecked, the subtitle is hidden with GONE rather than INVISIBLE, so it
      // takes no layout space.
      if (!agreeChecked) {
        VISIBLE = View.GONE;
      } else {
        VISIBLE = View.VISIBLE;
      }
    } else {
      VISIBLE = View.VISIBLE;
    }

    float VerifyAnnotateImageBias;
    if ((dirtyFlags & 0x8100L) != 0) {
      if ((dirtyFlags & 0x18L) != 0) {
        if (agreeChecked) {
          dirtyFlags |= 0x40L;
        } else {
          dirtyFlags |= 0x20L;
        }
      }
      if ((dirtyFlags & 0x100L) != 0) {
        if (agreeChecked) {
          dirtyFlags |= 0x1000L;
        } else {
          dirtyFlags |= 0x800L;
        }
      }
      // Full screen gives 0.3 when agreed and 0.4 when not; without bit 0x100 the value is 0 here
      // and is replaced below.
      VerifyAnnotateImageBias = (dirtyFlags & 0x100L) != 0 ? agreeChecked ? 0.3f : 0.4f : 0.0f;
      if ((dirtyFlags & 0x8000L) != 0) {
        hideWhenNotHalfScreen = !agreeChecked;
      }
    } else {
      VerifyAnnotateImageBias = 0.0f;
    }

    long marginDirty = dirtyFlags & 0x1cL;
    float marginTop;
    if (marginDirty != 0) {
      // Any scene other than full screen, including null, overrides the bias to 0.5.
      if (!sceneTypeEqualsFullScreen) {
        VerifyAnnotateImageBias = 0.5f;
      }
      // Half screen keeps the small margin; otherwise the small margin is used only when agreement
      // is unchecked. For example, full screen with agreement checked gives hideWhenNotHalfScreen
      // false, so the code view gets 60dp, while half screen gives 32dp either way.
      if (!sceneTypeEqualsHalf) {
        useSmallMargin = hideWhenNotHalfScreen;
      }
      if (marginDirty != 0) {
        dirtyFlags |= useSmallMargin ? 1024L : 512L;
      }
      marginTop = verifyCodeView.getResources()
          .getDimension(useSmallMargin ? R.dimen.account_sdk_32_dp : R.dimen.account_sdk_60_dp);
    } else {
      marginTop = 0.0f;
      VerifyAnnotateImageBias = 0.0f;
    }

    // Margin and bias are applied together whenever the scene type or the agreement changes.
    if ((dirtyFlags & 0x1cL) != 0) {
      AccountSdkUtils.setTopMargin(this.verifyCodeView, marginTop);
      View view = this.rootLayout;
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      // The bias is set only when the root sits in a ConstraintLayout parent, since only those
      // layout params carry horizontalBias; setLayoutParams then requests a new layout.
      if (layoutParams instanceof ConstraintLayout.LayoutParams) {
        ((ConstraintLayout.LayoutParams) layoutParams).horizontalBias = VerifyAnnotateImageBias;
        view.setLayoutParams(layoutParams);
      }
    }
    if ((dirtyFlags & 0x13L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subTitleText, codeSentViaSms);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      this.subTitleText.setVisibility(VISIBLE);
    }
    // Mask 0x14 is scene type or full invalidate, the same condition used when the subtitle margin
    // was computed.
    if ((dirtyFlags & 0x14L) != 0) {
      AccountSdkUtils.setTopMargin(this.subTitleText, subTitleMarginTop);
    }
  }
}
