/*
 * A serializable chat message model built from JSON in two shapes: a pushed payload string using
 * toUID and fromUID, and a room message object with uid, roomID, id and name. Both constructors
 * split "timestamp" into separate time and date strings through AppUtility. The static helpers
 * parse arrays and also accept an object that wraps the array under "data".
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView.ChattingView;

import peltarix.securegion.com.Commons.utilities.AppUtility;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Serializable {

    /**
     * ChatAdapter groups rows by comparing uid and date with equals, so both must be non-null for
     * any message placed in its list.
     */
    public String text, uid,type,time,roomID,name,id,date;

    public String  fromUID;

    public Message() {
    }

    public Message(String message) {
        try {
            // If the string is not valid JSON, the catch leaves every field null.
            JSONObject json = new JSONObject(message); //Convert the String to JSONObject

            text = json.optString("data");
            // In this shape, uid holds the "toUID" value, while the sender goes to fromUID.
            uid = json.optString("toUID");
            fromUID = json.optString("fromUID");
            type = json.optString("type");

            // optLong returns 0 when "timestamp" is missing, so time and date are still formatted
            // from 0.
            time = AppUtility.getTimeCurrentTimeZone(json.optLong("timestamp"));
            date = AppUtility.getDateCurrentTimeZone(json.optLong("timestamp"));
        }
        catch (JSONException err){
        }
    }

    public Message(JSONObject json) {
        id = json.optString("id");
        text = json.optString("data");
        roomID = json.optString("roomID");
        uid = json.optString("uid");
        type = json.optString("type");
        name = json.optString("name");

        time = AppUtility.getTimeCurrentTimeZone(json.optLong("timestamp"));
        date = AppUtility.getDateCurrentTimeZone(json.optLong("timestamp"));

        if(time==null)
            time = "11:50";
    }


    public static ArrayList<Message> parseList(JSONArray json) {
        ArrayList<Message> list = new ArrayList<>();
        // Messages keep the array's order, which the adapter relies on when comparing each row
        // with the one before it.
        for(int i=0;i<json.length(); i++) {
            try {
                JSONObject object = (JSONObject)json.get(i);
                list.add(new Message(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    // Accepts either a plain array or an object wrapping the array in "data"
    public static ArrayList<Message> getChatMessagesFromLocalJson(String message){
        try {
            JSONArray jsonArray = new JSONArray(message);
            return parseList(jsonArray);
        }
        catch (JSONException err){

            try {
                JSONObject jsonObject = new JSONObject(message);
                // The nested call parses the "data" string again. If it is absent or unparseable,
                // both attempts fail there and an empty list is returned.
                return Message.getChatMessagesFromLocalJson(jsonObject.optString("data"));
            } catch (JSONException e) {
                Log.d("TAG", "getMembers: "+e.getMessage());
                return new ArrayList<>();
            }
        }
    }

}
