/*
 * Shows the saved scan history as a list interleaved with banner ads and lets the user view, pin,
 * edit or delete entries. onCreateView opens the database through initData, binds the views, reads
 * all rows with loadHistory and passes the result to refreshView. refreshView inserts ad
 * placeholders, starts loading them one after another and attaches a new HistoryAdapter. Row taps
 * come back through onItemAction with a position into the shared items list: pin and edit update
 * the database and a single row, while delete reloads the whole list. The ads follow the
 * fragment's pause, resume and destroy calls, and the database is closed in onDestroy.
 */
package app.history;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ea.image.text.R;
import com.ea.image.text.Utils.CustomToast;
import com.ea.image.text.Utils.IDialogCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.database.HistoryDatabase;

import v1.DetailsDialog;
import v1.EditDialog;

public class HistoryFragment extends Fragment {

    private TextView titleView;
    private LinearLayout historyLayout;
    private ImageView noDataIcon;
    private TextView noDataTitle;
    private TextView noDataSubtitle;
    private RecyclerView historyList;
    /**
     * Holds both HistoryItem and AdView objects. Each reload replaces it with a new list rather
     * than clearing it, so the adapter must be given the new instance.
     */
    private List items;
    private RecyclerView.Adapter adapter;
    /**
     * initData reads this from resources before any AdView is created, since addAdPlaceholders
     * sets it on each banner.
     */
    private String adUnitId ="";
    private HistoryDatabase historyDb;

    /**
     * Looks up the views used later, and the toolbar's history layout is hidden on this screen.
     */
    private void bindViews(View view)
    {
        titleView = view.findViewById(R.id.tlbrbasic_txv_title);
        titleView.setText("Scannig History");

        historyLayout = view.findViewById(R.id.tlbrbasic_ll_history);
        historyLayout.setVisibility(View.GONE);

        noDataIcon = view.findViewById(R.id.nodata_imv_icon);
        noDataTitle = view.findViewById(R.id.nodata_txv_title);
        noDataSubtitle = view.findViewById(R.id.nodata_txv_subtitle);

        historyList = view.findViewById(R.id.frg_histry_rl_rcv_history);
    }

    /**
     * Must run before loadHistory, which iterates items and queries historyDb; both are null until
     * this method sets them.
     */
    private void initData()
    {
        adUnitId = getResources().getString(R.string.admob_ad_unit_id_banner_b);
        items = new ArrayList();
        historyDb = new HistoryDatabase(getActivity());
        // The database opened here stays open until onDestroy closes it.
        historyDb.open();
    }

    // Action ids: 1 details, 2 pin, 3 edit, 4 delete
    private void onItemAction(int action, int position)
    {
        // An unknown id matches no case and has no effect.
        switch(action)
        {
            case 1:
                showDetails(position);
                break;
            case 2:
                togglePinned(position);
                break;
            case 3:
                showEditDialog(position);
                break;
            case 4:
                confirmDelete(position);
                break;
        }
    }

    /**
     * Nothing is deleted until the user taps the positive button, and cancel closes the dialog
     * through the empty doNothing.
     */
    private void confirmDelete(int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage("Are you sure you want to delete this Item?");
        builder.setPositiveButton(getResources().getString(R.string.dlg_delete), (dialog, which) -> deleteItem(position, dialog, which));
        builder.setNegativeButton(getResources().getString(R.string.dlg_cancel), (dialog, which) -> doNothing(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void doNothing(DialogInterface dialog, int which)
    {
    }

    /**
     * Deletes the row by its database id, then reloads every row from the database and lets
     * refreshView rebuild the ads and the adapter. If the last row is gone, loadHistory returns
     * false and the empty-state views appear. Any exception is printed and the toast is skipped.
     */
    private void deleteItem(int position, DialogInterface dialog, int which)
    {
        try
        {
            HistoryItem item = (HistoryItem) items.get(position);
            historyDb.delete(item.getId());
            items.remove(position);
            boolean isSuccess = loadHistory();
            refreshView(isSuccess, "");
            CustomToast.showToastMessage(getActivity(),"Deleted Successfully!", Toast.LENGTH_SHORT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showDetails(int position)
    {
        HistoryItem item = (HistoryItem) items.get(position);
        // The details dialog gets the full, untrimmed description and the date already formatted
        // for display.
        Dialog dialog =new DetailsDialog(getActivity(), null, "Details", item.getDescription(), item.getDate());
        dialog.show();
        dialog.setCancelable(true);
    }

    private void showEditDialog(int position)
    {
        try
        {
            HistoryItem item = (HistoryItem) items.get(position);
            // The description is copied into a builder that is handed to the dialog. saveEdit
            // later reads that same builder, so whatever text the builder holds at that point is
            // what gets saved.
            StringBuilder data = new StringBuilder();
            data.append(item.getDescription());

            Dialog dialog =new EditDialog(getActivity(), (which) -> saveEdit(item, data, position, which), "Details", item.getDate(), data);
            dialog.show();
            dialog.setCancelable(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs for every dialog result but writes only for the OK button. The database is updated
     * before the in-memory item, so a failed write leaves the shown text unchanged.
     */
    private void saveEdit(HistoryItem item, StringBuilder data, int position, int which)
    {
        if (which == IDialogCallback.RESULT_BTN_OK)
        {
            try
            {
                historyDb.updateDescription(item.getId(), data.toString());
                item.setDescription(data.toString());
                // Only this row is rebound, because the item object in the list was changed in
                // place.
                adapter.notifyItemChanged(position);
                CustomToast.showToastMessage(getActivity(),"Updated Successfully!", Toast.LENGTH_SHORT);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void togglePinned(int position)
    {
        try
        {
            HistoryItem item = (HistoryItem) items.get(position);
            String message ="Pinned Successfully!";
            // Flips the stored flag: a pinned row is written as 0 and an unpinned row as 1, and
            // the item is updated to match after each write.
            if (item.isPinned())
            {
                historyDb.setPinned(item.getId(), 0);
                item.setPinned(false);
                message ="Un-Pinned Successfully!";
            }
            else
            {
                historyDb.setPinned(item.getId(), 1);
                item.setPinned(true);
            }
            adapter.notifyItemChanged(position);
            CustomToast.showToastMessage(getActivity(), message, Toast.LENGTH_SHORT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Pauses every banner in the list along with the fragment, and onResume resumes them the
        // same way.
        for (Object item : items) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        for (Object item : items) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.resume();
            }
        }
        super.onResume();
    }

    // Inserts a banner ad at every 8th position of the list
    private void addAdPlaceholders() {
        // The bound is read again after each insert, so the list grows as it is walked. With 10
        // history rows an ad goes in at 0 (size 11), then at 8 (size 12), and i = 16 ends the
        // loop, leaving ads at 0 and 8. With 7 rows the second ad lands at index 8 as the last
        // entry.
        for (int i = 0; i <= items.size(); i += 8) {
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adUnitId);
            items.add(i, adView);
        }
    }

    // Loads the banner ads one after another, each one starting once the previous has finished
    private void loadBannerAd(final int index) {

        // The chain ends once the index passes the end of the list.
        if (index >= items.size()) {
            return;
        }

        Object item = items.get(index);
        // Only multiples of 8 are visited, and addAdPlaceholders fills those with AdView objects.
        // Any other entry here means the list layout no longer matches.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad.");
        }

        AdView adView = (AdView) item;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadBannerAd(index + 8);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String error = String.format("domain: %s, code: %d, message: %s",
                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                Log.e("MainActivity", "The previous banner ad failed to load with error: " + error
                        + ". Attempting to load the next banner ad in the items list.");
                // A failure still moves on by 8, so one banner that fails does not stop the later
                // ones from loading.
                loadBannerAd(index + 8);
            }
        });

        adView.loadAd(new AdRequest.Builder().build());
    }

    private void startBannerLoading() {
        loadBannerAd(0);
    }

    /**
     * Does nothing once the fragment is detached, since the views and resources it touches need an
     * attached activity.
     */
    private void refreshView(boolean isSuccess, String token)
    {
        if (getActivity() != null && isAdded()) {
            // Expects items to hold only history rows, as loadHistory leaves it, because
            // addAdPlaceholders inserts into whatever the list already contains.
            if (isSuccess && items != null && items.size() > 0)
            {
                historyList.setVisibility(View.VISIBLE);
                noDataIcon.setVisibility(View.GONE);
                noDataTitle.setVisibility(View.GONE);
                noDataSubtitle.setVisibility(View.GONE);
                historyList.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                historyList.setLayoutManager(layoutManager);

                // Ads are inserted before the adapter is created, so positions and view types
                // agree from the first bind.
                addAdPlaceholders();

                startBannerLoading();

                adapter = new HistoryAdapter(getActivity(), this::onItemAction, items);
                historyList.setAdapter(adapter);
            }
            else {
                // An empty or failed load shows the no-data icon and title, while the subtitle is
                // cleared and stays hidden.
                historyList.setVisibility(View.GONE);
                noDataTitle.setText(getString(R.string.msg_noitems));
                noDataSubtitle.setText("");
                noDataIcon.setVisibility(View.VISIBLE);
                noDataTitle.setVisibility(View.VISIBLE);
                noDataSubtitle.setVisibility(View.GONE);
            }
        }
    }

    private boolean loadHistory()
    {
        // This fresh list replaces the old one and its ads, so the old ads are destroyed and the
        // adapter has to be rebuilt afterwards.
        for (Object item : items) {
            if (item instanceof AdView) {
                ((AdView) item).destroy();
            }
        }
        items = new ArrayList();
        boolean isSuccess = false;
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = historyDb.getAll())
        {
            DateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            DateFormat outFormat = new SimpleDateFormat("dd MMM yyyy");
            if (cursor.moveToFirst())
            {
                do {
                    // An empty cursor returns false.
                    isSuccess = true;
                    // Columns are read by index in the order HistoryItem's constructor takes them:
                    // 0 id, 1 title, 2 description, 3 category, 4 stored timestamp, 5 pinned flag.
                    String date = cursor.getString(4);
                    try {
                        // Rewrites the stored timestamp as day, abbreviated month and year for
                        // display.
                        date = outFormat.format(inFormat.parse(date));
                    } catch (ParseException ex) {
                        // A timestamp that can't be parsed is shown as stored, and the rows after
                        // it still load.
                    }
                    items.add(new HistoryItem(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getInt(3), date, cursor.getInt(5)));
                }
                while(cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            // An error partway through keeps the rows already added, and the result stays true if
            // at least one row was reached.
            Log.e(this.getActivity().getClass().getName(), "Unable to parse Database: ", ex);
        }
        return isSuccess;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        initData();
        bindViews(view);

        boolean isSuccess = loadHistory();
        refreshView(isSuccess, "");

        return view;
    }

    @Override
    public void onDestroy() {
        // Destroys the ads and closes the database that initData opened.
        for (Object item : items) {
            if (item instanceof AdView) {
                ((AdView) item).destroy();
            }
        }
        historyDb.close();
        super.onDestroy();
    }
}
