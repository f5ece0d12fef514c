/*
 * Checks how ChatAdapter picks a row type for each message from the uid saved in AppSettings and
 * each message's sender and date. A message from the saved uid is SENT_TOP when the previous
 * message differs in sender or date, and SENT otherwise. Messages from anyone else are RECEIVED.
 * The adapter picks up a newly saved uid without being rebuilt. Each type inflates its own layout.
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.peltarix.R;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    /**
     * These values mirror the adapter's view types, which the assertions compare against.
     */
    private static final int SENT = 1, SENT_TOP = 2, RECEIVED = 3;

    private static Message message(String uid, String date) {
        Message message = new Message();
        message.uid = uid;
        message.date = date;
        return message;
    }

    @Test
    public void sentRunsStartWithTopTypePerSenderAndDate() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.loadSettings(context);
        settings.uid = "me";
        settings.save(context);
        List<Message> messages = Arrays.asList(message("me", "1 Jan"), message("me", "1 Jan"), message("me", "2 Jan"),
                message("other", "2 Jan"), message("me", "2 Jan"), message("me", "2 Jan"));
        ChatAdapter adapter = new ChatAdapter(context, messages);

        int[] types = new int[messages.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        // Traced: 0 is first, so SENT_TOP. 1 has the same sender and date, so SENT. 2 has a new
        // date, so SENT_TOP. 3 is from another user, so RECEIVED. 4 follows that other user, so
        // SENT_TOP. 5 continues the run, so SENT.
        assertArrayEquals(new int[]{SENT_TOP, SENT, SENT_TOP, RECEIVED, SENT_TOP, SENT}, types);
        settings.uid = "other";
        settings.save(context);
        assertEquals(RECEIVED, adapter.getItemViewType(0));
        // With "other" saved, message 3 counts as sent and follows a "me" message, so it starts a
        // run.
        assertEquals(SENT_TOP, adapter.getItemViewType(3));

        FrameLayout parent = new FrameLayout(context);
        // Only the top-of-run layout has the date view. The received layout carries viewSpacer.
        assertNotNull(adapter.onCreateViewHolder(parent, SENT_TOP).itemView.findViewById(R.id.tfDateView));
        assertNull(adapter.onCreateViewHolder(parent, SENT).itemView.findViewById(R.id.tfDateView));
        assertNotNull(adapter.onCreateViewHolder(parent, RECEIVED).itemView.findViewById(R.id.viewSpacer));
    }
}
