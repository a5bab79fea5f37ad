/*
 * Registers MaskView with React Native as a view group whose children React manages, creating each
 * instance from the themed context.
 */
package com.talvomex.plugin.maskview

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

class MaskViewManager : ViewGroupManager<MaskView>() {
    override fun getName(): String {
        return NAME
    }

    override fun createViewInstance(reactContext: ThemedReactContext): MaskView {
        return MaskView(reactContext)
    }

    companion object {
        /**
         * JavaScript code must ask for the component by this exact string.
         */
        const val NAME = "JJSMaskView"
    }

}
