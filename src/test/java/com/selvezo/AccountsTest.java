/*
 * Drives the sign-in, password reset, sign-up, logout and guest flows through the real screens
 * against the test server, using AppTestBase's helpers to type, click and wait for background
 * answers. Codes are read from the SMS file the server writes, through smsCode, so a test learns a
 * code only as a user would. The tests share the preferences file "puja" and the static flags in
 * Constants, which the base class resets before each test.
 */
package com.selvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.selvezo.Activities.Home;
import com.selvezo.Activities.SignIn;
import com.selvezo.Activities.SignUp;
import com.selvezo.Utils.Constants;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountsTest extends AppTestBase {

    /**
     * Taps Login in Home's drawer, checks that Home started SignIn, and starts SignIn with that
     * very intent so its extras arrive too.
     */
    private static SignIn signInFromDrawer(Home home) {
        home.findViewById(R.id.loginBtn).performClick();
        return start(SignIn.class, started(home, SignIn.class));
    }

    @Test
    public void signInFromDrawerGreetsUserOnHome() {
        // An earlier guest prompt left the flag set; the drawer's Login must still lead back to Home.
        Constants.isFromAnotherActivity = true;
        SignIn signIn = signInFromDrawer(launchHome());
        View v = signIn.getWindow().getDecorView();

        // The alert is checked right after the click, with no waitFor, so an empty form is refused
        // without waiting on any answer.
        click(v, R.id.signInBtn);
        assertEquals("All fields are mandatory.", alertMessage());

        type(v, R.id.mobileNumber, "9830012345");
        type(v, R.id.password, "not-the-password");
        click(v, R.id.signInBtn);
        // The refusal comes as a toast after the server answers, so the test waits for it, and the
        // login flag must stay false.
        waitFor("the refusal", () -> "Invalid mobile number or password.".equals(toast()));
        assertFalse(prefs().getBoolean("isLoggedIn", false));

        type(v, R.id.password, "durga123");
        click(v, R.id.signInBtn);
        waitFor("the login", signIn::isFinishing);
        // started checks that SignIn opened Home even though the flag was true when the drawer led
        // to SignIn.
        Home home = start(Home.class, started(signIn, Home.class));
        assertEquals("Welcome Ananya", text(home, R.id.userNameDrawer));
        assertEquals(View.VISIBLE, home.findViewById(R.id.logoutBtn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.loginBtn).getVisibility());
    }

    /**
     * Opens the forgot-password form, asks for a code for the test number, and waits until the
     * submit button for the code shows, which marks the server's answer.
     */
    private static View resetCodeSent(SignIn signIn) {
        View v = signIn.getWindow().getDecorView();
        click(v, R.id.forgotPass);
        type(v, R.id.mobileNumber, "9830012345");
        click(v, R.id.sendOTPBtn);
        waitFor("the code", () -> v.findViewById(R.id.submitOTPBtn).getVisibility() == View.VISIBLE);
        return v;
    }

    @Test
    public void forgotPasswordSetsNewPasswordWithTheTextedCodeAndLogsIn() throws Exception {
        // A null intent builds SignIn as if it were opened directly.
        SignIn signIn = start(SignIn.class, null);
        View v = resetCodeSent(signIn);
        // The SMS file is the only place the test can learn the code.
        type(v, R.id.otpNumber, smsCode("9830012345"));
        click(v, R.id.submitOTPBtn);
        // Checked with no wait, so submitting the code only reveals the new-password block
        // locally.
        assertEquals(View.VISIBLE, v.findViewById(R.id.resetPasswordBlk).getVisibility());
        type(v, R.id.resetPassword, "durga123");
        type(v, R.id.resetConfirmPassword, "durga124");
        click(v, R.id.resetPasswordBtn);
        // Mismatched passwords are refused at once with an alert, before any wait.
        assertEquals("Confirm password does not match", alertMessage());
        type(v, R.id.resetConfirmPassword, "durga123");
        click(v, R.id.resetPasswordBtn);
        waitFor("the login with the new password", signIn::isFinishing);
        // The reset also logs in: the flag is set and the user id "1" is stored.
        assertTrue(prefs().getBoolean("isLoggedIn", false));
        assertEquals("1", prefs().getString("userId", ""));
    }

    @Test
    public void aResetWithAWrongCodeIsRefusedAndKeepsThePassword() throws Exception {
        SignIn signIn = start(SignIn.class, null);
        View v = resetCodeSent(signIn);
        // The app no longer holds the code: only the server knows it, and it checks the one typed in.
        type(v, R.id.otpNumber, smsCode("9830012345").equals("000000") ? "111111" : "000000");
        click(v, R.id.submitOTPBtn);
        type(v, R.id.resetPassword, "another1");
        type(v, R.id.resetConfirmPassword, "another1");
        click(v, R.id.resetPasswordBtn);
        waitFor("the refusal", () -> "Wrong OTP entered!".equals(toast()));
        // A wrong code keeps SignIn open and the user logged out.
        assertFalse(signIn.isFinishing());
        assertFalse(prefs().getBoolean("isLoggedIn", false));

        // A fresh SignIn then logs in with the old password, which shows the refused reset changed
        // nothing.
        SignIn again = start(SignIn.class, null);
        View w = again.getWindow().getDecorView();
        type(w, R.id.mobileNumber, "9830012345");
        type(w, R.id.password, "durga123");
        click(w, R.id.signInBtn);
        waitFor("the login with the old password", again::isFinishing);
    }

    @Test
    public void signUpWithCodeRegistersAndGreetsTheNewUser() throws Exception {
        // Builds a fresh ten-digit number each run, "7" plus the first nine digits of nanoTime,
        // aimed at a number not yet registered.
        String mobile = "7" + String.valueOf(System.nanoTime()).substring(0, 9);
        SignUp signUp = start(SignUp.class, null);
        View v = signUp.getWindow().getDecorView();
        type(v, R.id.name, "Rahul Das");
        type(v, R.id.mobileNumber, mobile);
        type(v, R.id.password, "secret1");
        click(v, R.id.signUpBtn);
        // Sending the code switches the form to the code step, so the OTP block shows and the Name
        // block hides.
        waitFor("the code step", () -> v.findViewById(R.id.OTP).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.Name).getVisibility());

        // A pending sign-up resumes at the code step.
        View again = start(SignUp.class, null).getWindow().getDecorView();
        assertEquals(View.VISIBLE, again.findViewById(R.id.OTP).getVisibility());

        String code = smsCode(mobile);
        // Types whichever of two fixed codes differs from the real one, so this guess is always
        // wrong: if the SMS held "000000" it types "111111".
        type(v, R.id.otpNumber, code.equals("000000") ? "111111" : "000000");
        click(v, R.id.signUpBtn);
        waitFor("the refusal", () -> "Wrong OTP Entered.".equals(toast()));
        // A wrong code leaves SignUp open.
        assertFalse(signUp.isFinishing());
        type(v, R.id.otpNumber, code);
        click(v, R.id.signUpBtn);
        waitFor("the registration", signUp::isFinishing);
        assertEquals("Successfully Registered", toast());
        // Registration also logs the user in, so Home's drawer greets "Rahul" from the name "Rahul
        // Das".
        Home home = start(Home.class, started(signUp, Home.class));
        assertEquals("Welcome Rahul", text(home, R.id.userNameDrawer));
    }

    @Test
    public void resendCodeResetsTheFormToItsFirstStep() {
        // Seeds the preferences as a pending sign-up leaves them, so SignUp opens at the code
        // step.
        prefs().edit().putBoolean("otpSend", true).putString("otp", "123456").putString("name", "Rahul Das").commit();
        SignUp signUp = start(SignUp.class, null);
        View v = signUp.getWindow().getDecorView();
        click(v, R.id.resendOTP);
        assertEquals(View.VISIBLE, v.findViewById(R.id.Name).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.OTP).getVisibility());
        // The default of true means a missing key fails this check too, so resend must store
        // false.
        assertFalse(prefs().getBoolean("otpSend", true));
    }

    @Test
    public void logOutFromDrawerShowsSignInAndHomeAsGuestAgain() {
        // Writes the logged-in state straight to preferences before Home starts.
        logIn("1", "Ananya Sen");
        Home home = launchHome();
        // A logged-in Home shows no dialog.
        assertNull(ShadowAlertDialog.getLatestDialog());
        click(home.getWindow().getDecorView(), R.id.logoutBtn);
        start(SignIn.class, started(home, SignIn.class));
        // A default of true makes the check fail unless logout stored false.
        assertFalse(prefs().getBoolean("isLoggedIn", true));
        Home guest = launchHome();
        assertEquals("Welcome Guest", text(guest, R.id.userNameDrawer));
        // As a guest, Home shows a dialog that includes the guest notice.
        assertTrue(latestDialogText().contains("You are logged in as guest!"));
    }

    @Test
    public void aFinishedHomeStopsFollowingTheLoginState() {
        ActivityController<Home> controller = homeController();
        Home home = controller.get();
        // Home is destroyed before the login is written, and the five-second idle gives any late
        // update time to run, so the drawer must still say Guest.
        controller.pause().stop().destroy();
        logIn("1", "Ananya Sen");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("Welcome Guest", text(home, R.id.userNameDrawer));
    }

    @Test
    public void guestPromptLogsInAndReturnsToTheHomeUnderneath() {
        Home home = launchHome();
        // For a guest, tapping pujaPlanTab shows a login prompt instead of the favourites.
        click(home.getWindow().getDecorView(), R.id.pujaPlanTab);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your are not logged in. Please login to view Favourite Pujas.", shadowOf(prompt).getMessage().toString());
        // The prompt's positive button is what makes Home start SignIn.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        SignIn signIn = start(SignIn.class, started(home, SignIn.class));
        View v = signIn.getWindow().getDecorView();
        type(v, R.id.mobileNumber, "9830012345");
        type(v, R.id.password, "durga123");
        click(v, R.id.signInBtn);
        waitFor("the login", signIn::isFinishing);
        // Opened from the prompt, SignIn starts nothing and only finishes, and it clears the
        // Constants flag.
        assertNull("SignIn only finishes, back to the Home underneath", nextStarted(signIn));
        assertFalse(Constants.isFromAnotherActivity);
    }

    @Test
    public void guestButtonOpensHome() {
        SignIn signIn = start(SignIn.class, null);
        // The guest button starts Home and finishes SignIn.
        click(signIn.getWindow().getDecorView(), R.id.guestBtn);
        started(signIn, Home.class);
        assertTrue(signIn.isFinishing());
    }
}
