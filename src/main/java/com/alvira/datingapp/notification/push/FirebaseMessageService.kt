/*
 * Turns incoming push data messages into in-app events or system notifications, and stores each
 * new push token. onMessageReceived reports every typed message to analytics, then refreshes the
 * current user, handles a ticker directly, or syncs the account before calling handleDataMessage.
 * handleDataMessage posts a MatchEvent while the app is in the foreground. Otherwise
 * routeNotification picks a channel and notification id per type, builds deep-link params and a
 * PendingIntent, loads an optional image and calls showNotification.
 */
package com.alvira.datingapp.notification.push

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import com.appogee.mdates.R
import com.alvira.datingapp.DatingApplication
import com.alvira.datingapp.analytics.AnalyticsEvent
import com.alvira.datingapp.analytics.AnalyticsTracker
import com.alvira.datingapp.analytics.EventParameter
import com.alvira.datingapp.chat.ResultCallback
import com.alvira.datingapp.chat.SyncInteractor
import com.alvira.datingapp.chat.TrackingRepository
import com.alvira.datingapp.chat.UserInteractor
import com.alvira.datingapp.model.User
import com.alvira.datingapp.date.IntentUtil
import com.alvira.datingapp.section.event.UserUpdatedEvent
import com.alvira.datingapp.section.event.MatchEvent
import com.alvira.datingapp.views.home.DeepLinkRouter
import com.alvira.datingapp.views.screens.ScreenType
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.greenrobot.eventbus.EventBus

class FirebaseMessageService : FirebaseMessagingService(){

    /**
     * Forwards the freshly fetched current user to EventBus subscribers as a UserUpdatedEvent.
     */
    private class UserUpdateListener: ResultCallback<User>(false){

        override fun onFirstItem(item: User) {
            EventBus.getDefault().post(UserUpdatedEvent(item))
        }

    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // A message without a type, or with an empty one, is ignored entirely, including
        // analytics.
        val type = message.data["type"]?:""
        // Missing tracking ids are reported to analytics as empty strings.
        val pushTrackingId = if (message.data.containsKey("pushTrackingId")) message.data["pushTrackingId"]!! else ""
        val pushGroupTrackingId = if (message.data.containsKey("pushGroupTrackingId")) message.data["pushGroupTrackingId"]!! else ""
        if(!TextUtils.isEmpty(type)){
            AnalyticsTracker.Companion.trackEvent(this, AnalyticsEvent.RECEIVE_PUSH,
                EventParameter("type", type),
                EventParameter("pushTrackingId", pushTrackingId),
                EventParameter("pushGroupTrackingId", pushGroupTrackingId)
            )

            // Only these two types skip the account sync below; every other non-empty type,
            // including unknown ones, waits for syncAccount before being handled.
            when (type) {
                "userUpdate" -> {
                    // The refreshed user is broadcast by UserUpdateListener, and no notification
                    // is shown for this type.
                    UserInteractor(this).fetchCurrentUser(UserUpdateListener())
                    return
                }
                "ticker" -> { // no account sync for ticker messages
                    handleDataMessage(type, message.data)
                    return
                }
            }

            val syncInteractor = SyncInteractor(this)
            // The data is handled only once the sync reports its first result.
            syncInteractor.syncAccount(object: ResultCallback<Boolean>(true){
                override fun onFirstItem(item: Boolean) {
                    handleDataMessage(type, message.data)
                }
            })
        }
    }

    /**
     * Stores each new registration token in TrackingRepository.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val repository = TrackingRepository(baseContext)
        repository.setPushToken(token)
    }

    /**
     * Maps push data keys to deep-link params: userId wins over itemId, and the tracking keys are
     * renamed. Example: {itemId=42, pushTrackingId=t1} gives {userId=42, trackingId=t1}; with both
     * userId=7 and itemId=42, userId=7 is kept.
     */
    private fun extractPushParams(data: Map<String, String>): HashMap<String, String> {
        val params = HashMap<String, String>()
        if(data.containsKey("userId")){
            params["userId"] = data.getValue("userId")
        }else if(data.containsKey("itemId")){
            params["userId"] = data.getValue("itemId")
        }
        if(data.containsKey("pushGroupTrackingId")){
            params["groupTrackingId"] = data.getValue("pushGroupTrackingId");
        }

        if(data.containsKey("pushTrackingId")){
            params["trackingId"] = data.getValue("pushTrackingId");
        }


        return params
    }

    /**
     * In the foreground only a "match" with a non-empty userId produces anything (a MatchEvent);
     * all other types are dropped there without a notification.
     */
    private fun handleDataMessage(type: String , message: Map<String, String>) {
        if(DatingApplication.isInForeground()){
            if(type == "match" && !TextUtils.isEmpty(message["userId"])){
                EventBus.getDefault().post(MatchEvent(message["userId"]!!))
            }
        }else{
            routeNotification(type, message)
        }
    }

    /**
     * Types outside the when below yield null and show nothing.
     */
    private fun routeNotification(type: String, data: Map<String, String>){
        val params = extractPushParams(data)
        // The second value becomes the notification id in showNotification, so "like" and "visit"
        // always reuse ids 2 and 1 and a newer push of those types replaces the older one; the
        // other types take an id from generateId.
        val channelInfo = when (type) {
            "match" -> PushChannelConfig("match", IntentUtil.instance.generateId())
            "matchMe" -> PushChannelConfig("like", 2)
            "newChatMessage" -> buildChatMessageInfo(params)
            "profileVisitors" -> PushChannelConfig("visit", 1)
            "ticker" -> PushChannelConfig("ticker", IntentUtil.instance.generateId())
            else -> null
        }

        if (channelInfo != null) {
            val title = data["title"]
            // Falls back to the body field when text is missing or empty.
            val text = if (data.containsKey("text") && !TextUtils.isEmpty(data["text"])) data["text"] else data["body"]
            val image = data["image"]
            val target = data["target"]
            var image2: Bitmap? = null
            // Glide's get() blocks until the 100x100 bitmap is ready; a load failure is only
            // logged, and the notification is then shown without a large icon.
            if (!TextUtils.isEmpty(image)) {
                try {
                    image2 = Glide.with(this)
                        .asBitmap()
                        .load(image)
                        .submit(100, 100)
                        .get()
                } catch (ex: Exception) {
                    Log.e("FirebaseMessage", "Glide error: $ex")
                }
            }

            // typed: Kotlin reads a bare Java `X.Companion` as the nested class, not the static field
            val router: DeepLinkRouter.Companion = DeepLinkRouter.Companion
            val screenTypes: ScreenType.Companion = ScreenType.Companion
            val intent = router.createPendingIntent(
                this,
                type,
                screenTypes.parseWithForeignProfile(target),
                params
            )
            showNotification(
                channelInfo.channel,
                title,
                text,
                image2,
                intent,
                channelInfo.priority
            )
        }
    }

    /**
     * Returns null, so no notification, when there is no userId, no stored current user, or the
     * userId is the current user's own. The userId comes from extractPushParams, so it may be the
     * itemId.
     */
    private fun buildChatMessageInfo(data: Map<String, String>): PushChannelConfig? {
        var buildChatInfo: PushChannelConfig? = null
        val userId = data["userId"]
        if (!TextUtils.isEmpty(userId)) {
            val user = UserInteractor(this).currentUser
            if (user != null && !TextUtils.isEmpty(userId) && user.userId != userId) {
                buildChatInfo = PushChannelConfig("message", IntentUtil.instance.generateId())
            }
        }
        return buildChatInfo

    }
    @SuppressLint("WrongConstant")
    private fun showNotification(channel: String, title: String?, text: String?, image: Bitmap?, intent: PendingIntent, priority: Int) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The title, or the app name when it is empty, serves both as the content title and as the
        // channel name.
        val channelName = if(TextUtils.isEmpty(title)) getString(R.string.app_name) else title!!
        val channelId: String = channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationManager, channelId, channelName)
        }
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setContentTitle(channelName)
        builder.setSmallIcon(R.mipmap.icon)
        builder.setLargeIcon(image)
        builder.setContentText(text)
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        builder.setAutoCancel(true)
        builder.setColor(ContextCompat.getColor(this, R.color.accent))
        builder.setContentIntent(intent)
        builder.setTicker(title)
        builder.setVibrate(longArrayOf(400, 400))
        // The priority argument is used as the notification id, not as a NotificationCompat
        // priority.
        notificationManager.notify(priority, builder.build())
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createChannel(notificationManager: NotificationManager, id: String, name: String){
        // A channel is created only when its id is absent, so the name and importance set by a
        // channel's first notification stay for later ones with other titles.
        if(notificationManager.getNotificationChannel(id) == null) {
            val notificationChannel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(400, 400)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

}
