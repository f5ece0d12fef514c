/*
 * Models a chat room built from server JSON. Because every field is read with optString or optInt,
 * a missing key becomes an empty string or 0 rather than an error. An empty name or image is then
 * replaced with a default. The class is Serializable so it can travel as an Intent extra. Its
 * static helpers turn a JSON array, or an object that wraps one under "data", into a list of
 * rooms.
 */
package peltarix.securegion.com.LoginView.MenuView.MessagesView;

import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Room implements Serializable {
    public String id;
    public String name;
    public String message;
    public String imgURL;
    public String timestamp;

    public String roomID;
    public String type;
    public String ownerUID;
    public int unreadCount;
    public String lastMessage;

    public ArrayList<Member> members = new ArrayList<>();

    public Room(JSONObject data) {
        id = data.optString("id");
        name = data.optString("name");
        message = data.optString("message");
        imgURL = data.optString("img_url");
        roomID = data.optString("roomID");
        type = data.optString("type");
        ownerUID = data.optString("ownerUID");
        unreadCount = data.optInt("unread_count");
        // The last message preview comes from the "data" key.
        lastMessage = data.optString("data");
        timestamp = data.optString("timestamp");
        // Fallbacks keep the name and image non-empty. The default image is a fixed file turned
        // into a URL by MediaFile.getThumbURL.
        if (name.length() == 0)
            name = "Unknown";
        if (imgURL.length() == 0)
            imgURL = MediaFile.getThumbURL("image-b788a273-9bba-4786-957d-0e7eb5403121.png");
    }

    /**
     * Builds a new lightweight Member on each call, with only a name and a profile image whose
     * filename is the full imgURL.
     */
    public Member member() {
        MediaFile file = new MediaFile();
        file.filename = imgURL;
        Member member = new Member();
        member.name = name;
        member.profileImg = file;
        return member;
    }

    public static ArrayList<Room> parseList(JSONArray jsonArray) {
        ArrayList<Room> rooms = new ArrayList<>();
        // An entry that throws JSONException is logged and skipped, so the remaining rooms still
        // parse.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject result = (JSONObject) jsonArray.get(i);
                Room room = new Room(result);
                rooms.add(room);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rooms;
    }

    public static ArrayList<Room> getMessageListItemsFromLocalJson(String json) {
        ArrayList<Room> rooms = new ArrayList<>();
        try {
            // Tries the input as an array first. If that fails it treats the input as an object
            // and recurses on the "data" value, so {"data":[...]} unwraps to the inner array. A
            // missing "data" yields "", which fails both parses, and an empty list is returned.
            JSONArray jsonArray = new JSONArray(json);
            return parseList(jsonArray);
        } catch (JSONException e) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return getMessageListItemsFromLocalJson(jsonObject.optString("data"));
            } catch (JSONException e1) {
                Log.d("TAG", "getMembers: " + e1.getMessage());
            }
        }
        return rooms;
    }
}
