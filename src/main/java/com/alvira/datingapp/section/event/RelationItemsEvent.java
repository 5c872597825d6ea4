/*
 * Pairs an interaction type with a list of user relations. Both are stored by reference in final
 * fields, so getItems returns the caller's own ArrayList and any later change to it shows through.
 */
package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.model.enums.InteractionType;

import java.util.ArrayList;

public final class RelationItemsEvent {
    private final ArrayList<UserRelation> items;
    private final InteractionType relation;

    public RelationItemsEvent(InteractionType interactionType, ArrayList<UserRelation> items) {
        this.relation = interactionType;
        this.items = items;
    }

    public final ArrayList<UserRelation> getItems() {
        return this.items;
    }

    public final InteractionType getRelation() {
        return this.relation;
    }
}
