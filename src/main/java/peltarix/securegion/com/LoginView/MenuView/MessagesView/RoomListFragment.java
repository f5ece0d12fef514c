/*
 * Shows the user's chat rooms. Each onCreateView builds a linear RecyclerView with a RoomAdapter
 * over the fragment's own list. It then asks MessagesService for all rooms using the stored token,
 * and on success replaces the list contents in place and refreshes the adapter. Tapping a room
 * opens ChattingActivity with that Room as the "room" extra.
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView.ChattingActivity;
import peltarix.securegion.com.peltarix.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RoomListFragment extends Fragment {
    Context mContext;

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private RoomAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The same list instance is given to the adapter, so it must be updated in place rather than
     * reassigned.
     */
    ArrayList<Room> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_message_list, container, false);

        mContext = getActivity();

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh only clears the spinner straight away; no new request is made.
                mSwipeRefresh.setRefreshing(false);
            }
        });

        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new RoomAdapter(mContext, list);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RoomAdapter.OnItemClickInterface() {
            @Override
            public void onItemClicked(Room object, Integer position) {
                Intent intent = new Intent(mContext, ChattingActivity.class);
                // Room is Serializable, which is what lets it be put into the Intent.
                intent.putExtra("room", object);
                startActivity(intent);
            }
        });

        MessagesService.getAllMyRooms(AppSettings.loadSettings(mContext).token, mContext, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object result) {
                // Clearing then adding keeps the adapter's reference valid while fully replacing
                // the old rows.
                list.clear();
                list.addAll((ArrayList<Room>)result);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailure(String message) {
                // On failure the list keeps whatever it held before, and only a toast is shown.
                AppUtility.showToast(mContext, message);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
