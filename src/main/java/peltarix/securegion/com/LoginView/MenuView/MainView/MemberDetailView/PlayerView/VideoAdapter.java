/*
 * Binds MediaFile entries to video_item rows, each with a thumbnail, a play button, an edit button
 * and a message label. An entry whose filename is null is drawn as an empty slot: a camera icon,
 * the entry's name as text, and no edit button. Taps on an empty slot open the edit callback. On a
 * filled slot the play button opens the play callback and the edit button opens edit. Each bind
 * stores the position in view tags so the listeners can find the current entry.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder>{
    /**
     * Held by reference, so the caller's later edits show once the RecyclerView is notified.
     */
    ArrayList<MediaFile> videosList;
    LayoutInflater mInflater;
    Context mContext;
    /**
     * False with the two-argument constructor, hiding edit buttons on filled slots.
     */
    boolean mIsEditable;
    //ItemClicked Action
    public interface OnVideoEventInterface{
        void onItemClicked(MediaFile mediaFile, Integer index);
        void onItemPlayClicked(MediaFile videoFile, Integer index);
        void onItemEditClicked(MediaFile mediaFile, Integer index, boolean isPhoto);
    }

    /**
     * Null until setOnVideoItemListener is called; every click handler checks it and does nothing
     * while it is unset.
     */
    private OnVideoEventInterface mOnVideoItemInterface;
    public void setOnVideoItemListener(OnVideoEventInterface clickListener) {
        mOnVideoItemInterface = clickListener;
    }

    public VideoAdapter(Context context, ArrayList<MediaFile> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.videosList = data;
    }

    public VideoAdapter(Context context, ArrayList<MediaFile> data, boolean isEditable) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        mIsEditable = isEditable;
        this.videosList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.video_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MediaFile item = videosList.get(position);
        // The row tag is read by the row click listener below, and the edit and play buttons get
        // their own tags further down.
        holder.itemView.setTag(position);
        // Holders are recycled, so each bind resets the message, edit visibility and play icon
        // before the empty-slot branch overrides them and clears the last row's thumbnail.
        holder.lblMsg.setVisibility(View.GONE);

        holder.btnEdit.setVisibility(mIsEditable ? View.VISIBLE : View.INVISIBLE);

        holder.btnPlay.setVisibility(View.VISIBLE);
        AppUtility.setImage(holder.btnPlay, mContext, "play");
        // A null filename marks a slot with no video yet. The camera icon replaces the play icon
        // set just above, and the thumbnail is cleared so a recycled row does not show an earlier
        // video.
        if(item.filename == null) {
            AppUtility.setImage(holder.btnPlay, mContext, "ic_video_camera");
            holder.imgView.setImageDrawable(null);
            holder.btnEdit.setVisibility(View.GONE);
            holder.lblMsg.setVisibility(View.VISIBLE);
            holder.lblMsg.setText(item.name);
        } else {
            // Only filled slots load a remote thumbnail, using thumbUrl().
            AppUtility.setImageFromUrl(holder.imgView, mContext, item.thumbUrl(), 5);
        }

        // The white tint is applied after either icon choice, so both the play and camera icons
        // are tinted.
        holder.btnPlay.setColorFilter(ContextCompat.getColor(mContext, R.color.white));

        holder.btnEdit.setTag(position);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = Integer.parseInt(view.getTag().toString());
                if (mOnVideoItemInterface != null)
                    mOnVideoItemInterface.onItemEditClicked(videosList.get(index), index, false);

            }
        });

        // Row taps act only on empty slots, sending them to edit. Filled rows are opened through
        // the play button instead.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = Integer.parseInt(view.getTag().toString());
                if (mOnVideoItemInterface != null) {
                    if(videosList.get(index).filename == null) {
                        mOnVideoItemInterface.onItemEditClicked(videosList.get(index), index, false);
                    }
                }
            }
        });

        holder.btnPlay.setTag(position);
        // The same button plays a filled slot and opens edit for an empty one, matching the camera
        // icon chosen during binding.
        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = Integer.parseInt(view.getTag().toString());
                if (mOnVideoItemInterface != null) {
                    if(videosList.get(index).filename == null) {
                        mOnVideoItemInterface.onItemEditClicked(videosList.get(index), index, false);
                    } else {
                        mOnVideoItemInterface.onItemPlayClicked(videosList.get(index), index);
                    }
                }
            }
        });
    }

    // total count of row
    @Override
    public int getItemCount() {
        return videosList.size();
    }

    /**
     * Only caches view lookups. Unlike the photo adapter, all listeners here are attached in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgView;
        ImageView btnEdit;
        ImageView btnPlay;
        TextView lblMsg;

        ViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.imgView);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnPlay = itemView.findViewById(R.id.btnPlay);
            lblMsg = itemView.findViewById(R.id.lblMsg);
        }
    }
}
