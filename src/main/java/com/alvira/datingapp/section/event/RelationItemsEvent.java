package com.alvira.datingapp.section.event;

import com.alvira.datingapp.model.UserSession;
import com.alvira.datingapp.model.enums.InteractionType;

import java.util.ArrayList;

public final class RelationItemsEvent {
    private final ArrayList<UserSession> items;
    private final InteractionType relation;

    public RelationItemsEvent(InteractionType interactionType, ArrayList<UserSession> items) {
        this.relation = interactionType;
        this.items = items;
    }

    public final ArrayList<UserSession> getItems() {
        return this.items;
    }

    public final InteractionType getRelation() {
        return this.relation;
    }
}
