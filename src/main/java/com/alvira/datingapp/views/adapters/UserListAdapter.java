/*
 * Shows a scrolling list of users, one row per user, and opens a user's profile when that row is
 * tapped. The adapter owns the user list, which callers fill with addItems and empty with clear.
 * onCreateViewHolder inflates a row and has RelationViewHolder look up its views once.
 * onBindViewHolder then hands each position's user to bind, which fills in the name and age, city,
 * online indicator and picture.
 */
package com.alvira.datingapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.views.ProfileActivity;
import com.alvira.datingapp.widgets.NetworkImage;

import java.util.ArrayList;
import java.util.List;

public final class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.RelationViewHolder>
{
    /**
     * Starts empty in the constructor and changes only through addItems, which appends, and clear,
     * which empties it.
     */
    private final ArrayList<User> userList;
    private final Context context;
    private final LayoutInflater inflater;

    @Override
    public int getItemCount()
    {
        return this.userList.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the row position, not anything from the user, so a user who moves to another
        // position gets a different id.
        return position;
    }

    @Override
    public void onBindViewHolder(UserListAdapter.RelationViewHolder holder, int position)
    {
        holder.bind(userList.get(position));
    }

    public final void addItems(List<User> newItems)
    {
        this.userList.addAll(newItems);
        // Every row is redrawn, not only the appended ones.
        this.notifyDataSetChanged();
    }

    @Override
    public UserListAdapter.RelationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_list_relation, parent, false);
        return new RelationViewHolder(view);
    }

    public final void clear()
    {
        this.userList.clear();
        this.notifyDataSetChanged();
    }

    public final Context getContext()
    {
        return context;
    }

    public UserListAdapter(Context context)
    {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.userList = new ArrayList<>();
    }

    public final class RelationViewHolder extends RecyclerView.ViewHolder
    {
        private final NetworkImage image;
        private final TextView nameView;
        private final TextView cityView;
        private final ImageView onlineView;
        /**
         * Null until bind first runs. The click listener reads this field at click time, so a
         * recycled holder opens the user it was most recently bound to.
         */
        private User user;

        public final void bind(User user)
        {
            this.user = user;
            int age = DateUtils.DateOps.getAge(user.getBirthday());
            // The age is added only when it is above zero: a user aged 27 shows as the name
            // followed by ", 27", and an age of 0 or less shows the name alone.
            this.nameView.setText(new StringBuilder().append(user.getName()).append(age > 0 ? ", " + age : "").toString());

            this.cityView.setText(user.getCity());
            this.onlineView.setImageResource(user.isOnline() ? R.drawable.online_indicator : R.drawable.offline_indicator);
            this.image.setImageByUser(user);
        }

        public RelationViewHolder(View v)
        {
            super(v);
            this.image = (NetworkImage)v.findViewById(ViewIds.image);
            this.nameView = (TextView)v.findViewById(ViewIds.name);
            this.cityView = (TextView)v.findViewById(ViewIds.city);
            this.onlineView = (ImageView)v.findViewById(ViewIds.online);
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View clicked)
                {
                    // Guards taps on a row before any user has been bound to it.
                    if(user != null)
                    {
                        ProfileActivity.Companion.startProfile(getContext(), user);
                    }

                }
            });
        }
    }
}
