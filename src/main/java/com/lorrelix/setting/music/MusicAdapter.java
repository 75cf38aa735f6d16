/*
 * Shows keyboard sound entries in a RecyclerView, with one fixed header view and one fixed footer
 * view around them. Adapter positions are offset by one from list indexes: the header is at 0,
 * items at 1 to n, and the footer at n + 1. The selection is stored as an adapter position, so
 * setSelectedPosition, updateSelection and getSelectedIndex convert between data indexes and rows.
 * Taps on an item's mark go through onItemClick, which shows that row's progress bar and reports
 * the data index to the listener. setEnabled switches every row between a tappable look and a
 * locked look.
 */
package com.lorrelix.setting.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.api.model.VovInfo;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.softkeyboard.kazakhstan.R;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.VolViewHolder> {

    private List<VovInfo> items;
    private OnItemClickListener itemClickListener;
    /**
     * Adapter position of the selected row, equal to the data index plus one; for example, index 2
     * is stored as 3.
     */
    private int selectedPosition;
    private boolean enabled = true;
    private View headView;
    private View footView;

    public final static int TYPE_HEADER = 0;
    public final static int TYPE_FOOTER = 1;
    public final static int TYPE_ITEM = 2;

    public MusicAdapter(View headView, View footView) {
        this.headView = headView;
        this.footView = footView;
        // -10 is stored as -9, a position no row can have, so nothing starts out selected.
        setSelectedPosition(-10);
    }

    private View.OnClickListener emptyClickListener = MusicAdapter::noOp;

    private static void noOp(View v) {
    }

    /**
     * Header and footer holders wrap the views passed to the constructor and leave all three
     * fields null. Only item rows look the fields up from item_vol.
     */
    class VolViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ImageView selectedMark;
        private final ProgressBar progressBar;

        public VolViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                image = itemView.findViewById(R.id.vol_image);
                selectedMark = itemView.findViewById(R.id.vol_selected);
                progressBar = itemView.findViewById(R.id.download_progress);
            } else {
                image = null;
                selectedMark = null;
                progressBar = null;
            }

        }
    }

    public int getSelectedIndex(){
        // Turns the stored row back into a data index; with no selection this gives -10.
        return selectedPosition - 1;
    }

    /**
     * New entries whose name matches an existing one are removed from the passed list itself
     * before appending, at most one per existing entry. With no current list, the passed list
     * becomes the adapter's list as it is.
     */
    public void addItems(List<VovInfo> voInfos) {
        if (items == null) {
            setItems(voInfos);
        } else {
            // 刷新列表的时候去重下
            for (VovInfo info : items) {
                for (VovInfo newInfo : voInfos) {
                    if (info.name.equals(newInfo.name)) {
                        voInfos.remove(newInfo);
                        // Leaving the inner loop right after the removal keeps it from going on
                        // over the list it just changed.
                        break;
                    }
                }
            }
            items.addAll(voInfos);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<VovInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first. With an empty list, position 0 is therefore the header and
        // position 1, the last, is the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public VolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vol, parent, false);
            return new VolViewHolder(itemView, viewType);
        } else if (viewType == TYPE_HEADER) {
            return new VolViewHolder(headView, viewType);
        } else {
            return new VolViewHolder(footView, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final VolViewHolder holder, final int position) {
        try {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_ITEM) {
                // Item rows start at position 1, hence the minus one.
                final VovInfo item = items.get(position - 1);
                if (item == null) {
                    holder.image.setImageBitmap(null);
                    holder.selectedMark.setImageBitmap(null);
                    holder.progressBar.setVisibility(View.GONE);
                    return;
                }
                if (!enabled) {
                    // A resource id of 0 means the image comes from imageUrl. Otherwise the loader
                    // is cleared for this view before the local drawable is set.
                    if (item.resId == 0) {
                        ImageLoader.loadUrl(holder.image.getContext(), item.imageUrl, 0, holder.image);
                    } else {
                        ImageLoader.clear(holder.image);
                        holder.image.setImageResource(item.resId);
                    }
                    holder.selectedMark.setImageResource(R.drawable.vol_bkg);
                    holder.progressBar.setVisibility(View.GONE);
                    // While disabled, the mark has no click listener, so taps do nothing.
                    holder.selectedMark.setOnClickListener(null);
                } else {
                    if (item.resId == 0) {
                        ImageLoader.loadUrl(holder.image.getContext(), item.imageUrl, 0, holder.image);
                    } else {
                        ImageLoader.clear(holder.image);
                        holder.image.setImageResource(item.resId);
                    }
                    holder.selectedMark.setImageBitmap(null);
                    // The listener captures the position and item from this bind, and a later
                    // rebind replaces it.
                    holder.selectedMark.setOnClickListener(v -> onItemClick(position, holder, item, v));
                    // Holders are reused, so the mark is set on the row that matches
                    // selectedPosition and cleared on every other row.
                    if (position == selectedPosition) {
                        holder.selectedMark.setImageResource(R.drawable.music_selected);
                    } else {
                        holder.selectedMark.setImageBitmap(null);
                    }
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClick(int position, VolViewHolder holder, VovInfo item, View v) {
        // The progress bar appears only when a different row is tapped; tapping the selected row
        // just reports it again. The listener gets the data index, which is position minus one.
        if (position != selectedPosition) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position - 1, item);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows are counted for the header and footer, so an empty or unset list still
        // gives 2.
        return items != null ? items.size() + 2 : 2;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, VovInfo vovInfo);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position + 1;
    }

    public void updateSelection(int selection) {
        // The old row is notified before the selection moves and the new row after, so both are
        // rebound: the old row loses its mark and the new row gains it.
        notifyItemChanged(selectedPosition);
        selectedPosition = selection + 1;
        notifyItemChanged(selectedPosition);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Rebinds every row, because the enabled flag changes how each item is drawn.
        notifyDataSetChanged();
    }

}
