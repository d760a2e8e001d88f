/*
 * Fills one row of the schedule list from a DEVICE. create inflates the row layout, and the
 * constructor looks up its views once; after that, bind redraws the device icon, the name and the
 * schedule button each time it is called. bind picks the icon by TYPE, and for types 61 and 62 it
 * shows a level bar sized from STATE instead of an icon. Because holders are recycled, bind first
 * puts the icon views back to a fixed state and then sets only what the device's type needs. A tap
 * on the schedule icon hands the bound device to the ScheduleListener given to bind.
 */
package com.drabevan.pro.view.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.adapter.ScheduleAdapter;

/**
 * Row for one device in the schedule list. The icon comes from TYPE in fixed ranges: 1–80, 81–100
 * and 101–109. Any other type shows no icon.
 */
public class ScheduleViewHolder extends RecyclerView.ViewHolder{

    public TextView name;
    public ImageView imgDevice;
    public ImageView imageSchedule;
    public ImageView imgViewBg;
    /**
     * Used only by types 61 and 62; every other bind hides it again.
     */
    private ProgressBar progressDevice;

    public ScheduleViewHolder(View itemView) {
        super(itemView);
        imgDevice = itemView.findViewById(R.id.imgDevice);
        imgViewBg = itemView.findViewById(R.id.imageViewBg);
        imageSchedule = itemView.findViewById(R.id.imageSchedule);
        progressDevice = itemView.findViewById(R.id.progressDevice);
        name = itemView.findViewById(R.id.name);
        // Selecting the name view lets a marquee ellipsize, if the layout sets one, scroll without
        // the view having focus.
        name.setSelected(true);
    }

    public static ScheduleViewHolder create(Context context, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is passed only so the row gets the right layout params, and attaching here would leave
        // the view with a parent too early.
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    /**
     * context is used only to resolve tint colors. listener may be null, in which case taps on the
     * schedule icon do nothing.
     */
    public static void bind(final Context context, final ScheduleViewHolder holder,
                            final DEVICE device, final ScheduleAdapter.ScheduleListener listener) {
        // A null device returns without touching any view, so the row keeps whatever the previous
        // bind drew into it.
        if (device != null) {
            int type = device.getTYPE();
            int state = device.getSTATE();
            // The icon views start as a new holder's: icon shown, blank and untinted, level bar
            // hidden.
            holder.imgDevice.setVisibility(View.VISIBLE);
            // The reset is needed because a recycled holder may still carry the previous device's
            // drawable, tint or hidden icon; without it, a type outside the known ranges would
            // show the last row's icon instead of none.
            holder.imgDevice.setImageDrawable(null);
            holder.imgDevice.clearColorFilter();
            holder.progressDevice.setVisibility(View.GONE);

            // Types 1 to 80 get an ic_onoff icon tinted by STATE, except 61 and 62, which hide the
            // icon and show STATE on the level bar instead.
            if (type >= 1 && type <= 80) {
                if (type == 61) {
                    holder.imgDevice.setVisibility(View.GONE);
                    holder.progressDevice.setVisibility(View.VISIBLE);
                    // Type 61 uses an 8-step bar with STATE as the step; ProgressBar clamps the
                    // value to 0..max, so a STATE of 10 shows a full bar and a negative one an
                    // empty bar.
                    holder.progressDevice.setMax(8);
                    holder.progressDevice.setProgress(state);
                } else if (type == 62) {
                    holder.imgDevice.setVisibility(View.GONE);
                    holder.progressDevice.setVisibility(View.VISIBLE);
                    // Same as type 61 but with 5 steps, so STATE 3 fills three fifths of the bar.
                    holder.progressDevice.setMax(5);
                    holder.progressDevice.setProgress(state);
                } else {
                    // Types 14 to 40 and 45 to 80, apart from 61 and 62, have no case of their own
                    // and fall to the undefine icon.
                    switch (type) {
                        case 1:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_1);
                            break;
                        case 2:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_2);
                            break;
                        case 3:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_3);
                            break;
                        case 4:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_4);
                            break;
                        case 5:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_5);
                            break;
                        case 6:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_6);
                            break;
                        case 7:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_7);
                            break;
                        case 8:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_8);
                            break;
                        case 9:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_9);
                            break;
                        case 10:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_maybomnuoc);
                            break;
                        case 11:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_vantuoi);
                            break;
                        case 12:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_quat);
                            break;
                        case 13:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_loacoi);
                            break;
                        case 41:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_ocam);
                            break;
                        case 42:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_air);
                            break;
                        case 43:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_heater);
                            break;
                        case 44:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_cuacong);
                            break;
                        default:
                            holder.imgDevice.setImageResource(R.drawable.ic_onoff_undefine);
                            break;
                    }

                    // MULTIPLY tints the icon's colors. STATE 2 gives the on color, while 1 or any
                    // other value, 0 included, gives the off color, so an unknown state looks off.
                    switch (state) {
                        case 2:
                            holder.imgDevice.setColorFilter(context.getResources().getColor(R.color.color_light_on),
                                    android.graphics.PorterDuff.Mode.MULTIPLY);
                            break;

                        case 1:
                        default:
                            holder.imgDevice.setColorFilter(context.getResources().getColor(R.color.color_light_off),
                                    android.graphics.PorterDuff.Mode.MULTIPLY);
                            break;
                    }
                }
            } else if (type >= 81 && type <= 100) {
                //MAY START FROM STATE 1 TO 8
                holder.imgDevice.setColorFilter(context.getResources().getColor(R.color.color_light_on),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                // Only types 81 and 82 get images here; types 83 to 100 keep the blank drawable
                // from the reset but still get the on tint. The drawable number runs opposite to
                // STATE: state 1 gives _8, state 3 gives _6 (9 minus 3), and state 8 gives _1.
                switch (state) {
                    case 1:
                        if (type == 81) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_8);
                        } else if (type == 82) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_8);
                        }
                        break;

                    case 2:
                        if (type == 81) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_7);
                        } else if (type == 82) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_7);
                        }
                        break;

                    case 3:
                        if (type == 81) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_6);
                        } else if (type == 82) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_6);
                        }
                        break;

                    case 4:
                        if (type == 81) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_5);
                        } else if (type == 82) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_5);
                        }
                        break;

                    case 5:
                        if (type == 81) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_4);
                        } else if (type == 82) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_4);
                        }
                        break;

                    case 6:
                        if (type == 81) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_3);
                        } else if (type == 82) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_3);
                        }
                        break;

                    case 7:
                        if (type == 81) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_2);
                        } else if (type == 82) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_2);
                        }
                        break;

                    case 8:
                        if (type == 81) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_1);
                        } else if (type == 82) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_1);
                        }
                        break;

                    // A STATE outside 1..8, such as 0 or 9, shows the same image as state 8.
                    default:
                        if (type == 81) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_1);
                        } else if (type == 82) {
                            holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_1);
                        }
                        break;
                }
            } else if (type >= 101 && type < 110) {
                // Types 101 to 109 share one image and stay untinted, since the reset cleared the
                // filter and nothing in this branch sets one.
                holder.imgDevice.setImageResource(R.drawable.ic_rgb);
            }

            // The schedule button gets the same alarm-on tint on every bind, whatever the device's
            // type or state.
            holder.imageSchedule.setColorFilter(context.getResources().getColor(R.color.color_alarm_on),
                    android.graphics.PorterDuff.Mode.MULTIPLY);

            holder.name.setText(device.getNAME());

            // Each bind sets a new listener that captures this device, replacing the earlier one,
            // so a recycled row reports the device it now shows. The null check on listener runs
            // at tap time.
            holder.imageSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onScheduleClicked(device);
                    }
                }
            });
        }
    }
}
