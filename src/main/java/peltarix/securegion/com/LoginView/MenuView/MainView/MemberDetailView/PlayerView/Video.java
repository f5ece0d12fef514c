/*
 * Holds one video entry read from JSON, copying five string keys with optString, so a missing key
 * becomes an empty string. parseList turns each element of a JSONArray into a Video.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Serializable{
    public String id;
    public String tag;
    public String icon;
    public String url;
    public String uri;

    public Video(JSONObject obj) {
        id = obj.optString("id");
        tag = obj.optString("tag");
        icon = obj.optString("icon");
        url = obj.optString("url");
        uri = obj.optString("uri");
    }

    /**
     * Builds a new list in array order. An element that get rejects is logged and skipped, so
     * fewer items may come back than the array holds.
     */
    public static ArrayList<Video> parseList(JSONArray arr) {
        ArrayList<Video> array = new ArrayList<>();
        for(int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = (JSONObject) arr.get(i);
                Video itemObj = new Video(item);
                array.add(itemObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
