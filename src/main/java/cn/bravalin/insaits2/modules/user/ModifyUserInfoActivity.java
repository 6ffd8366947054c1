/*
 * Edit-profile screen. It fills nickname, gender and avatar from BaseApp and lets the user pick a
 * new picture with ACTION_GET_CONTENT, which is copied into app files and kept in mAvatarUri. On
 * save it checks the nickname, then posts user/update with the token, nickname, gender name and
 * avatar URI. On success it stores the returned user and closes.
 */
package cn.bravalin.insaits2.modules.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.bravalin.insaits2.BaseApp;
import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.user.entity.Gender;
import cn.bravalin.insaits2.utils.Logger;
import cn.bravalin.insaits2.utils.RequestHelper;
import cn.bravalin.insaits2.utils.TextTool;
import cn.bravalin.insaits2.view.MyInputView;

/**
 * 修改个人资料：昵称、性别、头像
 */
public class ModifyUserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ModifyUserInfoActivity";
    protected static final int REQUEST_PICK_AVATAR = 1;

    protected SimpleDraweeView mAvatarImg;
    protected MyInputView mNickNameInput;
    protected RadioButton mMaleBtn;
    protected RadioButton mFemaleBtn;
    /**
     * This holds a URI string: the stored avatar at first, and after a pick either the copy's file
     * URI or the picked URI.
     */
    protected String mAvatarUri;

    public static void redirectToEdit(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyUserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        ((TextView) findViewById(R.id.tv_titlebar_title)).setText(R.string.title_edit_profile);
        mAvatarImg = (SimpleDraweeView) findViewById(R.id.siv_player_icon);
        mNickNameInput = (MyInputView) findViewById(R.id.input_nickname);
        mMaleBtn = (RadioButton) findViewById(R.id.btn_gender_male);
        mFemaleBtn = (RadioButton) findViewById(R.id.btn_gender_female);

        BaseApp app = BaseApp.getInstance();
        mNickNameInput.setNickNameType();
        mNickNameInput.setTextValue(app.getUserNickname());
        // An UNKNOWN gender leaves both buttons unchecked.
        mMaleBtn.setChecked(app.getUserGender() == Gender.MALE);
        mFemaleBtn.setChecked(app.getUserGender() == Gender.FEMALE);
        mAvatarUri = app.getUserAvatar();
        mAvatarImg.setImageURI(mAvatarUri);

        mAvatarImg.setOnClickListener(this);
        findViewById(R.id.img_close_btn).setOnClickListener(this);
        findViewById(R.id.tv_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.siv_player_icon:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The result arrives in onActivityResult under REQUEST_PICK_AVATAR.
                startActivityForResult(intent, REQUEST_PICK_AVATAR);
                break;
            case R.id.img_close_btn:
                finish();
                break;
            case R.id.tv_save_btn:
                onClickSaveAction();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, keeps the current avatar.
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mAvatarUri = copyAvatar(data.getData());
            mAvatarImg.setImageURI(mAvatarUri);
        }
    }

    protected void onClickSaveAction() {
        String nickName = mNickNameInput.getTextValue();
        // An invalid name marks the input and sends nothing.
        if (!TextTool.checkNickName(this, nickName)) {
            mNickNameInput.showErrorTip(true);
            return;
        }
        // If neither button is checked, the result is UNKNOWN; name() sends "MALE", "FEMALE" or
        // "UNKNOWN", and Gender.from reads these back.
        Gender gender = mMaleBtn.isChecked() ? Gender.MALE : mFemaleBtn.isChecked() ? Gender.FEMALE : Gender.UNKNOWN;
        // A null avatar is sent as an empty string.
        RequestHelper.post(this, "user/update", RequestHelper.params(BaseApp.KEY_TOKEN,
                BaseApp.getInstance().getUserToken(), BaseApp.KEY_NICKNAME, nickName,
                BaseApp.KEY_GENDER, gender.name(), BaseApp.KEY_AVATAR, mAvatarUri == null ? "" : mAvatarUri),
                new RequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The stored user is replaced only after the server accepts it; on failure
                        // the screen stays open.
                        BaseApp.getInstance().saveUser(data);
                        finish();
                    }
                });
    }

    /**
     * The picked picture is copied into the app's files, since the grant to read it ends with
     * this screen.
     */
    private String copyAvatar(Uri uri) {
        // The timestamp gives each pick its own file name.
        File file = new File(getFilesDir(), "avatar_" + System.currentTimeMillis());
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // This gives a file URI string pointing into the app's files folder.
            return Uri.fromFile(file).toString();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            // Any failure, including a null stream from the resolver, falls back to the picked URI
            // so the picture still shows now.
            return uri.toString();
        }
    }
}
