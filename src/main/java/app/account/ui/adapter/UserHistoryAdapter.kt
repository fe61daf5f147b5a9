/*
 * Binds saved account history entries to switch-account rows, in either a normal mode or a manage
 * mode chosen by manageMode. Each bind fills the avatar, nickname, VIP icon, login description and
 * a nested LoginMethodAdapter. It then shows the current-account marker or the clear button by
 * comparing the entry's uid with the session uid. Click listeners are attached only when
 * itemListener is set, so it should be assigned before rows bind. A null histories list shows no
 * rows.
 */
package app.account.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import account.session.AccountSession
import account.sdk.util.AccountSdkUtils

class UserHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var histories: ArrayList<AccountSdkUserHistoryBean>? = null
    var manageMode = false
    var itemListener: UserHistoryCallback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        val view = inflater.inflate(R.layout.account_sdk_switch_account_item, parent, false)
        return UserHistoryHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as UserHistoryHolder
        val history: AccountSdkUserHistoryBean = histories!!.get(position)

        //头像
        val avatarUrl = history.getAvatar()
        // The tag stored under the avatar view's own id is compared with the new URL. Only when
        // they differ is the default head image set before loadAvatar, so a recycled row does not
        // keep showing another account's picture.
        val lastTag = itemHolder.avatarView!!.getTag(itemHolder.avatarView!!.getId())
        if (avatarUrl != lastTag) {
            itemHolder.avatarView!!.setImageResource(R.drawable.accountsdk_default_head_ic)
        }
        AccountSdkUtils.loadAvatar(itemHolder.avatarView, history.getAvatar())

        //昵称
        itemHolder.nickNameView!!.setText(history.getScreen_name())

        //VIP
        val vipIcon = if (history.getVip() == null) null else history.getVip().vipIcon
        // A null Vip object and a null or empty icon string both hide the VIP icon.
        if (vipIcon.isNullOrEmpty()) {
            itemHolder.vipIconView.setVisibility(View.GONE)
        } else {
            itemHolder.vipIconView.setVisibility(View.VISIBLE)
            AccountSdkUtils.loadImage(itemHolder.vipIconView, vipIcon)
        }

        //描述 - 管理模式下不显示登录方式，其他情况下显示当前登录方式
        val content: CharSequence?
        if (manageMode) {
            content = history.getLoginHistory()
        } else {
            // With a non-empty method list, the holder formats the history text and receives the
            // inverse of the entry's expanded flag. A null or empty list falls back to the plain
            // login history text.
            if (history.getLoginMethodList() != null && history.getLoginMethodList().isNotEmpty()) {
                content =
                    itemHolder.formatLoginHistory(itemHolder.loginDescView!!.getContext(),
                        history.getLoginHistory(), !history.isShowLoginMethodList())
            } else {
                content = history.getLoginHistory()
            }
        }
        itemHolder.loginDescView!!.setText(content)
        // The toggle listener receives the current manageMode, the entry and the holder, so its
        // behaviour matches the mode in force at bind time.
        itemHolder.loginDescView!!.setOnClickListener(
            LoginMethodToggleListener(manageMode, history, itemHolder))

        //登录方式列表
        itemHolder.recyclerView!!.setVisibility(
            if (!manageMode && history.isShowLoginMethodList()) View.VISIBLE else View.GONE)
        // The shadow mirrors the nested list: both are visible only outside manage mode and only
        // while the entry's method list is expanded.
        itemHolder.shadowView!!.setVisibility(itemHolder.recyclerView!!.getVisibility())
        // A new adapter is created on every bind, so a recycled holder's nested list always shows
        // this entry's methods.
        val adapter = LoginMethodAdapter(history.getLoginMethodList())
        itemHolder.recyclerView!!.setAdapter(adapter)

        //显示布局
        val layoutParams = itemHolder.nickNameView!!.getLayoutParams() as ConstraintLayout.LayoutParams
        // Current account: the marker shows outside manage mode and the clear button is always
        // hidden. Other accounts: the clear button shows only in manage mode and the marker is
        // always hidden. For example, with manageMode true and a different uid, the clear button
        // is VISIBLE and the marker is GONE.
        if (AccountSession.getUid() == history.getUid()) {
            itemHolder.currentAccountView!!.setVisibility(
                if (manageMode) View.GONE else View.VISIBLE)
            itemHolder.clearView!!.setVisibility(View.GONE)
        } else {
            itemHolder.clearView!!.setVisibility(if (manageMode) View.VISIBLE else View.GONE)
            itemHolder.currentAccountView!!.setVisibility(View.GONE)
        }
        // Reads the text set above, so an empty description hides the view and sets the nickname's
        // bottom constraint to the parent (0), otherwise unset (-1).
        val loginDesc = itemHolder.loginDescView!!.getText()
        if (loginDesc.isEmpty()) {
            layoutParams.bottomToBottom = 0
            itemHolder.loginDescView!!.setVisibility(View.GONE)
        } else {
            layoutParams.bottomToBottom = -1
            itemHolder.loginDescView!!.setVisibility(View.VISIBLE)
        }
        itemHolder.nickNameView!!.setLayoutParams(layoutParams)

        //设置监听
        if (this.itemListener != null) {
            // Both listeners capture this bind's manageMode and entry, and they report to the same
            // itemListener.
            itemHolder.contentView.setOnClickListener(
                HistorySelectListener(manageMode, history, this.itemListener!!))
            itemHolder.clearView!!.setOnClickListener(
                HistoryDeleteListener(this.itemListener!!, history))
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder's non-null assertion is never
        // reached for it.
        return if (histories == null) 0 else histories!!.size
    }
}
