/*
 * Plays one video whose address arrives in the launching intent's "video_url" extra. onCreate
 * inflates the layout, registers this activity as the ExoMedia prepared listener and hands the
 * parsed URI to the VideoView. Playback begins only in onPrepared, after the view reports the
 * media is ready.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView;

import peltarix.securegion.com.Commons.BaseActivity;
import peltarix.securegion.com.peltarix.R;

import android.net.Uri;
import android.os.Bundle;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

public class PlayerViewActivity extends BaseActivity implements OnPreparedListener{

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // The launching intent must supply this extra, since the value goes straight into
        // Uri.parse.
        String videoPath = getIntent().getStringExtra("video_url");
        videoView = findViewById(R.id.video_view);
        // The listener is registered before the URI is set so the prepared callback reaches this
        // activity.
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(Uri.parse(videoPath));

    }

    @Override
    public void onPrepared() {
        videoView.start();
    }

    private void setupVideoView() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
