/*
 * Drives SignUpActivity as a user would, pressing the Next button found by its text and idling the
 * main looper after each press. It then checks the account on the server through the services. The
 * pages run name 0, gender 1, birth date 2, account 3, country 4 and profile 5. A man then goes to
 * MainActivity and a woman to a photos page 6, while an email already taken keeps the user on page
 * 5.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static peltarix.securegion.com.TestSupport.answer;
import static peltarix.securegion.com.TestSupport.context;
import static peltarix.securegion.com.TestSupport.newEmail;
import static peltarix.securegion.com.TestSupport.pickImage;
import static peltarix.securegion.com.TestSupport.user;
import static peltarix.securegion.com.TestSupport.waitFor;
import static peltarix.securegion.com.TestSupport.withText;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.MenuView.MainActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.FileService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.LoginView.UserService;
import peltarix.securegion.com.peltarix.R;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /** Fills every page up to the profile page, as a user would, and presses its Next. */
    private SignUpActivity signUp(String gender, String email) {
        // Granted before the activity starts, so the country page need not stop on a permission
        // request.
        shadowOf(context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        ((EditText) activity.findViewById(R.id.tfName)).setText("Sam");
        next(activity);
        activity.findViewById(gender.equals("male") ? R.id.imgMale : R.id.imgFemale).performClick();
        next(activity);
        // The birth date page is passed with its defaults.
        next(activity);
        ((EditText) activity.findViewById(R.id.tfEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.tfPassword)).setText("secret");
        next(activity);
        // The country page is passed with what it filled in itself.
        next(activity);
        assertEquals(5, activity.viewPager.getCurrentItem());
        ((SignUpProfileActivity) activity.pagerAdapter.getItem(5)).imgView.performClick();
        pickImage(activity);
        // This Next registers and signs in asynchronously, so callers wait for its outcome.
        next(activity);
        return activity;
    }

    private void next(SignUpActivity activity) {
        withText(activity.getWindow().getDecorView(), "Next").performClick();
        // Runs the page change and any posted work before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aManIsRegisteredSignedInWithHisPhotoAndGoesToTheMainScreen() {
        SignUpActivity activity = signUp("male", newEmail());
        // peek leaves the intent queued so the next line can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppSettings settings = AppSettings.loadSettings(context());
        Member me = (Member) answer(cb -> MemberService.getMemberDetail(settings.token, context(), cb));
        assertEquals("Sam", me.name);
        assertEquals("male", me.gender);
        assertEquals("United States", me.address);
        assertTrue(settings.userImageUrl.endsWith(".png"));
        // The profile photo's stored name is saved in settings and is the filename query of the
        // member's profile image URL.
        assertTrue(me.profileImg.filename.endsWith("?filename=" + settings.userImageUrl));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aWomanGetsThePhotosPageWhoseEmptySlotUploadsAPhoto() {
        SignUpActivity activity = signUp("female", newEmail());
        // A woman is sent on to page 6, which opens with a dialog.
        waitFor(() -> activity.viewPager.getCurrentItem() == 6);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        RecyclerView photos = activity.findViewById(R.id.recycler_view);
        // The first cell is the empty slot; clicking it starts the picker.
        photos.getChildAt(0).performClick();
        pickImage(activity);
        waitFor(() -> photos.getAdapter().getItemCount() == 2);
        String token = AppSettings.loadSettings(context()).token;
        String uid = AppSettings.loadSettings(context()).uid;
        // Other users' files may carry the photo tag, so only this uid's files are counted;
        // exactly one means the slot uploaded once.
        int tagged = 0;
        for (MediaFile file : (ArrayList<MediaFile>) answer(cb -> FileService.getFilesByTags(token, "photo", context(), cb))) {
            tagged += file.uid.equals(uid) ? 1 : 0;
        }
        assertEquals(1, tagged);

        next(activity);
        // Next on the photos page starts MainActivity without the wait that the profile page
        // needs.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeringSendsTheGivenProfilePicture() throws Exception {
        String email = newEmail();
        // pia.png is passed as the profile picture argument and comes back in the login answer as
        // profilepic.
        answer(cb -> UserService.registerUser(email, "secret", "Pia", "1/2/1990", "female", "", "pia.png", "Kenya", cb));
        Object login = answer(cb -> UserService.loginUser(email, "secret", cb));
        assertEquals("pia.png", new JSONObject((String) login).getString("profilepic"));
    }

    @Test
    public void anEmailAlreadyRegisteredIsRefused() {
        String email = user("Taken", "male", "Kenya").email;
        SignUpActivity activity = signUp("male", email);
        // The refusal shows as a toast with Constants.emailExist, and the pager stays on the
        // profile page.
        waitFor(() -> Constants.emailExist.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, activity.viewPager.getCurrentItem());
    }
}
