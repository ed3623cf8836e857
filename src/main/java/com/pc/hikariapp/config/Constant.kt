package com.pc.hikariapp.config

/**
 * App settings from the backend. SplashActivity.setData fills them before HomeActivity opens; the
 * screens, adapters and AdsManager read them. Until then every value is null, so ads stay off.
 */
class Constant {
    companion object {
        var SAVE_ADS_PUB_ID: String? = null
        var SAVE_ADS_BANNER_ID: String? = null
        var SAVE_ADS_BANNER_ON_OFF: String? = null
        var SAVE_ADS_FULL_ON_OFF: String? = null
        var SAVE_ADS_FULL_ID: String? = null
        var SAVE_ADS_CLICK: String? = null
        var SAVE_NATIVE_ADS_ON_OFF: String? = null
        var SAVE_NATIVE_ADS__ID: String? = null
        var SAVE_NATIVE_ADS__COUNT: String? = null
    }
}
