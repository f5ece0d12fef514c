/*
 * Lists chat rooms in a RecyclerView, one row per Room in a list it shares with its caller. Each
 * bind shows the room image, name, last message and an unread badge, and stores the row position
 * in the item view's tag. A row click reads that tag and passes the Room and its position to the
 * listener. That listener must be set before any row can be clicked, because the click handler
 * calls it without a null check.
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView;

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

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.ViewHolder> {

    private ArrayList<Room> messagesList;
    private LayoutInflater mInflater;
    private Context mContext;

    public interface OnItemClickInterface {
        void onItemClicked(Room object, Integer position);
    }
    private OnItemClickInterface mOnClickInterface;

    public void setOnItemClickListener(OnItemClickInterface clickInterface) {
        mOnClickInterface = clickInterface;
    }

    // data is passed into the constructor
    RoomAdapter(Context context, ArrayList<Room> data) {
        this.mContext = context;
        this.messagesList = data;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.message_list_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Room messageItem = messagesList.get(position);
        // Holders are recycled, so the tag is rewritten on every bind to point at the row's
        // current position.
        holder.itemView.setTag(position);

        AppUtility.setImageFromUrl(holder.imgView, mContext, messageItem.imgURL, 50);

        holder.tvName.setText(messageItem.name);
        holder.tvMessage.setText(messageItem.lastMessage);

        // The badge is hidden when the count is 0 or less; its text is set either way.
        holder.tvNewMessages.setVisibility(messageItem.unreadCount > 0 ? View.VISIBLE : View.GONE);
        // Formats the count as plain decimal text, so 3 becomes "3".
        holder.tvNewMessages.setText(String.format("%d", messageItem.unreadCount));
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgView;
        TextView tvName, tvMessage, tvTime, tvNewMessages;

        ViewHolder(View itemView) {
            super(itemView);

            imgView = itemView.findViewById(R.id.imgView);
            tvName = itemView.findViewById(R.id.tvName);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvNewMessages = itemView.findViewById(R.id.tvNewMessages);
            // The click listener is attached once for each holder rather than on each bind. It
            // stays correct because it reads the position from the tag at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read back as a string and parsed, then used to look up the room
                    // in the shared list.
                    int position  = Integer.parseInt(v.getTag().toString());
                    mOnClickInterface.onItemClicked(messagesList.get(position), position);
                }
            });

        }
    }
}
