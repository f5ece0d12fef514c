/*
 * Runs the multi-step sign-up. A pager holds seven step fragments, and each tap of the next button
 * validates the visible step, merges its fields into one shared map, then advances. Leaving the
 * profile step starts a chain of server calls, each started from the previous one's success
 * callback: register, log in and store the session, upload the profile photo, then save its URL.
 * After that, users whose gender is "female" move to the photos step and everyone else goes to the
 * main screen. Upload and picture-update failures also go to the main screen with a toast, while
 * register and login failures only show a toast.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import peltarix.securegion.com.Commons.BaseActivity;
import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.JSViewPager;
import peltarix.securegion.com.LoginView.MenuView.MainActivity;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.FileService;
import peltarix.securegion.com.LoginView.UserService;
import peltarix.securegion.com.peltarix.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class SignUpActivity extends BaseActivity {

    JSViewPager viewPager;
    FragmentAdapter pagerAdapter;
    TextView btnBack;
    ScrollingPagerIndicator indicator;

    /**
     * Holds the fields gathered from every step, keyed by the names each step puts in its map.
     * putAll overwrites a key when a step is submitted again, so going back and changing a value
     * replaces the old one.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        viewPager = findViewById(R.id.viewPager);
        btnBack = findViewById(R.id.btnBack);
        indicator = findViewById(R.id.indicator);

        SignUpNameActivity signUpNameActivity = new SignUpNameActivity();
        SignUpGenderActivity signUpGenderActivity = new SignUpGenderActivity();
        SignUpDOBActivity signUpDOBActivity = new SignUpDOBActivity();
        SignUpAcountActivity signUpAcountActivity = new SignUpAcountActivity();
        SignUpCountryActivity signUpCountryActivity = new SignUpCountryActivity();
        SignUpProfileActivity signUpProfileActivity = new SignUpProfileActivity();
        SignUpPhotosActivity signUpPhotosActivity = new SignUpPhotosActivity();

        // The pages hold these fragments in call order, index 0 to 6, so the photos step is last
        // and getCount() is 7.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(signUpNameActivity);
        pagerAdapter.addFragment(signUpGenderActivity);
        pagerAdapter.addFragment(signUpDOBActivity);
        pagerAdapter.addFragment(signUpAcountActivity);
        pagerAdapter.addFragment(signUpCountryActivity);
        pagerAdapter.addFragment(signUpProfileActivity);
        pagerAdapter.addFragment(signUpPhotosActivity);

        viewPager.setAdapter(pagerAdapter);

        indicator.attachToPager(viewPager);
        viewPager.disableScroll(true);
    }

    public void signUpBtnClick(View view){

        hideKeyboard(this);
        BaseSignUpFlowFragment fragment = (BaseSignUpFlowFragment)pagerAdapter.getItem(viewPager.getCurrentItem());
        // A step that fails validation keeps the user on the same page and adds nothing to the
        // map.
        if (fragment.validateData()){

            params.putAll(fragment.getMappedData());
            // The profile step does not advance the pager directly; registration runs instead, and
            // the pager moves later, from updateProfilePicture, for female users only.
            if(fragment instanceof  SignUpProfileActivity){
                registerUser(params.get("email"), params.get("password"));
            }
            else if((viewPager.getCurrentItem() + 1) == pagerAdapter.getCount()){
                loadMainActivity(null);
            }
            else{
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    public void loadMainActivity(View v){
        Intent intent = new Intent(this, MainActivity.class);
        // finishAffinity closes this activity and those below it in the task before the main
        // screen starts, so pressing back on the main screen does not return to sign-up.
        finishAffinity();
        startActivity(intent);
    }

    @Override
    public void btnBackPressed(View view) {
        // On the first page the back action falls through to the default behaviour; on any other
        // page it steps back one page.
        if(viewPager.getCurrentItem() == 0){
            super.onBackPressed();
        }
        else{
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Once updateProfilePicture hides btnBack, the system back key is ignored entirely.
        if(btnBack.getVisibility() == View.VISIBLE) {
            btnBackPressed(null);
        }
    }

    /**
     * Sends the email and password together with the name, dob, gender, aboutMe and country values
     * from the shared map, plus an empty string before the country. On success the same
     * credentials are used to log in.
     */
    public void registerUser(final String email, final String password){
        ProgressDialog progressDialog = AppUtility.showLoading(this, "Signing up...");

        UserService.registerUser(email,
                password,
                params.get("name"),
                params.get("dob"),
                params.get("gender"),
                params.get("aboutMe"),
                "",
                params.get("country"),
                new BaseService.OnServiceRequest() {
                    @Override
                    public void onRequestSuccess(Object response) {
                        progressDialog.dismiss();
                        loginUser(email, password);
                    }

                    @Override
                    public void onRequestFailure(String error) {
                        // On failure only a toast is shown, so the user stays on the profile step
                        // and can submit again.
                        progressDialog.dismiss();
                        AppUtility.showToast(SignUpActivity.this, error);
                    }
                });
    }

    public void loginUser(final String email, final String password){
        ProgressDialog progressDialog = AppUtility.showLoading(this, "Signing in...");
        UserService.loginUser(email,
                password,
                new BaseService.OnServiceRequest() {
                    @Override
                    public void onRequestSuccess(Object response) {
                        progressDialog.dismiss();
                        try {
                            // The response is parsed as a JSON string. A parse failure is only
                            // printed, so the photo upload never starts and the user stays on this
                            // screen.
                            JSONObject data = new JSONObject((String) response);

                            ArrayList<String> rolesArray = new ArrayList<>();
                            String session = data.optString("session");
                            JSONArray roles = data.optJSONArray("roles");
                            // Missing roles leave the list empty; for example, roles
                            // [{"name":"a"},{"name":"b"}] become the string "a, b".
                            for(int i = 0; roles != null && i< roles.length(); i++){
                                rolesArray.add(((JSONObject)roles.get(i)).optString("name"));
                            }
                            String rolesStr = TextUtils.join(", ", rolesArray);

                            // The session is kept both in the shared static field and as the saved
                            // token, which uploadPhoto and updateProfilePicture later read back
                            // from AppSettings.
                            AppUtility.sid = session;

                            AppSettings appSettings = AppSettings.loadSettings(SignUpActivity.this);
                            appSettings.token = session;
                            appSettings.uid = data.optString("uid");
                            appSettings.roles = rolesStr;
                            appSettings.email = email;
                            appSettings.password = password;
                            appSettings.name = data.optString("name");
                            appSettings.save(SignUpActivity.this);


                            uploadPhoto();
                        }
                        catch (JSONException ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFailure(String error) {
                        progressDialog.dismiss();
                        AppUtility.showToast(SignUpActivity.this, error);
                    }
                });
    }

    public void updateProfilePicture(final String url){
        // The URL is saved locally before the server call, so it stays in settings even if the
        // update fails.
        AppSettings appSettings = AppSettings.loadSettings(SignUpActivity.this);
        final String token = appSettings.token;
        appSettings.userImageUrl = url;
        appSettings.save(this);

        ProgressDialog progressDialog = AppUtility.showLoading(this, "Loading user details...");
        UserService.updateProfilePicture(token, url, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {
                progressDialog.dismiss();
                btnBack.setVisibility(View.INVISIBLE);
                indicator.setVisibility(View.INVISIBLE);


                // The gender the gender step put in the map decides the next screen. The
                // comparison ignores case, so "Female" also moves on to the photos page.
                if (params.get("gender").toLowerCase().equals("female")){
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    // setCurrentItem has already moved the pager, so getCurrentItem now names the
                    // page after the profile step, which is the photos step in the order set in
                    // onCreate.
                    SignUpPhotosActivity signUpPhotosActivity = (SignUpPhotosActivity) pagerAdapter.getItem(viewPager.getCurrentItem());
                    signUpPhotosActivity.showPopupAlert();
                }
                else{
                    loadMainActivity(null);
                }
            }

            @Override
            public void onRequestFailure(String error) {
                progressDialog.dismiss();
                loadMainActivity(null);
                AppUtility.showToast(SignUpActivity.this, error);
            }
        });
    }

    public void uploadPhoto(){
        ProgressDialog progressDialog = AppUtility.showLoading(this, "Uploading profile photo...");
        // The path comes from the shared map under "profilePic", and the token is read back from
        // the settings that loginUser saved.
        String photoPath = params.get("profilePic");

        AppSettings appSettings = AppSettings.loadSettings(SignUpActivity.this);
        String token = appSettings.token;

        File file = new File(photoPath);

        FileService.uploadPhoto(file, token, "profilePic", new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {

                progressDialog.dismiss();
                // The success response is taken as the uploaded photo's URL string and passed on
                // to be saved against the profile.
                String url = (String) response;
                updateProfilePicture(url);
            }

            @Override
            public void onRequestFailure(String error) {
                progressDialog.dismiss();
                loadMainActivity(null);

                AppUtility.showToast(SignUpActivity.this, error);
            }
        });
    }
}
