/*
 * Tests single sign-up pages of SignUpActivity by calling validateData and getMappedData straight
 * on the page fragment, rather than pressing Next. A fresh activity is built for each test through
 * a controller, which one test also uses to pause and resume it.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import peltarix.securegion.com.Commons.utilities.AppUtility;

@RunWith(RobolectricTestRunner.class)
public class SignUpPagesTest {

    private ActivityController<SignUpActivity> controller;
    private SignUpActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SignUpActivity.class).setup();
        activity = controller.get();
    }

    @SuppressWarnings("unchecked")
    private <T> T page(int position) {
        // Moves the pager there and idles so the page exists. The returned type comes from the
        // caller's variable, and a mismatch throws ClassCastException at that assignment.
        activity.viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.pagerAdapter.getItem(position);
    }

    @Test
    public void nameIsRequiredAndTrimmed() {
        SignUpNameActivity page = page(0);
        // Spaces alone count as empty and set an error on the field.
        page.tfName.setText("  ");
        assertFalse(page.validateData());
        assertNotNull(page.tfName.getError());

        page.tfName.setText(" Ann ");
        assertTrue(page.validateData());
        // The mapped name is trimmed, so " Ann " becomes Ann.
        assertEquals("Ann", page.getMappedData().get("name"));
    }

    @Test
    public void accountNeedsEightCharEmailAndPassword() {
        SignUpAcountActivity page = page(3);
        page.tfEmail.setText("a@b.com");
        page.tfPassword.setText("pw");
        assertFalse(page.validateData());
        assertNotNull(page.tfEmail.getError());

        page.tfEmail.setText("an@b.com");
        page.tfPassword.setText(" ");
        assertFalse(page.validateData());
        assertNotNull(page.tfPassword.getError());

        // A two-character password passes; only a blank one is refused.
        page.tfPassword.setText("pw");
        assertTrue(page.validateData());
        assertEquals("an@b.com", page.getMappedData().get("email"));
        assertEquals("pw", page.getMappedData().get("password"));
    }

    @Test
    public void profileNeedsAPhoto() {
        SignUpProfileActivity page = page(5);
        assertFalse(page.validateData());
        assertEquals("Please choose a profile photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedLocationGivesTheDeviceCountryAndIsNotAskedAgainOnResume() {
        SignUpCountryActivity page = page(4);
        // Showing the country page asked for location, and both requested permissions are answered
        // as denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        // After pause and resume the last request is still the same object, so no new one was
        // made.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(AppUtility.getUserCountry(activity), page.tfCountry.getText().toString());
    }

    @Test
    public void dobIsDayMonthYearOfTheSpinners() {
        SignUpDOBActivity page = page(2);
        // Selections are zero-based: day index 4 gives 5, month index 1 gives 2, and year index 0
        // gives the current year minus 18.
        page.tfDate.setSelection(4);
        page.tfMonth.setSelection(1);
        page.tfYear.setSelection(0);
        // Lets the spinners' selection listeners run before the date is read.
        shadowOf(Looper.getMainLooper()).idle();
        int year = Calendar.getInstance().get(Calendar.YEAR) - 18;
        assertEquals("5/2/" + year, page.getMappedData().get("dob"));
    }
}
