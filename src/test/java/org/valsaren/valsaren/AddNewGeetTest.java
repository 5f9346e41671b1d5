/*
 * Robolectric tests of adding a geet through the form that MainActivity's fab opens. Each test
 * starts from a null database root and a freshly set-up MainActivity. It then checks the snackbar,
 * the form's fields and the list.
 */
package org.valsaren.valsaren;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddNewGeetTest {

    private ActivityController<MainActivity> main;

    // Opens the form from the list's fab and fills its fields, then taps its button
    private addNewGeet add(String... values) {
        main.get().findViewById(R.id.fab).performClick();
        // Robolectric records the intent the fab started instead of launching it, so the form is
        // built by hand from that intent.
        addNewGeet form = Robolectric.buildActivity(addNewGeet.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        int[] fields = {R.id.etName, R.id.etCat, R.id.etLang, R.id.etmEng, R.id.etmNative, R.id.etmMeaning, R.id.etUrl};
        // Values fill the fields in the order above, and fewer values leave the rest empty. For
        // example, three values fill only name, category and language.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.addGeetButton).performClick();
        // Runs what the click posted to the main looper, so the snackbar is on screen before the
        // asserts read it.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private static String snackbar(addNewGeet form) {
        return ((TextView) form.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Before
    public void openList() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    // Lets the snackbar time out, so that the next test's snackbar is not queued behind it
    @After
    public void dismissSnackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void fabLeadsToAStoredGeetOnTheList() {
        // English and meaning are empty and the name has spaces around it. The test still expects
        // the row to read "Garbo", and expects the non-empty URL to show the audio mark.
        addNewGeet form = add(" Garbo ", "Navratri", "Gujarati", "", "Garbo native", "", "garbo.mp3");

        assertEquals("New Geet", form.getTitle().toString());
        assertEquals("New Geet Added", snackbar(form));
        assertEquals("", ((EditText) form.findViewById(R.id.etName)).getText().toString());
        // The list is checked only after MainActivity has been stopped and started again.
        main.restart();
        assertEquals(Arrays.asList("Garbo"), GeetListTest.names(main.get()));
        View row = ((RecyclerView) main.get().findViewById(R.id.geetRecyclerView)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.audioAvalable).getVisibility());
    }

    @Test
    public void missingRequiredFieldStoresNothing() {
        // A language of a single space counts as missing, just like the fields left empty after
        // it.
        addNewGeet form = add("Garbo", "Navratri", " ");

        assertEquals("Enter All the Required Field", snackbar(form));
        assertEquals("Garbo", ((EditText) form.findViewById(R.id.etName)).getText().toString());
        // The test takes a list without an adapter as proof that no geet reached it.
        assertNull(((RecyclerView) main.get().findViewById(R.id.geetRecyclerView)).getAdapter());
    }
}
