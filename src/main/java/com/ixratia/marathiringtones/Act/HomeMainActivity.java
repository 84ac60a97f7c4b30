/*
 * Hosts the home screen. On first creation it adds RingtonesFragment to the container, asks for
 * storage write access, and creates the marathiring folder on external storage once access is
 * granted. The options menu passes a submitted search query to SearchRingActivity through that
 * activity's static searchString field, and it also opens the favorites, downloads and about
 * screens.
 */
package com.ixratia.marathiringtones.Act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ringtones.ui.RingtonesFragment;

import com.ixratia.marathiringtones.R;

import java.io.File;

/*
 * The home screen: the category slider and the ringtone list, with search and the other screens
 * in the options menu.
 */
public class HomeMainActivity extends AppCompatActivity {
    /**
     * The loading bar that the list fragments show while a first page loads.
     */
    public static LinearLayout loadingBar;
    public static int clickedPosition;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Static so that fragments can reach the bar; it points at the views of the most recently
        // created activity.
        loadingBar = findViewById(R.id.loadingbar);
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RingtonesFragment()).commit();
        }
        // The adapters download into the marathiring folder, which needs storage access.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 101 ties the answer to the check in onRequestPermissionsResult below.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        } else {
            makeDownloadFolder();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, leaves the folder uncreated.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            makeDownloadFolder();
        }
    }

    public void makeDownloadFolder() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "marathiring");
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is set in the static field before the activity starts, because the
                // intent carries no extras.
                SearchRingActivity.searchString = query;
                startActivity(new Intent(HomeMainActivity.this, SearchRingActivity.class));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling; only a
                // submit opens a search.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            startActivity(new Intent(this, FavoriteActivity.class));
        } else if (item.getItemId() == R.id.action_downloads) {
            startActivity(new Intent(this, DownloadActivity.class));
        } else if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else {
            // Unknown items go to the superclass, whose result is returned instead of true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
