/*
 * Feeds a RecyclerView from one mixed list in which banner AdView objects sit at positions
 * divisible by 8 and HistoryItem objects fill the rest. getItemViewType picks the view type from
 * the position alone, onCreateViewHolder inflates either the ad container or the history row for
 * that type, and onBindViewHolder casts the list entry to match. Taps on a row's four areas go to
 * the OnItemActionListener as a fixed action id plus the list position.
 */
package app.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ea.image.text.R;
import com.google.android.gms.ads.AdView;

import java.util.List;

import v1.OnItemActionListener;

/**
 * The list is untyped, so its layout must agree with getItemViewType: a history entry at a
 * multiple of 8, or an ad anywhere else, fails the casts in onBindViewHolder.
 */
class HistoryAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * This is the same list object the fragment holds, so a position passed to the listener
     * indexes directly into it, ads included.
     */
    private final List items;
    private OnItemActionListener listener;

    public HistoryAdapter(Context context, OnItemActionListener actionListener, List items) {
        this.context = context;
        this.listener = actionListener;
        this.items = items;
    }

    // Every 8th position holds a banner ad (type 1), the rest history items (type 0)
    @Override
    public int getItemViewType(int position) {
        return (position % 8 == 0) ? 1 : 0;
    }

    /**
     * Caches the row's views so that binding does not search the layout again for each item.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        private TextView descriptionView;
        private TextView dateView;
        private RadioButton categoryRadio;
        private RadioButton pinnedRadio;
        private LinearLayout dataLayout;
        private LinearLayout pinnedLayout;
        private LinearLayout editLayout;
        private LinearLayout deleteLayout;

        ItemHolder(View view) {
            super(view);
            descriptionView = view.findViewById(R.id.layhistoryitm_txv_description);
            dateView = view.findViewById(R.id.layhistoryitm_txv_date);
            dataLayout = view.findViewById(R.id.layhistoryitm_ll_data);
            pinnedLayout = view.findViewById(R.id.layhistoryitm_ll_pinned);
            editLayout = view.findViewById(R.id.layhistoryitm_ll_edit);
            deleteLayout = view.findViewById(R.id.layhistoryitm_ll_delete);
            categoryRadio = view.findViewById(R.id.layhistoryitm_rdb_category);
            pinnedRadio = view.findViewById(R.id.layhistoryitm_rdb_pinned);

        }
    }


    /**
     * Holds only the empty ad container, because the AdView comes from the list rather than from
     * the inflated layout and is attached during binding.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View view) {
            super(view);
        }
    }

    /**
     * Each click handler forwards just its fixed action id and the position to the listener, and
     * the view argument is not read.
     */
    private void onDetailsClick(int position, View view)
    {
        listener.onAction(1, position);
    }

    private void onPinnedClick(int position, View view)
    {
        listener.onAction(2, position);
    }

    private void onEditClick(int position, View view)
    {
        listener.onAction(3, position);
    }

    private void onDeleteClick(int position, View view)
    {
        listener.onAction(4, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            HistoryItem item = (HistoryItem) items.get(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            // The row shows the trimmed text, while the details and edit dialogs use the full
            // description.
            itemHolder.descriptionView.setText(item.getTrimmedDescription());
            itemHolder.dateView.setText(item.getDate());
            // Category 0 checks the radio, and any other value leaves it unchecked.
            itemHolder.categoryRadio.setChecked(item.getCategory() == 0);
            itemHolder.pinnedRadio.setChecked(item.isPinned());

            // Each lambda captures the position at bind time, and that position counts ads. A row
            // bound at position 9 reports 9, which is the index of that same entry in the list.
            itemHolder.dataLayout.setOnClickListener(view ->  onDetailsClick(position, view));
            itemHolder.pinnedLayout.setOnClickListener(view -> onPinnedClick(position, view));
            itemHolder.editLayout.setOnClickListener(view ->  onEditClick(position, view));
            itemHolder.deleteLayout.setOnClickListener(view ->  onDeleteClick(position, view));
        } else {
            AdHolder adHolder = (AdHolder) holder;
            AdView adView = (AdView) items.get(position);
            ViewGroup adCardView = (ViewGroup) adHolder.itemView;
            // Clearing the container first drops any ad that a recycled holder showed at an
            // earlier position, so each card holds one banner.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }
            // An ad view can only have one parent
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adCardView.addView(adView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any non-zero type gets the ad layout, which matches the 1 returned for multiples of 8.
        if (viewType != 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lay_banner_ad_container, parent, false);
            return new AdHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_history_item, parent, false);
        return new ItemHolder(view);
    }
}
