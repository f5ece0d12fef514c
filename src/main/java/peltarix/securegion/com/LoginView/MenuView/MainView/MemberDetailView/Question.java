/*
 * Holds one question read from JSON: id, icon, text and answer, each taken with optString, so
 * missing keys become empty strings. parseList builds one Question per element of a JSONArray.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable{
    public String id;
    public String icon;
    public String text;
    public String answer;

    public Question(JSONObject obj) {
        id = obj.optString("id");
        icon = obj.optString("icon");
        text = obj.optString("text");
        answer = obj.optString("answer");
    }

    /**
     * Returns a new list in array order. Elements that get rejects are logged and skipped, so the
     * count can drop below the array length.
     */
    public static ArrayList<Question> parseList(JSONArray arr) {
        ArrayList<Question> array = new ArrayList<>();
        for(int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = (JSONObject) arr.get(i);
                Question itemObj = new Question(item);
                array.add(itemObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
