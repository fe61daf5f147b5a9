/*
 * Forwards each non-null config it receives into the view model's configData LiveData and ignores
 * null results.
 */
package com.renvozo.dreamavatar.ui.main.vm

import com.renvozo.dacommon.entity.MainConfigEntity

class ConfigInfoObserver(val model: MainViewModel) :
    Function1<MainConfigEntity?, Unit> {

    override fun invoke(configEntity: MainConfigEntity?) {
        if (configEntity == null) {
            return
        }

        model.configData.value = configEntity
    }

}
