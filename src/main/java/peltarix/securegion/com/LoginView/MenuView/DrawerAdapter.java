/*
 * Renders the navigation drawer list. Row 0 is a header rebuilt from AppSettings each time it is
 * drawn, showing the user's name and either a thumbnail of the profile picture or a gender
 * placeholder. Every other row shows the menu label at its position. Because the header reads
 * settings on every getView, notifyDataSetChanged is enough to refresh it after the profile
 * changes.
 */
package peltarix.securegion.com.LoginView.MenuView;

import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.peltarix.R;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerAdapter extends ArrayAdapter<String> {
    Context mContext;
    int layoutResourceId;
    String data[] = null;

    public DrawerAdapter(Context mContext, int layoutResourceId, String[] data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        // Both branches below inflate a new row, so the recycled view passed in is not used.
        View row = view;

        // header
        if (position == 0) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.drawer_header, parent, false);
            ImageView imageView = row.findViewById(R.id.imgView);
            TextView textView = row.findViewById(R.id.lblItem);
            // Tags hold the row position; the header ignores its label in data, which is an empty
            // string.
            row.setTag(0);

            AppSettings settings = AppSettings.loadSettings(mContext);
            String userImageUrl = settings.userImageUrl;

            textView.setText(settings.name);

            // An empty stored URL falls back to a placeholder image named by the gender value
            // followed by _placeholder.
            if (userImageUrl.length() > 0) {
                String imageURL = MediaFile.getThumbURL(userImageUrl);
                AppUtility.setImageFromUrl(imageView, mContext, imageURL, 50f);
            } else
                AppUtility.setImage(imageView, mContext, AppUtility.gender + "_placeholder");

            return row;
        }

        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        row = inflater.inflate(layoutResourceId, parent, false);
        TextView textView = row.findViewById(R.id.lblTitle);
        textView.setText(data[position]);
        row.setTag(position);

        return row;
    }
}
