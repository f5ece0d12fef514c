/*
 * Exercises MemberService, FileService and MessagesService against the server started by
 * TestSupport.context(), using users registered through the app. A random country per run limits
 * the nearby query to this test's users. Tag lookups are polled because a tag can show up after
 * the call that set it. The last test only reads the bundled local files.
 */
package peltarix.securegion.com.LoginView.MenuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static peltarix.securegion.com.TestSupport.answer;
import static peltarix.securegion.com.TestSupport.context;
import static peltarix.securegion.com.TestSupport.upload;
import static peltarix.securegion.com.TestSupport.user;
import static peltarix.securegion.com.TestSupport.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.UUID;

import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberService;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.MessagesService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.FileService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.TestSupport.User;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {

    @SuppressWarnings("unchecked")
    private static ArrayList<MediaFile> tagged(User user, String tag) {
        // Blocks until FileService answers; a failure answer is a String, so the cast would then
        // throw.
        return (ArrayList<MediaFile>) answer(cb -> FileService.getFilesByTags(user.token, tag, context(), cb));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nearbyMembersDetailAndFilesByTag() {
        String country = "Country " + UUID.randomUUID();
        User ana = user("Ana", "female", country);
        User bo = user("Bo", "male", country);
        // Cy is outside Ana's country, so he must not be listed as nearby.
        user("Cy", "male", "Kenya");

        ArrayList<Member> nearby = (ArrayList<Member>) answer(cb -> MemberService.getNearByMembers(ana.token, context(), cb));
        // Neither Ana herself nor Cy is listed, which leaves only Bo.
        assertEquals(1, nearby.size());
        assertEquals(bo.uid, nearby.get(0).id);
        Member self = (Member) answer(cb -> MemberService.getMemberDetail(ana.token, context(), cb));
        assertEquals("Ana", self.name);
        assertEquals(country, self.address);

        String tag = "tag " + UUID.randomUUID();
        String stored = upload(ana, tag);
        waitFor(() -> tagged(ana, tag).size() == 1);
        String retag = "retag " + UUID.randomUUID();
        // addTagToFile takes no callback, so its effect is seen only by polling.
        FileService.addTagToFile(retag, ana.token, stored);
        waitFor(() -> tagged(ana, retag).size() == 1);
        // The returned filename is a full URL that ends in the stored name.
        assertTrue(tagged(ana, retag).get(0).filename.endsWith(stored));
        assertEquals(ana.uid, tagged(ana, retag).get(0).uid);
    }

    @Test
    public void localReadersReadTheBundledFiles() {
        // These are lower bounds rather than exact counts, so the bundled data may grow.
        assertTrue(MemberService.getLocalMembers(context()).size() >= 2);
        assertTrue(MemberService.getDetailMember(context()).name.length() > 0);
        assertTrue(MessagesService.getLocalMessageList(context()).size() >= 2);
        assertTrue(MessagesService.getUserChatting(context()).size() >= 2);
    }
}
