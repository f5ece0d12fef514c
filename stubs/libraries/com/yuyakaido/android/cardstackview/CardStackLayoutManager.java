// Stand-in for yuyakaido's CardStackView CardStackLayoutManager: lays out the top card full size
// with up to visibleCount-1 cards behind it, each moved down by translationInterval dp and scaled
// by scaleInterval per step of depth; swipes animate the top card away. No touch dragging.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final Context context;
    private final CardStackListener listener;
    private int visibleCount = 3;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    private float maxDegree = 20.0f;
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    private int topPosition = 0;
    private int appearedPosition = -1;
    private boolean swiping;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Only StackFrom.None exists: back cards peek out below the top card. */
    public void setStackFrom(StackFrom stackFrom) {
    }

    public void setVisibleCount(int visibleCount) {
        // A count below 1 is raised to 1 in this stub, whereas CardStackView's own manager throws
        // IllegalArgumentException.
        this.visibleCount = Math.max(1, visibleCount);
    }

    public void setTranslationInterval(float translationInterval) {
        // There is no check here, whereas the library rejects a negative translation interval.
        this.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        // There is no check here, whereas the library rejects a negative scale interval.
        this.scaleInterval = scaleInterval;
    }

    // Ignored: the threshold, directions and scroll flags only matter for touch dragging.
    public void setSwipeThreshold(float swipeThreshold) {
    }

    public void setMaxDegree(float maxDegree) {
        // There is no check here, whereas the library rejects a degree outside -90 to 90.
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        this.swipeAnimationSetting = swipeAnimationSetting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        topPosition = Math.min(topPosition, count);
        int last = Math.min(topPosition + visibleCount, count) - 1;
        float step = translationInterval * context.getResources().getDisplayMetrics().density;
        // Back cards are added first so the top card is drawn over them.
        for (int position = last; position >= topPosition; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = (float) Math.pow(scaleInterval, depth);
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(depth == 0 ? view.getHeight() / 2f : view.getHeight());
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationX(0);
            view.setTranslationY(depth * step);
            view.setRotation(0);
            view.setAlpha(1);
        }
        // Views of swiped-away positions stay in the scrap, which RecyclerView then recycles.
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        View top = findViewByPosition(topPosition);
        if (top == null) {
            appearedPosition = -1;
        } else if (topPosition != appearedPosition) {
            appearedPosition = topPosition;
            listener.onCardAppeared(top, topPosition);
        }
    }

    /** Called by CardStackView.swipe(): animates the top card away, then advances the stack. */
    void swipeTop() {
        final View view = findViewByPosition(topPosition);
        if (view == null || swiping) {
            return;
        }
        swiping = true;
        final Direction direction = swipeAnimationSetting.getDirection();
        float distanceX = getWidth() + view.getWidth();
        float distanceY = getHeight() + view.getHeight();
        float x = direction == Direction.Left ? -distanceX : direction == Direction.Right ? distanceX : 0;
        float y = direction == Direction.Top ? -distanceY : direction == Direction.Bottom ? distanceY : 0;
        float rotation = direction == Direction.Left ? -maxDegree : direction == Direction.Right ? maxDegree : 0;
        view.animate()
                .translationX(x)
                .translationY(y)
                .rotation(rotation)
                .setDuration(swipeAnimationSetting.getDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        swiping = false;
                        int oldTop = topPosition;
                        topPosition++;
                        listener.onCardDisappeared(view, oldTop);
                        listener.onCardSwiped(direction);
                        requestLayout();
                    }
                });
    }
}
