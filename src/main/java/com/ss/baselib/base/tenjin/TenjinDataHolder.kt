/*
 * Keeps the backend's install match and the SDK's attribution in volatile fields, so a value
 * written on one thread is seen by readers on any other. canUploadAttribution stays false until
 * setInstallInfo has run, and it judges the map the caller passes in against the stored install
 * match.
 */
package com.ss.baselib.base.tenjin

import com.ss.baselib.base.tenjin.net.TenjinInstallDTO
import com.ss.baselib.base.util.LogUtil

/**
 * Holds what the attribution upload needs: the backend's install match and the SDK's attribution.
 */
object TenjinDataHolder {
    @Volatile
    private var install: TenjinInstallDTO? = null

    @Volatile
    private var attribution: Map<String, String>? = null

    fun setInstallInfo(installInfo: TenjinInstallDTO) {
        install = installInfo
    }

    fun setAttributionInfo(attributionInfo: Map<String, String>) {
        // Only the number of entries is logged, never the values.
        LogUtil.d("tenjin", "attribution:" + attributionInfo.size)
        attribution = attributionInfo
    }

    /**
     * True only once the backend's install info is held and the given attribution is not empty.
     */
    fun canUploadAttribution(attributionInfo: Map<String, String>?): Boolean {
        return install != null && !attributionInfo.isNullOrEmpty()
    }
}
