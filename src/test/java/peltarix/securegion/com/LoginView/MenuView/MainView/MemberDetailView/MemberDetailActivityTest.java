/*
 * Covers the member-detail screen, the slider and player screens reached from it, and two adapters
 * it uses. The first test gives Ben one photo and one video, signs in Ivy, and walks from detail
 * to slider to player. It checks that the same video_url arrives by both routes and that playback
 * starts once prepared. The second binds one VideoAdapter holder first to a real video and then to
 * an empty "Add a video" slot, and checks that the thumbnail is cleared. The third shows that
 * QuestionAdapter hands its listener the very Question object it bound.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static peltarix.securegion.com.TestSupport.answer;
import static peltarix.securegion.com.TestSupport.context;
import static peltarix.securegion.com.TestSupport.file;
import static peltarix.securegion.com.TestSupport.member;
import static peltarix.securegion.com.TestSupport.png;
import static peltarix.securegion.com.TestSupport.signedIn;
import static peltarix.securegion.com.TestSupport.upload;
import static peltarix.securegion.com.TestSupport.user;
import static peltarix.securegion.com.TestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView.PlayerViewActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView.VideoAdapter;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.SliderView.SliderViewActivity;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.FileService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.TestSupport.User;
import peltarix.securegion.com.peltarix.R;

@RunWith(RobolectricTestRunner.class)
public class MemberDetailActivityTest {

    @Test
    public void detailLikesAndOpensTheSliderWhosePlayOpensThePlayer() {
        User owner = user("Ben", "male", "Kenya");
        upload(owner, "photo");
        // The video upload sends a three-byte clip plus a PNG thumbnail under the "video" tag.
        answer(cb -> FileService.uploadVideo(file("clip.mp4", new byte[]{1, 2, 3}), file("thumb.png", png()), owner.token, "video", cb));
        User me = signedIn(user("Ivy", "female", "Kenya"));
        // member(me, owner.uid) gives Ben as Ivy sees him, so he starts not liked and the label
        // below is empty.
        Intent intent = new Intent(context(), MemberDetailActivity.class).putExtra("member", member(me, owner.uid));
        MemberDetailActivity activity = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        RecyclerView photos = activity.findViewById(R.id.photos_recycler_view);
        RecyclerView videos = activity.findViewById(R.id.videos_recycler_view);
        // Both lists load after setup, so the test waits until each holds its one item.
        waitFor(() -> photos.getAdapter().getItemCount() == 1 && videos.getAdapter().getItemCount() == 1);
        assertEquals("Ben", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());

        TextView liked = activity.findViewById(R.id.lblLiked);
        assertEquals("", liked.getText().toString());
        // The heart toggles. The first tap sets the label and the server's isLiked, and the second
        // tap clears both.
        activity.findViewById(R.id.ic_heart).performClick();
        waitFor(() -> "You Liked Him".equals(liked.getText().toString()));
        assertTrue(member(me, owner.uid).isLiked);
        activity.findViewById(R.id.ic_heart).performClick();
        waitFor(() -> liked.getText().length() == 0);
        assertFalse(member(me, owner.uid).isLiked);

        // Idling lays out the recycler rows so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        videos.getChildAt(0).findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerViewActivity.class.getName(), play.getComponent().getClassName());
        photos.getChildAt(0).performClick();
        Intent sliderIntent = shadowOf(activity).getNextStartedActivity();
        // The slider is opened at the tapped photo's index, 0.
        assertEquals(0, sliderIntent.getIntExtra("position", -1));

        SliderViewActivity slider = Robolectric.buildActivity(SliderViewActivity.class, sliderIntent).setup().get();
        ViewPager pager = slider.findViewById(R.id.viewPager);
        // The pager holds two pages, the photo and the video. Their order is not assumed: the next
        // line picks whichever page has btnPlay.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(0, pager.getCurrentItem());
        View playPage = pager.getChildAt(0).findViewById(R.id.btnPlay) != null ? pager.getChildAt(0) : pager.getChildAt(1);
        playPage.findViewById(R.id.btnPlay).performClick();
        // The slider's play button must pass the same video_url as the detail screen's play
        // button.
        assertEquals(play.getStringExtra("video_url"), shadowOf(slider).getNextStartedActivity().getStringExtra("video_url"));

        PlayerViewActivity player = Robolectric.buildActivity(PlayerViewActivity.class, play).setup().get();
        // The VideoView is the first child of the video_view container.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0);
        assertEquals(play.getStringExtra("video_url"), shadowOf(video).getVideoURIString());
        assertTrue(play.getStringExtra("video_url").contains("clip") || play.getStringExtra("video_url").contains(".mp4"));
        // The prepared callback is fired by hand, and the activity's listener must then start
        // playback.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void aVideoRowReboundToAnEmptySlotDropsTheOldThumbnail() {
        User owner = user("Ned", "male", "Kenya");
        AppUtility.sid = owner.token; // as LoginActivity sets it
        MediaFile video = new MediaFile(), empty = new MediaFile();
        // The filename is the full URL made from baseImageURL, "?filename=" and the stored upload
        // name.
        video.filename = Constants.baseImageURL + "?filename=" + upload(owner, "video");
        empty.name = "Add a video";
        VideoAdapter adapter = new VideoAdapter(context(), new ArrayList<>(Arrays.asList(video, empty)), true);
        // A bare FrameLayout serves as the parent for inflating the row, with view type 0.
        VideoAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        ImageView thumb = holder.itemView.findViewById(R.id.imgView);
        adapter.onBindViewHolder(holder, 0);
        // The thumbnail loads in the background, so the test waits for the drawable.
        waitFor(() -> thumb.getDrawable() != null);
        adapter.onBindViewHolder(holder, 1);
        // Binding the same holder to a slot without a file must leave no drawable, so a reused row
        // does not keep the previous video's thumbnail.
        assertNull(thumb.getDrawable());
    }

    @Test
    public void aTappedQuestionRowReachesTheListener() throws Exception {
        ArrayList<Question> questions = Question.parseList(new JSONArray("[{\"text\":\"like travel\",\"answer\":\"80\"}]"));
        QuestionAdapter adapter = new QuestionAdapter(context(), questions);
        QuestionAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        adapter.onBindViewHolder(holder, 0);
        // A one-element array lets the lambda store the value it receives.
        Object[] tapped = new Object[1];
        adapter.setOnItemClickListener((question, index) -> tapped[0] = question);
        holder.itemView.performClick();
        // assertSame requires the same instance, not an equal copy.
        assertSame(questions.get(0), tapped[0]);
    }
}
