/*
 * Lists FileStoreModel entries in a RecyclerView with the item_cloud_file_store row. Each row
 * shows the entry's write time in the name view and its avatar image loaded through UILUtils.
 * onCreateViewHolder inflates rows and FileStoreViewHolder caches their views. onBindViewHolder
 * ties the row root's tap and long press to the FileStoreItemListener, passing the bound model.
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
import com.drabevan.pro.entities.cloud.FileStoreModel;
import com.drabevan.pro.util.UILUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudFileStoreAdapter extends RecyclerView.Adapter<CloudFileStoreAdapter.FileStoreViewHolder> {
    private List<FileStoreModel> fileStoreModelList = new ArrayList<>();
    private Context mContext;
    private FileStoreItemListener listener;

    /**
     * The file list is kept by reference, not copied.
     */
    public CloudFileStoreAdapter(Context mContext, List<FileStoreModel> fileStoreModelList, FileStoreItemListener listener) {
        this.mContext = mContext;
        this.fileStoreModelList = fileStoreModelList;
        this.listener = listener;
    }

    /**
     * Both callbacks get the FileStoreModel typed as Object, so a listener must cast it to use its
     * fields.
     */
    public interface FileStoreItemListener {
        void onItemClicked(Object object);
        void onItemLongClicked(Object object);
    }

    @Override
    public FileStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_file_store, parent, false);
        return new FileStoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FileStoreViewHolder holder, int position) {
        // A null element is skipped, leaving a recycled row with the text, image and handlers it
        // had before.
        final FileStoreModel fileStoreModel = fileStoreModelList.get(position);

        if (fileStoreModel != null) {
            // New handlers are set on each bind so a reused row reports the entry now at its
            // position; without a listener the taps do nothing.
            holder.llRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClicked(fileStoreModel);
                    }

                    // Returning true consumes the long press, so the row's click handler does not
                    // also run.
                    return true;
                }
            });

            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(fileStoreModel);
                    }
                }
            });

            // The name view shows the write time, not a name.
            holder.tvName.setText(fileStoreModel.getWriteTime());
            UILUtils.displayImageForView(fileStoreModel.getAvatar(), holder.imgCamera);
        }
    }

    @Override
    public int getItemCount() {
        // With a null list the count is 0, so RecyclerView never calls onBindViewHolder and the
        // unguarded get is not reached.
        return fileStoreModelList == null ? 0 : fileStoreModelList.size();
    }

    public class FileStoreViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected ImageView imgCamera;
        private RelativeLayout llRoot;

        public FileStoreViewHolder(View itemView) {
            super(itemView);
            llRoot = (RelativeLayout) itemView.findViewById(R.id.llRoot);

            tvName = (TextView) itemView.findViewById(R.id.name);
            imgCamera = (ImageView) itemView.findViewById(R.id.imageView);

            // The text view is selected so a marquee, if the layout enables it, can scroll a long
            // time string.
            tvName.setSelected(true);
        }
    }
}
