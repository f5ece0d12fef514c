/*
 * Default step for the sign-up pager: every input passes validation and contributes no fields.
 * Steps override both methods so the host activity can check their input and merge it.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class BaseSignUpFlowFragment extends Fragment {

    public boolean validateData(){
        return true;
    }

    public Map<String, String> getMappedData(){
        return new HashMap<>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
