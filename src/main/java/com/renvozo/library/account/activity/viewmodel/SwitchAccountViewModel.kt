/*
 * Loads the available login history in a coroutine and puts it into the single history adapter
 * this model exposes to the screen, notifying the adapter of removed and inserted rows.
 */
package com.renvozo.library.account.activity.viewmodel

import app.account.ui.adapter.UserHistoryAdapter
import android.app.Application
import app.account.ui.adapter.ScreenViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.model.SwitchAccountModel
import kotlinx.coroutines.launch

class SwitchAccountViewModel(application: Application) : ScreenViewModel(application) {
    // One history adapter for the life of the model; the model is built from the application, so
    // it outlives screen rotation.
    val historyAdapter = UserHistoryAdapter()
    val switchAccountModel = SwitchAccountModel(application)

    /**
     * 获取可用的历史记录
     */
    fun getAvailableHistoryBeanList(onlyShowVip: Boolean) {
        viewModelScope.launch {
            val historyList = switchAccountModel.getAvailableHistoryBeanList(onlyShowVip)
            // A null result leaves the adapter and its rows unchanged.
            historyList ?: return@launch
            // The old count is read before histories is replaced; for example, 3 old rows and 2
            // new ones give a removal of (0, 3) and then an insertion of (0, 2).
            val oldCount = historyAdapter.itemCount
            if (oldCount != 0) {
                historyAdapter.notifyItemRangeRemoved(0, oldCount)
            }
            historyAdapter.histories = historyList
            val newCount = historyList.size
            if (newCount != 0) {
                historyAdapter.notifyItemRangeInserted(0, newCount)
            }
        }
    }
}
