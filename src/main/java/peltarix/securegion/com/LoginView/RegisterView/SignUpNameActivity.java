/*
 * One page of the sign-up flow that asks for a name: validateData marks an empty or blank field
 * with an error, and getMappedData gives the trimmed text under "name". Both read the field built
 * in onCreateView, so they must run only after the view exists.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class SignUpNameActivity extends BaseSignUpFlowFragment {
    Context mContext;
    EditText tfName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_sign_up_name, container, false);
        mContext = getActivity();

        tfName = rootView.findViewById(R.id.tfName);

        return rootView;
    }

    @Override
    public boolean validateData(){

        // Trimmed first, so a name of only spaces counts as empty.
        if(tfName.getText().toString().trim().length() == 0){
            tfName.setError("Please enter your name");
            return false;
        }

        return true;
    }

    @Override
    public Map<String, String> getMappedData(){
        Map<String, String> params = new HashMap<>();
        // Trimmed the same way as in validation, so leading or trailing spaces never reach the
        // map.
        params.put("name", tfName.getText().toString().trim());
        return params;
    }

    /**
     * The empty body puts nothing of this page into the saved state bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
