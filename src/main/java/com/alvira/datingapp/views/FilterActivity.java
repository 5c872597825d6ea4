/*
 * Fills the age range bar, gender radio group and city field from the current user's search
 * preferences, and writes the edited values back through UserInteractor when the filter button is
 * pressed. Typing in the city field asks SearchInteractor for matching locations, shown in a list;
 * picking one sets selectedLocation, which is the only source saveFilter copies a city and
 * coordinates from. When started with reveal coordinates, the layout opens with a circular reveal
 * from that point, and saving, back and up all play the matching hide animation before finishing.
 */
package com.alvira.datingapp.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.appogee.mdates.R;
import com.alvira.datingapp.analytics.AnalyticsEvent;
import com.alvira.datingapp.analytics.AnalyticsTracker;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.SearchInteractor;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.date.AnimationUtil;
import com.alvira.datingapp.model.GeoLocation;
import com.alvira.datingapp.model.SearchPreferences;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.views.adapters.CityCountryAdapter;
import com.alvira.datingapp.widgets.IntegerRangeSeekBar;

import java.util.List;

// The stream filter: age range, gender and city; started by StreamFragment.openFilter (request 2).
public final class FilterActivity extends BasicActivity {
    /**
     * saveFilter sets its fields from the widgets and hands this same object to updateFilter.
     */
    private SearchPreferences filter;
    /**
     * Null until a suggestion is picked; it keeps the last pick even if the city text is edited
     * afterwards.
     */
    private GeoLocation selectedLocation;
    private CityCountryAdapter locationAdapter;
    /**
     * Origin of both the opening reveal and the closing hide animation; 0 when the intent has no
     * such extras.
     */
    private int revealX;
    private int revealY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        User user = new UserInteractor(this).getCurrentUser();
        // Without a logged-in user the screen starts from default preferences.
        filter = user != null ? user.getFilter() : new SearchPreferences();
        IntegerRangeSeekBar ageRange = findViewById(R.id.ageRange);
        ageRange.setSelectedMinValue(filter.getMinAge());
        ageRange.setSelectedMaxValue(filter.getMaxAge());
        ((RadioGroup) findViewById(R.id.gender)).check(filter.getGender() == Gender.MALE ? R.id.male
                : filter.getGender() == Gender.FEMALE ? R.id.female : R.id.any);
        final EditText cityInput = findViewById(R.id.city);
        cityInput.setText(filter.getCity());
        locationAdapter = new CityCountryAdapter(this);
        ListView locationList = findViewById(R.id.locationList);
        locationList.setAdapter(locationAdapter);
        // Setting the text here fires afterTextChanged, but the text then equals the picked city,
        // so no new search starts; clearing the adapter hides the suggestions.
        locationList.setOnItemClickListener((parent, view, position, id) -> {
            selectedLocation = locationAdapter.getItem(position);
            cityInput.setText(selectedLocation.getCity());
            locationAdapter.clear();
        });
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips searching below two characters and when the text is exactly the picked
                // city: typing "B" searches nothing, "Be" starts a search.
                if (s.length() < 2 || selectedLocation != null && s.toString().equals(selectedLocation.getCity())) {
                    return;
                }
                // Each edit of two or more characters starts a new search; its result replaces
                // whatever suggestions the list showed.
                new SearchInteractor(FilterActivity.this).searchLocations(s.toString(), new ResultCallback<List<GeoLocation>>(false) {
                    @Override
                    public void onItem(List<GeoLocation> locations) {
                        locationAdapter.clear();
                        locationAdapter.addAll(locations);
                    }
                });
            }
        });
        findViewById(R.id.btFilter).setOnClickListener(view -> saveFilter());

        // Both coordinates default to 0 when absent, and close uses them too.
        revealX = getIntent().getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
        revealY = getIntent().getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);
        final View root = findViewById(R.id.rootLayout);
        // Only on first creation and only when the caller passed reveal coordinates; a recreated
        // activity shows its layout without animating.
        if (savedInstanceState == null && getIntent().hasExtra("EXTRA_CIRCULAR_REVEAL_X")) {
            root.setVisibility(View.INVISIBLE);
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the reveal runs once, after layout has
                    // given the root its size.
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    AnimationUtil.instance.revealCircular(root, revealX, revealY, null);
                }
            });
        }
    }

    private void saveFilter() {
        IntegerRangeSeekBar ageRange = findViewById(R.id.ageRange);
        filter.setMinAge(ageRange.getSelectedMinValue());
        filter.setMaxAge(ageRange.getSelectedMaxValue());
        // An unchecked group, or the any button, leads to Gender.UNKNOWN below.
        int genderId = ((RadioGroup) findViewById(R.id.gender)).getCheckedRadioButtonId();
        filter.setGender(genderId == R.id.male ? Gender.MALE : genderId == R.id.female ? Gender.FEMALE : Gender.UNKNOWN);
        // A blank or whitespace-only city clears the location and sets the coordinates to 0; text
        // typed without picking a suggestion changes nothing, so the previous city and coordinates
        // stay saved.
        if (((EditText) findViewById(R.id.city)).getText().toString().trim().isEmpty()) {
            filter.setCity("");
            filter.setCountry("");
            filter.setLatitude(0);
            filter.setLongitude(0);
        } else if (selectedLocation != null) {
            filter.setCity(selectedLocation.getCity());
            filter.setCountry(selectedLocation.getCountry());
            filter.setLatitude(selectedLocation.getLatitude());
            filter.setLongitude(selectedLocation.getLongitude());
        }
        new UserInteractor(this).updateFilter(filter);
        AnalyticsTracker.Companion.trackEvent(this, AnalyticsEvent.PERFORM_FILTER);
        // The result is set before close so the caller receives RESULT_OK when the activity
        // finishes after the animation.
        setResult(RESULT_OK);
        close();
    }

    private void close() {
        // finish runs only when the hide animation ends, so the layout stays on screen until then.
        AnimationUtil.instance.hideCircular(findViewById(R.id.rootLayout), revealX, revealY, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
    }

    /**
     * Back animates out like saving does but sets no result, so the caller gets the default
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Returning true reports the up navigation as handled; the activity closes through the same
     * animation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        close();
        return true;
    }
}
