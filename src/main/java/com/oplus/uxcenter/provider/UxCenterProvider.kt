/*
 * Hands out the service binder through ContentResolver.call and starts UxInnerManager's init task
 * in onCreate. The ordinary data methods carry nothing: query, insert and getType return null, and
 * delete and update return -1.
 */
package com.oplus.uxcenter.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.oplus.uxcenter.manager.UxCenterServiceHolder
import com.oplus.uxcenter.manager.UxInnerManager

class UxCenterProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // Created with the process: loads the stored configs and resumes broken work.
        UxInnerManager.getInstance(context!!).startInitTask()
        return true
    }

    /**
     * Only the method name find_uxcenter_binder is handled, and it returns a Bundle whose
     * response_binder key holds the binder from UxCenterServiceHolder. arg and extras are ignored,
     * and any other name goes to the base call.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
       return if ("find_uxcenter_binder" == method) {
            val response = Bundle()
            response.putBinder("response_binder", UxCenterServiceHolder.getInstance(context!!).binder)
            response
        } else super.call(method, arg, extras)
    }

    override fun query(p0: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(p0: Uri): String? {
        return null
    }

    override fun insert(p0: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(p0: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun update(p0: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }
}
