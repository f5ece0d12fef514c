/*
 * Shows members in a two-column grid with pull-to-refresh, loads them from the server through
 * MemberService.getMembers, and reacts to taps from HomeAdapter. onCreateView wires the views and
 * the adapter first and only then calls loadMatchesListFromServer, which needs swipeRefreshLayout
 * and homeAdapter to exist. Row taps open MemberDetailActivity and email taps open
 * ChattingActivity, both with the member as a Serializable "member" extra. Like taps send addLike.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.MemberDetailActivity;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView.ChattingActivity;
import peltarix.securegion.com.peltarix.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MembersFragment extends Fragment{

    private RecyclerView recyclerView;
    private HomeAdapter homeAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the last list received from the server; the adapter keeps its own list, filled from
     * this one.
     */
    ArrayList<Member> list = new ArrayList<>();
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members, container, false);
        mContext = getActivity();


        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadMatchesListFromServer();
            }
        });
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with an empty list that loadMatchesListFromServer later fills in
        // place.
        homeAdapter = new HomeAdapter(mContext, new ArrayList<Member>());
        recyclerView.setAdapter(homeAdapter);

        homeAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickInterface() {
            @Override
            public void onItemClicked(Member member, Integer index) {
                Intent intent = new Intent(mContext, MemberDetailActivity.class);
                intent.putExtra("member", member);
                startActivity(intent);
            }
            @Override
            public void onEmailClicked(Member member, Integer index){
                Intent intent = new Intent(mContext, ChattingActivity.class);
                intent.putExtra("member", member);
                startActivity(intent);
            }
            @Override
            public void onLikeClicked(Member member, Integer index){
                // This is computed before HomeAdapter flips isLiked, so it is the state the user
                // asked for. For example, tapping an unliked member sends true.
                final Boolean like = !member.isLiked;

                MemberService.addLike(AppSettings.loadSettings(mContext).token, member.id, like, new BaseService.OnServiceRequest() {
                    @Override
                    public void onRequestSuccess(Object response) {
                        // Sets the flag to the state that was sent, which the adapter already
                        // shows, and redraws every row.
                        member.isLiked = like;
                        homeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestFailure(String error) {

                    }
                });
            }
        });
        loadMatchesListFromServer();
        return view;
    }

    public void loadMatchesListFromServer(){
        final ProgressDialog dialog = AppUtility.showLoading(mContext, "Please wait...");
        // The refresh spinner is stopped at once and the progress dialog shows loading instead, so
        // a pull shows the dialog rather than the spinner.
        swipeRefreshLayout.setRefreshing(false);
        MemberService.getMembers(AppSettings.loadSettings(mContext).token, mContext, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {
                list = (ArrayList<Member>)response;
                // Clearing and refilling the adapter's own list, rather than replacing it, keeps
                // the list reference the adapter reads from.
                homeAdapter.membersList.clear();
                homeAdapter.membersList.addAll(list);
                homeAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }

            @Override
            public void onRequestFailure(String error) {
                AppUtility.showToast(mContext, error);
                // The dialog is dismissed on both the success and the failure path, so it does not
                // stay open.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
