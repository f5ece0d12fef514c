/*
 * Sign-up step where the user taps one of two images to pick a gender. The choice starts from the
 * static AppUtility.gender, and each tap updates the field and recolours both options. Submitting
 * the step writes the choice back to that static field and to the "gender" key.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SignUpGenderActivity extends BaseSignUpFlowFragment {
    Context mContext;
    TextView lblMale;
    TextView lblFemale;
    ImageView imgMale;
    ImageView imgFemale;
    LinearLayout main_parent;

    /**
     * Read once when the fragment is created, so a step rebuilt after an earlier submission starts
     * from the last submitted choice.
     */
    String gender = AppUtility.gender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_sign_up_gender, container, false);
        mContext = getActivity();

        lblMale = rootView.findViewById(R.id.lblMale);
        lblFemale = rootView.findViewById(R.id.lblFemale);
        imgMale = rootView.findViewById(R.id.imgMale);
        imgFemale = rootView.findViewById(R.id.imgFemale);

        imgMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "male";
                updateView();
            }
        });
        imgFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "female";
                updateView();
            }
        });
        // Called once here so the initial value is highlighted before any tap.
        updateView();

        return rootView;
    }

    private void updateView(){
        // Any value other than "male" takes the second branch and highlights the female option.
        if(gender.equals("male")){
            imgMale.setColorFilter(ContextCompat.getColor(mContext, R.color.genderActive));
            lblMale.setTextColor(ContextCompat.getColor(mContext, R.color.genderActive));

            imgFemale.setColorFilter(ContextCompat.getColor(mContext, R.color.genderInactive));
            lblFemale.setTextColor(ContextCompat.getColor(mContext, R.color.genderInactive));
        }
        else{
            imgFemale.setColorFilter(ContextCompat.getColor(mContext, R.color.genderActive));
            lblFemale.setTextColor(ContextCompat.getColor(mContext, R.color.genderActive));

            imgMale.setColorFilter(ContextCompat.getColor(mContext, R.color.genderInactive));
            lblMale.setTextColor(ContextCompat.getColor(mContext, R.color.genderInactive));
        }
    }

    @Override
    public Map<String, String> getMappedData(){
        // Storing the choice in the static field lets a new instance of this step start from it,
        // in addition to the map sent to the activity.
        AppUtility.gender = gender;
        Map<String, String> params = new HashMap<>();
        params.put("gender", gender);
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
