/*
 * Checks a multi-type RecyclerView adapter that picks a view binder for each item by the item's
 * class. One test mounts the adapter in a real RecyclerView inside a Robolectric activity and
 * reads the text of each laid-out row. The other calls getItemViewType directly to pin down four
 * lookup rules: exact class, registered supertype, re-registration and an unregistered class. Both
 * tests use TextBinder, which draws any item as a TextView reading its prefix followed by the
 * item, so a row's text shows which binder drew it.
 */
package app.multitype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dacommon.adapter.BinderNotFoundException;
import com.renvozo.dacommon.adapter.Items;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    /**
     * Draws each row as a bare TextView, so the text alone identifies the binder: with prefix
     * "text:" the item "a" reads "text:a".
     */
    static class TextBinder<T> extends ItemViewBinder<T, RecyclerView.ViewHolder> {
        final String prefix;

        TextBinder(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, T item) {
            ((TextView) holder.itemView).setText(prefix + item);
        }
    }

    /** Job: a screen lists mixed items, each shown by the binder registered for its class. */
    @Test
    public void multiTypeListShowsEachItemWithItsBinder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(String.class, new TextBinder<String>("text:"));
        adapter.register(Integer.class, new TextBinder<Integer>("number:"));
        Items items = new Items();
        items.addAll(Arrays.asList("a", 7, "b"));
        adapter.items = items;
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand at 480 by 800 makes the layout manager create and bind
        // the rows now, so getChildAt has children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("text:a", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("number:7", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("text:b", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void typeRulesExactClassSupertypeReRegisterAndUnknown() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(Number.class, new TextBinder<Number>("n:"));
        adapter.register(String.class, new TextBinder<String>("old:"));
        adapter.register(String.class, new TextBinder<String>("new:"));
        // The three items are a Long, a String and a plain Object, one for each lookup case
        // checked below.
        adapter.items = Arrays.asList(5L, "s", new Object());

        // A Long has no binder of its own and takes the one of its registered supertype.
        assertEquals(0, adapter.getItemViewType(0));
        // Registering a class again replaces its binder; the new one sits at the end.
        assertEquals(1, adapter.getItemViewType(1));
        // Number sits at index 0, so the re-registered String binder is at index 1, and its prefix
        // shows it is the later registration.
        assertEquals("new:", ((TextBinder<?>) adapter.registry.getBinder(1)).prefix);
        // getItemCount follows the item list, three entries here, so the count minus one is 2.
        assertEquals(2, adapter.getItemCount() - 1);
        assertThrows(BinderNotFoundException.class, () -> adapter.getItemViewType(2));
    }
}
