/*
 * Shows a paged grid of users tied to one InteractionType (likes and visits get their own
 * empty-state text and image) and clears the matching counter whenever the screen resumes or new
 * items arrive. The relation comes from the arguments Bundle built by Companion.newInstance and is
 * parsed in onViewCreated, which also builds the UserListInteractor and the RelationAdapter and
 * starts the first fetch. Later pages are fetched when the list asks for more, and EventBus events
 * for the same relation add items at the front while the fragment is started.
 * updateLoadingVisibility picks which of the spinner, the list or the empty container is visible,
 * based on the adapter's item count.
 */
package com.alvira.datingapp.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.chat.UserListInteractor;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.section.event.RelationItemsEvent;
import com.alvira.datingapp.views.adapters.RelationAdapter;
import com.alvira.datingapp.widgets.CustomRecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class RelationFragment extends BaseFragment {
   /**
    * Holds newInstance and the argument key; created once in the static initializer.
    */
   public static final RelationFragment.Companion COMPANION;
   /**
    * Bundle key under which newInstance stores the relation name and onViewCreated reads it back.
    */
   private static String RELATION_KEY;
   /**
    * Maps view ids to views found under getView(); it is built lazily and emptied when the view is
    * destroyed.
    */
   private HashMap _$_findViewCache;
   /**
    * Stays null until onViewCreated, so fetchRelations does nothing and updateLoadingVisibility
    * falls to the empty state before then.
    */
   private RelationAdapter adapter;
   private UserListInteractor dataManager;
   /**
    * Set only in onViewCreated; every read before that throws Kotlin's uninitialized-property
    * exception.
    */
   private InteractionType relation;

   /**
    * Lets the anonymous Runnable in refreshRelationCounts read the private relation, with the same
    * uninitialized check as a direct read.
    */
   public static final InteractionType access$getRelation$p(RelationFragment fragment) {
      InteractionType currentRelation = fragment.relation;
      if(currentRelation == null) {
         Intrinsics.throwUninitializedPropertyAccessException("relation");
         throw null;
      }

      return currentRelation;
   }

   /**
    * Static entry point to updateLoadingVisibility for code outside this class.
    */
   public static final void access$setLoading(RelationFragment fragment, boolean loading) {
      fragment.updateLoadingVisibility(loading);
   }

   // Default-argument bridge: bit 0 of the mask means "reset list" was not given and falls back to false
   static void fetchRelations$default(RelationFragment fragment, boolean resetList, int mask, Object marker) {
      fragment.fetchRelations((mask & 1) != 0 ? false : resetList);
   }

   /**
    * Does nothing when there is no adapter yet. With resetList the adapter is cleared first, so
    * the spinner shows. The spinner replaces the list only when the adapter is empty: for example,
    * a first load with 0 items hides the grid, while a next-page load with 20 items keeps the grid
    * visible. The result goes to RelationLoadCallback, which gets the adapter, this fragment and
    * the reset flag.
    */
   private final void fetchRelations(boolean resetList) {
      RelationAdapter currentAdapter = this.adapter;
      if(currentAdapter != null) {
         if(resetList) {
            currentAdapter.clear();
         }

         boolean showLoading;
         if(currentAdapter.getItemCount() <= 0) {
            showLoading = true;
         } else {
            showLoading = false;
         }

         this.updateLoadingVisibility(showLoading);
         UserListInteractor manager = this.dataManager;
         if(manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataManager");
            throw null;
         }

         InteractionType currentRelation = this.relation;
         if(currentRelation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("relation");
            throw null;
         }

         // loads the next page of 20 entries
         manager.loadUsersByState(currentRelation, currentAdapter.getFirstRelationId(), 20, new RelationLoadCallback(currentAdapter, this, resetList));
      }

   }

   /**
    * Runs on a new background thread, so the count manager calls never block the main thread. If
    * the activity is already gone, nothing happens. Only GET_LIKE and GET_VISIT clear a counter;
    * any other relation does nothing.
    */
   private final void refreshRelationCounts() {
      Thread thread = new Thread(new Runnable() {
         @Override
         public final void run() {
            FragmentActivity activity = RelationFragment.this.getActivity();
            if(activity != null) {
               if(RelationFragment.access$getRelation$p(RelationFragment.this) == InteractionType.GET_LIKE) {
                  AppState.AppStateCompanion appState = AppState.Companion;
                  Intrinsics.checkNotNullExpressionValue(activity, "it");
                  appState.get(activity).getCountManager().clearLikes(activity);
               } else if(RelationFragment.access$getRelation$p(RelationFragment.this) == InteractionType.GET_VISIT) {
                  AppState.AppStateCompanion appState = AppState.Companion;
                  Intrinsics.checkNotNullExpressionValue(activity, "it");
                  appState.get(activity).getCountManager().clearVisits(activity);
                  return;
               }
            }

         }
      });
      thread.start();
   }

   /**
    * Uses View visibility constants, where 0 is VISIBLE and 4 is INVISIBLE; hidden views keep
    * their layout space. Each lookup is null-checked, so calling this before the view exists or
    * after it is gone changes nothing.
    */
   private final void updateLoadingVisibility(boolean loading) {
      if(loading) {
         // Loading state: only the spinner is shown.
         ProgressBar progressBar = (ProgressBar)this._$_findCachedViewById(ViewIds.loading);
         if(progressBar != null) {
            progressBar.setVisibility(0);
         }

         CustomRecyclerView listView = (CustomRecyclerView)this._$_findCachedViewById(ViewIds.listView);
         if(listView != null) {
            listView.setVisibility(4);
         }

         LinearLayout emptyContainer = (LinearLayout)this._$_findCachedViewById(ViewIds.emptyContainer);
         if(emptyContainer != null) {
            emptyContainer.setVisibility(4);
         }
      } else {
         boolean hasItems;
         if(this.adapter != null) {
            RelationAdapter currentAdapter = this.adapter;
            if(currentAdapter == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            // Not loading and the adapter has at least one item: show the list and hide both the
            // spinner and the empty container.
            if(currentAdapter.getItemCount() > 0) {
               hasItems = true;
               if(hasItems) {
                  ProgressBar progressBar = (ProgressBar)this._$_findCachedViewById(ViewIds.loading);
                  if(progressBar != null) {
                     progressBar.setVisibility(4);
                  }

                  CustomRecyclerView listView = (CustomRecyclerView)this._$_findCachedViewById(ViewIds.listView);
                  if(listView != null) {
                     listView.setVisibility(0);
                  }

                  LinearLayout emptyContainer = (LinearLayout)this._$_findCachedViewById(ViewIds.emptyContainer);
                  if(emptyContainer != null) {
                     emptyContainer.setVisibility(4);
                  }

                  return;
               }
            }
         }

         // Reached when the adapter is null or holds 0 items: only the empty-state container is
         // shown.
         ProgressBar progressBar = (ProgressBar)this._$_findCachedViewById(ViewIds.loading);
         if(progressBar != null) {
            progressBar.setVisibility(4);
         }

         CustomRecyclerView listView = (CustomRecyclerView)this._$_findCachedViewById(ViewIds.listView);
         if(listView != null) {
            listView.setVisibility(4);
         }

         LinearLayout emptyContainer = (LinearLayout)this._$_findCachedViewById(ViewIds.emptyContainer);
         if(emptyContainer != null) {
            emptyContainer.setVisibility(0);
         }
      }

   }

   public static final String access$getRELATION_KEY$cp() {
      return RELATION_KEY;
   }

   static {
      COMPANION = new RelationFragment.Companion(null);
      RELATION_KEY = "relation";
   }

   @Override
   public void clearViewCache() {
      if(this._$_findViewCache != null) {
         this._$_findViewCache.clear();
      }

   }

   /**
    * Views are looked up under getView() once and then served from the map. If there is no root
    * view, it returns null and caches nothing. If the id is not found, the null is stored, but the
    * next call looks it up again because a null entry counts as a miss.
    */
   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cached = (View)this._$_findViewCache.get(Integer.valueOf(id));
      View result = cached;
      if(cached == null) {
         View root = this.getView();
         if(root != null) {
            result = root.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), result);
         } else {
            result = null;
         }
      }

      return result;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Emptying the cache here makes a later view hierarchy be searched fresh instead of getting
      // views from the destroyed one.
      this.clearViewCache();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Every resume clears the counter for this relation, on the assumption that the user is now
      // seeing the list.
      this.refreshRelationCounts();
   }

   @Override
   public void onStart() {
      super.onStart();
      // Registration is paired with the unregister in onStop, so onMessageEvent only receives
      // events while the fragment is started.
      EventBus.getDefault().register(this);
   }

   @Override
   public void onStop() {
      super.onStop();
      EventBus.getDefault().unregister(this);
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, bundle);
      // Without an activity, no setup runs: relation, dataManager and adapter stay unset.
      if(this.getActivity() != null) {
         String relationName;
         Bundle arguments = this.getArguments();
         if(arguments != null) {
            String key = RELATION_KEY;
            InteractionType fallback = InteractionType.GET_VISIT;
            // If the key is missing, GET_VISIT is the default. If the Bundle itself is null, the
            // null check below throws instead.
            relationName = arguments.getString(key, fallback.toString());
         } else {
            relationName = null;
         }

         if(relationName == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         // valueOf accepts only an exact constant name, so the round trip from newInstance depends
         // on toString giving that name; any other string throws IllegalArgumentException.
         this.relation = InteractionType.valueOf(relationName);
         FragmentActivity activity = this.getActivity();
         if(activity == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
         this.dataManager = new UserListInteractor(activity);
         InteractionType currentRelation = this.relation;
         if(currentRelation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("relation");
            throw null;
         }

         // Likes and visits each set their own title, body and image. Any other relation keeps the
         // texts and image from the layout.
         if(currentRelation == InteractionType.GET_LIKE) {
            TextView emptyText = (TextView)this._$_findCachedViewById(ViewIds.emptyTitle);
            Intrinsics.checkNotNullExpressionValue(emptyText, "emptyTitle");
            emptyText.setText(this.getString(R.string.empty_likes_title));
            emptyText = (TextView)this._$_findCachedViewById(ViewIds.emptyBody);
            Intrinsics.checkNotNullExpressionValue(emptyText, "emptyBody");
            emptyText.setText(this.getString(R.string.empty_likes_body));
            ((ImageView)this._$_findCachedViewById(ViewIds.emptyImage)).setImageResource(R.drawable.heart);
         } else {
            currentRelation = this.relation;
            if(currentRelation == null) {
               Intrinsics.throwUninitializedPropertyAccessException("relation");
               throw null;
            }

            if(currentRelation == InteractionType.GET_VISIT) {
               String placeholder = this.getString(R.string.placeholder_app_name);
               Intrinsics.checkNotNullExpressionValue(placeholder, "getString(R.string.placeholder_app_name)");
               String appName = this.getString(R.string.app_name);
               Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
               TextView emptyText = (TextView)this._$_findCachedViewById(ViewIds.emptyTitle);
               Intrinsics.checkNotNullExpressionValue(emptyText, "emptyTitle");
               emptyText.setText(this.getString(R.string.empty_visitors_title));
               emptyText = (TextView)this._$_findCachedViewById(ViewIds.emptyBody);
               Intrinsics.checkNotNullExpressionValue(emptyText, "emptyBody");
               String visitorsBody = this.getString(R.string.empty_visitors_body);
               Intrinsics.checkNotNullExpressionValue(visitorsBody, "getString(R.string.empty_visitors_body)");
               // puts the app name in place of its placeholder
               emptyText.setText(visitorsBody.replace(placeholder, appName));
               ((ImageView)this._$_findCachedViewById(ViewIds.emptyImage)).setImageResource(R.drawable.eye);
            }
         }

         CustomRecyclerView gridList = (CustomRecyclerView)this._$_findCachedViewById(ViewIds.listView);
         Intrinsics.checkNotNullExpressionValue(gridList, "listView");
         FragmentActivity context = this.getActivity();
         // The number of grid columns comes from an integer resource, so it can differ between
         // resource configurations.
         gridList.setLayoutManager(new GridLayoutManager(context, this.getResources().getInteger(R.integer.num_relation_col)));
         activity = this.getActivity();
         if(activity == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
         this.adapter = new RelationAdapter(activity);
         CustomRecyclerView list = (CustomRecyclerView)this._$_findCachedViewById(ViewIds.listView);
         Intrinsics.checkNotNullExpressionValue(list, "listView");
         // The adapter is attached before the first fetch because fetchRelations returns early
         // while the adapter is null.
         list.setAdapter(this.adapter);
         // Mask 1 means resetList falls back to false, so the first page is added to the new,
         // empty adapter.
         fetchRelations$default(this, false, 1, null);
         ((CustomRecyclerView)this._$_findCachedViewById(ViewIds.listView)).setOnLoadNextListener(new CustomRecyclerView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
               // Each request from the list for more items fetches the next page without clearing
               // what is already shown.
               RelationFragment.fetchRelations$default(RelationFragment.this, false, 1, null);
            }
         });
      }

   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onMessageEvent(RelationItemsEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      InteractionType eventRelation = event.getRelation();
      InteractionType currentRelation = this.relation;
      if(currentRelation == null) {
         Intrinsics.throwUninitializedPropertyAccessException("relation");
         throw null;
      }

      if(eventRelation == currentRelation) {
         this.refreshRelationCounts();
         RelationAdapter currentAdapter = this.adapter;
         if(currentAdapter != null) {
            currentAdapter.prependRelations(event.getItems());
         }
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_relation, container, false);
   }

   public static final class Companion {
      private Companion() {
      }

      // Kotlin default-constructor bridge
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Returns the same key that onViewCreated reads, so arguments written here can be found
       * there.
       */
      public final String getArgKey() {
         return RelationFragment.access$getRELATION_KEY$cp();
      }

      /**
       * Stores the relation's string form in a new Bundle; the fragment itself is built with the
       * no-argument constructor and gets its state only from these arguments.
       */
      public final RelationFragment newInstance(InteractionType relation) {
         Intrinsics.checkNotNullParameter(relation, "relation");
         Bundle arguments = new Bundle();
         arguments.putString(this.getArgKey(), relation.toString());
         RelationFragment fragment = new RelationFragment();
         fragment.setArguments(arguments);
         return fragment;
      }
   }
}
