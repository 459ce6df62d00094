/*
 * Supplies a RecyclerView palette of eight fixed shape entries. Each entry pairs a shape type id
 * with its drawable, in the order circle, triangle, square, then rounded square, with the line
 * variant before the solid one. Binding sets the icon, and a click sends the entry's shape id to
 * an optional listener.
 */
package com.talsalio.storiesedit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talsalio.storiesedit.R;
import com.talsalio.storiesedit.databinding.ItemShapePalatteBinding;
import com.talsalio.storiesedit.widgetmodels.shape.ShapePalate;
import com.talsalio.storiesedit.widgetmodels.shape.ShapeType;

import java.util.ArrayList;
import java.util.List;

public class ShapesPalatesAdapter extends RecyclerView.Adapter<ShapesPalatesAdapter.ItemViewHolder> {

    private Context context;
    private List<ShapePalate> list = new ArrayList<>();
    private ItemClickListener listener;

    public ShapesPalatesAdapter(Context context) {
        this.context = context;
        list.clear();
        // The first constructor argument is the ShapeType's id, and that id is what clicks report.
        // The drawable is used only for display.
        list.add(new ShapePalate(ShapeType.CIRCLE_LINE.getType(), R.drawable.sp_circle_line));
        list.add(new ShapePalate(ShapeType.CIRCLE_SOLID.getType(), R.drawable.sp_circle_solid));
        list.add(new ShapePalate(ShapeType.TRIANGLE_LINE.getType(), R.drawable.sp_tri_line));
        list.add(new ShapePalate(ShapeType.TRIANGLE_SOLID.getType(), R.drawable.sp_tri_solid));
        list.add(new ShapePalate(ShapeType.SQUARE_LINE.getType(), R.drawable.sp_square_line));
        list.add(new ShapePalate(ShapeType.SQUARE_SOLID.getType(), R.drawable.sp_square_solid));
        list.add(new ShapePalate(ShapeType.SQUARE_LINE_ROUNDED.getType(), R.drawable.sp_square_line_r));
        list.add(new ShapePalate(ShapeType.SQUARE_SOLID_ROUNDED.getType(), R.drawable.sp_square_solid_r));
    }

    @Override
    public ShapesPalatesAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemShapePalatteBinding binder =
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_shape_palatte,
                        parent, false);

        ShapesPalatesAdapter.ItemViewHolder viewHolder = new ShapesPalatesAdapter.ItemViewHolder(binder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ShapesPalatesAdapter.ItemViewHolder holder, int position) {
        ShapePalate picker = list.get(position);
        // All rows share one layout, so only the icon resource changes per position.
        holder.mBinder.ivIcon.setImageResource(picker.getShapeResource());
        // The position is stored as the view's tag so the shared click lambda can find the entry
        // for the row this view was last bound to.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> {
            // Without a listener, clicks do nothing.
            if (listener != null) {
                Integer pos = (Integer) v.getTag();
                listener.onShapeClicked(list.get(pos).getShapeID());
            }

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public void setListener(ShapesPalatesAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ItemShapePalatteBinding mBinder;

        public ItemViewHolder(ItemShapePalatteBinding binder) {
            super(binder.getRoot());
            this.mBinder = binder;
        }
    }

    public interface ItemClickListener {
        /**
         * Receives the ShapeType id stored in the entry, not the adapter position; for example,
         * tapping row 0 passes CIRCLE_LINE's id.
         */
        void onShapeClicked(int shape);
    }
}
