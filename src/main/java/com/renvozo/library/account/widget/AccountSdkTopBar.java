/*
 * Builds the account pages' top bar. It inflates a layout into this RelativeLayout, then styles
 * the divider, background, back and close icons, text colours and left margins from AccountSession
 * data and AccountConfigs. The main logic is title placement. When the view held in titleLayout
 * changes width, or setTitle is called, a message carrying the title strings goes through
 * uiHandler. updateTitleLeftMargin then measures the text and sets the title's left margin, either
 * from the centred position or, when the text does not fit, just past the left menu. lastWidth,
 * title and rightTitleText are the state these paths share.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.util.AccountSdkLog;

import account.sdk.util.ResourceIds;
import account.internal.AccountConfigs;
import account.session.AccountSession;
import com.renvozo.account.util.CommonUtils;
import app.language.DensityUtils;
import base.common.math.helper.MathHelper;

/**
 * 页面顶部View
 */
public class AccountSdkTopBar extends RelativeLayout {

    public TextView titleView = null;
    public TextView rightTitleView = null;
    public TextView leftMenuView = null;
    public TextView leftSubView;
    public RelativeLayout leftMenuContainer;
    public RelativeLayout topBarLayout;
    public ViewGroup titleLayout;
    /**
     * 15 dp converted to pixels: the gap kept after the left menu when the title cannot be
     * centred.
     */
    public float minTitleMargin;
    /**
     * Screen width in pixels, read once at construction; free space is measured against it, not
     * against this view's own width.
     */
    public int screenWidth;
    /**
     * Last width of titleLayout in pixels, written by layoutChangeListener; 0 until the first
     * layout reports a width.
     */
    public int lastWidth;
    /**
     * Last title passed to setTitle, or the title view's text captured on the first width change;
     * it is resent on each later width change.
     */
    public CharSequence title;
    /**
     * Starts empty, so margin updates take the no-right-title branch unless a caller assigns this
     * public field.
     */
    public CharSequence rightTitleText = "";

    public static boolean sEnabled;

    public AccountSdkTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenWidth = DensityUtils.getScreenWidth(context);
        int marginTitle = 15;
        minTitleMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTitle, context.getResources().getDisplayMetrics());

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's views become children of this bar and
        // the findViewById calls below search them.
        View view = layoutInflater.inflate(R.layout.accountsdk_top_bar, this, true);

        topBarLayout = findViewById(R.id.rlayout_topbar);
        leftMenuView = findViewById(R.id.tvw_leftmenu);
        ImageView leftMenuIv = findViewById(R.id.tvw_leftmenu_iv);
        titleView = findViewById(R.id.tvw_title);
        rightTitleView = findViewById(R.id.tvw_right_title);
        titleLayout = findViewById(R.id.layout_left_menu);
        // layoutChangeListener is an instance field initializer, which has already run by this
        // point in the constructor, so the listener registered here is non-null.
        titleLayout.addOnLayoutChangeListener(layoutChangeListener);
        leftMenuContainer = findViewById(R.id.tvw_leftmenu_rl);
        leftSubView = findViewById(R.id.tvw_leftmenu_sub);
        View line = view.findViewById(R.id.account_tvw_line_v);
        // With no session data the divider is shown by default.
        final boolean showDivider = AccountSession.getSessionData() == null || AccountSession.getSessionData().showTopBarDivider;
        if (showDivider) {
            line.setVisibility(VISIBLE);
            final int colorBottomBorder = AccountSession.getSessionData() == null ? 0 : AccountSession.getSessionData().topBarDividerColor;
            // The session colour is applied only when positive; otherwise the divider keeps the
            // colour from the inflated layout.
            if (colorBottomBorder > 0) {
                line.setBackgroundColor(CommonUtils.getColor2(AccountSession.getSessionData() == null ? 0 : AccountSession.getSessionData().topBarDividerColor));
            }
        } else {
            line.setVisibility(GONE);
        }

        // Each AccountConfigs override below takes effect only for a positive value, so 0 leaves
        // the layout's default in place.
        if (AccountConfigs.getButtonColor() > 0) {
            topBarLayout.setBackgroundColor(CommonUtils.getColor2(AccountConfigs.getButtonColor()));
        }

        if (AccountConfigs.getBackIcon() > 0) {
            leftMenuIv.setImageResource(AccountConfigs.getBackIcon());
        }
        if (AccountConfigs.getCloseIcon() > 0) {
            // If loading the close drawable throws, the error is logged, leftSubView keeps its
            // current drawable and construction continues.
            try {
                Drawable drawable = getResources().getDrawable(AccountConfigs.getCloseIcon());
                leftSubView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(),e);
            }
        }

        if (AccountConfigs.getButtonTextSize() > 0) {
            titleView.setTextColor(CommonUtils.getColor2(AccountConfigs.getButtonTextSize()));
        }

        if (AccountConfigs.getTextColor() > 0) {
            int textColor = AccountConfigs.getTextColor();
            setTextColorRes(leftMenuView, textColor);
            setTextColorRes(leftSubView, textColor);
        }

        // hideLeftMenu removes leftMenuView with GONE and skips the margin override; without
        // session data the menu stays visible.
        final boolean isHideCloseIcon = AccountSession.getSessionData() != null && AccountSession.getSessionData().hideLeftMenu;
        if (isHideCloseIcon) {
            leftMenuView.setVisibility(GONE);
        } else {
            final int textMarginLeft = AccountSession.getSessionData() == null ? 0 : AccountSession.getSessionData().leftMenuMarginLeft;
            // The session value is used directly as a pixel margin; a non-positive value keeps the
            // margin from the layout.
            if (textMarginLeft > 0) {
                RelativeLayout.LayoutParams textParams = (LayoutParams) leftMenuView.getLayoutParams();
                textParams.leftMargin = AccountSession.getSessionData() != null ? AccountSession.getSessionData().leftMenuMarginLeft : 0;
                leftMenuView.setLayoutParams(textParams);
            }
        }

        int mTopLeftCloseMarginLeft = AccountConfigs.getTextSize();

        if (mTopLeftCloseMarginLeft > 0) {
            LinearLayout.LayoutParams closeMenuParams = (LinearLayout.LayoutParams) leftMenuContainer.getLayoutParams();
            if (closeMenuParams != null) {
                closeMenuParams.leftMargin = AccountConfigs.getTextSize();// px
            } else {
                closeMenuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                closeMenuParams.leftMargin = AccountConfigs.getTextSize();
                leftMenuContainer.setLayoutParams(closeMenuParams);
            }
        }
        // 获取自定义样式
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.textAttrs);
        // An absent attribute resolves to id 0, which clears the view's text rather than keeping
        // what the layout set.
        applyTextFromAttr(titleView, typedArray, 1);
        applyTextFromAttr(leftMenuView, typedArray, 2);
        typedArray.recycle();

    }

    /**
     * Bound to the looper of the thread that constructs the view. Message 1 is the only one
     * handled; its bundle may lack either string.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                // A missing 'title' key yields null, which updateTitleLeftMargin ignores, so an
                // empty title leaves the margin unchanged.
                AccountSdkTopBar.updateTitleLeftMargin(AccountSdkTopBar.this, bundle.getString("title"),
                        bundle.getString("rightTitle"));
            }

        }
    };

    /**
     * Keeps at most one pending margin update. If message 1 is already queued, it is replaced by
     * one built from the new strings and sent at once, ignoring isDelay. For example, two width
     * changes within 400 ms: the first is queued with the delay, the second replaces it and runs
     * immediately.
     */
    public final void sendTitleUpdate(CharSequence title, CharSequence rightTitle, boolean isDelay) {
        //如果队列中包含，直接修改数据
        if (uiHandler.hasMessages(1)) {
            uiHandler.removeMessages(1);
            Message msg = uiHandler.obtainMessage(1);
            Bundle bundle = new Bundle();
            // Empty strings are left out of the bundle instead of being stored as empty values.
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title.toString());
            }
            if (!TextUtils.isEmpty(rightTitle)) {
                bundle.putString("rightTitle", rightTitle.toString());
            }
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        } else {
            Message msg = uiHandler.obtainMessage(1);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title.toString());
            }
            if (!TextUtils.isEmpty(rightTitle)) {
                bundle.putString("rightTitle", rightTitle.toString());
            }
            msg.setData(bundle);
            if (isDelay) {
                uiHandler.sendMessageDelayed(msg, 400);
            } else {
                uiHandler.sendMessage(msg);
            }
        }
    }

    public final void applyTextFromAttr(TextView textView, TypedArray array, int index) {
        if (textView == null || array == null) {
            return;
        }
        int resourceId = array.getResourceId(index, 0);
        textView.setText(resourceId != 0 ? getResources().getString(resourceId) : "");
    }

    /**
     * Prefers a ColorStateList so selector colours for pressed or disabled states apply; if that
     * lookup throws, it is logged and the plain colour of the same id is used.
     */
    public final void setTextColorRes(TextView tvw_right, int colorResId) {
        ColorStateList colorStateList = null;
        try {
            colorStateList = CommonUtils.getAppResources().getColorStateList(colorResId);
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(),e);
        }
        if (colorStateList != null) {
            tvw_right.setTextColor(colorStateList);
        } else {
            tvw_right.setTextColor(CommonUtils.getAppResources().getColor(colorResId));
        }
    }

    /**
     * 更新标题左边距
     */
    public static void updateTitleLeftMargin(AccountSdkTopBar view, String title, String rightTitle) {
        // Does nothing for a null or empty title. The free width is screenWidth minus lastWidth
        // minus the right title's width, or screenWidth minus twice lastWidth when there is no
        // right title, reserving equal space on both sides. Example: 1080 px screen, lastWidth
        // 120, no right title gives 840 px; a title measuring 900 px does not fit, so the margin
        // becomes 120 plus minTitleMargin.
        if (!TextUtils.isEmpty(title)) {
            float titleWidth = StaticLayout.getDesiredWidth(title, view.titleView.getPaint());
            float rightTitleWidth = 0;
            if (!TextUtils.isEmpty(rightTitle)) {
                // Measured with the right view's own paint, so its text size and typeface are the
                // ones used.
                rightTitleWidth = StaticLayout.getDesiredWidth(rightTitle, view.rightTitleView.getPaint());
            }
            float lefMenuWidth;
            if (rightTitleWidth != 0) {
                lefMenuWidth = view.screenWidth - view.lastWidth - rightTitleWidth;
            } else {
                lefMenuWidth = view.screenWidth - view.lastWidth * 2;
            }

            float center = MathHelper.divideAndOffset(lefMenuWidth, titleWidth, 2f, view.lastWidth);// 计算标题居中时的左边距
            if (lefMenuWidth < titleWidth) {
                center = view.lastWidth + view.minTitleMargin;// 放不下时，左边距取左侧菜单宽度加最小边距
            }

            // The float margin is truncated to whole pixels.
            view.setTitleMarginLeftValue((int) center);
        }
    }


    public TextView getLeftMenu() {
        return leftMenuView;
    }

    /**
     * An overload taking a resource id, not View.setBackground(Drawable); non-positive ids are
     * ignored. Both this view and topBarLayout receive the drawable, so both layers show the same
     * background.
     */
    public void setBackground(int resourceId) {
        if (resourceId > 0) {
            //背景图
            setBackgroundDrawable(getResources().getDrawable(resourceId));
            if (topBarLayout != null) {
                topBarLayout.setBackgroundDrawable(getResources().getDrawable(resourceId));
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The null check covers calls made before the constructor has assigned topBarLayout.
        setBackgroundDrawable(new ColorDrawable(color));
        if (topBarLayout != null) {
            topBarLayout.setBackgroundDrawable(new ColorDrawable(color));
        }
    }


    /**
     * 左侧菜单宽度变化时，延迟更新标题的左边距
     */
    public OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            // Only a width change of titleLayout triggers an update; moves or height changes with
            // the same width are ignored.
            int width = right - left;
            if (lastWidth != width) {
                lastWidth = width;
                if (titleView != null) {
                    // Before any setTitle call the title field is empty, so the text already on
                    // titleView, such as the one from XML attributes, is captured and reused.
                    if (TextUtils.isEmpty(title)) {
                        title = titleView.getText();
                    }
                    // Delayed 400 ms; the handler reads lastWidth when the message runs, not when
                    // it is sent.
                    sendTitleUpdate(title, rightTitleText, true);
                }
            }
        }
    };

    private void setTitleMarginLeftValue(int center) {
        RelativeLayout.LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        if (lp != null) {
            lp.leftMargin = center;
            titleView.setLayoutParams(lp);
        }
    }

    public void setOnClickLeftSubListener(OnClickListener listener) {
        leftSubView.setOnClickListener(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overridden so a listener set on the bar is attached to leftMenuContainer only; taps
        // elsewhere on the bar do not reach it.
        leftMenuContainer.setOnClickListener(listener);
    }

    public void setOnClickRighTitleListener(OnClickListener listener) {
        rightTitleView.setOnClickListener(listener);
    }

    /**
     * Set the title.
     *
     * @param title the title
     */
    public void setTitle(final CharSequence title) {
        // A null title is ignored. An empty one is stored but changes no margin, because the
        // bundle then carries no title.
        if (title == null) {
            return;
        }

        this.title = title;
        if (titleView != null) {
            // The margin is computed from the passed string, not from titleView, so it does not
            // depend on the text being set first.
            sendTitleUpdate(title, rightTitleText, false);
            // Posted to the same handler right after the margin message, so the text is set on the
            // handler's thread after that message runs.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(title.toString());
                }
            });
        }
    }

    public void setTitleMaxEms(int count) {
        if (titleView != null) {
            titleView.setMaxEms(count);
        }
    }


}
