/*
 * Robolectric tests of the page a guest lands on after login, where an avatar, a nickname and a
 * sex are set. Each test gets a new LoginTestSupport and opens SexChooseActivity with what its
 * guest login returns. The support is stopped afterwards, so nothing carries over between tests.
 * The helpers submit and uploadAvatar drive the page as a user would. The tests then check the
 * page started next, the parameters of the last perfect-info call, the user state UserManager
 * keeps, and what ChangeAccountActivity shows.
 */
package com.solnerex.loginmodule.business.sexchoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.albenix.usermanager.type.LoginGender;
import com.albenix.usermanager.type.PerfectInfoStatus;
import com.solnerex.loginmodule.LoginTestSupport;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.business.changeaccount.ChangeAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The sex choice after a guest login: avatar from the picture picker, nickname and sex, then the
 * main page.
 */
@RunWith(RobolectricTestRunner.class)
public class SexChooseActivityTest {
    /**
     * Built anew for each test in setUp and stopped in tearDown.
     */
    private LoginTestSupport support;
    private SexChooseActivity page;

    @Before
    public void setUp() throws Exception {
        support = new LoginTestSupport();
        page = support.page(SexChooseActivity.class, support.guestLogin());
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Fills the nickname, picks girl and taps submit, then accepts the latest dialog as the
     * confirmation that submit raises; the cast fails if that dialog is not an
     * android.app.AlertDialog.
     */
    private void submit(String nickname) {
        ((EditText) page.findViewById(R.id.et_nickname)).setText(nickname);
        page.findViewById(R.id.rb_sex_girl).performClick();
        page.findViewById(R.id.submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** The picture picked from the gallery, then uploaded. */
    private void uploadAvatar(Bitmap bitmap) throws Exception {
        page.findViewById(R.id.iv_avatar).performClick();
        // Index 1 is the second item of the dialog the avatar tap opens, which this method's doc
        // calls the gallery choice.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The picker intent the page started for a result; handing that same intent back to
        // receiveResult delivers the answer to that request.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // A real PNG in the page's cache dir, so the Uri below points at a readable picture; PNG
        // ignores the quality of 100.
        File picture = new File(page.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload finishes off the test thread, so this polls for the success toast instead of
        // asserting at once.
        LoginTestSupport.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void avatarNicknameAndSexGoToTheServerThenTheMainPageOpens() throws Exception {
        // A blank 30 by 20 picture; its content plays no part in this test.
        uploadAvatar(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));

        submit("Xiaomei");
        assertEquals("com.basebizguotang.base.MainActivity", support.nextPage().getComponent().getClassName());
        // The girl choice reaches the server as gender "2".
        assertEquals("2", support.lastCall("/v1/login/perfect-info").param("gender"));
        UserInfo user = UserManager.getInstance(support.app).getUserInfo();
        // Submitting also updates the user kept locally: sex selected, and the matching gender.
        assertEquals(PerfectInfoStatus.HaveSelectSex, user.getPerfectInfoStatus());
        assertEquals(LoginGender.WuMan, user.getLoginGender());
    }

    @Test
    public void theUploadedAvatarShowsOnTheAccountChangePage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        // Every pixel gets red 200, so pixel (6, 6) at the centre of the 12 by 12 picture passes
        // the red > 150 check below.
        bitmap.eraseColor(Color.rgb(200, 40, 90));
        uploadAvatar(bitmap);
        ChangeAccountActivity accounts = support.page(ChangeAccountActivity.class, null);
        RecyclerView list = accounts.findViewById(R.id.rv_list);
        // The account rows bind after the page opens, and the holder of row 0 exists only once
        // that has happened.
        LoginTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ImageView avatar = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_avatar);
        // the picture itself, not the error placeholder (grey)
        LoginTestSupport.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(6, 6)) > 150);
    }

    @Test
    public void theGoddessAccountsRowShowsItsGrade() throws Exception {
        // Logs in the goddess account, whose row 0 then carries the grade badge read below.
        support.goddessLogin();
        RecyclerView list = support.page(ChangeAccountActivity.class, null).findViewById(R.id.rv_list);
        LoginTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView badge = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_user_lv);
        assertEquals("15", badge.getText().toString());
    }

    @Test
    public void aRefusedProfileStaysOnThePage() throws Exception {
        // An empty nickname is refused, and the refusal toast is checked below.
        submit("");
        LoginTestSupport.waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // No page was started and the state is still NotSelectSex, so the user stays on this page.
        assertNull(shadowOf(support.app).getNextStartedActivity());
        assertEquals(PerfectInfoStatus.NotSelectSex, UserManager.getInstance(support.app).getUserState());
    }
}
