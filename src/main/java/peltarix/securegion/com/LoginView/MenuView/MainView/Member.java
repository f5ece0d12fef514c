/*
 * Holds one member's profile and media lists, built from server JSON, and is Serializable so it
 * can be carried in an Intent extra. The JSON constructor fills the fields. parseList builds
 * member lists, marking likes and dropping the current user. getMembers accepts either a bare
 * array or an object whose "data" field holds one. addImages and addFiles later replace the
 * profile image and regroup the media of members that already exist.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;

import android.os.Build;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Member implements Serializable {
    public String id, username, name, age, address, email, phone, gender, country, summary;
    public boolean isActive = false;
    public boolean isLiked = false;
    public String keyFeatures = "";
    public String otherFeatures = "";
    public MediaFile profileImg;

    public ArrayList<MediaFile> photos = new ArrayList<>();
    public ArrayList<MediaFile> videos = new ArrayList<>();
    public ArrayList<MediaFile> files = new ArrayList<>();
    /**
     * Holds photos, then videos, then other files; addFiles rebuilds it.
     */
    public ArrayList<MediaFile> allFiles = new ArrayList<>();

    public Member(){}
    public Member(JSONObject jsonObject){
        id = jsonObject.optString("id");
        username = jsonObject.optString("username");
        name = jsonObject.optString("fullName");
        // address is filled from the JSON "country" key, and age is computed from "birthdate" by
        // AppUtility.
        address = jsonObject.optString("country");
        age = AppUtility.getAge(jsonObject.optString("birthdate"));
        email = jsonObject.optString("email");
        phone = jsonObject.optString("phone");
        gender = jsonObject.optString("gender");
        isActive = jsonObject.optBoolean("is_active");
        isLiked = jsonObject.optBoolean("liked");
        summary = jsonObject.optString("aboutme");

        String profilePic = jsonObject.optString("profilePic");
        // profileImg is never null after this constructor. Its filename is set only when
        // profilePic is non-empty, and is then prefixed with baseImageURL and a filename query.
        profileImg = new MediaFile();
        if (profilePic.length() > 0){
            profileImg.filename = Constants.baseImageURL + "?filename=" + profilePic;
        }

        try {
            JSONArray keyFeatures = jsonObject.optJSONArray("key_features");
            // Returning here leaves photos, videos and files as the empty lists from their
            // initializers, so media are parsed only when key_features is present.
            if (keyFeatures == null)
                return;
            for (int i=0;i<keyFeatures.length();i++){
                // Entries are joined with a comma and a space, so ["a","b"] becomes "a, b".
                if (this.keyFeatures.length() > 0)
                    this.keyFeatures += ", " + keyFeatures.get(i).toString();
                else
                    this.keyFeatures = keyFeatures.get(i).toString();
            }
            photos = MediaFile.parseList(jsonObject.optJSONArray("photos"));
            videos = MediaFile.parseList(jsonObject.optJSONArray("videos"));
            files = MediaFile.parseList(jsonObject.optJSONArray("files"));
        }catch (JSONException e){
            return;
        }
    }

    public static ArrayList<Member> parseList(JSONArray jsonArray, ArrayList<String> ids, String myUID){
        ArrayList<Member> memberArrayList = new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            try {
                JSONObject dic = (JSONObject)jsonArray.get(i);
                Member member = new Member(dic);
                // Membership in ids overwrites the liked flag read from the JSON.
                member.isLiked = ids.contains(member.id);

                // The current user's own record is left out of the result.
                if (!member.id.equals(myUID))
                    memberArrayList.add(member);
            }catch (JSONException e){
                // An element that fails to read is logged and skipped, and the rest of the array
                // is still parsed.
                e.printStackTrace();
            }
        }

        return  memberArrayList;
    }

    public static void addImages(ArrayList<Member> members, ArrayList<MediaFile> mediaFiles){
        for (int i=0;i<members.size();i++){
            Member member = members.get(i);
            // Stream filtering needs API level 24; on older devices every member keeps its current
            // image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Takes the first media file whose uid matches the member's id.
                List<MediaFile> files = mediaFiles.stream().filter(r -> r.uid.equals(member.id)).collect(Collectors.toList());
                if (files.size() != 0)
                    member.profileImg = files.get(0);
            }
        }
    }

    public void addFiles(ArrayList<MediaFile> files, boolean shouldAddSample){
        photos.clear();
        videos.clear();
        this.files.clear();
        allFiles.clear();

        // Sorts the caller's list in place, oldest time first, so the four photos and four videos
        // kept below are the earliest ones.
        Collections.sort(files, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile o1, MediaFile o2) {
                return Long.compare(o1.time, o2.time);
            }
        });

        for (int i=0;i<files.size();i++){
            MediaFile file = files.get(i);
            // At most four photos and four videos are kept. Any extras of either kind, and every
            // other type, go into files.
            if (photos.size() < 4 && file.type == MediaFile.FileType.PHOTO)
                photos.add(file);
            else if (videos.size() < 4 && file.type == MediaFile.FileType.VIDEO)
                videos.add(file);
            else
                this.files.add(file);
        }

        if (shouldAddSample){
            String[] sampleNames = new String[]{"Say your name", "Say your status", "Tell about you", "Tell about your partner"};
            // Tops videos up to four with file-less entries titled from sampleNames, starting at
            // the current count. With one real video, the last three titles are added.
            for (int i = videos.size(); i < 4; i++){
                MediaFile mediaFile = new MediaFile();
                mediaFile.name = sampleNames[i];
                mediaFile.type = MediaFile.FileType.VIDEO;
                videos.add(mediaFile);
            }
        }

        allFiles.addAll(photos);
        allFiles.addAll(videos);
        allFiles.addAll(this.files);
    }

    public static ArrayList<Member> getMembers(String json){
        try {
            JSONArray jsonArray = new JSONArray(json);
            // Passing an empty ids list and an empty UID means no member is marked liked.
            return Member.parseList(jsonArray, new ArrayList<String>(), "");
        } catch (JSONException e) {

            // If the text is not a bare array, it is parsed as an object and the method recurses
            // on its "data" field, which may be an array or another wrapper. If neither parse
            // succeeds, an empty list is returned.
            try {
                JSONObject jsonObject = new JSONObject(json);
                return getMembers(jsonObject.optString("data"));
            } catch (JSONException ex) {
                Log.d("TAG", "getMembers: " + ex.getMessage());
                return new ArrayList<>();
            }
        }
    }
}
