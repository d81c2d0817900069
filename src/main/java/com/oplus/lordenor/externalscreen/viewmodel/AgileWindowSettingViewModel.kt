/*
 * Exposes the window entity list held by AgileWindowDataManager through windowLiveData, loading or
 * refreshing it via the manager's callbacks.
 */
package com.oplus.lordenor.externalscreen.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.oplus.lordenor.externalscreen.entity.AgileWindowSettingEntity

class AgileWindowSettingViewModel: ViewModel() {

    val windowLiveData = MutableLiveData<List<AgileWindowSettingEntity>>()

    fun loadHomeData(context: Context) {
        // Loads only when the manager holds no entities yet; otherwise this call posts nothing.
        if (AgileWindowDataManager.windowEntities.isEmpty()) {
            AgileWindowDataManager.createHomeData(context) { allAppForEntity ->
                windowLiveData.postValue(allAppForEntity)
            }
        }
    }

    fun loadMyWindowData(context: Context) {
        AgileWindowDataManager.updateMyWindowData(context) { newWindowSet ->
            postWindowData(newWindowSet)
        }
    }

    private fun postWindowData(newWindowSet: List<AgileWindowSettingEntity>?) {
        // Posts a copy of the manager's full list rather than the callback's set, and a null or
        // empty set posts an empty list.
        if (!newWindowSet.isNullOrEmpty()) {
            windowLiveData.postValue(ArrayList(AgileWindowDataManager.windowEntities))
        } else {
            windowLiveData.postValue(ArrayList())
        }
    }
}
