/*
 * Renders a chat message list in a RecyclerView using three row kinds. getItemViewType compares
 * each message's uid with the uid from AppSettings and with the previous message to pick a
 * sent-top, sent or received row. onCreateViewHolder inflates the matching layout.
 * onBindViewHolder recomputes the neighbour comparisons to hide repeated date headers and spacers.
 * The adapter keeps the caller's list reference, so the owner must mutate that same list and call
 * a notify method afterwards.
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView;

import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType returns these values, onCreateViewHolder receives them back, and the
     * onBindViewHolder switch reads them again through holder.getItemViewType(), so all three must
     * stay in step.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_SENT_TOP = 2;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 3;

    private Context mContext;
    /**
     * The list is stored as given, not copied; ChattingActivity clears and refills this same
     * object in place.
     */
    private List<Message> mMessageList;

    public ChatAdapter(Context context, List<Message> messageList) {
        mContext = context;
        mMessageList = messageList;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    // Determines the appropriate ViewType according to the sender of the message.
    @Override
    public int getItemViewType(int position) {
        // Position 0 has no previous message, so prev stays null and both flags below become
        // false, making the first own message a top row.
        Message message = mMessageList.get(position);

        if (message.uid.equals(AppSettings.loadSettings(mContext).uid)){
            Message prev =null;

            if(position >0)
              prev =  mMessageList.get(position-1);

            // Example: A (me, date X), B (me, date X), C (me, date Y) gives A top (no prev), B
            // plain sent, and C top because its date differs.
            boolean isPrevSame = prev!=null && prev.uid.equals(message.uid);

            boolean isDateSame = prev!=null && prev.date.equals(message.date);

            // The current user sent the message: the first of a group of the same sender and date gets the top layout
            if ( !isPrevSame || !isDateSame){
                return VIEW_TYPE_MESSAGE_SENT_TOP;
            }
            else {
                return VIEW_TYPE_MESSAGE_SENT;
            }
        }else {
            // Some other user sent the message
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == VIEW_TYPE_MESSAGE_SENT_TOP || viewType==VIEW_TYPE_MESSAGE_SENT) {

            // The first row of a group uses message_item_sent and the rows that follow use
            // message_item_sent2.
            int resourceId = viewType == VIEW_TYPE_MESSAGE_SENT_TOP?R.layout.message_item_sent:R.layout.message_item_sent2;
            view = LayoutInflater.from(mContext).inflate(resourceId,null,false);

            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SentMessageHolder(view);

        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            // Inflating against the parent with attachToRoot false keeps the XML layout params and
            // leaves attaching to RecyclerView.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_item_received2, parent, false);
            return new ReceivedMessageHolder(view);
        }

        return null;
    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = mMessageList.get(position);

        Message prev = position>0? mMessageList.get(position-1): null;
        // The date comparison ignores the sender, so a date header shows whenever the date changes
        // from the row above, whoever sent either message.
        boolean isDateSame = prev!=null && prev.date.equals(message.date);

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
            case VIEW_TYPE_MESSAGE_SENT_TOP:
                ((SentMessageHolder) holder).bind(message,isDateSame);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                // This uses contains rather than equals, so the previous row counts as the same
                // sender when its uid contains this uid as a substring.
                boolean isPrevSame = prev!=null && prev.uid.contains(message.uid);
                ((ReceivedMessageHolder) holder).bind(message,isPrevSame,isDateSame);
        }
    }

    private class SentMessageHolder extends RecyclerView.ViewHolder {

        TextView messageText, timeText, nose , tfDateView;

        SentMessageHolder(View itemView) {
            super(itemView);

            tfDateView  = itemView.findViewById(R.id.tfDateView);
            messageText = itemView.findViewById(R.id.text_message_body);
            nose = itemView.findViewById(R.id.nose);
            timeText = itemView.findViewById(R.id.text_message_time);
        }

        void bind(Message message, boolean isDateSame) {
            messageText.setText(message.text);
            timeText.setText(message.time);
            // findViewById returns null when the inflated layout lacks the id, and this check lets
            // one of the two sent layouts omit the date view.
            if(tfDateView!=null)
            {
            tfDateView.setVisibility(isDateSame?View.GONE:View.VISIBLE);
            tfDateView.setText(message.date);
            }
        }
    }

    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, nameText;
        ImageView profileImage;
        TextView tfDateView;
        View viewSpacer;
        ReceivedMessageHolder(View itemView) {
            super(itemView);

            tfDateView  = itemView.findViewById(R.id.tfDateView);
            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.text_message_time);

            viewSpacer = itemView.findViewById(R.id.viewSpacer);
        }

        void bind(Message message,boolean isPrevSame, boolean isDateSame) {
            messageText.setText(message.text);
            timeText.setText(message.time);
            // Consecutive rows from the same sender drop the spacer, so a run of received messages
            // sits closer together.
            viewSpacer.setVisibility(isPrevSame?View.GONE:View.VISIBLE);

            // Unlike the sent holder, this has no null checks, so the received layout must contain
            // both tfDateView and viewSpacer.
            tfDateView.setVisibility(isDateSame?View.GONE:View.VISIBLE);
            tfDateView.setText(message.date);
        }
    }
}
