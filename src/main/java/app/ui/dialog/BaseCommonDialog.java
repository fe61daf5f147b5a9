/*
 * Base for dialogs that either inflate a subclass layout or fill a shared layout with a title,
 * optional content, an agree button and an optional cancel button. Subclasses steer it through
 * getter hooks that onCreate reads when the dialog is built; with a custom layout,
 * onCustomViewCreated gets the root view and the standard view fields stay null. Button clicks
 * reach onButtonClick through AgreeClickListener and CancelClickListener, and show refuses to open
 * over a destroyed owner activity.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ScreenUtils;

import com.renvozo.dacommon.widget.corner.CornerConstraintLayout;
import com.renvozo.dreamavatar.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseCommonDialog extends Dialog {

	public Context context;

	public AppCompatTextView titleView;

	public AppCompatTextView agreeView;

	public AppCompatTextView cancelView;

	public AppCompatTextView contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value of -1 from getLayoutResId selects the shared da_dialog_common layout; any other
		// value is inflated as a custom layout.
		boolean customLayout = getLayoutResId() != -1;
		setContentView(customLayout ? getLayoutResId() : R.layout.da_dialog_common);
		// Outside-touch and back-key cancelling come from the two abstract hooks every subclass
		// must answer.
		setCanceledOnTouchOutside(isCanceledOnTouchOutside());
		setCancelable(isCancelableByBack());
		Window window = getWindow();
		// Throws if the dialog has no window, since all sizing below writes into its attributes.
		Intrinsics.checkNotNull(window);
		Intrinsics.checkNotNullExpressionValue(window, "window!!");
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = 0;
		attributes.y = 0;
		// With the default width of -1 the dialog takes 80% of ScreenUtils.getScreenWidth(); for example 1080 gives
		// 864. The height of -2 is WRAP_CONTENT.
		attributes.width = getDialogWidth() == -1 ? (int) (ScreenUtils.getScreenWidth() * 0.8f) : getDialogWidth();
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A background resource of 0 leaves the theme's window background in place.
		int backgroundRes = getBackgroundRes();
		if(backgroundRes != 0) {
			window.setBackgroundDrawableResource(backgroundRes);
		}
		// Returning true from isDimBackground gives a dim amount of 0, so the content behind is
		// not darkened; the default false darkens it by 0.4.
		window.setDimAmount(isDimBackground() ? 0.0f : 0.4f);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(attributes);
		// Custom layouts stop here: titleView, contentView, agreeView and cancelView are never
		// looked up, and no click listeners are set.
		if(customLayout) {
			Window window2 = getWindow();
			// The decor view's root is passed on, so the subclass can search its views from the
			// top of the window.
			View view = null;
			if(window2 != null) {
				View decorView = window2.getDecorView();
				if(decorView != null) {
					view = decorView.getRootView();
				}
			}
			Intrinsics.checkNotNull(view);
			onCustomViewCreated(view);
			return;
		}
		CornerConstraintLayout dialogRootView = (CornerConstraintLayout) findViewById(R.id.dialog_common_root);
		View findViewById = findViewById(R.id.tv_dialog_title_view);
		Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.tv_dialog_title_view)");
		this.titleView = (AppCompatTextView) findViewById;
		View findViewById2 = findViewById(R.id.tv_dialog_content_view);
		Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.tv_dialog_content_view)");
		this.contentView = (AppCompatTextView) findViewById2;
		View findViewById3 = findViewById(R.id.bt_dialog_agree);
		Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.bt_dialog_agree)");
		this.agreeView = (AppCompatTextView) findViewById3;
		View findViewById4 = findViewById(R.id.bt_dialog_cancel);
		Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.bt_dialog_cancel)");
		this.cancelView = (AppCompatTextView) findViewById4;
		TextView tvDialogTitleView = titleView;
		if(tvDialogTitleView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("titleView");
			throw null;
		}
		tvDialogTitleView.setText(getTitleText());
		AppCompatTextView tvDialogContentView = contentView;
		if(tvDialogContentView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("contentView");
			throw null;
		}
		// A non-null spannable skips both branches below, so the content view keeps whatever
		// buildSpannableContent did with the view it was given.
		Spannable buildSpannableContent = buildSpannableContent(tvDialogContentView);
		// The content view is hidden only when both the spannable and getContentHtml are null; a
		// subclass returning an empty string still gets a visible, empty content view.
		boolean contentEmpty = buildSpannableContent == null && getContentHtml() == null;
		if(contentEmpty) {
			TextView tvDialogContentView2 = contentView;
			if(tvDialogContentView2 != null) {
				tvDialogContentView2.setVisibility(View.GONE);
			}
			else {
				Intrinsics.throwUninitializedPropertyAccessException("contentView");
				throw null;
			}
		}
		else if(buildSpannableContent == null) {
			String contentHtml = getContentHtml();
			// HTML is parsed only when isHtmlContent is true; otherwise the string is shown as
			// literal text, tags included.
			if(isHtmlContent()) {
				// API 24 and later take a flags argument: FROM_HTML_SEPARATOR_LINE_BREAK_DIV.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					TextView tvDialogContentView3 = contentView;
					if(tvDialogContentView3 != null) {
						tvDialogContentView3.setText(Html.fromHtml(contentHtml, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV));
					}
					else {
						Intrinsics.throwUninitializedPropertyAccessException("contentView");
						throw null;
					}
				}
				else {
					TextView tvDialogContentView3 = contentView;
					if(tvDialogContentView3 != null) {
						tvDialogContentView3.setText(Html.fromHtml(contentHtml));
					}
					else {
						Intrinsics.throwUninitializedPropertyAccessException("contentView");
						throw null;
					}
				}
			}
			else {
				TextView tvDialogContentView3 = contentView;
				if(tvDialogContentView3 != null) {
					tvDialogContentView3.setText(getContentHtml());
				}
				else {
					Intrinsics.throwUninitializedPropertyAccessException("contentView");
					throw null;
				}
			}
		}
		TextView tvDialogAgree = agreeView;
		if(tvDialogAgree == null) {
			Intrinsics.throwUninitializedPropertyAccessException("agreeView");
			throw null;
		}
		tvDialogAgree.setText(getAgreeText());
		// A null or empty cancel text hides the cancel button, leaving a single agree button.
		if(TextUtils.isEmpty(getCancelText())) {
			TextView btDialogCancel = cancelView;
			if(btDialogCancel == null) {
				Intrinsics.throwUninitializedPropertyAccessException("cancelView");
				throw null;
			}
			btDialogCancel.setVisibility(View.GONE);
		}
		else {
			TextView btDialogCancel2 = cancelView;
			if(btDialogCancel2 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("cancelView");
				throw null;
			}
			btDialogCancel2.setText(getCancelText());
		}
		TextView btDialogAgree = agreeView;
		if(btDialogAgree == null) {
			Intrinsics.throwUninitializedPropertyAccessException("agreeView");
			throw null;
		}
		// Both listeners are attached even when the cancel button is hidden; a view that is gone
		// receives no clicks.
		btDialogAgree.setOnClickListener(new AgreeClickListener(this));
		TextView btDialogCancel3 = cancelView;
		if(btDialogCancel3 != null) {
			btDialogCancel3.setOnClickListener(new CancelClickListener(this));
		}
		else {
			Intrinsics.throwUninitializedPropertyAccessException("cancelView");
			throw null;
		}
	}

	/**
	 * The owner activity is set only when context is an Activity; show checks it for destruction,
	 * and without one that check is skipped.
	 */
	public BaseCommonDialog(Context context) {
		super(context, R.style.NoShadowDialogTheme);
		Intrinsics.checkNotNullParameter(context, "context");
		this.context = context;
		if(context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}

	public int getLayoutResId() {
		return -1;
	}

	public String getTitleText() {
		return "";
	}

	public String getAgreeText() {
		return "";
	}

	public String getCancelText() {
		return "";
	}

	public String getContentHtml() {
		return null;
	}

	public boolean isHtmlContent() {
		return false;
	}

	public boolean isDimBackground() {
		return false;
	}

	/**
	 * -1 means 80% of the screen width.
	 */
	public int getDialogWidth() {
		return -1;
	}

	public int getBackgroundRes() {
		return R.drawable.da_shape_circle_radius_12;
	}

	public abstract boolean isCanceledOnTouchOutside();

	public abstract boolean isCancelableByBack();

	/**
	 * Called only for custom layouts, after the window is sized, with the window's root view.
	 */
	public void onCustomViewCreated(View view) {
		Intrinsics.checkNotNullParameter(view, "view");
	}

	/**
	 * Receives 1000 from the agree button and 1001 from the cancel button; the default does
	 * nothing, so a click does not dismiss the dialog unless a subclass does so.
	 */
	public void onButtonClick(int buttonId) { }

	/**
	 * Gets the content view before any text is set; a non-null return skips the HTML and
	 * plain-text handling.
	 */
	public Spannable buildSpannableContent(TextView contentView) {
		Intrinsics.checkNotNullParameter(contentView, "contentView");
		return null;
	}

	/**
	 * Returns early when already showing or when the owner activity is destroyed; a dialog without
	 * an owner activity is always shown.
	 */
	@Override
	public void show() {
		if(isShowing()) {
			return;
		}
		Activity ownerActivity = getOwnerActivity();
		boolean destroyed = false;
		if(ownerActivity != null) {
			destroyed = ownerActivity.isDestroyed();
		}
		if(destroyed) {
			return;
		}
		super.show();
	}
}
