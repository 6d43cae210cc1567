/*
 * Runs a phone-number sign-in screen with a forgot-password path, switching parts of one layout
 * between states instead of opening new screens. A sign-in sends the number and password to a
 * login URL on a background task. A status of "1" inside the JSON "response" object stores the
 * user's id, name and phone in shared preferences, then goes to Home or back to the screen that
 * opened this one. The reset path first calls the registration URL with the number and keeps the
 * returned user_id and OTP sender, then shows the OTP field. Once an OTP is accepted, typed in or
 * passed to verifyOTP from outside, it shows the new-password block, whose request carries
 * user_id, the new password and the OTP. All three network calls use the same GET-and-read pattern
 * and hand onPostExecute the body, the HTTP status message or the IOException message.
 */
package com.selvezo.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SignIn extends AppCompatActivity {

    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "SignInActivity";

    /**
     * Opened in onCreate; the editor writes the login state after a successful sign-in or a reset
     * that returns a user id.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;

    private EditText mobile, pass;
    private TextView forgotPassText;
    private Button signInBtn;
    private Button guestBtn;
    private TextView signUpText;
    private ImageView passVisibility;
    private LinearLayout loginBlock, login_register_btnBlk, resetPasswordBlk, mobileNumberLayout, passwordLayout, forgetPasswordLayout;
    private Button sendOTPBtn;
    private EditText otpNumber;
    private Button submitOTPBtn;
    private Button resetPasswordBtn;
    private ImageView resetPasswordVisibilityIcon, resetConfPasswordVisibilityIcon;
    private EditText resetPassword, resetConfirmPassword;
    /**
     * Set by checkOTP once the server accepts the number, and cleared when verifyOTP accepts a
     * code. While it is false, verifyOTP ignores every call, so a code that arrives before the
     * request or after acceptance changes nothing.
     */
    public boolean waitForSMS = false;

    private GoogleApiClient mGoogleApiClient;
    private TextView mStatusTextView;
    private ProgressDialog mProgressDialog;

    /**
     * mob is written by both the sign-in and send-OTP handlers and read again by the reset result
     * handler to sign in with the new password. user_id and OTPSender come from the send-OTP
     * response. receivedOTP and resetPass feed the change-password URL.
     */
    private String mob, password, resetPass, receivedOTP, OTPSender, user_id;
    /**
     * Makes the back button restart the activity instead of counting toward the two-press exit.
     */
    private boolean isForgetPasswordActive = false;
    /**
     * Two-press exit guard: set on the first back press and cleared by a delayed runnable 2000 ms
     * later.
     */
    private Boolean exitPressed = false;

    /**
     * user_id starts as "" so it is never null before the send-OTP response replaces it.
     */
    public SignIn() {
        user_id="";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // Login state is written under this preferences name, so any code reading it must use the
        // same name.
        sp = getSharedPreferences("puja", MODE_PRIVATE);
        ed = sp.edit();

        mobile = findViewById(R.id.mobileNumber);
        pass = findViewById(R.id.password);
        signInBtn = findViewById(R.id.signInBtn);
        guestBtn = findViewById(R.id.guestBtn);
        signUpText = findViewById(R.id.signUpText);
        forgotPassText = findViewById(R.id.forgotPass);
        passVisibility = findViewById(R.id.passwordVisibilityIcon);
        loginBlock = findViewById(R.id.loginBlock);
        login_register_btnBlk = findViewById(R.id.login_register_btnBlk);
        resetPasswordBlk = findViewById(R.id.resetPasswordBlk);
        mobileNumberLayout = findViewById(R.id.mobileNumberLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        forgetPasswordLayout = findViewById(R.id.forgetPasswordLayout);
        sendOTPBtn = findViewById(R.id.sendOTPBtn);
        otpNumber = findViewById(R.id.otpNumber);
        submitOTPBtn = findViewById(R.id.submitOTPBtn);
        resetPasswordBtn = findViewById(R.id.resetPasswordBtn);
        resetPasswordVisibilityIcon = findViewById(R.id.resetPasswordVisibilityIcon);
        resetConfPasswordVisibilityIcon = findViewById(R.id.resetConfPasswordVisibilityIcon);
        resetPassword = findViewById(R.id.resetPassword);
        resetConfirmPassword = findViewById(R.id.resetConfirmPassword);

        // Starting state: the sign-in form is visible, and the OTP controls and reset block are
        // hidden. The forgot-password link and onBackPressed move between these states.
        loginBlock.setVisibility(View.VISIBLE);
        login_register_btnBlk.setVisibility(View.VISIBLE);
        resetPasswordBlk.setVisibility(View.GONE);
        mobileNumberLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        signInBtn.setVisibility(View.VISIBLE);
        forgetPasswordLayout.setVisibility(View.VISIBLE);
        sendOTPBtn.setVisibility(View.GONE);
        otpNumber.setVisibility(View.GONE);
        submitOTPBtn.setVisibility(View.GONE);

        // Hides the password field and sign-in button and shows Send OTP, so the mobile field
        // stays in place and its number is reused. No handler reverses this; onBackPressed
        // restarts the activity to get back to the plain form.
        forgotPassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isForgetPasswordActive = true;
                sendOTPBtn.setVisibility(View.VISIBLE);
                signInBtn.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                forgetPasswordLayout.setVisibility(View.GONE);
            }
        });

        // The tag records the current state for the toggle. It must be set before the first click,
        // because the listener calls getTag().toString() and a null tag would throw.
        passVisibility.setTag("invisible");
        passVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag().toString().equalsIgnoreCase("invisible")) {
                    passVisibility.setTag("visible");
                    passVisibility.setImageResource(R.drawable.visible);
                    pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passVisibility.setTag("invisible");
                    passVisibility.setImageResource(R.drawable.invisible);
                    pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignIn.this, SignUp.class));
            }
        });

        // Empty fields are checked first, then length, so "98765" (5 characters) fails the second
        // check. The button is disabled until SignIn's onPostExecute re-enables it, which blocks
        // repeat submissions while a request is running.
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mob = mobile.getText().toString().trim();
                password = pass.getText().toString().trim();

                if (mob.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {
                    Constants.showSimpleMessage("Sorry!", "All fields are mandatory.", SignIn.this);
                } else if (mob.length() < 10) {
                    Constants.showSimpleMessage("Sorry!", "Please enter a valid phone number to login.", SignIn.this);
                } else {
                    if (Constants.isOnline(SignIn.this)) {
                        signInBtn.setEnabled(false);
                        SignIn(mob, password);
                    } else {
                        signInBtn.setEnabled(true);
                        Constants.showSimpleMessage("Sorry!", "Network not available.", SignIn.this);
                    }
                }
            }
        });

        // Uses the same checks as sign-in on the mobile number alone. On success, checkOTP moves
        // the screen to the OTP entry state.
        sendOTPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mob = mobile.getText().toString().trim();

                if (mob.equalsIgnoreCase("") || mob.equalsIgnoreCase(null)) {
                    Constants.showSimpleMessage("Sorry!", "Mobile No. is mandatory.", SignIn.this);
                } else if (mob.length() < 10) {
                    Constants.showSimpleMessage("Sorry!", "Please enter a valid phone number.", SignIn.this);
                } else {
                    if (Constants.isOnline(SignIn.this)) {
                        sendOTPBtn.setEnabled(false);
                        // The progress dialog is created when the task object is built and shown
                        // in onPreExecute on the UI thread. It is dismissed first thing in
                        // onPostExecute, whatever the outcome.
                        new AsyncTask<String, Void, String>() {
                            ProgressDialog pd = new ProgressDialog(SignIn.this);

                            @Override
                            protected String doInBackground(String... strings) {
                                // Joins the body lines with no separator. A non-200 reply returns
                                // the HTTP status message and an IOException returns its message,
                                // so the result may be plain text rather than JSON; JSON parsing
                                // then throws and the message is shown as a toast.
                                String urlStr = strings[0];
                                StringBuilder stringBuilder = new StringBuilder();
                                try {
                                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(urlStr).openConnection();
                                    httpURLConnection.setRequestMethod("GET");
                                    // Both the connect and the read limits are 30 seconds.
                                    httpURLConnection.setReadTimeout(30 * 1000);
                                    httpURLConnection.setConnectTimeout(30 * 1000);
                                    httpURLConnection.connect();
                                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                        String line;
                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line);
                                        }
                                        return stringBuilder.toString();
                                    } else {
                                        return httpURLConnection.getResponseMessage();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return e.getLocalizedMessage();
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                pd.setMessage("Please wait...");
                                pd.setCanceledOnTouchOutside(false);
                                pd.show();
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                sendOTPBtn.setEnabled(true);
                                pd.dismiss();
                                super.onPostExecute(result);
                                try {
                                    // Only text containing lower-case "timeout" is reported as a
                                    // timeout; any other error text falls through to JSON parsing.
                                    // A null result, possible because getLocalizedMessage can
                                    // return null, throws NullPointerException here, which the
                                    // catch below shows as a toast.
                                    if (result.contains("timeout")) {
                                        Toast.makeText(SignIn.this, "Request timed out.", Toast.LENGTH_LONG).show();
                                    } else {
                                        // Expects a shape like
                                        // {"response":{"status":"1","user_id":...,"otp_sender":...}}.
                                        // A missing status defaults to "0" and is treated as
                                        // failure.
                                        JSONObject response = new JSONObject(result);
                                        JSONObject object = response.getJSONObject("response");
                                        String status = object.has("status") ? object.getString("status") : "0";
                                        Log.i("Omega", "Status: " + status);
                                        if (status.equals("1")) {
                                            // The code itself goes to the phone by SMS alone; the server checks it
                                            // when the new password is sent with it.
                                            String otp_sender = object.has("otp_sender") ? object.getString("otp_sender") : "";
                                            user_id = object.has("user_id") ? object.getString("user_id") : "";
                                            // Status "1" with no user_id is still treated as
                                            // failure, shown with the server's error text or a
                                            // default message.
                                            if (user_id.equals("")) {
                                                Toast.makeText(SignIn.this, object.has("error") ? object.getString("error") : "Invalid Mobile No.", Toast.LENGTH_LONG).show();
                                            } else {
                                                // Stored so verifyOTP can match the sender of an
                                                // incoming code against it.
                                                OTPSender = otp_sender;
                                                checkOTP();
                                            }
                                        } else {
                                            Toast.makeText(SignIn.this, object.has("error") ? object.getString("error") : "Invalid Mobile No.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ne) {
                                    ne.printStackTrace();
                                    Toast.makeText(SignIn.this, ne.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(SignIn.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute(Constants.getRegistrationUrl(mob, "", "", ""));
                    } else {
                        sendOTPBtn.setEnabled(true);
                        Constants.showSimpleMessage("Sorry!", "Network not available.", SignIn.this);
                    }
                }
            }
        });

        // The typed code must be exactly 6 characters, so "12345" is rejected and "123456" passes.
        // An empty sender is passed so verifyOTP treats the code as typed rather than received.
        submitOTPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = otpNumber.getText().toString().trim();

                if (otp.equalsIgnoreCase("") || otp.equalsIgnoreCase(null)) {
                    Constants.showSimpleMessage("Sorry!", "Please Enter OTP sent to the mobile " + mob, SignIn.this);
                } else if (otp.length() != 6) {
                    Constants.showSimpleMessage("Sorry!", "OTP must be 6 character length", SignIn.this);
                } else {
                    verifyOTP(otp, false, "");
                }
            }
        });

        // finish runs before Home starts, so this screen leaves the back stack and back from Home
        // does not return here.
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(SignIn.this, Home.class));
            }
        });
    }

    /**
     * Called only from a successful send-OTP response. It locks the mobile field so mob, which the
     * reset handler later reuses to sign in, matches the number the OTP was sent for.
     */
    private void checkOTP() {
        waitForSMS = true;
        mobile.setEnabled(false);
        sendOTPBtn.setVisibility(View.GONE);
        otpNumber.setVisibility(View.VISIBLE);
        submitOTPBtn.setVisibility(View.VISIBLE);
        Toast.makeText(SignIn.this, "SMS Sent. Please do not leave this page.", Toast.LENGTH_LONG).show();
    }

    // Checks an OTP typed in or read from an SMS; an empty sender means it was typed in.
    public void verifyOTP(String enteredOTP, boolean isRemote, String mOTPSender) {
        // Accepts the input only while waiting, and only if the sender is empty or contains the
        // stored sender. For example, stored "XYZ" matches a sender "AD-XYZ". If the stored sender
        // is "", contains("") is true for any sender.
        if (waitForSMS && (mOTPSender.contains(OTPSender) || mOTPSender.equals(""))) {
            // Fills the field so a code passed in from outside appears to the user.
            otpNumber.setText(enteredOTP);
            // The code is kept for the reset request, and the server checks it there.
            if (!enteredOTP.equals("")) {
                // A non-empty code is accepted once: the field and submit button are locked, and
                // clearing waitForSMS stops later calls from replacing it.
                receivedOTP = enteredOTP;
                waitForSMS = false;
                otpNumber.setEnabled(false);
                submitOTPBtn.setEnabled(false);
                loginBlock.setVisibility(View.GONE);
                login_register_btnBlk.setVisibility(View.GONE);
                resetPasswordBlk.setVisibility(View.VISIBLE);
                // The tags are set before the listeners for the same reason as on the sign-in
                // password toggle: each click reads getTag().toString().
                resetPasswordVisibilityIcon.setTag("invisible");
                resetConfPasswordVisibilityIcon.setTag("invisible");
                // The listeners are attached here rather than in onCreate, so the reset controls
                // respond only after an OTP has been accepted.
                resetPasswordVisibilityIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag().toString().equalsIgnoreCase("invisible")) {
                            resetPasswordVisibilityIcon.setTag("visible");
                            resetPasswordVisibilityIcon.setImageResource(R.drawable.visible);
                            resetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            resetPasswordVisibilityIcon.setTag("invisible");
                            resetPasswordVisibilityIcon.setImageResource(R.drawable.invisible);
                            resetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                });
                resetConfPasswordVisibilityIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag().toString().equalsIgnoreCase("invisible")) {
                            resetConfPasswordVisibilityIcon.setTag("visible");
                            resetConfPasswordVisibilityIcon.setImageResource(R.drawable.visible);
                            resetConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            resetConfPasswordVisibilityIcon.setTag("invisible");
                            resetConfPasswordVisibilityIcon.setImageResource(R.drawable.invisible);
                            resetConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                });

                // Checks run in order: empty, then length below 6, then match. So "abc12" is
                // rejected as too short before it is compared with the confirmation.
                resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetPass = resetPassword.getText().toString().trim();
                        String confPass = resetConfirmPassword.getText().toString().trim();

                        if (resetPass.equalsIgnoreCase("") || confPass.equalsIgnoreCase("")) {
                            Constants.showSimpleMessage("Sorry!", "All fields are mandatory.", SignIn.this);
                        } else if (resetPass.length() < 6) {
                            Constants.showSimpleMessage("Sorry!", "Password is too short. Minimum 6 characters required.", SignIn.this);
                        } else if (!resetPass.equals(confPass)) {
                            Constants.showSimpleMessage("Sorry!", "Confirm password does not match", SignIn.this);
                        } else {
                            if (Constants.isOnline(SignIn.this)) {
                                resetPasswordBtn.setEnabled(false);
                                new AsyncTask<String, Void, String>() {
                                    ProgressDialog pd = new ProgressDialog(SignIn.this);

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        String urlStr = strings[0];
                                        StringBuilder stringBuilder = new StringBuilder();
                                        try {
                                            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(urlStr).openConnection();
                                            httpURLConnection.setRequestMethod("GET");
                                            httpURLConnection.setReadTimeout(30 * 1000);
                                            httpURLConnection.setConnectTimeout(30 * 1000);
                                            httpURLConnection.connect();
                                            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                                String line;
                                                while ((line = bufferedReader.readLine()) != null) {
                                                    stringBuilder.append(line);
                                                }
                                                return stringBuilder.toString();
                                            } else {
                                                return httpURLConnection.getResponseMessage();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return e.getLocalizedMessage();
                                        }
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        pd.setMessage("Please wait...");
                                        pd.setCanceledOnTouchOutside(false);
                                        pd.show();
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        resetPasswordBtn.setEnabled(true);
                                        pd.dismiss();
                                        super.onPostExecute(result);
                                        try {
                                            if (result.contains("timeout")) {
                                                Toast.makeText(SignIn.this, "Request timed out.", Toast.LENGTH_LONG).show();
                                            } else {
                                                JSONObject response = new JSONObject(result);
                                                JSONObject object = response.getJSONObject("response");
                                                String status = object.has("status") ? object.getString("status") : "0";
                                                // Status "1" has two shapes. With no user_id, the
                                                // change is reported and SignIn runs again with mob
                                                // and the new password. With a user_id, the login
                                                // state is stored directly, as SignIn does.
                                                if (status.equals("1")) {
                                                    // This local user_id hides the field of the same
                                                    // name; the field still holds the value from the
                                                    // send-OTP response.
                                                    String user_id = object.has("user_id") ? object.getString("user_id") : "";
                                                    String name = object.has("name") ? object.getString("name") : "";
                                                    if (user_id.equals("")) {
                                                        Toast.makeText(SignIn.this, "Password changed successfully.", Toast.LENGTH_LONG).show();
                                                        SignIn(mob, resetPass);
                                                    } else {
                                                        String mobile_no = object.has("phone") ? object.getString("phone") : "";
                                                        ed.putBoolean("isLoggedIn", true);
                                                        ed.putString("userId", user_id);
                                                        ed.putString("name", name);
                                                        ed.putString("mobile_no", mobile_no);
                                                        ed.apply();
                                                        finish();
                                                        if(Constants.isFromAnotherActivity) {
                                                            Constants.isFromAnotherActivity = false;
                                                        }else {
                                                            startActivity(new Intent(SignIn.this, Home.class));
                                                        }
                                                    }
                                                } else {
                                                    Toast.makeText(SignIn.this, object.has("error") ? object.getString("error") : "Login failed. Please try again with valid credentials.", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        } catch (NullPointerException ne) {
                                            ne.printStackTrace();
                                            Toast.makeText(SignIn.this, ne.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(SignIn.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }.execute(Constants.getChangePassUrl(user_id, resetPass, receivedOTP));
                            } else {
                                signInBtn.setEnabled(true);
                                Constants.showSimpleMessage("Sorry!", "Network not available.", SignIn.this);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * In forgot-password mode, back restarts the activity with its own intent, which brings back
     * the plain sign-in layout with fresh state. Otherwise two presses are needed to leave.
     */
    @Override
    public void onBackPressed() {
        if (isForgetPasswordActive) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            isForgetPasswordActive = false;
        } else {
            if (exitPressed) {
                super.onBackPressed();
            } else {
                exitPressed = true;
                Toast toast = Toast.makeText(this, "Press again to exit.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The Handler is created on the main thread and clears the flag after 2000 ms. A
                // press at 0 s shows the toast, a second press at 1.5 s exits, and a second press
                // at 2.5 s only shows the toast again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPressed = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Shares its name with the class. It is called by the sign-in button and after a reset whose
     * response had no user_id. It sends the login URL and, on status "1", stores isLoggedIn,
     * userId, name and mobile_no, then closes this screen.
     */
    private void SignIn(String mob, String password) {
        new AsyncTask<String, Void, String>() {
            ProgressDialog pd = new ProgressDialog(SignIn.this);

            @Override
            protected String doInBackground(String... strings) {
                String urlStr = strings[0];
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(urlStr).openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setReadTimeout(30 * 1000);
                    httpURLConnection.setConnectTimeout(30 * 1000);
                    httpURLConnection.connect();
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        return stringBuilder.toString();
                    } else {
                        return httpURLConnection.getResponseMessage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.getLocalizedMessage();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.setMessage("Please wait...");
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected void onPostExecute(String result) {
                // Re-enabled before anything else, so every outcome, including errors, returns the
                // button to use.
                signInBtn.setEnabled(true);
                pd.dismiss();
                // Logs the raw result; String.valueOf keeps a null result from throwing here,
                // before the contains check.
                Log.e("loginapi", String.valueOf(result));
                super.onPostExecute(result);
                try {
                    if (result.contains("timeout")) {
                        Toast.makeText(SignIn.this, "Request timed out.", Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject response = new JSONObject(result);
                        JSONObject object = response.getJSONObject("response");
                        String status = object.has("status") ? object.getString("status") : "0";
                        if (status.equals("1")) {
                            String user_id = object.has("user_id") ? object.getString("user_id") : "";
                            String name = object.has("name") ? object.getString("name") : "";
                            String mobile_no = object.has("phone") ? object.getString("phone") : "";
                            ed.putBoolean("isLoggedIn", true);
                            ed.putString("userId", user_id);
                            ed.putString("name", name);
                            ed.putString("mobile_no", mobile_no);
                            ed.apply();
                            // finish runs first. When isFromAnotherActivity is set, the flag is
                            // cleared and the screen simply closes, returning to whichever screen
                            // opened it; otherwise Home is started.
                            finish();
                            if(Constants.isFromAnotherActivity) {
                                Constants.isFromAnotherActivity = false;
                            }else {
                                startActivity(new Intent(SignIn.this, Home.class));
                            }
                        } else {
                            Toast.makeText(SignIn.this, object.has("error") ? object.getString("error") : "Login failed. Please try again with valid credentials.", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SignIn.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(Constants.getLoginUrl(mob, password));
    }
}
