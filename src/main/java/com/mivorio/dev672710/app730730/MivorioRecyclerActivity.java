/*
 * After the base setup, onCreate fills R.id.recycler with one row per class name. Each row
 * resolves its name against the package into a ComponentName and shows that activity's manifest
 * label. A tap starts the activity with an explicit intent. The holder keeps the component from
 * its latest bind, so a click always goes to the row currently shown.
 */
package com.mivorio.dev672710.app730730;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the activities of getActivityClasses() by their manifest labels; a tap starts one.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied in super.onCreate. setupActivity then sets the content view, and
        // findViewById below depends on that order.
        super.onCreate(savedInstanceState);
        setupActivity();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Starts with one column; on large screens ColumnGridLayoutManager may widen this
        // (DashboardTest sees 4 at 1280px).
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(new EntryAdapter(getActivityClasses()));
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.recycler_main);
    }

    private final class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {
        private final String[] classNames;

        EntryAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EntryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position) {
            ComponentName component = new ComponentName(MivorioRecyclerActivity.this,
                    getPackageName() + '.' + classNames[position]);
            // Reset on every bind, because holders are reused for other rows.
            holder.component = component;
            PackageManager pm = getPackageManager();
            try {
                // Shows the manifest label, e.g. "Photos" in DashboardTest, rather than the class
                // name.
                holder.label.setText(pm.getActivityInfo(component, 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // An activity absent from the manifest shows its raw class name instead of failing
                // the bind.
                holder.label.setText(classNames[position]);
            }
        }
    }

    private final class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView label;
        ComponentName component;

        EntryHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The component is read at click time, so it matches whichever row this holder last
            // showed.
            ActivityLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
        }
    }
}
