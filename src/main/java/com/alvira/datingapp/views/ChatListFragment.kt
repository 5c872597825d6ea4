/*
 * Shows the user's recent chats in a paged list that fills 20 at a time, using the oldest loaded
 * timestamp as the cursor for the next page. onViewCreated builds the repository and adapter,
 * loads the first page, and wires paging, scroll tracking and swipe-to-delete. EventBus messages
 * about added, updated or deleted chats patch the adapter in place and may scroll to the top.
 * Registration in onViewCreated is paired with unregistration in onDestroyView. A chat screen
 * opened for result refreshes that chat's row when it returns.
 */
package com.alvira.datingapp.views

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appogee.mdates.R
import com.alvira.datingapp.ViewIds
import com.alvira.datingapp.analytics.AnalyticsEvent
import com.alvira.datingapp.analytics.AnalyticsTracker
import com.alvira.datingapp.analytics.EventParameter
import com.alvira.datingapp.api.model.ListResult
import com.alvira.datingapp.chat.ChatRepository
import com.alvira.datingapp.chat.ResultCallback
import com.alvira.datingapp.date.DialogUtils
import com.alvira.datingapp.model.Chat
import com.alvira.datingapp.section.event.ChatDeletedEvent
import com.alvira.datingapp.section.event.ChatAddedEvent
import com.alvira.datingapp.section.event.ChatUpdatedEvent
import com.alvira.datingapp.views.adapters.ChatListAdapter
import com.alvira.datingapp.widgets.CustomRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatListFragment : BaseFragment() {

    /**
     * Null until onViewCreated creates it; the load, result and event paths all check it first.
     */
    private var chatAdapter: ChatListAdapter? = null
    /**
     * True only while the first row is the first visible item, so new or updated chats do not pull
     * a user who has scrolled down back to the top.
     */
    private var autoScroll = true
    /**
     * Must be assigned in onViewCreated before loadChats or any callback runs, or access throws.
     */
    private lateinit var dataManager: ChatRepository

    private fun loadChats() {
        if (chatAdapter == null) return
        // Pages backwards from the adapter's lastTimestamp, so each call continues after the rows
        // already shown.
        dataManager.loadRecentChats(chatAdapter!!.lastTimestamp, 20, object : ResultCallback<ListResult<Chat>>(false) {
            override fun onItem(data: ListResult<Chat>) {
                val adapter = chatAdapter
                if (adapter != null) {
                    adapter.addChats(data.items)
                    // Tells the list to stop asking for more pages once the server reports the
                    // last page.
                    view?.findViewById<CustomRecyclerView>(ViewIds.listView)?.setAllLoaded(data.isLastPage)
                    view?.findViewById<CustomRecyclerView>(ViewIds.listView)?.setLoading(false)
                    view?.findViewById<ProgressBar>(ViewIds.loading)?.visibility = View.INVISIBLE
                    view?.findViewById<CustomRecyclerView>(ViewIds.listView)?.visibility = View.VISIBLE
                }
            }

            override fun onBeforeFailure() { // Views may already be gone, so each one is checked
                view?.findViewById<CustomRecyclerView>(ViewIds.listView)?.setLoading(false)
                view?.findViewById<ProgressBar>(ViewIds.loading)?.visibility = View.INVISIBLE
                view?.findViewById<CustomRecyclerView>(ViewIds.listView)?.visibility = View.VISIBLE
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the register call in onViewCreated so events stop reaching a fragment without a
        // view.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chatlist, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 6 is the one passed when a chat row is clicked, so only returns from that
        // chat screen are handled.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && chatAdapter != null) {
            if (data != null && data.hasExtra("userId")) {
                val userId = data.getStringExtra("userId")
                // Refetches just the chat for the returned user so its row shows the latest state
                // without reloading the list.
                dataManager.loadChat(userId!!, object : ResultCallback<Chat>(false) {
                    override fun onFirstItem(data: Chat) {
                        chatAdapter?.updateChat(data)
                    }
                })
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the activity check, so the unregister in onDestroyView always has a
        // matching registration.
        EventBus.getDefault().register(this)
        if (activity == null) return
        dataManager = ChatRepository(activity!!)
        val listView = requireView().findViewById<CustomRecyclerView>(ViewIds.listView)
        listView.layoutManager = LinearLayoutManager(activity)
        chatAdapter = ChatListAdapter(requireActivity(), object : ChatListAdapter.ChatListListener {
            override fun onChatClick(chat: Chat) {
                try {
                    activity?.let {
                        ActivityCompat.startActivityForResult(it, ChatActivity.createIntent(it, chat.user!!), 6, null)
                    }
                } catch (e: Exception) {
                    Log.e("ChatListFragment", "Error for click chat: $e")
                }
            }

            override fun onAvatarClick(chat: Chat) {
                try {
                    activity?.let {
                        ProfileActivity.startProfile(it, chat.user!!)
                    }
                } catch (e: Exception) {
                    Log.e("ChatListFragment", "Error for click char profile: $e")
                }
            }
        })
        // The adapter must be set before loadChats, which returns early while chatAdapter is null.
        listView.adapter = chatAdapter
        loadChats()
        // Later pages load when the list signals it has reached its end.
        listView.setOnLoadNextListener(object : CustomRecyclerView.OnLoadNextListener {
            override fun onLoadNext() {
                loadChats()
            }
        })
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                autoScroll = (recyclerView.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition() == 0
            }
        })
        // Attaches swipe-to-delete, whose callback reads the same chatAdapter and dataManager.
        ItemTouchHelper(SwipeDeleteCallback()).attachToRecyclerView(listView)
    }

    private fun scrollToTopIfEnabled() {
        if (autoScroll) {
            requireView().findViewById<CustomRecyclerView>(ViewIds.listView).scrollToPosition(0)
        }
    }

    /**
     * MAIN thread mode delivers these events on the UI thread, so the adapter can be changed
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatDeletedEvent) {
        chatAdapter?.removeChat(event.item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatAddedEvent) {
        if (chatAdapter != null) {
            chatAdapter!!.addChatToTop(event.item)
            scrollToTopIfEnabled()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatUpdatedEvent) {
        if (chatAdapter != null) {
            chatAdapter!!.updateChat(event.item)
            scrollToTopIfEnabled()
        }
    }

    /**
     * Drag directions are 0, so rows cannot be reordered; only left or right swipes are handled.
     */
    inner class SwipeDeleteCallback : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
            try {
                val activity: Activity? = activity
                if (activity != null) {
                    if (activity.isFinishing) return
                    // The position is read at swipe time and kept for the cancel branch, which
                    // redraws the same row.
                    val position = viewHolder.adapterPosition
                    val chats = chatAdapter?.chats
                    // Skips the dialog when the position lies past the adapter's list.
                    if (chats != null && chats.size > position) {
                        val chat = chats[position]
                        val userId = chat.partnerId
                        // The confirm action asks the repository to delete the chat but leaves the
                        // row alone; rows are removed only by the ChatDeletedEvent handler.
                        DialogUtils.showDeleteDialog(activity,
                            { dialog: DialogInterface?, which: Int ->
                                dataManager.deleteChat(userId)
                                AnalyticsTracker.Companion.trackEvent(this@ChatListFragment.activity, AnalyticsEvent.DELETE_CHAT, EventParameter("foreignUserId", userId))
                            },
                            { dialog: DialogInterface?, which: Int -> chatAdapter?.notifyItemChanged(position) })
                    }
                }
            } catch (e: Exception) {
                Log.e("ChatListFragment", "Error for deleting chat: $e")
            }
        }
    }
}
