/*
 * Sign-up step where the date of birth is picked from three spinners of days, months and years and
 * turned into a day/month/year string under the key "dob".
 */
package peltarix.securegion.com.LoginView.RegisterView;

import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SignUpDOBActivity extends BaseSignUpFlowFragment {
    Context mContext;
    String gender = "male";
    Spinner tfDate;
    Spinner tfMonth;
    Spinner tfYear;


    String[] months = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_sign_up_dob, container, false);
        mContext = getActivity();

        months = new String[]{"January", "February", "March", "April", "May", "June",
                "July", "August", "September", "October", "November", "December"};

        // Days 1 to 31 are offered for every month; index i holds i + 1.
        String[] days = new String[31];
        for (int i=0; i<=30; i++){
            days[i] = (i+1) + "";
        }

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        String[] years = new String[100];
        // Years count down from 18 years before the current year: index 0 is that year and index
        // 99 is 117 years before the current year, so no later year can be chosen.
        for (int i=0; i<100; i++){
            years[i] = (currentYear - i - 18) + "";
        }

        tfDate = rootView.findViewById(R.id.tfDate);
        ArrayAdapter adapter = new ArrayAdapter(mContext.getApplicationContext(),
                android.R.layout.simple_spinner_item, days);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        tfDate.setAdapter(adapter);

        tfMonth = rootView.findViewById(R.id.tfMonth);
        ArrayAdapter adapter2 = new ArrayAdapter(mContext.getApplicationContext(),
                android.R.layout.simple_spinner_item, months);
        adapter2.setDropDownViewResource(R.layout.spinner_item);
        tfMonth.setAdapter(adapter2);

        tfYear = rootView.findViewById(R.id.tfYear);
        ArrayAdapter adapter3 = new ArrayAdapter(mContext.getApplicationContext(),
                android.R.layout.simple_spinner_item, years);
        adapter3.setDropDownViewResource(R.layout.spinner_item);
        tfYear.setAdapter(adapter3);

        return rootView;
    }

    @Override
    public Map<String, String> getMappedData(){
        // Values are read from the text of each spinner's selected view, so this needs the
        // spinners laid out with a selection.
        String mDay = ((TextView) tfDate.getSelectedView()).getText().toString();
        String mMonth = ((TextView) tfMonth.getSelectedView()).getText().toString();
        String mYear = ((TextView) tfYear.getSelectedView()).getText().toString();

        // The month name is mapped back to its position, then shifted to 1-based. For example, day
        // "5" with "March" (index 2) gives "5/3/" followed by the chosen year, with no zero
        // padding.
        int monthIndex = Arrays.asList(months).indexOf(mMonth);

        String dateStr = mDay + "/" + (monthIndex + 1) + "/" + mYear;

        Map<String, String> params = new HashMap<>();
        params.put("dob", dateStr);
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
