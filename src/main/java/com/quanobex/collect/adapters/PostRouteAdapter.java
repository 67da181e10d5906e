/*
 * Binds a list of routes to rows of one layout, each with a two-line summary and the buttons
 * chosen by mode. All of a row's buttons share one click handler, which passes the bound route to
 * the listener's edit, delete or phone callback, depending on the button pressed. The list is kept
 * by reference, not copied, so changes the caller makes to it show once the adapter is notified.
 */
package com.quanobex.collect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanobex.collect.R;
import com.quanobex.collect.object.PostRouteObj;
import com.quanobex.collect.utility.GenericEventListenersTwoCallBack;

import java.util.ArrayList;

/**
 * Rows of post routes. Mode 0 gives each row edit and delete, mode 1 a call button.
 */
public class PostRouteAdapter extends RecyclerView.Adapter<PostRouteAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<PostRouteObj> listPostRoute;
    /**
     * Any mode other than 0 or 1 hides all three buttons.
     */
    private final int mode;
    private final GenericEventListenersTwoCallBack listener;

    public PostRouteAdapter(Context context, ArrayList<PostRouteObj> listPostRoute, int mode, GenericEventListenersTwoCallBack listener) {
        this.context = context;
        this.listPostRoute = listPostRoute;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_route, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PostRouteObj obj = listPostRoute.get(position);
        // Example: Leeds, York, 2026-12-20 and 5557 give "Leeds - York" above "2026-12-20  5557",
        // with two spaces before the phone; a null field prints as "null".
        holder.tvRoute.setText(obj.getStartLocation() + " - " + obj.getEndLocation() + "\n" + obj.getStartDate() + "  " + obj.getPhone());
        holder.btnEdit.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        holder.btnDelete.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        holder.btnCall.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // A new handler is made on each bind so that it captures this row's route, so a recycled
        // holder's buttons then act on the new route and not the one it showed before.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnEdit) {
                    listener.callBackEdit(obj);
                } else if (v.getId() == R.id.btnDelete) {
                    listener.callBackDelete(obj);
                } else {
                    listener.callBackPhone(obj);
                }
            }
        };
        holder.btnEdit.setOnClickListener(onClick);
        holder.btnDelete.setOnClickListener(onClick);
        holder.btnCall.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        return listPostRoute.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvRoute;
        final Button btnEdit;
        final Button btnDelete;
        final Button btnCall;

        ViewHolder(View itemView) {
            super(itemView);
            tvRoute = itemView.findViewById(R.id.tvRoute);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnCall = itemView.findViewById(R.id.btnCall);
        }
    }
}
