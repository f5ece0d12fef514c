/*
 * Gathers static helpers used across screens: images from bundled drawables or downloaded on a
 * shared thread pool and posted back to the main thread, blocking dialogs and toasts, country and
 * age lookups, date formatting, and copying picked content or video frames into the cache folder
 * under names built from the current millisecond. The public static fields are mutable and shared
 * by the whole process, so a screen must set them before the next screen reads them.
 */
package peltarix.securegion.com.Commons.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared helpers and the state that screens hand to each other: the session id, the sender of the
 * last chat message and the gender chosen at sign-up.
 */
public class AppUtility {

    public static String sid = "";
    public static String fromUID = "";
    public static String gender = "male";

    /**
     * A cached pool starts a new thread for each concurrent download and reuses idle ones, so many
     * images load at once without queueing behind each other.
     */
    private static final ExecutorService imageLoader = Executors.newCachedThreadPool();

    /**
     * Shows the drawable of that name; an unknown name leaves the view as it is.
     */
    public static void setImage(ImageView imageView, Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name, which the check below treats as
        // unknown.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) {
            imageView.setImageResource(id);
        }
    }

    /**
     * Downloads the image off the main thread and shows it with rounded corners of that radius.
     */
    public static void setImageFromUrl(final ImageView imageView, final Context context, final String url, final float radius) {
        imageLoader.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream on every path; a malformed URL throws an
                // IOException subclass, so it is logged like a failed download.
                try (InputStream input = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(input);
                    // decodeStream gives null for data that is not a decodable image, and the view
                    // is then left unchanged.
                    if (bitmap == null) {
                        return;
                    }
                    // Views may only be changed on the main thread, so the drawable is built and
                    // set inside a task posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            drawable.setCornerRadius(radius);
                            imageView.setImageDrawable(drawable);
                        }
                    });
                } catch (IOException e) {
                    Log.d("setImageFromUrl", url + ": " + e.getMessage());
                }
            }
        });
    }

    /**
     * Not cancelable, so the caller must keep the returned dialog and dismiss it on every outcome,
     * as the upload callbacks do.
     */
    public static ProgressDialog showLoading(Context context, String text) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The country name of the SIM, else of the network, else of the device's locale.
     */
    public static String getUserCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager skips both telephony lookups and falls through to the locale.
        String code = manager == null ? "" : manager.getSimCountryIso();
        if ((code == null || code.length() == 0) && manager != null) {
            code = manager.getNetworkCountryIso();
        }
        if (code == null || code.length() == 0) {
            code = Locale.getDefault().getCountry();
        }
        // The code is upper-cased and turned into an English name, e.g. "de" gives "Germany"; a
        // code with no known name comes back as the code itself, and an empty one gives "".
        return new Locale("", code.toUpperCase(Locale.US)).getDisplayCountry(Locale.ENGLISH);
    }

    /**
     * Whole years since a "d/M/yyyy" birth date, or "" when it does not parse.
     */
    public static String getAge(String birthdate) {
        // SimpleDateFormat is lenient by default, so an out-of-range day such as "31/4/2000" rolls
        // over to 1/5/2000 instead of failing; text that does not parse at all throws and gives
        // "".
        SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy", Locale.US);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(birthdate));
        } catch (ParseException e) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        // Year difference first, lowered by one when this year's birthday has not come yet: for a
        // birth date twenty years back whose day is tomorrow, 20 becomes 19; on the birthday
        // itself it stays 20.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Days are compared only when the months are equal; an earlier month alone already means
        // the birthday is still ahead.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * The text of an asset file, or "" when it cannot be read.
     */
    public static String readJsonFromfile(String name, Context context) {
        // The whole asset is buffered and decoded as UTF-8; a missing asset gives "" just like an
        // unreadable one.
        try (InputStream input = context.getAssets().open(name)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(input, output);
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.d("readJsonFromfile", name + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * A new SimpleDateFormat per call because instances are not thread-safe; the epoch-millisecond
     * timestamp is shown in the device's time zone as 24-hour "HH:mm".
     */
    public static String getTimeCurrentTimeZone(long timestamp) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }

    public static String getDateCurrentTimeZone(long timestamp) {
        // Same conversion as above, giving the day, short month name in the default locale, and
        // four-digit year.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * "jpg" is used only when neither the content type nor the URI names an extension.
     */
    public static File getFileFromContent(Context context, Uri uri) {
        return copyContent(context, uri, "jpg");
    }

    public static File getVideoFromContent(Context context, Uri uri) {
        return copyContent(context, uri, "mp4");
    }

    /**
     * A JPEG frame of the video in the cache folder, or null when no frame can be taken.
     */
    public static File getVideoThumbnailForFile(Context context, String filePath, Uri uri) {
        // MINI_KIND asks for a small frame; null means the path held no frame that could be read.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumbnail == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream output = new FileOutputStream(file)) {
            // JPEG at quality 80 out of 100 keeps the file small.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, output);
            return file;
        } catch (IOException e) {
            Log.d("getVideoThumbnail", e.getMessage());
            return null;
        }
    }

    /**
     * Copies picked content into the cache folder under a name that keeps its type's extension,
     * since the server and MediaFile tell photos from videos by it.
     */
    private static File copyContent(Context context, Uri uri, String defaultExtension) {
        // The extension comes from the content type first, e.g. video/mp4 gives "mp4", then from
        // the URI's own suffix, and last from the default passed in.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (extension == null || extension.length() == 0) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        if (extension == null || extension.length() == 0) {
            extension = defaultExtension;
        }
        // The name carries the current millisecond, so repeated picks get separate files.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + "." + extension);
        // Both streams close on every path, and any read or write failure returns null to the
        // caller.
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            copy(input, output);
            return file;
        } catch (IOException e) {
            Log.d("copyContent", uri + ": " + e.getMessage());
            return null;
        }
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        // Copies in 8 KiB chunks until read returns -1 at end of stream; only the bytes actually
        // read are written, so a short last chunk is copied exactly.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }
}
