/*
 * Keeps its own growing list of user relations and shows each as a row with photo, name and age,
 * city and an online or offline indicator; tapping a row opens that user's profile. Callers fill
 * the list through appendRelations and prependRelations and empty it with clear. Each of these
 * redraws the whole list. getFirstRelationId reads the updatedAt value of the entry at the end of
 * the list.
 */
package com.alvira.datingapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.views.ProfileActivity;
import com.alvira.datingapp.widgets.NetworkImage;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RelationAdapter extends RecyclerView.Adapter<RelationAdapter.RelationViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Owned by the adapter and empty at start; only the append, prepend and clear methods change
     * it.
     */
    private final ArrayList<UserRelation> relations;

    public RelationAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.relations = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return relations.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RelationViewHolder holder, int position) {
        holder.bind(relations.get(position));
    }

    public void appendRelations(@NonNull List<UserRelation> newRelations) {
        relations.addAll(newRelations);
        // No range change is sent, so every visible row is rebound after each batch.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RelationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_list_relation, parent, false);
        return new RelationViewHolder(v);
    }

    public void prependRelations(@NonNull List<UserRelation> newRelations) {
        // New entries go in front in the order given, shifting existing ones down; for example [C]
        // plus [A, B] becomes [A, B, C].
        relations.addAll(0, newRelations);
        notifyDataSetChanged();
    }

    public void clear() {
        relations.clear();
        notifyDataSetChanged();
    }

    public final class RelationViewHolder extends RecyclerView.ViewHolder {
        private final NetworkImage image;
        private final TextView nameView;
        private final TextView cityView;
        private final ImageView onlineIcon;
        private UserRelation relation;

        public RelationViewHolder(View v) {
            super(v);

            this.image = v.findViewById(ViewIds.image);
            this.nameView = v.findViewById(ViewIds.name);
            this.cityView = v.findViewById(ViewIds.city);
            this.onlineIcon = v.findViewById(ViewIds.online);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Null until bind has run, so taps on an unbound holder do nothing.
                    if (relation != null) {
                        ProfileActivity.Companion.startProfile(context,
                                relation.getUser());
                    }
                }
            });
        }

        public final void bind(UserRelation relation) {
            this.relation = relation;

            int age = DateUtils.DateOps.getAge(relation.getUser().getBirthday());
            // The age is appended only when positive: age 27 gives "Name, 27", while 0 or less
            // shows the name alone.
            nameView.setText(relation.getUser().getName() +
                    (age > 0 ? ", " + age : ""));
            cityView.setText(relation.getUser().getCity());
            onlineIcon.setImageResource(relation.getUser().isOnline() ?
                    R.drawable.online_indicator : R.drawable.offline_indicator);

            this.image.setImageByUser(relation.getUser());
        }
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public long getFirstRelationId() {
        // Takes the last element of the list; on an empty list lastOrNull gives null and the
        // method returns 0.
        final UserRelation relation = CollectionsKt.lastOrNull(relations);
        if (relation != null) {
            return relation.getUpdatedAt();
        } else {
            return 0;
        }
    }
}
