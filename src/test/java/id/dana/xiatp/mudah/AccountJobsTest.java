/*
 * Tests login, registration, password reset and the privacy link with Robolectric against the HTTP
 * API reached through the inherited api field. Accounts are created by posting straight through
 * HttpUtils. Each test then builds a screen, fills its inputs, clicks and calls idle() so
 * background tasks and main-thread posts finish before the asserts. The asserts check the latest
 * toast, whether the screen is finishing and the saved session. Each test uses its own phone
 * number, so the accounts do not collide.
 */
package id.dana.xiatp.mudah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.InputType;

import app.core.base.util.HttpUtils;

import com.id.dana.mudah.tp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInTest {

    /**
     * The order matters: the SMS request must come first so that api.codes holds the code the
     * register post then sends.
     */
    private static void register(String phone, String password) {
        String api = "https://api.lending.example/sx/app/id/";
        HttpUtils.post(api + "register_sms", "mobile=" + phone);
        HttpUtils.post(api + "register", "mobile=" + phone + "&code=" + StandInTest.api.codes.get(phone) + "&password=" + password);
    }

    /**
     * Expected texts are resolved from resources, so the asserts follow the string files.
     */
    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Builds a fresh LoginActivity per call, so each case's finishing state and toast belong to
     * that attempt alone.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneInput.setText(phone);
        login.passwordInput.setText(password);
        login.submitButton.performClick();
        idle();
        return login;
    }

    /**
     * Generic so RegisterActivity and FindpwdActivity share it and keep their own type for later
     * field access.
     */
    private <T extends RegisterActivity> T sendCode(T screen, String phone) {
        screen.phoneInput.setText(phone);
        screen.getCodeButton.performClick();
        idle();
        return screen;
    }

    @Test
    public void loginSavesSessionAndCloses() {
        register("0811000001", "secret1");
        LoginActivity login = login("0811000001", "secret1");
        assertTrue(login.isFinishing());
        assertEquals(text(R.string.text_success), ShadowToast.getTextOfLatestToast());
        // The session keeps the user data the login response returned, here the JSON with the
        // mobile number.
        assertEquals("{\"mobile\":\"0811000001\"}", login.session.getUserInfo());
    }

    @Test
    public void eyeIconShowsThenHidesPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first click leaves only the password variation without TYPE_CLASS_TEXT; the second
        // restores the class together with the password mask.
        login.passwordToggleIcon.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, login.passwordInput.getInputType());
        login.passwordToggleIcon.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, login.passwordInput.getInputType());
    }

    @Test
    public void registerWithTheSmsCode() {
        // The code is read from api.codes only after sendCode has made the SMS request.
        RegisterActivity register = sendCode(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "0811000002");
        register.codeInput.setText(api.codes.get("0811000002"));
        register.passwordInput.setText("secret2");
        register.submitButton.performClick();
        idle();
        assertTrue(register.isFinishing());
        assertEquals("{\"mobile\":\"0811000002\"}", register.session.getUserInfo());
    }

    @Test
    public void resetPasswordThenLogIn() {
        register("0811000003", "secret3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The intent the forgot-password link starts is captured and used to build the reset
        // screen, so its extras reach it.
        login.forgotPasswordText.performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        FindpwdActivity reset = sendCode(Robolectric.buildActivity(FindpwdActivity.class, intent).setup().get(), "0811000003");
        reset.codeInput.setText(api.codes.get("0811000003"));
        reset.passwordInput.setText("newsecret");
        reset.submitButton.performClick();
        idle();
        assertTrue(reset.isFinishing());
        // A successful login with the new password shows the reset reached the server.
        assertTrue(login("0811000003", "newsecret").isFinishing());
    }

    @Test
    public void privacyLinkOpensWebPage() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.privacyText.performClick();
        Intent intent = shadowOf(register).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Both values come from the extras the privacy link put on the intent.
        assertEquals("Privacy Policy", page.details_title.getText().toString());
        assertEquals("https://www.lending.example/privacy.html", shadowOf(page.webView).getLastLoadedUrl());
        page.backButton.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginChecksLengthsThenShowsCodeAndMessage() {
        register("0811000004", "secret4");
        // Each case is a phone, a password and the expected toast. Phones of 5 and 20 digits and
        // passwords of 5 and 17 characters are refused before any request. Phones of 6 and 19
        // digits and passwords of 6 and 16 characters pass the checks, and the server's code plus
        // message come back.
        String[][] cases = {
                {"12345", "secret", text(R.string.text_need_phone)},
                {"12345678901234567890", "secret", text(R.string.text_need_phone)},
                {"123456", "12345", text(R.string.text_need_pwd)},
                {"123456", "12345678901234567", text(R.string.text_need_pwd)},
                {"123456", "123456", "1004phone not registered"},
                {"1234567890123456789", "1234567890123456", "1004phone not registered"},
                {"0811000004", "wrongpw", "1005wrong password"},
        };
        for (String[] c : cases) {
            assertFalse(login(c[0], c[1]).isFinishing());
            // The phone and password form the assert message, so a failure names its case.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // With no active network, isNetworkAvailable is false and the login posts nothing.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login("0811000004", "secret4");
        assertEquals(text(R.string.text_net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerNeedsPhoneAndCodeAndCountsDown() {
        // An empty phone is refused before any code is requested.
        RegisterActivity register = sendCode(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "");
        assertEquals(text(R.string.text_need_phone), ShadowToast.getTextOfLatestToast());

        sendCode(register, "0811000005");
        assertFalse(register.getCodeButton.isEnabled());
        // CountdownHandler decrements before drawing, so the first tick from 60 shows "59s"; each
        // tick sends the next one a second later.
        assertEquals("59s", register.getCodeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", register.getCodeButton.getText().toString());
        // Seventy seconds cover the remaining ticks. At zero the button is enabled again, its text
        // is restored and the counter is back at 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertTrue(register.getCodeButton.isEnabled());
        assertEquals(text(R.string.text_get_code), register.getCodeButton.getText().toString());
        assertEquals(60, register.getCountdown());

        register.passwordInput.setText("secret5");
        register.submitButton.performClick();
        idle();
        // The code field was left empty, so the need-code toast appears.
        assertEquals(text(R.string.text_need_code), ShadowToast.getTextOfLatestToast());
    }
}
