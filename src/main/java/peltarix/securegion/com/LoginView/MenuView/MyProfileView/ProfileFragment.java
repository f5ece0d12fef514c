/*
 * Shows the signed-in user's profile as a ListView. Its header holds the avatar, an edit button
 * and two frozen grids of photos and videos, and the remaining files are listed below. All three
 * adapters share the lists inside one Member object, which loadFilesForUser refills from the
 * server at creation and after every upload. Picking media uses two request codes. Code 1 comes
 * from the edit buttons after a storage permission check, and uses selectedPosition and
 * photosPicker to decide what the result replaces. Code 2 comes from the add button and only tells
 * photo from video.
 */
package peltarix.securegion.com.LoginView.MenuView.MyProfileView;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.Commons.utilities.Constants;
import peltarix.securegion.com.LoginView.MenuView.MainActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.GalleryAdapter;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PhotoView.PhotoAdapter;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView.PlayerViewActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView.VideoAdapter;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.SliderView.SliderViewActivity;
import peltarix.securegion.com.LoginView.UserService;
import peltarix.securegion.com.peltarix.R;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class ProfileFragment extends Fragment implements VideoAdapter.OnVideoEventInterface, PhotoAdapter.OnItemClickInterface, View.OnClickListener{

    /**
     * Request code matched in onRequestPermissionsResult to resume the picker after the user
     * answers the permission prompt.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;

    ImageView btnAdd, btnEdit;
    ImageView imgView;
    Context mContext;
    Member member;

    ListView listView;
    GalleryAdapter galleryAdapter;

    RecyclerView photosRecyclerView, videosRecyclerView;
    PhotoAdapter mPhotoAdapter;
    VideoAdapter mVideoAdapter;
    GridLayoutManager photosGridLayoutManager;
    GridLayoutManager videosGridLayoutManager;

    /**
     * Sets which media type the code-1 picker shows. It is overwritten by each edit action.
     */
    boolean photosPicker = true;
    /**
     * Index of the grid photo that an edit upload replaces; -1 marks the header edit button,
     * meaning a new profile picture. Only edit actions change it; the add button does not.
     */
    int selectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        mContext = getActivity();

        member = new Member();

        listView = v.findViewById(R.id.listView);
        btnAdd = v.findViewById(R.id.btnAdd);

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = layoutInflater.inflate(R.layout.profile_header, null, false);
        imgView = headerView.findViewById(R.id.imgView);
        btnEdit = headerView.findViewById(R.id.btnEdit);

        // An empty stored URL skips loading, so the avatar keeps whatever image the layout
        // defines.
        String imgPath = AppSettings.loadSettings(mContext).userImageUrl;
        if (imgPath.length() > 0) {
            AppUtility.setImageFromUrl(imgView, mContext, MediaFile.getThumbURL(imgPath), 50f);
        }

        photosRecyclerView = headerView.findViewById(R.id.photos_recycler_view);
        photosRecyclerView.setHasFixedSize(true);
        photosGridLayoutManager = new GridLayoutManager(mContext, 2,GridLayoutManager.VERTICAL, false);
        photosRecyclerView.setLayoutManager(photosGridLayoutManager);
        // The adapters hold member's own lists, so changes made through member appear after
        // notifyDataSetChanged without handing over new lists.
        mPhotoAdapter = new PhotoAdapter(mContext, member.photos, true);
        photosRecyclerView.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setOnItemClickListener(this);

        videosRecyclerView = headerView.findViewById(R.id.videos_recycler_view);
        videosRecyclerView.setHasFixedSize(true);
        videosGridLayoutManager = new GridLayoutManager(mContext, 2,GridLayoutManager.VERTICAL, false);
        videosRecyclerView.setLayoutManager(videosGridLayoutManager);
        mVideoAdapter = new VideoAdapter(mContext, member.videos, true);
        videosRecyclerView.setAdapter(mVideoAdapter);
        mVideoAdapter.setOnVideoItemListener(this);

        // Freezing stops the nested grids from scrolling or laying out again inside the list
        // header. They are unfrozen only while loadFilesForUser updates their data.
        photosRecyclerView.setLayoutFrozen(true);
        videosRecyclerView.setLayoutFrozen(true);

        btnEdit.setOnClickListener(this);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 offers both images and videos, and onActivityResult later tells
                // them apart from the returned URI.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                startActivityForResult(intent, 2);
            }
        });

        // Passing false makes the header a non-selectable row above the gallery files.
        listView.addHeaderView(headerView, null, false);
        listView.setDividerHeight(0);

        galleryAdapter = new GalleryAdapter(mContext, member.files);
        listView.setAdapter(galleryAdapter);
        galleryAdapter.setGalleryItemListener(new GalleryAdapter.OnGalleryInterface() {
            @Override
            public void onItemClicked(MediaFile item, Integer position) {

                // Example: tapping gallery row 2 with 3 photos and 1 video sends position 6, an
                // index counted past both grids' items.
                position = position + member.photos.size() + member.videos.size();
                Intent intent = new Intent(mContext, SliderViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("member", member);
                startActivity(intent);
            }

            @Override
            public void onLikeItemClicked(View v, MediaFile item, Integer position) {
            }
        });

        loadFilesForUser();
        return v;
    }

    private void loadFilesForUser() {

        AppSettings settings = AppSettings.loadSettings(mContext);
        FileService.getFilesByUID(settings.token, settings.uid, mContext, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {

                // The grids are unfrozen around the data change so they can lay out the new items,
                // then frozen again.
                photosRecyclerView.setLayoutFrozen(false);
                videosRecyclerView.setLayoutFrozen(false);

                ArrayList<MediaFile> list = (ArrayList) response;
                member.addFiles(list, true);
                mPhotoAdapter.notifyDataSetChanged();
                mVideoAdapter.notifyDataSetChanged();

                photosRecyclerView.setLayoutFrozen(true);
                videosRecyclerView.setLayoutFrozen(true);
            }

            // A failed load is ignored, leaving the grids as they were.
            @Override
            public void onRequestFailure(String errorMessage) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkFilePicker() {

        // Without the storage permission, the picker opens later from onRequestPermissionsResult,
        // and only if the user grants it.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
            return;
        }
        openFilePicker();
    }

    private void openFilePicker() {

        // Request code 1 shows only images or only videos, depending on photosPicker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                photosPicker ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType(photosPicker ? "image/*" : "video/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the picker only when the first result is this permission and it was granted. A refusal
     * ends the flow silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The arrays are empty when the permission request was interrupted
        if (requestCode == REQUEST_WRITE_PERMISSION &&
                permissions.length > 0 && grantResults.length > 0 &&
                permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openFilePicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 follows an edit action and depends on photosPicker and selectedPosition. Code 2
        // follows the add button, ignores both, and decides by the URI.
        switch (requestCode) {
            case 1:
                if (resultCode == getActivity().RESULT_OK) {
                    Uri uri = data.getData();
                    // The picked content URI is turned into a file path through AppUtility, so
                    // FileService can upload it as a File.
                    String filePath = AppUtility.getFileFromContent(mContext, uri).getAbsolutePath();

                    if (!photosPicker) uploadUserVideo(filePath, uri);
                    else {
                        // A value of -1 means the header edit button: the avatar is shown from the
                        // URI at once and the upload is tagged "profilePic". Any grid position
                        // uploads with the tag "photo".
                        if (selectedPosition == -1) {
                            imgView.setImageURI(uri);
                            uploadUserPicture(filePath, "profilePic");
                        }
                        else uploadUserPicture(filePath, "photo");
                    }
                }
                break;
            case 2:
                if (resultCode == getActivity().RESULT_OK) {
                    Uri uri = data.getData();
                    String filePath = AppUtility.getFileFromContent(mContext, uri).getAbsolutePath();
                    if (uri.toString().contains("video")) uploadUserVideo(filePath, uri);
                    else uploadUserPicture(filePath, "photo");
                }
                break;
        }
    }

    public void uploadUserPicture(String filePath, final String tag) {

        // The saved token is the sid sent with both the upload and the profile update.
        final String sid = AppSettings.loadSettings(mContext).token;

        final ProgressDialog progressDialog = AppUtility.showLoading(mContext, "Uploading Image...");
        FileService.uploadPhoto(new File(filePath), sid, tag, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {

                final String fileName = (String) response;
                String imageUrl = Constants.baseImageURL+"?filename=" + fileName + "&sid=" + AppUtility.sid;

                // Only an in-range grid position is patched in place with the returned name, so
                // the avatar case with -1 skips this step.
                if (selectedPosition >= 0 && selectedPosition < member.photos.size()) {
                    MediaFile newFile = member.photos.get(selectedPosition);
                    newFile.uri = "";
                    newFile.filename = fileName;
                    newFile.type = MediaFile.FileType.PHOTO;
                    member.photos.set(selectedPosition, newFile);

                    mPhotoAdapter.notifyDataSetChanged();
                }

                progressDialog.dismiss();
                loadFilesForUser();
                Log.d("uploadFile", "File: " + response);
                // getActivity is null once the fragment is detached, so the MainActivity refresh
                // is skipped in that case.
                if (getActivity() != null) ((MainActivity) getActivity()).updateProfilePhoto();

                // For the avatar, the server profile is updated as well. Only after that succeeds
                // is the name stored in settings, which onCreateView reads to draw the avatar next
                // time.
                if (tag.equals("profilePic")) {
                    UserService.updateProfilePicture(sid, fileName, new BaseService.OnServiceRequest() {
                        @Override
                        public void onRequestSuccess(Object response) {

                            AppSettings settings = AppSettings.loadSettings(mContext);
                            settings.userImageUrl = fileName;
                            settings.save(mContext);
                        }

                        @Override
                        public void onRequestFailure(String errorMessage) {
                            AppUtility.showToast(mContext, errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                progressDialog.dismiss();
                AppUtility.showToast(mContext, errorMessage);
            }
        });
    }

    public void uploadUserVideo(String filePath, Uri uri) {

        // The video itself comes from the URI, while the thumbnail is made from the file path. A
        // null thumbnail aborts before any dialog or request appears.
        File videoFile = AppUtility.getVideoFromContent(mContext, uri);

        String sid = AppSettings.loadSettings(mContext).token;
        File thumbFile = AppUtility.getVideoThumbnailForFile(mContext, filePath, uri);
        if (thumbFile == null) {
            AppUtility.showToast(mContext, "Please choose a correct file");
            return;
        }

        final ProgressDialog progressDialog = AppUtility.showLoading(mContext, "Uploading Video...");
        // The upload is tagged "video". The returned name is only logged, and the grids refresh by
        // reloading the user's files.
        FileService.uploadVideo(videoFile, thumbFile, sid, "video", new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object response) {

                progressDialog.dismiss();
                Log.e("uploadFile", "onRequestSuccess: " + response);
                loadFilesForUser();

            }

            @Override
            public void onRequestFailure(String errorMessage) {

                progressDialog.dismiss();
                AppUtility.showToast(mContext, errorMessage);
                Log.e("uploadFile", "onRequestFailure: " + errorMessage);
            }
        });

    }


    @Override
    public void onItemPlayClicked(MediaFile mediaFile, Integer position) {

        Intent i = new Intent(mContext, PlayerViewActivity.class);
        // imgUrl returns the stored URL with the session appended, and the player is given that
        // address.
        i.putExtra("video_url", mediaFile.imgUrl());
        startActivity(i);
    }

    @Override
    public void onItemEditClicked(MediaFile mediaFile, Integer position, boolean isPhotoType) {

        // Stores which slot and media type the picker result applies to, because onActivityResult
        // receives only the request code.
        selectedPosition = position;
        photosPicker = isPhotoType;
        checkFilePicker();
    }

    @Override
    public void onItemClicked(MediaFile mediaFile, Integer position) {
    }

    @Override
    public void onClick(View v) {

        // For the header edit button, -1 together with photo mode makes the picked image the new
        // profile picture.
        selectedPosition = -1;
        photosPicker = true;
        checkFilePicker();
    }
}
