/*
 * Robolectric tests of MainActivity's geet list, fed through the shared database that each test
 * first sets to null. The put helper pushes a geet under "geet" with every field derived from its
 * name. The names helper lays the RecyclerView out so that its rows exist and can be read. The
 * tests cover sorting, the audio mark, the loading bar, search, tapping a row and updates that
 * follow database writes.
 */
package org.valsaren.valsaren;

import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeetListTest {

    /**
     * Returns the pushed child so that a test can later remove that same geet.
     */
    static DatabaseReference put(String name, String url) {
        DatabaseReference child = FirebaseDatabase.getInstance().getReference("geet").push();
        child.setValue(new Geet(name, name + " category", "Gujarati", name + " english",
                name + " native", name + " meaning", url));
        return child;
    }

    // The names on the list's rows, as the list lays them out
    static List<String> names(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.geetRecyclerView);
        // A RecyclerView has no child rows until it is measured and laid out. 320 by 2000 px gives
        // room for every row these tests store.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.geetNameTV)).getText().toString());
        }
        return names;
    }

    @Before
    public void emptyDatabase() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    @Test
    public void browseListsEveryGeetByName() {
        // Raas is pushed first, but the list is expected in name order.
        put("Raas", "gs://b/raas.mp3");
        put("Garbo", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Arrays.asList("Garbo", "Raas"), names(activity));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.geetRecyclerView);
        View garbo = list.getChildAt(0);
        assertEquals("Garbo category", ((TextView) garbo.findViewById(R.id.geetCategoryTV)).getText().toString());
        assertEquals("Gujarati", ((TextView) garbo.findViewById(R.id.geetLanguageTV)).getText().toString());
        // Garbo's URL is null, so its audio mark is hidden, while Raas's URL shows the mark on the
        // second row.
        assertEquals(View.INVISIBLE, garbo.findViewById(R.id.audioAvalable).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.audioAvalable).getVisibility());

        View loading = activity.findViewById(R.id.allGeetLoadingProgressBar);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The loading bar is expected to go away within 600 ms of main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void searchShowsNamesStartingWithTheTextFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.action_search).performClick();
        EditText search = (EditText) activity.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Search starts while the list is still empty; the geet are stored only afterwards.
        search.setText("A");

        put("Maa Ambe", "");
        put("Jay Ambe Maa", "");
        put("Ambaji", "");
        search.setText("AMB");

        // The match ignores case. Ambaji starts with the text and comes first, followed by the
        // names that only contain it.
        assertEquals(Arrays.asList("Ambaji", "Jay Ambe Maa", "Maa Ambe"), names(activity));
    }

    @Test
    public void tappingARowOpensThatGeetAlone() {
        put("Garbo", "");
        put("Raas", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called here only for the layout, so that row 0 exists to be tapped.
        names(activity);

        ((RecyclerView) activity.findViewById(R.id.geetRecyclerView)).getChildAt(0).performClick();

        // The intent is expected to carry just the name of the tapped geet.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Garbo", intent.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        GeetDisplay display = Robolectric.buildActivity(GeetDisplay.class, intent).setup().get();
        assertEquals("Garbo", display.getTitle().toString());
        assertEquals("Garbo native", ((TextView) display.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void listFollowsAddedAndRemovedGeet() {
        DatabaseReference garbo = put("Garbo", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rotated = (RecyclerView) controller.get().findViewById(R.id.geetRecyclerView);
        // Recreating the activity, as a rotation does, makes a new activity while keeping the old
        // list in hand.
        MainActivity activity = controller.recreate().get();

        put("Aarti", "");
        // The old list's adapter is expected to stay at one item after the recreate.
        assertEquals(1, rotated.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Aarti", "Garbo"), names(activity));

        // Writing null removes that child, and the list is expected to drop its row.
        garbo.setValue(null);
        assertEquals(Arrays.asList("Aarti"), names(activity));
    }
}
