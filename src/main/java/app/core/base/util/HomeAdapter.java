/*
 * Drives the home list. Position 0 is always a header and every other position is a product row.
 * The header is inflated once in createHeader, and its two buttons open MudahActivity with a list
 * type. Product rows are bound from dataList at the same index, and a tap opens WebViewActivity
 * with the row's url and name. dataList entry 0 is never bound, so the list must carry a
 * placeholder there. Subclasses swap only the header through createHeader.
 */
package app.core.base.util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.id.dana.mudah.tp.R;

import id.dana.xiatp.mudah.HomeList;
import id.dana.xiatp.mudah.MudahActivity;
import id.dana.xiatp.mudah.WebViewActivity;

import java.util.ArrayList;

/**
 * Home list. Index 0 is the header that opens the two product lists; every other row is a product
 * that opens its page.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public Context context;
    /**
     * Public and reassigned by MudahAdapter.setData, so the count and the bound rows always follow
     * the current reference.
     */
    public ArrayList<HomeList> dataList;

    public HomeAdapter(Context context, ArrayList<HomeList> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, not on the data: a 21-entry list gives one header and
        // 20 product rows.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // createHeader is the hook MudahAdapter overrides; product rows always use item_home.
        View view = viewType == TYPE_HEADER ? createHeader(parent)
                : LayoutInflater.from(context).inflate(R.layout.item_home,parent,false);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; child views
        // are looked up again on each bind instead of being cached here.
        return new RecyclerView.ViewHolder(view) {};
    }

    /**
     * The header offers the fast list (type "1") and the new products (type "2").
     */
    public View createHeader(ViewGroup parent) {
        View header = LayoutInflater.from(context).inflate(R.layout.item_home_header,parent,false);
        // The header is never rebound, so its listeners have to be attached here at creation.
        openListOnClick(header.findViewById(R.id.header_fast),"1");
        openListOnClick(header.findViewById(R.id.header_new),"2");
        return header;
    }

    /**
     * The title extra is the button's text read at click time, so the list screen shows the same
     * label as the button.
     */
    private void openListOnClick(final TextView button, final String type) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,MudahActivity.class);
                intent.putExtra("title",button.getText().toString());
                intent.putExtra("type",type);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind, and dataList entry 0 is skipped.
        if(position == 0){
            return;
        }
        // A new listener replaces the old one on every bind, so a recycled row opens the product
        // now at its position, not the earlier one.
        final HomeList item = dataList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.item_name)).setText(item.name);
        ((SimpleDraweeView) holder.itemView.findViewById(R.id.item_logo)).setImageURI(item.logo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,WebViewActivity.class);
                intent.putExtra("url",item.url);
                intent.putExtra("title",item.name);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the header entry, so an empty list shows no header either.
        return dataList.size();
    }
}
