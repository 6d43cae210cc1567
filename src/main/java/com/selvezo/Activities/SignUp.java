/*
 * Runs a two-step phone sign-up screen. The first valid submit checks the name, a 10-character
 * mobile number and the password, then asks the server for a code. The next submit sends the same
 * details with the typed code to register. The current step is held in isOtpSend and mirrored in
 * the "puja" shared preferences, along with the pending name, phone, password and code, so
 * reopening the screen returns to the code step with the fields refilled. OTP and Register each
 * run one GET request on a background task and read a JSON object whose "response" member has a
 * "status" of "1" on success.
 */
package com.selvezo.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvezo.R;
import com.selvezo.Utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity {

    private EditText mobile, pass, name, otpNumber;
    /**
     * Input fields and their wrapping rows. The rows, not the inputs, are hidden or shown to
     * switch between the form step and the code step.
     */
    private LinearLayout _Name, _PhoneNumber, _Password, _OTP;
    private ImageView passVisibility, conPassVisibility;
    private Button signUpbtn;
    private TextView signInText, resendOTP;
    /**
     * These hold the last submitted values, and OTP() and Register() read them when they build
     * their URLs. They must be refreshed from the fields before either runs, as the sign-up click
     * does.
     */
    private String mob, password, nameText, otp, enteredOtp;
    /**
     * True while the screen is on the code step, and it decides whether a valid submit calls
     * Register() or OTP(). It is set by OTP() on success, restored from preferences in onCreate,
     * and cleared by the resend link.
     */
    private boolean isOtpSend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        mobile = findViewById(R.id.mobileNumber);
        pass = findViewById(R.id.password);
        name = findViewById(R.id.name);
        otpNumber = findViewById(R.id.otpNumber);
        _Name = findViewById(R.id.Name);
        _PhoneNumber = findViewById(R.id.PhoneNumber);
        _Password = findViewById(R.id.Password);
        _OTP = findViewById(R.id.OTP);

        signUpbtn = findViewById(R.id.signUpBtn);
        signInText = findViewById(R.id.signInText);
        resendOTP = findViewById(R.id.resendOTP);

        //till here all the id's are set in corresponding objects

        passVisibility = findViewById(R.id.passwordVisibilityIcon);
        // The tag, not the icon, records the current state. It starts as "invisible" to match the
        // masked password field, and each click flips tag, icon and transformation together.
        passVisibility.setTag("invisible");
        passVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().toString().equalsIgnoreCase("invisible")) {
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
        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen before opening sign-in, so it is not left on the back stack.
                finish();
                startActivity(new Intent(SignUp.this, SignIn.class));
            }
        });

        // Restores any pending sign-up saved by OTP(). On a fresh start every key is missing, so
        // the fields get empty text and the form step shows.
        final SharedPreferences sp = getSharedPreferences("puja", MODE_PRIVATE);
        final Boolean otpSend = sp.getBoolean("otpSend", false);
        otp = sp.getString("otp", "");
        nameText = sp.getString("name", "");
        mob = sp.getString("phone", "");
        password = sp.getString("password", "");

        name.setText(nameText);
        mobile.setText(mob);
        pass.setText(password);

        // Only the code entry and resend link stay visible. The hidden fields still hold the
        // restored values, and the validation below checks them on each submit.
        if (otpSend) {
            isOtpSend = otpSend;
            _Name.setVisibility(View.GONE);
            _Password.setVisibility(View.GONE);
            _PhoneNumber.setVisibility(View.GONE);
            _OTP.setVisibility(View.VISIBLE);
            resendOTP.setVisibility(View.VISIBLE);
        }

        signUpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are reread and trimmed on every submit. For example, a password typed as
                // " abc12 " becomes "abc12" and, at five characters, fails the six-character
                // minimum.
                nameText = name.getText().toString().trim();
                mob = mobile.getText().toString().trim();
                password = pass.getText().toString().trim();
                boolean cancel = false;
                View focusView = null;
                // Checks run in order and stop at the first failure, so only one field shows an
                // error. For example, a filled name with mobile "98765" gets the 10-digit error
                // and focus, and the password is not checked.
                if (TextUtils.isEmpty(nameText)) {
                    name.setError("Name is required");
                    focusView = name;
                    cancel = true;
                } else if (TextUtils.isEmpty(mob)) {
                    mobile.setError("Mobile No. is required");
                    focusView = mobile;
                    cancel = true;
                } else if (mob.length() != 10) {
                    mobile.setError("Mobile No. must be 10 digit");
                    focusView = mobile;
                    cancel = true;
                } else if (TextUtils.isEmpty(password)) {
                    pass.setError("Password is required");
                    focusView = pass;
                    cancel = true;
                } else if (password.length() < 6) {
                    pass.setError("Password too short. Minimum 6 characters are required.");
                    focusView = pass;
                    cancel = true;
                }
                if (cancel == true) {
                    focusView.requestFocus();
                } else {
                    if (Constants.isOnline(SignUp.this)) {
                        // Disabled before either request starts, and each task's onPostExecute
                        // enables it again, which blocks a second request while one is pending.
                        signUpbtn.setEnabled(false);

                        if (isOtpSend == true) {
                            enteredOtp = otpNumber.getText().toString().trim();

                            // An empty code enables the button again at once, since no task will
                            // run to do it.
                            if (TextUtils.isEmpty(enteredOtp)) {
                                otpNumber.setError("Please enter the OTP send to your phone.");
                                otpNumber.requestFocus();
                                signUpbtn.setEnabled(true);

                            } else {
                                // The server checks the code, which it sent by SMS alone, with the registration.
                                Register();
                            }
                        } else {
                            OTP();
                        }

                    } else {
                        signUpbtn.setEnabled(true);

                        Constants.showSimpleMessage("Sorry!", "Network not available.", SignUp.this);
                    }
                }
            }
        });

        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the pending sign-up from preferences and returns to the form step. The
                // text fields keep their current content, so the next submit calls OTP() again for
                // a new code.
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("otpSend", false);
                editor.putString("otp", "");
                editor.putString("name", "");
                editor.putString("password", "");
                editor.putString("phone", "");
                editor.apply();

                isOtpSend = false;
                _Name.setVisibility(View.VISIBLE);
                _Password.setVisibility(View.VISIBLE);
                _PhoneNumber.setVisibility(View.VISIBLE);
                _OTP.setVisibility(View.GONE);
                resendOTP.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks the server to send a code for the current details and, on success, moves the screen to
     * the code step.
     */
    private void OTP() {

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            // Created with the task, shown in onPreExecute and dismissed in onPostExecute, both of
            // which run on the main thread.
            ProgressDialog pd = new ProgressDialog(SignUp.this);

            @Override
            protected String doInBackground(String... params) {

                try {

                    // params[0] is the URL that was built from mob, nameText and password when
                    // execute was called.
                    URL url = new URL(params[0]);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(30000);
                    conn.setConnectTimeout(30000);
                    conn.connect();
                    // Only a 200 response body is read, joined line by line without separators.
                    // Any other status yields its reason text, such as "Not Found", which is not
                    // JSON and ends in the JSONException handler.
                    int status = conn.getResponseCode();
                    String response = "";
                    if (status == HttpURLConnection.HTTP_OK) {
                        BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder total = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null) {
                            total.append(line);
                        }
                        response = total.toString();
                    } else {
                        response = conn.getResponseMessage();
                    }


                    return response;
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
            protected void onPostExecute(String s) {
                // Runs on the main thread whatever the outcome, so the button is usable again
                // before the result is read.
                signUpbtn.setEnabled(true);
                pd.dismiss();
                super.onPostExecute(s);
                try{
                    // Any result containing "timeout" is reported without parsing. A null result,
                    // from an exception with no message, throws here and is caught as
                    // NullPointerException.
                    if(s.contains("timeout")){
                        Toast.makeText(SignUp.this, "Request timed out.", Toast.LENGTH_LONG).show();
                    }else {
                        JSONObject result = new JSONObject(s);
                        JSONObject response = result.getJSONObject("response");
                        // A missing status counts as "0", so only an explicit "1" succeeds.
                        // Otherwise the server's error text is shown if present, or else a general
                        // message.
                        String status = response.has("status") ? response.getString("status") : "0";

                        if (status.equals("1")) {
                            // The returned code is only stored for resuming, because Register()
                            // sends the code the user typed, not this one.
                            otp = response.has("otp") ? response.getString("otp") : "";

                            SharedPreferences sp = getSharedPreferences("puja", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // Saves the step and the submitted details so that onCreate can
                            // restore the code step after the activity is created again.
                            editor.putBoolean("otpSend", true);
                            editor.putString("otp", otp);
                            editor.putString("name", nameText);
                            editor.putString("password", password);
                            editor.putString("phone", mob);
                            editor.apply();

                            _Name.setVisibility(View.GONE);
                            _Password.setVisibility(View.GONE);
                            _PhoneNumber.setVisibility(View.GONE);
                            _OTP.setVisibility(View.VISIBLE);
                            resendOTP.setVisibility(View.VISIBLE);

                            isOtpSend = true;

                        } else if (response.has("error")) {

                            Toast.makeText(SignUp.this, response.getString("error"), Toast.LENGTH_LONG).show();

                        } else {

                            Toast.makeText(SignUp.this, "Sign up unsuccessfull. please try again with different credentials.", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(SignUp.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }catch (JSONException e) {

                    e.printStackTrace();
                    Log.e("SignUpJsonError", e.getLocalizedMessage());
                    Toast.makeText(SignUp.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            }
        };
        // The URL is built now from the values read by the click handler, and the request itself
        // runs off the main thread.
        task.execute(Constants.getOtpUrl(mob, nameText, password));

    }

    /**
     * Sends the validated details with the typed code. On success it turns the pending sign-up
     * into a logged-in session and leaves this screen.
     */
    private void Register() {

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            ProgressDialog pd = new ProgressDialog(SignUp.this);

            @Override
            protected String doInBackground(String... params) {

                try {

                    URL url = new URL(params[0]);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(30000);
                    conn.setConnectTimeout(30000);
                    conn.connect();
                    int status = conn.getResponseCode();
                    String response = "";
                    if (status == HttpURLConnection.HTTP_OK) {
                        BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder total = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null) {
                            total.append(line);
                        }
                        response = total.toString();
                    } else {
                        response = conn.getResponseMessage();
                    }


                    return response;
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
            protected void onPostExecute(String s) {
                signUpbtn.setEnabled(true);
                pd.dismiss();
                super.onPostExecute(s);
                try{
                    // Result handling matches OTP(), including the timeout check, status default
                    // and error messages; only the success branch differs.
                    if(s.contains("timeout")){
                        Toast.makeText(SignUp.this, "Request timed out.", Toast.LENGTH_LONG).show();
                    }else {
                        JSONObject result = new JSONObject(s);
                        JSONObject response = result.getJSONObject("response");
                        String status = response.has("status") ? response.getString("status") : "0";

                        if (status.equals("1")) {
                            SharedPreferences sp = getSharedPreferences("puja", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();

                            // Missing fields are stored as empty strings rather than failing the
                            // whole sign-up.
                            String userId = response.has("user_id") ? response.getString("user_id") : "";
                            String name = response.has("name") ? response.getString("name") : "";
                            String mobile = response.has("phone") ? response.getString("phone") : "";

                            // Marks the session as logged in and clears the pending keys, so
                            // onCreate opens on the form step next time. The "name" key now holds
                            // the name the server returned.
                            editor.putBoolean("isLoggedIn", true);
                            editor.putString("userId", userId);
                            editor.putString("name", name);
                            editor.putString("mobile_no", mobile);
                            editor.putBoolean("otpSend", false);
                            editor.putString("otp", "");
                            editor.putString("password", "");
                            editor.putString("phone", "");
                            editor.apply();

                            Toast.makeText(SignUp.this, "Successfully Registered", Toast.LENGTH_SHORT).show();

                            finish();

                            // When the static flag is set, it is reset and no new screen is
                            // started. Otherwise Home is opened as this one finishes.
                            if (Constants.isFromAnotherActivity == true) {
                                Constants.isFromAnotherActivity = false;
                            } else {
                                startActivity(new Intent(SignUp.this, Home.class));
                            }
                        } else if (response.has("error")) {

                            Toast.makeText(SignUp.this, response.getString("error"), Toast.LENGTH_LONG).show();

                        } else {

                            Toast.makeText(SignUp.this, "Sign up unsuccessfull. please try again with different credentials.", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(SignUp.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("SignUpJsonError", e.getLocalizedMessage());
                    Toast.makeText(SignUp.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            }
        };
        // enteredOtp was set by the click handler just before this call, and mob, nameText and
        // password come from the same submit.
        task.execute(Constants.getRegistrationUrl(mob, nameText, password, enteredOtp));
    }
}
