/*
 * Drives the login screen under Robolectric against the test server that the TestSupport helpers
 * fill. The first test walks the checks in order: an empty email is flagged before the password is
 * looked at, a wrong password puts the failure text on the password field, and only the right
 * password starts MainActivity and writes the account into AppSettings. The second test seeds
 * saved credentials with signedIn and shows that building the activity is enough to sign in again.
 */
package peltarix.securegion.com.LoginView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static peltarix.securegion.com.TestSupport.context;
import static peltarix.securegion.com.TestSupport.signedIn;
import static peltarix.securegion.com.TestSupport.user;
import static peltarix.securegion.com.TestSupport.waitFor;
import static peltarix.securegion.com.TestSupport.withText;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.MenuView.MainActivity;
import peltarix.securegion.com.TestSupport.User;
import peltarix.securegion.com.peltarix.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyFieldsAndWrongPasswordShowErrorsThenSignInSavesTheUser() {
        User user = user("Lena", "female", "Kenya");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText email = activity.findViewById(R.id.tfUsername);
        EditText password = activity.findViewById(R.id.tfPassword);

        // The button is found by its visible label, so changing the "Sign in" text breaks every
        // click in this test.
        withText(activity.getWindow().getDecorView(), "Sign in").performClick();
        assertEquals("Please enter email / username", email.getError().toString());
        email.setText(user.email);
        withText(activity.getWindow().getDecorView(), "Sign in").performClick();
        assertEquals("Please enter your password", password.getError().toString());

        password.setText("wrong");
        withText(activity.getWindow().getDecorView(), "Sign in").performClick();
        // The wrong-password result is checked through waitFor, unlike the two empty-field errors
        // checked at once; String.valueOf turns a still-null error into "null" so the check does
        // not throw while waiting.
        waitFor(() -> Constants.loginFailed.equals(String.valueOf(password.getError())));

        password.setText(user.password);
        withText(activity.getWindow().getDecorView(), "Sign in").performClick();
        // peek leaves the started intent queued, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppSettings settings = AppSettings.loadSettings(context());
        assertEquals(user.email, settings.email);
        assertEquals(user.password, settings.password);
        assertEquals(user.uid, settings.uid);
        assertEquals("Lena", settings.name);
        assertEquals("user", settings.roles);
        // Only the token's length, 36 characters, is pinned, not its value.
        assertEquals(36, settings.token.length());
    }

    @Test
    public void savedCredentialsSignInAgainOnResume() {
        signedIn(user("Omar", "male", "Kenya"));
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
