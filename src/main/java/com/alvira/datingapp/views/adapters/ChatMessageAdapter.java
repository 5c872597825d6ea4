/*
 * Shows one conversation as a RecyclerView list in which messages are mixed with date headers,
 * stored as null entries. getItemViewType maps each entry to a row kind: empty placeholder, date
 * header, received or sent. onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * gives it a message; a header is given the message after it. setMessages puts a page of older
 * messages in front, and addMessage appends one, adding headers where the day changes.
 * removeMessage and updateMessage find their entry through findMessageIndex. Delete and resend
 * taps on sent rows go to the MessageActionListener.
 */
package com.alvira.datingapp.views.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.date.DateFormatType;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.widgets.NetworkImage;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {

    private final Activity activity;
    /**
     * Messages whose user id equals this are shown as sent; all others are shown as received.
     */
    private final String myUserId;
    private final MessageActionListener listener;
    private final LayoutInflater inflater;
    // null entries stand for date headers
    private final ArrayList<Message> items = new ArrayList<>();

    public final class ReceivedViewHolder extends MessageViewHolder {

        private final TextView receivedText;
        private final TextView receivedTime;
        private final NetworkImage receivedImage;

        public ReceivedViewHolder(View v) {
            super(v);

            TextView textView = (TextView) v.findViewById(ViewIds.textReceive);
            this.receivedText = textView;
            TextView textView2 = (TextView) v.findViewById(ViewIds.timeReceive);
            this.receivedTime = textView2;
            NetworkImage networkImage = (NetworkImage) v.findViewById(ViewIds.imageReceive);
            this.receivedImage = networkImage;
        }

        @Override
        public void bind(Message message) {
            this.receivedTime.setText(DateUtils.DateOps.formatDate(ChatMessageAdapter.this.getActivity(), message.getTimestamp(), DateFormatType.FRONTEND_TIME));
            if ((message.getMessage() != null) && (!StringsKt.isBlank(message.getMessage()))) {
                this.receivedText.setVisibility(View.VISIBLE);
                this.receivedText.setText(message.getMessage());
            } else {
                this.receivedText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message.getImage())) {
                this.receivedImage.setImageUrl(message.getImage());
                this.receivedImage.setVisibility(View.VISIBLE);
                return;
            }
            this.receivedImage.setVisibility(View.GONE);
        }
    }


    public final class SentViewHolder extends MessageViewHolder {

        private final View itemView;
        private final MessageActionListener sentListener;
        /**
         * Last bound message, read by the delete and resend handlers at tap time so a recycled row
         * acts on the message it shows; taps before any bind are ignored.
         */
        private Message sentMessage;
        private final NetworkImage sentImage;
        private final TextView sentText;
        private final View coinsBox;
        private final TextView sentTime;

        public SentViewHolder(View v, MessageActionListener listener) {
            super(v);

            this.itemView = v;
            this.sentListener = listener;
            TextView textView = (TextView) this.itemView.findViewById(ViewIds.text);
            this.sentText = textView;
            TextView textView2 = (TextView) this.itemView.findViewById(ViewIds.time);
            this.sentTime = textView2;
            NetworkImage networkImage = (NetworkImage) this.itemView.findViewById(ViewIds.image);
            this.sentImage = networkImage;
            RelativeLayout relativeLayout = (RelativeLayout) this.itemView.findViewById(ViewIds.littleCoinsBox);
            this.coinsBox = relativeLayout;
            TextView deleteButton = (TextView) this.itemView.findViewById(ViewIds.delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Message message = sentMessage;
                    if (message != null) {

                        getListener().onMessageDelete(message);
                    }
                }
            });
            TextView resendButton = (TextView) this.itemView.findViewById(ViewIds.resend);
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Message message = sentMessage;
                    if (message != null) {

                        getListener().onMessageResend(message);
                    }
                }
            });
        }

        public final MessageActionListener getListener() {
            return sentListener;
        }

        @Override
        public void bind(Message message) {
            this.sentMessage = message;
            TextView textTime = this.sentTime;
            DateUtils.DateOps dateOps = DateUtils.DateOps;
            Activity activity = ChatMessageAdapter.this.getActivity();
            long timestamp = message.getTimestamp();
            textTime.setText(dateOps.formatDate(activity, timestamp, DateFormatType.FRONTEND_TIME));
            if ((message.getMessage() != null) && (!StringsKt.isBlank(message.getMessage()))) {
                this.sentText.setVisibility(View.VISIBLE);
                this.sentText.setText(message.getMessage());
            } else {
                this.sentText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message.getImage())) {

                this.sentImage.setImageUrl(message.getImage());
                this.sentImage.setVisibility(View.VISIBLE);
            } else {
                this.sentImage.setVisibility(View.GONE);
            }
            // The coins box is visible only for delivered messages.
            this.coinsBox.setVisibility(!message.isDelivered() ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Common base so the adapter can bind every row kind through bind(Message); the empty-chat
     * holder receives null there.
     */
    public abstract class MessageViewHolder extends RecyclerView.ViewHolder {

        public MessageViewHolder(View v) {
            super(v);
        }

        public abstract void bind(Message message);
    }

    public final class EmptyChatViewHolder extends MessageViewHolder {

        private final TextView emptyText;

        public EmptyChatViewHolder(View v) {
            super(v);

            TextView textView = (TextView) v.findViewById(ViewIds.date);
            this.emptyText = textView;
        }

        @Override
        public void bind(Message message) {
            // Ignores the argument, which is null for this row, and shows the placeholder string.
            this.emptyText.setText(ChatMessageAdapter.this.getActivity().getString(R.string.empty_chat_message));
        }
    }

    public final class DateViewHolder extends MessageViewHolder {

        private final TextView dateText;


        public DateViewHolder(View v) {
            super(v);

            TextView textView = (TextView) v.findViewById(ViewIds.date);
            this.dateText = textView;
        }

        @Override
        public void bind(Message message) {
            // The message passed in is the one after the header, so the label is that message's
            // day in long form.
            TextView textView = this.dateText;

            DateUtils.DateOps dateOps = DateUtils.DateOps;
            Activity activity = ChatMessageAdapter.this.getActivity();
            long timestamp = message.getTimestamp();
            textView.setText(dateOps.formatDate(activity, timestamp, DateFormatType.FRONTEND_DATE_LONG_WITH_TODAY));
        }
    }

    /**
     * An entry matches on a positive server message id, else a positive local id, else the same
     * non-empty client message id from the same user. Any one rule is enough, so an entry with
     * server id 0 and local id 5 matches a message with local id 5. Header entries are skipped,
     * and -1 means no match.
     */
    private final int findMessageIndex(Message message) {
        int i;
        int size = this.items.size();
        for (i = 0; i < size; i++) {
            Message item = this.items.get(i);
            if (item != null && ((item.getMessageId() > 0 && item.getMessageId() == message.getMessageId()) || ((item.getLocalId() > 0 && item.getLocalId() == message.getLocalId()) || (!TextUtils.isEmpty(item.getClientMessageId()) && Intrinsics.areEqual(item.getClientMessageId(), message.getClientMessageId()) && Intrinsics.areEqual(item.getUserId(), message.getUserId()))))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the empty-chat placeholder.
        return Math.max(items.size(), 1);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // With no items, the single placeholder row is bound with null.
        if (items.size() > 0) {
            // a date header shows the date of the message that follows it
            holder.bind((holder instanceof DateViewHolder) ? items.get(position + 1) : items.get(position));
        } else {
            holder.bind(null);
        }
    }

    /**
     * Inserts an older page in front of the current items and does nothing for an empty page.
     * Example: existing entries [header, A, B] on day 3 and new [X day 1, Y day 2]. The leading
     * header is dropped, leaving [A, B]. Y's day differs from A's, so needEndDate is true. The
     * loop builds header, X, header, Y, and a final header goes before A, giving [header, X,
     * header, Y, header, A, B].
     */
    public final void setMessages(List<Message> newItems) {
        if (!newItems.isEmpty()) {
            // Drops the existing leading header, because the new page brings its own header and
            // needEndDate re-adds one only if the day changes where the page meets the existing
            // items.
            if (items.size() > 1) {
                items.remove(0);
            }

            boolean needEndDate = items.size() > 0 && DateUtils.DateOps.isDifferentDay(CollectionsKt.last(newItems).getTimestamp(), items.get(0).getTimestamp());
            long lastDate = 0;
            int index = 0;
            int size = newItems.size();
            for (int i = 0; i < size; i++) {
                // lastDate starts at 0, so the first new message gets a header; after that, a
                // header goes before each message on a different day than the last header.
                if (DateUtils.DateOps.isDifferentDay(lastDate, newItems.get(i).getTimestamp())) {
                    lastDate = newItems.get(i).getTimestamp();

                    items.add(index, null);
                    index += 1;
                }
                // index grows from 0, so the page keeps its own order in front of the existing
                // items, which expects newItems oldest first.
                items.add(index, newItems.get(i));
                index += 1;
            }
            if (needEndDate) {
                items.add(index, null);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int i) {
        if (items.size() <= 0) {
            return 0;
        }

        Message item = items.get(i);
        // Null means header (1); otherwise another user's message is received (2) and the user's
        // own is sent (3).
        return item == null ? 1 : !Intrinsics.areEqual(items.get(i).getUserId(), myUserId) ? 2 : 3;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {

        // The placeholder and date headers share one layout; any type other than 0 to 2 gets a
        // sent row.
        switch (itemType) {
            case 0:
                View emptyView = inflater.inflate(R.layout.item_chat_date, parent, false);
                return new EmptyChatViewHolder(emptyView);
            case 1:
                View dateView = inflater.inflate(R.layout.item_chat_date, parent, false);
                return new DateViewHolder(dateView);
            case 2:
                View receivedView = inflater.inflate(R.layout.item_chat_receive, parent, false);
                return new ReceivedViewHolder(receivedView);
            default:
                View sentView = inflater.inflate(R.layout.item_chat_send, parent, false);
                return new SentViewHolder(sentView, listener);
        }
    }

    /**
     * When the message sits right after a header and is followed by nothing or by another header,
     * the header is removed too so no empty day remains. Example: in [header, A, header, B],
     * removing B at 3 also removes the header at 2, leaving [header, A].
     */
    public final void removeMessage(Message message) {
        int index = findMessageIndex(message);
        if (index >= 0) {
            if (index > 0) {
                if (items.get(index - 1) == null) {
                    if (!(items.size() > index + 1) || items.get(index + 1) == null) {
                        // The higher index goes first so index - 1 still points at the header.
                        items.remove(index);
                        items.remove(index - 1);
                    } else {
                        items.remove(index);
                    }
                } else {
                    items.remove(index);
                }
            } else {
                items.remove(index);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the entry in place without moving it, so a changed timestamp neither reorders the
     * list nor adds headers.
     */
    public final void updateMessage(Message message) {
        int index = findMessageIndex(message);
        if (index >= 0) {
            items.set(index, message);
            notifyItemChanged(index);
        }
    }

    /**
     * Appends at the end, adding a header first when the list is empty or when the new message
     * falls on a different day from the last entry.
     */
    public final void addMessage(Message newItem) {
        if (items.size() > 0) {

            DateUtils.DateOps dateOps = DateUtils.DateOps;
            long timestamp = newItem.getTimestamp();
            Message last = CollectionsKt.last(items);
            if (dateOps.isDifferentDay(timestamp, last.getTimestamp())) {

                items.add(null);
            }
        } else {

            items.add(null);
        }

        items.add(newItem);
        // A full refresh also replaces the placeholder row when this is the first message.
        notifyDataSetChanged();
    }

    public final Activity getActivity() {
        return activity;
    }

    public final ArrayList<Message> getMessages() {
        // Returns the adapter's own list, headers included, so changes through it send no
        // notification.
        return items;
    }

    public final long getOldestMessageTime() {
        // Index 0 holds the leading header, so the oldest message sits at index 1; returns 0 when
        // there are fewer than two entries or index 1 is a header.
        return (items.size() <= 1 || items.get(1) == null) ? 0 : items.get(1).getTimestamp();
    }

    public ChatMessageAdapter(Activity activity, String myUserId, MessageActionListener listener) {
        super();
        this.activity = activity;
        this.myUserId = myUserId;
        this.listener = listener;
        LayoutInflater from = LayoutInflater.from(this.activity);
        this.inflater = from;
    }

    public interface MessageActionListener {
        void onMessageDelete(Message msg);

        void onMessageResend(Message msg);
    }
}
