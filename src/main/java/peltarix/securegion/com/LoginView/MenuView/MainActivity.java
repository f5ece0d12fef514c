/*
 * Hosts the signed-in screens in one content frame and switches them from a drawer whose rows map
 * to the profile, home, messages and search fragments, with the last row logging out.
 * activeFragment tracks what is shown, so the chat broadcast receiver can skip its popup while the
 * room list is open. onCreate starts a StompManager and registers the receiver. Logout releases
 * both and sets them to null, and onDestroy releases them only if they are still set.
 */
package peltarix.securegion.com.LoginView.MenuView;

import peltarix.securegion.com.Commons.BaseActivity;
import peltarix.securegion.com.Commons.Manager.StompManager;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.LoginActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.HomeFragment;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.RoomListFragment;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.ProfileFragment;
import peltarix.securegion.com.LoginView.MenuView.SearchFiltersView.SearchFragment;
import peltarix.securegion.com.peltarix.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    StompManager stompManager;
    /**
     * Always the fragment last put in content_frame; the drawer listener and the chat receiver
     * check its type.
     */
    Fragment activeFragment;
    private DrawerAdapter drawerAdapter;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Chat broadcasts raise a popup only when the room list is not the active fragment.
            if (activeFragment instanceof RoomListFragment)
                return;
            showMessagePopupView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        FragmentManager fragmentManager = getSupportFragmentManager();
        activeFragment = new HomeFragment();
        fragmentManager.beginTransaction().replace(R.id.content_frame, activeFragment).commit();

        // set up the drawer's list view with items and click listener
        final String[] menuOptions = {"", "Main", "Messages", "Search", "Logout"};
        final int size = menuOptions.length;

        drawerAdapter = new DrawerAdapter(this, R.layout.drawer_list_item, menuOptions);
        mDrawerList.setAdapter(drawerAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 switch fragments, and with size 5 the last index, 4, is logout.
                // Tapping the row of the fragment already shown keeps the same instance and
                // replaces it with itself.
                if (position < size - 1) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (position == 0 && !(activeFragment instanceof ProfileFragment)) {
                        activeFragment = new ProfileFragment();
                    } else if (position == 1 && !(activeFragment instanceof HomeFragment)) {
                        activeFragment = new HomeFragment();
                    } else if (position == 2 && !(activeFragment instanceof RoomListFragment)) {
                        activeFragment = new RoomListFragment();
                    } else if (position == 3 && !(activeFragment instanceof SearchFragment)) {
                        activeFragment = new SearchFragment();
                    }
                    fragmentManager.beginTransaction().replace(R.id.content_frame, activeFragment).commit();
                    mDrawerLayout.closeDrawer(mDrawerList);
                } else if (position == size - 1) {

                    // clear password and logout
                    AppSettings settings = AppSettings.loadSettings(MainActivity.this);
                    // Only the password is cleared; LoginActivity then sees an empty password and
                    // shows the form instead of logging in automatically.
                    settings.password = "";
                    settings.save(MainActivity.this);

                    // The receiver and STOMP connection are released here and then set to null, so
                    // onDestroy sees stompManager as null and does not unregister a second time.
                    unregisterReceiver(broadcastReceiver);
                    stompManager.disconnect();

                    stompManager = null;
                    broadcastReceiver = null;

                    final Intent intent = new Intent(MainActivity.this, LoginActivity.class);

                    startActivity(intent);
                    finish();
                    mDrawerLayout.closeDrawer(mDrawerList);
                }
            }
        });

        // Sets up Crashlytics crash reporting through Fabric with debuggable output turned on.
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build());

        stompManager = new StompManager();
        stompManager.startListening(this);
        // Listens for Constants.INTENT_CHAT broadcasts for the life of the activity or until
        // logout.
        registerReceiver(broadcastReceiver, new IntentFilter(Constants.INTENT_CHAT));
    }

    @Override
    protected void onDestroy() {
        // Logout has already let both go.
        if (stompManager != null) {
            unregisterReceiver(broadcastReceiver);
            stompManager.disconnect();
        }
        super.onDestroy();
    }

    public void btnMenuPressed(View view) {

        // Redraws the drawer before it opens, so the header shows the current name and photo from
        // settings.
        updateProfilePhoto();

        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void updateProfilePhoto(){
        drawerAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateProfilePhoto();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            // Consumes the home button so that pressing it does nothing.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Switches straight to the room list and updates activeFragment, so chat popups stop while it
     * is shown.
     */
    public void loadChatView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        activeFragment = new RoomListFragment();
        fragmentManager.beginTransaction().replace(R.id.content_frame, activeFragment).commit();
    }

    public void btnFilterPressed(View view) {
    }

}
