/*
 * Lists CAMERA entries in a RecyclerView with the item_camera2 row layout, showing each camera's
 * name. onCreateViewHolder inflates a row, and CameraViewHolder caches its views. onBindViewHolder
 * then attaches tap and long-press handlers for the entry at that position to the row root and
 * sets the name. The constructor's list is read directly on every bind and count.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.CAMERA;

import java.util.ArrayList;
import java.util.List;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.CameraViewHolder> {
    private int mDevicetype;
    private List<CAMERA> cameraList = new ArrayList<>();
    private Context mContext;
    private CameraItemListener listener;

    public CameraAdapter(Context mContext, List<CAMERA> cameraList, CameraItemListener listener) {
        this.mContext = mContext;
        // The list is stored as given and must not be null, since getItemCount calls size() on it
        // without a check.
        this.cameraList = cameraList;
        this.listener = listener;
    }

    public interface CameraItemListener {
        void onItemClicked(Object object);
        void onItemLongClicked(Object object);
    }

    @Override
    public CameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera2, parent, false);
        return new CameraViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CameraViewHolder holder, int position) {
        // A null entry is skipped, leaving a recycled row with whatever it showed before.
        final CAMERA camera = cameraList.get(position);

        if (camera != null) {
            // Handlers are set again on every bind so a reused row reports the camera it currently
            // displays, and the listener null check lets the adapter work without one.
            holder.llRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClicked(camera);
                    }

                    // Consuming the long press stops a normal click from also firing on release.
                    return true;
                }
            });

            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(camera);
                    }
                }
            });

            holder.tvName.setText(camera.getNAME());
        }
    }

    @Override
    public int getItemCount() {
        return cameraList.size();
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected ImageView imgCamera;
        private RelativeLayout llRoot;

        public CameraViewHolder(View itemView) {
            super(itemView);
            llRoot = (RelativeLayout) itemView.findViewById(R.id.llRoot);

            tvName = (TextView) itemView.findViewById(R.id.name);
            imgCamera = (ImageView) itemView.findViewById(R.id.imageView);

            // Selecting the name view is what lets a marquee, if the layout enables one, scroll a
            // name too long for the row.
            tvName.setSelected(true);
        }
    }
}
