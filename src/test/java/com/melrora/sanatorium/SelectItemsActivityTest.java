/*
 * Checks the item picker. It opens with a title and a map of ids to labels; clicking a row toggles
 * its tick, and submitting returns the ticked ids as RESULT_IDS. The search box narrows the rows
 * without losing ticks.
 */
package com.melrora.sanatorium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SelectItemsActivityTest {
    private SelectItemsActivity activity;
    private ListView items;

    @Before
    public void open() {
        HashMap<Long, String> selectable = new HashMap<>();
        // HashMap order is not fixed, so rows are found by id and the returned ids are sorted
        // before comparing.
        selectable.put(1L, "Масло массажное 150 ₽");
        selectable.put(2L, "Крем согревающий 300 ₽");
        selectable.put(3L, "Полотенце 50 ₽");
        Intent intent = new Intent().putExtra("BAR_TEXT", "Добавить").putExtra("SELECTABLE_ITEMS", selectable);
        activity = Robolectric.buildActivity(SelectItemsActivity.class, intent).setup().get();
        items = (ListView) activity.findViewById(R.id.lvItems);
    }

    /**
     * Finds the row by id, so the row's position does not matter, and clicks it only if the
     * current filter shows it.
     */
    private void tick(long id) {
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemIdAtPosition(i) == id)
                items.performItemClick(items.getAdapter().getView(i, null, items), i, id);
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(text);
    }

    private String selectedCount() {
        return ((TextView) activity.findViewById(R.id.tvSelectedCount)).getText().toString();
    }

    @Test
    public void tickedItemsAreReturned() {
        assertEquals("Добавить", activity.getTitle().toString());
        tick(1);
        tick(3);
        tick(2);
        // A second tick on 2 clears it, so only 1 and 3 are returned.
        tick(2);
        activity.findViewById(R.id.btnSubmit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        long[] ids = shadowOf(activity).getResultIntent().getLongArrayExtra("RESULT_IDS");
        Arrays.sort(ids);
        assertArrayEquals(new long[]{1, 3}, ids);
    }

    @Test
    public void searchNarrowsTheRowsAndKeepsTheTicks() {
        tick(2);
        // Surrounding spaces and capitals still match the cream item, so the query is trimmed and
        // matched without case.
        search(" КРЕМ ");
        assertEquals(1, items.getCount());
        assertEquals(2, items.getItemIdAtPosition(0));
        search("масло");
        tick(1);
        // The count includes item 2, ticked before any search, as well as item 1, ticked while
        // only the oil row showed.
        assertEquals("Выбрано: 2", selectedCount());

        // An empty query shows all three rows again.
        search("");
        assertEquals(3, items.getCount());
    }
}
