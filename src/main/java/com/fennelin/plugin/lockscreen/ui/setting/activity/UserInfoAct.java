/*
 * Edits the name, gender and head portrait of the user info held by UserManager, then saves them.
 * Edits go into userInfo, while originalInfo keeps a clone that isUnchanged compares against; that
 * check decides whether save does anything and whether back asks first through SavePromptAct. The
 * portrait, nickname and prompt screens are launched with request codes and answered in
 * onActivityResult. A new portrait comes from the camera or the gallery, then goes through a crop
 * step, and ends as a PNG in photoFile. Saving uploads that file first when needed, then updates
 * the profile, with both callbacks writing the saving, uploading and destroyed fields they share
 * with this activity.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.imagefile.ImageFileUtil;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.plugin.lockscreen.ui.setting.adapter.GenderAdapter;
import com.fennelin.plugin.lockscreen.ui.setting.adapter.LockTimeAdapter;
import com.fennelin.plugin.lockscreen.widget.PluginTitleBar;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;
import com.fennelin.util.io.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UserInfoAct extends PluginBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LockTimeAdapter.ItemSelector {
    private GenderAdapter genderAdapter;
    private ListView genderList;
    private ImageView headPortrait;
    private ImageView genderFlag;
    private TextView nickName;
    private TextView genderText;
    private List<UserInfo.Gender> genders;
    private UserInfo originalInfo;
    private UserInfo userInfo;
    /**
     * Both callbacks hold this activity and update its flags; onDestroy drops these references.
     */
    ResponseCallback userInfoCallback = new UserInfoCallback(this);
    ResponseCallback imageCallback = new ImageUploadCallback(this);
    /**
     * Set true by the callbacks' onStart and false by their onFinish. While either flag is true,
     * saveInfo returns early, so a second tap cannot start a parallel request.
     */
    boolean saving;
    boolean uploading;
    View contentView;
    /**
     * Set in onDestroy. Both callbacks return early on it, so no toast, save or close follows a
     * destroyed screen.
     */
    protected boolean destroyed;
    /**
     * Index into genders of the chosen item, one less than the stored gender code; isSelected
     * compares against it.
     */
    private int genderIndex;
    /**
     * Becomes true once a crop result is stored. It makes the screen count as changed and makes
     * saveInfo go through the upload path.
     */
    private boolean photoChanged;
    /**
     * Starts at 0, which is View.VISIBLE, so onResume skips the slide-in until openNickNameEditor
     * has set it to View.GONE.
     */
    int animState;
    /**
     * The one file shared by the camera output, the cropped PNG and the upload; its absolute path
     * is the key into uploadResults.
     */
    File photoFile;
    /**
     * Handed to ImageManager.uploadImages and read by photoFile's path in saveInfo and
     * ImageUploadCallback. Each new crop clears it, so an upload key from an earlier photo is not
     * reused.
     */
    HashMap<String, UploadImgResponse.OneImgUploadResponse> uploadResults = new HashMap<String, UploadImgResponse.OneImgUploadResponse>(
            1);

    /**
     * Passes themeId as an extra; onCreate applies it only when it is 0 or more.
     */
    public static void start(Context context, int themeId) {
        Intent i = new Intent(context, UserInfoAct.class);
        Bundle data = new Bundle();
        data.putInt("themeId", themeId);
        i.putExtras(data);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before views are inflated, hence before super.onCreate; the
        // default -1 leaves the current theme in place.
        int theme = getIntent().getIntExtra("themeId", -1);
        if (theme > -1) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_user_info;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // initData must run first, because initViews uses genders and genderAdapter, and so does
        // the onItemClick call it makes.
        initData();
        initViews();
    }

    private void initData() {
        // Created once per screen, with a name based on the current time in milliseconds.
        photoFile = ImageFileUtil.createCacheFile(this, System.currentTimeMillis() + "", "photo");
        genders = new GenderList(this);
        genderAdapter = new GenderAdapter(this, this, genders);

    }

    private void initViews() {
        // This root content view is what the nickname slide-out and slide-in animations move and
        // hide.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        PluginTitleBar titleBar = (PluginTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("个人资料");

        headPortrait = (ImageView) findViewById(R.id.head_portrait);
        nickName = (TextView) findViewById(R.id.nick_name);
        titleBar.getBackButton().setOnClickListener(this);
        // The title bar's right button serves as save; onClick matches it by the btn_title_right
        // id.
        ImageView save = titleBar.getRightButton();
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        genderList = (ListView) findViewById(R.id.gender_listview);
        genderList.setAdapter(genderAdapter);
        genderList.setOnItemClickListener(this);
        genderFlag = (ImageView) findViewById(R.id.gender_flag);
        genderText = (TextView) findViewById(R.id.gender);

        findViewById(R.id.modify_head_portrait).setOnClickListener(this);
        findViewById(R.id.modify_nick_name).setOnClickListener(this);
        findViewById(R.id.modify_gender).setOnClickListener(this);
        // The clone is taken before any edit. userInfo is then changed in place by gender picks,
        // nickname results and saveWithImage, and isUnchanged compares it against this clone.
        originalInfo = UserManager.getInstance().getUserInfo().clone();
        userInfo = UserManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo.userIcon)) {
            // These decode options trade quality for memory: RGB_565 uses 2 bytes per pixel
            // instead of the 4 that ARGB_8888 uses.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The default user icon shows while loading, on failure and for an empty URI. The
            // image is cached in memory and on disk and drawn with rounded corners of radius 10.
            DisplayImageOptions ops = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.plugin_default_user_icon).
                    showImageOnFail(R.drawable.plugin_default_user_icon)
                    .showImageForEmptyUri(R.drawable.plugin_default_user_icon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .decodingOptions(options)
                    .displayer(new RoundedBitmapDisplayer(10))
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(userInfo.userIcon, headPortrait, ops);
        }

        nickName.setText(TextUtils.isEmpty(userInfo.userName) ? "未知" : userInfo.userName);
        // Any code other than Unkoown.val is expected to be 1 or 2, which becomes list index 0 or
        // 1 and goes through onItemClick. Example: code 2 gives index 1, which is Fmale, so the
        // girl icon and 女 show. onItemClick writes the same code back, so isUnchanged is not
        // affected.
        if (userInfo.gender == UserInfo.Gender.Unkoown.val) {
            genderFlag.setImageResource(R.drawable.unknown_gender);
            genderText.setText("未知");
        } else {
            //1-男,2-女
            this.onItemClick(null, null, userInfo.gender - 1, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // destroyed is set first so that callbacks arriving during or after teardown return early.
        destroyed = true;
        userInfoCallback = null;
        imageCallback = null;
        // Code 10 is the code that SettingEventListener answers by showing its animator and
        // refreshing the password hint.
        EventBus.getInstance().dispatch(new EventMessage(10, null));
        super.onDestroy();
        System.out.println("UserInfoActivity..................onDestroy");
    }

    @Override
    public boolean isSelected(int position) {
        return genderIndex == position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 记录性别数据
        userInfo.gender = position + 1;
        // The gender code is this index plus one, following GenderList's Male-then-Fmale order:
        // position 0 gives code 1 and position 1 gives code 2.
        genderIndex = position;

        // 更新性别显示
        UserInfo.Gender gender = genders.get(position);
        // Any entry other than Male gets the girl icon and 女.
        genderFlag.setImageResource(gender.val == UserInfo.Gender.Male.val ? R.drawable.boy : R.drawable.girl);
        genderText.setText(gender.val == UserInfo.Gender.Male.val ? "男" : "女");

        // 更新性别列表显示
        genderAdapter.notifyDataSetChanged();
        // A pick closes the list that toggleGenderList opened; the first call from initViews also
        // leaves it hidden.
        genderList.setVisibility(View.GONE); // 隐藏
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the two title bar buttons and the three modify rows; any other
        // id does nothing.
        int vid = v.getId();
        if (vid == R.id.modify_head_portrait) {
            openPhotoChooser(); // 修改头像
        } else if (vid == R.id.modify_nick_name) {
            openNickNameEditor(); // 修改昵称
        } else if (vid == R.id.modify_gender) {
            toggleGenderList();
        } else if (vid == R.id.btn_title_right) {
            onSaveClick();
        } else if (vid == R.id.btn_back) {
            onBackClick();
        }
    }

    /**
     * Also reached from the save prompt through its result 6. An unchanged screen only shows a
     * short toast (0 is LENGTH_SHORT).
     */
    private void onSaveClick() {
        if (isUnchanged()) {
            Toast.makeText(this, "未修改信息", 0).show();
            return;
        }
        saveInfo();
    }

    /**
     * Hardware back goes through the same unchanged check as the title bar back button.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        if (isUnchanged()) {
            onBackAction();
            return;
        }
        // With unsaved edits, SavePromptAct opens under request 82, and onActivityResult maps its
        // result 6 to saving and 7 to leaving.
        Intent intent = new Intent(this, SavePromptAct.class);
        startActivityForResult(intent, 82);
        this.overridePendingTransition(R.anim.plugin_anim_up, R.anim.plugin_anim_none);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a name that stays missing counts as
     * unchanged. A stored crop always counts as a change.
     */
    private boolean isUnchanged() {
        return !photoChanged && TextUtils.equals(originalInfo.userName, userInfo.userName) && originalInfo.gender == userInfo.gender;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the nickname editor leaves animState at View.GONE. The content then
        // slides back in: it is made visible when the animation starts, and the state returns to
        // VISIBLE at its end, so later resumes do not replay it.
        if (animState == View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.plugin_anim_left_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    contentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animState = View.VISIBLE;
                }
            });
            // clearAnimation drops any slide-out still running before the slide-in starts.
            contentView.clearAnimation();
            contentView.startAnimation(anim);
        }
    }

    private void openPhotoChooser() {
        Intent puWindonw = new Intent(this, UserHeadPortraitAct.class);
        // The chooser answers under request 81, with result 1 for the camera and 2 for the
        // gallery.
        startActivityForResult(puWindonw, 81);
        overridePendingTransition(R.anim.plugin_anim_up, R.anim.plugin_anim_none);
    }

    private void openNickNameEditor() {
        // The content slides out only if it is showing. animState becomes GONE right away, so the
        // next onResume slides it back in.
        if (contentView.getVisibility() == View.VISIBLE) {
            animState = View.GONE;
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.plugin_anim_left_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contentView.setVisibility(View.GONE);
                }
            });
            contentView.startAnimation(anim);
        }
        Intent intent = new Intent(this, UserNickNameAct.class);
        // The displayed name goes to the editor under the same key that the editor uses to return
        // the new name.
        intent.putExtra("MODIFY_NICK_NAME_ACTION", nickName.getText().toString());
        startActivityForResult(intent, 80);
        overridePendingTransition(R.anim.plugin_anim_right_in, R.anim.plugin_anim_none);
    }

    private void toggleGenderList() {
        boolean visible = genderList.getVisibility() == View.VISIBLE;
        genderList.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 81: result 1 means camera, which needs an SD card; result 2 means gallery. Any
        // other result is ignored.
        if (requestCode == 81) {
            if (resultCode == 1) {
                if (!StorageUtil.hasSdCard()) {
                    Toast.makeText(this, "没有sd卡，暂时不能拍照", 0).show();
                } else {
                    // 从camera录取图片
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the picture into photoFile, so request 3
                    // crops from that file's URI.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(intent, 3);
                }
            } else if (resultCode == 2) {
                // 从图库获取图片
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 4);
            }
        } else if (requestCode == 80) {
            // data is null when the editor closes without saving, because UserNickNameAct sets a
            // result only from its save button. The result code itself is not checked.
            if (data == null) {
                return;
            }
            String nickContent = data.getStringExtra("MODIFY_NICK_NAME_ACTION");
            // Only userInfo changes here; isUnchanged later compares this name with originalInfo.
            userInfo.userName = nickContent;
            nickName.setText(nickContent);
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                cropPhoto(Uri.fromFile(photoFile));
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // The gallery result's URI is cropped; cropPhoto skips a null URI.
                cropPhoto(data.getData());
            }
        } else if (requestCode == 5) {
            // The crop result carries the bitmap itself, because cropPhoto asks for return-data.
            if (data != null) {
                handleCropResult(data);
            }
        } else if (requestCode == 82) {
            // From SavePromptAct: 6 saves, 7 leaves without saving, and any other result keeps the
            // screen open.
            switch (resultCode) {
                case 6:
                    onSaveClick();
                    break;
                case 7:
                    onBackAction();
                    break;
            }
        }
    }

    /**
     * Starts the crop intent action on the image at uri, asking for a square 78 by 78 result
     * returned inline and handled under request 5. A null uri starts nothing.
     */
    public void cropPhoto(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // crop=true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");
            // aspectX,aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 78);
            intent.putExtra("outputY", 78);
            // return-data is why handleCropResult reads the bitmap from the data extra rather than
            // from a file.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onBackAction() {
        // Reached when leaving with nothing to save, after a successful save from
        // UserInfoCallback, and from prompt result 7. Besides finishing with RESULT_CANCELED, it
        // dispatches event 14.
        finish();
        this.setResult(Activity.RESULT_CANCELED);
        overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_right_out);
        EventBus.getInstance().dispatch(new EventMessage(14, null));
    }

    /**
     * Only a result with extras counts. It marks the photo as changed, empties uploadResults so
     * the earlier upload key is not reused, shows the cropped bitmap, and overwrites photoFile
     * with it as a PNG for the upload.
     */
    private void handleCropResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            photoChanged = true;
            uploadResults.clear();
            Bitmap photo = bundle.getParcelable("data");
            headPortrait.setImageBitmap(photo);
            ImageFileUtil.saveBitmapAsPng(photo, this, photoFile);
        }
    }

    /**
     * The checks run in order: a save or upload already in flight, then an empty name, then the
     * photo. Example: the first save with a new photo finds no entry and uploads. If the profile
     * update then fails, a second tap finds the entry stored for photoFile's path, if the upload
     * stored one, and goes straight to saveWithImage.
     */
    private void saveInfo() {
        if (saving || uploading) {
            return;
        }
        if (TextUtils.isEmpty(userInfo.userName)) {
            showToastShort("名字不能为空！");
            return;
        }
        // 更新用户信息
        if (photoChanged) {
            // A null photoFile is treated here as an unavailable SD card.
            if (photoFile == null) {
                showToastShort("sd卡不可用");
                return;
            }

            UploadImgResponse.OneImgUploadResponse cache = uploadResults.get(photoFile.getAbsolutePath());
            if (cache != null) {
                saveWithImage(cache);
            } else {
                ArrayList<String> images = new ArrayList<String>(1);
                images.add(photoFile.getAbsolutePath());
                uploadImages(images);
            }
        } else {
            saveWithImage(null);
        }
    }

    /**
     * The shared end of both save paths. With an upload result, its key becomes userInfo.imgId;
     * with null, imgId keeps its current value. updateUserInfo reports back through
     * userInfoCallback.
     */
    void saveWithImage(UploadImgResponse.OneImgUploadResponse result) {
        if (result != null) {
            userInfo.imgId = result.key;
        }
        UserManager.getInstance().updateUserInfo(userInfo, userInfoCallback);
    }

    private void uploadImages(List<String> images) {
        // ImageUploadCallback later reads uploadResults by photoFile's path to get the key for
        // saveWithImage.
        ImageManager.getInstance().uploadImages(images, 0, uploadResults, imageCallback);
    }
}
