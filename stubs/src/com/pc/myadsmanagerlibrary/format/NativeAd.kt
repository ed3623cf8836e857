// Stand-in for the maker's own ads library (not served here): no ad network answers, so building a
// native ad shows nothing; the layouts it fills are in stubs/res (R from stubs/R.txt).
package com.pc.myadsmanagerlibrary.format

import android.app.Activity

class NativeAd {
    class Builder(activity: Activity) {
        fun setAdStatus(adStatus: String) = this
        fun setAdNetwork(adNetwork: String) = this
        fun setBackupAdNetwork(backupAdNetwork: String) = this
        fun setAdMobNativeId(adMobNativeId: String?) = this
        fun setAppLovinNativeId(appLovinNativeId: String) = this
        fun setPlacementStatus(placementStatus: Int) = this
        fun setDarkTheme(darkTheme: Boolean) = this

        fun build() {
        }
    }
}
