/*
 * Puts BaseRecyclerAdapter, BaseViewHolder and RecyclerItemClickHelper into a real RecyclerView
 * inside a plain Activity. It checks that replacing, inserting and removing items update the
 * visible rows, and that click and long click report adapter positions. TextHolder inflates
 * item_text and binds one string per row. shown() runs the main looper so pending layout happens,
 * then reads each child's text; it assumes the row's root view is the TextView.
 */
package com.ss.baselib.base.recycler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.baselib.AppTestBase;
import com.ss.baselib.R;
import com.ss.baselib.base.recycler.adapter.BaseRecyclerAdapter;
import com.ss.baselib.base.recycler.holder.BaseViewHolder;
import com.ss.baselib.base.recycler.itemclick.RecyclerItemClickHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recycler library in a real RecyclerView: a text list with click and long click. */
public class RecyclerListTest extends AppTestBase {

    static class TextHolder extends BaseViewHolder<String> {
        private TextView text;

        TextHolder(ViewGroup parent) {
            // shown() casts each row view to TextView, so the item_text layout's root must be that
            // TextView.
            super(parent, R.layout.item_text);
        }

        @Override
        protected void initViews() {
            // bindData writes through this field, so initViews must run before any binding.
            text = findView(R.id.tv_item_text);
        }

        @Override
        public void bindData(String item, int position) {
            // The position argument is not needed for a text row.
            text.setText(item);
        }
    }

    static class TextAdapter extends BaseRecyclerAdapter<String> {
        @Override
        protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(parent);
        }
    }

    private RecyclerView list;

    private List<String> shown() {
        // Adapter changes only reach the views after the posted layout pass runs.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // With a linear layout and only a few rows, all rows are laid out and child order matches
        // adapter order.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        System.out.println("shown: " + texts);
        return texts;
    }

    @Test
    public void listShowsChangesAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, removed rows detach at once instead of lingering as
        // disappearing children that shown() would count.
        list.setItemAnimator(null);
        TextAdapter adapter = new TextAdapter();
        List<String> clicks = new ArrayList<>();
        // The helper is given the list and adapter before the adapter is attached.
        RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(list, adapter);
        clickHelper.setOnItemClickListener((parent, view, position, id) -> clicks.add("click " + position));
        clickHelper.setOnItemLongClickListener((parent, view, position, id) -> clicks.add("long " + position));
        list.setAdapter(adapter);
        activity.setContentView(list);

        adapter.replaceItems(Arrays.asList("apple", "banana", "cherry"));
        assertEquals(Arrays.asList("apple", "banana", "cherry"), shown());

        // Clicks the second row, so "click 1" is recorded before the insert shifts positions.
        list.getChildAt(1).performClick();
        adapter.insertItem(0, "avocado");
        assertEquals(Arrays.asList("avocado", "apple", "banana", "cherry"), shown());
        adapter.removeItem(2);
        assertEquals(Arrays.asList("avocado", "apple", "cherry"), shown());
        // After the removal index 2 is "cherry" at adapter position 2, giving "long 2".
        list.getChildAt(2).performLongClick();
        adapter.replaceItems(Arrays.asList("date"));
        // Replacing with one item leaves a single row.
        assertEquals(Arrays.asList("date"), shown());

        System.out.println("clicks: " + clicks);
        assertEquals(Arrays.asList("click 1", "long 2"), clicks);
    }
}
