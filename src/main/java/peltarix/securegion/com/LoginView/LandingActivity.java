/*
 * Entry screen offering sign-in and sign-up, which opens the intro carousel when the queen image
 * is tapped. When a session token is already stored, it forwards straight to LoginActivity, which
 * can then log in again with the saved credentials.
 */
package peltarix.securegion.com.LoginView;

import peltarix.securegion.com.Commons.BaseActivity;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.LoginView.IntroView.IntroViewActivity;
import peltarix.securegion.com.LoginView.RegisterView.SignUpActivity;
import peltarix.securegion.com.peltarix.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class LandingActivity extends BaseActivity {
    ImageView imgView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);


        // A non-empty saved token comes from an earlier successful login; passing null is fine
        // because signInBtnClick does not use its view argument.
        if(AppSettings.loadSettings(this).token.length() > 0){
            signInBtnClick(null);
        }

        imgView = findViewById(R.id.queen);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LandingActivity.this, IntroViewActivity.class));
            }
        });

    }

    public void signInBtnClick(View view){
        startActivity(new Intent(this,LoginActivity.class));
    }

    public void signUpBtnClick(View view){
        startActivity(new Intent(this,SignUpActivity.class));
    }

    /**
     * The empty body keeps the back button from leaving this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
