/*
 * Holds the page fragments in a list in the order added; getItem and getCount read that list, so
 * fragments must be added before the adapter is set, or notifyDataSetChanged must follow a later
 * addition.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the fragments added, in order; getItem returns the very fragment added there.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the list throws IndexOutOfBoundsException; FragmentPagerAdapter asks
        // only when its manager holds no fragment for that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
