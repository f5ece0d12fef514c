/*
 * Binds a list of Member objects into member_search_item rows for a RecyclerView and forwards
 * three kinds of taps to one OnItemClickInterface listener. Each bind stores the row position as a
 * tag on the row, the like button and the email button. The click handlers parse that tag back
 * into an index into membersList, so the list must not change between a bind and a tap without a
 * rebind. The listener is set through setOnItemClickListener and must be in place before any tap,
 * since every handler calls it directly. membersList is public, and its owner fills it in place.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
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

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder>{
    LayoutInflater mInflater;
    Context mContext;
    /**
     * This is the same list object the caller passed to the constructor, not a copy; the owner
     * refills it in place and then calls notifyDataSetChanged.
     */
    public ArrayList<Member> membersList;
    OnItemClickInterface mOnClickInterface;

    /**
     * Each callback receives the tapped member and its position. The like callback runs before the
     * adapter flips member.isLiked, so it sees the state from before the tap.
     */
    public interface OnItemClickInterface{
        void onItemClicked(Member member, Integer index);
        void onEmailClicked(Member member, Integer index);
        void onLikeClicked(Member member, Integer index);
    }
    public void setOnItemClickListener(OnItemClickInterface clickInterface){
        mOnClickInterface = clickInterface;
    }

    public HomeAdapter(Context context, ArrayList<Member> list) {
        mContext = context;
        membersList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public HomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.member_search_item, parent, false);
        HomeAdapter.ViewHolder viewHolder = new HomeAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeAdapter.ViewHolder holder, int position) {

        final Member member = membersList.get(position);
        holder.itemView.setTag(position);
        // The placeholder is set first so a recycled row never keeps the previous member's
        // picture; it is replaced only when a profile image exists.
        AppUtility.setImage(holder.imgView, mContext, "img_placeholder");
        if (member.profileImg != null)
            AppUtility.setImageFromUrl(holder.imgView, mContext, member.profileImg.thumbUrl(), 4);
        holder.viewOnline.setVisibility(member.isActive?View.VISIBLE:View.GONE);
        holder.tvName.setText(member.name);
        holder.tvAddress.setText(member.age +" • " + member.address);
        // The heart is red when liked and light grey otherwise; the click handler below repeats
        // the same choice.
        int color = member.isLiked? R.color.viewRed:R.color.lightGrey;
        holder.btnLike.setColorFilter(ContextCompat.getColor(mContext, color));

        holder.btnLike.setTag(position);
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = Integer.parseInt(view.getTag().toString());
                Member member = membersList.get(index);
                // Order matters here: the listener is told first, then the flag and tint flip
                // locally without waiting for any response. A tap on an unliked member therefore
                // turns the heart red at once.
                mOnClickInterface.onLikeClicked(member, index);

                member.isLiked = !member.isLiked;
                int color = member.isLiked?R.color.viewRed:R.color.lightGrey;
                ((ImageView)view).setColorFilter(ContextCompat.getColor(mContext, color));
            }
        });

        holder.btnEmail.setTag(position);
        holder.btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = Integer.parseInt(view.getTag().toString());
                mOnClickInterface.onEmailClicked(membersList.get(index), index);
            }
        });
    }


    @Override
    public int getItemCount() {
        return membersList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgView, btnLike, btnEmail, viewOnline;
        TextView tvName, tvAddress;

        ViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.imgView);
            tvName = itemView.findViewById(R.id.tvName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            viewOnline = itemView.findViewById(R.id.viewOnline);
            btnLike = itemView.findViewById(R.id.btnLike);
            btnEmail = itemView.findViewById(R.id.btnEmail);

            // This listener is registered once per holder, not once per bind; it reads the
            // position from the tag that onBindViewHolder writes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString());
                    mOnClickInterface.onItemClicked(membersList.get(index), index);
                }
            });
        }
    }
}
