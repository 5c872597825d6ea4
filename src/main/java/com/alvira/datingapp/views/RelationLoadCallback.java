/*
 * Handles the result of loading a page of user relations for a relation fragment. A successful
 * page is appended to the adapter, and the list view's all-loaded and loading flags are updated.
 * On success or failure, the fragment's loading flag is then cleared.
 */
package com.alvira.datingapp.views;

import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.api.model.ListResult;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.views.adapters.RelationAdapter;
import com.alvira.datingapp.widgets.CustomRecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class RelationLoadCallback extends ResultCallback<ListResult<UserRelation>> {
   final RelationAdapter adapter;
   final RelationFragment fragment;

   RelationLoadCallback(RelationAdapter adapter, RelationFragment fragment, boolean resetList) {
      super(false, 1, null);
      this.adapter = adapter;
      this.fragment = fragment;
   }

   @Override
   public void onBeforeFailure() {
      // The cached view lookup can return null, so each list update is skipped in that case.
      CustomRecyclerView listView = (CustomRecyclerView)this.fragment._$_findCachedViewById(ViewIds.listView);
      if(listView != null) {
         listView.setAllLoaded(false);
      }

      RelationFragment.access$setLoading(this.fragment, false);
   }

   @Override
   public void onItem(ListResult<UserRelation> data) {
      Intrinsics.checkNotNullParameter(data, "data");
      // New items are appended, not swapped in, so successive pages build up in the adapter.
      this.adapter.appendRelations(data.getItems());
      CustomRecyclerView listView = (CustomRecyclerView)this.fragment._$_findCachedViewById(ViewIds.listView);
      if(listView != null) {
         // The list is marked all-loaded only when this page reports being the last one.
         listView.setAllLoaded(data.isLastPage());
      }

      listView = (CustomRecyclerView)this.fragment._$_findCachedViewById(ViewIds.listView);
      if(listView != null) {
         listView.setLoading(false);
      }

      // Cleared on both the success and failure paths.
      RelationFragment.access$setLoading(this.fragment, false);
   }
}
