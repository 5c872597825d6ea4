/*
 * Declares the operations for adding, reading, counting and deleting all stored analytics events.
 */
package com.alvira.datingapp.storage.db.dao;

import com.alvira.datingapp.model.AnalyticsEvent;

import java.util.List;

public interface TrackDao {
    void clear();

    int count();

    List<AnalyticsEvent> getAll();

    void insert(AnalyticsEvent analyticsEvent);

    void insertAll(List<AnalyticsEvent> list);
}
