package com.renvozo.dreamavatar.ui.main.vm

import androidx.lifecycle.MutableLiveData
import app.main.model.MainConfigModel
import com.renvozo.dacommon.adapter.Items
import com.renvozo.dacommon.entity.MainConfigEntity
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM

class MainViewModel : CommonVM() {

    val repository = MainConfigModel()
    var items: Items = Items()

    /**
     * Created on first access; ConfigInfoObserver posts non-null configs into it.
     */
    val configData: MutableLiveData<MainConfigEntity> by lazy { MutableLiveData<MainConfigEntity>() }

    /**
     * Loads the home config from the server; a loaded config is posted into configData.
     */
    fun getConfigInfo() {
        fetchDataSilent(repository, result = ConfigInfoObserver(this))
    }
}
