/*
 * Shows a possibly null list of login methods as rows, each with text in the form "title
 * (subtitle)" and the method's icon. A null list gives zero items, so binding never runs for it.
 * The first row gets an 8 dp top margin and the last row an 8 dp bottom margin. A list with a
 * single row therefore gets both margins.
 */
package app.account.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.bean.AccountSdkPlatform
import account.model.LoginMethod
import app.language.DensityUtils

class LoginMethodAdapter(val loginMethods: List<LoginMethod>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.account_sdk_login_method_item, viewGroup, false)
        return LoginItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val loginHolder = holder as LoginItemHolder
        val loginMethod = loginMethods!!.get(position)
        loginHolder.loginDesc.setText(loginMethod.title + " (" + loginMethod.subtitle + ")")
        AccountSdkPlatform.setImageResource(loginMethod.icon, loginHolder.loginIcon)
        val marginParams = loginHolder.itemView.getLayoutParams() as ViewGroup.MarginLayoutParams
        if (position == 0) {
            marginParams.topMargin = DensityUtils.dpToPx(8.0f)
        } else {
            marginParams.topMargin = 0
        }
        if (position == getItemCount() - 1) {
            marginParams.bottomMargin = DensityUtils.dpToPx(8.0f)
        } else {
            marginParams.bottomMargin = 0
        }
        loginHolder.itemView.setLayoutParams(marginParams)
    }

    override fun getItemCount(): Int {
        return loginMethods?.size ?: 0
    }
}
