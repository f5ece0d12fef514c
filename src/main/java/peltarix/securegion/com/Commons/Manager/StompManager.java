/*
 * Keeps a STOMP connection over OkHttp to the app's socket endpoint, forwards topic messages to
 * the rest of the app as package-restricted broadcasts, and pings the server every ten seconds
 * through UserService.pongServer. startListening must run first: it creates the client, stores the
 * context that later settings lookups and broadcasts use, subscribes and connects, then starts the
 * ping timer. The RxJava subscriptions live in one CompositeDisposable that resetSubscriptions
 * replaces and disconnect disposes. As a BroadcastReceiver it also answers any intent it receives
 * by broadcasting INCIDENT_INTENT.
 */
package peltarix.securegion.com.Commons.Manager;

import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView.Message;
import peltarix.securegion.com.LoginView.UserService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.StompHeader;

public class StompManager extends BroadcastReceiver {


    private static final String TAG = "API STOMP";

    Context context;
    private StompClient mStompClient;
    private Timer timer;

    private CompositeDisposable compositeDisposable;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Uses the receiving context parameter, not the stored field, so this works even on an
        // instance where startListening never ran.
        context.sendBroadcast(new Intent("INCIDENT_INTENT"));


    }

    class PongFromStomp extends TimerTask {

        @Override
        public void run() {
            Log.d("STOMP PONG", "pongServer");

            // Settings are reloaded on each tick so the current token is sent; context must
            // already be set by startListening.
            AppSettings appSettings = AppSettings.loadSettings(context);
            UserService.pongServer(appSettings.token);
        }
    }

    public void startListening(Context context) {
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, Constants.socketURL);
        // context is stored before connectToSockJS because that method reads settings through it.
        this.context = context;
        connectToSockJS();
        timer = new Timer();
        // Zero delay pings once right away, then every 10000 ms on the timer's own thread.
        timer.schedule(new PongFromStomp(), 0, 10000);
    }

    public static final String PASSCODE = "passcode";
    public static final String LOGIN = "login";

    public void connectToSockJS() {
        List<StompHeader> list = new ArrayList<>();
        list.add(new StompHeader(LOGIN, "guest"));
        list.add(new StompHeader(PASSCODE, "guest"));
        // Both heartbeat intervals are 5000 ms; a missed server heartbeat arrives below as
        // FAILED_SERVER_HEARTBEAT and is only logged.
        mStompClient.withClientHeartbeat(5000).withServerHeartbeat(5000);
        // Must run before the adds below, since compositeDisposable is null until the first reset.
        resetSubscriptions();

        Disposable dispLifecycle = mStompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .subscribe(lifecycleEvent -> {
                    Log.d(TAG, "onCreate: " + lifecycleEvent.getMessage());
                    switch (lifecycleEvent.getType()) {
                        case OPENED:
                            Log.d(TAG, "Stomp connection opened");
                            break;
                        case ERROR:
                            Log.d(TAG, "Error", lifecycleEvent.getException());
                            break;
                        case CLOSED:

                            Log.d(TAG, "Stomp connection closed : " + lifecycleEvent.toString() +
                                    " :msg: " + lifecycleEvent.getMessage() +
                                    " :escep: " + lifecycleEvent.getException() +
                                    " :headers: " + lifecycleEvent.getHandshakeResponseHeaders() +
                                    " :type: " + lifecycleEvent.getType());
                            // Disposes the container holding both this lifecycle subscription and
                            // the topic subscription, then installs an empty one.
                            resetSubscriptions();
                            break;
                        case FAILED_SERVER_HEARTBEAT:
                            Log.d(TAG, "Stomp failed server heartbeat");
                            break;
                    }
                });

        compositeDisposable.add(dispLifecycle);

        AppSettings appSettings = AppSettings.loadSettings(context);

        // Messages come from a topic named after the stored token, e.g. token abc123 subscribes to
        // /topic/abc123.
        Disposable dispTopic = mStompClient.topic("/topic/" + appSettings.token).subscribe(topicMessage -> {
            try {

                String data = topicMessage.getPayload();
                // A payload that is not JSON with a "data" string and a "params" object is logged
                // and dropped, and later messages still arrive.
                JSONObject jData = new JSONObject(data);
                // A single-character "data" value is a pong reply
                boolean isPong = jData.getString("data").length() == 1;
                String pong = "API STOMP";
                if(isPong){
                    pong = "STOMP PONG";
                }
                Log.d(pong, data);
                JSONObject jParams = jData.getJSONObject("params");
                // Substring match on type; chat is tested first, so a type containing both words
                // is handled as chat.
                if (jParams.optString("type").contains("chat")) {

                    // Records the sender in a shared static field before the broadcast goes out.
                    AppUtility.fromUID = jParams.optString("fromUID");
                    Intent intent = new Intent(Constants.INTENT_CHAT);
                    // setPackage limits delivery to receivers inside this app.
                    intent.setPackage(this.context.getPackageName());
                    Message message = new Message(data);
                    intent.putExtra("data", message);
                    this.context.sendBroadcast(intent);
                } else if (jParams.optString("type").contains("typing")) {

                    Intent intent = new Intent(Constants.INTENT_TYPING);
                    intent.setPackage(this.context.getPackageName());
                    this.context.sendBroadcast(intent);
                }



            } catch (JSONException e) {
                Log.d(TAG, "Dropped a topic message that is not the server's JSON", e);
            }
        });
        compositeDisposable.add(dispTopic);
        // connect is called only after both subscriptions are registered.
        mStompClient.connect(list);
    }

    /**
     * Requires a prior startListening, since the client and timer are used without null checks;
     * startListening must run again before reconnecting.
     */
    public void disconnect() {
        mStompClient.disconnect();
        mStompClient = null;
        compositeDisposable.dispose();
        compositeDisposable = null;
        timer.cancel();
        timer = null;
    }

    private void resetSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }
}
