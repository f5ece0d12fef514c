// Stand-in for yuyakaido's CardStackView: a RecyclerView whose CardStackLayoutManager shows the
// items as a stack of cards; swipe() throws the top card off. No touch dragging.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        super(context);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Swipes the top card using the layout manager's current SwipeAnimationSetting. */
    public void swipe() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).swipeTop();
        }
    }
}
