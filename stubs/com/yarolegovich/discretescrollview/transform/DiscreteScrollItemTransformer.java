// Small working replacement for DiscreteScrollView's DiscreteScrollItemTransformer, which no
// registry serves: changes an item view according to its distance from the centre.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /**
     * @param item     a child view of the scroll view
     * @param position its offset from the centre in item sizes: 0 at the centre, -1/1 one item
     *                 away, clamped to [-1, 1]
     */
    void transformItem(View item, float position);
}
