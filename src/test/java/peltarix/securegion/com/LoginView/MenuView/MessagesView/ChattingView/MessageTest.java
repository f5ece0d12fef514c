/*
 * Checks that Message's two constructors read the same JSON differently and that its list reader
 * accepts two shapes. The String constructor takes uid from toUID, while the JSONObject one keeps
 * uid. Both derive time and date from timestamp through AppUtility's current-time-zone formatters.
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peltarix.securegion.com.Commons.utilities.AppUtility;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private static final long TS = 1700000000000L;

    @Test
    public void ctorsReadTheirOwnUidKeysAndLocalTime() throws Exception {
        // Unquoted keys and single quotes are accepted because org.json parses leniently.
        String json = "{data:'hi', uid:'u', toUID:'to', fromUID:'from', timestamp:" + TS + "}";
        Message socket = new Message(json);
        assertEquals("hi", socket.text);
        assertEquals("to", socket.uid);
        assertEquals("from", socket.fromUID);
        // The expected values come from the same helpers, so the test holds in any time zone the
        // runner uses.
        assertEquals(AppUtility.getTimeCurrentTimeZone(TS), socket.time);
        assertEquals(AppUtility.getDateCurrentTimeZone(TS), socket.date);

        Message stored = new Message(new JSONObject(json));
        assertEquals("u", stored.uid);
        assertEquals(AppUtility.getTimeCurrentTimeZone(TS), stored.time);
        assertEquals(AppUtility.getDateCurrentTimeZone(TS), stored.date);
    }

    @Test
    public void localJsonTakesArrayOrDataObject() {
        assertEquals("a", Message.getChatMessagesFromLocalJson("[{id:'a'}]").get(0).id);
        assertEquals("b", Message.getChatMessagesFromLocalJson("{data:[{id:'b'}]}").get(0).id);
        // Text that is not JSON yields an empty list, not an exception.
        assertTrue(Message.getChatMessagesFromLocalJson("junk").isEmpty());
    }
}
