/*
 * Signs a user in and stores the session. onCreate reads the stored email and password and keeps
 * the form hidden, and onResume then either logs in silently with them or shows the form. A
 * successful login parses the server's JSON reply, saves the token, roles, uid, name and picture
 * into AppSettings, clears the in-memory password and starts MainActivity. A failed request or an
 * unparsable reply brings the form back.
 */
package peltarix.securegion.com.LoginView;

import peltarix.securegion.com.Commons.BaseActivity;
import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MainActivity;
import peltarix.securegion.com.LoginView.RegisterView.SignUpActivity;
import peltarix.securegion.com.peltarix.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    ImageView logoView;
    EditText tfUsername;
    EditText tfPassword;
    LinearLayout inputContainer;
    /**
     * Copies of the saved credentials taken in onCreate; onResume uses them to decide whether to
     * log in automatically.
     */
    String email;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        logoView = findViewById(R.id.logo);
        tfUsername = findViewById(R.id.tfUsername);
        tfPassword = findViewById(R.id.tfPassword);
        inputContainer = findViewById(R.id.inputContainer);

        AppSettings settings = AppSettings.loadSettings(this);
        email = settings.email;
        password = settings.password;

        tfUsername.setText(email);
        // Both stay hidden until onResume decides whether to log in automatically or show the
        // form.
        inputContainer.setVisibility(View.INVISIBLE);
        logoView.setVisibility(View.INVISIBLE);
    }

    public void signInBtnClick(View view) {

        // Only blank checks are done here: the trimmed input must be non-empty, but the untrimmed
        // text is what gets sent.
        if (tfUsername.getText().toString().trim().length() == 0) {

            tfUsername.setError("Please enter email / username");
            return;
        }
        if (tfPassword.getText().toString().trim().length() == 0) {
            tfPassword.setError("Please enter your password");
            return;
        }

        loginUser(tfUsername.getText().toString(), tfPassword.getText().toString());

    }

    private void loginUser(String email, final String pwd) {

        UserService.loginUser(email, pwd, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {

                try {
                    // The response is the raw body string that UserService.loginUser passes
                    // through; a body that is not a JSON object lands in the catch below, which
                    // shows the form again.
                    JSONObject jsonObject = new JSONObject((String) response);
                    ArrayList<String> rolesArray = new ArrayList<>();
                    String token = jsonObject.optString("session");
                    JSONArray roles = jsonObject.optJSONArray("roles");
                    // A missing roles array leaves the list empty, so rolesText becomes an empty
                    // string; roles with names admin and user give the text admin, user.
                    for (int i = 0; roles != null && i < roles.length(); i++) {
                        JSONObject jo = (JSONObject) roles.get(i);
                        String role = jo.optString("name");
                        rolesArray.add(role);
                    }
                    String rolesText = TextUtils.join(", ", rolesArray);

                    // Replaces the whole response string that UserService.loginUser stored in
                    // AppUtility.sid with just the session token.
                    AppUtility.sid = token;

                    // Save to App settings
                    AppSettings settings = AppSettings.loadSettings(LoginActivity.this);
                    // Taken from the field rather than the email argument, so an automatic login
                    // saves whatever the field shows, which onCreate filled from settings.
                    settings.email = tfUsername.getText().toString();
                    settings.password = pwd;
                    settings.token = token;
                    settings.roles = rolesText;
                    settings.uid = jsonObject.optString("uid");
                    settings.name = jsonObject.optString("name");
                    settings.userImageUrl = jsonObject.optString("profilepic");

                    settings.save(LoginActivity.this);
                    tfPassword.setText("");
                    // Clearing the in-memory copy means that coming back to this screen shows the
                    // form instead of logging in again, while the saved password stays in
                    // settings.
                    password = "";

                    startActivity(new Intent(LoginActivity.this, MainActivity.class));

                } catch (JSONException e) {
                    e.printStackTrace();
                    inputContainer.setVisibility(View.VISIBLE);
                    logoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                tfPassword.setError(errorMessage);
                Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_LONG).show();

                inputContainer.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.VISIBLE);
            }
        });

    }

    public void signUpBtnClick(View view) {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both values must be non-empty for an automatic login; after a logout MainActivity saves
        // an empty password, so the form is shown instead.
        if (email.length() > 0 && password.length() > 0) {
            // login again
            loginUser(email, password);
            inputContainer.setVisibility(View.INVISIBLE);
            logoView.setVisibility(View.INVISIBLE);
        } else {
            inputContainer.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
        }
    }
}
