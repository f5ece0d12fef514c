/*
 * Shows Question entries as question_item rows whose label joins the answer and the text, and
 * forwards row taps with the tapped entry and its index. Each bind stores the position as the row
 * tag, and a new click listener reads it back when the row is tapped.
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

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {
    ArrayList<Question> questionsList;
    LayoutInflater mInflater;
    Context mContext;


    //ItemClicked Action
    public interface OnItemClickInterface{
        void onItemClicked(Question question, Integer index);
    }

    /**
     * Null until setOnItemClickListener runs; taps are ignored while it is null.
     */
    OnItemClickInterface mOnClickInterface;
    public void setOnItemClickListener(OnItemClickInterface clickListener) {
        mOnClickInterface = clickListener;
    }



    public QuestionAdapter(Context context, ArrayList<Question> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.questionsList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.question_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Question item = questionsList.get(position);
        // The tag is rewritten on each bind because holders are recycled; the click listener
        // parses it to index questionsList.
        holder.itemView.setTag(position);
        // The answer is shown as a percentage before the text. For example, answer "80" and text
        // "Likes travel" give "80% Likes travel", and an empty answer gives "% Likes travel".
        holder.tvName.setText(item.answer + "% " + item.text);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = Integer.parseInt(view.getTag().toString());
                if (mOnClickInterface != null)
                    mOnClickInterface.onItemClicked(questionsList.get(index), index);
            }
        });
    }

    // total count of row
    @Override
    public int getItemCount() {
        return questionsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgView;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.imgView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
