/*
 * Drives LandingActivity under Robolectric and checks which activity each action starts by reading
 * the next started intent from its shadow. The tests cover the two buttons found by their text,
 * the forward to login when settings already hold a token, and the queen image opening an intro
 * whose pager has four pages, the first titled "Say your name". Settings are saved before the
 * activity is set up, since the forward is checked straight after setup.
 */
package peltarix.securegion.com.LoginView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static peltarix.securegion.com.TestSupport.context;
import static peltarix.securegion.com.TestSupport.withText;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.LoginView.IntroView.IntroViewActivity;
import peltarix.securegion.com.LoginView.RegisterView.SignUpActivity;
import peltarix.securegion.com.peltarix.R;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Test
    public void buttonsOpenSignInAndSignUp() {
        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        View root = activity.findViewById(android.R.id.content);
        // getNextStartedActivity removes what it returns, so each later check sees only the intent
        // from the click just before it.
        assertNull(shadowOf(activity).getNextStartedActivity());

        withText(root, "Sign in").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        withText(root, "Sign up").performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedTokenForwardsToLogin() {
        // Loading first keeps any other stored fields; only the token changes before saving.
        AppSettings settings = AppSettings.loadSettings(context());
        settings.token = "saved-token";
        settings.save(context());

        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void queenOpensTheFourPageIntro() {
        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        activity.findViewById(R.id.queen).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroViewActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the intent the click produced, so the intro starts with whatever extras the
        // landing screen put in it.
        IntroViewActivity intro = Robolectric.buildActivity(IntroViewActivity.class, intent).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Reads the title view inside the pager's first attached child.
        assertEquals("Say your name", ((TextView) pager.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
    }
}
