package app.ringtones.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * Registered on the slider each time its items arrive. It ignores both the fragment and item
 * changes.
 */
public class SliderItemListener implements DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
    public SliderItemListener(RingtonesFragment ringtonesFragment) {
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
    }
}
