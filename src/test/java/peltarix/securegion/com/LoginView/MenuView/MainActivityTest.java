/*
 * Exercises MainActivity, the signed-in shell with a left drawer, against the stub ChatServer.
 * Each test instance signs in a new user, Mark, through a field initializer and creates Olga as
 * the chat partner. start builds the activity and choose clicks a drawer row and then drains the
 * main looper so the new screen is in place. The rows used are 0 for the profile, 2 for messages,
 * 3 for search and 4 for logout. Row 1 is used only to leave the profile. chatUntilHeard is shared
 * by the two tests that need a live STOMP message to reach the app.
 */
package peltarix.securegion.com.LoginView.MenuView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static peltarix.securegion.com.TestSupport.answer;
import static peltarix.securegion.com.TestSupport.context;
import static peltarix.securegion.com.TestSupport.pickImage;
import static peltarix.securegion.com.TestSupport.signedIn;
import static peltarix.securegion.com.TestSupport.user;
import static peltarix.securegion.com.TestSupport.waitFor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.LoginActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.HomeFragment;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView.ChattingActivity;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.MessagesService;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.Room;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.FileService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.TestSupport.User;
import peltarix.securegion.com.peltarix.R;
import stubserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Field initializers run for every test method, so each test starts with a new signed-in Mark
     * before start() builds the activity.
     */
    User me = signedIn(user("Mark", "male", "Kenya"));
    User other = user("Olga", "female", "Kenya");
    MainActivity activity;
    ListView drawer;

    private void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        drawer = activity.findViewById(R.id.left_drawer);
    }

    private void choose(int position) {
        // The row view comes from the adapter, and the position is passed both as the position and
        // as the id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        // The click queues a fragment change, and idling the main looper runs it so callers can
        // find the new screen's views at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String room() {
        // answer turns the callback call into a return value. The room is asked for as Olga, with
        // Mark's uid, so it is the room the two share.
        return ((Room) answer(cb -> MessagesService.getRoomOrCreate(other.token, me.uid, cb))).roomID;
    }

    /** The other user chats until the app has heard a message over STOMP and rebroadcast it. */
    private void chatUntilHeard(String roomID) {
        // Cleared first so the check at the end proves this call set fromUID, not an earlier test.
        AppUtility.fromUID = "";
        // The send repeats on every poll until a chat broadcast has been recorded, so a message
        // sent before the app is listening does not leave the wait stuck.
        waitFor(() -> {
            answer(cb -> MessagesService.sendMessage("Are you there?", other.token, roomID, "chat", cb));
            return shadowOf(context()).getBroadcastIntents().stream().anyMatch(i -> Constants.INTENT_CHAT.equals(i.getAction()));
        });
        // Drains the main looper so the broadcast's receivers run before fromUID is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other.uid, AppUtility.fromUID);
    }

    @Test
    public void drawerShowsTheUserHomeIsShownTheServerAnswersThePongAndALiveChatOpensThePopup() throws Exception {
        start();
        // Drawer child 0 shows the signed-in user's name in lblItem, and child 2 shows the
        // Messages title in lblTitle.
        assertEquals("Mark", ((TextView) drawer.getChildAt(0).findViewById(R.id.lblItem)).getText().toString());
        assertEquals("Messages", ((TextView) drawer.getChildAt(2).findViewById(R.id.lblTitle)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        // The timer's pong goes to the server, whose answer StompManager logs under "STOMP PONG".
        waitFor(() -> ShadowLog.getLogsForTag("STOMP PONG").stream().anyMatch(log -> log.msg.contains(me.uid)));
        // A topic message that is not the server's JSON is dropped, and later ones still arrive.
        Field stomp = ChatServer.class.getDeclaredField("stomp");
        stomp.setAccessible(true);
        Method push = stomp.getType().getDeclaredMethod("push", String.class, String.class);
        push.setAccessible(true);
        // stomp is read with get(null) as a static field. The push goes to "/topic/" plus Mark's
        // token, the topic the app listens on.
        push.invoke(stomp.get(null), "/topic/" + me.token, "not json");
        // chatUntilHeard still succeeding after the bad push is what shows that the listener
        // survived it.
        chatUntilHeard(room());
        // With the home screen showing, the incoming chat opens a popup whose btnShow starts
        // ChattingActivity.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.btnShow).performClick();
        assertEquals(ChattingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesListsTheRoomsWithLastMessageAndUnreadCountAndShowsNoPopup() {
        // Both messages are sent before start(), so they are unread when the list loads: the row
        // shows the latest text, "See you", and a count of 2.
        String roomID = room();
        answer(cb -> MessagesService.sendMessage("Hello Mark", other.token, roomID, "chat", cb));
        answer(cb -> MessagesService.sendMessage("See you", other.token, roomID, "chat", cb));
        start();
        choose(2);
        RecyclerView rooms = activity.findViewById(R.id.recycler_view);
        // The room list fills in later, so the test waits for its one row before reading it.
        waitFor(() -> rooms.getChildCount() == 1);
        View row = rooms.getChildAt(0);
        assertEquals("Olga", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("See you", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tvNewMessages)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvNewMessages).getVisibility());

        chatUntilHeard(roomID);
        // While the Messages screen is open, a live chat must not bring up the popup, so no shown
        // dialog may contain btnShow.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.btnShow));
        }
        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The room travels to ChattingActivity as a Serializable "room" extra.
        assertEquals(roomID, ((Room) chat.getSerializableExtra("room")).roomID);
    }

    @Test
    public void leavingWithoutLogoutUnregistersTheChatReceiver() {
        // A controller is used instead of setupActivity so the test can destroy the activity
        // directly, without going through logout.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        controller.destroy();
        // Matching is by identity against the activity's own receiver field.
        assertTrue(shadowOf(context()).getRegisteredReceivers().stream().noneMatch(w -> w.getBroadcastReceiver() == main.broadcastReceiver));
    }

    @Test
    public void aProfileUploadEndingAfterTheProfileIsLeftDoesNotCrash() {
        start();
        choose(0);
        activity.findViewById(R.id.btnAdd).performClick();
        // pickImage answers the picker, which starts the upload.
        pickImage(activity);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        // The switch to drawer row 1 is executed at once, so the profile screen is gone before the
        // upload finishes.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The server listing one file shows that the upload has completed.
        waitFor(() -> ((ArrayList<?>) answer(cb -> FileService.getFilesByUID(me.token, me.uid, context(), cb))).size() == 1);
        // Idling delivers the upload's result to the screen that was left; the test passes as long
        // as nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchShowsTheAgeRangeAndCountries() {
        start();
        choose(3);
        // Search opens with ages 18 to 30 and two entries in the country spinner.
        assertEquals("18", ((EditText) activity.findViewById(R.id.tfAgeFrom)).getText().toString());
        assertEquals("30", ((EditText) activity.findViewById(R.id.tfAgeTo)).getText().toString());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.tfCountry)).getAdapter().getCount());
    }

    @Test
    public void logoutClearsThePasswordAndGoesBackToLogin() {
        start();
        choose(4);
        // Logout blanks the saved password but keeps the email.
        assertEquals("", AppSettings.loadSettings(context()).password);
        assertEquals(me.email, AppSettings.loadSettings(context()).email);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void profileAddsAPhotoAndAsksForStorageBeforeReplacingASlot() {
        start();
        choose(0);
        RecyclerView photos = activity.findViewById(R.id.photos_recycler_view);
        RecyclerView videos = activity.findViewById(R.id.videos_recycler_view);
        // The video grid shows four slots even before any upload, while the photo grid starts
        // empty.
        waitFor(() -> videos.getAdapter().getItemCount() == 4);
        assertEquals(0, photos.getAdapter().getItemCount());

        activity.findViewById(R.id.btnAdd).performClick();
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The picker offers both images and videos through EXTRA_MIME_TYPES.
        assertArrayEquals(new String[]{"image/*", "video/*"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        pickImage(activity);
        waitFor(() -> photos.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, photos.getChildCount());
        ArrayList<MediaFile> files = (ArrayList<MediaFile>) answer(cb -> FileService.getFilesByUID(me.token, me.uid, context(), cb));
        assertEquals(1, files.size());
        // The server stores the picked image with the "photo" tag.
        assertEquals("photo", files.get(0).tag);

        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a video slot asks for WRITE_EXTERNAL_STORAGE first. Robolectric records that
        // request as a started activity with ACTION_REQUEST_PERMISSIONS, which the next lines
        // check.
        videos.getChildAt(0).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("video/*", shadowOf(activity).getNextStartedActivityForResult().intent.getType());
    }
}
