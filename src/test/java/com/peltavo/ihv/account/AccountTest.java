/*
 * Drives the account screens end to end under HostRunner: each test builds activities with
 * Robolectric, types and taps through Host, and lets queued work run with Host.run or
 * Host.advance. It then checks the toasts, dialogs and next activity, and the LoginBean and UserDb
 * state the flow leaves behind. The static helpers register, code, newPhone and start are shared
 * with other tests in the package. register reads the verification code from the backing SERVER,
 * so a code can only be read once btn_send has asked for one. visitor caches one registered phone
 * so tests that need a roomless visitor register only once per run, and Pictures stands in for the
 * media store so the avatar picker finds a file.
 */
package com.peltavo.ihv.account;

import static com.peltavo.ihv.host.HostRunner.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.db.UserDb;
import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.BindDefaultHouseActivity;
import com.peltavo.ihv.activity.LauncherActivity;
import com.peltavo.ihv.activity.LoginActivity;
import com.peltavo.ihv.activity.MainActivity;
import com.peltavo.ihv.activity.PwdReSetActivity;
import com.peltavo.ihv.activity.PwdReSetVerifyActivity;
import com.peltavo.ihv.activity.RegisterSuccessActivity;
import com.peltavo.ihv.activity.RegisterSuccessOwnerActivity;
import com.peltavo.ihv.activity.UserAccountActivity;
import com.peltavo.ihv.activity.UserUpdatedInfoActivity;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.beans.RegisterBean;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;
import com.peltavo.ihv.http.jsonentity.RegisterJson;
import com.peltavo.ihv.util.JdryPersistence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;
import java.util.Random;

/** Jobs A1-A5, A11 and the visitor's gating (A6): start, log in, register, reset, my account. */
@RunWith(HostRunner.class)
public class AccountTest {
    /**
     * Password given to every phone these tests register; callers of visitor() and register log in
     * with it.
     */
    static final String PWD = "pw1234";
    /**
     * Phone registered by visitor(); null until the first call, then reused for the rest of the
     * run because the field is static.
     */
    private static String visitor;

    @Test
    public void startWithASavedLoginLogsInSilentlyAndWithoutOneShowsLogin() {
        // Logging in first leaves a saved session and token, so the launcher has something to
        // renew.
        Host.login("13800000001", "123456");
        String token = LoginBean.getInstance().getToken();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Moves the clock three seconds so work the launcher schedules within that time runs
        // before Host.await collects the next screen.
        Host.advance(Duration.ofSeconds(3));
        assertTrue(Host.await() instanceof MainActivity);
        // A changed token shows that the launcher logged in again rather than reusing the saved
        // token.
        assertNotEquals(token, LoginBean.getInstance().getToken());
        assertEquals("张三", LoginBean.getInstance().getOwnerName());

        // With the saved login cleared, the same launcher must stop at LoginActivity.
        LoginBean.getInstance().clearData();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Host.advance(Duration.ofSeconds(3));
        assertTrue(Host.await() instanceof LoginActivity);
    }

    @Test
    public void firstLoginEnrolsWithTheDoorCloudAndKeepsTheSession() {
        Context app = RuntimeEnvironment.getApplication();
        // No open id is stored before the first login.
        assertEquals("", UserDb.getOpenId(app));
        assertTrue(Host.login("13800000001", "123456") instanceof MainActivity);
        assertEquals("13800000001", UserDb.getPhoneNumber(app));
        // Only the prefix is checked, because the rest of the value comes from the server.
        assertTrue(UserDb.getOpenId(app).startsWith("oid"));
        // The login reply is persisted under the key loginJson.
        assertTrue(JdryPersistence.getObject(app, "loginJson", Context.MODE_PRIVATE).length() > 0);
        assertEquals("R101", LoginBean.getInstance().getDefaultRoom().roomId);
    }

    @Test
    public void loginTellsEmptyFieldsAndAWrongPassword() {
        Activity login = start(LoginActivity.class);
        // The first tap is made with both fields empty and the second with only the name filled,
        // so the name check fires before the password check.
        Host.tap(login, R.id.btnTestLogin);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        Host.type(login, R.id.etUserName, "13800000001");
        Host.tap(login, R.id.btnTestLogin);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        Host.type(login, R.id.etPwd, "wrong1");
        Host.tap(login, R.id.btnTestLogin);
        // Lets 1.5 s of queued work run so the server's rejection reaches the toast.
        Host.run(1500);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login must not open any activity.
        assertNull(Host.nextActivity());
    }

    @Test
    public void aLoginReplyThatDoesNotParseIsToldAndTheStartStillGoesOnToMain() {
        // A success status whose data is an array rather than an object, so the reply cannot be
        // read as a login.
        String odd = "{\"status\":1,\"message\":\"ok\",\"data\":[]}";
        Activity login = start(LoginActivity.class);
        Host.type(login, R.id.etUserName, "13800000001");
        Host.type(login, R.id.etPwd, "123456");
        // The tap is made while Host.answering supplies odd as the reply.
        Host.answering(odd, () -> Host.tap(login, R.id.btnTestLogin));
        assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
        // The progress bar must be hidden again after the failure.
        assertFalse(Host.progressBarShown());
        assertNull(Host.nextActivity());

        // A real login first stores a session, so the launcher below has a saved login to renew
        // when it gets the odd reply.
        Host.login("13800000001", "123456");
        Activity next = Host.answering(odd, () -> {
            Robolectric.buildActivity(LauncherActivity.class).setup();
            Host.advance(Duration.ofSeconds(3));
            return Host.await();
        });
        // Even when the silent re-login reply fails to parse, the launcher still goes on to
        // MainActivity.
        assertTrue(next instanceof MainActivity);
    }

    @Test
    public void anOwnerOnTheBooksRegistersAndConfirmsTheDefaultAddress() {
        // The server already knows this phone as an owner, so registration lands on the owner's
        // confirm screen.
        Activity confirm = register("13800000002", PWD);
        assertTrue(confirm instanceof RegisterSuccessOwnerActivity);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        String texts = Host.texts(confirm);
        assertTrue(texts, texts.contains("绑定信息确认") && texts.contains("姓名：李四") && texts.contains("地址：乐湾国际城,东区,2栋,201"));
        // Confirming sets the default address and opens MainActivity.
        assertTrue(Host.open(confirm, R.id.btn_confirm) instanceof MainActivity);
        assertEquals("默认地址设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserDb.getOpenId(confirm).startsWith("oid"));
        // Half a second more lets the default room change to the confirmed one.
        Host.run(500);
        assertEquals("R201", LoginBean.getInstance().getDefaultRoom().roomId);
    }

    @Test
    public void anOwnerWithoutRoomsConfirmsNothingAndStays() {
        // Builds a register reply with status 3 and an empty rooms list; Gson's lenient reading
        // accepts the unquoted keys and single quotes.
        RegisterJson reply = new Gson().fromJson("{status:3,token:'t',data:{ownerId:'O9',ownerName:'赵六',ownerIdentity:0,rooms:[]}}", RegisterJson.class);
        RegisterBean.getInstance().setData(reply.data);
        // The confirm screen is built directly with entranceFlag 0, so no registration is needed
        // to reach it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSuccessOwnerActivity.class).putExtra("entranceFlag", 0);
        Activity confirm = Robolectric.buildActivity(RegisterSuccessOwnerActivity.class, intent).setup().get();
        Host.tap(confirm, R.id.btn_confirm);
        Host.run(500);
        // With no rooms, confirming does nothing: no next screen opens and the activity stays
        // open.
        assertNull(Host.nextActivity());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void aNewPhoneRegistersAsAVisitorWhoMustBindAHouseFirst() {
        String phone = newPhone();
        Activity done = register(phone, PWD);
        assertTrue(done instanceof RegisterSuccessActivity);
        // Waits a second to show that the success screen does not move on by itself.
        Host.run(1000);
        assertNull(Host.nextActivity());
        Host.tap(done, R.id.tv_go_index);
        Activity main = Host.nextActivity();
        assertTrue(main instanceof MainActivity);

        ((android.widget.AdapterView<?>) main.findViewById(R.id.gv_home)).performItemClick(null, 0, 0);
        assertEquals("您没有设置默认房产，请设置默认房产方能正常使用相关功能", dialogTip());
        Host.tap(main, R.id.ll_class);
        assertEquals("您没有绑定房产，是否去绑定？", dialogTip());
        // Accepting the bind prompt opens BindDefaultHouseActivity.
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertTrue(Host.nextActivity() instanceof BindDefaultHouseActivity);
        Host.tap(main, R.id.ll_user);
        Host.run(1000);
        String me = Host.texts(main);
        // The me tab shows the visitor identity and zero counts.
        assertTrue(me, me.contains("游客") && me.contains("0项进行中") && me.contains("0次"));
        Host.tap(main, R.id.ll_repair);
        assertEquals("您没有绑定房产，是否去绑定？", dialogTip());
    }

    @Test
    public void registerTellsAKnownPhoneADifferentRepeatAndAWrongCode() {
        Activity reg = start(com.peltavo.ihv.activity.RegisterActivity.class);
        // This phone is already registered, so sending a code is refused.
        Host.type(reg, R.id.et_user_phone, "13800000001");
        Host.tap(reg, R.id.btn_send);
        Host.run(1500);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        Host.type(reg, R.id.et_user_phone, phone);
        Host.tap(reg, R.id.btn_send);
        // Waits for the code so the send has finished before the mismatched passwords are tried.
        code(phone);
        Host.type(reg, R.id.et_user_pwd, PWD);
        Host.type(reg, R.id.et_re_user_pwd, "other1");
        Host.tap(reg, R.id.btn_next);
        // The repeat-password check fires before the code is checked.
        assertEquals("您两次输入密码不一样，请重新输入", ShadowToast.getTextOfLatestToast());
        Host.type(reg, R.id.et_re_user_pwd, PWD);
        // Prefixing x makes the code wrong while keeping the field non-empty.
        Host.type(reg, R.id.et_check_code, "x" + code(phone));
        Host.tap(reg, R.id.btn_next);
        Host.run(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextActivity());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSent() {
        String phone = newPhone();
        // Registers with PWD so that the old password can be shown to fail after the reset.
        register(phone, PWD);
        Activity login = start(LoginActivity.class);
        Host.tap(login, R.id.tvForgetPwd);
        Activity verify = Host.nextActivity();
        assertTrue(verify instanceof PwdReSetVerifyActivity);
        Host.type(verify, R.id.et_user_phone, phone);
        Host.tap(verify, R.id.btn_send);
        String code = code(phone);
        Host.type(verify, R.id.et_check_code, "x" + code);
        Host.tap(verify, R.id.btn_pwd_next);
        Host.run(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        Host.type(verify, R.id.et_check_code, code);
        // Host.open taps the button and returns the screen it opens.
        Activity set = Host.open(verify, R.id.btn_pwd_next);
        assertTrue(set instanceof PwdReSetActivity);
        assertTrue(Host.texts(set).contains(phone));
        Host.type(set, R.id.et_user_pwd, "new999");
        Host.type(set, R.id.et_re_user_pwd, "new999");
        Host.tap(set, R.id.btn_pwd_set_success_login);
        Host.run(1500);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // Both reset screens finish after success, leaving the login screen on top.
        assertTrue(set.isFinishing() && verify.isFinishing());

        Host.type(login, R.id.etUserName, phone);
        Host.type(login, R.id.etPwd, PWD);
        Host.tap(login, R.id.btnTestLogin);
        Host.run(1500);
        // The old password is refused once the reset is done.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.login(phone, "new999") instanceof MainActivity);
    }

    @Test
    public void myAccountEditsNicknameNameAndAvatarThenLogsOut() throws IOException {
        // Uses the shared visitor, because an owner may not edit the name here (see the owner test
        // below).
        String phone = visitor();
        Activity main = Host.login(phone, PWD);
        Host.tap(main, R.id.ll_user);
        Host.tap(main, R.id.ll_my_account);
        Activity account = Host.nextActivity();
        assertTrue(account instanceof UserAccountActivity);
        assertTrue(Host.texts(account).contains(phone));

        // edit returns the text the account screen shows after the change.
        assertEquals("昵称" + phone, edit(account, R.id.rl_update_user_info_nick_name, "昵称" + phone, R.id.tv_update_user_info_nick_name));
        assertEquals("姓名" + phone, edit(account, R.id.rl_update_user_account, "姓名" + phone, R.id.tv_user_account));
        // The name edit also updates the cached owner name.
        assertEquals("姓名" + phone, LoginBean.getInstance().getOwnerName());

        // Writes the bytes decoded from the Base64 text to portrait.png in the cache, so the
        // picker has a file to return.
        File picture = new File(account.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPwWR8AAAKWAUz5yDqGAAAAAElFTkSuQmCC"));
        }
        // Registers Pictures under the MediaStore authority, so any image query returns the path
        // of that file.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures(picture.getPath()));
        Host.tap(account, R.id.rl_update_user_image);
        // Polls up to 100 times with 100 ms runs, about 10 s in all, until the head image URL
        // points under /ihv/files/.
        for (int i = 0; i < 100 && !String.valueOf(LoginBean.getInstance().getOwnerHeadImg()).contains("/ihv/files/"); i++) {
            Host.run(100); // the upload, then the server's update of the owner
        }
        String avatar = LoginBean.getInstance().getOwnerHeadImg();
        // The stored name joins userImage_, a number and the picked file's name portrait.png.
        assertTrue(avatar, avatar.matches("http://127\\.0\\.0\\.1:\\d+/ihv/files/userImage_\\d+_portrait\\.png"));
        assertEquals(View.VISIBLE, account.findViewById(R.id.iv_user_image_hide).getVisibility());

        // The go-back button on the account screen logs out and opens LoginActivity.
        Activity login = Host.open(account, R.id.btn_account_setting_goback);
        assertTrue(login instanceof LoginActivity);
        // Logging out clears the open id, the token and the default room.
        assertEquals("", UserDb.getOpenId(login));
        assertNull(LoginBean.getInstance().getToken());
        assertNull(LoginBean.getInstance().getDefaultRoom());
        // the server kept what was changed
        Host.login(phone, PWD);
        assertEquals("昵称" + phone, LoginBean.getInstance().getOwnerNickName());
        assertEquals(avatar, LoginBean.getInstance().getOwnerHeadImg());
    }

    @Test
    public void anOwnerMayNotEditTheNameHereAndChangesThePasswordByCode() {
        Activity main = Host.login("13800000001", "123456");
        Host.tap(main, R.id.ll_user);
        Host.tap(main, R.id.iv_user_image);
        Activity account = Host.nextActivity();
        // For an owner the name row only shows a toast and opens nothing.
        Host.tap(account, R.id.rl_update_user_account);
        assertEquals("确需修改，请到物业前台处理", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextActivity());
        Host.tap(account, R.id.rl_update_user_pwd);
        // The password row opens the verify-by-code screen.
        assertTrue(Host.nextActivity() instanceof PwdReSetVerifyActivity);
    }

    @Test
    public void aNewMobileNumberIsKeptAsThePhoneAndNotAsTheName() {
        Host.login("13800000001", "123456");
        // CODE_UP_MOBILE puts the shared editor into mobile-number mode; userReferentInfo carries
        // the current value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserUpdatedInfoActivity.class)
                .putExtra("update_flag", UserUpdatedInfoActivity.CODE_UP_MOBILE).putExtra("userReferentInfo", "13800000001");
        Activity editor = Robolectric.buildActivity(UserUpdatedInfoActivity.class, intent).setup().get();
        Host.type(editor, R.id.et_user_nick_name, "13900000009");
        Host.tap(editor, R.id.btn_save_user_info_nick_name);
        Host.run(1500);
        assertTrue(editor.isFinishing());
        assertEquals("13900000009", LoginBean.getInstance().getPhone());
        // The owner name is unchanged, so the new number went to the phone and not to the name.
        assertEquals("张三", LoginBean.getInstance().getOwnerName());
    }

    /** Edits one field on UserUpdatedInfoActivity and returns what the account screen then shows. */
    private static String edit(Activity account, int row, String text, int shown) {
        // Taps the row and expects it to open the shared editor.
        Host.tap(account, row);
        Activity editor = Host.nextActivity();
        assertTrue(editor instanceof UserUpdatedInfoActivity);
        // Saving empty text first must be refused with a prompt starting 请输入您要修改的.
        Host.type(editor, R.id.et_user_nick_name, "");
        Host.tap(editor, R.id.btn_save_user_info_nick_name);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入您要修改的"));
        Host.type(editor, R.id.et_user_nick_name, text);
        Host.tap(editor, R.id.btn_save_user_info_nick_name);
        Host.run(1500);
        // The editor finishes after a successful save.
        assertTrue(editor.isFinishing());
        ShadowActivity result = shadowOf(editor);
        // Hands the finished editor's result code and intent to the account screen as an activity
        // result, as returning to it would, so the row is refreshed.
        shadowOf(account).receiveResult(new Intent(account, UserUpdatedInfoActivity.class), result.getResultCode(), result.getResultIntent());
        // Reads the row text only after the result has been handled.
        return ((TextView) account.findViewById(shown)).getText().toString();
    }

    /** A new phone registered once per run through the app: a visitor without rooms. */
    static String visitor() {
        // Registers on the first call only; the assert makes sure the new phone became a visitor
        // and not an owner.
        if (visitor == null) {
            String phone = newPhone();
            assertTrue(register(phone, PWD) instanceof RegisterSuccessActivity);
            // Set only after the assert passes, so a failed registration leaves the field null and
            // is tried again on the next call.
            visitor = phone;
        }
        return visitor;
    }

    /** Registers on RegisterActivity, opened from the login screen, and returns the next screen. */
    static Activity register(String phone, String pwd) {
        // Starts from a fresh LoginActivity so the register screen is reached the way a user
        // reaches it.
        Activity login = start(LoginActivity.class);
        Host.tap(login, R.id.tvRegister);
        Activity reg = Host.nextActivity();
        Host.type(reg, R.id.et_user_phone, phone);
        // btn_send must be tapped before code(phone), since the code is read from SERVER only
        // after it has been asked for.
        Host.tap(reg, R.id.btn_send);
        Host.type(reg, R.id.et_user_pwd, pwd);
        Host.type(reg, R.id.et_re_user_pwd, pwd);
        Host.type(reg, R.id.et_check_code, code(phone));
        // Returns the screen that btn_next opens: RegisterSuccessOwnerActivity for a phone the
        // server knows as an owner, RegisterSuccessActivity for a new one.
        return Host.open(reg, R.id.btn_next);
    }

    static String newPhone() {
        // nextInt gives 0 to 99999999, zero-padded to eight digits, so 42 becomes 13900000042 and
        // every result is eleven digits starting 139.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    static String code(String phone) {
        // Polls SERVER up to 50 times with 100 ms runs, about 5 s, for the code sent to phone;
        // returns null if none arrives by then.
        for (int i = 0; i < 50 && SERVER.verifyCode(phone) == null; i++) {
            Host.run(100);
        }
        return SERVER.verifyCode(phone);
    }

    static Activity start(Class<? extends Activity> cls) {
        // setup takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The tip of the dialog on top (dialog_common). */
    static String dialogTip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is no longer showing, so a stale dialog's tip is never
        // returned.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_dialog_tip)).getText().toString();
    }

    /** The device's pictures: one file, as MediaStore.Images lists it. */
    static class Pictures extends ContentProvider {
        /**
         * File path returned for every query.
         */
        private final String path;

        Pictures(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection: every query yields one row whose DATA
            // column holds path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as image/png.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
