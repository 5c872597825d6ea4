/*
 * Shows the user's coin balance and a list of coin packs, and runs a purchase through Google Play
 * billing or a web payment handler. onCreate loads the user, then the payment options. If any
 * allowed method is Google, or none are allowed, it connects the BillingClient, restores
 * purchases, fills prices from the store and then shows the list; otherwise the list is shown at
 * once. Picking a pack leads to startPayment, which stores a handler in paymentHandler; that
 * handler reports back through onSuccess or onFailure. While set, it also receives Play purchase
 * updates and is checked in onResume.
 */
package com.alvira.datingapp.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.appogee.mdates.R
import com.alvira.datingapp.ViewIds
import com.alvira.datingapp.api.model.PaymentMethod
import com.alvira.datingapp.api.model.PaymentOptions
import com.alvira.datingapp.chat.PurchaseInteractor
import com.alvira.datingapp.chat.ResultCallback
import com.alvira.datingapp.chat.UserInteractor
import com.alvira.datingapp.date.AnimationUtil
import com.alvira.datingapp.date.DialogUtils
import com.alvira.datingapp.date.NetworkUtils
import com.alvira.datingapp.model.CoinProduct
import com.alvira.datingapp.model.User
import com.alvira.datingapp.purchase.GooglePurchaseHandler
import com.alvira.datingapp.purchase.PurchaseHandler
import com.alvira.datingapp.purchase.PurchaseListener
import com.alvira.datingapp.purchase.WebPurchaseHandler
import com.alvira.datingapp.views.adapters.CoinPackAdapter

class PurchaseActivity : BasicActivity(), PurchasesUpdatedListener, PurchaseListener {
    /**
     * Stays null until loadUser delivers, so an early back press returns a null "coins" extra.
     */
    private var user: User? = null
    private lateinit var userDataManager: UserInteractor
    private lateinit var purchaseManager: PurchaseInteractor
    private lateinit var billingClient: BillingClient
    /**
     * Set only in startPayment and cleared by onSuccess and onFailure, so it is non-null only
     * while a purchase is running.
     */
    private var paymentHandler: PurchaseHandler? = null
    /**
     * Set either by the preselection in showPackages or by a tap on a pack; startPayment does
     * nothing while it is null.
     */
    private var selectedPack: CoinProduct? = null

    /**
     * Play delivers every purchase update here; it is forwarded only when the running handler is a
     * GooglePurchaseHandler and is ignored otherwise.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        (paymentHandler as? GooglePurchaseHandler)?.onPurchasesUpdated(billingResult, purchases)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        val paymentClientBuilder = BillingClient.newBuilder(this)
        // Registers this activity as the purchase listener, which is how Play results reach
        // onPurchasesUpdated.
        paymentClientBuilder.setListener(this)
        paymentClientBuilder.enablePendingPurchases()
        billingClient = paymentClientBuilder.build()

        userDataManager = UserInteractor(this)
        purchaseManager = PurchaseInteractor(this)

        // Products are requested only inside the user callback, so the balance is on screen before
        // the pack list loads.
        userDataManager.loadUser(object : ResultCallback<User>(false) {
            override fun onItem(data: User) {
                this@PurchaseActivity.user = data
                val coinsView = findViewById<TextView>(ViewIds.coins)
                coinsView.text = data.coinsCount.toString()
                purchaseManager.loadProducts(object : ResultCallback<PaymentOptions>(false) {
                    override fun onFirstItem(data: PaymentOptions) {
                        // Becomes true if at least one allowed method is a Google one.
                        var hasDirect = false
                        for (method in data.allowedMethods) {
                            if (method.isGoogle) {
                                hasDirect = true
                                break
                            }
                        }
                        // Without Google Play billing the packages can be shown right away
                        if (!hasDirect && (data.allowedMethods.isNotEmpty())) {
                            showPackages(data.paymentPackages, data.allowedMethods)
                        } else {
                            startBillingConnection(data)
                        }
                    }

                    override fun onError(e: Exception?) {
                        // No dialog is shown on an activity that is already finishing.
                        if (!isFinishing) {
                            DialogUtils.showExceptionDialog(this@PurchaseActivity, e)
                        }
                    }

                    override fun onErrorCodes(errorCodes: MutableList<Int>) {
                        if (!isFinishing) {
                            DialogUtils.showError(this@PurchaseActivity)
                        }
                    }
                })
            }
        }, false)
    }

    override fun onBackPressed() {
        val returnIntent = Intent()
        // The extra is a nullable Int taken from the cached user.
        returnIntent.putExtra("coins", user?.coinsCount)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Keeps the cached user and the shown balance in step when the own user changes.
     */
    override fun onOwnUserUpdated(user: User) {
        this.user = user
        val coinsView = findViewById<TextView>(ViewIds.coins)
        coinsView.text = user.coinsCount.toString()
    }

    private fun startBillingConnection(options: PaymentOptions) {
        billingClient.startConnection(BillingSetupListener(this, options))
    }

    /**
     * Carries the activity and the loaded options through the asynchronous billing setup.
     */
    private class BillingSetupListener(private val activity: PurchaseActivity, private val options: PaymentOptions) : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            // With two or more methods the list is still shown, with the server prices, so the
            // other methods stay usable; with one or zero methods an error dialog appears instead.
            if (options.allowedMethods.size > 1) {
                activity.showPackages(options.paymentPackages, options.allowedMethods)
            } else if (!activity.isFinishing) {
                DialogUtils.showError(activity)
            }
        }

        override fun onBillingSetupFinished(responseCode: BillingResult) {
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                // A fresh GooglePurchaseHandler is passed to restorePurchases; it is separate from
                // paymentHandler.
                activity.purchaseManager.restorePurchases(GooglePurchaseHandler(activity, activity.billingClient, activity))

                // Every pack's sku is queried as an in-app product in a single request.
                val skuList = ArrayList<String>()
                for (pack in options.paymentPackages) {
                    skuList.add(pack.sku)
                }
                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList)
                params.setType(BillingClient.SkuType.INAPP)
                activity.billingClient.querySkuDetailsAsync(params.build(), SkuDetailsListener(activity, options))
            } else {
                // Any setup code other than OK takes the same path as a lost connection.
                onBillingServiceDisconnected()
            }
        }

        private class SkuDetailsListener : SkuDetailsResponseListener {
            private val activity: PurchaseActivity
            private val options: PaymentOptions

            constructor(activity: PurchaseActivity, options: PaymentOptions) {
                this.activity = activity
                this.options = options
            }

            /**
             * The list is shown only on an OK response with a non-null details list.
             */
            override fun onSkuDetailsResponse(responseCode: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                if (responseCode.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (details in skuDetailsList) {
                        for (pack in options.paymentPackages) {
                            // Each pack is compared with each returned detail, so every pack that
                            // shares a sku is updated, and packs without a match keep their
                            // previous price and currency.
                            if (pack.sku == details.sku) {
                                pack.currency = details.priceCurrencyCode
                                // the store reports prices in micros
                                pack.price = details.priceAmountMicros.toDouble() / 1000000
                                pack.skuDetails = details
                            }
                        }
                    }
                    activity.showPackages(options.paymentPackages, options.allowedMethods)
                }
            }
        }
    }

    private fun showPackages(paymentPackages: MutableList<CoinProduct>, allowedMethods: MutableList<PaymentMethod>) {
        for (paymentPackage in paymentPackages) {
            // The first pack whose viewInfo equals "1" becomes the selected pack and is flagged
            // owned; the loop stops there.
            when (paymentPackage.viewInfo.equals("1")) {
                true -> {
                    selectedPack = paymentPackage
                    paymentPackage.isOwned = true
                    break
                }
                false -> {}
            }
        }
        findViewById<RecyclerView>(ViewIds.listView).layoutManager = LinearLayoutManager(this)
        // The listener captures allowedMethods, so the method choice uses the list given to this
        // call.
        findViewById<RecyclerView>(ViewIds.listView).adapter = CoinPackAdapter(this, paymentPackages, object : CoinPackAdapter.PackSelectListener {
            override fun onPackSelected(pack: CoinProduct) {
                selectedPack = pack
                // With several methods the user picks one in a dialog; startPayment runs only
                // after that choice.
                if (allowedMethods.size > 1) {
                    DialogUtils.showPaymentMethods(this@PurchaseActivity, allowedMethods, object : DialogUtils.Companion.MethodListener {
                        override fun onMethodSelected(method: PaymentMethod) {
                            startPayment(method)
                        }
                    })
                } else {
                    // A single method is used directly; with no methods a default PaymentMethod()
                    // is passed.
                    startPayment((if (allowedMethods.size == 1) allowedMethods[0] else PaymentMethod()))
                }
            }
        })
        // Swaps the loading indicator for the list once packs are bound.
        AnimationUtil.instance.showAnimated(this, findViewById(ViewIds.listView), R.anim.fade_in)
        AnimationUtil.instance.hideAnimated(this, findViewById(ViewIds.loading), R.anim.fade_out, null)
    }

    private fun startPayment(method: PaymentMethod) {
        // A local copy lets the null check hold for the rest of the method.
        val pack = selectedPack
        if (pack != null) {
            // Offline, only a connection error dialog appears and no handler is created.
            if (NetworkUtils.isOnline(this)) {
                val loadingView = findViewById<ProgressBar>(ViewIds.loading)
                AnimationUtil.instance.showAnimated(this, loadingView, R.anim.fade_in)
                AnimationUtil.instance.hideAnimated(this, findViewById(ViewIds.listView), R.anim.fade_out, null)
                // The handler type follows method.isGoogle; the web handler is given method.type.
                paymentHandler = if (method.isGoogle) {
                    GooglePurchaseHandler(this, billingClient, this@PurchaseActivity)
                } else {
                    WebPurchaseHandler(this, method.type, this@PurchaseActivity)
                }
                // Kept in the field so onPurchasesUpdated and onResume can reach the running
                // handler.
                paymentHandler!!.startPurchase(pack)
            } else if (!isFinishing) {
                DialogUtils.showConnectionError(this)
            }
        }
    }

    /**
     * Clears the handler, shows the list again, displays the new balance and saves it on the
     * cached user if one is loaded.
     */
    override fun onSuccess(coins: Int) {
        paymentHandler = null
        AnimationUtil.instance.showAnimated(this, findViewById(ViewIds.listView), R.anim.fade_in)
        AnimationUtil.instance.hideAnimated(this, findViewById(ViewIds.loading), R.anim.fade_out, null)
        val coinsView = findViewById<TextView>(ViewIds.coins)
        coinsView.text = coins.toString()
        if (user != null) {
            (user as User).coinsCount = coins
            userDataManager.saveUser(user as User)
        }
    }

    /**
     * Clears the handler and shows the list again; the balance is left unchanged.
     */
    override fun onFailure() {
        paymentHandler = null
        AnimationUtil.instance.showAnimated(this, findViewById(ViewIds.listView), R.anim.fade_in)
        AnimationUtil.instance.hideAnimated(this, findViewById(ViewIds.loading), R.anim.fade_out, null)
    }

    override fun onResume() {
        // a web payment may have changed the balance while the browser was open
        if (paymentHandler is WebPurchaseHandler && user != null) {
            (paymentHandler as WebPurchaseHandler).verifyBalanceChange(user!!.coinsCount)
        }
        super.onResume()
    }

    /**
     * The up button follows the same path as back, so the coin result is set either way.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
    }
}
