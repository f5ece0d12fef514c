/*
 * Opens a full-screen slider for one member's media. The start page and a serialized Member come
 * from the launching Intent. The member's files are then fetched from FileService with the stored
 * token and merged into the member. From member.allFiles a SliderAdapter is built, the pager jumps
 * to the requested page and the page indicator is attached. A tap on a video's play button starts
 * PlayerViewActivity. A loading dialog stays up until the request succeeds or fails.
 */
package peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.SliderView;

import peltarix.securegion.com.Commons.BaseActivity;
import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.AppSettings;
import peltarix.securegion.com.Commons.utilities.AppUtility;
import peltarix.securegion.com.LoginView.MenuView.MainView.Member;
import peltarix.securegion.com.LoginView.MenuView.MainView.MemberDetailView.PlayerView.PlayerViewActivity;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.FileService;
import peltarix.securegion.com.LoginView.MenuView.MyProfileView.MediaFile;
import peltarix.securegion.com.peltarix.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class SliderViewActivity extends BaseActivity {

    private ViewPager viewPager;
    int position = 0;
    Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_view);

        viewPager = findViewById(R.id.viewPager);
        // Defaults to the first page when the extra is missing.
        position = getIntent().getIntExtra("position", 0);
        // The member extra must be present, because loadImagesForMembers reads member.id straight
        // away.
        member = (Member) getIntent().getSerializableExtra("member");

        loadImagesForMembers();
    }

    private void loadImagesForMembers() {
        ProgressDialog progressDialog = AppUtility.showLoading(this, "Please wait...");
        FileService.getFilesByUID(AppSettings.loadSettings(this).token, member.id, this, new BaseService.OnServiceRequest() {
            @Override
            public void onRequestSuccess(Object result) {
                ArrayList<MediaFile> list = (ArrayList<MediaFile>) result;
                // The fetched files are merged into the member before the adapter is built, since
                // the adapter reads member.allFiles.
                member.addFiles(list, false);

                // When the member ends up with no files, no adapter is set and the pager stays
                // empty; only the dialog is dismissed.
                if (member.allFiles.size() > 0) {
                    SliderAdapter sliderAdapter = new SliderAdapter(SliderViewActivity.this, member.allFiles);
                    viewPager.setAdapter(sliderAdapter);
                    // The current item is set after setAdapter, because before that the pager has
                    // no pages to select.
                    viewPager.setCurrentItem(position);

                    ScrollingPagerIndicator customIndicator = findViewById(R.id.indicator);
                    customIndicator.attachToPager(viewPager);

                    sliderAdapter.setSliderItemListener(new SliderAdapter.OnSliderInterface() {
                        @Override
                        public void onItemPlayClicked(MediaFile mediaFile, Integer position) {
                            Intent intent = new Intent(SliderViewActivity.this, PlayerViewActivity.class);
                            // The player gets the tapped file's imgUrl() under the "video_url"
                            // key.
                            intent.putExtra("video_url", mediaFile.imgUrl());
                            startActivity(intent);
                        }
                    });
                }

                // The dialog is dismissed on both the success and the failure path, so it never
                // outlives the request.
                progressDialog.dismiss();
            }

            @Override
            public void onRequestFailure(String message) {
                AppUtility.showToast(SliderViewActivity.this, message);
                progressDialog.dismiss();
            }
        });
    }
}
