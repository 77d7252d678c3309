package ir.evsalia;

import android.content.Intent;
import android.os.Looper;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppRun {
    @Test
    public void splashOpensMainScreenThatRegistersAndLoads() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a splash left early opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to open the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(mainActivity.class.getName(), next.getComponent().getClassName());

        mainActivity main = start(mainActivity.class, next);
        waitFor("rows of questions", () -> texts(main.getWindow().getDecorView()).contains("انتظار فرج به چه معناست؟"));
        waitFor("the user's record", () -> G.readFileInternal("/", "mid").matches(".*\"id\":\"\\d+\".*"));
        waitFor("the analytics id", () -> !G.preferenceManager.getString("Manalyze", "0").equals("0"));
        waitFor("the countries", () -> String.valueOf(G.readFileInternal("/", "places")).contains("ایران"));
        waitFor("the question count", () -> ((PrimaryDrawerItem) main.result.getDrawerItem(102)).getName().getText().contains("(15)"));
        assertTrue(serverFile("analytics.txt").contains(G.preferenceManager.getString("Manalyze", "")));
    }
}
