/*
 * Launches Home as a guest, reads back the text of its tiles, tabs, drawer and notice dialog,
 * checks what a guest should see, then draws the whole window into a bitmap and saves it as a PNG.
 * The dialog text is read only after the wait for the screen's message, so it is whichever dialog
 * is newest by then.
 */
package com.selvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.selvezo.Activities.Home;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app as its launcher does, prints what Home shows and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLaunchTest extends AppTestBase {

    @Test
    public void guestSeesHomeWithTilesTabsAndGuestNotice() throws Exception {
        Home home = launchHome();
        View root = home.getWindow().getDecorView();
        // The server stand-in's message (stubs/seed.json), fetched when Home's screen is shown.
        String screen = waitForScreen(home, "Wear a mask and keep your distance in crowded pandals.");
        // The guest notice is expected to be the latest dialog at this point.
        String notice = latestDialogText();
        System.out.println("== Home ==\ntitle: " + ((TextView) root.findViewById(R.id.screenName)).getText()
                + "\n-- tiles and message --\n" + screen + "-- tabs --\n" + shownText(root.findViewById(R.id.footer))
                + "-- drawer --\n" + ((TextView) root.findViewById(R.id.userNameDrawer)).getText() + "\n-- notice --\n" + notice);

        assertTrue(screen.contains("Puja in Map") && screen.contains("Nearby Pujas") && screen.contains("Zone-wise Puja"));
        assertEquals("Welcome Guest", ((TextView) root.findViewById(R.id.userNameDrawer)).getText().toString());
        // A guest still has the login button shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginBtn).getVisibility());
        assertTrue(notice.contains("You are logged in as guest!"));

        // The bitmap takes the decor view's laid-out size, and the class's NATIVE graphics mode is
        // what lets draw put real pixels into it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path, so the file lands under target in the test run's working directory;
        // FileOutputStream throws if that directory does not exist.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
