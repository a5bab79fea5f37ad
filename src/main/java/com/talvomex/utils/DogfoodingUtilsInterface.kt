/*
 * Declares a single operation that receives an Android Context to act on.
 */
package com.talvomex.utils

import android.content.Context

interface DogfoodingUtilsInterface {
    fun clearDogfoodingDownloads(context: Context)
}
