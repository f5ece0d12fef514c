/*
 * Binds members into card_item views that show name with age, city and picture, and reports taps
 * on a card to a single OnItemClickInterface listener. The position is captured at bind time and
 * checked against the current list size before use. The listener must be set before any card is
 * tapped, since the click handler calls it directly.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.ViewHolder> {

    private Context mContext;

    public ArrayList<Member> membersList;
    private LayoutInflater mInflater;
    private OnItemClickInterface mOnClickInterface;

    public void setOnItemClickListener(OnItemClickInterface clickInterface){
        mOnClickInterface = clickInterface;
    }

    /**
     * The constructor is package-private, so only classes in this package can create the adapter.
     * The given list is kept as is, so later changes to it appear after a notify.
     */
    NearbyAdapter(Context context, ArrayList<Member> list) {
        membersList = list;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout file
        View view = mInflater.inflate(R.layout.card_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Member item = membersList.get(position);
        // Name and age are joined by a comma and a space.
        holder.name.setText(item.name + ", " + item.age);
        holder.city.setText(item.address);

        // Loads the picture from the URL when a profile image exists, and shows the placeholder
        // otherwise.
        if (item.profileImg != null)
            AppUtility.setImageFromUrl(holder.image, mContext, item.profileImg.thumbUrl(), 0);
        else
            AppUtility.setImage(holder.image, mContext, "img_placeholder");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; this check drops taps on rows
                // whose index is past the end of a list that has since shrunk.
                if (position < membersList.size())
                    mOnClickInterface.onItemClicked(membersList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return membersList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, city;

        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_name);
            city = itemView.findViewById(R.id.item_city);
            image = itemView.findViewById(R.id.item_image);
        }
    }
    public interface OnItemClickInterface{
        void onItemClicked(Member member, Integer index);
    }
}
