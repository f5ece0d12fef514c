/*
 * Drives ChattingActivity, opened with a Member extra, against the stub server. The first test
 * waits for the room, then checks that an empty send adds nothing while a real one is stored on
 * the server and clears the box. It then runs its own StompManager so the other side's typing and
 * chat messages reach the screen, and finally opens the member's details from the title bar. The
 * second test opens a chat with a member id that has no account, types one letter, and shows that
 * destroying the activity unregisters its receiver.
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static peltarix.securegion.com.TestSupport.answer;
import static peltarix.securegion.com.TestSupport.context;
import static peltarix.securegion.com.TestSupport.member;
import static peltarix.securegion.com.TestSupport.signedIn;
import static peltarix.securegion.com.TestSupport.user;
import static peltarix.securegion.com.TestSupport.waitFor;
import static peltarix.securegion.com.TestSupport.withText;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import peltarix.securegion.com.Commons.Manager.StompManager;
import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.MemberDetailActivity;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.MessagesService;
import peltarix.securegion.com.TestSupport.User;
import peltarix.securegion.com.peltarix.R;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sendsShowsTypingReloadsLiveAndOpensTheMember() {
        User other = user("Kim", "female", "Kenya");
        User me = signedIn(user("Jon", "male", "Kenya"));
        Intent intent = new Intent(context(), ChattingActivity.class).putExtra("member", member(me, other.uid));
        ChattingActivity activity = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        // The room is filled in after setup, and sending and the server lookups below need its
        // roomID.
        waitFor(() -> activity.room != null);
        assertEquals("Kim", ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());
        View send = withText(activity.getWindow().getDecorView(), "Send");
        RecyclerView messages = activity.findViewById(R.id.reyclerview_message_list);

        // This tap has an empty box. Waiting for exactly one message below shows that it added
        // nothing.
        send.performClick();
        EditText text = activity.findViewById(R.id.tfMessage);
        text.setText("Hello Kim");
        send.performClick();
        // One message and an empty box together show that the send went through and the input was
        // cleared.
        waitFor(() -> messages.getAdapter().getItemCount() == 1 && text.length() == 0);
        // The stored messages are read back as Kim from the activity's room.
        ArrayList<Message> stored = (ArrayList<Message>) answer(cb -> MessagesService.getMessages(other.token, activity.room.roomID, context(), cb));
        assertEquals(1, stored.size());
        assertEquals("Hello Kim", stored.get(0).text);
        assertEquals(me.uid, stored.get(0).uid);

        // MainActivity keeps this running while the chat is open.
        StompManager stomp = new StompManager();
        stomp.startListening(activity);
        View typing = activity.findViewById(R.id.tfTyping);
        // The typing event is resent on every poll until the indicator shows, in case early events
        // arrive before the listener is up.
        waitFor(() -> {
            answer(cb -> MessagesService.sendMessage("", other.token, activity.room.roomID, "typing", cb));
            return typing.getVisibility() == View.VISIBLE;
        });
        answer(cb -> MessagesService.sendMessage("Hi Jon", other.token, activity.room.roomID, "chat", cb));
        // The incoming chat both adds a second row and hides the typing indicator.
        waitFor(() -> messages.getAdapter().getItemCount() == 2 && typing.getVisibility() == View.GONE);
        stomp.disconnect();

        ((View) activity.findViewById(R.id.nav_title).getParent()).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(other.uid, ((Member) detail.getSerializableExtra("member")).id);
    }

    @Test
    public void typingBeforeThereIsARoomSendsNothingAndLeavingUnregistersTheReceiver() {
        signedIn(user("Eve", "female", "Kenya"));
        Member stranger = new Member();
        // "nobody" was never created as a user. Typing then happens while the room is still
        // missing, and the test relies on that not throwing.
        stranger.id = "nobody";
        Intent intent = new Intent(context(), ChattingActivity.class).putExtra("member", stranger);
        ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class, intent).setup();
        ChattingActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.tfMessage)).setText("H");
        controller.destroy();
        // Matching is by identity against the activity's receiver field.
        assertTrue(shadowOf(context()).getRegisteredReceivers().stream().noneMatch(w -> w.getBroadcastReceiver() == activity.broadcastReceiver));
    }
}
