/*
 * Shows a scrolling list of user cards, and each card can open a profile, open a chat or send a
 * like. The adapter owns a list that starts empty and changes only through addItems, clear and
 * updateUserState, each of which notifies the RecyclerView so rows redraw. Each view holder
 * remembers the user it last bound, and its click listeners read that field at click time, so a
 * recycled row acts on the user it currently shows.
 */
package com.alvira.datingapp.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.chat.RelationManager;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.views.ChatActivity;
import com.alvira.datingapp.views.ProfileActivity;
import com.alvira.datingapp.widgets.NetworkImage;
import com.alvira.datingapp.widgets.RoundActionButton;

import java.util.ArrayList;
import java.util.List;

public final class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.StreamViewHolder>
{
    /**
     * Backing list for all rows; an index in it is the adapter position of that row.
     */
    private final ArrayList<User> userList;
    private final Activity activity;
    private final LayoutInflater inflater;

    @Override
    public int getItemCount()
    {
        return this.userList.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the index, so it identifies a slot rather than a particular user.
        return position;
    }

    @Override
    public void onBindViewHolder(StreamAdapter.StreamViewHolder holder, int position)
    {
        holder.bind(userList.get(position));
    }

    /**
     * Scans for the first user whose id equals userId, stores the new state on that object and
     * redraws only that row; if no user matches, nothing changes and no notification is sent. For
     * example, a match for the user at index 3 makes that row's button show the match heart
     * through bindLikeButton.
     */
    public final void updateUserState(String userId, InteractionType state)
    {
        int x = 0;

        for(int size = this.userList.size(); x < size; ++x)
        {
            if(userId.equals(this.userList.get(x).getUserId()))
            {
                this.userList.get(x).setState(state);
                this.notifyItemChanged(x);
                // Stopping at the first hit leaves any later entry with the same id in its old
                // state.
                break;
            }
        }

    }

    public final void addItems(List<User> newItems)
    {
        this.userList.addAll(newItems);
        // The whole list is redrawn, not only the appended range.
        this.notifyDataSetChanged();
    }

    @Override
    public StreamAdapter.StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_list_stream, parent, false);
        return new StreamViewHolder(view);
    }

    public final void clear()
    {
        this.userList.clear();
        this.notifyDataSetChanged();
    }

    public final Activity getActivity()
    {
        return activity;
    }

    public StreamAdapter(Activity activity)
    {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.userList = new ArrayList<>();
    }

    /**
     * The three click listeners are attached once per holder, while the user they act on changes
     * with every bind.
     */
    public final class StreamViewHolder extends RecyclerView.ViewHolder
    {
        private final NetworkImage image;
        private final TextView nameView;
        private final TextView cityView;
        private final ImageView onlineView;
        private final ImageView messageButton;
        private final ImageView likeButton;
        /**
         * Null until the first bind, which is why every listener checks it.
         */
        private User user;

        /**
         * MATCH shows heart_match and is selected, LIKE shows heart and is selected, and NONE
         * shows heart unselected.
         */
        private final void bindLikeButton(User user)
        {
            ImageView button = this.likeButton;
            int resource;
            if(user.getState() == InteractionType.MATCH)
            {
                resource = R.drawable.heart_match;
            }
            else
            {
                resource = R.drawable.heart;
            }

            button.setImageResource(resource);
            this.likeButton.setSelected(user.getState() != InteractionType.NONE);
        }

        public final void bind(User user)
        {
            this.user = user;
            int age = DateUtils.DateOps.getAge(user.getBirthday());
            // Age is appended only when positive, giving "name, 27" for age 27 and just the name
            // when getAge returns 0 or less.
            this.nameView.setText(new StringBuilder().append(user.getName()).append(age > 0 ? ", " + age : "").toString());

            this.cityView.setText(user.getCity());
            this.onlineView.setImageResource(user.isOnline() ? R.drawable.online_indicator : R.drawable.offline_indicator);
            this.image.setImageByUser(user);
            this.bindLikeButton(user);
        }

        public StreamViewHolder(final View v)
        {
            super(v);
            this.image = (NetworkImage)v.findViewById(ViewIds.image);
            this.nameView = (TextView)v.findViewById(ViewIds.name);
            this.cityView = (TextView)v.findViewById(ViewIds.city);
            this.onlineView = (ImageView)v.findViewById(ViewIds.online);
            this.messageButton = (RoundActionButton)v.findViewById(ViewIds.btMessage);
            this.likeButton = (RoundActionButton)v.findViewById(ViewIds.btLike);
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View clicked)
                {
                    User current = user;
                    if(current != null)
                    {
                        // request code under which the profile screen reports back
                        int REQCODE = 5;
                        // Started from the adapter's activity, so the profile screen's result is
                        // delivered to that activity.
                        ActivityCompat.startActivityForResult(getActivity(), ProfileActivity.Companion.createIntent(getActivity(), current), REQCODE, null);
                    }

                }
            });
            this.messageButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View clicked)
                {
                    if(user != null)
                    {
                        ChatActivity.Companion.start(getActivity(), user);
                    }

                }
            });
            this.likeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View clicked)
                {
                    if(user != null)
                    {
                        // only users that are neither matched nor liked yet can be liked
                        if(user.getState() != InteractionType.MATCH)
                        {
                            if(user.getState() != InteractionType.LIKE)
                            {
                                // The state is set before the relation is sent, so a second tap
                                // fails the LIKE check above and sends no second relation.
                                user.setState(InteractionType.LIKE);
                                Context context = v.getContext();
                                RelationManager relationManager = new RelationManager(context);
                                relationManager.createRelation(InteractionType.LIKE, user);
                                // Only this button is refreshed; the adapter is not notified, and
                                // the new state lives on in the User object for later binds.
                                bindLikeButton(user);
                            }
                        }
                    }

                }
            });
        }
    }
}
