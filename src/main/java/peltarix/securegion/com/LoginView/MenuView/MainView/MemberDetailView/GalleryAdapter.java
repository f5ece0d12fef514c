/*
 * Binds a member's media files to list rows. Each getView call builds a row from the photo or
 * video layout according to the file's type, loads its picture from a URL or a fallback image
 * name, and wires two click handlers. The handlers forward to an OnGalleryInterface listener. That
 * listener is read only when a click happens, so it can be set at any time after construction.
 * Clicks recover the row position from the view tag and look the file up in the list held here, so
 * the list shared with the caller decides which file is reported.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.peltarix.R;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class GalleryAdapter extends ArrayAdapter<MediaFile> {

    public interface OnGalleryInterface {
        void onItemClicked(MediaFile mediaFile, Integer position);
        void onLikeItemClicked(View view, MediaFile mediaFile, Integer position);
    }

    private Context mContext;
    private ArrayList<MediaFile> objectsList;
    private OnGalleryInterface galleryInterface;

    public void setGalleryItemListener(OnGalleryInterface listener) {
        this.galleryInterface = listener;
    }

    /**
     * The context must be an Activity, because getView casts it to get a layout inflater. Layout
     * resource 0 is passed to the superclass because rows are inflated in getView.
     */
    public GalleryAdapter(Context context, ArrayList<MediaFile> objectsList) {
        super(context, 0, objectsList);

        this.mContext = context;
        this.objectsList = objectsList;
    }

    /**
     * A new row is inflated on every call and convertView is not reused. For a type other than
     * PHOTO or VIDEO neither branch runs, both image views stay null, and the incoming convertView
     * is returned unchanged.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();

        MediaFile file = objectsList.get(position);

        ImageView imgView = null;
        ImageView imgLike = null;

        if (file.type == MediaFile.FileType.PHOTO) {

            convertView = inflater.inflate(R.layout.gallery_image_item, parent, false);
            imgView = convertView.findViewById(R.id.imgView);
            imgLike = convertView.findViewById(R.id.btnLike);

            // An empty URL falls back to a named image built from the row position; for example,
            // position 2 passes "actress_2".
            if (file.imgUrl().length() > 0)
                AppUtility.setImageFromUrl(imgView, mContext, file.imgUrl(), 0f);
            else
                AppUtility.setImage(imgView, mContext, "actress_" + position);
        }
        else if (file.type == MediaFile.FileType.VIDEO) {

            convertView = inflater.inflate(R.layout.gallery_video_item, parent, false);

            imgView = convertView.findViewById(R.id.imgView);
            imgLike = convertView.findViewById(R.id.btnLike);

            // Video rows show the thumbnail URL rather than the file URL, with the same
            // position-based fallback.
            if (file.thumbUrl().length() > 0)
                AppUtility.setImageFromUrl(imgView, mContext, file.thumbUrl(), 0f);
            else
                AppUtility.setImage(imgView, mContext, "actress_" + position);
        }

        if (imgView != null) {
            // The position is stored as the tag so the click handler can read which row it belongs
            // to. Inside onClick, the local position shadows the outer parameter.
            imgView.setTag(position);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = Integer.parseInt(v.getTag().toString());
                    if (galleryInterface != null)
                        galleryInterface.onItemClicked(objectsList.get(position), position);
                }
            });
        }

        if (imgLike != null) {
            imgLike.setTag(position);
            imgLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = Integer.parseInt(v.getTag().toString());
                    if (galleryInterface != null)
                        galleryInterface.onLikeItemClicked(v, objectsList.get(position), position);
                }
            });

            // The heart's icon and tint are picked at random from four cases each time the row is
            // built. They reflect no stored like state and can change whenever the row is rebuilt.
            switch (new Random().nextInt(4)) {
                case 0:
                    imgLike.setImageResource(R.drawable.ic_heart_full_arrow);
                    imgLike.setColorFilter(ContextCompat.getColor(mContext, R.color.red));
                    break;
                case 1:
                    imgLike.setImageResource(R.drawable.ic_heart_empty);
                    imgLike.setColorFilter(ContextCompat.getColor(mContext, R.color.lightGrey));
                    break;
                case 2:
                    imgLike.setImageResource(R.drawable.ic_heart_empty_left);
                    imgLike.setColorFilter(ContextCompat.getColor(mContext, R.color.blueTheme));
                    break;
                case 3:
                    imgLike.setImageResource(R.drawable.ic_heart_empty_right);
                    imgLike.setColorFilter(ContextCompat.getColor(mContext, R.color.blueTheme));
                    break;
            }
        }

        return convertView;
    }
}
