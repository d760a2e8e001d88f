/*
 * Binds each schedule rule from a list owned by the caller into one RecyclerView row. A row shows
 * a device view chosen by the rule's device type and value, seven day icons read from the low 8
 * bits of its repeat mask, an enable checkbox, and the time formatted for the current locale.
 * onCreateViewHolder inflates a row, and the inner holder looks up its views once.
 * onBindViewHolder then resets and refills those views for whichever rule is at that position.
 * Edit, delete and checkbox taps are not handled here; each is passed, with the row's rule, to the
 * ScheduleListener given to the constructor.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleListViewHolder> {
    /**
     * Read by onBindViewHolder and by the inner holder's constructor for colour resources; the
     * holder is a non-static inner class, so it reaches this field through its adapter instance.
     */
    private Context mContext;

    /**
     * The constructor replaces this empty list with the caller's own list object, so items the
     * caller adds or removes show up once the adapter is notified.
     */
    private List<RULE_TIME_INPUT> timeInputList = new ArrayList<>();

    private int mDevicetype;

    private ScheduleListener listener;


    /**
     * timeInputList must not be null, because getItemCount and onBindViewHolder use it directly.
     * listener must be non-null for edit and delete taps, which call it without a check.
     */
    public ScheduleListAdapter(Context mContext, List<RULE_TIME_INPUT> timeInputList, ScheduleListener listener) {
        this.mContext = mContext;
        this.timeInputList = timeInputList;
        this.listener = listener;
    }

    @Override
    public ScheduleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params with attachToRoot false, because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_schedule_list, parent, false);
        return new ScheduleListViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ScheduleListViewHolder holder, int position) {
        final RULE_TIME_INPUT timeInput = timeInputList.get(position);
        // A null entry returns before any view is touched or any listener is set.
        if (timeInput == null) return;

        // The rule is captured as a final local, and listeners are set again on every bind, so a
        // recycled holder reports the rule of its current row and not of one it showed earlier.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditClicked(timeInput);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClicked(timeInput);
            }
        });

        int deviceType = timeInput.getDEVICE_TYPE();
        int value = timeInput.getVALUE();
        // A recycled holder may come from a rule of another type, so the device views start as a
        // new holder's: icon shown, blank and on-tinted, level bar and colour tile hidden.
        holder.imgDevice.setVisibility(View.VISIBLE);
        // The drawable is cleared so that types which set no image, such as 83, show a blank icon
        // and not an earlier row's picture.
        holder.imgDevice.setImageDrawable(null);
        holder.imgDevice.setColorFilter(mContext.getResources().getColor(R.color.color_light_on), android.graphics.PorterDuff.Mode.MULTIPLY);
        holder.progressDevice.setVisibility(View.GONE);
        holder.imgViewBg.setVisibility(View.GONE);
        // Types 1 to 80 show either a level bar (61 and 62) or an on/off icon. Types 81 to 100
        // show a blind picture. Types 101 to 109 show an RGB icon with a colour tile. Any other
        // type, such as 0 or 150, keeps the reset state above: a visible but blank icon.
        if (deviceType >= 1 && deviceType <= 80) {
            if (deviceType == 61) {
                holder.imgDevice.setVisibility(View.GONE);
                holder.progressDevice.setVisibility(View.VISIBLE);
                // The bar runs 0 to 8 for type 61 and 0 to 5 for type 62. ProgressBar clamps
                // values outside that range, so value 10 on type 62 shows a full bar.
                holder.progressDevice.setMax(8);
                holder.progressDevice.setProgress(value);
            } else if (deviceType == 62) {
                holder.imgDevice.setVisibility(View.GONE);
                holder.progressDevice.setVisibility(View.VISIBLE);
                holder.progressDevice.setMax(5);
                holder.progressDevice.setProgress(value);
            } else {
                // Listed types get their own icon. Any other type in 1 to 80 that is not 61 or 62,
                // such as 20 or 70, gets the undefined icon.
                switch (deviceType) {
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
                // Only value 2 gets the on tint. Value 1 and every other value, such as 0 or 5,
                // get the off tint, which replaces the on tint set during the reset.
                switch (value) {
                    case 1:
                        holder.imgDevice.setColorFilter(mContext.getResources().getColor(R.color.color_light_off), android.graphics.PorterDuff.Mode.MULTIPLY);
                        break;
                    case 2:
                        holder.imgDevice.setColorFilter(mContext.getResources().getColor(R.color.color_light_on), android.graphics.PorterDuff.Mode.MULTIPLY);
                        break;
                    default:
                        holder.imgDevice.setColorFilter(mContext.getResources().getColor(R.color.color_light_off), android.graphics.PorterDuff.Mode.MULTIPLY);
                        break;
                }
            }
        } else if (deviceType >= 81 && deviceType <= 100) {
            // The picture number runs opposite to the value: a value v from 1 to 8 picks picture 9
            // minus v, so value 3 shows picture 6, and any other value shows picture 1. Only types
            // 81 and 82 set an image; types 83 to 100 keep the blank icon from the reset.
            switch (value) {
                case 1:
                    if (deviceType == 81) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_8);
                    } else if (deviceType == 82) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_8);
                    }
                    break;
                case 2:
                    if (deviceType == 81) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_7);
                    } else if (deviceType == 82) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_7);
                    }
                    break;
                case 3:
                    if (deviceType == 81) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_6);
                    } else if (deviceType == 82) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_6);
                    }
                    break;
                case 4:
                    if (deviceType == 81) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_5);
                    } else if (deviceType == 82) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_5);
                    }
                    break;
                case 5:
                    if (deviceType == 81) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_4);
                    } else if (deviceType == 82) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_4);
                    }
                    break;
                case 6:
                    if (deviceType == 81) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_3);
                    } else if (deviceType == 82) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_3);
                    }
                    break;
                case 7:
                    if (deviceType == 81) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_2);
                    } else if (deviceType == 82) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_2);
                    }
                    break;
                case 8:
                    if (deviceType == 81) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_1);
                    } else if (deviceType == 82) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_1);
                    }
                    break;
                default:
                    if (deviceType == 81) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_horizontal_1);
                    } else if (deviceType == 82) {
                        holder.imgDevice.setImageResource(R.drawable.ic_blind_vertical_1);
                    }
                    break;
            }
        } else if (deviceType >= 101 & deviceType < 110) {
            holder.imgDevice.setImageResource(R.drawable.ic_rgb);
            // The colour tile is made visible only in this range, which is why the reset hides it
            // for every other row.
            holder.imgViewBg.setVisibility(View.VISIBLE);
            try {
                // A value of -1 gives a black tile. Any other value is turned into a hex string by
                // Utils and parsed into the multiply filter. An exception from either step is
                // printed, and binding goes on with the tile's filter unchanged.
                if (value != -1) {
                    holder.imgViewBg.setColorFilter(Color.parseColor(Utils.getHEXColorFromInteger(value)), android.graphics.PorterDuff.Mode.MULTIPLY);
                } else {
                    holder.imgViewBg.setColorFilter(mContext.getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int enable = timeInput.getENABLE();
        // The rule counts as enabled only when ENABLE is exactly 1. The result is written into the
        // rule object itself through setSelected, and the checkbox is then set from it.
        timeInput.setSelected(enable == 1);
        // setChecked below does not fire this click listener, so binding never calls onEnableRule;
        // only a user tap does, and by then the checkbox has already toggled its own state.
        holder.cbEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onEnableRule(timeInput);
            }
        });

        holder.cbEnable.setChecked(timeInput.isSelected());

        //"01010101"   1 bit cuối  -----------> CN
        int day = timeInput.getREPEAT() & 0xff;
        try {
            // Adding 0x100 forces a 9-digit binary string; dropping its leading 1 leaves exactly 8
            // digits with leading zeros. For example, REPEAT 65 gives 321, which is "101000001",
            // then "01000001". The & 0xff above keeps only the low 8 bits, so a negative or large
            // REPEAT still yields 8 digits.
            String bin = Integer.toBinaryString(day + 0x100).substring(1);
            Logger.d("", "bin == " + bin);
            String[] bits = (" " + bin).split("");
            // Only a 9-element split is handled: the blank put before the first digit, then the
            // 8 digits. So bits[1] is bit 7, which is never shown, and bits[2] to bits[8] are bits
            // 6 to 0. With any other length, no day icon changes.
            if (bits != null && bits.length == 9) {
                // With "01000001", bits[2] and bits[8] are "1", so imgT7 and imgCN get their on
                // pictures and the other five icons get off pictures.
                int t7 = Integer.parseInt(bits[2]);
                // Each day icon takes the on or off picture from the set chosen by
                // Utils.isVietnameseLocate(), or from the _en set when that returns false. Any
                // digit other than 1 means off.
                if (t7 == 1)
                    holder.imgT7.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t7_on : R.drawable.ic_schedule_t7_on_en);
                else
                    holder.imgT7.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t7_off : R.drawable.ic_schedule_t7_off_en);
                int t6 = Integer.parseInt(bits[3]);
                if (t6 == 1)
                    holder.imgT6.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t6_on : R.drawable.ic_schedule_t6_on_en);
                else
                    holder.imgT6.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t6_off : R.drawable.ic_schedule_t6_off_en);
                int t5 = Integer.parseInt(bits[4]);
                if (t5 == 1)
                    holder.imgT5.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t5_on : R.drawable.ic_schedule_t5_on_en);
                else
                    holder.imgT5.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t5_off : R.drawable.ic_schedule_t5_off_en);
                int t4 = Integer.parseInt(bits[5]);
                if (t4 == 1)
                    holder.imgT4.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t4_on : R.drawable.ic_schedule_t4_on_en);
                else
                    holder.imgT4.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t4_off : R.drawable.ic_schedule_t4_off_en);
                int t3 = Integer.parseInt(bits[6]);
                if (t3 == 1)
                    holder.imgT3.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t3_on : R.drawable.ic_schedule_t3_on_en);
                else
                    holder.imgT3.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t3_off : R.drawable.ic_schedule_t3_off_en);
                int t2 = Integer.parseInt(bits[7]);
                if (t2 == 1)
                    holder.imgT2.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t2_on : R.drawable.ic_schedule_t2_on_en);
                else
                    holder.imgT2.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_t2_off : R.drawable.ic_schedule_t2_off_en);
                int cn = Integer.parseInt(bits[8]);
                if (cn == 1)
                    holder.imgCN.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_cn_on : R.drawable.ic_schedule_cn_on_en);
                else
                    holder.imgCN.setImageResource(Utils.isVietnameseLocate() ? R.drawable.ic_schedule_cn_off : R.drawable.ic_schedule_cn_off_en);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String time12 = "";
            // The locale picks Constant.format12vi or Constant.format12en; the rule's hour and
            // minute are passed to Utils.getFormattedTime as they are.
            if (Utils.isVietnameseLocate())
                time12 = Utils.getFormattedTime(Constant.format12vi, timeInput.getHOUR(), timeInput.getMIN());
            else
                time12 = Utils.getFormattedTime(Constant.format12en, timeInput.getHOUR(), timeInput.getMIN());
            System.out.println(time12);
            Logger.d("", "time 12 == " + time12);
            holder.tvTime.setText(time12);
        } catch (Exception e) {
            // If formatting throws, the trace is printed and tvTime keeps the text it had before
            // this bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too; each takes a row position, but binding returns early for
        // them.
        return timeInputList.size();
    }

    /**
     * Each row's views are looked up once here, so binding does no lookups. The holder is
     * non-static so that its constructor can read the adapter's mContext.
     */
    public class ScheduleListViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvTime;
        protected CheckBox cbEnable;
        protected ImageView imgDevice, imgViewBg;
        protected ProgressBar progressDevice;
        protected ImageView imgT2, imgT3, imgT4, imgT5, imgT6, imgT7, imgCN;
        protected ImageView imgEdit, imgDelete;

        public ScheduleListViewHolder(View v) {
            super(v);
            tvTime = (TextView) itemView.findViewById(R.id.time);
            cbEnable = (CheckBox) itemView.findViewById(R.id.cbEnable);
            imgDevice = (ImageView) itemView.findViewById(R.id.imgDevice);
            imgViewBg = (ImageView) itemView.findViewById(R.id.imageViewBg);
            progressDevice = (ProgressBar) itemView.findViewById(R.id.progressDevice);
            // The icon starts with the on tint, the same filter that onBindViewHolder reapplies in
            // its reset before it chooses by type.
            imgDevice.setColorFilter(mContext.getResources().getColor(R.color.color_light_on), android.graphics.PorterDuff.Mode.MULTIPLY);
            imgT2 = (ImageView) itemView.findViewById(R.id.imgT2);
            imgT3 = (ImageView) itemView.findViewById(R.id.imgT3);
            imgT4 = (ImageView) itemView.findViewById(R.id.imgT4);
            imgT5 = (ImageView) itemView.findViewById(R.id.imgT5);
            imgT6 = (ImageView) itemView.findViewById(R.id.imgT6);
            imgT7 = (ImageView) itemView.findViewById(R.id.imgT7);
            imgCN = (ImageView) itemView.findViewById(R.id.imgCN);
            imgEdit = (ImageView) itemView.findViewById(R.id.imgEdit);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);


        }

    }

    /**
     * Each callback receives the tapped row's RULE_TIME_INPUT, typed as Object.
     */
    public interface ScheduleListener {
        void onEditClicked(Object object);

        void onDeleteClicked(Object object);

        void onEnableRule(Object object);
    }
}
