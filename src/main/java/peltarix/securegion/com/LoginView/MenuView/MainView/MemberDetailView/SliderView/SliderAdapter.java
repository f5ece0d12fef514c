/*
 * Shows a swipeable pager of a member's photos and videos, with one page for each MediaFile in the
 * list it is given. instantiateItem picks a layout by file type and loads the image from a remote
 * URL, a local uri or a bundled image, in that order. It adds the page to the container and
 * returns the view itself as the page key, which isViewFromObject and destroyItem rely on. On
 * video pages a play button reports the file and its position to the listener set through
 * setSliderItemListener.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.SliderView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    /**
     * Held by reference, so getCount and the click handler read the same list the caller passed
     * in.
     */
    ArrayList<MediaFile> objectsList;
    LayoutInflater mLayoutInflater;
    Context mContext;

    public interface OnSliderInterface {
        void onItemPlayClicked(MediaFile file, Integer position);
    }
    /**
     * Stays null until setSliderItemListener is called; the play click checks for null and does
     * nothing without a listener.
     */
    private SliderAdapter.OnSliderInterface sliderInterface;

    public void setSliderItemListener(SliderAdapter.OnSliderInterface clickInterface) {
        this.sliderInterface = clickInterface;
    }

    public SliderAdapter(Context context, ArrayList<MediaFile> list) {
        objectsList = list;
        mContext = context;
        // The inflater is looked up once here and reused for every page.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return objectsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view as its key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        MediaFile mediaFile = objectsList.get(position);

        View itemView = null;

        if (mediaFile.type == MediaFile.FileType.PHOTO) {
            // Only the first page uses slider_content_item; later photos use slider_image_item.
            // Both layouts must contain imgView.
            if (position==0) {
                itemView = mLayoutInflater.inflate(R.layout.slider_content_item, container, false);
            } else {
                itemView = mLayoutInflater.inflate(R.layout.slider_image_item, container, false);
            }

            ImageView imageView = itemView.findViewById(R.id.imgView);
            // imgUrl() must not return null here. When it is empty, a non-empty uri is parsed as a
            // local Uri; otherwise a bundled image is named from the position, so position 2 asks
            // for "actress_2".
            if (mediaFile.imgUrl().length() > 0){
                AppUtility.setImageFromUrl(imageView, mContext, mediaFile.imgUrl(), 0);
            } else if (mediaFile.uri != null && mediaFile.uri.length() > 0) {
                imageView.setImageURI(Uri.parse(mediaFile.uri));
            } else {
                AppUtility.setImage(imageView, mContext, "actress_" + position);
            }

        } else if (mediaFile.type == MediaFile.FileType.VIDEO) {
            itemView = mLayoutInflater.inflate(R.layout.slider_video_item, container, false);
            ImageView imageView = itemView.findViewById(R.id.imgView);
            ImageView playView = itemView.findViewById(R.id.btnPlay);
            // The tag carries the page position, so the shared click handler can tell which file
            // was tapped.
            playView.setTag(position);
            if (mediaFile.thumbUrl().length() > 0){
                AppUtility.setImageFromUrl(imageView, mContext, mediaFile.thumbUrl(), 0);
            } else if (mediaFile.uri != null && mediaFile.uri.length() > 0) {
                imageView.setImageURI(Uri.parse(mediaFile.uri));
            } else {
                AppUtility.setImage(imageView, mContext, "actress_" + position);
            }
            playView.setTag(position);
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read back from the tag rather than captured, by converting
                    // the tag to a string and parsing it, so 3 becomes "3" and then 3.
                    int position = Integer.parseInt(v.getTag().toString());
                    if (sliderInterface != null) {
                        MediaFile mediaFile = objectsList.get(position);
                        sliderInterface.onItemPlayClicked(mediaFile, position);
                    }
                }
            });
        }

        // The page must be attached before it is returned; destroyItem later removes this same
        // view.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
