package peltarix.securegion.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.FileService;
import peltarix.securegion.com.LoginView.UserService;
import peltarix.securegion.com.peltarix.R;
import stubserver.ChatServer;

/**
 * Test helpers: the server stand-in, waiting for the app's answers on the main looper, users
 * made through the app's own UserService, and finding views by their text.
 */
public final class TestSupport {

    /** A registered, signed-in user: email, password, token and uid. */
    public static final class User {
        public String email, password = "secret", name, token, uid;
    }

    public static Application context() {
        ChatServer.start();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Idles the main looper, where Retrofit delivers the app's answers, until the condition holds;
     * for up to 20 s, beyond the 10 s of the STOMP pong timer.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String newEmail() {
        return "u" + UUID.randomUUID() + "@test.example";
    }

    /** Registers and signs in a user through UserService, without saving settings. */
    public static User user(String name, String gender, String country) {
        User user = new User();
        user.email = newEmail();
        user.name = name;
        answer(cb -> UserService.registerUser(user.email, user.password, name, "1/2/1990", gender, "About " + name, "",
                country, cb));
        Object login = answer(cb -> UserService.loginUser(user.email, user.password, cb));
        try {
            org.json.JSONObject data = new org.json.JSONObject((String) login);
            user.token = data.getString("session");
            user.uid = data.getString("uid");
        } catch (org.json.JSONException e) {
            throw new AssertionError(String.valueOf(login), e);
        }
        return user;
    }

    /** Saves the user as the signed-in one, as LoginActivity does. */
    public static User signedIn(User user) {
        AppSettings settings = AppSettings.loadSettings(context());
        settings.email = user.email;
        settings.password = user.password;
        settings.token = user.token;
        settings.uid = user.uid;
        settings.name = user.name;
        settings.save(context());
        return user;
    }

    /** The answer of a service call made with callback(result), once it arrives. */
    public static Object answer(java.util.function.Consumer<BaseService.OnServiceRequest> call) {
        context();
        final Object[] result = new Object[1];
        call.accept(callback(result));
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** The member with that uid as the members grid gets it from the server for the viewer. */
    @SuppressWarnings("unchecked")
    public static Member member(User viewer, String uid) {
        for (Member member : (ArrayList<Member>) answer(cb -> MemberService.getMembers(viewer.token, context(), cb))) {
            if (member.id.equals(uid)) {
                return member;
            }
        }
        return null;
    }

    /** The bytes of a small PNG: one of the app's own drawables. */
    public static byte[] png() {
        try (InputStream input = context().getResources().openRawResource(R.drawable.img_placeholder)) {
            return input.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static File file(String name, byte[] bytes) {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(bytes);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Uploads a photo for the user as the app does and gives the stored name. */
    public static String upload(User user, String tag) {
        return (String) answer(cb -> FileService.uploadPhoto(file("photo.png", png()), user.token, tag, cb));
    }

    /** Answers the picker that the activity started last with a picked image. */
    public static void pickImage(Activity activity) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        Uri uri = Uri.fromFile(file("picked" + UUID.randomUUID() + ".png", png()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A callback that stores the success value, or "failed: " and the message. */
    public static BaseService.OnServiceRequest callback(final Object[] result) {
        return new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {
                result[0] = response;
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                result[0] = "failed: " + errorMessage;
            }
        };
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TestSupport() {
    }
}
