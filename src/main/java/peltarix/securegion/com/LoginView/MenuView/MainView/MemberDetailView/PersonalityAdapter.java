/*
 * Shows Personality entries in a RecyclerView, one personality_item row each, displaying only the
 * factor text. Each bound row keeps its position as the item view's tag, and a click listener set
 * through setOnItemClickListener is held in a field.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView;

import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PersonalityAdapter extends RecyclerView.Adapter<PersonalityAdapter.ViewHolder> {

    public interface OnItemClickInterface {
        void onItemClicked(Personality personality, Integer position);
    }

    Context mContext;
    LayoutInflater mInflater;

    /**
     * Held by reference, so changes the caller makes to this list appear after the adapter is
     * notified.
     */
    ArrayList<Personality> personalitysList;

    OnItemClickInterface mOnClickInterface;

    public void setOnItemClickListener(OnItemClickInterface listener) {
        this.mOnClickInterface = listener;
    }

    public PersonalityAdapter(Context context, ArrayList<Personality> personalitysList) {
        this.mContext = context;
        this.personalitysList = personalitysList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.personality_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Personality personality = personalitysList.get(position);
        // The tag is rewritten on every bind because recycled holders move between positions.
        holder.itemView.setTag(position);
        holder.tvName.setText(personality.factor);
    }

    @Override
    public int getItemCount() {
        return personalitysList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgView;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);

            // Both views are looked up once per holder. onBindViewHolder sets only tvName, so
            // imgView keeps whatever the layout defines.
            imgView = itemView.findViewById(R.id.imgView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
