/*
 * Lists CloudCameraModel entries in a RecyclerView with the item_cloud_camera2 row, showing each
 * camera's name and an avatar image. onCreateViewHolder inflates rows and CameraViewHolder caches
 * their views. onBindViewHolder wires the row's tap and long press to the CameraItemListener and
 * hands image loading to UILUtils. A null list is tolerated by getItemCount.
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
import com.drabevan.pro.entities.cloud.CloudCameraModel;
import com.drabevan.pro.util.UILUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudCameraAdapter extends RecyclerView.Adapter<CloudCameraAdapter.CameraViewHolder> {
    private int mDevicetype;
    private List<CloudCameraModel> cameraList = new ArrayList<>();
    private Context mContext;
    private CameraItemListener listener;

    public CloudCameraAdapter(Context mContext, List<CloudCameraModel> cameraList, CameraItemListener listener) {
        this.mContext = mContext;
        this.cameraList = cameraList;
        this.listener = listener;
    }

    public interface CameraItemListener {
        void onItemClicked(Object object);
        void onItemLongClicked(Object object);
    }

    @Override
    public CameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_camera2, parent, false);
        return new CameraViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CameraViewHolder holder, int position) {
        // onBindViewHolder is only asked for positions below getItemCount, so with a null list it
        // is never reached.
        final CloudCameraModel camera = cameraList.get(position);

        if (camera != null) {
            // Handlers are rebuilt on every bind, capturing the current camera, so a recycled row
            // does not report an earlier item.
            holder.llRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClicked(camera);
                    }

                    // Returning true consumes the long press, preventing a click afterwards.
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

            holder.tvName.setText(camera.getCameraName());
            // The avatar is loaded into the row's image view through UILUtils; a skipped null
            // entry leaves the previous image in place.
            UILUtils.displayCloudCameraImageForView(camera.getAvatar(), holder.imgCamera);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving 0 rows instead of an exception.
        return cameraList == null ? 0 : cameraList.size();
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

            // Selecting the name view allows a marquee, if the layout sets one, to scroll long
            // names.
            tvName.setSelected(true);
        }
    }
}
