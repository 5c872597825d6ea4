/*
 * Keeps an in-memory list of chats and turns each into a RecyclerView row with partner name,
 * avatar, last-message preview, time and unread badge. onCreateViewHolder inflates one layout per
 * row, and ChatViewHolder.bind fills it. The holder remembers the chat it is showing, so avatar
 * taps and row taps report that chat to the ChatListListener. Callers change the list through
 * addChats, addChatToTop, updateChat and removeChat, and each of these sends the matching
 * RecyclerView notification. updateChat finds the chat by partner id and passes it to placeChat,
 * which moves it by last-message time.
 */
package com.alvira.datingapp.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.date.DateFormatType;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.widgets.NetworkImage;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {


    private final Context context;
    private final ChatListListener listener;
    private final LayoutInflater inflater;
    private final ArrayList<Chat> chats = new ArrayList<>();

    public final class ChatViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeText;
        private final NetworkImage messageImage;
        private final TextView nameText;
        private final NetworkImage avatar;
        private final TextView badgeText;
        private final TextView messageText;
        /**
         * Set by bind and read by both click handlers at click time, so a recycled holder reports
         * the chat it shows now; clicks before the first bind find null and do nothing.
         */
        private Chat chat;

        public ChatViewHolder(View v) {
            super(v);

            NetworkImage networkImage = (NetworkImage) v.findViewById(ViewIds.image);
            this.avatar = networkImage;
            TextView textView = (TextView) v.findViewById(ViewIds.name);
            this.nameText = textView;
            TextView textView2 = (TextView) v.findViewById(ViewIds.message);
            this.messageText = textView2;
            TextView textView3 = (TextView) v.findViewById(ViewIds.time);
            this.timeText = textView3;
            TextView textView4 = (TextView) v.findViewById(ViewIds.badge);
            this.badgeText = textView4;
            NetworkImage networkImage2 = (NetworkImage) v.findViewById(ViewIds.messageImage);
            this.messageImage = networkImage2;
            networkImage2 = this.avatar;
            networkImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Chat chat = ChatViewHolder.this.chat;
                    if (chat != null) {

                        ChatListAdapter.this.getListener().onAvatarClick(chat);
                    }
                }
            });
            View vItem = v;
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Chat chat = ChatViewHolder.this.chat;
                    if (chat != null) {

                        ChatListAdapter.this.getListener().onChatClick(chat);
                    }
                }
            });
        }

        /**
         * Each branch sets both content and visibility, because holders are reused and would
         * otherwise keep the previous chat's state.
         */
        public final void bind(Chat chat) {
            this.chat = chat;
            this.nameText.setText(chat.getUser().getName());

            this.avatar.setImageByUser(chat.getUser());
            boolean showImage = !TextUtils.isEmpty(chat.getLastMessageImage());
            if (showImage) {
                this.messageImage.setImageUrl(chat.getLastMessageImage());
                this.messageImage.setVisibility(View.VISIBLE);
            } else {
                this.messageImage.setVisibility(View.GONE);
            }
            // With no text, the italic placeholder string appears only when there is no image
            // either; an image-only message leaves the text empty. Non-empty text resets the
            // typeface to normal, undoing italic left by an earlier bind of this holder.
            if (TextUtils.isEmpty(chat.getLastMessageText())) {
                if (!showImage) {
                    this.messageText.setText(ChatListAdapter.this.getContext().getString(R.string.empty_chat_message));
                    TextView textView = this.messageText;
                    textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                } else {
                    this.messageText.setText("");
                }
            } else {
                TextView textView2 = this.messageText;
                textView2.setTypeface(Typeface.create(textView2.getTypeface(), Typeface.NORMAL));
                this.messageText.setText(chat.getLastMessageText());
            }
            // the second day argument is left at its default
            this.timeText.setText(DateUtils.DateOps.formatDate(ChatListAdapter.this.getContext(), chat.getLastMessageTime(), DateUtils.DateOps.isDifferentDay(chat.getLastMessageTime(), System.currentTimeMillis()) ? DateFormatType.FRONTEND_DATE_SHORT_WITH_TODAY : DateFormatType.FRONTEND_TIME));
            // Counts of zero or below hide the badge; above 99 the text is capped, so 150 shows as
            // 99+ while 7 shows as 7.
            if (chat.getCountNewMessages() > 0) {
                this.badgeText.setText(chat.getCountNewMessages() > 99 ? "99+" : String.valueOf(chat.getCountNewMessages()));
                this.badgeText.setVisibility(View.VISIBLE);
                return;
            }
            this.badgeText.setVisibility(View.GONE);
        }
    }

    /**
     * Scans in order and returns the first chat whose partner id equals the given one, using
     * null-safe equality; returns -1 when none matches.
     */
    private final int findChatIndex(String partnerId) {
        int size;
        int i;
        size = this.chats.size();
        for (i = 0; i < size; i++) {
            if (Intrinsics.areEqual(partnerId, this.chats.get(i).getPartnerId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return this.chats.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so a chat's id changes whenever it moves.
        return (long) i;
    }

    /**
     * Expects the list ordered newest first by last-message time. A non-negative index first
     * replaces that entry in place. The loop then finds the first entry strictly older than the
     * item, removes the old entry if there is one, and inserts the item at that spot. Example:
     * with times 50,40,30, updating index 0 to 35 gives 35,40,30. The loop stops at 2; removing
     * index 0 moves the target to 1, giving 40,35,30.
     */
    public final void placeChat(int index, Chat item) {
        if (index >= 0) {
            this.chats.set(index, item);
            notifyItemChanged(index);
        }
        int size = this.chats.size();
        int i = 0;
        while (i < size) {
            if (item.getLastMessageTime() <= this.chats.get(i).getLastMessageTime()) {
                i++;
                continue;
            }
            if ((i != index) || index < 0) {
                if (index >= 0) {
                    this.chats.remove(index);

                    // Removing an entry above the target shifts later entries up by one, so the
                    // target drops by one to keep the same neighbours.
                    if (index < i) {
                        i--;
                    }
                }
                this.chats.add(i, item);
                notifyDataSetChanged();
            }
            break;
        }
        if (index < 0 && !this.chats.contains(item)) { // older than every listed chat
            this.chats.add(item);
            notifyItemInserted(this.chats.size() - 1);
        }
    }

    /**
     * Matches by partner id, not object identity, so a newly built Chat for the same partner
     * removes the listed one; does nothing when the partner is absent.
     */
    public final void removeChat(Chat item) {
        int index = findChatIndex(item.getPartnerId());
        if (index >= 0) {
            this.chats.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int i) {

        Chat chat = chats.get(i);
        holder.bind(chat);
    }

    /**
     * Appends as given, without sorting or checking for partners already listed.
     */
    public final void addChats(List<Chat> newItems) {
        this.chats.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = inflater.inflate(R.layout.item_list_chat, viewGroup, false);

        return new ChatViewHolder(inflate);
    }

    /**
     * Inserts at the top without checking for an existing entry for the same partner.
     */
    public final void addChatToTop(Chat newItem) {
        this.chats.add(0, newItem);
        notifyItemInserted(0);
    }

    public final void updateChat(Chat item) {
        // A partner not yet listed gives index -1, which placeChat treats as an insert.
        placeChat(findChatIndex(item.getPartnerId()), item);
    }

    /**
     * Returns the adapter's own list, so changes made through it send no notification.
     */
    public final ArrayList<Chat> getChats() {
        return this.chats;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Uses the final entry, which is the oldest while the list is ordered newest first; returns 0
     * for an empty list.
     */
    public final long getLastTimestamp() {
        Chat element = CollectionsKt.lastOrNull(chats);
        return element != null ? element.getLastMessageTime() : 0;
    }

    public final ChatListListener getListener() {
        return this.listener;
    }

    public ChatListAdapter(Context context, ChatListListener listener) {
        super();

        this.context = context;
        this.listener = listener;
        LayoutInflater from = LayoutInflater.from(this.context);
        this.inflater = from;
    }


    public interface ChatListListener {
        void onAvatarClick(Chat chat);

        void onChatClick(Chat chat);
    }
}
