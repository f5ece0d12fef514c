/*
 * Checks Room's JSON constructor and its list reader. An empty object gets the name Unknown and a
 * fixed placeholder thumbnail. The keys img_url, data and unread_count fill imgURL, lastMessage
 * and unreadCount.
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;

@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    @Test
    public void ctorFillsDefaultsAndLastMessage() throws Exception {
        Room bare = new Room(new JSONObject());
        assertEquals("Unknown", bare.name);
        // The expected URL is also built by getThumbURL, so it follows that method's base URL and
        // session id.
        assertEquals(MediaFile.getThumbURL("image-b788a273-9bba-4786-957d-0e7eb5403121.png"), bare.imgURL);

        Room room = new Room(new JSONObject("{name:'N', img_url:'http://i', data:'hi', unread_count:3}"));
        assertEquals("N", room.name);
        assertEquals("http://i", room.imgURL);
        assertEquals("hi", room.lastMessage);
        assertEquals(3, room.unreadCount);
    }

    @Test
    public void localJsonTakesArrayOrDataObject() {
        assertEquals("r1", Room.getMessageListItemsFromLocalJson("[{roomID:'r1'}]").get(0).roomID);
        assertEquals("r2", Room.getMessageListItemsFromLocalJson("{data:[{roomID:'r2'}]}").get(0).roomID);
        // Non-JSON text gives an empty list.
        assertTrue(Room.getMessageListItemsFromLocalJson("junk").isEmpty());
    }
}
