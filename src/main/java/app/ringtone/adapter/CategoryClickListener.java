/*
 * Opens CategoryRingActivity for the category at a fixed row position. The item's id and name are
 * read from the adapter's list when the click happens, not when the row was bound.
 */
package app.ringtone.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ixratia.marathiringtones.Act.CategoryRingActivity;

public class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    /**
     * This is the position captured at bind time, so if the list shrinks before the tap, get
     * throws IndexOutOfBoundsException.
     */
    public final int position;

    public CategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Log.d("devpress33", "catid=" + adapter.items.get(position).id);
        Intent intent = new Intent(adapter.context, CategoryRingActivity.class);
        // The item's id goes out as "catid" and its name as "catname".
        intent.putExtra("catid", adapter.items.get(position).id);
        intent.putExtra("catname", adapter.items.get(position).name);
        adapter.context.startActivity(intent);
    }
}
