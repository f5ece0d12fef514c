/*
 * Holds one personality entry read from JSON; parseList turns a JSON array of such objects into a
 * list of them.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Personality implements Serializable {

    public String id;
    public String factor;
    public String direction;

    /**
     * optString yields an empty string for a missing key, so a partial object still constructs.
     */
    public Personality(JSONObject object) {
        id = object.optString("id");
        factor = object.optString("factor");
        direction = object.optString("direction");
    }


    public static ArrayList<Personality> parseList(JSONArray jsonArray)
    {
        ArrayList<Personality> list = new ArrayList<>();

        // An element that throws JSONException is logged and skipped, so the result can be shorter
        // than the array. An empty array gives an empty list.
        for (int i=0; i < jsonArray.length(); i++){
            try {
                final JSONObject object = (JSONObject) jsonArray.get(i);
                list.add(new Personality(object));
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return list;
    }
}
