/*
 * Shows the four-page intro carousel: it builds the list of image names, hands it to
 * IntroSliderAdapter, opens the pager at page zero and binds the scrolling dot indicator to the
 * pager.
 */
package peltarix.securegion.com.LoginView.IntroView;

import peltarix.securegion.com.Commons.BaseActivity;
import peltarix.securegion.com.peltarix.R;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class IntroViewActivity extends BaseActivity {

    private ViewPager viewPager;
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slider_view);

        viewPager = findViewById(R.id.viewPager);

        // Each entry is an image name passed to AppUtility.setImage, and the four entries line up
        // with the four titles in the adapter.
        ArrayList<String> items = new ArrayList<String>();
        items.add("intro1");
        items.add("intro2");
        items.add("intro3");
        items.add("intro4");

        final IntroSliderAdapter adapter = new IntroSliderAdapter(this, items);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        ScrollingPagerIndicator indicator = findViewById(R.id.indicator);
        indicator.attachToPager(viewPager);
    }
}
