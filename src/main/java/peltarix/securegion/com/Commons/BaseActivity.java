/*
 * Base screen that other activities can extend to share a back handler, keyboard hiding and a
 * top-of-screen notification popup. showMessagePopupView keeps one popup and one timer in the
 * dialog and timer fields, replacing any earlier pair. The inner timer task closes the popup after
 * five seconds and clears both fields, and onDestroy dismisses or cancels whatever is left.
 */
package peltarix.securegion.com.Commons;

import peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView.ChattingActivity;
import peltarix.securegion.com.peltarix.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AppCompatActivity {


    Dialog dialog;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes a View so a layout can name it as an onClick handler; it ignores v and only finishes
     * the activity.
     */
    public void btnBackPressed(View v) {

        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Either field may be null here, because it was never set or because hideDialog cleared it
        // after the popup timed out.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();

        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public void showMessagePopupView() {

        // Dismissing and cancelling first keeps at most one popup and one timer alive when this is
        // called again before the previous popup times out.
        if(dialog != null)
        {
            dialog.dismiss();
        }
        if (timer != null) {
            timer.cancel(); //terminate the timer thread
            timer=null;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_notification);

        ImageView imageView = dialog.findViewById(R.id.btnShow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent  = new Intent(BaseActivity.this, ChattingActivity.class);
                startActivity(intent);
                // Dismisses but leaves the field set, so the pending task still fires later,
                // dismisses again, then cancels and clears both fields.
                dialog.dismiss();
            }
        });


        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.show();

        timer =  new Timer();
        // The first run comes after 5000 ms with a 5000 ms period, but the task cancels the timer
        // on that first run while dialog is set, so it normally fires once.
        timer.schedule(new hideDialog(), 5000, 5000);

    }


    class hideDialog extends  TimerTask {


        @Override
        public void run() {

            if(dialog != null)
            {
                dialog.dismiss();
                timer.cancel();
                timer = null;
                dialog = null;
            }
        }
    };


}
