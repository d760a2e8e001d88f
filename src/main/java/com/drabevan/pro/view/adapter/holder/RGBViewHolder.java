/*
 * Shows one RGB device as a full colour picker, with its name, an old and a new colour panel, and
 * a clear button. bind loads the device's state as an ARGB colour into the picker and the old
 * panel. Then each colour change is written back through setSTATE and sent to onRGBSelected, and
 * the clear button writes a near-black colour the same way. A touch listener stops the scrolling
 * parent from taking over drags on the picker.
 */
package com.drabevan.pro.view.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.drabevan.pro.R;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.adapter.DeviceAdapter;

public class RGBViewHolder extends RecyclerView.ViewHolder {

    private FloatingActionButton btnClear;
    private ColorPickerView mColorPickerView;
    private ColorPanelView mOldColorPanelView;
    private ColorPanelView mNewColorPanelView;
    public TextView name;

    public RGBViewHolder(View itemView) {
        super(itemView);
        mColorPickerView = (ColorPickerView) itemView.findViewById(R.id.colorpickerview__color_picker_view);
        mOldColorPanelView = (ColorPanelView) itemView.findViewById(R.id.colorpickerview__color_panel_old);
        mNewColorPanelView = (ColorPanelView) itemView.findViewById(R.id.colorpickerview__color_panel_new);

        ((LinearLayout) mOldColorPanelView.getParent()).setPadding(mColorPickerView.getPaddingLeft(), 0, mColorPickerView.getPaddingRight(), 0);
        btnClear = (FloatingActionButton) itemView.findViewById(R.id.btnClear);
        name = (TextView) itemView.findViewById(R.id.rgbName);
        name.setSelected(true);

        // keep the parent from stealing the touch while dragging on the picker
        mColorPickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only MOVE asks the parent not to intercept, so the parent can still take the
                // gesture before the first move event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        mColorPickerView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        mColorPickerView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                }
                // The event is still passed to the picker's own onTouchEvent, and its result is
                // returned, so the picker keeps tracking the finger and changing colour.
                return mColorPickerView.onTouchEvent(event);
            }
        });
    }

    public static RGBViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_rgb, parent, false);
        return new RGBViewHolder(view);
    }

    /**
     * A null device leaves the name, picker and listeners from the previous bind in place.
     */
    public static void bind(final RGBViewHolder holder, final DEVICE device, final DeviceAdapter.DeviceListener listener) {
        if (device != null) {
            holder.name.setText(device.getNAME());
            // The state is used directly as an ARGB int; for example, 0xFFFF0000 loads opaque red.
            int initialColor = device.getSTATE();

            holder.name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onRGBLongClicked(device);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            holder.mColorPickerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onRGBLongClicked(device);
                    }
                    return false;
                }
            });


            // Loading the stored colour calls no listener, so it reaches neither this device's
            // setSTATE and onRGBSelected nor those of the device this holder showed before.
            holder.mColorPickerView.setColor(initialColor, false);
            holder.mOldColorPanelView.setColor(initialColor);

            holder.mColorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                @Override
                public void onColorChanged(int newColor) {
                    holder.mNewColorPanelView.setColor(holder.mColorPickerView.getColor());

                    // The channels are split out only for the log line. For example, 0xFF336699
                    // gives alpha 255, red 51, green 102 and blue 153.
                    int alpha = Color.alpha(newColor);
                    int red = Color.red(newColor);
                    int green = Color.green(newColor);
                    int blue = Color.blue(newColor);
                    Logger.e("onColorChanged", "color == " + newColor + " alpha == " + alpha + " red == " + red + " green == " + green + " blue == " + blue);

                    // The device is updated and the listener is called on every change event the
                    // picker sends, not once at the end of a drag.
                    device.setSTATE(newColor);

                    if (listener != null) {
                        listener.onRGBSelected(device);
                    }
                }
            });

            holder.btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Color.rgb(1, 1, 1) is opaque 0xFF010101. Only the device changes here; the
                    // picker and panels keep showing their colours until the next bind.
                    device.setSTATE(Color.rgb(1, 1, 1));

                    if (listener != null) {
                        listener.onRGBSelected(device);
                    }
                }
            });
        }
    }
}
