/*
 * Shows one member's profile. The Member passed in the "member" intent extra fills a header view,
 * which sits above a list of the member's files and holds two-column grids of photos and videos.
 * The three adapters are built over the member's own photos, videos and files lists, so after
 * loadImagesForMembers adds the server's files, each adapter is notified and redraws from those
 * lists. Taps open SliderViewActivity at a position that counts photos first, then videos, then
 * gallery files, or open PlayerViewActivity for a video. The header heart sends a like or unlike
 * to MemberService and updates the screen only after success.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView;

import peltarix.securegion.com.Commons.BaseActivity;
import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PhotoView.PhotoAdapter;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView.PlayerViewActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView.VideoAdapter;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.SliderView.SliderViewActivity;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.FileService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.peltarix.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class MemberDetailActivity extends BaseActivity implements VideoAdapter.OnVideoEventInterface, PhotoAdapter.OnItemClickInterface {

    TextView tvName, tvAddress;
    TextView tvKeyFeatures, tvSummary, lblLiked;
    ImageView imgView, imgHeart;

    RecyclerView photosRecyclerView;
    RecyclerView videosRecyclerView;

    GridLayoutManager photosGridLayoutManager;
    GridLayoutManager videosGridLayoutManager;

    PhotoAdapter mPhotoAdapter;
    VideoAdapter mVideoAdapter;
    GalleryAdapter galleryAdapter;

    private ListView listView;
    Member member;
    TextView lblPhotos, lblVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_detail);

        // Every later step reads fields of this Member, so the extra is required for this screen
        // to build.
        member = (Member) getIntent().getSerializableExtra("member");

        listView = findViewById(R.id.listView);
        imgHeart = findViewById(R.id.ic_heart);
        lblLiked = findViewById(R.id.lblLiked);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because ListView.addHeaderView attaches it. The photo and video
        // grids live inside this header, not in the activity layout.
        View profileView = inflater.inflate(R.layout.member_detail_header, null, false);

        tvName = profileView.findViewById(R.id.tvName);
        tvAddress = profileView.findViewById(R.id.tvAddress);

        imgView = profileView.findViewById(R.id.imgView);
        lblPhotos = profileView.findViewById(R.id.lbl_photos_recycler_view);
        lblVideos = profileView.findViewById(R.id.lbl_videos_recycler_view);

        tvKeyFeatures = profileView.findViewById(R.id.tvKeyFeather);
        tvSummary = profileView.findViewById(R.id.tvSummary);

        tvName.setText(member.name);
        tvAddress.setText(member.age + " • " + member.address);
        tvSummary.setText(member.summary);

        if (member.profileImg != null)
            AppUtility.setImageFromUrl(imgView, this, member.profileImg.thumbUrl(), 0f);

        tvKeyFeatures.setText(member.keyFeatures);

        // The header is added before setAdapter and marked not selectable, so it scrolls with the
        // list but does not respond as a list item.
        listView.addHeaderView(profileView, null, false);
        listView.setDividerHeight(0);

        galleryAdapter = new GalleryAdapter(this, member.files);
        listView.setAdapter(galleryAdapter);

        galleryAdapter.setGalleryItemListener(new GalleryAdapter.OnGalleryInterface() {
            @Override
            public void onItemClicked(MediaFile mediaFile, Integer position) {

                // gallery items follow the photos and videos in the slider
                Integer sliderPosition = position + member.photos.size() + member.videos.size();

                // Example: with 3 photos and 2 videos, gallery item 1 opens the slider at 1 + 3 +
                // 2 = 6.
                Intent intent = new Intent(MemberDetailActivity.this, SliderViewActivity.class);
                intent.putExtra("position", sliderPosition);
                intent.putExtra("member", member);
                startActivity(intent);
            }

            @Override
            public void onLikeItemClicked(View view, MediaFile mediaFile, Integer position) {

                // The view is the like button the adapter passed in, so the cast holds. A tap
                // re-picks its icon and tint at random from the same four cases the adapter uses
                // and sends nothing to the server.
                ImageView imageView = (ImageView) view;
                switch (new Random().nextInt(4)) {
                    case 0:
                        imageView.setImageResource(R.drawable.ic_heart_full_arrow);
                        imageView.setColorFilter(ContextCompat.getColor(MemberDetailActivity.this, R.color.red));
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.ic_heart_empty);
                        imageView.setColorFilter(ContextCompat.getColor(MemberDetailActivity.this, R.color.lightGrey));
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.ic_heart_empty_left);
                        imageView.setColorFilter(ContextCompat.getColor(MemberDetailActivity.this, R.color.blueTheme));
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.ic_heart_empty_right);
                        imageView.setColorFilter(ContextCompat.getColor(MemberDetailActivity.this, R.color.blueTheme));
                        break;
                }
            }
        });

        photosRecyclerView = profileView.findViewById(R.id.photos_recycler_view);
        photosRecyclerView.setHasFixedSize(true);
        // Both grids use two vertical columns. setHasFixedSize tells RecyclerView that content
        // changes do not alter the grid's own size, because the height is set explicitly after
        // loading.
        photosGridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        photosRecyclerView.setLayoutManager(photosGridLayoutManager);

        mPhotoAdapter = new PhotoAdapter(this, member.photos);
        photosRecyclerView.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setOnItemClickListener(this);

        videosRecyclerView = profileView.findViewById(R.id.videos_recycler_view);
        videosRecyclerView.setHasFixedSize(true);
        videosGridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        videosRecyclerView.setLayoutManager(videosGridLayoutManager);

        // Both grids are frozen so they do not lay out or scroll on their own inside the header.
        // loadImagesForMembers unfreezes them only while it resizes and refreshes them.
        photosRecyclerView.setLayoutFrozen(true);
        videosRecyclerView.setLayoutFrozen(true);

        mVideoAdapter = new VideoAdapter(this, member.videos);
        videosRecyclerView.setAdapter(mVideoAdapter);
        mVideoAdapter.setOnVideoItemListener(this);

        // Labels start hidden when their list is empty and are set again after the server load.
        lblPhotos.setVisibility(member.photos.size() > 0 ? View.VISIBLE : View.GONE);
        lblVideos.setVisibility(member.videos.size() > 0 ? View.VISIBLE : View.GONE);

        // Shows the like state that arrived with the member, before any request is made.
        markMemberAsLike(member.isLiked);

        imgHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flipped value is stored only when the request succeeds, so a failed request
                // leaves the heart unchanged and shows the error.
                final Boolean isLike = !member.isLiked;

                final String token = AppSettings.loadSettings(MemberDetailActivity.this).token;
                MemberService.addLike(token, member.id, isLike, new BaseService.OnServiceRequest() {
                    @Override
                    public void onRequestSuccess(Object object) {

                        member.isLiked = isLike;
                        markMemberAsLike(member.isLiked);
                    }

                    @Override
                    public void onRequestFailure(String error) {
                        AppUtility.showToast(MemberDetailActivity.this, error);
                    }
                });
            }
        });
        // Called last, after every view and adapter that its success handler touches has been
        // assigned.
        loadImagesForMembers();
    }

    /**
     * Only changes the label and the heart tint; it does not write member.isLiked, which the
     * caller must set. member.gender must be non-null. Any value other than "male" gives "Her",
     * and the unliked state clears the label.
     */
    public void markMemberAsLike(boolean isLiked) {

        int color = isLiked ? R.color.viewRed : R.color.lightGrey;
        String str = member.gender.equals("male") ? "Him" : "Her";

        lblLiked.setText(isLiked ? "You Liked " + str : "");
        imgHeart.setColorFilter(ContextCompat.getColor(MemberDetailActivity.this, color));
    }

    private void loadImagesForMembers() {

        // The dialog is dismissed in both the success and the failure callback, so either outcome
        // of the request closes it.
        final ProgressDialog progressDialog
                = AppUtility.showLoading(MemberDetailActivity.this, "Please wait...");

        final String token = AppSettings.loadSettings(MemberDetailActivity.this).token;
        FileService.getFilesByUID(token, member.id, MemberDetailActivity.this, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object object) {

                // The grids are unfrozen first so that the size and data changes below get laid
                // out, then frozen again at the end.
                photosRecyclerView.setLayoutFrozen(false);
                videosRecyclerView.setLayoutFrozen(false);

                final ArrayList<MediaFile> reqList = (ArrayList<MediaFile>) object;
                // Adds the server files to the member. The adapters hold this member's lists, so
                // the notify calls below display whatever addFiles placed in them.
                member.addFiles(reqList, false);

                lblPhotos.setVisibility(member.photos.size() > 0 ? View.VISIBLE : View.GONE);
                lblVideos.setVisibility(member.videos.size() > 0 ? View.VISIBLE : View.GONE);

                photosRecyclerView.setVisibility(member.photos.size() > 0 ? View.VISIBLE : View.GONE);
                videosRecyclerView.setVisibility(member.videos.size() > 0 ? View.VISIBLE : View.GONE);

                ViewGroup.LayoutParams params1 = photosRecyclerView.getLayoutParams();
                // Grid height is the full width when there are more than two items and half the
                // width otherwise. For example, a width of 1080 gives 1080 for 3 photos, 540 for
                // 2, and still 1080 for 6.
                params1.height = member.photos.size() > 2 ? photosRecyclerView.getWidth() : photosRecyclerView.getWidth() / 2;
                photosRecyclerView.setLayoutParams(params1);

                ViewGroup.LayoutParams params2 = videosRecyclerView.getLayoutParams();
                params2.height = member.videos.size() > 2 ? videosRecyclerView.getWidth() : videosRecyclerView.getWidth() / 2;
                videosRecyclerView.setLayoutParams(params2);

                mPhotoAdapter.notifyDataSetChanged();
                mVideoAdapter.notifyDataSetChanged();

                galleryAdapter.notifyDataSetChanged();

                photosRecyclerView.setLayoutFrozen(true);
                videosRecyclerView.setLayoutFrozen(true);

                progressDialog.dismiss();
            }

            @Override
            public void onRequestFailure(String error) {
                AppUtility.showToast(MemberDetailActivity.this, error);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemEditClicked(MediaFile mediaFile, Integer position, boolean isPhoto) {
    }

    @Override
    public void onItemPlayClicked(MediaFile mediaFile, Integer position) {

        Intent intent = new Intent(this, PlayerViewActivity.class);
        // The player receives the file's imgUrl as "video_url"; the thumbnail URL is used only in
        // the grid.
        intent.putExtra("video_url", mediaFile.imgUrl());
        startActivity(intent);
    }

    @Override
    public void onItemClicked(MediaFile mediaFile, Integer position) {
        // Only photos open the slider. The grid position is passed unchanged because photos come
        // first in the slider's ordering. Taps on other types do nothing here.
        if (mediaFile.type == MediaFile.FileType.PHOTO) {
            Intent intent = new Intent(this, SliderViewActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("member", member);
            startActivity(intent);
        }
    }
}
