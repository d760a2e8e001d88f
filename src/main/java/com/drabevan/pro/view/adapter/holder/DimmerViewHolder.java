/*
 * Builds and fills one list row for a dimmer whose level is set with a seek bar. create inflates
 * the row and tells the constructor whether to hide the selection checkbox. bind shows the name,
 * places the thumb from the device state, and wires touch, long-press and checkbox events to the
 * listener. Device state is always one more than seek bar progress: state 5 shows progress 4, and
 * a lift at progress 4 stores and sends 5. The device and the listener get a new level only when
 * the finger lifts, not while it drags.
 */
package com.drabevan.pro.view.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.adapter.DeviceAdapter;

public class DimmerViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout rlParent;
    public TextView name;
    public CheckBox cbActive;
    public SeekBar seekbar;

    public DimmerViewHolder(View itemView, boolean hideCheckBox) {
        super(itemView);

        rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);

        seekbar = (SeekBar) itemView.findViewById(R.id.seekbarDim);

        cbActive = (CheckBox) itemView.findViewById(R.id.cbActive);
        if (hideCheckBox) {
            cbActive.setVisibility(View.GONE);
        } else {
            cbActive.setVisibility(View.VISIBLE);
        }

        name = (TextView) itemView.findViewById(R.id.tvName);
        name.setSelected(true);
    }

    public static DimmerViewHolder create(Context context, ViewGroup parent, boolean hideCheckBox) {
        return new DimmerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_dimmer, parent, false), hideCheckBox);
    }

    public static void bind(final DimmerViewHolder holder, final DEVICE device, final DeviceAdapter.DeviceListener listener) {
        if (device != null) {
            holder.name.setText(device.getNAME());
            Utils.expandTouchArea(holder.rlParent, holder.cbActive, 50);

            final int state = device.getSTATE();
            // State 1 puts the thumb at progress 0. A state of 0 or below gives a negative value,
            // which SeekBar clamps to its minimum.
            holder.seekbar.setProgress(state - 1);

            holder.seekbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The seek bar handles each event first, so the thumb keeps moving under the
                    // finger and a lift, which also places the thumb on a tap, is read after it.
                    boolean handled = holder.seekbar.onTouchEvent(motionEvent);
                    // Only a lift does work; down and move need nothing here because the seek bar
                    // has already moved the thumb.
                    switch(motionEvent.getAction()){
                        case MotionEvent.ACTION_UP:
                            int progress = holder.seekbar.getProgress();
                            // Storing the level on the device means a later rebind draws the thumb
                            // where the user left it.
                            device.setSTATE(progress + 1);

                            if(listener != null){
                                // The listener gets the device id and the new state, not the
                                // device object.
                                listener.onDimmerSeekbarChanged(device.getID(), progress + 1);
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    // When the seek bar consumed the event, returning true keeps the view from
                    // passing it to onTouchEvent a second time.
                    return handled;
                }
            });

            // set on long click
            holder.name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onDimmerLongClicked(device);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            holder.seekbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onDimmerLongClicked(device);
                    }
                    return false;
                }
            });

            holder.cbActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    device.setSelected(buttonView.isChecked());
                    if (listener != null) {
                        listener.onTickChanged(device, isChecked);
                    }
                }
            });
            // The listener is replaced before this, so restoring the tick on a recycled row
            // reports for this device. If the shown tick differs, onTickChanged fires during bind.
            holder.cbActive.setChecked(device.isSelected());
        }
    }

}
