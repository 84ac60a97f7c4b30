/*
 * Posted by loadSlider with a delay, this reveals the owner's slider and hides its shimmer; it
 * reads the owner's views when it runs.
 */
package app.ringtones.ui;

import android.view.View;

import com.ixratia.marathiringtones.R;

public class ShowSliderTask implements Runnable {
    public final RingtonesFragment owner;
    public ShowSliderTask(RingtonesFragment ringtonesFragment) {
        this.owner=ringtonesFragment;
    }
    @Override
    public void run() {
        owner.sliderView.setVisibility(View.VISIBLE);
        owner.rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.GONE);
    }
}
