/*
 * Shows a product list that keeps HomeAdapter's product rows and their click behaviour but uses a
 * plain ImageView as the header. setData swaps the list and the header image together and redraws
 * every row.
 */
package app.core.base.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import id.dana.xiatp.mudah.HomeList;

import java.util.ArrayList;

/**
 * Product list: the header row shows a drawable (mudah or produk); product rows are HomeAdapter's.
 */
public class MudahAdapter extends HomeAdapter {

    public int headerDrawable;

    public MudahAdapter(Context context, ArrayList<HomeList> dataList, int headerDrawable) {
        super(context,dataList);
        this.headerDrawable = headerDrawable;
    }

    /**
     * notifyDataSetChanged is required because the list reference itself is replaced; it also
     * rebinds position 0 with the new drawable.
     */
    public void setData(ArrayList<HomeList> dataList, int headerDrawable) {
        this.dataList = dataList;
        this.headerDrawable = headerDrawable;
        notifyDataSetChanged();
    }

    @Override
    public View createHeader(ViewGroup parent) {
        // The header has no listener, so it does nothing when tapped.
        return new ImageView(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The drawable is set on every bind, so a change made through setData shows once the
        // header is rebound.
        if(position == 0){
            ((ImageView) holder.itemView).setImageResource(headerDrawable);
        }else {
            super.onBindViewHolder(holder,position);
        }
    }
}
