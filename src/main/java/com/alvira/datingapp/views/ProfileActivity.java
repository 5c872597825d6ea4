/*
 * Shows one user's dating profile, in one of two modes chosen once in onCreate. If the launching
 * intent carries a "user" JSON extra, it is another person's profile: the JSON is parsed, an
 * analytics event and a VISIT relation are recorded, the views are filled at once, and then
 * refilled when a fresh copy is fetched. Without that extra, isOwnProfile is set and onResume
 * reloads the signed-in user on every resume. Every data path ends in populateViews, which reads
 * the shared user field. Views are looked up through the findCachedView memo. For a foreign
 * profile, back or up navigation hands the user id and interaction state back to the caller.
 */
package com.alvira.datingapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.analytics.AnalyticsEvent;
import com.alvira.datingapp.analytics.AnalyticsTracker;
import com.alvira.datingapp.analytics.EventParameter;
import com.alvira.datingapp.chat.RelationManager;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.date.IntentUtil;
import com.alvira.datingapp.network.WebLinks;
import com.alvira.datingapp.views.adapters.ProfilePagerAdapter;
import com.alvira.datingapp.views.home.AboutMeHelper;
import com.alvira.datingapp.widgets.RoundActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileActivity extends BasicActivity {
   /**
    * Maps a view id to the View found for it. Created on first lookup. A null result is stored
    * too, but a later get returns null again, so that lookup is retried.
    */
   private HashMap viewCache;
   /**
    * Set only in onCreate, when the intent has no usable "user" extra. It picks the menu, shows
    * the coins row instead of the like/message buttons, turns on the onResume reload and chooses
    * the back behaviour.
    */
   private boolean isOwnProfile;
   /**
    * Null until parsed or loaded. Each fetch callback replaces it with a new object, so readers
    * take a local copy and check it for null.
    */
   private User user;
   /**
    * Built in onCreate after setContentView. populateViews throws an uninitialized-property
    * exception if it runs before that.
    */
   private AboutMeHelper aboutMeHelper;
   public static final ProfileActivity.Companion Companion = new ProfileActivity.Companion((DefaultConstructorMarker)null);
   /**
    * Used by both the coins row click and the buyCoins menu item, so onActivityResult treats their
    * results alike.
    */
   private static final int EDIT_COINS_REQUEST_CODE = 1;

   /**
    * Returns without doing anything while user is null. It runs again after every reload, so each
    * branch sets visibility both ways, which clears whatever the previous render left.
    */
   private final void populateViews() {
      User current = this.user;
      if (current != null) {
         Toolbar toolbar = (Toolbar)this.findCachedView(ViewIds.toolbar);
         Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
         toolbar.setTitle((CharSequence)current.getName());
         ViewPager pager = (ViewPager)this.findCachedView(ViewIds.pager);
         Intrinsics.checkExpressionValueIsNotNull(pager, "pager");
         // A new adapter on each call swaps in the photos of the refreshed user; the indicator is
         // then bound to the same pager again.
         pager.setAdapter(new ProfilePagerAdapter((Context)this, current));
         ((CirclePageIndicator)this.findCachedView(ViewIds.indicator)).setViewPager((ViewPager)this.findCachedView(ViewIds.pager));
         int age = DateUtils.DateOps.getAge(current.getBirthday());
         TextView textView = (TextView)this.findCachedView(ViewIds.name);
         Intrinsics.checkExpressionValueIsNotNull(textView, "name");
         String name = current.getName();
         String ageSuffix;
         // For example, "Ana" aged 27 shows "Ana, 27". If getAge gives 0 or less, only "Ana" is
         // shown.
         if (age > 0) {
            ageSuffix = (new StringBuilder()).append(", ").append(age).toString();
         } else {
            ageSuffix = "";
         }

         textView.setText((CharSequence)(name + ageSuffix));
         TextView cityView = (TextView)this.findCachedView(ViewIds.city);
         Intrinsics.checkExpressionValueIsNotNull(cityView, "city");
         cityView.setText((CharSequence)current.getCity());
         ImageView onlineIcon = (ImageView)this.findCachedView(ViewIds.icOnline);
         boolean online = current.isOnline();
         int onlineIconRes;
         if (online) {
            onlineIconRes = R.drawable.online_indicator;
         } else {
            onlineIconRes = R.drawable.offline_indicator;
         }

         onlineIcon.setImageResource(onlineIconRes);
         TextView onlineView = (TextView)this.findCachedView(ViewIds.online);
         Intrinsics.checkExpressionValueIsNotNull(onlineView, "online");
         // Both the icon and the label come from isOnline, so they always agree.
         String onlineText = this.getString(current.isOnline() ? R.string.online : R.string.offline);
         onlineView.setText((CharSequence)onlineText);
         // Rendering the heart here means a refreshed state also shows on the button.
         this.updateLikeButton();
         String aboutMe = current.getProfile().getAboutMe();
         // Non-empty text is shown in quotes, so Hi becomes "Hi", and the placeholder is hidden.
         // Null or empty text shows emptyAboutme instead. Visibility 0 is VISIBLE and 8 is GONE.
         if (aboutMe != null && aboutMe.length() != 0) {
            textView = (TextView)this.findCachedView(ViewIds.aboutme);
            Intrinsics.checkExpressionValueIsNotNull(textView, "aboutme");
            StringBuilder builder = (new StringBuilder()).append('"');
            String aboutMeText = current.getProfile().getAboutMe();
            // The text is read a second time; if that read returns null, an NPE is thrown.
            if (aboutMeText == null) {
               Intrinsics.throwNpe();
            }

            textView.setText((CharSequence)builder.append(aboutMeText).append('"').toString());
            textView = (TextView)this.findCachedView(ViewIds.aboutme);
            Intrinsics.checkExpressionValueIsNotNull(textView, "aboutme");
            textView.setVisibility(0);
            textView = (TextView)this.findCachedView(ViewIds.emptyAboutme);
            Intrinsics.checkExpressionValueIsNotNull(textView, "emptyAboutme");
            textView.setVisibility(8);
         } else {
            textView = (TextView)this.findCachedView(ViewIds.aboutme);
            Intrinsics.checkExpressionValueIsNotNull(textView, "aboutme");
            textView.setVisibility(8);
            textView = (TextView)this.findCachedView(ViewIds.emptyAboutme);
            Intrinsics.checkExpressionValueIsNotNull(textView, "emptyAboutme");
            textView.setVisibility(0);
         }

         // On your own profile the like/message buttons are hidden and the coin balance is shown;
         // for anyone else it is the other way round.
         if (this.isOwnProfile) {
            LinearLayout layout = (LinearLayout)this.findCachedView(ViewIds.containerButtons);
            Intrinsics.checkExpressionValueIsNotNull(layout, "containerButtons");
            layout.setVisibility(8);
            layout = (LinearLayout)this.findCachedView(ViewIds.containerCoins);
            Intrinsics.checkExpressionValueIsNotNull(layout, "containerCoins");
            layout.setVisibility(0);
            textView = (TextView)this.findCachedView(ViewIds.coinText);
            Intrinsics.checkExpressionValueIsNotNull(textView, "coinText");
            textView.setText((CharSequence)String.valueOf(current.getCoinsCount()));
         } else {
            LinearLayout buttons = (LinearLayout)this.findCachedView(ViewIds.containerButtons);
            Intrinsics.checkExpressionValueIsNotNull(buttons, "containerButtons");
            buttons.setVisibility(0);
            LinearLayout coins = (LinearLayout)this.findCachedView(ViewIds.containerCoins);
            Intrinsics.checkExpressionValueIsNotNull(coins, "containerCoins");
            coins.setVisibility(8);
         }

         AboutMeHelper helper = this.aboutMeHelper;
         if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("aboutMeHelper");
         }

         helper.bindProfile(current.getProfile());
      }

   }

   /**
    * The heart_match image is shown only for MATCH, and the plain heart otherwise. The button is
    * selected for any state except NONE, so LIKE shows a selected plain heart.
    */
   private final void updateLikeButton() {
      User current = this.user;
      if (current != null) {
         RoundActionButton likeButton = (RoundActionButton)this.findCachedView(ViewIds.btLike);
         int heartRes;
         if (current.getState() == InteractionType.MATCH) {
            heartRes = R.drawable.heart_match;
         } else {
            heartRes = R.drawable.heart;
         }

         likeButton.setImageResource(heartRes);
         RoundActionButton button = (RoundActionButton)this.findCachedView(ViewIds.btLike);
         Intrinsics.checkExpressionValueIsNotNull(button, "btLike");
         button.setSelected(current.getState() != InteractionType.NONE);
      }

   }

   @Override
   protected void onMatchedUserLoaded(User user) {
      Intrinsics.checkParameterIsNotNull(user, "user");
      if (this.user != null) {
         User current = this.user;
         if (current == null) {
            Intrinsics.throwNpe();
         }

         if (Intrinsics.areEqual((Object)user.getUserId(), (Object)current.getUserId())) {
            User matched = this.user;
            if (matched == null) {
               Intrinsics.throwNpe();
            }

            matched.setState(InteractionType.MATCH);
            this.updateLikeButton();
         }
      }

   }

   @Override
   protected void onOwnUserUpdated(User user) {
      Intrinsics.checkParameterIsNotNull(user, "user");
      this.user = user;
      this.populateViews();
   }

   /**
    * The first call for an id runs findViewById and stores the result; later calls return the
    * stored view. The cache is never cleared, so it belongs to the single content view set in
    * onCreate.
    */
   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only a successful coin purchase that returns data updates the label. The "coins" extra
      // falls back to the current count: with 10 coins, coins=25 shows "25", and a missing extra
      // keeps "10". Only the label changes, not user.
      if (requestCode == EDIT_COINS_REQUEST_CODE && resultCode == RESULT_OK && data != null && this.user != null) {
         TextView coinText = (TextView)this.findCachedView(ViewIds.coinText);
         Intrinsics.checkExpressionValueIsNotNull(coinText, "coinText");
         User current = this.user;
         if (current == null) {
            Intrinsics.throwNpe();
         }

         String coins = String.valueOf(data.getIntExtra("coins", current.getCoinsCount()));
         coinText.setText((CharSequence)coins);
      }

      // Passing every result on to the base activity keeps other request codes working.
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      // A foreign profile reports the user's interaction state back to the caller
      if (!this.isOwnProfile && this.user != null) {
         Intent intent = new Intent();
         User current = this.user;
         if (current == null) {
            Intrinsics.throwNpe();
         }

         intent.putExtra("userId", current.getUserId());
         User stateUser = this.user;
         if (stateUser == null) {
            Intrinsics.throwNpe();
         }

         InteractionType state = stateUser.getState();
         intent.putExtra("state", state.toString());
         // -1 is Activity.RESULT_OK. The state is sent as its toString() text under the "state"
         // key.
         this.setResult(-1, intent);
         this.finish();
      } else {
         super.onBackPressed();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      ActionBar actionBar;
      Bundle extras;
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_profile);
      this.setSupportActionBar((Toolbar)this.findCachedView(ViewIds.toolbar));
      if ((actionBar = this.getSupportActionBar()) != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      if ((actionBar = this.getSupportActionBar()) != null) {
         actionBar.setDisplayShowHomeEnabled(true);
      }

      View aboutMeRoot = this.findCachedView(ViewIds.aboutmeRoot);
      Intrinsics.checkExpressionValueIsNotNull(aboutMeRoot, "aboutmeRoot");
      this.aboutMeHelper = new AboutMeHelper((Context)this, aboutMeRoot, false, 4, (DefaultConstructorMarker)null);
      ((Toolbar)this.findCachedView(ViewIds.toolbar)).setOnMenuItemClickListener((new Toolbar.OnMenuItemClickListener() {
         @Override
         public final boolean onMenuItemClick(MenuItem it) {
            ProfileActivity activity = ProfileActivity.this;
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            return activity.handleMenuItem(it);
         }
      }));
      Intent intent = this.getIntent();
      String userJson;
      if (intent != null && (extras = intent.getExtras()) != null) {
         userJson = extras.getString("user");
      } else {
         userJson = null;
      }

      // TextUtils.isEmpty is true for both null and "", so either one means your own profile.
      if (!TextUtils.isEmpty((CharSequence)userJson)) {
         final RelationManager manager = new RelationManager((Context)this);
         ProfileActivity.Companion companion = Companion;
         if (userJson == null) {
            Intrinsics.throwNpe();
         }

         // Gson throws on malformed JSON, and parseUser also throws if the top-level value is not
         // an object.
         this.user = companion.parseUser(userJson);
         AnalyticsTracker.TrackerCompanion tracker = AnalyticsTracker.Companion;
         EventParameter[] parameters = new EventParameter[1];
         String parameterName = "foreignUserId";
         User visited = this.user;
         if (visited == null) {
            Intrinsics.throwNpe();
         }

         String visitedId = visited.getUserId();
         parameters[0] = new EventParameter(parameterName, visitedId);
         tracker.trackEvent((Context)this, AnalyticsEvent.OPEN_FOREIGN_PROFILE, parameters);
         InteractionType visitType = InteractionType.VISIT;
         User visitUser = this.user;
         if (visitUser == null) {
            Intrinsics.throwNpe();
         }

         // onCreate runs again whenever the activity is recreated, so a VISIT relation is recorded
         // each time that happens.
         manager.createRelation(visitType, visitUser);
         // The copy passed in is shown straight away. fetchUser then replaces it and renders again
         // when the server copy arrives.
         this.populateViews();
         User loaded = this.user;
         if (loaded == null) {
            Intrinsics.throwNpe();
         }

         manager.fetchUser(loaded.getUserId(), new ResultCallback<User>(false, 1, (DefaultConstructorMarker)null) {
            @Override
            public void onItem(User data) {
               Intrinsics.checkParameterIsNotNull(data, "data");
               ProfileActivity.this.user = data;
               ProfileActivity.this.populateViews();
            }
         });
      } else {
         this.isOwnProfile = true;
      }

      // View.setOnScrollChangeListener exists only from API 23, so older devices get no parallax.
      if (Build.VERSION.SDK_INT >= 23) {
         ((NestedScrollView)this.findCachedView(ViewIds.scrollView)).setOnScrollChangeListener((new View.OnScrollChangeListener() {
            @Override
            public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
               Intrinsics.checkParameterIsNotNull(view, "view");
               // Parallax: the image container moves against the scroll at a reduced rate
               View imageContainer = ProfileActivity.this.findCachedView(ViewIds.imageContainer);
               // For example, scrollY 100 gives scrollTo(x, -70). The image content moves down 70
               // inside a container that moved up 100, so it appears to move at 30%. The int cast
               // truncates toward zero: 15 gives -10.
               double offset = (double)scrollY;
               Double.isNaN(offset);
               imageContainer.scrollTo(scrollX, (int)(offset * -0.7D));
            }
         }));
      }

      ((RoundActionButton)this.findCachedView(ViewIds.btLike)).setOnClickListener((new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            final User current = ProfileActivity.this.user;
            if (current != null) {
               if (current.getState() != InteractionType.MATCH && current.getState() != InteractionType.LIKE) {
                  current.setState(InteractionType.LIKE);
                  (new RelationManager((Context)ProfileActivity.this)).createRelation(InteractionType.LIKE, current);
                  ProfileActivity.this.updateLikeButton();
               }
            }

         }
      }));
      ((RoundActionButton)this.findCachedView(ViewIds.btMessage)).setOnClickListener((new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            User current = ProfileActivity.this.user;
            if (current != null) {
               // Opens a chat with the user shown.
               ChatActivity.Companion.start(ProfileActivity.this, current);
            }

         }
      }));
      ((LinearLayout)this.findCachedView(ViewIds.containerCoins)).setOnClickListener((new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ProfileActivity activity = ProfileActivity.this;
            ActivityCompat.startActivityForResult(activity, new Intent((Context)activity, PurchaseActivity.class), EDIT_COINS_REQUEST_CODE, (Bundle)null);
         }
      }));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Your own profile and a foreign one inflate different menus.
      this.getMenuInflater().inflate(this.isOwnProfile ? R.menu.profile : R.menu.foreign_profile, menu);
      return true;
   }

   @Override
   protected void onResume() {
      // Reloading on each resume shows edits or purchases made in activities started from here.
      if (this.isOwnProfile) {
         UserInteractor interactor = new UserInteractor((Context)this);
         interactor.loadUser(new ResultCallback<User>(false, 1, (DefaultConstructorMarker)null) {
            @Override
            public void onItem(User data) {
               Intrinsics.checkParameterIsNotNull(data, "data");
               ProfileActivity.this.user = data;
               ProfileActivity.this.populateViews();
            }
         }, true);
      }

      super.onResume();
   }

   @Override
   public boolean onSupportNavigateUp() {
      // Up navigation goes through onBackPressed, so a foreign profile still returns its result.
      this.onBackPressed();
      return true;
   }

   /**
    * Cases that open web links break out of the switch and share the startWithLink call at the
    * end; the other cases return directly. Ids not matched here return false, leaving the click
    * unhandled.
    */
   private final boolean handleMenuItem(MenuItem item) {
      int itemId = item.getItemId();
      boolean handled = true;
      WebViewActivity.WebViewLauncher launcher;
      WebLinks link;
      switch(itemId) {
      case R.id.about:
         launcher = WebViewActivity.WebViewLauncher;
         link = WebLinks.ABOUT;
         break;
      case R.id.block:
         // The dialog is shown only while the activity is alive and a user is loaded. The BLOCK
         // relation is created only when the dialog's listener fires.
         if (!this.isFinishing() && this.user != null) {
            DialogUtils.Companion.showBlockDialog((Context)this, new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  RelationManager manager = new RelationManager((Context)ProfileActivity.this);
                  InteractionType blockType = InteractionType.BLOCK;
                  // The user is read when the dialog is clicked, not when the menu item was
                  // tapped.
                  User blocked = ProfileActivity.this.user;
                  if (blocked == null) {
                     Intrinsics.throwNpe();
                  }

                  manager.createRelation(blockType, blocked);
               }
            });
         }
         return handled;
      case R.id.buyCoins:
         ActivityCompat.startActivityForResult(this, new Intent((Context)this, PurchaseActivity.class), EDIT_COINS_REQUEST_CODE, (Bundle)null);
         return handled;
      case R.id.delete:
         launcher = WebViewActivity.WebViewLauncher;
         link = WebLinks.DELETE_USER;
         break;
      case R.id.edit:
         Intent intent = new Intent((Context)this, ProfileEditActivity.class);
         this.startActivity(intent);
         return handled;
      case R.id.faq:
         launcher = WebViewActivity.WebViewLauncher;
         link = WebLinks.FAQ;
         break;
      case R.id.guidelines:
         launcher = WebViewActivity.WebViewLauncher;
         link = WebLinks.GUIDELINES;
         break;
      case R.id.invite:
         IntentUtil.instance.shareInvite((Context)this);
         return handled;
      case R.id.logout:
         UserInteractor interactor = new UserInteractor((Context)this);
         interactor.logoutOnServer();
         return handled;
      case R.id.privacyPolicy:
         launcher = WebViewActivity.WebViewLauncher;
         link = WebLinks.PRIVACY_POLICY;
         break;
      case R.id.report_user:
         User reported = this.user;
         if (reported != null) {
            IntentUtil.instance.reportUser((Context)this, reported);
         }
         return handled;
      case R.id.termsOfService:
         launcher = WebViewActivity.WebViewLauncher;
         link = WebLinks.TERMS_OF_SERVICE;
         break;
      default:
         return false;
      }

      launcher.startWithLink((Context)this, link);
      return handled;
   }

   /**
    * Static entry point that hands off to Companion.startProfile.
    */
   public static void startProfile(Context context, User user) {
      Companion.startProfile(context, user);
   }

   public static final class Companion {
      /**
       * Turns the user into JSON with Gson under the "user" key, which onCreate reads back with
       * parseUser.
       */
      public final Intent createIntent(Context context, User user) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(user, "user");
         String json = (new Gson()).toJson(user);
         Intent intent = new Intent(context, ProfileActivity.class);
         intent.putExtra("user", json);
         return intent;
      }

      /**
       * Parses the text to a tree, takes it as a JSON object and maps that object onto User.
       */
      public final User parseUser(String json) {
         Intrinsics.checkParameterIsNotNull(json, "json");
         Gson gson = new Gson();
         JsonParser parser = new JsonParser();
         JsonElement jsonElement = parser.parse(json);
         Intrinsics.checkExpressionValueIsNotNull(jsonElement, "JsonParser().parse(json)");
         Object parsed = gson.fromJson(jsonElement.getAsJsonObject(), User.class);
         Intrinsics.checkExpressionValueIsNotNull(parsed, "Gson().fromJson<User>(Js\u2026Object, User::class.java)");
         return (User)parsed;
      }

      public final void startProfile(Context context, User user) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(user, "user");
         context.startActivity(this.createIntent(context, user));
      }

      private Companion() {
      }

      /**
       * Only calls the private constructor; the static Companion field is built through it.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
