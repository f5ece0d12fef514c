// Stand-in for devbrackets' ExoMedia VideoView: a FrameLayout around a plain android.widget.VideoView
// (MediaPlayer based, no ExoPlayer) that it hands the calls on to.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {

    private final android.widget.VideoView videoView;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new android.widget.VideoView(context);
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (listener == null) {
            videoView.setOnPreparedListener(null);
        } else {
            videoView.setOnPreparedListener(mediaPlayer -> listener.onPrepared());
        }
    }

    public void start() {
        videoView.start();
    }
}
