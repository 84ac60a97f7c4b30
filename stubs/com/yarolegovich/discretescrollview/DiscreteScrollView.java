// Small working replacement for DiscreteScrollView, which no registry serves: a RecyclerView that
// lays its items out in a row, settles one item in the centre (LinearSnapHelper), reports the
// centred item to listeners and lets an item transformer restyle items by distance from the centre.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    private final List<OnItemChangedListener<?>> itemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int lastReportedPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Unlike DiscreteScrollView, which always keeps its current item centred, this
        // LinearLayoutManager lays item 0 out at the start edge. An item is centred only after a
        // scroll settles and the snap helper moves it.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // A fling can pass several items here, because LinearSnapHelper picks its target from the
        // fling speed. DiscreteScrollView by default moves one item per fling.
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformer();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    applyItemTransformer();
                    reportCurrentItem();
                }
            }
        });
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation == DSVOrientation.VERTICAL
                ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
    }

    /** The snap animation uses RecyclerView's own timing. */
    public void setItemTransitionTimeMillis(int millis) {
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransformer();
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        if (listener != null) {
            itemChangedListeners.add(listener);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        lastReportedPosition = NO_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformer();
        if (getScrollState() == SCROLL_STATE_IDLE) {
            reportCurrentItem();
        }
    }

    private boolean isVertical() {
        return layoutManager.getOrientation() == LinearLayoutManager.VERTICAL;
    }

    /** Offset in pixels of the child's centre from this view's centre. */
    private float centerOffset(View child) {
        if (isVertical()) {
            float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            return (child.getTop() + child.getBottom()) / 2f - center;
        }
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        return (child.getLeft() + child.getRight()) / 2f - center;
    }

    /** Offset of the child's centre from this view's centre, in child sizes, clamped to [-1, 1]. */
    private float positionFromCenter(View child) {
        int size = isVertical() ? child.getHeight() : child.getWidth();
        if (size <= 0) {
            return 0f;
        }
        return Math.max(-1f, Math.min(1f, centerOffset(child) / size));
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, positionFromCenter(child));
        }
    }

    @Nullable
    private View findCenterChild() {
        View best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(centerOffset(child));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void reportCurrentItem() {
        View center = findCenterChild();
        if (center == null) {
            return;
        }
        ViewHolder holder = getChildViewHolder(center);
        int position = holder.getAdapterPosition();
        if (position == NO_POSITION || position == lastReportedPosition) {
            return;
        }
        lastReportedPosition = position;
        for (OnItemChangedListener listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    public interface OnItemChangedListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
