/*
 * Holds one file record from the server, built from a JSON object, and turns its stored name into
 * full image and thumbnail URLs by appending the session id from AppUtility. parseList maps a JSON
 * array onto a list of these records. The constructor turns the name into a URL and classes the
 * file as photo or video from the name's ending. Implements Serializable, so records can be passed
 * in Intent extras or bundles.
 */
package peltarix.securegion.com.LoginView.MenuView.MyProfileView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaFile implements Serializable {

    public String id;
    public String uid;
    public String filename;
    public String name;
    public String tag;
    public String icon;
    public String uri;
    public long time;

    public FileType type;

    /**
     * Expects filename to already carry a query, as the constructor's "?filename=" prefix
     * provides, so the session is appended with "&". A null name yields "".
     */
    public String imgUrl() {
        if (filename == null) return "";
        return filename+"&sid="+AppUtility.sid;
    }

    public String thumbUrl() {
        if (filename == null) return "";
        return filename+"&thumb=true"+"&sid="+AppUtility.sid;
    }

    /**
     * Unlike thumbUrl, takes a bare file name and builds the whole URL itself.
     */
    public static String getThumbURL(String filename) {
        if(filename == null) return "";
        return Constants.baseImageURL+"?filename="+filename+"&thumb=true"+"&sid="+AppUtility.sid;
    }

    public enum FileType {VIDEO, PHOTO, OTHER};

    public MediaFile() {
    }

    public MediaFile(JSONObject object) {

        id = object.optString("id");
        uid = object.optString("uid");
        // optString returns "" for a missing key, so the "url" field is tried first and "filename"
        // serves as the fallback.
        filename = object.optString("url");
        tag = object.optString("tag");
        icon = object.optString("icon");
        uri = object.optString("uri");
        time = object.optLong("createdTime");

        if (filename.equals("")) {
            filename = object.optString("filename");
        }

        // Example: "a.jpg" becomes baseImageURL + "?filename=a.jpg", while a value starting with
        // "http" is kept as it is.
        if (!filename.startsWith("http"))
            filename = Constants.baseImageURL+"?filename="+filename;

        // The check is case-insensitive and looks at the end of the whole string. So "x.PNG" is
        // PHOTO, and anything else, such as "x.mp4" or a name with no extension, is VIDEO. OTHER
        // is never set here.
        if (filename.toLowerCase().endsWith("jpeg") || filename.toLowerCase().endsWith("tiff")
                || filename.toLowerCase().endsWith("jpg") || filename.toLowerCase().endsWith("png")
                || filename.toLowerCase().endsWith("gif"))
            type = FileType.PHOTO;
        else type = FileType.VIDEO;
    }

    public static ArrayList<MediaFile> parseList(JSONArray jsonArray) {

        ArrayList<MediaFile> files = new ArrayList<>();

        // An element that get() cannot read is logged and skipped, so the list may be shorter than
        // the array. An empty array gives an empty list.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                files.add(new MediaFile((JSONObject) jsonArray.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return files;
    }

}
