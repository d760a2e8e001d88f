/*
 * Lists CameraLocationModel entries in a RecyclerView using the item_camera_location row, showing
 * each entry's name. Rows are inflated in onCreateViewHolder, with their views cached by
 * CameraViewHolder. onBindViewHolder wires the row root's tap and long press to the
 * CameraLocationItemListener, passing the bound model. The adapter reads the caller's list
 * directly, so changes to it need the matching notify call before the view sees them.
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
import com.drabevan.pro.entities.cloud.CameraLocationModel;

import java.util.ArrayList;
import java.util.List;

public class CameraLocationAdapter extends RecyclerView.Adapter<CameraLocationAdapter.CameraViewHolder> {
    private int mDevicetype;
    private List<CameraLocationModel> cameraList = new ArrayList<>();
    private Context mContext;
    private CameraLocationItemListener listener;

    public CameraLocationAdapter(Context mContext, List<CameraLocationModel> cameraList, CameraLocationItemListener listener) {
        this.mContext = mContext;
        // The list must not be null: getItemCount calls size() on it unguarded.
        this.cameraList = cameraList;
        this.listener = listener;
    }

    /**
     * Callbacks receive the model as Object; an implementation must cast it back to
     * CameraLocationModel to read it.
     */
    public interface CameraLocationItemListener {
        void onItemClicked(Object object);
        void onItemLongClicked(Object object);
    }

    @Override
    public CameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_location, parent, false);
        return new CameraViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CameraViewHolder holder, int position) {
        // A null element is skipped, so a reused row keeps its previous name and handlers.
        final CameraLocationModel camera = cameraList.get(position);

        if (camera != null) {
            // The final local is captured by both handlers, which are reset on each bind so
            // recycled rows report their current entry.
            holder.llRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClicked(camera);
                    }

                    // Returning true marks the long press as handled, so no click follows it.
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

            holder.tvName.setText(camera.getName());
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

            // The name view is selected so that marquee scrolling, when the layout turns it on,
            // can run for long names.
            tvName.setSelected(true);
        }
    }
}
