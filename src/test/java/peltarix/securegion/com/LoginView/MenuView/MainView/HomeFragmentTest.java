/*
 * Checks the two child fragments that HomeFragment hosts on MainActivity's home screen: the member
 * grid in MembersFragment and the card stack in NearbyFragment. Three users are created before Leo
 * signs in, so both lists have other members, and Leo himself must never appear in the grid. In
 * the grid the test likes Nia and then uses her row to open a chat and the member detail screen.
 * On the cards, dislike and like each move cardPosition forward by one, and tapping the current
 * card opens the slider for that member.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static peltarix.securegion.com.TestSupport.member;
import static peltarix.securegion.com.TestSupport.signedIn;
import static peltarix.securegion.com.TestSupport.user;
import static peltarix.securegion.com.TestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import peltarix.securegion.com.LoginView.MenuView.MainActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.MemberDetailActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.SliderView.SliderViewActivity;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView.ChattingActivity;
import peltarix.securegion.com.TestSupport.User;
import peltarix.securegion.com.peltarix.R;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void membersGridLikesAndOpensAndNearbyCardsMoveOnWithTheButtons() {
        User other = user("Nia", "female", "Kenya");
        user("Ada", "female", "Kenya");
        user("Eve", "female", "Kenya");
        User me = signedIn(user("Leo", "male", "Kenya"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        MembersFragment members = null;
        NearbyFragment nearby = null;
        // The two children are told apart by type as the child fragments are walked.
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment instanceof MembersFragment) members = (MembersFragment) fragment;
            if (fragment instanceof NearbyFragment) nearby = (NearbyFragment) fragment;
        }

        RecyclerView grid = members.getView().findViewById(R.id.recycler_view);
        HomeAdapter adapter = (HomeAdapter) grid.getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);
        // index stays -1 if Nia is not in the list, and the holder lookup below then fails.
        int index = -1;
        for (int i = 0; i < adapter.membersList.size(); i++) {
            assertFalse(adapter.membersList.get(i).id.equals(me.uid));
            index = adapter.membersList.get(i).id.equals(other.uid) ? i : index;
        }
        // Scrolling and idling lay the row out, so it has a view holder.
        grid.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idle();
        View row = grid.findViewHolderForAdapterPosition(index).itemView;
        row.findViewById(R.id.btnLike).performClick();
        // The like is confirmed from the server's view of Nia as seen by Leo, not from the screen.
        waitFor(() -> member(me, other.uid).isLiked);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is looked up again because the like may rebind the row with a new view.
        row = grid.findViewHolderForAdapterPosition(index).itemView;
        row.findViewById(R.id.btnEmail).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.uid, ((Member) chat.getSerializableExtra("member")).id);
        row.performClick();
        assertEquals(MemberDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        NearbyFragment cards = nearby;
        RecyclerView stack = cards.getView().findViewById(R.id.card_stack_view);
        // More than two cards are needed because the test moves to position 2 and taps that card.
        waitFor(() -> stack.getAdapter().getItemCount() > 2);
        assertEquals(0, cards.cardPosition);
        // Dislike moves cardPosition from 0 to 1, and like on the next lines moves it from 1 to 2.
        cards.getView().findViewById(R.id.btnDislike).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cards.cardPosition);
        cards.getView().findViewById(R.id.btnLike).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cards.cardPosition);
        stack.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderViewActivity.class.getName(), slider.getComponent().getClassName());
        // The slider receives the member at card 2 of the fragment's list.
        assertEquals(cards.list.get(2).id, ((Member) slider.getSerializableExtra("member")).id);
    }
}
