package ir.evsalia;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppRun {
    @Test
    public void splashOpensMainScreenWithQuestions() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to start the main screen", () -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        mainActivity main = start(mainActivity.class, new Intent());
        waitFor("question rows", () -> texts(main.getWindow().getDecorView()).size() > 20);
        System.out.println(texts(main.getWindow().getDecorView()));
        assertTrue(G.idMeUser != null);
    }
}
