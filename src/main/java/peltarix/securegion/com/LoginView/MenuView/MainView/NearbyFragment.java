/*
 * Shows nearby members as a swipeable card stack. onCreateView wires like and dislike buttons that
 * trigger an animated right or left swipe, configures the CardStackLayoutManager, attaches a
 * NearbyAdapter, and then fetches members from MemberService. The fetched members replace both the
 * list field used by the card click handler and the adapter's own list, so a tapped position
 * indexes the same member in both. The fragment is also the stack's listener, but onCardAppeared
 * is the only callback that keeps any state.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.SliderView.SliderViewActivity;
import peltarix.securegion.com.peltarix.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;

import java.util.ArrayList;

public class NearbyFragment extends Fragment implements CardStackListener {

    CardStackLayoutManager manager;
    int cardPosition = 0;

    Context mContext;
    private NearbyAdapter nearbyAdapter;
    private CardStackView cardStackView;
    ArrayList<Member> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view  = inflater.inflate(R.layout.fragment_nearby, container, false);
        mContext = getActivity();

        cardStackView = view.findViewById(R.id.card_stack_view);
        // The button handlers read manager only when clicked, so creating it further down is early
        // enough. Each click sets the animation direction before swipe, which uses the current
        // setting.
        view.findViewById(R.id.btnLike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .setDuration(500)
                        .build();
                manager.setSwipeAnimationSetting(setting);
                cardStackView.swipe();
            }
        });

        view.findViewById(R.id.btnDislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Left)
                        .setDuration(500)
                        .build();
                manager.setSwipeAnimationSetting(setting);
                cardStackView.swipe();
            }
        });

        // Three cards are visible at once, with a swipe threshold ratio of 0.3 and a 20-degree
        // maximum tilt. Directions are limited to HORIZONTAL, while vertical dragging is still
        // enabled.
        manager = new CardStackLayoutManager(mContext, this);
        manager.setStackFrom(StackFrom.None);
        manager.setVisibleCount(3);
        manager.setTranslationInterval(8.0f);
        manager.setScaleInterval(0.95f);
        manager.setSwipeThreshold(0.3f);
        manager.setMaxDegree(20.0f);
        manager.setDirections(Direction.HORIZONTAL);
        manager.setCanScrollHorizontal(true);
        manager.setCanScrollVertical(true);
        cardStackView.setLayoutManager(manager);

        // The adapter starts on the empty list field and is filled when the server load succeeds.
        nearbyAdapter = new NearbyAdapter(mContext, list);
        nearbyAdapter.setOnItemClickListener(new NearbyAdapter.OnItemClickInterface() {
            @Override
            public void onItemClicked(Member member, Integer position) {

                Intent intent = new Intent(mContext, SliderViewActivity.class);
                // Looks the member up in the list field, which the load replaces with the server
                // result. Only the member is sent as an extra, with no position.
                intent.putExtra("member", list.get(position));
                startActivity(intent);
            }
        });
        cardStackView.setAdapter(nearbyAdapter);

        loadMatchesListFromServer();

        return view;
    }

    public void loadMatchesListFromServer() {

        final ProgressDialog progressDialog = AppUtility.showLoading(mContext, "Please wait...");

        String token = AppSettings.loadSettings(mContext).token;
        MemberService.getMembers(token, mContext, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object object) {

                // The field is reassigned to the server list, and the adapter's list is cleared
                // and refilled with the same members. This keeps the two lists aligned position by
                // position for the click handler.
                list = (ArrayList<Member>) object;

                nearbyAdapter.membersList.clear();
                nearbyAdapter.membersList.addAll(list);
                nearbyAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void onRequestFailure(String error) {
                AppUtility.showToast(mContext, error);
                progressDialog.dismiss();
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

    @Override
    public void onCardDragging(Direction direction, float ratio) {
    }

    @Override
    public void onCardSwiped(Direction direction) {}

    @Override
    public void onCardRewound() {}

    @Override
    public void onCardCanceled() {}

    @Override
    public void onCardAppeared(View view, int position) {
        // Records the position of the card that is now on top.
        cardPosition = position;
    }

    @Override
    public void onCardDisappeared(View view, int position) {
    }

}
