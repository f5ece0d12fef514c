/*
 * Chat screen for a single room. It starts from a Member or Room passed as intent extras, or from
 * a blank member whose id is AppUtility.fromUID when neither is given. It resolves the room
 * through getOrCreateNewRoom and loads its messages into the list that ChatAdapter renders. A
 * successful send and an incoming chat broadcast both funnel into getRoomMessages, which replaces
 * the whole list and scrolls to the end. A TextWatcher sends one "typing" message per burst of
 * edits, and a broadcast without message data shows the typing label until the next reload.
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView;

import peltarix.securegion.com.Commons.BaseActivity;
import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.MemberDetailActivity;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.MessagesService;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.Room;
import peltarix.securegion.com.peltarix.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ChattingActivity extends BaseActivity {

    private RecyclerView mMessageRecycler;
    private ChatAdapter chatAdapter;
    private TextView tfTyping,lblTitle;
    private EditText tfMessage;
    private ImageView userImgView;
    /**
     * This same object is handed to ChatAdapter, so it must only be changed in place and only from
     * the getRoomMessages success callback.
     */
    ArrayList<Message> list = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;


    /**
     * room is null until it comes from the intent or getRoomOrCreate succeeds; sending, typing and
     * the receiver all do nothing while it is null.
     */
    Room room;
    Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);


        member = (Member) getIntent().getSerializableExtra("member");
        room = (Room) getIntent().getSerializableExtra("room");

        if(room==null && member==null) {
            member = new Member();
            member.name = "";
            member.id = AppUtility.fromUID;
        }

        // The getRoomMessages callback uses chatAdapter, mMessageRecycler and tfTyping, which are
        // assigned further down in onCreate.
        getOrCreateNewRoom();

        tfMessage = findViewById(R.id.tfMessage);
        lblTitle = findViewById(R.id.nav_title);
        tfTyping = findViewById(R.id.tfTyping);
        // The typing label starts hidden; the receiver shows it and each message reload hides it
        // again.
        tfTyping.setVisibility(View.GONE);
        userImgView = findViewById(R.id.userImgView);

        if(member!=null){

            lblTitle.setText(member.name);
            if(member.profileImg!=null)
            AppUtility.setImageFromUrl(userImgView,this,member.profileImg.thumbUrl(),20);
        }

        mMessageRecycler = findViewById(R.id.reyclerview_message_list);
        linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom, next to the input field.
        linearLayoutManager.setStackFromEnd(true);
        mMessageRecycler.setLayoutManager(linearLayoutManager);

        chatAdapter = new ChatAdapter(this,list);
        mMessageRecycler.setAdapter(chatAdapter);

        // The same receiver instance is registered for both actions, and onDestroy unregisters it
        // with one call.
        registerReceiver(broadcastReceiver,new IntentFilter(Constants.INTENT_CHAT));
        registerReceiver(broadcastReceiver,new IntentFilter(Constants.INTENT_TYPING));

        tfMessage.addTextChangedListener(new TextWatcher() {
            // isTyping is true from the first edit of a burst until DELAY passes with no further
            // edits, which limits the typing signal to one send per burst.
            boolean isTyping = false;

            private Timer timer = new Timer();
            private final long DELAY = 5000; // milliseconds

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("","");

                // If the room is not resolved yet, isTyping stays false, so the next edit tries
                // again.
                if(!isTyping && room != null){
                    Log.d("TYPING","started typing");
                    isTyping = true;
                    // The typing signal goes out as a message with empty text and type "typing";
                    // both outcomes are ignored.
                    MessagesService.sendMessage("",AppSettings.loadSettings(ChattingActivity.this).token,
                            room.roomID,"typing",
                            new BaseService.OnServiceRequest() {
                                @Override
                                public void onRequestSuccess(Object result) {

                                }

                                @Override
                                public void onRequestFailure(String error) {

                                }
                            });
                }

                // Typing state resets once no text changes for DELAY
                timer.cancel();
                // A cancelled java.util.Timer cannot schedule again, so each edit replaces it.
                // Cancelling also drops the pending reset. Example: edits at 0 s and 3 s send one
                // typing message at 0 s and clear isTyping at 8 s.
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's background thread, not the UI thread.
                                isTyping = false;
                                Log.d("TYPING","stopped typing");

                            }
                        },
                        DELAY
                );
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


    private void getOrCreateNewRoom() {

        // A null room means only a member, or the default member, is known, so the room is looked
        // up or created by member.id.
        if(room==null) {

            MessagesService.getRoomOrCreate(AppSettings.loadSettings(this).token, member.id, new BaseService.OnServiceRequest() {
                @Override
                public void onRequestSuccess(Object result) {
                    // A null result leaves room null; nothing loads, and later sends return early.
                    room = (Room)result;
                    if(room!=null) {
                        Log.d("TAG createRoom", room.roomID);
                        getRoomMessages();
                    }
                }

                @Override
                public void onRequestFailure(String error) {
                    Log.d("TAG createRoom", error);
                    // On failure the room stays null, so the screen stays empty and sending does
                    // nothing.
                    AppUtility.showToast(ChattingActivity.this, error);

                }
            });
        }
        else{
            getRoomMessages();
        }


    }

    public void btnSendPressed(View view) {

        // Empty input is ignored, and nothing is sent before the room exists.
        if(tfMessage.getText().toString().length()>0){

            if(room==null)return;


            String auth = AppSettings.loadSettings(this).token;
            MessagesService.sendMessage(tfMessage.getText().toString(),auth,
                    room.roomID, "chat", new BaseService.OnServiceRequest() {
                @Override
                public void onRequestSuccess(Object result) {
                    // The input is cleared only on success, so the text stays after a failed send.
                    // The list is reloaded from the service instead of having the message appended
                    // locally.
                    tfMessage.setText("");
                    getRoomMessages();
                }

                @Override
                public void onRequestFailure(String error) {
                    AppUtility.showToast(ChattingActivity.this,error);
                }
            });
        }
    }

    /**
     * This requires a non-null room; each caller checks it before calling.
     */
    public void getRoomMessages()
    {
        MessagesService.getMessages(AppSettings.loadSettings(this).token,
                room.roomID,ChattingActivity.this, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object result) {
                // The list is refilled in place because the adapter holds this exact object;
                // assigning a new list to the field would leave the adapter showing the old one.
                list.clear();
                list.addAll((ArrayList<Message>)result);
                chatAdapter.notifyDataSetChanged();

                // Position size-1 is the newest row, and the guard avoids scrolling to -1 when the
                // list is empty.
                if(list.size()>0)
                mMessageRecycler.scrollToPosition(list.size()-1);
                tfTyping.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFailure(String error) {

            }
        });
    }


    public void btnUserDetailPressed(View view) {

        Intent intent = new Intent(this, MemberDetailActivity.class);
        // member can be null here when the activity was opened with only a room extra.
        intent.putExtra("member",member);
        startActivity(intent);
    }

    // A broadcast without message data signals that the other side is typing
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts are ignored until the room is known.
            if(room==null)return;
            Message message = (Message) intent.getSerializableExtra("data");
            if (message == null) {
                tfTyping.setVisibility(View.VISIBLE);
                return;
            }
            // Any broadcast carrying message data triggers a full reload, which also hides the
            // typing label.
            getRoomMessages();

        }
    };

}
