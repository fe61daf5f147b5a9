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
}
