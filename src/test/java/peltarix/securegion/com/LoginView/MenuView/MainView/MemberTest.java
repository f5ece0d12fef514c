/*
 * Unit tests for Member's parsing and media grouping, with no server involved. parseList drops the
 * signed-in user's id and marks as liked only the ids in the list it is given, whatever the JSON
 * says. getMembers accepts a bare array or an object with a data array, and gives an empty list
 * for anything else. addFiles sorts files into photo and video slots, and addImages gives each
 * member a profile image taken from a file list.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /**
     * Builds a MediaFile with only uid, time and type set, and everything else left at its
     * default.
     */
    private static MediaFile file(String uid, long time, MediaFile.FileType type) {
        MediaFile file = new MediaFile();
        file.uid = uid;
        file.time = time;
        file.type = type;
        return file;
    }

    private static List<Long> times(List<MediaFile> files) {
        return files.stream().map(f -> f.time).collect(Collectors.toList());
    }

    @Test
    public void parseListReadsMembers() throws Exception {
        JSONArray array = new JSONArray("[{id:'a', liked:true, profilePic:'p.jpg', key_features:['x','y','z'],"
                + " photos:[{filename:'1.jpg'}], videos:[], files:[]}, {id:'b', photos:[{filename:'2.jpg'}]}, {id:'me'}]");
        // "b" is the liked list and "me" the signed-in id, so the three JSON entries yield two
        // members.
        ArrayList<Member> members = Member.parseList(array, new ArrayList<>(Arrays.asList("b")), "me");

        assertEquals(2, members.size());
        Member a = members.get(0), b = members.get(1);
        // a's liked:true in the JSON does not count because "a" is not in the liked list.
        assertFalse(a.isLiked);
        assertTrue(b.isLiked);
        // key_features is joined with ", ".
        assertEquals("x, y, z", a.keyFeatures);
        assertEquals(1, a.photos.size());
        assertTrue(b.photos.isEmpty());
        // profilePic becomes baseImageURL + "?filename=" + the name.
        assertEquals(Constants.baseImageURL + "?filename=p.jpg", a.profileImg.filename);
    }

    @Test
    public void getMembersTakesArrayOrDataObject() {
        assertEquals("a", Member.getMembers("[{id:'a'}]").get(0).id);
        assertEquals("b", Member.getMembers("{data:[{id:'b'}]}").get(0).id);
        assertTrue(Member.getMembers("junk").isEmpty());
        assertTrue(Member.getMembers("{}").isEmpty());
    }

    @Test
    public void addFilesFillsFourSlotsEachByTime() {
        ArrayList<MediaFile> files = new ArrayList<>();
        // Files are added newest first, times 9 down to 0. Times below 5 are photos and the rest
        // are videos.
        for (int i = 9; i >= 0; i--) {
            files.add(file("", i, i < 5 ? MediaFile.FileType.PHOTO : MediaFile.FileType.VIDEO));
        }
        Member member = new Member();
        // Each kind is sorted by time and capped at four slots. The leftovers, photo 4 and video
        // 9, follow in that order.
        member.addFiles(files, true);

        // Photos 0-3, videos 5-8, then the rest.
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L, 5L, 6L, 7L, 8L, 4L, 9L), times(member.allFiles));
    }

    @Test
    public void addFilesPadsVideosWithPromptsOnlyWhenAsked() {
        Member member = new Member();
        // One real video with padding on gives three prompt entries after it, filling four slots.
        // The real file keeps a null name.
        member.addFiles(new ArrayList<>(Arrays.asList(file("", 0, MediaFile.FileType.VIDEO))), true);
        assertEquals(Arrays.asList(null, "Say your status", "Tell about you", "Tell about your partner"),
                member.videos.stream().map(f -> f.name).collect(Collectors.toList()));
        assertEquals(MediaFile.FileType.VIDEO, member.videos.get(3).type);
        // allFiles includes the prompts: one real file plus three prompts makes 4.
        assertEquals(4, member.allFiles.size());

        // With padding off and no files, videos ends up empty, replacing the earlier four entries.
        member.addFiles(new ArrayList<>(), false);
        assertTrue(member.videos.isEmpty());
    }

    @Test
    public void addImagesGivesFirstMatchingFile() {
        Member a = new Member(), b = new Member();
        a.id = "a";
        b.id = "b";
        MediaFile kept = new MediaFile(), first = file("a", 1, null);
        b.profileImg = kept;
        // a gets the first file whose uid is "a" in list order, the one with time 1 rather than 2.
        // b has no match and keeps its existing profileImg.
        Member.addImages(new ArrayList<>(Arrays.asList(a, b)),
                new ArrayList<>(Arrays.asList(file("c", 0, null), first, file("a", 2, null))));
        assertSame(first, a.profileImg);
        assertSame(kept, b.profileImg);
    }
}
