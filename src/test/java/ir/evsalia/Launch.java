/*
 * Makes no assertions. It starts SplashActivity, follows the activity it launches into
 * mainActivity, waits for the server's content, then prints the texts of the action bar, each tab,
 * the pager and any showing dialog. It also saves a PNG of the screen; native graphics mode makes
 * drawing produce real pixels, and the qualifiers fix a 360×640 dp xhdpi screen.
 */
package ir.evsalia;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the phone would (mvn test -Dtest=Launch): no test, prints the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppRun {
    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        mainActivity main = start(mainActivity.class, next);
        View screen = main.getWindow().getDecorView();
        // More than 30 texts on screen is taken as a sign that the server's answers have arrived.
        waitFor("the server's answers", () -> texts(screen).size() > 30);
        // The sleep lets late answers from other threads arrive; the always-true wait below then
        // idles the main looper once to deliver them.
        Thread.sleep(3000);
        waitFor("the rest", () -> true);

        System.out.println("== action bar: " + texts(main.findViewById(R.id.actionbar)));
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("== tab: " + texts(tabs.getTabAt(i).getCustomView()));
        System.out.println("== screen: " + texts(main.findViewById(R.id.viewpager)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("== dialog: " + texts(dialog.getWindow().getDecorView()));

        // The bitmap takes the laid-out decor view's size, so drawing into it renders the whole
        // window, action bar included.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screen.png");
    }
}
