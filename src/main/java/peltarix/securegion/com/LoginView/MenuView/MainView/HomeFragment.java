/*
 * Builds the home page's two-page pager: the members grid first and the nearby cards second, both
 * held by a FragmentAdapter that returns those same instances. The child fragment manager ties the
 * pages to this fragment's lifecycle rather than the activity's.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView;

import peltarix.securegion.com.LoginView.RegisterView.FragmentAdapter;
import peltarix.securegion.com.peltarix.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main page: the members grid and the nearby cards, one swipe apart.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // The pages are nested inside this fragment, so they need its child fragment manager.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager());
        // The order of addFragment calls is the page order.
        adapter.addFragment(new MembersFragment());
        adapter.addFragment(new NearbyFragment());

        ViewPager viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        return view;
    }
}
