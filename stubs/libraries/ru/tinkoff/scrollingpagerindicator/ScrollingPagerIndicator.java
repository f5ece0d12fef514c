// Stand-in for Tinkoff's ScrollingPagerIndicator: a row of centred dots, one per page of an attached
// ViewPager, the current page's dot bigger and darker. No scrolling window of dots.
package ru.tinkoff.scrollingpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ScrollingPagerIndicator extends View {

    private static final int DOT_COLOR = 0x66000000;
    private static final int SELECTED_DOT_COLOR = 0xCC000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float selectedDotSize;
    private final float spacing;
    private ViewPager pager;
    private PagerAdapter adapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    /**
     * Repaints only when a page is selected, whereas the library also follows onPageScrolled
     * offsets while a swipe is under way.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public ScrollingPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * Reads no custom XML attributes: sizes, spacing and colours are fixed here, while the library
     * takes them and the visible dot count from its spi_ attributes.
     */
    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        selectedDotSize = 10 * density;
        spacing = 8 * density;
    }

    public void attachToPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        requestLayout();
        invalidate();
    }

    private int dotCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private float rowWidth() {
        int count = dotCount();
        return count == 0 ? 0 : count * selectedDotSize + (count - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(selectedDotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dotCount();
        if (count == 0) {
            return;
        }
        int current = pager.getCurrentItem();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (contentWidth - rowWidth()) / 2 + selectedDotSize / 2;
        float y = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            boolean selected = i == current;
            paint.setColor(selected ? SELECTED_DOT_COLOR : DOT_COLOR);
            canvas.drawCircle(x, y, (selected ? selectedDotSize : dotSize) / 2, paint);
            x += selectedDotSize + spacing;
        }
    }
}
