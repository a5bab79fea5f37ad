/*
 * Exposes Google Play Billing subscriptions to React Native: the getProductInfo, purchaseProduct
 * and finishTransaction calls first go through doOnConnection, so the lazily built billingClient
 * is connected before the Play call runs. Product lookups turn raw ids into com.talvomex
 * subscription ids and turn ProductDetails into maps. A purchase parks its promise in the shared
 * purchasesPromise until the Play listener onPurchasesUpdated settles it, and finishTransaction
 * acknowledges the token afterwards. Tokens seen but not yet acknowledged are tracked in
 * unacknowledgedPurchasesTokens, and invalidate closes the connection.
 */
package com.talvomex.plugin

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.talvomex.utils.toArrayListTyped

class InAppPurchasesPlugin(reactContext: ReactApplicationContext)
    : ReactContextBaseJavaModule(reactContext), PurchasesUpdatedListener {
    companion object {
        const val NAME = "InAppPurchasesPlugin"
        /**
         * Held in the companion, so every instance of the module shares it; a new purchaseProduct
         * call overwrites any promise still waiting.
         */
        var purchasesPromise: Promise? = null
    }

    private val nativeToJSBridge: NativeToJSBridge by lazy { NativeToJSBridge(reactContext.getCatalystInstance()) }
    /**
     * Built on first use with this module as the purchases listener, so Play delivers purchase
     * results to onPurchasesUpdated.
     */
    internal val billingClient by lazy {
        BillingClient
            .newBuilder(reactApplicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
    }
    /**
     * Filled by onPurchasesUpdated and drained by finishTransaction once Play confirms the
     * acknowledgement; a token whose acknowledgement fails stays listed.
     */
    internal val unacknowledgedPurchasesTokens = mutableListOf<String>()

    private fun checkAppId(): Boolean {
        return true
    }

    /**
     * Runs func at once when the client is ready. Otherwise it starts a connection and runs func
     * only after setup reports OK; a failed setup is logged and func is never called.
     */
    private fun doOnConnection(client: BillingClient, func: (BillingClient) -> Unit) {
        if (!client.isReady) {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (isOk(billingResult)) {
                        func(client)
                    } else {
                        log(billingResult, "doOnConnection")
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.
                }
            })
        } else {
            func(client)
        }
    }

    internal fun isOk(billingResult: BillingResult?)
            = billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK

    internal fun log(billingResult: BillingResult?, tag: String) {
        Log.e(tag, getMessage(billingResult))
    }

    /**
     * Turns a response code into its constant name; a null result or an unlisted code falls to the
     * else branch, so a null result gives the message ending in ": null".
     */
    internal fun getMessage(billingResult: BillingResult?) =
        when(val code = billingResult?.responseCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingClient.BillingResponseCode.ERROR -> "ERROR"  // fatal error during the API action
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingClient.BillingResponseCode.OK -> "OK"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            else -> "Billing result null or response code not recognized: $code"
        }

    private fun WritableMap.putProductDetails(productDetails: ProductDetails) {
        putString("productId", productDetails.productId)
        putString("localizedTitle", productDetails.title)
        putString("localizedDescription", productDetails.description)
        // Only the first offer and its first pricing phase are read. With no subscription offers,
        // localizedPrice is null, price is 0.0 and hasFreeTrial is false, because null never
        // equals 0L.
        val offer = productDetails.subscriptionOfferDetails?.first()
        val pricingPhase = offer?.pricingPhases?.pricingPhaseList?.first()
        putString("localizedPrice", pricingPhase?.formattedPrice)
        // Play gives prices in micros, so 4_990_000 becomes 4.99.
        putDouble("price", (pricingPhase?.priceAmountMicros ?: 0) / 1_000_000.0)
        // A first phase priced at zero micros is reported as a free trial.
        putBoolean("hasFreeTrial", pricingPhase?.priceAmountMicros == 0L)
    }

    private fun WritableMap.putPurchase(purchase: Purchase) {
        putString("receipt", purchase.purchaseToken)
        putString("productId", purchase.products.first())
        putString("transactionId", purchase.orderId)
        // Quantity is fixed at 1, and only the first product id of the purchase is sent.
        putInt("quantity", 1)
    }

    /**
     * Returns products, currency and invalidProductIds. Currency comes from the first product's
     * first phase and is left out when the list is empty. invalidProductIds is always an empty
     * array.
     */
    internal fun toResponse(productDetailsList: List<ProductDetails>) = Arguments.createMap().apply {
        val arr = Arguments.createArray()
        for(productDetails in productDetailsList) {
            arr.pushMap(Arguments.createMap().apply { putProductDetails(productDetails) })
        }
        putArray("products", arr)
        if (productDetailsList.isNotEmpty()) {
            putString("currency", productDetailsList.first().subscriptionOfferDetails?.first()?.pricingPhases?.pricingPhaseList?.first()?.priceCurrencyCode)
        }
        putArray("invalidProductIds", Arguments.createArray())
    }

    private fun getProductDetails(skus: ArrayList<String>,
                          doWithDetails: (List<ProductDetails>) -> Unit) {
        doOnConnection(billingClient) { client ->
            // Maps to com.talvomex.$sku but replaces '_' with '.'.
            val skuList = skus.map { sku ->
                (if (sku.startsWith("com.talvomex")) { sku } else  { "com.talvomex.$sku" }).replace("_", ".")
            }
            // Every id is queried as a subscription. For example, "pro_yearly" becomes
            // "com.talvomex.pro.yearly", while "com.talvomex.pro_yearly" is kept but still becomes
            // "com.talvomex.pro.yearly".
            val productList = skuList.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.SUBS).build()
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(productList)
            // The billing result is not checked; doWithDetails receives whatever list Play
            // returns.
            client.queryProductDetailsAsync(params.build()) { _, productDetailsList ->
                doWithDetails(productDetailsList)
            }
        }
    }

    @ReactMethod fun getProductInfo(skus: ReadableArray, promise: Promise) {
        if (!checkAppId()) { return }
        // The promise is resolved only from the query callback, so it stays pending if connection
        // setup fails.
        getProductDetails(skus.toArrayListTyped()) {
            promise.resolve(toResponse(it))
        }
    }

    @ReactMethod fun purchaseProduct(sku: String, userId: String, oldPurchaseData: ReadableMap?, promise: Promise) {
        if (!checkAppId()) { return }
        // Saved before the async query so that onPurchasesUpdated can settle this call's promise
        // when Play reports the outcome.
        purchasesPromise = promise
        getProductDetails(arrayListOf(sku)) { productDetailsList ->
            val oldSku = oldPurchaseData?.getString("product_id")
            val oldToken = oldPurchaseData?.getString("receipt_data")
            // The first offer's token is used; if the product has no subscription offers, no flow
            // is launched.
            productDetailsList.first().subscriptionOfferDetails?.get(0)?.offerToken?.let { offerToken ->
                val productsParams = listOf(BillingFlowParams.ProductDetailsParams
                        .newBuilder()
                        .setProductDetails(productDetailsList.first())
                        .setOfferToken(offerToken)
                        .build())
                val paramsBuilder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productsParams)
                    .setObfuscatedAccountId(userId)
                // A subscription change is requested only when both product_id and receipt_data
                // are present. The old token tells Play which subscription is replaced, and oldSku
                // is only checked for presence.
                if(oldSku != null && oldToken != null) {
                    paramsBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldToken)
                            .build())
                }
                // With no current activity, the flow is not launched.
                reactApplicationContext.getCurrentActivity()?.let { activity ->
                    billingClient.launchBillingFlow(activity, paramsBuilder.build())
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only the first purchase in the list is handled.
        if(isOk(billingResult) && !purchases.isNullOrEmpty()) {
            val purchase = purchases.first()
            // An already acknowledged purchase is skipped, and any pending promise is left
            // untouched.
            if(!purchase.isAcknowledged) {
                unacknowledgedPurchasesTokens.add(purchase.purchaseToken)
                purchasesPromise?.let { promise ->
                    promise.resolve(Arguments.createMap().apply { putPurchase(purchase) })
                    // Cleared after resolving, so later updates find no promise to settle.
                    purchasesPromise = null
                }
            }
        } else {
            // Any non-OK result rejects with the code name, such as USER_CANCELED. An OK result
            // with no purchases also lands here and rejects with the message OK.
            purchasesPromise?.reject("Money.purchaseProduct.error", getMessage(billingResult))
            log(billingResult, "onPurchasesUpdated")
        }
    }

    /**
     * The default null promise lets native code call this without a JavaScript promise. On success
     * the token leaves unacknowledgedPurchasesTokens and the promise resolves to true.
     */
    @ReactMethod
    fun finishTransaction(purchaseToken: String, promise: Promise? = null) {
        if (!checkAppId()) { return }
        doOnConnection(billingClient) { client ->
            val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
            client.acknowledgePurchase(params) { billingResult ->
                if (isOk(billingResult)) {
                    unacknowledgedPurchasesTokens.remove(purchaseToken)
                    promise?.resolve(true)
                } else if (billingResult?.responseCode != BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                    // DEVELOPER_ERROR results are ignored
                    promise?.reject("Money.finishTransaction.error", getMessage(billingResult))
                    log(billingResult, "finishTransaction")
                }
            }
        }
    }

    fun completeTransactionsAtLaunch() {
        doOnConnection(billingClient) { client ->
            val params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            // The result is logged at error level even when it is OK, before owned subscriptions
            // are handled.
            client.queryPurchasesAsync(params) { billingResult, purchasesList ->
                log(billingResult, "completeTransactionsAtLaunch")
                if (isOk(billingResult) && purchasesList.isNotEmpty()) {
                    for (purchase in purchasesList) {
                        completePurchaseAtLaunch(purchase)
                    }
                }
            }
        }
    }

    /**
     * Builds the same map that resolves a purchase (receipt, productId, transactionId and
     * quantity) and hands it to nativeToJSBridge.completeInAppPurchase.
     */
    private fun completePurchaseAtLaunch(purchase: Purchase) {
        val purchaseMap = Arguments.createMap()
        purchaseMap.putPurchase(purchase)
        nativeToJSBridge.completeInAppPurchase(purchaseMap)
    }

    override fun getName() = NAME

    override fun invalidate() {
        super.invalidate()
        // Reading billingClient here builds the lazy client if no call has used it, then ends its
        // connection as the module is torn down.
        billingClient.endConnection()
    }
}
