/*
 * Sign-up page for an about-me text and a required profile photo: tapping the image opens the
 * content picker, and the result is copied into the cache folder, shown, and its local path kept
 * in profilePic. validateData refuses to go on until that path is set, and getMappedData hands
 * both the untrimmed text and the path onward.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.peltarix.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SignUpProfileActivity extends BaseSignUpFlowFragment {
    private static final int REQUEST_PHOTO = 1;
    Context mContext;
    EditText tfAboutMe;
    ImageView imgView;
    /**
     * Empty until a pick is copied; validateData tests exactly this.
     */
    String profilePic = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_sign_up_profile, container, false);
        mContext = getActivity();

        tfAboutMe = rootView.findViewById(R.id.tfAboutMe);
        imgView = rootView.findViewById(R.id.imgView);

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PHOTO);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Copying yields a plain file path that decodeFile can read and that can be handed on
            // as profilePic; a failed copy keeps the previous choice.
            File file = AppUtility.getFileFromContent(mContext, uri);
            if (file != null) {
                profilePic = file.getAbsolutePath();
                // decodeFile loads the image at full size; a file that does not decode gives null
                // and clears the view.
                imgView.setImageBitmap(BitmapFactory.decodeFile(profilePic));
            }
        }
    }

    @Override
    public boolean validateData(){

        // The photo is uploaded right after registering, so there is no going on without one.
        if(profilePic.length() == 0){
            AppUtility.showToast(mContext, "Please choose a profile photo");
            return false;
        }

        return true;
    }

    @Override
    public Map<String, String> getMappedData(){
        Map<String, String> params = new HashMap<>();
        // Unlike the name page, the text is not trimmed, and an empty about-me is accepted.
        params.put("aboutMe", tfAboutMe.getText().toString());
        params.put("profilePic", profilePic);
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
