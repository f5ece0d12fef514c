/*
 * Supplies the pages of the intro pager. Each page is inflated from intro_item when the pager asks
 * for it. It gets a title from the fixed titles array and an image named by the matching list
 * entry, and is added to the container; destroyItem later removes it. The page view itself is the
 * key object the pager tracks, so isViewFromObject compares by identity.
 */
package peltarix.securegion.com.LoginView.IntroView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class IntroSliderAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<String> objectsList;
    private OnSliderInterface sliderInterface;
    /**
     * Indexed by page position, so the item list must hold no more than four entries or
     * instantiateItem throws ArrayIndexOutOfBoundsException.
     */
    String[] titles = new String[]{"Say your name", "Say your status", "Tell about you", "Tell about your partner"};

    public interface OnSliderInterface {
        public void onItemPlayClicked(String url, Integer position);
    }

    public IntroSliderAdapter(Context context, ArrayList<String> itemList) {
        objectsList = itemList;
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSliderItemListener(OnSliderInterface _sliderInterface) {
        sliderInterface = _sliderInterface;
    }

    @Override
    public int getCount() {
        return objectsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String item = objectsList.get(position);

        // Inflated with attachToRoot false and added by hand further down, so that the same view
        // can be returned as the page key.
        View itemView = mLayoutInflater.inflate(R.layout.intro_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.imgView);
        TextView title = itemView.findViewById(R.id.item_name);
        TextView description = itemView.findViewById(R.id.item_detail);

        title.setText(titles[position]);
        description.setText(titles[position] + titles[position] + titles[position] + titles[position] + titles[position] + titles[position]);

        AppUtility.setImage(imageView, mContext, item);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
