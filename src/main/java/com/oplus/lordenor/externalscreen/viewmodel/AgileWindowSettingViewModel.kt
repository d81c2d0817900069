package com.oplus.lordenor.externalscreen.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.oplus.lordenor.externalscreen.entity.AgileWindowSettingEntity

class AgileWindowSettingViewModel: ViewModel() {

    val windowLiveData = MutableLiveData<MutableList<AgileWindowSettingEntity>>()

    fun loadHomeData(context: Context) {
        // Data is requested only while the manager holds no entities. Otherwise windowLiveData
        // keeps its current value and nothing is delivered.
        if (AgileWindowDataManager.getWindowEntities().isEmpty()) {
            AgileWindowDataManager.createHomeData(context) { allAppForEntity ->
                windowLiveData.l(allAppForEntity)
            }
        }
    }

    fun loadMyWindowData(context: Context) {
        AgileWindowDataManager.updateMyWindowData(context) { newWindowSet ->
            postWindowData(newWindowSet)
        }
    }

    /**
     * A null or empty result delivers an empty list. Otherwise a new ArrayList copy of the
     * manager's entities is delivered, not newWindowSet itself.
     */
    private fun postWindowData(newWindowSet: MutableList<AgileWindowSettingEntity>?) {
        if (!newWindowSet.isNullOrEmpty()) {
            windowLiveData.l(ArrayList(AgileWindowDataManager.getWindowEntities()))
        } else {
            windowLiveData.l(ArrayList())
        }
    }
}
