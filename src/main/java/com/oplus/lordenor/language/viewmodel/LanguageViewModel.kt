/*
 * Checks, downloads and installs language packs, reporting each stage as DataState values on four
 * LiveData streams: the built-in pack, the patch, the kea_CV pack, and a fourth set on every list
 * check that passes the network test. Repository work and unzips run on one single-thread
 * executor, so queued tasks run in submission order. Download callbacks hand off to startZipPack,
 * which queues the unzip, enables the overlay and posts the final state. All updates use
 * postValue, so quickly posted intermediate states may be replaced before observers see them.
 * Installing the built-in pack is followed by a patch check.
 */
package com.oplus.lordenor.language.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.ixvano.LanguageDataUtils
import app.ixvano.LanguageUtils
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.common.NetworkUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.common.ZipUtils
import com.oplus.lordenor.language.DataRepository
import com.oplus.lordenor.language.model.DataState
import com.sdk.downloadmodule.DownloadListener
import java.io.File
import java.util.concurrent.Executors

class LanguageViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * One thread serialises repository queries and unzips, so an unzip queued from a callback
     * waits behind any earlier task.
     */
    private val mExecutorService = Executors.newSingleThreadExecutor()

    private val mContext: Application
    private val mDataRepository: DataRepository
    /**
     * One listener instance is reused for every patch download, so its byte counter carries across
     * calls until a finish or failure resets it.
     */
    private val patchDownloadListener: PatchDownloadListener = PatchDownloadListener()

    var mNewCodeState: MutableLiveData<DataState>
    var mPatchState: MutableLiveData<DataState>
    var mNumberCodeState: MutableLiveData<DataState>
    var mInterPackState: MutableLiveData<DataState>
    /**
     * Null when external storage is unavailable; startZipPack then returns without posting,
     * leaving the stream at UPDATE_START.
     */
    private val mDownloadCachePath: String?

    companion object{
        private val TAG: String = "LanguageViewModel"
    }

    init {
        mContext = application
        mDataRepository = DataRepository.getInstanceLazy()
        mDownloadCachePath = application.externalCacheDir?.absolutePath
        mPatchState = MutableLiveData()
        mNumberCodeState = MutableLiveData()
        mInterPackState = MutableLiveData()
        mNewCodeState = MutableLiveData()
    }

    /**
     * Runs on the caller thread, unlike the other checks.
     */
    fun checkInternalPack(){
        if (LanguageUtils.hasLanguagePack("built-in")){
            mInterPackState.postValue(DataState.NEW_VERSION)
        }else{
            mInterPackState.postValue(DataState.NEED_TO_UPDATE)
        }
    }

    fun checkLanguageList(){
        // Without network nothing is posted and mNumberCodeState keeps its previous value, whereas
        // checkPatchInfo posts NO_NETWORK.
        if(!NetworkUtils.isNetworkAvailable(getApplication<Application>())){
            return
        }

        mNumberCodeState.postValue(DataState.CHECK_START)
        mExecutorService.execute {
            // The repository is queried only once the statement is agreed; otherwise the list
            // counts as absent.
            val listOut =
                if (AppStatementPrefs.getInstance(mContext).isStatementAgreed()) mDataRepository.getLanguageList()
                else null

            var isNumberCodeAvaliable = false
            // Stops at the first kea_CV entry, so entries after it are not logged.
            if (listOut != null) for (info in listOut!!) {
                UxLog.debug("Language", TAG, "LanguageListInfo: " + info.languageCode + ", " + info.downloadUrl)
                if (info.languageCode == "kea_CV") {
                    isNumberCodeAvaliable = true
                    break
                }
            }

            mNewCodeState.postValue(DataState.NEED_TO_UPDATE)

            // An installed kea_CV pack wins over list availability: installed gives NEW_VERSION,
            // listed but absent gives NEED_TO_UPDATE, neither gives NO_RESOURCE.
            if (LanguageUtils.hasLanguagePack("kea_CV")) {
                mNumberCodeState.postValue(DataState.NEW_VERSION)
            } else if (isNumberCodeAvaliable) {
                mNumberCodeState.postValue(DataState.NEED_TO_UPDATE)
            } else {
                mNumberCodeState.postValue(DataState.NO_RESOURCE)
            }
        }
    }

    fun checkPatchInfo(){
        if (!NetworkUtils.isNetworkAvailable(getApplication<Application>())) {
            mPatchState.postValue(DataState.NO_NETWORK)
            return
        }
        mPatchState.postValue(DataState.CHECK_START)
        mExecutorService.execute {
            // Without agreement the repository is not asked and the patch is reported as current
            // (NEW_VERSION).
            if (AppStatementPrefs.getInstance(mContext).isStatementAgreed() && mDataRepository.checkPatch()) {
                mPatchState.postValue(DataState.NEED_TO_UPDATE)
            } else {
                mPatchState.postValue(DataState.NEW_VERSION)
            }
        }
    }

    fun downloadInternalPack(){
        mInterPackState.postValue(DataState.DOWNLOAD_START)
        mExecutorService.execute {
            // A false return means no download was started and the stream becomes NO_RESOURCE; a
            // true return leaves the outcome to the callbacks.
            val isDownloading = mDataRepository.checkInternalLanguage(object : DownloadListener {
                override fun onDownloadSuccess(tag: String) {}

                override fun onDownloadFailed(tag: String) {
                    mInterPackState.postValue(DataState.DOWNLOAD_FAIL)
                }

                override fun onDownloadingPercent(percent: Int) {}

                override fun onDownloadingSize(size: Long) {}

                // The unzip starts from onDownloadFinished here, while the patch listener starts
                // it from onDownloadSuccess.
                override fun onDownloadFinished(finishedCode: Int) {
                    UxLog.debug("Language", TAG, "checkInternalLanguagePack: onDownloadFinished")
                    mInterPackState.postValue(DataState.UPDATE_START)
                    startZipPack("built-in")
                }

            })

            if (!isDownloading) {
                mInterPackState.postValue(DataState.NO_RESOURCE)
            }
        }
    }

    // Unzips the downloaded pack into the language directory and reports the result for its type
    private fun startZipPack(type : String){
        mExecutorService.execute{
            if(mDownloadCachePath.isNullOrEmpty()) return@execute
            // With cache path /c and type patch this gives /c/patch.zip; the same type names the
            // extracted folder under /data/oplus/language.
            val zipFilePath = mDownloadCachePath + File.separator + type + ".zip"
            // The zip is deleted and the overlay enabled only after a successful unzip. On failure
            // the zip stays, the matching stream gets DOWNLOAD_FAIL, and any other type posts
            // nothing.
            if (ZipUtils.unzip(zipFilePath, "/data/oplus/language")){
                ZipUtils.deleteFile(zipFilePath)
                LanguageUtils.enableLanguageOverlay("/data/oplus/language" + File.separator + type)
            }else {
                UxLog.error("Language", TAG, "unzip fail: $zipFilePath")
                when(type){
                    "patch"-> mPatchState.postValue(DataState.DOWNLOAD_FAIL)
                    "built-in"-> mInterPackState.postValue(DataState.DOWNLOAD_FAIL)
                    "kea_CV"-> mNumberCodeState.postValue(DataState.DOWNLOAD_FAIL)
                }
                return@execute
            }

            when(type){
                "patch"->{
                    mPatchState.postValue(DataState.UPDATE_FINISH)
                    val patchVersionCode = LanguageDataUtils.patchVersionCode
                    // A value of -1 leaves the stored patch version unchanged.
                    if (patchVersionCode != -1) {
                        LanguageDataUtils.setPatchVersion(mContext, patchVersionCode)
                    }
                }

                "built-in"->{
                    mInterPackState.postValue(DataState.UPDATE_FINISH)
                    // Posts to mPatchState and queues the patch query behind this task on the same
                    // executor.
                    checkPatchInfo()
                }

                "kea_CV"->{
                    mNumberCodeState.postValue(DataState.UPDATE_FINISH)
                }
            }
        }
    }

    fun downloadNewLanguagePack(code : String){
        UxLog.debug("Language", TAG, "downloadNewLanguagePack: $code")
        // Only kea_CV drives mNumberCodeState; other codes are downloaded and unzipped without
        // posting any stage.
        val isNumber = code.equals("kea_CV")
        if (isNumber){
            mNumberCodeState.postValue(DataState.DOWNLOAD_START)
        }

        // The request starts on the caller thread, not the executor.
        mDataRepository.downloadLanguagePack(code,object :
            DownloadListener {
            override fun onDownloadSuccess(tag: String) {}

            override fun onDownloadFailed(tag: String) {
                if (isNumber){
                    mNumberCodeState.postValue(DataState.DOWNLOAD_FAIL)
                }
            }

            override fun onDownloadingPercent(percent: Int) {}

            override fun onDownloadingSize(size: Long) {}

            override fun onDownloadFinished(finishedCode: Int) {
                UxLog.debug("Language", TAG, "downloadNewLanguagePack: onDownloadFinished")
                if (isNumber){
                    mNumberCodeState.postValue(DataState.UPDATE_START)
                }
                startZipPack(code)
            }
        })
    }

    fun downloadPatchPack(){
        mPatchState.postValue(DataState.DOWNLOAD_START)
        mDataRepository.downloadPatch(patchDownloadListener)
        // Patch data is cleared right after the download is requested, before it completes.
        LanguageDataUtils.clearPatchData(mContext, false)
    }

    inner class PatchDownloadListener : DownloadListener {
        private var currentSize: Long = 0
        override fun onDownloadSuccess(tag: String) {
            // The installed patch folder is removed before the new one is unzipped into the same
            // place.
            LanguageUtils.deleteLanguagePack(mContext, "/data/oplus/language" + File.separator + "patch")

            mPatchState.postValue(DataState.UPDATE_START)
            startZipPack("patch")
        }

        override fun onDownloadFailed(tag: String) {
            UxLog.error("Language", TAG, "onDownloadFailed")
            currentSize = 0
            mPatchState.postValue(DataState.DOWNLOAD_FAIL)
        }

        override fun onDownloadingPercent(percent: Int) {}
        override fun onDownloadingSize(size: Long) {
            // Accumulates reported sizes; reset on failure and on finish.
            currentSize += size
        }

        override fun onDownloadFinished(finishedCode: Int) {
            UxLog.debug("Language", TAG, "onDownloadFinished")
            currentSize = 0
        }
    }
}
