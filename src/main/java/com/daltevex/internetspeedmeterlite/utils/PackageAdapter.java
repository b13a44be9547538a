/*
 * Binds a list of Package entries to cards in a RecyclerView. Each card shows the name, a usage
 * text and the app icon. Clicking a card opens TotalAppdata with the package name as the "package"
 * extra. Before Android M the raw usage goes into the api23 view; from M on it goes into the api24
 * view with a prefix, and the other view is hidden. The holder looks up the card's views once, so
 * binding only sets their values.
 */
package com.daltevex.internetspeedmeterlite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltevex.internetspeedmeterlite.AppsUsageList;
import com.daltevex.internetspeedmeterlite.R;
import com.daltevex.internetspeedmeterlite.TotalAppdata;
import com.daltevex.internetspeedmeterlite.model.Package;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

    OnPackageClickListener mListener;
    String item = null;
    String item1;
    String itemfilter = null;
    Activity activity;
    private String usage;
    List<Package> mPackageList;

    /**
     * Keeps the caller's list by reference, so changes to it appear only after the RecyclerView is
     * told to refresh.
     */
    public PackageAdapter(List<Package> mPackageList, AppsUsageList activity) {
        this.mPackageList = mPackageList;
        this.activity = activity;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_card, parent, false);
        return new PackageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PackageViewHolder holder, int position) {

        Package mPackage = mPackageList.get(position);
        holder.name.setText(mPackage.getName());
        // The api24 text is set on every bind, even when the branch below hides that view.
        holder.api24.setText("Usage Data  "+mPackage.getDatausage());

        if(holder.itemView==null){
            Toast.makeText(activity,"wait",Toast.LENGTH_SHORT).show();
        }
        // Both branches set both visibilities, because a recycled holder may still carry the other
        // branch's state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            holder.api23.setVisibility(View.VISIBLE);
            holder.api24.setVisibility(View.GONE);
            holder.api23.setText(mPackage.getDatausage());
        } else {
            holder.api23.setVisibility(View.GONE);
            holder.api24.setVisibility(View.VISIBLE);
        }

        // If the package is not installed, the icon is cleared, because holders are reused.
        try {
            // The icon is loaded from the installed app through the holder's context.
            holder.icon.setImageDrawable(holder.context.getPackageManager()
                    .getApplicationIcon(mPackage.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
            e.printStackTrace();
        }


        // A new listener is attached on each bind, so a reused card opens the package it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TotalAppdata.class);
                intent.putExtra("package", mPackage.getPackageName());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPackageList.size();
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView version, packageName, usage_data;

        TextView name;
        TextView api23;
        TextView api24;
        AppCompatImageView icon;

        /**
         * Finds the card's views once per holder so that onBindViewHolder only assigns values.
         */
        public PackageViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            name = itemView.findViewById(R.id.name);
            api23 = itemView.findViewById(R.id.api_23);
            api24 = itemView.findViewById(R.id.api_24);
            icon = itemView.findViewById(R.id.icon);
        }
    }

}
