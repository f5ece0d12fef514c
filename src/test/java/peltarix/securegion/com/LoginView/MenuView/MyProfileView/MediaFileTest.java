/*
 * Checks how MediaFile picks its filename and type from JSON, and how its URL getters append
 * AppUtility.sid. A url key is kept whole and wins over filename. A bare filename becomes a
 * filename query on Constants.baseImageURL.
 */
package peltarix.securegion.com.LoginView.MenuView.MyProfileView;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;

@RunWith(RobolectricTestRunner.class)
public class MediaFileTest {

    @After
    public void clearSession() {
        // Resets the static session id so it does not leak into other tests' URLs.
        AppUtility.sid = "";
    }

    @Test
    public void jsonCtorBuildsUrlAndType() throws Exception {
        MediaFile url = new MediaFile(new JSONObject("{url:'http://h/x.PNG', filename:'y.mp4'}"));
        assertEquals("http://h/x.PNG", url.filename);
        // The type follows the kept url, x.PNG, not the .mp4 filename.
        assertEquals(MediaFile.FileType.PHOTO, url.type);

        MediaFile bare = new MediaFile(new JSONObject("{filename:'y.mp4'}"));
        assertEquals(Constants.baseImageURL + "?filename=y.mp4", bare.filename);
        assertEquals(MediaFile.FileType.VIDEO, bare.type);

        // Mixed-case endings all give PHOTO, so the extension check ignores case.
        for (String ending : new String[]{"jpeg", "TIFF", "Jpg", "pnG", "GIF"}) {
            assertEquals(ending, MediaFile.FileType.PHOTO,
                    new MediaFile(new JSONObject().put("filename", "a." + ending)).type);
        }
    }

    @Test
    public void urlsCarryTheSession() {
        AppUtility.sid = "S";
        MediaFile file = new MediaFile();
        file.filename = "u?filename=a.jpg";
        // The filename already holds a query, so the session is joined with &, and thumbUrl puts
        // thumb=true before it.
        assertEquals("u?filename=a.jpg&sid=S", file.imgUrl());
        assertEquals("u?filename=a.jpg&thumb=true&sid=S", file.thumbUrl());
        assertEquals(Constants.baseImageURL + "?filename=a.jpg&thumb=true&sid=S", MediaFile.getThumbURL("a.jpg"));

        file.filename = null;
        assertEquals("", file.imgUrl());
        assertEquals("", file.thumbUrl());
        assertEquals("", MediaFile.getThumbURL(null));
    }
}
