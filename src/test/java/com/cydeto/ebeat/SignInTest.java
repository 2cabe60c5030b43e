/*
 * Drives sign-in end to end against the test backend: the username screen hands off to OTP
 * verification, the code the backend's SMS stub recorded is typed one digit per box, and verifying
 * lands on the field officer's home with the login flags saved. Launching the login screen once
 * more then forwards straight to the home, which shows the saved status is read on start.
 */
package com.cydeto.ebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

/** The sign-in job: LoginNew → OTP → Otp_Verify → the field officer's home, and back in. */
public class SignInTest extends ServerTestBase {

    @Test
    public void officerSignsInWithOtpAndStaysSignedIn() {
        LoginNew login = launch(LoginNew.class);
        type(login, login.findViewById(R.id.username), "fo101");
        login.findViewById(R.id.proceed).performClick();

        Intent toOtp = nextStarted(login);
        assertEquals(Otp_Verify.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("fo101", toOtp.getStringExtra("userName"));
        // The code is looked up by the mobile number the login screen put in the intent, so the
        // test never needs to know it; the substrings below assume four characters.
        String code = backend.sms().lastCode(toOtp.getStringExtra("mobileNo"));

        Otp_Verify otp = (Otp_Verify) follow(toOtp);
        waitFor(() -> !otp.newVersion.isEmpty());
        assertEquals("OTP Sent to mobile number ending with (XXX-XXX-0021)", otp.msg);
        type(otp, otp.e1, code.substring(0, 1));
        type(otp, otp.e2, code.substring(1, 2));
        type(otp, otp.e3, code.substring(2, 3));
        type(otp, otp.e4, code.substring(3));
        otp.findViewById(R.id.verify).performClick();

        Intent toHome = nextStarted(otp);
        assertEquals(S03F01.class.getName(), toHome.getComponent().getClassName());
        // Both flags are read before the home is opened, so the verify step itself must have saved
        // them.
        assertTrue(status().getBoolean("isLoggedIn", false));
        assertEquals(3, status().getInt("roleTypeId", 0));

        S03F01 home = (S03F01) follow(toHome);
        TextView tasks = home.findViewById(R.id.p_task_count);
        waitFor(() -> "0".equals(tasks.getText().toString()));

        // With the status saved, a fresh launch must forward to the home without any input.
        LoginNew again = launch(LoginNew.class);
        assertEquals(S03F01.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
