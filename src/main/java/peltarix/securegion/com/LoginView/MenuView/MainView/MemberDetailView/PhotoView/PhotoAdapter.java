/*
 * Binds a list of MediaFile entries to photo_item rows in a RecyclerView and reports taps to the
 * registered OnItemClickInterface. Each row shows a remote thumbnail, a local URI image or a
 * bundled fallback drawable, in that order of preference. Each bind stores the row's position in
 * view tags. The click listeners read that tag back to find the entry. An edit button is shown
 * only when the adapter was built with isEditable true.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PhotoView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, not copied, so later changes to it appear once the
     * RecyclerView is notified.
     */
    ArrayList<MediaFile> photosList;
    /**
     * Stays false when the two-argument constructor is used, which hides every edit button.
     */
    boolean mIsEditable;

    LayoutInflater mInflater;
    Context mContext;


    //ItemClicked Action
    public interface OnItemClickInterface{
        void onItemClicked(MediaFile mediaFile, Integer index);
        void onItemEditClicked(MediaFile mediaFile, Integer index, boolean isPhoto);
    }


    /**
     * Null until setOnItemClickListener is called; row taps are ignored while it is null.
     */
    OnItemClickInterface mOnClickInterface;
    public void setOnItemClickListener(OnItemClickInterface clickListener) {
        mOnClickInterface = clickListener;
    }



    public PhotoAdapter(Context context, ArrayList<MediaFile> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.photosList = data;
    }

    public PhotoAdapter(Context context, ArrayList<MediaFile> data, boolean isEditable) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        mIsEditable = isEditable;
        this.photosList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.photo_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MediaFile item = photosList.get(position);
        // Holders are recycled, so the position is rewritten on every bind. The row listener
        // attached once in the ViewHolder constructor reads it at tap time to find the current
        // entry.
        holder.itemView.setTag(position);
        // INVISIBLE rather than GONE keeps the button's space, so rows lay out the same whether or
        // not editing is allowed.
        holder.btnEdit.setVisibility(mIsEditable ? View.VISIBLE : View.INVISIBLE);
        holder.btnEdit.setTag(position);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag was set just above to this row's position, so parsing its string form
                // gives the list index.
                int index = Integer.parseInt(view.getTag().toString());
                mOnClickInterface.onItemEditClicked(photosList.get(index), index, true);

            }
        });


        // When imgUrl() is non-empty the thumbUrl() image is loaded, not imgUrl() itself.
        // Otherwise a non-empty uri is shown directly. Otherwise a drawable named from the
        // position is used; for example, position 3 asks AppUtility for "actress_3".
        if(item.imgUrl().length() > 0) {
            AppUtility.setImageFromUrl(holder.imgView, mContext, item.thumbUrl(), 5);
        } else if(item.uri.length() > 0){
            holder.imgView.setImageURI(Uri.parse(item.uri));
        } else {
            AppUtility.setImage(holder.imgView, mContext, "actress_" + position);
        }

    }

    // total count of row
    @Override
    public int getItemCount() {
        return photosList.size();
    }

    /**
     * Looks up the two image views once and attaches the row click listener here rather than in
     * onBindViewHolder. That listener depends on the position tag set during each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgView;
        ImageView btnEdit;

        ViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.imgView);
            btnEdit = itemView.findViewById(R.id.btnEdit);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = Integer.parseInt(view.getTag().toString());
                    if (mOnClickInterface != null)
                        mOnClickInterface.onItemClicked(photosList.get(index), index);
                }
            });
        }
    }
}
