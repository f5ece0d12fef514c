/*
 * Shows a list of image path strings as RecyclerView items and reports taps back to a listener.
 * Each bound item view is tagged with its position, and the click handler set up in the view
 * holder reads that tag to pick the string and index it hands to the listener. The list given to
 * the constructor is therefore read both at bind time and at click time.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class AddPhotosAdapter extends RecyclerView.Adapter<AddPhotosAdapter.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    ArrayList<String> imagesList;
    OnItemClickInterface mOnClickInterface;

    public interface OnItemClickInterface{
        void onItemClicked(String image, Integer removeIndex);
    }

    /**
     * Must be called before any item is tapped, since the click handler calls this listener
     * without a null check.
     */
    public void setOnItemClickListener(OnItemClickInterface onItemClickListener){
        this.mOnClickInterface = onItemClickListener;
    }

    public AddPhotosAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.imagesList = list;
        this.mInflater =  LayoutInflater.from(mContext);
    }

    @Override
    public AddPhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.add_photo_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String model = imagesList.get(position);
        // The click handler parses this stored position back; for example, a tap on the third item
        // reports index 2 and imagesList.get(2).
        holder.itemView.setTag(position);

        // An empty string skips setImageURI and leaves the image view as it was.
        if(model.length() > 0){
            holder.imgView.setImageURI(Uri.parse(model));
        }
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgView;

        ViewHolder(View view) {
            super(view);

            imgView = view.findViewById(R.id.imgView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = Integer.parseInt(v.getTag().toString());
                    mOnClickInterface.onItemClicked(imagesList.get(position), position);
                }
            });
        }
    }
}
