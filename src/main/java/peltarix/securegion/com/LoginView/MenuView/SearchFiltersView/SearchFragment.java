/*
 * Builds a search-filter screen: it inflates its layout, pre-fills the age range with 18 to 30 and
 * fills the country spinner from a fixed two-entry list.
 */
package peltarix.securegion.com.LoginView.MenuView.SearchFiltersView;

import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

public class SearchFragment extends Fragment {
    Context mContext;
    EditText tfAgeFrom;
    EditText tfAgeTo;
    Spinner tfCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        mContext = getActivity();

        tfAgeFrom = rootView.findViewById(R.id.tfAgeFrom);
        tfAgeTo = rootView.findViewById(R.id.tfAgeTo);
        tfCountry = rootView.findViewById(R.id.tfCountry);

        tfAgeFrom.setText("18");
        tfAgeTo.setText("30");

        // The spinner shows exactly these entries in this order, so position 0 is "Kenya" and
        // position 1 is "Uganda".
        String[] countriesArray = {"Kenya", "Uganda"};

        // The adapter uses the application context. The closed spinner uses the platform simple
        // item layout, while the open list uses the app's spinner_item layout set on the next
        // line.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext.getApplicationContext(),
                android.R.layout.simple_spinner_item, countriesArray);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        tfCountry.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Left empty, so this fragment writes nothing into the saved state bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
