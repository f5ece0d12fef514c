/*
 * Shows a three-column grid backed by one list whose last entry is the "" slot: tapping that slot
 * opens the content picker, tapping a photo removes it. A picked image is copied to the cache,
 * uploaded through FileService with the saved token, and only after the server confirms is its
 * path put just before the slot. The click listener and the upload callback share the list and
 * adapter, so each changes the data and then calls notifyDataSetChanged.
 */
package peltarix.securegion.com.LoginView.RegisterView;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.FileService;
import peltarix.securegion.com.peltarix.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

/**
 * The page a woman reaches after registering: her uploaded photos and an empty slot that adds one.
 */
public class SignUpPhotosActivity extends BaseSignUpFlowFragment {
    /**
     * Matched in onActivityResult; any other code, or a cancelled pick, is ignored.
     */
    private static final int REQUEST_PHOTO = 1;
    Context mContext;
    RecyclerView recyclerView;
    AddPhotosAdapter adapter;
    // The last entry, "", is the empty slot.
    ArrayList<String> photos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_sign_up_photos, container, false);
        mContext = getActivity();

        // Cleared first because the fragment, and so this list, can outlive its view; without it a
        // rebuilt view would show a second empty slot.
        photos.clear();
        photos.add("");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new AddPhotosAdapter(mContext, photos);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AddPhotosAdapter.OnItemClickInterface() {
            @Override
            public void onItemClicked(String image, Integer removeIndex) {
                // The empty string marks the add slot; any other entry is an uploaded photo.
                if (image.length() == 0) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PHOTO);
                } else {
                    // Cast to int so remove(int) drops by position; with the Integer,
                    // remove(Object) would look for an equal element and find none among strings.
                    photos.remove((int) removeIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return rootView;
    }

    /**
     * Only shows a notice; OK with a null listener just closes the dialog.
     */
    public void showPopupAlert(){
        new AlertDialog.Builder(getActivity())
                .setTitle("Add your photos")
                .setMessage("Members like to see you: add some photos to your profile.")
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {
            // The data is read only after RESULT_OK; a copy that fails gives null, and the upload
            // is skipped without a message.
            final File file = AppUtility.getFileFromContent(mContext, data.getData());
            if (file == null) {
                return;
            }
            final ProgressDialog progressDialog = AppUtility.showLoading(mContext, "Uploading Image...");
            // The token comes from the saved settings, read fresh for each upload, together with
            // the string "photo".
            FileService.uploadPhoto(file, AppSettings.loadSettings(mContext).token, "photo", new BaseService.OnServiceRequest() {
                @Override
                public void onRequestSuccess(Object response) {
                    progressDialog.dismiss();
                    // Inserting at size() - 1 keeps the slot last: with ["a", ""], the new path
                    // goes to index 1, giving ["a", path, ""].
                    photos.add(photos.size() - 1, file.getAbsolutePath());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onRequestFailure(String error) {
                    // The dialog is dismissed on both outcomes, since the user cannot cancel it.
                    progressDialog.dismiss();
                    AppUtility.showToast(mContext, error);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
