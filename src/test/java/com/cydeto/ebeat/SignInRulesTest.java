/*
 * Tests the app's sign-in against a live backend: which home each role reaches after OTP or
 * password sign-in, the toasts and snackbar shown for bad input, logout making the old token
 * useless, and the dialog raised when the server reports a different version. The OTP helper reads
 * the real code from the SMS the backend recorded, instead of guessing, and types it one digit per
 * box. Tests that sign in twice clear the "status" preferences in between, so the second sign-in
 * starts signed out.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in job's rules and error paths, against the backend stand-in. */
public class SignInRulesTest extends ServerTestBase {

    /** LoginNew → OTP → Otp_Verify for a user; returns what Otp_Verify starts. */
    private Intent otpSignIn(String username) {
        LoginNew login = launch(LoginNew.class);
        type(login, login.findViewById(R.id.username), username);
        login.findViewById(R.id.proceed).performClick();
        Intent toOtp = nextStarted(login);
        // The code is taken from the SMS the backend recorded for the number LoginNew passed on.
        String code = backend.sms().lastCode(toOtp.getStringExtra("mobileNo"));
        Otp_Verify otp = (Otp_Verify) follow(toOtp);
        enterOtp(otp, code);
        return nextStarted(otp);
    }

    private void enterOtp(Otp_Verify otp, String code) {
        // The boxes are filled only after the screen's version request has answered, which sets
        // newVersion.
        waitFor(() -> !otp.newVersion.isEmpty());
        EditText[] boxes = {otp.e1, otp.e2, otp.e3, otp.e4};
        // One digit goes in each box; a code of more than four digits would overrun the array,
        // while a shorter one leaves the later boxes empty.
        for (int i = 0; i < code.length(); i++) {
            type(otp, boxes[i], code.substring(i, i + 1));
        }
        otp.findViewById(R.id.verify).performClick();
    }

    /** A shown dialog with this title, or null. */
    private static AlertDialog dialogTitled(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing title into "null", so an untitled dialog never
            // matches.
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private Intent passwordLogin(String username, String password) {
        LoginNew login = launch(LoginNew.class);
        login.findViewById(R.id.passwordLogin).performClick();
        S02F01 s02 = (S02F01) follow(nextStarted(login));
        type(s02, s02.findViewById(R.id.user), username);
        type(s02, s02.findViewById(R.id.pass), password);
        s02.findViewById(R.id.login).performClick();
        return nextStarted(s02);
    }

    @Test
    public void shoAndAdminReachTheirHomes() {
        Intent sho = otpSignIn("sho101");
        assertEquals(S03F01_SHO.class.getName(), sho.getComponent().getClassName());
        // sho101 has more than one station, so the sign-in marks it as multiple.
        assertTrue(sho.getBooleanExtra("isPsMultiple", false));
        follow(sho);
        // The SHO of two stations is asked about his current one (profile from the server)
        AlertDialog[] stations = new AlertDialog[1];
        // The assignment inside the condition keeps the dialog that satisfied the wait.
        waitFor(() -> (stations[0] = dialogTitled("Alert!")) != null);
        assertTrue(shadowOf(stations[0]).getMessage().toString()
                .contains("Your current police station is Vellore North PS."));

        // Clearing the preferences signs the app out locally, while the SHO's server session stays
        // open and counts as signed in below.
        status().edit().clear().commit();
        Intent admin = otpSignIn("admin1");
        assertEquals(Home_ADM.class.getName(), admin.getComponent().getClassName());
        Home_ADM home = (Home_ADM) follow(admin);
        TextView users = home.findViewById(R.id.txtTotUsers);
        TextView signedIn = home.findViewById(R.id.txtActUsers);
        // District 1 has one SHO and two field officers; the SHO is still signed in
        waitFor(() -> users.getText().toString().equals("3 Users"));
        // Read without a wait, so the signed-in count must arrive with or before the total.
        assertEquals("1 Users", signedIn.getText().toString());
    }

    @Test
    public void passwordLoginGoesHomeForPinUsersElseToS52F02() {
        // fo101 has a login PIN and goes straight home, signed in.
        Intent pinUser = passwordLogin("fo101", "fo@101");
        assertEquals(S03F01.class.getName(), pinUser.getComponent().getClassName());
        assertTrue(status().getBoolean("isLoggedIn", false));

        status().edit().clear().commit();
        Intent noPin = passwordLogin("sho201", "sho@201");
        assertEquals(S52F02.class.getName(), noPin.getComponent().getClassName());
        S52F02 s52 = (S52F02) follow(noPin);
        assertEquals("Lakshmi Narayanan", ((TextView) s52.findViewById(R.id.username)).getText().toString());
        s52.findViewById(R.id.proceed).performClick();
        assertEquals(S03F01_SHO.class.getName(), nextStarted(s52).getComponent().getClassName());
        // The user without a PIN passes through S52F02 to the SHO home, but is still not marked as
        // signed in.
        assertFalse(status().getBoolean("isLoggedIn", false));
    }

    @Test
    public void wrongInputShowsTheAppsMessages() {
        LoginNew login = launch(LoginNew.class);
        login.findViewById(R.id.proceed).performClick();
        // The empty-name check is local, so the toast exists at once, with no wait.
        assertEquals("Enter the user name!", ShadowToast.getTextOfLatestToast());

        // Unknown and inactive users get no OTP
        type(login, login.findViewById(R.id.username), "nobody");
        login.findViewById(R.id.proceed).performClick();
        waitFor(() -> "Incorrect username!".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts keeps the next wait from passing on the earlier, identical toast.
        ShadowToast.reset();
        type(login, login.findViewById(R.id.username), "fo202");
        login.findViewById(R.id.proceed).performClick();
        waitFor(() -> "Incorrect username!".equals(ShadowToast.getTextOfLatestToast()));

        // A wrong OTP is refused and the boxes are cleared; a short one is not sent
        type(login, login.findViewById(R.id.username), "fo101");
        login.findViewById(R.id.proceed).performClick();
        Intent toOtp = nextStarted(login);
        String code = backend.sms().lastCode(toOtp.getStringExtra("mobileNo"));
        Otp_Verify otp = (Otp_Verify) follow(toOtp);
        // Adds one and wraps within four digits: "0420" becomes "0421", and "9999" becomes "0000".
        // The code is therefore always wrong but well-formed.
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        enterOtp(otp, wrong);
        waitFor(() -> "Incorrect Pin!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", otp.e4.getText().toString());
        enterOtp(otp, "12");
        // A two-digit code is refused on the device, so the toast is shown before any request is
        // made.
        assertEquals("Pin must contain 4 digit", ShadowToast.getTextOfLatestToast());

        // The password login: a wrong password, then an empty one
        LoginNew again = launch(LoginNew.class);
        again.findViewById(R.id.passwordLogin).performClick();
        S02F01 s02 = (S02F01) follow(nextStarted(again));
        type(s02, s02.findViewById(R.id.user), "fo101");
        type(s02, s02.findViewById(R.id.pass), "wrong");
        s02.findViewById(R.id.login).performClick();
        waitFor(() -> "Incorrect username or password!".equals(ShadowToast.getTextOfLatestToast()));
        type(s02, s02.findViewById(R.id.pass), "");
        s02.findViewById(R.id.login).performClick();
        // The empty password is reported in a snackbar, not a toast.
        assertTrue(snackbar(s02, "Enter the password!"));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLoginNew() {
        // The token is kept so it can be tried again after logout.
        String token = signIn("fo101").token;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Otp_Verify.class);
        intent.putExtra("userName", "fo101");
        intent.putExtra("mobileNo", "9840000021");
        Otp_Verify otp = (Otp_Verify) follow(intent);
        waitFor(() -> !otp.newVersion.isEmpty());
        otp.findViewById(R.id.notThisAccount).performClick();
        dialogTitled("Warning !").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent toLogin = nextStarted(otp);
        assertEquals(LoginNew.class.getName(), toLogin.getComponent().getClassName());
        // The flags must be exactly these, so the sign-in screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        assertFalse(status().contains("auth"));

        // The old token is refused: the home cannot load its counts
        status().edit().putString("auth", token).putInt("roleTypeId", 3).commit();
        ShadowToast.reset();
        follow(new Intent(RuntimeEnvironment.getApplication(), S03F01.class));
        // The server refuses the ended session, and the home shows its general error toast.
        waitFor(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anotherServerVersionRaisesTheUpdateDialog() {
        // The store's version is changed before the screen starts, so the screen's version request
        // sees the new value.
        backend.store().version().addProperty("versionCode", "15.2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Otp_Verify.class);
        intent.putExtra("userName", "fo101");
        intent.putExtra("mobileNo", "9840000021");
        Otp_Verify otp = (Otp_Verify) follow(intent);
        AlertDialog[] update = new AlertDialog[1];
        waitFor(() -> (update[0] = dialogTitled("Update Available!")) != null);
        // The dialog cannot be dismissed, so the user cannot go on without acting on it.
        assertFalse(shadowOf(update[0]).isCancelable());
        assertEquals("15.2", otp.newVersion);
    }
}
