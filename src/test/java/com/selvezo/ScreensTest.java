/*
 * Covers Home's other screens and the standalone activities: gallery and viewer, photo sharing, my
 * uploads, events, awards, contacts, emergency numbers, the schedule, about, packages, area maps,
 * Jagadharti screens, video, web page and rate-us, plus two adapters in a bare FragmentActivity.
 * shareForm passes the upload policy to reach the form, pickFromGallery answers the gallery
 * request with a small PNG from photo(), and registeredUser and uploadedBy create users and
 * uploads straight on the server over HttpURLConnection. The turn tests recreate the activity with
 * an answer or result still pending and pass if nothing throws.
 */
package com.selvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvezo.Activities.Home;
import com.selvezo.Activities.JagadhartiPuja;
import com.selvezo.Activities.JagadhartiPujaDetails;
import com.selvezo.Activities.Nirghanta;
import com.selvezo.Activities.VideoPlayer;
import com.selvezo.Activities.WebActivity;
import com.selvezo.Activities.ui.main.SectionsPagerAdapter;
import com.selvezo.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class ScreensTest extends AppTestBase {

    /**
     * Screens that swap into Home's homeFragment container are searched from there; drawer and tab
     * items are found from the decor view instead.
     */
    private static View screen(Home home) {
        return home.findViewById(R.id.homeFragment);
    }

    private static Home homeWithDrawerItem(int id) {
        Home home = launchHome();
        click(home.getWindow().getDecorView(), id);
        // Drawer items are looked up from the decor view, not from homeFragment.
        return home;
    }

    private static File photo() throws Exception {
        // A real 8x8 ARGB image file, so whatever opens the returned URI can decode a PNG from it.
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the photo form through the drawer and the upload policy, as a logged-in user. */
    private static Dialog shareForm(Home home) {
        click(home.getWindow().getDecorView(), R.id.sharePujaDrawer);
        // Right after the click the latest dialog is the policy; after Next it is the form that
        // this returns.
        Dialog policy = ShadowDialog.getLatestDialog();
        ((CheckBox) policy.findViewById(R.id.iAgreeCb)).setChecked(true);
        click(policy.getWindow().getDecorView(), R.id.nextBtn);
        return ShadowDialog.getLatestDialog();
    }

    private static void pickFromGallery(Home home, Dialog form) throws Exception {
        click(form.getWindow().getDecorView(), R.id.selectGallery);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Answers the pick with RESULT_OK and a file URI to a freshly written PNG.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        idle();
    }

    @Test
    public void galleryShowsCategoriesTheirImagesTheViewerAndTheCaptionSearch() throws Exception {
        Home home = launchHome();
        click(home.getWindow().getDecorView(), R.id.galleryTab);
        waitForScreen(home, "Idols");
        clickText(screen(home), "Pandals");
        String images = waitForScreen(home, "Kumartuli lights");
        assertTrue(images.contains("Bagbazar pandal at night") && !images.contains("Ekdalia idol"));

        clickText(screen(home), "Kumartuli lights");
        View viewer = screen(home).findViewById(R.id.imageViewer);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        // The viewer opens on the tapped image, Kumartuli lights, expected at index 1 of the
        // pager.
        assertEquals(1, ((ViewPager) screen(home).findViewById(R.id.viewPager)).getCurrentItem());
        // Checked while the viewer is open, right after its adapter has built the pages.
        keepsNoViewBeyondItsScreen(com.selvezo.Adapters.GallerViewPagerAdapter.class);
        click(screen(home), R.id.imageViewerCrossBtn);
        assertEquals(View.GONE, viewer.getVisibility());

        // Upper-case NIGHT must still match at night, so the caption search ignores case.
        type(screen(home), R.id.searchText, "NIGHT");
        click(screen(home), R.id.searchBtn);
        waitFor("the filtered images", () -> find(screen(home), "Kumartuli lights") == null);
        assertTrue(find(screen(home), "Bagbazar pandal at night") != null);
    }

    @Test
    public void sharePujaPhotoFromTheGalleryUploadsIt() throws Exception {
        logIn("1", "Ananya Sen");
        Home home = homeWithDrawerItem(R.id.sharePujaDrawer);
        Dialog policy = ShadowDialog.getLatestDialog();
        ((CheckBox) policy.findViewById(R.id.iAgreeCb)).setChecked(false);
        // With the box unticked, Next is refused with an alert.
        click(policy.getWindow().getDecorView(), R.id.nextBtn);
        assertEquals("You have to agree to the Upload Policy to proceed.", alertMessage());

        Dialog form = shareForm(home);
        View v = form.getWindow().getDecorView();
        // An empty form is refused before any other check.
        click(v, R.id.uploadBtn);
        assertEquals("All fields are mandatory. ", alertMessage());
        pickFromGallery(home, form);
        // A value without the form of an address fails the email check even with the title filled.
        type(v, R.id.email, "not-an-address");
        type(v, R.id.pujaTitle, "Gallery pick");
        click(v, R.id.uploadBtn);
        assertEquals("Please enter a valid email address.", alertMessage());
        type(v, R.id.email, "ananya@mail.example");
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the upload is refused with an alert and the form stays; the saved
        // network info is put back for the real attempt.
        shadowOf(network).setActiveNetworkInfo(null);
        click(v, R.id.uploadBtn);
        assertEquals("Network not available", alertMessage());
        assertTrue("the form stays for another try", form.isShowing());
        shadowOf(network).setActiveNetworkInfo(online);
        click(v, R.id.uploadBtn);
        waitFor("the upload", () -> "Image uploaded successfully.".equals(toast()));
        // The title is read back from the server's list of this user's uploads.
        assertTrue(get(Constants.getUploadUrl("1")).contains("Gallery pick"));
    }

    @Test
    public void sharePujaPhotoFromTheCameraUploadsIt() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answeredBy(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
        // A newly registered user starts with no uploads on the server, unlike the fixed user 1.
        String user = registeredUser("Camera User");
        logIn(user, "Camera User");
        Home home = launchHome();
        Dialog form = shareForm(home);
        View v = form.getWindow().getDecorView();
        click(v, R.id.imageToShare);
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        // Request 1 is the camera; its EXTRA_OUTPUT is a content URI under the app's own
        // authority.
        assertEquals(1, capture.requestCode);
        Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.selvezo", target.getAuthority());
        // The activity's chosen photo path is read by reflection and a real PNG copied there, so
        // the result, which carries no data, finds a file.
        String path = org.robolectric.util.ReflectionHelpers.getField(home, "mCurrentPhotoPath");
        java.nio.file.Files.copy(photo().toPath(), new File(path).toPath());
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        // The tag 1 on imageToShare is expected once an image has been set.
        assertEquals("1", v.findViewById(R.id.imageToShare).getTag());
        type(v, R.id.email, "cam@mail.example");
        type(v, R.id.pujaTitle, "Camera shot");
        click(v, R.id.uploadBtn);
        waitFor("the upload", () -> "Image uploaded successfully.".equals(toast()));
        assertTrue(get(Constants.getUploadUrl(user)).contains("Camera shot"));
    }

    @Test
    public void aPhotoThatComesBackAfterThePhoneTurnedGoesWithTheForm() throws Exception {
        logIn("1", "Ananya Sen");
        ActivityController<Home> controller = homeController();
        shareForm(controller.get());
        controller.recreate();
        // The camera (request 1) and the gallery pick (1001) answer the recreated activity.
        shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(controller.get()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // The test passes if the recreated activity takes both results without throwing.
        idle();
    }

    @Test
    public void aSixthUploadIsRefusedWithTheServersReason() throws Exception {
        String user = registeredUser("Busy Uploader");
        // Five uploads straight to the server reach the limit, so a sixth through the form must be
        // refused.
        for (int i = 0; i < 5; i++) {
            uploadedBy(user, "P" + i);
        }
        logIn(user, "Busy Uploader");
        Home home = launchHome();
        Dialog form = shareForm(home);
        View v = form.getWindow().getDecorView();
        pickFromGallery(home, form);
        type(v, R.id.email, "busy@mail.example");
        type(v, R.id.pujaTitle, "One too many");
        click(v, R.id.uploadBtn);
        waitFor("the refusal", () -> "You have already uploaded the maximum of 5 images.".equals(toast()));
        // The refused title must not appear among the user's uploads.
        assertFalse(get(Constants.getUploadUrl(user)).contains("One too many"));
    }

    @Test
    public void guestIsAskedToLogInToSharePhotos() {
        Home home = homeWithDrawerItem(R.id.sharePujaDrawer);
        assertEquals("Your are not logged in. Please login to Share Puja.", alertMessage());
    }

    @Test
    public void myUploadsShowsTheUsersPhotosAndTheViewer() throws Exception {
        String user = registeredUser("Uploader");
        uploadedBy(user, "My pandal");
        logIn(user, "Uploader");
        Home home = homeWithDrawerItem(R.id.sharePujaDrawer);
        // The My Uploads button sits on the policy dialog that the drawer item opens.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.myUploadsBtn);
        waitForScreen(home, "My pandal");
        clickText(screen(home), "My pandal");
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.imageViewer).getVisibility());
        keepsNoViewBeyondItsScreen(com.selvezo.Adapters.MyUploadsPagerAdapter.class);
    }

    /** A view in a static field outlives its screen, and with it the whole finished activity. */
    private static void keepsNoViewBeyondItsScreen(Class<?> type) throws IllegalAccessException {
        // getFields returns only public fields, inherited ones included, and get(null) reads each
        // static one's current value.
        for (java.lang.reflect.Field field : type.getFields()) {
            // The field's name is the failure message, so a failure shows which field held a View.
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) assertFalse(field.getName(), field.get(null) instanceof View);
        }
    }

    @Test
    public void screensTurnedBeforeTheirAnswerLetItLandQuietly() throws Exception {
        // Each screen gets its own controller; turnedBeforeTheAnswer is handed the action that
        // starts that screen's request.
        ActivityController<Home> categories = homeController();
        turnedBeforeTheAnswer(categories, () -> categories.get().findViewById(R.id.galleryTab).performClick());
        ActivityController<Home> gallery = homeController();
        click(gallery.get().getWindow().getDecorView(), R.id.galleryTab);
        // The categories must have loaded before one can be tapped, so the turn falls between that
        // tap and the images' answer.
        waitForScreen(gallery.get(), "Pandals");
        turnedBeforeTheAnswer(gallery, () -> tapText(screen(gallery.get()), "Pandals"));
        ActivityController<Home> nirghanta = homeController();
        turnedBeforeTheAnswer(nirghanta, () -> nirghanta.get().findViewById(R.id.nirghantaDrawer).performClick());
        // Packages are made to answer 500, so what lands after the turn is an error.
        Constants.tourPackageUrl = answering(500, "");
        ActivityController<Home> packages = homeController();
        turnedBeforeTheAnswer(packages, () -> packages.get().findViewById(R.id.pujaPackagesDrawer).performClick());
        // Logging in first makes the drawer item open the policy dialog, whose My Uploads button
        // starts the request.
        logIn("1", "Ananya Sen");
        ActivityController<Home> uploads = homeController();
        click(uploads.get().getWindow().getDecorView(), R.id.sharePujaDrawer);
        turnedBeforeTheAnswer(uploads, () -> ShadowDialog.getLatestDialog().findViewById(R.id.myUploadsBtn).performClick());
    }

    @Test
    public void anEventRowReboundToAnEventWithoutImageKeepsTheFallback() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rows = new android.support.v7.widget.RecyclerView(host);
        rows.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(host));
        // With no item animator, notifyItemChanged rebinds the existing row in place instead of
        // binding a second holder for a change animation.
        rows.setItemAnimator(null);
        host.setContentView(rows);
        // A fresh address each run, so that the image is on its way and not in Picasso's memory.
        ArrayList<String> image = new ArrayList<>(Arrays.asList(Constants.eventImageBaseUrl + "event.png?" + System.nanoTime()));
        // Every other column is the same one-element list, giving exactly one row.
        ArrayList<String> one = new ArrayList<>(Arrays.asList("1"));
        rows.setAdapter(new com.selvezo.Adapters.EventsListAdapter(host, one, one, one, one, one, one, image, one));
        // The first layout binds row 0 and starts its image load; the row is then rebound with an
        // empty image address while that load is still pending.
        layOut(rows);
        image.set(0, "");
        rows.getAdapter().notifyItemChanged(0);
        layOut(rows);
        // Picasso hands its finished loads over in batches, on a clock that only idling moves on.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // The row must end on no_image_found, not on the image whose load finished after the
        // rebind.
        android.widget.ImageView shown = rows.getChildAt(0).findViewById(R.id.eventImage);
        assertEquals(R.drawable.no_image_found, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    private static void layOut(View view) {
        // Exact 480 by 800 specs give the list a size without a window pass, so it creates and
        // binds its rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void eventsTabListsTheEvents() {
        Home home = launchHome();
        click(home.getWindow().getDecorView(), R.id.eventsTab);
        String events = waitForScreen(home, "Sindur Khela");
        // The time is checked too, so each row shows its schedule and not just names.
        assertTrue(events.contains("Dhunuchi Dance") && events.contains("Bagbazar Sarbojanin") && events.contains("11:00 AM"));
        assertEquals("active", home.findViewById(R.id.eventsTab).getTag());
    }

    @Test
    public void awardedPujasListTheAwards() {
        Home home = homeWithDrawerItem(R.id.awardedPujasDrawer);
        String awards = waitForScreen(home, "Best Theme");
        assertTrue(awards.contains("Ekdalia Evergreen") && awards.contains("City Puja Forum"));
    }

    @Test
    public void contactUsShowsTheDetailsAndAButtonPerLinkThatOpensIt() {
        Home home = homeWithDrawerItem(R.id.contactUsDrawer);
        String contacts = waitForScreen(home, "Website");
        assertTrue(contacts.contains("12 Park Street, Kolkata 700016") && contacts.contains("help@puja.example"));
        clickText(screen(home), "Call us");
        // Call us starts a tel: intent with the number.
        assertEquals("tel:03322220001", nextStarted(home).getDataString());
    }

    @Test
    public void emergencyContactsShowCategoriesAndACategorysContacts() {
        Home home = launchHome();
        click(screen(home), R.id.emergencyContactBtn);
        waitForScreen(home, "Hospitals");
        clickText(screen(home), "Police");
        // A category's contacts open in a dialog; numbers from other categories must be absent.
        waitFor("the contacts", () -> latestDialogText().contains("Lalbazar Control Room"));
        assertTrue(latestDialogText().contains("1091"));
        assertFalse(latestDialogText().contains("Medical College"));
    }

    @Test
    public void nirghantaShowsTheScheduleInTheDrawerAndFromJagadharti() {
        Home home = homeWithDrawerItem(R.id.nirghantaDrawer);
        String schedule = waitForScreen(home, "Maha Saptami");
        assertTrue(schedule.contains("12-10-2021") && schedule.contains("Tuesday"));

        // JagadhartiPuja is started alone; its nirghanta button must start Nirghanta, which is
        // then started from that very intent.
        JagadhartiPuja jagadharti = start(JagadhartiPuja.class, null);
        click(jagadharti.getWindow().getDecorView(), R.id.nirghanta);
        Nirghanta activity = start(Nirghanta.class, started(jagadharti, Nirghanta.class));
        waitFor("the schedule", () -> find(activity.getWindow().getDecorView(), "Maha Ashtami") != null);
        assertTrue(shownText(activity.getWindow().getDecorView()).contains("12-10-2021"));
    }

    @Test
    public void aboutPujaShowsItsText() {
        Home home = homeWithDrawerItem(R.id.aboutPujaDrawer);
        assertTrue(((TextView) screen(home).findViewById(R.id.aboutText)).getText().toString().startsWith("Durga Puja is not only"));
    }

    @Test
    public void pujaPackagesListThePackages() {
        Home home = homeWithDrawerItem(R.id.pujaPackagesDrawer);
        String packages = waitForScreen(home, "North Kolkata Heritage Tour");
        assertTrue(packages.contains("South Kolkata Theme Tour") && packages.contains("Esplanade"));
    }

    @Test
    public void pujaMapsShowAnAreasBundledMapsAndTheViewer() {
        Home home = homeWithDrawerItem(R.id.pujaMap);
        clickText(screen(home), "Barrackpore Police Commissionerate");
        waitForScreen(home, "Bijpur");
        clickText(screen(home), "Naihati");
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.imageViewer).getVisibility());
        ViewPager pager = screen(home).findViewById(R.id.viewPager);
        // Naihati is the second of the area's 13 maps, so the viewer opens at index 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(13, pager.getAdapter().getCount());
    }

    /** The first view of this type in the tree (DialogPlus sheets are laid over the activity's own views). */
    private static <T extends View> T first(View view, Class<T> type) {
        // Depth-first in child order; the view itself counts when it is of the type.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void jagadhartiListOpensAPujasDetailsWithItsImagesAndNearby() {
        JagadhartiPuja jagadharti = start(JagadhartiPuja.class, null);
        View sheet = jagadharti.getWindow().getDecorView();
        // The list opens a sheet; waiting for one name makes sure it loaded before another is
        // tapped.
        click(sheet, R.id.list);
        waitForText(sheet, "Krishnanagar Chasha Para");
        clickText(sheet, "Chandannagar Central");
        Intent open = started(jagadharti, JagadhartiPujaDetails.class);
        // The details are opened with the puja's id as a string extra.
        assertEquals("55", open.getStringExtra("id"));

        JagadhartiPujaDetails details = start(JagadhartiPujaDetails.class, open);
        View v = details.getWindow().getDecorView();
        waitFor("the details", () -> "Chandannagar Central".equals(text(details, R.id.name)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.more).getVisibility());
        click(v, R.id.description);
        waitForText(v, "The lighting capital's best-known Jagadhatri puja.");
        // Each sheet is closed before the next button is pressed, as only one shows at a time.
        closeSheet(v);
        click(v, R.id.seeOnMap);
        assertTrue(nextStarted(details).getDataString().startsWith("geo:22.8671,88.3674"));
        click(v, R.id.nearbyAmenities);
        waitForText(v, "What's nearby");
        closeSheet(v);
        // Counts network dispatcher threads before opening the gallery twice; an equal count after
        // means both taps reused one request queue.
        long dispatchers = volleyDispatchers();
        click(v, R.id.gallery);
        waitFor("its two images", () -> first(v, android.widget.GridView.class) != null && first(v, android.widget.GridView.class).getCount() == 2);
        closeSheet(v);
        click(v, R.id.gallery);
        waitFor("the images again", () -> first(v, android.widget.GridView.class) != null);
        assertEquals("the screen's one request queue serves each tap", dispatchers, volleyDispatchers());
    }

    private static long volleyDispatchers() {
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so a new queue
        // per tap would raise this count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void jagadhartiListThatLacksItsFieldsOpensNoSheet() throws Exception {
        // The reply carries only id and name, so parsing fails, a toast reports it and no sheet
        // opens.
        Constants.baseUrl = answering(200, "[{\"puja_id\":\"55\",\"name\":\"Chandannagar Central\"}]");
        JagadhartiPuja jagadharti = start(JagadhartiPuja.class, null);
        View v = jagadharti.getWindow().getDecorView();
        click(v, R.id.list);
        waitFor("the message", () -> "Oops! Parse  Error.".equals(toast()));
        // No DialogPlus container in the tree means no sheet opened.
        assertNull(v.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container));
    }

    @Test
    public void jagadhartiPhotosOpenInTheImageViewer() {
        JagadhartiPuja jagadharti = start(JagadhartiPuja.class, null);
        View v = jagadharti.getWindow().getDecorView();
        click(v, R.id.gallery);
        waitForText(v, "Lights on the Strand");
        clickText(v, "Lights on the Strand");
        waitFor("the viewer", () -> first(v, com.github.chrisbanes.photoview.PhotoView.class) != null);
    }

    /** A tap outside a sheet closes it; DialogPlus opens no second sheet while one shows. */
    private static void closeSheet(View decor) {
        // A down event at (1, 1) on the outermost container falls outside the sheet.
        View outside = decor.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container);
        long now = android.os.SystemClock.uptimeMillis();
        outside.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor("the sheet to close", () -> decor.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) == null);
    }

    private static void waitForText(View root, String text) {
        waitFor(text, () -> find(root, text) != null);
    }

    @Test
    public void pujaSongPlaysTheNamedVideo() {
        Home home = homeWithDrawerItem(R.id.pujaSong);
        VideoPlayer player = start(VideoPlayer.class, started(home, VideoPlayer.class));
        // The player's content is a WebView placed straight into android.R.id.content.
        WebView web = (WebView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/embed/e76U3aUoeJk"));
    }

    @Test
    public void guidelinesLinkShowsThePage() {
        Home home = launchHome();
        click(screen(home), R.id.covid);
        WebActivity page = start(WebActivity.class, started(home, WebActivity.class));
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://app.example/guidelines.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rateUsOpensTheStoreAndTheWebListingWhereNoStoreAnswers() {
        Home home = homeWithDrawerItem(R.id.rateUs);
        assertEquals("market://details?id=com.selvezo", nextStarted(home).getDataString());

        // checkActivities(true) makes startActivity throw when nothing resolves an intent, so the
        // market link fails and the web listing, the only intent answerBy makes resolvable, is
        // started instead.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        answeredBy(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selvezo")), "com.example.browser");
        click(home.getWindow().getDecorView(), R.id.rateUs);
        assertEquals("https://play.google.com/store/apps/details?id=com.selvezo", nextStarted(home).getDataString());
    }

    @Test
    public void tabbedPagesShowEachPagesNameAndImage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // A ViewPager driven by a fragment adapter needs a view id, which generateViewId supplies.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new SectionsPagerAdapter(host, host.getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList(Constants.galleryImageNormalBaseUrl + "gal1.png", Constants.galleryImageNormalBaseUrl + "gal2.png")),
                new ArrayList<>(Arrays.asList("First page", "Second page"))));
        // Idling lets the adapter add its page fragments before the first page's text is searched.
        idle();
        assertEquals("Second page", pager.getAdapter().getPageTitle(1));
        assertTrue(find(pager, "First page") != null);
        // Moving to page 1 brings up the second page's name.
        pager.setCurrentItem(1);
        idle();
        assertTrue(find(pager, "Second page") != null);
    }

    private static String get(String url) throws Exception {
        // getInputStream throws on an error status, so a failed call fails the test at once.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A user registered straight on the server, with a fresh mobile number and the code texted to it; answers its id. */
    private static String registeredUser(String name) throws Exception {
        // A 7 plus the first nine digits of nanoTime gives a ten-digit number that differs run to
        // run, e.g. 123456789012345 gives 7123456789.
        String mobile = "7" + String.valueOf(System.nanoTime()).substring(0, 9);
        get(Constants.getOtpUrl(mobile, name, "secret1"));
        // smsCode(mobile) supplies the code the OTP request sent; the regex keeps only user_id,
        // and if it does not match, replaceAll returns the whole reply unchanged.
        return get(Constants.getRegistrationUrl(mobile, name, "secret1", smsCode(mobile)))
                .replaceAll(".*\"user_id\":\"(\\d+)\".*", "$1");
    }

    /** A photo uploaded straight to the server for this user. */
    private static void uploadedBy(String user, String title) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.imgUploadUrl).openConnection();
        connection.setDoOutput(true);
        // Setting doOutput makes this a POST; the body carries the user's id, the title and a
        // short base64 image field.
        connection.getOutputStream().write(("{\"userid\":\"" + user + "\",\"email\":\"a@b.example\",\"puja_name\":\"" + title
                + "\",\"file_name\":\"f.jpg\",\"img\":\"aGk=\"}").getBytes(StandardCharsets.UTF_8));
        // The server signals success with status 1 in its reply.
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":\"1\""));
    }
}
