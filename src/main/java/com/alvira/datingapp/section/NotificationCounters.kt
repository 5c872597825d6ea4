package com.alvira.datingapp.section

import android.content.Context
import com.alvira.datingapp.chat.ChatRepository
import com.alvira.datingapp.state.AppState
import com.alvira.datingapp.network.request.ClearCounterRequest
import com.alvira.datingapp.api.response.ResponseCallback
import com.alvira.datingapp.section.event.CountersChangedEvent
import com.google.gson.annotations.SerializedName
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max

/**
 * Holder for user additional data (visits, likes, messages).
 */
class NotificationCounters {

    @SerializedName("messageCount")
    var messageCount = 0

    @SerializedName("visitCount")
    var visitCount = 0

    @SerializedName("likesCount")
    var likesCount = 0

    // Watched flags that still have to be sent to the server
    @SerializedName("visitsWatched")
    var visitsWatched = false

    @SerializedName("likesWatched")
    var likesWatched = false

    @SerializedName("chatsWatched")
    var chatsWatched = CopyOnWriteArrayList<String>()

    private fun markWatched(context: Context, section: Section, userId: String? = null) {
        val request = ClearCounterRequest(context, section, userId)
        request.call(object : ResponseCallback<Boolean> {
            override fun onSuccess(result: Boolean) {
                when (section) {
                    Section.LIKES -> likesWatched = false
                    Section.CHAT -> userId?.let { chatsWatched.remove(it) }
                    else -> visitsWatched = false
                }
            }

            override fun onError(exception: Exception) {}
            override fun onErrorCodes(errorCodes: List<Int>) {}
        }, true)
    }

    private fun processWatched(context: Context) {
        if (visitsWatched) {
            markWatched(context, Section.VISITORS)
        }
        if (likesWatched) {
            markWatched(context, Section.LIKES)
        }
        if (chatsWatched.isNotEmpty()) {
            chatsWatched.forEach { markWatched(context, Section.CHAT, it) }
        }
    }

    fun refreshCounts(context: Context) {
        EventBus.getDefault().post(CountersChangedEvent())
        Thread(SyncTask(context)).start()
    }

    fun addChat(context: Context, userId: String) {
        Thread {
            synchronized(this) {
                val unread = ChatRepository(context).takeUnreadCount(userId)
                if (unread > 0) {
                    messageCount = max(0, messageCount - unread)
                    chatsWatched.add(userId)
                    processWatched(context)
                    refreshCounts(context)
                }
            }
        }.start()
    }

    fun clearLikes(context: Context) {
        if (likesCount > 0) {
            Thread {
                likesCount = 0
                likesWatched = true
                processWatched(context)
                refreshCounts(context)
            }.start()
        }
    }

    fun clearVisits(context: Context) {
        if (visitCount > 0) {
            Thread {
                visitCount = 0
                visitsWatched = true
                processWatched(context)
                refreshCounts(context)
            }.start()
        }
    }

    private class SyncTask(private val context: Context) : Runnable {

        override fun run() {
            AppState.Companion.get(context).save()
        }
    }
}
