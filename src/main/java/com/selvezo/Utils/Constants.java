/*
 * Holds app-wide mutable static state and builds the server's addresses. All static string fields
 * are computed once, when the class is first used, so the "selvezo.baseUrl" property must be set
 * before then. Reassigning a field later does not recompute the fields derived from it. The
 * get...Url methods add query parameters, passing text values through Uri.encode, except in the
 * two location methods, which join their values as given. isOnline and showSimpleMessage each need
 * a Context from the caller.
 */
package com.selvezo.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.selvezo.Interfaces.Communicator;

/**
 * Shared state and the server's addresses. Every URL is built from baseUrl, which the system
 * property "selvezo.baseUrl" sets (the server on this machine by default).
 */
public class Constants {

    /**
     * Null until some code assigns it. Every caller reaches the same single instance, whichever
     * assigned it last.
     */
    public static Communicator comm;
    /**
     * Static, so it outlives activities and keeps its value until code resets it. The tests set it
     * back to false before each test.
     */
    public static boolean isFromAnotherActivity = false;
    // Map loads count from 1 to 10; the tenth shows the big ad.
    public static int showAddCounter = 1;
    // Radius of the nearby-pujas search, in kilometres.
    public static int nearByDistance = 5;

    public static String baseUrl = System.getProperty("selvezo.baseUrl", "http://localhost:8080/");
    /**
     * Computed at the same moment as baseUrl, so reassigning baseUrl later leaves api and every
     * address built from it unchanged.
     */
    private static String api = baseUrl + "api/";

    public static String imgUploadUrl = api + "upload.php";
    public static String famousPujaUrl = api + "famous_pujas.php";
    public static String pujasInMapUrl = api + "pujas.php";
    /**
     * Ends in an open query parameter, and callers append the value after the equals sign:
     * favouriteUrl + "1" gives ".../api/favourites.php?user_id=1".
     */
    public static String favouriteUrl = api + "favourites.php?user_id=";
    public static String galleryCategoryUrl = api + "gallery_categories.php";
    /**
     * Like favouriteUrl, this field and the others that end in "=" expect an id appended.
     */
    public static String galleryUrl = api + "gallery.php?cat_id=";
    public static String nirghantaUrl = api + "nirghanta.php";
    public static String tourPackageUrl = api + "packages.php";
    public static String zoneWisePujaCategoryUrl = api + "zones.php";
    public static String zoneWisePujaUrl = api + "zone_pujas.php?cat_id=";
    public static String eventsUrl = api + "events.php";
    public static String awardedPujaUrl = api + "awards.php";
    public static String contactUsUrl = api + "contact_us.php";
    public static String emergencyCategoryUrl = api + "emergency_categories.php";
    public static String emergencyContactsUrl = api + "emergency_contacts.php?cat_id=";
    public static String messageUrl = api + "message.php";
    public static String miniGalleryUrl = api + "mini_gallery.php";
    public static String deleteFavouriteUrl = api + "delete_favourite.php";
    public static String searchUrl = api + "search.php";

    /**
     * Image folders that end in a slash, so a file name can be appended directly. The puja,
     * gallery, user upload, award, emergency and event images each have their own folder.
     */
    public static String imageNormalBaseUrl = baseUrl + "uploads/puja/normal/";
    public static String imageThumbBaseUrl = baseUrl + "uploads/puja/thumb/";
    public static String galleryImageNormalBaseUrl = baseUrl + "uploads/galary/normal/";
    public static String galleryImageThumbBaseUrl = baseUrl + "uploads/galary/thumb/";
    public static String galleryCategoryImageBaseUrl = baseUrl + "uploads/gallery_category/";
    public static String myUploadsImageBaseUrl = baseUrl + "uploads/user/";
    public static String awardedPujaImagebaseUrl = baseUrl + "uploads/awards/";
    public static String emergencyCategoryImageBaseUrl = baseUrl + "uploads/emergency/";
    public static String eventImageBaseUrl = baseUrl + "uploads/events/";

    /**
     * Uri.encode percent-encodes reserved characters, so a password such as "a&b" becomes "a%26b"
     * and cannot split into a second query parameter.
     */
    public static String getLoginUrl(String mobile, String password) {
        return api + "login.php?mobile=" + Uri.encode(mobile) + "&password=" + Uri.encode(password);
    }

    public static String getRegistrationUrl(String mobile, String name, String password, String otp) {
        return api + "register.php?mobile=" + Uri.encode(mobile) + "&name=" + Uri.encode(name) + "&password=" + Uri.encode(password) + "&otp=" + Uri.encode(otp);
    }

    /**
     * Takes the same fields as getRegistrationUrl without the otp, and encodes each value the same
     * way.
     */
    public static String getOtpUrl(String mobile, String name, String password) {
        return api + "otp.php?mobile=" + Uri.encode(mobile) + "&name=" + Uri.encode(name) + "&password=" + Uri.encode(password);
    }

    public static String getChangePassUrl(String userId, String password, String otp) {
        return api + "change_password.php?user_id=" + Uri.encode(userId) + "&password=" + Uri.encode(password) + "&otp=" + Uri.encode(otp);
    }

    public static String getUploadUrl(String userId) {
        return api + "my_uploads.php?user_id=" + Uri.encode(userId);
    }

    public static String getFavouriteUrl(String userId, String pujaId) {
        return api + "add_favourite.php?user_id=" + Uri.encode(userId) + "&puja_id=" + Uri.encode(pujaId);
    }

    public static String getRatingUrl(String userId, String pujaId, String rating) {
        return api + "rate.php?user_id=" + Uri.encode(userId) + "&puja_id=" + Uri.encode(pujaId) + "&rating=" + Uri.encode(rating);
    }

    /**
     * Joins the numbers with Java's default formatting: lat 22.5726, lng 88.3639 and distance 5
     * give "...nearby_pujas.php?lat=22.5726&lng=88.3639&distance=5".
     */
    public static String getNearByPujasInMapUrl(double lat, double lng, int distance) {
        return api + "nearby_pujas.php?lat=" + lat + "&lng=" + lng + "&distance=" + distance;
    }

    /**
     * Latitude and longitude form one location value split by a comma, such as "22.57,88.36", and
     * every value is joined as given.
     */
    public static String getPlacesNearBy(String lat, String lng, String radius, String type, String keyword) {
        return api + "places.php?location=" + lat + "," + lng + "&radius=" + radius + "&type=" + type + "&keyword=" + keyword;
    }

    /**
     * Returns false when the connectivity service is missing or no network is active, and true
     * only when the active network reports itself connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows the dialog at once. Its OK button has a null listener, so tapping it just closes the
     * dialog, and the context must be able to show a dialog.
     */
    public static void showSimpleMessage(String title, String message, Context context) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }
}
