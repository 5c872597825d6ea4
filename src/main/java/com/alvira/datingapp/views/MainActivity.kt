package com.alvira.datingapp.views

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import com.appogee.mdates.R
import com.alvira.datingapp.ViewIds
import com.alvira.datingapp.analytics.AnalyticsEvent
import com.alvira.datingapp.analytics.AnalyticsTracker
import com.alvira.datingapp.analytics.EventParameter
import com.alvira.datingapp.chat.RelationManager
import com.alvira.datingapp.chat.ResultCallback
import com.alvira.datingapp.chat.SyncInteractor
import com.alvira.datingapp.chat.UserInteractor
import com.alvira.datingapp.date.DialogUtils
import com.alvira.datingapp.date.GeocoderUtil
import com.alvira.datingapp.model.Ticker
import com.alvira.datingapp.model.User
import com.alvira.datingapp.model.enums.Gender
import com.alvira.datingapp.model.enums.InteractionType
import com.alvira.datingapp.section.event.CountersChangedEvent
import com.alvira.datingapp.state.AppState
import com.alvira.datingapp.views.home.DeepLinkRouter
import com.alvira.datingapp.views.home.TickerController
import com.alvira.datingapp.views.screens.ScreenType
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BasicActivity() {
    private var tickerController: TickerController? = null
    private var currentItemId: Int = 0
    private var currentFragment: BaseFragment? = null
    private var currentTarget: ScreenType? = null
    private var chatBadge: TextView? = null
    private var likeBadge: TextView? = null
    private var visitBadge: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        val ratingData = AppState.Companion.get(this).ratingData
        // The rating check runs before incrementRatingCount below, so it sees the count from
        // before this start.
        if (ratingData.shouldShowDialog(false)) {
            DialogUtils.showRatingDialog(this)
        }
        toolbar.setOnMenuItemClickListener { menuItem -> handleProfileMenuItem(menuItem) }
        val navigation = findViewById<BottomNavigationView>(ViewIds.navigation)
        navigation.setOnNavigationItemSelectedListener { item -> handleNavItem(item) }
        chatBadge = getBadgeView(1)
        likeBadge = getBadgeView(3)
        visitBadge = getBadgeView(4)
        val root = window.decorView.rootView
        // The ticker is built after the first layout pass, because it needs the navigation bar's
        // measured y position. The listener removes itself so this runs only once, and any earlier
        // controller is stopped before it is replaced.
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                tickerController?.stop()
                tickerController = TickerController(
                    this@MainActivity,
                    findViewById<View>(ViewIds.tickerView),
                    findViewById<LinearLayout>(ViewIds.historyContainer),
                    findViewById<BottomNavigationView>(ViewIds.navigation).y,
                    object : TickerController.ItemListener {
                        override fun onItemSelected(item: Ticker) {
                            // A ticker without a type opens the stream. Setting it here makes the
                            // !! below hold.
                            if (item.type == null) {
                                item.type = ScreenType.STREAM
                            }
                            if (!TextUtils.isEmpty(item.trackingKey)) {
                                AnalyticsTracker.Companion.trackEvent(this@MainActivity, AnalyticsEvent.CLICK_TICKER, EventParameter("tickerType", item.trackingKey))
                            }
                            val args = Bundle()
                            // City tickers carry city and country. All others carry their target
                            // as a userId, for chat or profile screens.
                            if (item.type == ScreenType.DISCOVERY_CITY ||
                                item.type == ScreenType.DISCOVERY_CITY_ONLINE
                            ) {
                                val city = item.city
                                val country = item.country
                                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
                                    args.putString("city", city)
                                    args.putString("country", country)
                                }
                            } else if (!TextUtils.isEmpty(item.target)) {
                                args.putString("userId", item.target)
                            }
                            navigateToTarget(item.type!!, args)
                        }
                    }
                )
                // onResume may already have run while the controller was still null, so the ticker
                // is started here as well.
                tickerController?.start()
            }
        })
        // Opening the main screen clears all of this app's notifications.
        NotificationManagerCompat.from(this).cancelAll()
        AnalyticsTracker.Companion.trackEvent(this, AnalyticsEvent.APP_START)
        // This runs on every onCreate, including recreation after a configuration change.
        AppState.Companion.get(this).incrementRatingCount()
        // Keep track of the target and navigate to that path
        var target: ScreenType? = null
        var params: Bundle? = null
        // Saved state is checked before the intent, so recreating the activity returns to the last
        // screen instead of replaying the push or deep link. Here valueOf throws on an unknown
        // name, unlike the intent branch below.
        if (savedInstanceState != null && savedInstanceState.containsKey("target")) {
            val targetString = savedInstanceState.getString("target", ScreenType.STREAM.name)
            target = ScreenType.valueOf(targetString)
        } else if (intent.hasExtra("target")) {
            // An unknown or missing target name falls back to STREAM. A null extra fails at !! and
            // is caught here too.
            try {
                target = ScreenType.valueOf(intent.getStringExtra("target")!!)
            } catch (e: Exception) {
                target = ScreenType.STREAM
            }
            // The whole extras bundle is passed on, so keys such as userId, city and country are
            // read from it by navigateToTarget.
            params = intent.extras
            if (intent.hasExtra("pushType")) {
                // Missing group or tracking ids are sent as empty strings.
                AnalyticsTracker.Companion.trackEvent(this, AnalyticsEvent.OPEN_PUSH, EventParameter("pushType", intent.getStringExtra("pushType")!!),
                    EventParameter("pushGroupTrackingId", if (intent.hasExtra("groupTrackingId")) intent.getStringExtra("groupTrackingId")!! else ""),
                    EventParameter("pushTrackingId", if (intent.hasExtra("trackingId")) intent.getStringExtra("trackingId")!! else ""))
            }
        } else if (intent.data != null) {
            val pathSegments = intent?.data?.pathSegments
            if (pathSegments != null && pathSegments.size > 0) {
                val screenTypes: ScreenType.Companion = ScreenType.Companion
                val deepLinks: DeepLinkRouter.Companion = DeepLinkRouter.Companion
                target = screenTypes.parse(pathSegments[0])
                params = deepLinks.parseDeepLink(intent!!.data!!)
                if (target == ScreenType.STREAM) {
                    // Save the params in filter
                    val filterInteractor = UserInteractor(this)
                    val currentUser = filterInteractor.currentUser
                    if (currentUser != null) {
                        // The "female" default applies only when the key exists but holds null,
                        // since the key is checked first.
                        if (params!!.containsKey("gender")) {
                            currentUser.filter.gender = Gender.Companion.fromName(params.getString("gender", "female"))
                        }
                        val city = params.getString("city", null)
                        val country = params.getString("country", null)
                        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
                            // The location filter changes only when the geocoder resolves the
                            // pair. Otherwise the user's previous location is kept.
                            val address = GeocoderUtil.instance.getAddressFromCityCountry(this, city!!, country!!)
                            if (address != null) {
                                currentUser.filter.updateFromAddress(address, false)
                            }
                        }
                        if (params.containsKey("age_from")) {
                            currentUser.filter.minAge = params.getInt("age_from")
                        }
                        if (params.containsKey("age_to")) {
                            currentUser.filter.maxAge = params.getInt("age_to")
                        }
                        // The filter is saved before the navigation at the end of onCreate.
                        filterInteractor.updateFilter(currentUser.filter)
                    }
                }
                val trackingKey = intent!!.data!!.getQueryParameter("tracking_key")
                if (!TextUtils.isEmpty(trackingKey)) {
                    AnalyticsTracker.Companion.trackEvent(this, AnalyticsEvent.OPEN_URL, EventParameter("urlType", trackingKey!!))
                }
            }
        }
        // This is reached with no saved state, an intent with neither target nor data, a deep link
        // with no path segments, or a null parse result.
        if (target == null) {
            target = ScreenType.STREAM
        }
        navigateToTarget(target, params)
        SyncInteractor(this).syncAccount(null)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded so that the fragment currently shown receives it.
        if (currentFragment != null) {
            currentFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    // BEGIN: Navigation
    private fun navigateToTarget(target: ScreenType?, data: Bundle?) {
        if (target != null) {
            when (target) {
                ScreenType.COINS -> {
                    val coinIntent = Intent(this, PurchaseActivity::class.java)
                    startActivity(coinIntent)
                }
                ScreenType.MY_PROFILE -> {
                    val profileIntent = Intent(this, ProfileActivity::class.java)
                    startActivity(profileIntent)
                }
                // When city or country is missing, openCityFeed does nothing. No fragment is
                // shown, and onResume then falls back to STREAM.
                ScreenType.DISCOVERY_CITY, ScreenType.DISCOVERY_CITY_ONLINE -> openCityFeed(target, data)
                ScreenType.CHAT -> {
                    val userId = data?.getString("userId", null)
                    if (!TextUtils.isEmpty(userId)) {
                        // The user is fetched asynchronously. If the fetch fails, or there is no
                        // userId, the activity falls back to the STREAM fragment.
                        RelationManager(this).fetchUser(userId!!, object : ResultCallback<User>(false) {
                            override fun onFirstItem(item: User) {
                                ChatActivity.start(this@MainActivity, item)
                            }

                            override fun onBeforeFailure() {
                                navigateToTarget(ScreenType.STREAM, null)
                            }
                        })
                        return
                    } else {
                        navigateToTarget(ScreenType.STREAM, null)
                    }
                }
                ScreenType.FOREIGN_PROFILE -> {
                    val userId = data?.getString("userId", null)
                    if (!TextUtils.isEmpty(userId)) {
                        RelationManager(this).fetchUser(userId!!, object : ResultCallback<User>(false) {
                            override fun onFirstItem(item: User) {
                                ProfileActivity.startProfile(this@MainActivity, item)
                            }

                            override fun onBeforeFailure() {
                                navigateToTarget(ScreenType.STREAM, null)
                            }
                        })
                    } else {
                        navigateToTarget(ScreenType.STREAM, null)
                    }
                }
                ScreenType.DISCOVERY_SURROUNDING -> CityOrRadiusActivity.startOnline(this, false)
                ScreenType.DISCOVERY_SURROUNDING_ONLINE -> CityOrRadiusActivity.startOnline(this, true)
                else -> showFragment(target, true)
            }

        } else {
            showFragment(ScreenType.STREAM, true)
        }
    }

    private fun showFragment(target: ScreenType?, scrollTab: Boolean) {
        val targetUse = target ?: ScreenType.STREAM
        currentTarget = targetUse
        var menuItemId = 0
        var newFragment: BaseFragment
        var title = 0
        when (targetUse) {
            ScreenType.STREAM -> {
                newFragment = StreamFragment()
                menuItemId = R.id.stream
                title = R.string.stream
            }
            ScreenType.CHATLIST -> {
                newFragment = ChatListFragment()
                menuItemId = R.id.chatlist
                title = R.string.chatlist
            }
            ScreenType.DISCOVERY -> {
                newFragment = DiscoveryFragment()
                menuItemId = R.id.discovery
                title = R.string.discovery
            }
            ScreenType.LIKES -> {
                newFragment = RelationFragment.COMPANION.newInstance(InteractionType.GET_LIKE)
                menuItemId = R.id.likes
                title = R.string.likes
            }
            ScreenType.VISITORS -> {
                newFragment = RelationFragment.COMPANION.newInstance(InteractionType.GET_VISIT)
                menuItemId = R.id.visitors
                title = R.string.visitors
            }
            else -> {
                newFragment = StreamFragment()
                menuItemId = R.id.stream
                title = R.string.stream
            }
        }
        // Tab selection passes false because the tab is already selected. Other callers pass true
        // so the bottom bar follows programmatic navigation.
        if (scrollTab && menuItemId > 0) {
            (findViewById<View>(ViewIds.navigation) as BottomNavigationView).selectedItemId = menuItemId
        }
        this.currentFragment = newFragment
        val titleTextView = findViewById<TextView>(ViewIds.titleView)
        titleTextView.text = getText(title)
        // replace drops the previous fragment. commit runs asynchronously, so the new fragment is
        // attached later.
        supportFragmentManager.beginTransaction().replace(R.id.container, newFragment).commit()
    }

    private fun openCityFeed(target: ScreenType?, data: Bundle?) {
        val city = data?.getString("city", null)
        val country = data?.getString("country", null)
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
            CityOrRadiusActivity.start(
                this,
                city!!,
                country!!,
                target == ScreenType.DISCOVERY_CITY_ONLINE
            )
        }
    }
    // END: Navigation

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    private fun handleProfileMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.profile -> {
                val profileIntent = Intent(this, ProfileActivity::class.java)
                startActivity(profileIntent)
                return true
            }
        }
        return false
    }

    private fun handleNavItem(item: MenuItem): Boolean {
        // Returning false leaves the selected tab unchanged.
        if (item.itemId != currentItemId) {
            val target = when (item.itemId) {
                R.id.stream -> ScreenType.STREAM
                R.id.chatlist -> ScreenType.CHATLIST
                R.id.discovery -> ScreenType.DISCOVERY
                R.id.likes -> ScreenType.LIKES
                R.id.visitors -> ScreenType.VISITORS
                else ->
                    // return unchanged
                    return false
            }
            showFragment(target, false)
            return true
        }
        return false
    }

    /**
     * Delivered on the main thread because updateBadges writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CountersChangedEvent) {
        updateBadges()
    }

    override fun onResume() {
        super.onResume()
        // Targets that open another activity (coins, profiles, chat, city or radius feeds) leave
        // currentFragment null. Returning here then shows STREAM so the container is never empty.
        if (currentFragment == null) {
            navigateToTarget(ScreenType.STREAM, null)
        }
        updateBadges()
        if (tickerController != null) {
            tickerController!!.start()
        }
    }

    override fun onPause() {
        // The ticker is stopped before super.onPause and started again in onResume.
        if (tickerController != null) {
            tickerController!!.stop()
        }
        super.onPause()
    }

    /**
     * The menu view must be the first child of BottomNavigationView. position is the item's index
     * in that menu view, so the indices used in onCreate must follow the order of items in the
     * navigation menu.
     */
    private fun getBadgeView(position: Int): TextView {
        val navigationView = findViewById<BottomNavigationView>(ViewIds.navigation)
        val menuView = navigationView.getChildAt(0) as BottomNavigationMenuView
        val itemView = menuView.getChildAt(position) as BottomNavigationItemView
        // The badge is inflated against menuView for layout params but not attached to it. It is
        // added to the item view instead.
        val badge = LayoutInflater.from(this).inflate(R.layout.item_navigation_badge, menuView, false)
        itemView.addView(badge)
        return badge.findViewById<TextView>(ViewIds.badge)
    }

    private fun updateBadges() {
        val appState = AppState.Companion.get(this)
        val counters = appState.countManager
        // Counts above 99 are capped for display, and a zero count hides the badge. For example,
        // 150 shows "99+", 7 shows "7", and 0 shows nothing.
        chatBadge!!.text = if (counters.messageCount > 99) "99+" else counters.messageCount.toString()
        chatBadge!!.visibility = if (counters.messageCount > 0) View.VISIBLE else View.GONE
        likeBadge!!.text = if (counters.likesCount > 99) "99+" else counters.likesCount.toString()
        likeBadge!!.visibility = if (counters.likesCount > 0) View.VISIBLE else View.GONE
        visitBadge!!.text = if (counters.visitCount > 99) "99+" else counters.visitCount.toString()
        visitBadge!!.visibility = if (counters.visitCount > 0) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // An enum's toString is its name, which ScreenType.valueOf reads back in onCreate.
        // currentTarget is set only in showFragment.
        outState.putString("target", currentTarget!!.toString())
        super.onSaveInstanceState(outState)
    }

}
