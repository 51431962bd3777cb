/*
 * The launch passes through MainActivity first, and only the intent it starts is turned into the
 * entry screen. The server is stopped in every outcome, including the early return.
 */
package com.bribeza.bibiuwxl;

import static com.bribeza.bibiu.Devices.startServer;
import static com.bribeza.bibiu.Devices.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.bribeza.bibiu.main.EnterUIActivity;
import com.bribeza.bibiupk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * Not a test: starts the app as its host would, with the app server stand-in on a free port, and
 * makes Unity's calls to open the short-film part for one user (-Dguid, -Dpassword). Prints what
 * the entry screen shows and draws it to target/entry-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        AppServer server = startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Uses the package's launch intent so MainActivity starts as the launcher would start
            // it.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            MainActivity bridge = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            // The name given to init becomes the prefix of the bridge's messages, as Player does
            // in UnityBridgeTest.
            bridge.init("PlatformHelper");
            // Defaults to guid-1002 and pass1002. An empty password makes startShortFilm open
            // nothing.
            bridge.startShortFilm(System.getProperty("guid", "guid-1002"), System.getProperty("password", "pass1002"));
            Intent next = shadowOf(bridge).getNextStartedActivity();
            System.out.println("launcher: " + bridge.getClass().getName() + ", opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
            // If nothing was started, the run ends here, and finally still stops the server.
            if (next == null) {
                return;
            }
            // Robolectric does not follow started intents, so the entry screen is built from the
            // recorded one.
            EnterUIActivity screen = Robolectric.buildActivity(EnterUIActivity.class, next).setup().get();
            TextView main = screen.findViewById(R.id.main_btn_tx);
            View share = screen.findViewById(R.id.share_btn);
            // Stops waiting at the first sign of an outcome: the upload label, a visible share
            // button or any toast.
            waitFor(() -> main.getText().toString().startsWith("上传") || share.getVisibility() == View.VISIBLE
                    || ShadowToast.getTextOfLatestToast() != null);
            System.out.println("screen: " + screen.getClass().getName());
            // Newlines are escaped so the two-line label prints on one line.
            System.out.println("main button: " + main.getText().toString().replace("\n", "\\n"));
            System.out.println("user name: " + ((TextView) screen.findViewById(R.id.userName_tv)).getText());
            System.out.println("share button: " + (share.getVisibility() == View.VISIBLE ? ((TextView) share).getText() : "hidden"));
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's size, and NATIVE graphics mode makes draw put real
            // pixels into it.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The path is relative to the working directory, and FileOutputStream fails if target
            // does not exist. The quality value is ignored for PNG.
            try (FileOutputStream out = new FileOutputStream("target/entry-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/entry-screen.png");
        } finally {
            server.stop();
        }
    }
}
