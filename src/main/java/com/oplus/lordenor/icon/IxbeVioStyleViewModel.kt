/*
 * Holds LiveData shared per activity; the adapter reads fontSizeLiveData as an index into its font
 * sizes and enabledLiveData as label visibility.
 */
package com.oplus.lordenor.icon

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.oplus.lordenor.icon.entity.PreviewIconEntity

class IxbeVioStyleViewModel(application: Application) : AndroidViewModel(application) {

    val styleLiveData = MutableLiveData<Int>()

    val fontSizeLiveData = MutableLiveData<Int>()

    val enabledLiveData = MutableLiveData<Boolean>()

    val iconsLiveData = MutableLiveData<ArrayList<PreviewIconEntity>>()
}
