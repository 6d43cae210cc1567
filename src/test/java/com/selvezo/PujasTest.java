/*
 * Drives Home's puja screens from the user's side: the map, nearby and zone lists, search, the
 * famous and favourites tabs, and the details page with its tabs, mini gallery, rating, favourite,
 * share and map links. Four helpers carry most tests: homeWithLocation grants location before
 * launching, mapOf reaches the GoogleMap behind the map fragment, openFamous goes through the
 * famous tab to one puja, and details waits for the details fragment and checks its name. Some
 * tests set static fields of Constants, such as the ad counter or an endpoint URL, or log in,
 * before the screen that uses them is opened.
 */
package com.selvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.selvezo.Activities.Home;
import com.selvezo.Activities.SignIn;
import com.selvezo.Fragments.PujaDetails;
import com.selvezo.Fragments.PujaList;
import com.selvezo.Utils.Constants;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class PujasTest extends AppTestBase {

    private static Home homeWithLocation() {
        // The grant has to come before launch; mapWithoutLocationPermissionShowsNoPujas launches
        // without it to see the other branch.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return launchHome();
    }

    private static GoogleMap mapOf(Home home) {
        // The map fragment is nested: it lives in the child fragment manager of whatever fragment
        // fills homeFragment, not in the activity's own manager.
        SupportMapFragment mapFragment = (SupportMapFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.homeFragment).getChildFragmentManager().findFragmentById(R.id.map);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        // The map only arrives through this callback; idle() comes before the read so it can fire,
        // and if it has not, the method returns null.
        mapFragment.getMapAsync(map::set);
        idle();
        return map.get();
    }

    private static PujaDetails details(Home home, String name) {
        // Waits on the fragment's type, because the details replace the fragment held in
        // homeFragment rather than adding text to it.
        waitFor("the details of " + name, () -> home.getSupportFragmentManager().findFragmentById(R.id.homeFragment) instanceof PujaDetails);
        PujaDetails details = (PujaDetails) home.getSupportFragmentManager().findFragmentById(R.id.homeFragment);
        // Checking the name catches a tap that opened a different puja.
        assertEquals(name, ((TextView) details.getView().findViewById(R.id.name)).getText().toString());
        return details;
    }

    private static PujaDetails openFamous(Home home, String name) {
        // The tab sits in the decor view, outside homeFragment; waiting for the name means the
        // rows exist before clickText looks for them.
        click(home.getWindow().getDecorView(), R.id.sharingPujaTab);
        waitForScreen(home, name);
        clickText(home.findViewById(R.id.homeFragment), name);
        return details(home, name);
    }

    @Test
    public void pujaInMapShowsAMarkerPerPujaAndItsInfoWindowOpensDetails() {
        Home home = homeWithLocation();
        click(home.findViewById(R.id.homeFragment), R.id.pujaInMapBtn);
        String map = waitForScreen(home, "Naktala Udayan Sangha");
        assertTrue(map.contains("Bagbazar Sarbojanin") && map.contains("Ekdalia Evergreen"));
        // Once the markers are there, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After this single opening the ad counter is expected at 2; the ad test below sets it to
        // 10 and expects it back at 1.
        assertEquals(2, Constants.showAddCounter);

        // Tapping a marker's title shows its info window, whose Click to View Details text then
        // leads to the details.
        clickText(home.findViewById(R.id.homeFragment), "Kumartuli Park");
        assertTrue(find(home.findViewById(R.id.homeFragment), "Click to View Details") != null);
        clickText(home.findViewById(R.id.homeFragment), "Click to View Details");
        details(home, "Kumartuli Park");
    }

    @Test
    public void everyTenthMapOpeningShowsTheBigAdInsteadOfTheLoadingDialog() {
        // At 10 the coming opening is the one that shows the big ad, after which the counter is
        // expected to wrap to 1.
        Constants.showAddCounter = 10;
        logIn("1", "Ananya Sen");
        Home home = homeWithLocation();
        home.findViewById(R.id.pujaInMapBtn).performClick();
        // Runs the transaction now, so the map fragment exists before the delayed check is posted
        // and the 10 ms are counted from the opening.
        home.getSupportFragmentManager().executePendingTransactions();
        // The ad is due 10 ms after the map opens. A check queued right behind it reads it then, whenever
        // the pujas' answer (which hides it) lands; layout frames may move the clock on during idle().
        AtomicInteger adWhenDue = new AtomicInteger(-1);
        new Handler(Looper.getMainLooper()).postDelayed(() -> adWhenDue.set(home.findViewById(R.id.adFrame).getVisibility()), 10);
        idle();
        // assertNull, not isShowing: on this opening no dialog may have been created at all.
        assertNull("no loading dialog on the tenth opening", ShadowDialog.getLatestDialog());
        // Moves the clock past 10 ms so the posted check runs, in case idle() had not already got
        // there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("the ad shows when due", View.VISIBLE, adWhenDue.get());
        waitForScreen(home, "Bagbazar Sarbojanin");
        // The tenth opening resets the count, so the next ad is again ten openings away.
        assertEquals("the count starts again", 1, Constants.showAddCounter);
    }

    @Test
    public void mapWithoutLocationPermissionShowsNoPujas() {
        Home home = launchHome();
        click(home.findViewById(R.id.homeFragment), R.id.pujaInMapBtn);
        idle();
        // Without the location grant the screen toasts this message and shows no puja names.
        assertEquals("Unable to access location.", toast());
        assertTrue(find(home.findViewById(R.id.homeFragment), "Bagbazar Sarbojanin") == null);
        assertFalse("the loading dialog goes", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pujaScreensTurnedBeforeTheirAnswerLetItLandQuietly() throws Exception {
        logIn("1", "Ananya Sen");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A controller rather than a launched activity, because turnedBeforeTheAnswer is handed
        // the controller together with the action that starts the request.
        ActivityController<Home> favourites = homeController();
        turnedBeforeTheAnswer(favourites, () -> favourites.get().findViewById(R.id.pujaPlanTab).performClick());
        // The tenth opening: the big ad, not a loading dialog, lies over the map while its answer is on its way.
        Constants.showAddCounter = 10;
        // The map URL is pointed at a reply with one puja, so the answer that lands after the turn
        // carries data to lay out.
        Constants.pujasInMapUrl = answering(200, "{\"response\":[{\"puja_id\":\"1\",\"name\":\"Bagbazar Sarbojanin\",\"address\":\"\","
                + "\"image\":\"\",\"image1\":\"\",\"latitude\":\"22.6\",\"longitude\":\"88.36\",\"description\":\"\",\"rating\":\"4\","
                + "\"is_updated_for\":\"\",\"organizer\":\"\"}]}", 300);
        ActivityController<Home> map = homeController();
        // The click, the pending transaction and idle() all run inside the action, so the map
        // fragment and its request exist before the turn.
        turnedBeforeTheAnswer(map, () -> {
            map.get().findViewById(R.id.pujaInMapBtn).performClick();
            map.get().getSupportFragmentManager().executePendingTransactions();
            idle();
        });
        // The famous list is made to answer 500 with an empty body, so the answer landing after
        // the turn is an error.
        Constants.famousPujaUrl = answering(500, "");
        ActivityController<Home> famous = homeController();
        turnedBeforeTheAnswer(famous, () -> famous.get().findViewById(R.id.sharingPujaTab).performClick());
    }

    @Test
    public void pujaListWithoutPujasSurvivesATurn() {
        ActivityController<Home> controller = homeController();
        PujaList list = new PujaList();
        android.os.Bundle arguments = new android.os.Bundle();
        // Home's answer for the map before any has come.
        arguments.putString("response", "");
        // An empty string rather than a JSON list, so the list starts with no pujas.
        list.setArguments(arguments);
        // commitNow attaches the fragment at once, so it is live and has saved state when the
        // activity is recreated.
        controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.homeFragment, list).commitNow();
        // The list, restored with its saved state, has nothing to scroll back to.
        controller.recreate();
    }

    @Test
    public void nearbyPujasAreThoseWithinTheDistanceAndTheSliderZooms() {
        // A fix at 22.60, 88.36 is set as the GPS last known location before launch, so the nearby
        // search measures from this point.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.60);
        here.setLongitude(88.36);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Home home = homeWithLocation();
        click(home.findViewById(R.id.homeFragment), R.id.nearByPuja);
        String map = waitForScreen(home, "Bagbazar Sarbojanin");
        assertTrue(map.contains("Kumartuli Park") && map.contains("Santosh Mitra Square"));
        // Bagbazar, Kumartuli and Santosh Mitra Square lie within the nearby distance of this
        // point; Ekdalia does not.
        assertFalse("9 km away", map.contains("Ekdalia Evergreen"));

        View slider = home.findViewById(R.id.zoomControl);
        // slotPositions holds the x of each stop on the slider and is read by reflection; the drag
        // runs from the first stop to the last.
        float[] slots = org.robolectric.util.ReflectionHelpers.getField(slider, "slotPositions");
        // Half the slider's height keeps the touch inside the view.
        float y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN at the first stop, then MOVE and UP at the last, 20 ms apart, make one drag gesture
        // across the slider.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slots[0], y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, slots[slots.length - 1], y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, slots[slots.length - 1], y, 0));
        idle();
        // The last of seven stops is expected to set zoom 10; the 0.01 delta allows for float
        // rounding.
        assertEquals("the last of seven stops", 10, mapOf(home).getCameraPosition().zoom, 0.01);
    }

    @Test
    public void mapListIconListsTheSamePujasAndTypingFiltersThem() {
        Home home = homeWithLocation();
        click(home.findViewById(R.id.homeFragment), R.id.pujaInMapBtn);
        waitForScreen(home, "Naktala Udayan Sangha");
        // The list icon is in the decor view, outside homeFragment.
        click(home.getWindow().getDecorView(), R.id.homeListViewIcon);
        String list = waitForScreen(home, "Bagbazar Sarbojanin");
        assertTrue(list.contains("Kumartuli Park"));
        RecyclerView rows = home.findViewById(R.id.homeFragment).findViewById(R.id.pujaList);
        // Five rows are expected, the same pujas the map showed.
        assertEquals(5, rows.getAdapter().getItemCount());

        // Lower-case kumar must still keep Kumartuli Park, so the filter has to ignore case.
        type(home.findViewById(R.id.homeFragment), R.id.searchBox, "kumar");
        // The filter is waited for, not assumed, until a name that does not match has left the
        // list.
        waitFor("the filter", () -> find(home.findViewById(R.id.homeFragment), "Bagbazar Sarbojanin") == null);
        clickText(home.findViewById(R.id.homeFragment), "Kumartuli Park");
        details(home, "Kumartuli Park");
    }

    @Test
    public void zoneWisePujasListTheZonesAndAZonesPujas() {
        Home home = launchHome();
        click(home.findViewById(R.id.homeFragment), R.id.aoneWisePuja);
        waitForScreen(home, "South Kolkata");
        clickText(home.findViewById(R.id.homeFragment), "South Kolkata");
        String zone = waitForScreen(home, "Ekdalia Evergreen");
        // Only this zone's pujas show, so Bagbazar Sarbojanin must be absent.
        assertFalse(zone.contains("Bagbazar Sarbojanin"));
        clickText(home.findViewById(R.id.homeFragment), "Naktala Udayan Sangha");
        details(home, "Naktala Udayan Sangha");
    }

    @Test
    public void searchShowsTheServersMatchesAndAnEmptyQuerySearchesNothing() {
        Home home = launchHome();
        click(home.getWindow().getDecorView(), R.id.dropDownImage);
        View screen = home.findViewById(R.id.homeFragment);
        // Pressing search with the field empty must start no search and leave the search field in
        // place.
        click(screen, R.id.searchBtn);
        assertTrue(screen.findViewById(R.id.searchText) != null);

        type(screen, R.id.searchText, "sarbojanin");
        click(screen, R.id.searchBtn);
        String results = waitForScreen(home, "Bagbazar Sarbojanin");
        assertFalse(results.contains("Kumartuli Park"));
        // Home.isShown is expected true while search results are displayed.
        assertTrue(Home.isShown);
        clickText(home.findViewById(R.id.homeFragment), "Bagbazar Sarbojanin");
        details(home, "Bagbazar Sarbojanin");
    }

    @Test
    public void searchThatTheServerAnswersWithAnErrorClosesItsDialog() throws Exception {
        // Search is made to answer 500 with an empty body.
        Constants.searchUrl = answering(500, "");
        Home home = launchHome();
        click(home.getWindow().getDecorView(), R.id.dropDownImage);
        View screen = home.findViewById(R.id.homeFragment);
        type(screen, R.id.searchText, "sarbojanin");
        click(screen, R.id.searchBtn);
        // Whatever the error handling shows, the latest dialog has to close.
        waitFor("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerSearchOpensTheSearchField() {
        Home home = launchHome();
        click(home.getWindow().getDecorView(), R.id.search_menu_item);
        // The drawer's search item is expected to put the same search field into homeFragment.
        assertTrue(home.findViewById(R.id.homeFragment).findViewById(R.id.searchText) != null);
    }

    @Test
    public void famousPujasTabListsTheFamousOnes() {
        Home home = launchHome();
        click(home.getWindow().getDecorView(), R.id.sharingPujaTab);
        String list = waitForScreen(home, "Ekdalia Evergreen");
        assertTrue(list.contains("Bagbazar Sarbojanin") && list.contains("Kumartuli Park"));
        assertFalse(list.contains("Naktala Udayan Sangha"));
        // Tabs mark the selected one with the tag active.
        assertEquals("active", home.findViewById(R.id.sharingPujaTab).getTag());
    }

    @Test
    public void detailsShowThePujaItsTabsAndItsMiniGallery() {
        Home home = launchHome();
        PujaDetails details = openFamous(home, "Bagbazar Sarbojanin");
        View v = details.getView();
        // desc holds the description and desc_bengali the address for this puja.
        assertEquals("One of the oldest community pujas of the city, known for its traditional idol.", ((TextView) v.findViewById(R.id.desc)).getText().toString());
        assertEquals("Bagbazar Street, Kolkata 700003", ((TextView) v.findViewById(R.id.desc_bengali)).getText().toString());
        assertFalse(((TextView) v.findViewById(R.id.rating)).getText().toString().isEmpty());
        // Two images make the carousel show; Ekdalia, with no gallery, shows a single placeholder
        // image instead.
        assertEquals("two images: the carousel", View.VISIBLE, v.findViewById(R.id.carouselView).getVisibility());

        // Each tab shows its own section and hides the others; the checks sample one shown and one
        // hidden section per step.
        click(v, R.id.descTab);
        assertEquals(View.VISIBLE, v.findViewById(R.id.pujaDetailsDescription).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ratingDescription).getVisibility());
        click(v, R.id.nearByTab);
        assertEquals(View.VISIBLE, v.findViewById(R.id.nearByLayout).getVisibility());
        click(v, R.id.ratingsTab);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ratingDescription).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.nearByLayout).getVisibility());

        com.yarolegovich.discretescrollview.DiscreteScrollView picker = v.findViewById(R.id.picker);
        // The mini gallery fills in after the details open, so the test waits for it to become
        // visible.
        waitFor("the mini gallery", () -> picker.getVisibility() == View.VISIBLE);
        assertEquals(2, picker.getAdapter().getItemCount());
        // From item 0, arrow_right moves to 1; a second tap stays on 1, the last of two items, so
        // the arrows do not wrap.
        click(v, R.id.arrow_right);
        assertEquals(1, picker.getCurrentItem());
        click(v, R.id.arrow_right);
        assertEquals(1, picker.getCurrentItem());
        click(v, R.id.arrow_left);
        assertEquals(0, picker.getCurrentItem());
    }

    @Test
    public void pujaWithoutGalleryHidesTheMiniGalleryAndShowsOneImage() {
        Home home = launchHome();
        View v = openFamous(home, "Ekdalia Evergreen").getView();
        assertEquals(View.GONE, v.findViewById(R.id.carouselView).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.placeholderImage).getVisibility());
        waitFor("the gallery block to go", () -> v.findViewById(R.id.miniGalleryBlock).getVisibility() == View.GONE);
    }

    @Test
    public void ratingIsSubmittedOnceThenAnsweredAlreadyRated() {
        logIn("1", "Ananya Sen");
        Home home = launchHome();
        View v = openFamous(home, "Kumartuli Park").getView();
        click(v, R.id.rateIcon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting before any star is set is refused with an alert.
        click(dialog.getWindow().getDecorView(), R.id.submitRatingBtn);
        assertEquals("Please provide a rating to submit.", alertMessage());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        click(dialog.getWindow().getDecorView(), R.id.submitRatingBtn);
        // The toast appears only once the server has answered, hence the wait.
        waitFor("the rating", () -> "Rating submitted successfully.".equals(toast()));

        // rateLayout opens the same rating dialog as rateIcon; a second rating from the same user
        // is refused whatever its value.
        click(v, R.id.rateLayout);
        Dialog second = ShadowDialog.getLatestDialog();
        ((RatingBar) second.findViewById(R.id.ratingBar)).setRating(1);
        click(second.getWindow().getDecorView(), R.id.submitRatingBtn);
        waitFor("the answer", () -> "You have already rated this puja. Thank you.".equals(toast()));
    }

    @Test
    public void guestIsAskedToLogInToRate() {
        Home home = launchHome();
        View v = openFamous(home, "Kumartuli Park").getView();
        click(v, R.id.rateIcon);
        assertEquals("Your are not logged in. Please login to rate this Puja.", alertMessage());
        // The alert's positive button is expected to start SignIn.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        started(home, SignIn.class);
        // The flag is expected set when SignIn is started from here.
        assertTrue(Constants.isFromAnotherActivity);
    }

    @Test
    public void favouriteIsAddedListedAndOnASecondTapRemoved() {
        logIn("1", "Ananya Sen");
        Home home = launchHome();
        View v = openFamous(home, "Ekdalia Evergreen").getView();
        click(v, R.id.favIcon);
        // Adding happens on the server, so the test waits for its toast.
        waitFor("the favourite", () -> "Added to favourite successfully.".equals(toast()));

        // The favourites list holds only what was added.
        click(home.getWindow().getDecorView(), R.id.pujaPlanTab);
        String favourites = waitForScreen(home, "Ekdalia Evergreen");
        assertFalse(favourites.contains("Kumartuli Park"));
        assertEquals("active", home.findViewById(R.id.pujaPlanTab).getTag());
        clickText(home.findViewById(R.id.homeFragment), "Ekdalia Evergreen");
        View again = details(home, "Ekdalia Evergreen").getView();
        // Back from details must return to Favourites with its tab still active, and the details
        // view must be detached.
        home.onBackPressed();
        idle();
        assertEquals("back on Favourites, its tab is the active one", "active", home.findViewById(R.id.pujaPlanTab).getTag());
        assertFalse(again.isAttachedToWindow());

        // The list reloads after going back, so it is waited for before the second tap into
        // details.
        waitForScreen(home, "Ekdalia Evergreen");
        clickText(home.findViewById(R.id.homeFragment), "Ekdalia Evergreen");
        View third = details(home, "Ekdalia Evergreen").getView();
        // With the puja already a favourite, the heart now offers removal in a dialog.
        click(third, R.id.favIcon);
        waitFor("the removal offer", () -> latestDialogText().contains("Yes, delete it!"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes, delete it!");
        waitFor("the removal", () -> latestDialogText().contains("Successfully Removed From Favourite!"));

        // Switching away and back reloads favourites; with none left the screen toasts No data
        // found.
        click(home.getWindow().getDecorView(), R.id.sharingPujaTab);
        click(home.getWindow().getDecorView(), R.id.pujaPlanTab);
        waitFor("the empty list", () -> "No data found.".equals(toast()));
    }

    @Test
    public void shareSavesTheImageAndHandsItWithTheTextToThePickedApp() {
        // Declares com.example.chat as answering image sends; it is expected as the first initial
        // intent of the chooser.
        answeredBy(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.example.chat");
        // The share saves the image to storage, which needs this grant.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home home = launchHome();
        View v = openFamous(home, "Kumartuli Park").getView();
        click(v, R.id.shareIcon);
        // The image is saved before the chooser starts, so the chooser is awaited; peek leaves it
        // queued for getNextStartedActivityForResult below.
        waitFor("the app chooser", () -> {
            Intent chooser = shadowOf(home).peekNextStartedActivityForResult() == null ? null : shadowOf(home).peekNextStartedActivityForResult().intent;
            return chooser != null && Intent.ACTION_PICK_ACTIVITY.equals(chooser.getAction());
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The chooser is started with request code 10, and the result below answers it.
        assertEquals(10, picker.requestCode);
        android.os.Parcelable[] apps = picker.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.example.chat", ((Intent) apps[0]).getPackage());
        // The saved image's path is stored in preferences under shareImageURI and must name a
        // non-empty file.
        assertTrue(new File(prefs().getString("shareImageURI", "")).length() > 0);

        // Answers the chooser as if the chat app were picked: a send intent naming its component,
        // which the app is expected to start with the puja's text and a .jpg stream.
        shadowOf(home).receiveResult(new Intent(Intent.ACTION_PICK_ACTIVITY), Activity.RESULT_OK,
                new Intent(Intent.ACTION_SEND).setType("image/*").setComponent(new ComponentName("com.example.chat", "com.example.chat.Share")));
        Intent shared = nextStarted(home);
        assertEquals("com.example.chat", shared.getComponent().getPackageName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Kumartuli Park"));
        // Only the tail of the stream's URI is checked, since the saved file's name varies.
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
    }

    @Test
    public void showOnMapAndNearbyRowsStartMapIntentsAtThePuja() {
        Home home = launchHome();
        View v = openFamous(home, "Bagbazar Sarbojanin").getView();
        click(v, R.id.locationIcon);
        Intent onMap = nextStarted(home);
        // The coordinates appear both as the position and in the query, followed by the name,
        // percent-encoded, in parentheses as the pin's label.
        assertEquals("geo:22.6026,88.3661?q=22.6026,88.3661(Bagbazar%20Sarbojanin)", onMap.getDataString());

        click(v, R.id.nearByTab);
        int[] rows = {R.id.nearByATM, R.id.nearByTrainStation, R.id.nearByRestaurants, R.id.nearByHospitals, R.id.nearByMuseum,
                R.id.nearByPolice, R.id.nearByMetro, R.id.nearByToilet, R.id.nearByBusStation, R.id.nearByPlaceOfInterest};
        // Each of the ten nearby rows must start a geo intent at the puja's coordinates; only the
        // prefix is checked, as the query differs per row.
        for (int row : rows) {
            click(v, row);
            assertTrue(nextStarted(home).getDataString().startsWith("geo:22.6026,88.3661?q="));
        }
    }
}
