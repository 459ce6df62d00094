/*
 * Supplies a fixed 18-cell RecyclerView palette for entering hex digits. Position 0 is a picker
 * cell, positions 1–16 are the digits 0–F, and position 17 is a cancel cell. Binding shows the one
 * view that matches the cell's type and hides the other two. A click passes that cell's model to
 * an optional listener. The list is filled in the constructor and never changed afterwards.
 */
package com.talsalio.storiesedit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.databinding.ItemHexPalateBinding;
import com.talsalio.storiesedit.model.HexPickerModel;

import java.util.ArrayList;
import java.util.List;

public class HexPalatesAdapter extends RecyclerView.Adapter<HexPalatesAdapter.ItemViewHolder> {

    private static final String TAG = "HexPalatesAdapter";
    /**
     * These type codes decide which of the three views in the shared item layout is visible.
     */
    public static final int HEX_PICKER_TYPE_PICKER = 1;
    public static final int HEX_PICKER_TYPE_VALUE = 2;
    public static final int HEX_PICKER_TYPE_CANCEL = 3;

    private Context context;
    private List<HexPickerModel> list = new ArrayList<>();
    private HexPalatesAdapter.ItemClickListener listener;

    public HexPalatesAdapter(Context context) {
        this.context = context;
        // The '0' on the picker entry is never displayed, because only value cells show their
        // character.
        list.add(new HexPickerModel(HEX_PICKER_TYPE_PICKER, '0'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '0'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '1'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '2'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '3'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '4'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '5'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '6'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '7'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '8'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, '9'));
        // Digits above 9 are uppercase letters, so position 11 carries 'A' and position 16 carries
        // 'F'.
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, 'A'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, 'B'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, 'C'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, 'D'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, 'E'));
        list.add(new HexPickerModel(HEX_PICKER_TYPE_VALUE, 'F'));
        // The cancel cell is always last; its '0' is not displayed either.
        list.add(new HexPickerModel(HEX_PICKER_TYPE_CANCEL, '0'));
    }

    @Override
    public HexPalatesAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHexPalateBinding binder =
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_hex_palate,
                        parent, false);

        HexPalatesAdapter.ItemViewHolder viewHolder = new HexPalatesAdapter.ItemViewHolder(binder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HexPalatesAdapter.ItemViewHolder holder, int position) {
        HexPickerModel model = list.get(position);
        // Each branch sets all three visibilities because a recycled holder keeps whatever the
        // previous position left. A model with any other type would leave those stale visibilities
        // in place.
        switch (model.getType()) {
            case HEX_PICKER_TYPE_PICKER: {
                holder.mBinder.ivPicker.setVisibility(View.VISIBLE);
                holder.mBinder.clHexValue.setVisibility(View.GONE);
                holder.mBinder.ivCancel.setVisibility(View.GONE);

                break;
            }
            case HEX_PICKER_TYPE_VALUE: {
                holder.mBinder.ivPicker.setVisibility(View.GONE);
                holder.mBinder.clHexValue.setVisibility(View.VISIBLE);
                holder.mBinder.ivCancel.setVisibility(View.GONE);

                // The char is turned into a one-character string before it goes into the text
                // view.
                holder.mBinder.tvValue.setText(String.valueOf(model.getValue()));

                break;
            }
            case HEX_PICKER_TYPE_CANCEL: {
                holder.mBinder.ivPicker.setVisibility(View.GONE);
                holder.mBinder.clHexValue.setVisibility(View.GONE);
                holder.mBinder.ivCancel.setVisibility(View.VISIBLE);

                break;
            }
        }

        // The click handler reads the position from the tag set at the latest bind, so a recycled
        // view reports its current row. For example, tapping row 11 delivers list.get(11), the 'A'
        // cell.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> {
            // Clicks before setListener, or after it was given null, are ignored.
            if (listener != null) {
                Integer pos = (Integer) v.getTag();
                listener.onHexPick(list.get(pos));
            }

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public void setListener(HexPalatesAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ItemHexPalateBinding mBinder;

        public ItemViewHolder(ItemHexPalateBinding binder) {
            super(binder.getRoot());
            this.mBinder = binder;
        }
    }

    /**
     * The listener receives the whole model, so it can branch on its type: picker, digit value, or
     * cancel.
     */
    public interface ItemClickListener {
        void onHexPick(HexPickerModel hexPicker);
    }
}
