/*
 * Shows an on button and an off button for a device row and forwards their taps and long presses
 * to the DeviceListener. When the bound object is an Air, bind loads that device's on/off IR
 * commands through IRCmdDAO, dims both buttons to 0.4 alpha, and raises each button that has a
 * matching command to full opacity through initControl. Objects of any other type skip the
 * database step and get only the listener wiring.
 */
package com.drabevan.pro.view.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabevan.pro.R;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.entities.Air;
import com.drabevan.pro.entities.IR_CMD;
import com.drabevan.pro.view.adapter.DeviceAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class OnOffViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout llOn;
    public LinearLayout llOff;

    /**
     * Set to true the first time an Air is bound and never reset. The check in bind also needs a
     * non-null Air from the current call, so a recycled holder never queries for a non-Air object.
     */
    private boolean isAir = false;

    public OnOffViewHolder(View itemView) {
        super(itemView);
        llOn = (LinearLayout) itemView.findViewById(R.id.llOn);
        llOff = (LinearLayout) itemView.findViewById(R.id.llOff);
    }

    public static OnOffViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_btn_on_off, parent, false);
        return new OnOffViewHolder(view);
    }

    /**
     * For a null or non-Air object the button alphas are not touched and keep the values from the
     * holder's last Air bind.
     */
    public static void bind(Context context, OnOffViewHolder holder, Object objDevice, final DeviceAdapter.DeviceListener listener) {

        Air device = null;
        if (objDevice instanceof Air) {
            holder.isAir = true;
            device = (Air) objDevice;
        }

        if (holder.isAir && device != null) {
            try {
                // default set alpha 0.4 before learned
                holder.llOn.setAlpha(0.4f);
                holder.llOff.setAlpha(0.4f);

                IRCmdDAO irCmdDAO = new IRCmdDAO(context);
                ArrayList<IR_CMD> irCmdList = irCmdDAO.getIRAirOnOffListById(device.getDeviceId());
                // The DAO is closed as soon as the list is returned, before the loop reads it.
                irCmdDAO.close();
                for (Iterator<IR_CMD> it = irCmdList.iterator(); it.hasNext(); ) {
                    IR_CMD ir = it.next();
                    int order = ir.get_ORDER();

                    // Order 1 brightens the on button and order 2 the off button; other orders are
                    // ignored. For example, commands with orders [2] leave on at 0.4 and off at 1.
                    initControl(holder, order, true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.llOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onTurnOnClicked();
                }
            }
        });

        holder.llOn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onTurnOnLongClicked();
                }
                // Returning true consumes the long press, so releasing it does not also fire
                // onTurnOnClicked.
                return true;
            }
        });

        holder.llOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTurnOffClicked();
                }
            }
        });

        holder.llOff.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onTurnOffLongClicked();
                }
                return true;
            }
        });
    }

    /**
     * isSetAlpha true gives full opacity and false gives 0.4; bind always passes true.
     */
    private static void initControl(OnOffViewHolder holder, int order, boolean isSetAlpha) {

        switch (order) {
            case 1: {
                holder.llOn.setAlpha(isSetAlpha ? 1f : 0.4f);
                break;
            }
            case 2: {
                holder.llOff.setAlpha(isSetAlpha ? 1f : 0.4f);
                break;
            }

            default: {
                break;
            }
        }
    }
}
