/*
 * Single-line edit text that shows a clear icon at its right end while it has focus and holds
 * text, and empties the field when that icon is tapped. The view registers itself as its own focus
 * listener and text watcher; both callbacks call setClearIconVisible, and hasFocus keeps the last
 * focus value for the text callback. It also sets the hint color from the session, or a fixed
 * gray.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.dreamavatar.R;

import account.internal.AccountUiClient;
import account.session.AccountSession;

public class AccountSdkClearEditText extends BaseAccountSdkEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    public Drawable clearIcon;
    /**
     * 是否有焦点
     */
    public boolean hasFocus;
    /**
     * drawable cache
     */
    public static Drawable clearIconCache;

    public AccountSdkClearEditText(Context context) {
        this(context, null);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine(true);
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            if (clearIconCache == null) {
                clearIconCache = getResources().getDrawable(R.drawable.accountsdk_login_clear_ic);
            }
            clearIcon = clearIconCache;
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // before the icon is shown.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // A view holds one focus listener, so a caller that sets another replaces this one and the
        // icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

        AccountUiClient sessionData = AccountSession.getSessionData();
        if (sessionData == null || sessionData.hintTextColor == 0) {
            setHintTextColor(getContext().getResources().getColor(R.color.account_color_cccccc));
        } else {
            setHintTextColor(getContext().getResources().getColor(sessionData.hintTextColor));
        }
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View view, boolean pFocused) {
        this.hasFocus = pFocused;
        setClearIconVisible(pFocused && getText().length() > 0);
    }

    /**
     * 点击弹出的清除图标时的响应处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            // 判断触摸点是否在水平范围内
            boolean isInnerWidth = x > (getWidth() - getTotalPaddingRight()) &&
                x < (getWidth() - getPaddingRight());
            // 获取删除图标的高度
            int eraseHeight = clearIcon.getBounds().height();
            int y = (int) event.getY();
            // 计算图标顶部到控件顶部的距离
            int top = (getHeight() - eraseHeight) / 2;
            // 判断触摸点是否在垂直范围内
            boolean isInnerHeight = (y > top) && y < (top + eraseHeight);
            if (isInnerHeight && isInnerWidth) {
                setText("");
            }
        }
        // The event still reaches the normal edit-text handling after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Without focus the icon is left as it is; onFocusChange sets it when focus returns.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    /**
     * 设置清除图标显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
            getCompoundDrawables()[1],
            right, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Its final no-op methods leave only afterTextChanged for subclasses to implement.
     */
    public abstract static class TextWatcherAdapter implements TextWatcher {

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

    }
}
