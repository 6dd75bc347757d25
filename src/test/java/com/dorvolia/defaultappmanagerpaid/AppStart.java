/*
 * Starts the payment server on port 8099, grants the manifest permissions and builds
 * PaymentActivity. It then prints every visible non-empty text and renders the decor view into a
 * PNG under target. Native graphics mode makes the draw produce real pixels. The server is stopped
 * in finally, so a failed launch still shuts it down before the next run.
 */
package com.dorvolia.defaultappmanagerpaid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.dorvolia.defaultappmanagerpaid.payment.PaymentActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import paymentserver.PaymentServer;

/**
 * The start: launches the app as the launcher does, prints what the screen shows and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        PaymentServer.start(8099);
        try {
            TestSupport.grantManifestPermissions();
            Activity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            // isShown leaves out texts inside hidden parents, and empty texts are skipped.
            for (TextView text : TestSupport.find(root, TextView.class, new ArrayList<TextView>()))
                if (text.isShown() && text.length() > 0)
                    System.out.println(text.getText());
            // Sized from the laid-out decor view; a width or height of zero would make
            // createBitmap throw.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(screen));
            // The quality value is ignored for lossless PNG, and try-with-resources closes the
            // file even if compress throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            PaymentServer.stop();
        }
    }
}
