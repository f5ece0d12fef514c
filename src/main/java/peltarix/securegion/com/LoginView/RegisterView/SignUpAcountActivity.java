/*
 * Sign-up step that collects an email and a password, rejects them before the pager advances, and
 * hands both to the host activity under the keys "email" and "password".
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

public class SignUpAcountActivity extends BaseSignUpFlowFragment {
    Context mContext;
    EditText tfEmail;
    EditText tfPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_sign_up_account, container, false);
        mContext = getActivity();

        tfEmail = rootView.findViewById(R.id.tfEmail);
        tfPassword = rootView.findViewById(R.id.tfPassword);

        return rootView;
    }

    @Override
    public boolean validateData(){

        // Fields are checked in order and the first failure returns, so only one error shows at a
        // time; for example, a 7-character email fails here even when the password is empty.
        String email = tfEmail.getText().toString();
        // The password is trimmed only for this check, so "   " counts as empty, while
        // getMappedData sends the untrimmed text.
        String password = tfPassword.getText().toString().trim();

        if(email.length() < 8){
            tfEmail.setError("Please enter correct phone number. \nExample: +123 346 123456");
            return false;
        }
        else if(password.length() == 0){
            tfPassword.setError("Enter your password here, \nPlease choose atleast 4 characters for your password");
            return false;
        }

        return true;
    }

    @Override
    public Map<String, String> getMappedData(){
        Map<String, String> params = new HashMap<>();
        params.put("email", tfEmail.getText().toString());
        params.put("password", tfPassword.getText().toString());
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
