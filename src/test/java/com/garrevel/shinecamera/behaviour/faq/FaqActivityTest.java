/*
 * Checks the FAQ list: each of its 11 rows opens and closes its answer from its arrow, and the
 * open state belongs to the row's position, not to the view that shows it. Each test gets a new
 * activity from the field initialisers, and the short layout makes rows scroll off so their views
 * are reused.
 */
package com.garrevel.shinecamera.behaviour.faq;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrevel.shinecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    /**
     * Built and set up when the test instance is created, which JUnit does for every test method.
     */
    private final FaqActivity activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
    private final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvFaq);

    /** A short screen, so that rows scroll off and their views are reused. */
    private void layout() {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 300);
    }

    private View row(int position) {
        // Null while the row at that position is not laid out, for example after scrolling away.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static int answerVisibility(View row) {
        return row.findViewById(R.id.tvAnswer).getVisibility();
    }

    @Test
    public void theArrowOfARowShowsAndHidesItsAnswer() {
        layout();
        // The adapter holds 11 questions, positions 0 to 10.
        assertEquals(11, list.getAdapter().getItemCount());
        View first = row(0);
        assertEquals(activity.getString(R.string.faq_item_1_title),
                ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, answerVisibility(first));

        ImageView arrow = (ImageView) first.findViewById(R.id.ivExpand);
        // Kept to show that the arrow's drawable changes when the row opens.
        Object collapsedIcon = arrow.getDrawable();
        arrow.performClick();
        assertEquals(View.VISIBLE, answerVisibility(first));
        assertNotSame(collapsedIcon, arrow.getDrawable());

        arrow.performClick();
        assertEquals(View.GONE, answerVisibility(first));
    }

    @Test
    public void aRowKeepsItsStateWhenItsViewIsReused() {
        layout();
        View first = row(0);
        first.findViewById(R.id.ivExpand).performClick();

        // Scrolls to the last row; laying out again and idling lets the list drop row 0 and rebind
        // its view.
        list.scrollToPosition(10);
        layout();
        ShadowLooper.idleMainLooper();
        assertNull(row(0));
        for (int position = 1; position < 11; position++) {
            if (row(position) != null) {
                // Whichever row may now show the recycled view of row 0 must still be closed.
                assertEquals(View.GONE, answerVisibility(row(position)));
            }
        }
        assertTrue(row(10) != null);

        list.scrollToPosition(0);
        layout();
        // Back at the top, row 0 is open again while row 1 stays closed.
        assertEquals(View.VISIBLE, answerVisibility(row(0)));
        assertEquals(View.GONE, answerVisibility(row(1)));
    }
}
