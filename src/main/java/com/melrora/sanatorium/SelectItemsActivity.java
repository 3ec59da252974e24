/*
 * Builds a multi-select list from a map passed in the intent and lets the listener handle taps,
 * search text and submitting. A tap first lets the row view handle the click, then reports the row
 * id; every edit of the search field reports the whole text. The submit button calls the listener,
 * which answers through submit(List) with the chosen ids. Those ids go back as a long array under
 * RESULT_IDS with RESULT_OK, and the screen title comes from the BAR_TEXT extra.
 */
package com.melrora.sanatorium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrora.android.mvp.adapters.BaseListAdapter;
import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.bl.models.SelectItemsModel;
import com.melrora.dto.SelectableItem;
import com.melrora.sanatorium.listitems.SanatoriumListItemsFactory;
import com.melrora.sanatorium.presentation.SelectItemsPresenter;
import com.melrora.sanatorium.views.ISelectItemsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks several items out of SELECTABLE_ITEMS (id to HTML text) and returns their ids as
 * RESULT_IDS.
 */
public class SelectItemsActivity extends Activity implements ISelectItemsView {
    /**
     * Public request code for callers starting this screen; it is not read inside this class.
     */
    public static final int SELECT_ITEM_REQUEST = 2;
    private Listener listener;
    private BaseListAdapter<ListItemViewModel> adapter;
    private TextView tvSelectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_items);
        setTitle(getIntent().getStringExtra("BAR_TEXT"));
        tvSelectedCount = findViewById(R.id.tvSelectedCount);
        ListView lvItems = findViewById(R.id.lvItems);
        adapter = new BaseListAdapter<>(this, new SanatoriumListItemsFactory());
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((View.OnClickListener) view).onClick(view);
                listener.itemSelected(id);
            }
        });
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, clearing the field included, with the whole current text.
                listener.search(s.toString());
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.submit();
            }
        });

        List<SelectableItem> items = new ArrayList<>();
        // An unchecked cast; a missing extra leaves selectable null and the loop throws
        // NullPointerException. Rows follow the map's own iteration order.
        Map<Long, String> selectable = (Map<Long, String>) getIntent().getSerializableExtra("SELECTABLE_ITEMS");
        for (Map.Entry<Long, String> entry : selectable.entrySet())
            items.add(new SelectableItem(entry.getKey(), entry.getValue()));
        new SelectItemsPresenter(this, new SelectItemsModel(items));
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void update(List<ListItemViewModel> items) {
        adapter.setListData(items);
    }

    @Override
    public void update(SelectItemsModel model) {
    }

    @Override
    public void updateSelectedCount(int count) {
        tvSelectedCount.setText("Выбрано: " + count);
    }

    @Override
    public void submit(List<Long> ids) {
        // Unboxes into a primitive array so the result fits a long[] extra; a null id in the list
        // would throw NullPointerException.
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ids.get(i);
        setResult(RESULT_OK, new Intent().putExtra("RESULT_IDS", result));
        finish();
    }
}
