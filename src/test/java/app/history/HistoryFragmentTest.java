/*
 * Robolectric tests for the history screen reached from the launcher activity's history button.
 * Each test starts a fresh activity and opens its own HistoryDatabase handle to seed or read rows
 * directly. It then drives the list through clicks and checks both the views and what the table
 * holds. The adapter puts a banner row at position 0 and at every eighth position, so scan rows
 * start at adapter position 1.
 */
package app.history;

import static app.ocr.HomeFragmentScanTest.latestCustomToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ea.image.text.IntroActivity;
import com.ea.image.text.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private IntroActivity activity;
    private HistoryDatabase db;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so HomeFragment and the
        // toolbar exist before any click; the test's handle uses the same history.db file that the
        // screen reads.
        activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        db = new HistoryDatabase(activity);
        db.open();
    }

    /**
     * Runs the main looper's queued and delayed work for half a second of simulated time, so
     * fragment transactions and list reloads finish before asserting.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The RecyclerView is looked up only after the click and settle, because it belongs to
     * HistoryFragment's view, which exists only once the transaction has committed.
     */
    private RecyclerView openHistory() {
        activity.findViewById(R.id.tlbrbasic_ll_history).performClick();
        settle();
        return activity.findViewById(R.id.frg_histry_rl_rcv_history);
    }

    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, which
        // would fail here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows as the database holds them, in getAll's order: description and pinned flag. */
    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = db.getAll();
        while (cursor.moveToNext()) {
            // Column 2 is the description and column 5 the pinned flag, following
            // HistoryDatabase's COLUMNS, so a pinned row reads as "a scan [pinned]".
            rows.add(cursor.getString(2) + (cursor.getInt(5) == 1 ? " [pinned]" : ""));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void historyButtonListsPinnedFirstThenNewestWithBannerRow() {
        // A fresh table gives ids 1, 2 and 3 in insertion order; the padded first description
        // checks that the row shows it trimmed.
        db.insert("", "  first scan\n\n", 1);
        db.insert("", "second scan", 0);
        db.insert("", "third scan", 1);
        // Pinning id 1 puts the oldest scan first; ids 3 then 2 follow by timestamp, with ties in
        // the same second broken by higher id.
        db.setPinned(1, 1);

        RecyclerView list = openHistory();

        // HistoryFragment is added over HomeFragment, which is hidden rather than removed, in a
        // single back-stack entry.
        Fragment history = activity.getSupportFragmentManager().findFragmentByTag("HistoryFragment");
        assertTrue(history instanceof HistoryFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomeFragment").isHidden());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nodata_txv_title).getVisibility());
        // The banner takes position 0, so the three scans fill positions 1 to 3.
        assertTrue(((ViewGroup) row(list, 0)).getChildAt(0) instanceof AdView);
        View first = row(list, 1);
        assertEquals("first scan", text(first, R.id.layhistoryitm_txv_description));
        // The row shows only the day, as dd MMM yyyy in the default locale, though the table
        // stores the full yyyy-MM-dd'T'HH:mm:ss time.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(first, R.id.layhistoryitm_txv_date));
        assertTrue(((RadioButton) first.findViewById(R.id.layhistoryitm_rdb_pinned)).isChecked());
        // The category radio is unchecked for gallery scans (category 1) and checked for camera
        // scans (category 0), as row 3 shows.
        assertFalse(((RadioButton) first.findViewById(R.id.layhistoryitm_rdb_category)).isChecked());
        assertEquals("third scan", text(row(list, 2), R.id.layhistoryitm_txv_description));
        View camera = row(list, 3);
        assertEquals("second scan", text(camera, R.id.layhistoryitm_txv_description));
        assertTrue(((RadioButton) camera.findViewById(R.id.layhistoryitm_rdb_category)).isChecked());
    }

    @Test
    public void emptyHistoryShowsNoItemsMessage() {
        // On an empty table the list is hidden and the no-data text shows msg_noitems.
        RecyclerView list = openHistory();

        assertEquals(View.GONE, list.getVisibility());
        TextView message = activity.findViewById(R.id.nodata_txv_title);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.msg_noitems), message.getText().toString());
    }

    @Test
    public void bannerRowsSitAtEveryEighthPosition() {
        // Each case is {scans, expected adapter count}. With 8 scans, banners sit at 0 and 8,
        // scans fill 1 to 7 and 9, giving 10; with 10 scans, 12; with 1 scan, 2.
        int[][] cases = {{1, 2}, {8, 10}, {10, 12}};
        int inserted = 0;
        for (int[] c : cases) {
            // inserted carries over between cases, so each case adds only the difference and keeps
            // the earlier rows.
            while (inserted < c[0]) {
                db.insert("", "scan " + inserted++, 1);
            }
            RecyclerView list = openHistory();
            RecyclerView.Adapter adapter = list.getAdapter();
            assertEquals(c[1], adapter.getItemCount());
            for (int position = 0; position < c[1]; position++) {
                // Holders are created and bound directly through the adapter, so positions beyond
                // the laid-out area are checked too.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
                adapter.bindViewHolder(holder, position);
                View child = ((ViewGroup) holder.itemView).getChildAt(0);
                assertEquals("position " + position, position % 8 == 0, child instanceof AdView);
            }
            // Popping returns to HomeFragment, so the next openHistory adds a new HistoryFragment
            // that reads the grown table.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void tappingTextShowsDetails() {
        db.insert("", "the whole text\nof the scan", 1);
        RecyclerView list = openHistory();

        // Tapping the text area opens the details dialog, with the title "Details", the full
        // untrimmed text and the same date string as the row.
        row(list, 1).findViewById(R.id.layhistoryitm_ll_data).performClick();

        // ShadowDialog keeps the last dialog shown; its views are reached through the window's
        // content frame.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Details", text(dialog.findViewById(android.R.id.content), R.id.dlg_details_txv_title));
        assertEquals("the whole text\nof the scan", text(dialog.findViewById(android.R.id.content), R.id.dlg_details_txv_description));
        assertEquals(text(row(list, 1), R.id.layhistoryitm_txv_date), text(dialog.findViewById(android.R.id.content), R.id.dlg_details_txv_date));
    }

    @Test
    public void pinTogglesStoredFlagAndRadio() {
        db.insert("", "a scan", 1);
        RecyclerView list = openHistory();

        // One click stores pinned 1, checks the radio and shows a confirming toast; a second click
        // on the same row undoes all three.
        row(list, 1).findViewById(R.id.layhistoryitm_ll_pinned).performClick();
        settle();
        assertEquals("[a scan [pinned]]", stored().toString());
        assertTrue(((RadioButton) row(list, 1).findViewById(R.id.layhistoryitm_rdb_pinned)).isChecked());
        assertEquals("Pinned Successfully!", latestCustomToast());

        row(list, 1).findViewById(R.id.layhistoryitm_ll_pinned).performClick();
        settle();
        assertEquals("[a scan]", stored().toString());
        assertFalse(((RadioButton) row(list, 1).findViewById(R.id.layhistoryitm_rdb_pinned)).isChecked());
        assertEquals("Un-Pinned Successfully!", latestCustomToast());
    }

    @Test
    public void editSavesOnlyOnConfirm() {
        db.insert("", "old text", 1);
        RecyclerView list = openHistory();

        row(list, 1).findViewById(R.id.layhistoryitm_ll_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.dlg_edit_edt_data);
        assertEquals("old text", field.getText().toString());
        field.setText("cancelled text");
        // Cancel keeps the stored text even though the field was changed, since only save writes
        // back.
        dialog.findViewById(R.id.dlg_edit_ll_cancel).performClick();
        settle();
        assertEquals("[old text]", stored().toString());

        // Each edit opens a new dialog, so the latest dialog is fetched again.
        row(list, 1).findViewById(R.id.layhistoryitm_ll_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_edit_edt_data)).setText("new text");
        dialog.findViewById(R.id.dlg_edit_ll_save).performClick();
        settle();
        // After save, both the table and the visible row carry the new text.
        assertEquals("[new text]", stored().toString());
        assertEquals("new text", text(row(list, 1), R.id.layhistoryitm_txv_description));
        assertEquals("Updated Successfully!", latestCustomToast());
    }

    @Test
    public void deleteRemovesRowOnlyAfterConfirmation() {
        // The newer scan, "delete me", is at position 1 because same-second rows order by higher
        // id first.
        db.insert("", "keep me", 1);
        db.insert("", "delete me", 1);
        RecyclerView list = openHistory();

        // Declining the confirmation leaves both rows stored.
        row(list, 1).findViewById(R.id.layhistoryitm_ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("[delete me, keep me]", stored().toString());

        // The log is cleared so the count below sees only what the confirmed delete produced.
        ShadowLog.clear();
        row(list, 1).findViewById(R.id.layhistoryitm_ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("[keep me]", stored().toString());
        // The reload destroys the old list's banner.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        // The list is looked up again after the reload; it now holds one banner and the remaining
        // scan.
        list = activity.findViewById(R.id.frg_histry_rl_rcv_history);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("keep me", text(row(list, 1), R.id.layhistoryitm_txv_description));
        assertEquals("Deleted Successfully!", latestCustomToast());
    }
}
