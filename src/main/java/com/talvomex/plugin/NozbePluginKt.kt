package com.talvomex.plugin

const val publicClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
/**
 * Request codes must stay distinct so activity results reach the right handler.
 */
const val CONTACT_PICK_REQUEST_CODE = 747
const val ACCOUNT_PICK_REQUEST_CODE = 748
const val GOOGLE_SIGN_IN_CODE = 800
