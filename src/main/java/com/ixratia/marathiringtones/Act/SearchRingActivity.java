/*
 * Hosts SearchResultsFragment under an action bar whose up button goes back and whose title is the
 * static searchString, which must be set before the activity starts.
 */
package com.ixratia.marathiringtones.Act;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ringtones.ui.SearchResultsFragment;

import com.ixratia.marathiringtones.R;

/*
 * Shows the ringtones found for searchString.
 */
public class SearchRingActivity extends AppCompatActivity {
    /**
     * Static and read in onCreate for the title.
     */
    public static String searchString;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // enable the up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(searchString);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the existing one, so a second copy is not stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new SearchResultsFragment()).commit();
        }
    }
}
