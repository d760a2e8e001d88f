/*
 * Builds and fills one list row for a vertical blind, with the same room-tab rule as the
 * horizontal row: a room tab shows pause and hides the checkbox, any other tab does the reverse.
 * create inflates the vertical layout and passes the tab flag to the constructor. bind picks one
 * of eight images from the state, clears one status flag at either end of the range, and sends
 * down, up, pause, long-press and checkbox events to the listener. The down and up arrows reuse
 * the left and right view ids. The guards and cleared flags are the reverse of the horizontal row:
 * down is ignored at state 8 and up at state 1.
 */
package com.drabevan.pro.view.adapter.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.adapter.DeviceAdapter;

public class BlindVerticalViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout llParent;

    public ImageView imgView;
    public ImageView imgDown;
    public ImageView imgUp;
    public ImageView imgPause;

    public TextView name;
    public CheckBox cbActive;
    private LinearLayout llPause;

    private static Context mContext;

    public boolean isRoomTab;

    public BlindVerticalViewHolder(View itemView, boolean isRoomTab) {
        super(itemView);

        this.isRoomTab = isRoomTab;

        llParent = (LinearLayout) itemView.findViewById(R.id.llParent);

        imgView = (ImageView) itemView.findViewById(R.id.imageView);
        // Down comes from the imgLeft id and up from imgRight, so the vertical layout must define
        // both ids or these fields stay null.
        imgDown = (ImageView) itemView.findViewById(R.id.imgLeft);
        imgUp = (ImageView) itemView.findViewById(R.id.imgRight);
        imgPause = (ImageView) itemView.findViewById(R.id.imgPause);

        name = (TextView) itemView.findViewById(R.id.name);
        name.setSelected(true);

        llPause = (LinearLayout) itemView.findViewById(R.id.llPause);

        if (!isRoomTab) {
            llPause.setVisibility(View.GONE);
        } else {
            llPause.setVisibility(View.VISIBLE);
        }

        cbActive = (CheckBox) itemView.findViewById(R.id.cbActive);
        if (isRoomTab) {
            cbActive.setVisibility(View.GONE);
        } else {
            cbActive.setVisibility(View.VISIBLE);
        }
    }

    public static BlindVerticalViewHolder create(Context context, ViewGroup parent, boolean isRoomTab) {
        mContext = context.getApplicationContext();
        return new BlindVerticalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_blind_vertical, parent, false), isRoomTab);
    }

    public static void bind(final Context context, final BlindVerticalViewHolder holder, final DEVICE device, final DeviceAdapter.DeviceListener listener) {
        if (device != null) {
            final int state = device.getSTATE();
            int imgId;
            // Image numbers run opposite to state, e.g. state 2 shows image 7, and state 8 or any
            // unknown value shows image 1. Here state 1 clears the right status, and state 8 or an
            // unknown value clears the left status, the reverse of the horizontal row.
            switch (state) {
                case 1:
                    imgId = R.drawable.ic_blind_vertical_8;
                    device.setRightStatus(0);
                    break;
                case 2:
                    imgId = R.drawable.ic_blind_vertical_7;
                    break;
                case 3:
                    imgId = R.drawable.ic_blind_vertical_6;
                    break;
                case 4:
                    imgId = R.drawable.ic_blind_vertical_5;
                    break;
                case 5:
                    imgId = R.drawable.ic_blind_vertical_4;
                    break;
                case 6:
                    imgId = R.drawable.ic_blind_vertical_3;
                    break;
                case 7:
                    imgId = R.drawable.ic_blind_vertical_2;
                    break;
                case 8:
                    imgId = R.drawable.ic_blind_vertical_1;
                    device.setLeftStatus(0);
                    break;
                default:
                    imgId = R.drawable.ic_blind_vertical_1;
                    device.setLeftStatus(0);
                    break;
            }
            holder.imgView.setImageResource(imgId);
            // The tint uses one color for every state, so the position shows only through the
            // image chosen above.
            holder.imgView.setColorFilter(context.getResources().getColor(R.color.color_light_on), PorterDuff.Mode.MULTIPLY);

            holder.name.setText(device.getNAME());

            Utils.expandTouchArea(holder.llParent, holder.cbActive, 50);

            holder.imgDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a room tab a down press at bind-time state 8 is ignored; otherwise it
                    // clears the right status and notifies. Outside a room tab it always notifies
                    // and changes no status.
                    if (holder.isRoomTab) {
                        if (state != 8) {
                            device.setRightStatus(0);

                            if (listener != null) {
                                listener.onDownClicked(device);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onDownClicked(device);
                        }
                    }
                }
            });

            holder.imgUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On a room tab an up press at state 1 is ignored; otherwise it clears the
                    // left status first. An unknown state is neither 1 nor 8, so both arrows pass
                    // their guards.
                    if (holder.isRoomTab) {
                        if (state != 1) {
                            device.setLeftStatus(0);

                            if (listener != null) {
                                listener.onUpClicked(device);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onUpClicked(device);
                        }
                    }
                }
            });

            holder.imgPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only room-tab rows forward pause, matching the constructor, which shows the
                    // pause container only there.
                    if (holder.isRoomTab) {
                        if (listener != null) {
                            listener.onPauseClicked(device);
                        }
                    }
                }
            });

            holder.imgView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onBlindVeLongClicked(device);
                    }
                    // The long press is not consumed, so a click on the image may also be
                    // performed on release.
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
            // Runs after the listener is replaced, so on a recycled row any change fires for this
            // device and writes its own isSelected value back to it.
            holder.cbActive.setChecked(device.isSelected());
        }
    }

}
