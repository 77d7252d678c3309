package ir.evsalia;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ir.evsalia.Views.AutoComplateEditeText;
import ir.evsalia.Views.TagView;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static ir.evsalia.ListsTest.ids;
import static ir.evsalia.ListsTest.started;
import static ir.evsalia.ListsTest.waitEq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TopicsTest extends AppRun {
    static void sort(mainActivity main, int item) throws Exception {
        ((ViewGroup) main.categoryFragment.getView()).getChildAt(1).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor("the sort items", () -> d.getRecyclerView().getChildCount() == 2);
        assertEquals("[مرتب سازی, بر اساس حروف الفبا, بر اساس تعداد سوال]", texts(d.getWindow().getDecorView()).toString());
        d.getRecyclerView().getChildAt(item).performClick();
    }

    @Test
    public void tagsSortFilterAndOpen() throws Exception {
        mainActivity main = start(mainActivity.class, new Intent());
        assertEquals("[موضوع ها]", texts(main.findViewById(R.id.tabs2)).toString());
        waitFor("the topics", () -> main.categoryFragment.topicsTab.getView() != null
                && ((ViewGroup) main.categoryFragment.topicsTab.getView().findViewById(R.id.scrollLayout)).getChildCount() > 0);
        ViewGroup tags = main.categoryFragment.topicsTab.getView().findViewById(R.id.scrollLayout);
        assertTrue(String.join(",", texts(tags)).startsWith("ا,1,احترام به والدین,1,ازدواج,3,امام زمان,1,انتظار,ت,3,تاریخ اسلام,1,"));

        sort(main, 1);
        waitFor("tags by count", () -> tags.getChildCount() > 1 && tags.getChildAt(0) instanceof AutoComplateEditeText);
        assertTrue(String.join(",", texts(tags)).startsWith("3,امام زمان,3,تاریخ اسلام,3,خانواده,3,قرآن,2,"));
        ((AutoComplateEditeText) tags.getChildAt(0)).mEdittext.setText("خ");
        assertEquals("خ,3,تاریخ اسلام,3,خانواده,1,خداشناسی", String.join(",", texts(tags)));

        View history = null;
        for (int i = 0; i < tags.getChildCount(); i++)
            if (tags.getChildAt(i) instanceof TagView && texts(tags.getChildAt(i)).contains("تاریخ اسلام")) history = tags.getChildAt(i);
        history.performClick();
        Intent open = started("tagString");
        assertEquals("تاریخ اسلام", open.getStringExtra("tagString"));

        sort(main, 0);
        waitFor("tags in order", () -> tags.getChildCount() > 1 && !(tags.getChildAt(0) instanceof AutoComplateEditeText));
        assertTrue(String.join(",", texts(tags)).startsWith("ا,1,احترام به والدین,"));

        showMoreActivity more = Robolectric.buildActivity(showMoreActivity.class, open).setup().get();
        assertEquals("تاریخ اسلام", more.actionbar_view.lblTitile.getText().toString());
        assertEquals(View.GONE, more.findViewById(R.id.spinnerACtionBar).getVisibility());
        TabLayout tabs2 = more.findViewById(R.id.tabs2);
        waitFor("the list tabs", () -> tabs2.getTabCount() == 3);
        tabs2.getTabAt(0).select();
        waitEq("131 133 132", () -> more.recycleFragment.a1.listView == null ? "" : ids(more.recycleFragment.a1.listView));
    }

    /** The user leaves the main screen before the topics come: the late answer is dropped. */
    @Test
    public void topicsAnsweredAfterLeaving() throws Exception {
        Field f = msaOkHttp.class.getDeclaredField("client");
        f.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) f.get(null)).dispatcher();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler keep = Thread.getDefaultUncaughtExceptionHandler();
        serverPaused(true);
        try {
            ActivityController<mainActivity> c = Robolectric.buildActivity(mainActivity.class, new Intent()).setup();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
            waitFor("the topics asked for", () -> calls.runningCalls().stream().anyMatch(r -> r.request().url().encodedPath().endsWith("m2c4.php")));
            c.pause().stop().destroy();
            serverPaused(false);
            waitFor("the answer", () -> calls.runningCallsCount() == 0);
            assertEquals("[]", crashes.toString());
        } finally {
            serverPaused(false);
            Thread.setDefaultUncaughtExceptionHandler(keep);
        }
    }
}
