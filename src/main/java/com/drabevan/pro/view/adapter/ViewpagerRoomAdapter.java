/*
 * Supplies the pages of a room screen's view pager: one page per enabled device category, in the
 * fixed order on/off list, blind list, TV, air, Daikin air, fan. A caller hands over the device
 * list with setDeviceList, then calls setCount with a base count and six category flags; setCount
 * stores the flags, adds one page per true flag and starts a rebuild. getItem maps each position
 * to a new fragment by matching the exact flag combination and skipping disabled categories, so
 * position 1 is TV when on/off and TV are set but fan when on/off and fan are set.
 * getItemPosition, getItemId and the mPageSet counter work together so that every rebuild discards
 * the fragments cached under the previous flags. The two list pages are RoomDeviceFragment
 * instances built from the shared deviceList, while the TV, air, Daikin and fan pages are created
 * with no arguments.
 */
package com.drabevan.pro.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.fragment.RoomDeviceFragment;
import com.drabevan.pro.view.fragment.ViewpagerDaikinACFragment;
import com.drabevan.pro.view.fragment.ViewpagerIRAirFragment;
import com.drabevan.pro.view.fragment.ViewpagerIRFanFragment;
import com.drabevan.pro.view.fragment.ViewpagerIRTVFragment;

import java.util.ArrayList;

/**
 * As a FragmentPagerAdapter, it keeps each created page fragment in the given FragmentManager
 * under a tag derived from getItemId, and detaches it rather than destroying it when it leaves the
 * pager's window. That caching is why the id scheme below matters when the flags change.
 */
public class ViewpagerRoomAdapter extends FragmentPagerAdapter {


    /**
     * Page total last accepted by setCount: the caller's base count plus one per true flag. It
     * stays 0 until a setCount call produces a positive total, and getCount reports it to the
     * pager.
     */
    private int mCount = 0;
    /**
     * Raised by each setCount that rebuilds the pages. It is part of every item id, so the pager
     * builds new fragments instead of reattaching those it cached under the older flags.
     */
    private int mPageSet = 0;
    /**
     * Only setCount writes the six flags, and getItem reads all of them on every call to choose
     * the layout. When set, the on/off flag gives position 0 a RoomDeviceFragment built with the
     * value 1.
     */
    private boolean isTypeOnOff;
    /**
     * When set, it adds a RoomDeviceFragment built with the value 2, placed directly after the
     * on/off page, or at 0 without it.
     */
    private boolean isTypeBlind;
    /**
     * Adds the TV page, which comes after both list pages and before air, Daikin and fan.
     */
    private boolean isTypeTV;
    /**
     * Adds the IR air page, placed after TV and before the Daikin page.
     */
    private boolean isTypeAir;
    /**
     * Adds the Daikin page, which comes after air and before fan.
     */
    private boolean isTypeAirDaikin;
    /**
     * Adds the fan page, which is always the last category in any multi-flag layout.
     */
    private boolean isTypeFan;
    /**
     * Starts as an empty list, so list pages built before any setDeviceList call are given an
     * empty list rather than null.
     */
    private ArrayList<DEVICE> deviceList = new ArrayList<>();

    /**
     * Hands the manager to FragmentPagerAdapter, which adds, attaches and detaches the page
     * fragments through it. No page exists until setCount runs, because mCount starts at 0.
     */
    public ViewpagerRoomAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * Reports every existing page as gone, so each notifyDataSetChanged makes the pager remove all
     * current items and request new ones. With the default POSITION_UNCHANGED, a TV page at
     * position 1 would stay there after the flags switch to on/off plus fan, where position 1
     * should be the fan page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Builds a new fragment for a position from the current flags. Four if-chains split on on/off
     * and blind (neither, blind only, on/off only, both), and inside each chain there is one
     * branch per mix of TV, air, Daikin and fan. Only one branch can match a given flag set, so a
     * position its switch does not list skips the later chains and ends at the empty Fragment at
     * the bottom. Example: on/off, air and fan with position 2 enters the third chain's
     * air-and-fan branch and returns a ViewpagerIRFanFragment.
     */
    @Override
    public android.support.v4.app.Fragment getItem(int position) {

        // Neither list page is set, so the layout starts at TV, air, Daikin or fan. Branches with
        // a single flag return their fragment for any position, while branches with two or more
        // flags switch on the position.
        if (!isTypeOnOff && !isTypeBlind && !isTypeTV && !isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            device empty
            return new android.support.v4.app.Fragment();
        } else if (!isTypeOnOff && !isTypeBlind && !isTypeTV && !isTypeAir && !isTypeAirDaikin && isTypeFan) {
//            FAN
            return new ViewpagerIRFanFragment();

        } else if (!isTypeOnOff && !isTypeBlind && !isTypeTV && !isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            DAIKIN
            return new ViewpagerDaikinACFragment();

        } else if (!isTypeOnOff && !isTypeBlind && !isTypeTV && !isTypeAir && isTypeAirDaikin && isTypeFan) {
//            DAIKIN, FAN
            switch (position) {
                // Daikin takes 0 and fan takes 1; a position of 2 or more, possible only with a
                // positive base count, leaves the switch and gets the empty Fragment.
                case 0:

                    return new ViewpagerDaikinACFragment();

                case 1:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && !isTypeTV && isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            AIR
            return new ViewpagerIRAirFragment();

        } else if (!isTypeOnOff && !isTypeBlind && !isTypeTV && isTypeAir && !isTypeAirDaikin && isTypeFan) {
//            AIR, FAN
            switch (position) {
                // Air comes before fan here, for example position 0 returns the air page and
                // position 1 the fan page.
                case 0:

                    return new ViewpagerIRAirFragment();

                case 1:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && !isTypeTV && isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            AIR, DAIKIN
            switch (position) {

                // Whenever both air kinds are set, the IR air page comes before the Daikin page.
                case 0:

                    return new ViewpagerIRAirFragment();

                case 1:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && !isTypeTV && isTypeAir && isTypeAirDaikin && isTypeFan) {
//            AIR, DAIKIN, FAN

            switch (position) {
                // With a base count of 0, mCount is 3 for this branch and positions 0 to 2 are
                // listed; position 3 or higher falls through to the empty page.
                case 0:

                    return new ViewpagerIRAirFragment();

                case 1:

                    return new ViewpagerDaikinACFragment();

                // The fan page is the third item here because air and Daikin both come before it.
                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && isTypeTV && !isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            TV
            return new ViewpagerIRTVFragment();

        } else if (!isTypeOnOff && !isTypeBlind && isTypeTV && !isTypeAir && !isTypeAirDaikin && isTypeFan) {
//            TV, FAN
            switch (position) {
                // The TV page leads every layout in this chain in which it is set.
                case 0:

                    return new ViewpagerIRTVFragment();

                case 1:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && isTypeTV && !isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            TV, DAIKIN
            switch (position) {
                // TV at 0 and Daikin at 1, with the air and fan slots absent because their flags
                // are false.
                case 0:

                    return new ViewpagerIRTVFragment();

                case 1:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && isTypeTV && !isTypeAir && isTypeAirDaikin && isTypeFan) {
//            TV, DAIKIN, FAN

            switch (position) {
                // TV, Daikin, fan: the order holds even though the air slot between TV and Daikin
                // is empty.
                case 0:

                    return new ViewpagerIRTVFragment();

                case 1:

                    return new ViewpagerDaikinACFragment();

                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && isTypeTV && isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            TV, AIR
            switch (position) {
                // Two pages, TV then air, so a base count of 0 gives mCount 2.
                case 0:

                    return new ViewpagerIRTVFragment();

                case 1:

                    return new ViewpagerIRAirFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && isTypeTV && isTypeAir && !isTypeAirDaikin && isTypeFan) {
//            TV, AIR, FAN

            switch (position) {
                // Three pages in order TV, air, fan; the Daikin slot is skipped.
                case 0:

                    return new ViewpagerIRTVFragment();

                case 1:

                    return new ViewpagerIRAirFragment();

                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && isTypeTV && isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            TV, AIR, DAIKIN
            switch (position) {
                // Three pages in order TV, air, Daikin; there is no fan page.
                case 0:

                    return new ViewpagerIRTVFragment();

                case 1:

                    return new ViewpagerIRAirFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (!isTypeOnOff && !isTypeBlind && isTypeTV && isTypeAir && isTypeAirDaikin && isTypeFan) {

//            TV, AIR, DAIKIN, FAN

            switch (position) {
                // With all four flags of this chain set, positions run TV 0, air 1, Daikin 2, fan
                // 3, the longest layout without a list page.
                case 0:

                    return new ViewpagerIRTVFragment();

                case 1:

                    return new ViewpagerIRAirFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        }

        // Blind is set without on/off: the blind list page takes position 0 and every other
        // category moves up one place compared with the first chain. The blind-only branch returns
        // the blind page for any position.
        if (!isTypeOnOff && isTypeBlind && !isTypeTV && !isTypeAir && !isTypeAirDaikin && !isTypeFan) {

//            BLIND
            return RoomDeviceFragment.newInstance(deviceList, 2);

        } else if (!isTypeOnOff && isTypeBlind && !isTypeTV && !isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            BLIND, FAN
            switch (position) {
                // Every blind page in this chain is a RoomDeviceFragment given the shared
                // deviceList and the value 2.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && !isTypeTV && !isTypeAir && isTypeAirDaikin && !isTypeFan) {

//            BLIND, DAIKIN
            switch (position) {
                // Blind at 0 and Daikin at 1; other positions reach the empty Fragment.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && !isTypeTV && !isTypeAir && isTypeAirDaikin && isTypeFan) {

//            BLIND, DAIKIN, FAN

            switch (position) {
                // Fan moves to position 2 here because blind and Daikin come first.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerDaikinACFragment();

                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && !isTypeTV && isTypeAir && !isTypeAirDaikin && !isTypeFan) {

//            BLIND, AIR
            switch (position) {
                // Blind then air; a call for position 2 returns the empty page.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRAirFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && !isTypeTV && isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            BLIND, AIR, FAN
            switch (position) {
                // Blind, air, fan: three pages with the Daikin slot skipped.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRAirFragment();

                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && !isTypeTV && isTypeAir && isTypeAirDaikin && !isTypeFan) {

//            BLIND, AIR, DAIKIN
            switch (position) {
                // Blind, air, Daikin: three pages with no fan page.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRAirFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && !isTypeTV && isTypeAir && isTypeAirDaikin && isTypeFan) {

//            BLIND, AIR, DAIKIN, FAN
            switch (position) {
                // Four pages with fan at position 3, after blind, air and Daikin.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRAirFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && isTypeTV && !isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            BLIND, TV
            switch (position) {
                // Blind at 0 and TV at 1, with TV still ahead of any air, Daikin or fan page.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRTVFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && isTypeTV && !isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            BLIND, TV, FAN
            switch (position) {
                // Fan sits at 2 because blind and TV come before it.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && isTypeTV && !isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            BLIND, TV, DAIKIN
            switch (position) {
                // Daikin sits at 2 after blind and TV; the air slot is empty.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && isTypeTV && !isTypeAir && isTypeAirDaikin && isTypeFan) {
//            BLIND, TV, DAIKIN, FAN

            switch (position) {
                // Four pages: blind, TV, Daikin, then fan at 3.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && isTypeTV && isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            BLIND, TV, AIR
            switch (position) {
                // Blind, TV, air: three pages in the shared category order.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRAirFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && isTypeTV && isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            BLIND, TV, AIR, FAN
            switch (position) {
                // Four pages ending with fan, with the Daikin slot skipped.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRAirFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && isTypeTV && isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            BLIND, TV, AIR, DAIKIN
            switch (position) {
                // Four pages ending with Daikin at 3; there is no fan page.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRAirFragment();

                case 3:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (!isTypeOnOff && isTypeBlind && isTypeTV && isTypeAir && isTypeAirDaikin && isTypeFan) {

//            BLIND, TV, AIR, DAIKIN, FAN
            switch (position) {
                // With all five flags of this chain set, fan reaches position 4 and mCount is 5
                // for a base count of 0.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRAirFragment();

                case 3:

                    return new ViewpagerDaikinACFragment();

                case 4:

                    return new ViewpagerIRFanFragment();
            }
        }


        // On/off is set without blind: the on/off list page, built with the value 1, takes
        // position 0, and the remaining categories follow in the same order as the first chain,
        // shifted by one. The on/off-only branch returns that page for any position.
        if (isTypeOnOff && !isTypeBlind && !isTypeTV && !isTypeAir && !isTypeAirDaikin && !isTypeFan) {

//            ON OFF
            return RoomDeviceFragment.newInstance(deviceList, 1);

        } else if (isTypeOnOff && !isTypeBlind && !isTypeTV && !isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            ON OFF, FAN
            switch (position) {
                // The on/off page comes first and the fan page second; position 2 falls through to
                // the empty page.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && !isTypeTV && !isTypeAir && isTypeAirDaikin && !isTypeFan) {

//            ON OFF, DAIKIN
            switch (position) {
                // On/off at 0 and Daikin at 1.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && !isTypeTV && !isTypeAir && isTypeAirDaikin && isTypeFan) {

//            ON OFF, DAIKIN, FAN

            switch (position) {
                // Three pages ending with fan at 2.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerDaikinACFragment();

                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && !isTypeTV && isTypeAir && !isTypeAirDaikin && !isTypeFan) {

//            ON OFF, AIR
            switch (position) {
                // On/off then IR air, so position 1 yields a ViewpagerIRAirFragment.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRAirFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && !isTypeTV && isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            ON OFF, AIR, FAN
            switch (position) {
                // Three pages: on/off, air, fan.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRAirFragment();

                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && !isTypeTV && isTypeAir && isTypeAirDaikin && !isTypeFan) {

//            ON OFF, AIR, DAIKIN
            switch (position) {
                // Three pages: on/off, air, Daikin; air still comes before Daikin.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRAirFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && !isTypeTV && isTypeAir && isTypeAirDaikin && isTypeFan) {

//            ON OFF, AIR, DAIKIN, FAN
            switch (position) {
                // Four pages with fan last at 3.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRAirFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && isTypeTV && !isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            ON OFF, TV
            switch (position) {
                // On/off at 0 and TV at 1, the same order the fourth chain uses after its two list
                // pages.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRTVFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && isTypeTV && !isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            ON OFF, TV, FAN
            switch (position) {
                // Three pages: on/off, TV, fan.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && isTypeTV && !isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            ON OFF, TV, DAIKIN
            switch (position) {
                // Three pages: on/off, TV, Daikin.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && isTypeTV && !isTypeAir && isTypeAirDaikin && isTypeFan) {
//            ON OFF, TV, DAIKIN, FAN

            switch (position) {
                // Four pages: on/off, TV, Daikin, then fan at 3.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerDaikinACFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && isTypeTV && isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            ON OFF, TV, AIR
            switch (position) {
                // Three pages: on/off, TV, air.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRAirFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && isTypeTV && isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            ON OFF, TV, AIR, FAN
            switch (position) {
                // Four pages with the Daikin slot skipped, so fan takes 3.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRAirFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && isTypeTV && isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            ON OFF, TV, AIR, DAIKIN
            switch (position) {
                // Four pages ending with Daikin; there is no fan page.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRAirFragment();

                case 3:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (isTypeOnOff && !isTypeBlind && isTypeTV && isTypeAir && isTypeAirDaikin && isTypeFan) {

//            ON OFF, TV, AIR, DAIKIN, FAN
            switch (position) {
                // With all five flags of this chain set, fan is at position 4.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return new ViewpagerIRTVFragment();

                case 2:

                    return new ViewpagerIRAirFragment();

                case 3:

                    return new ViewpagerDaikinACFragment();

                case 4:

                    return new ViewpagerIRFanFragment();
            }
        }

        // Both list pages are set, so on/off takes 0, blind takes 1, and any other category starts
        // at position 2. Every branch here switches on the position, including the branch with
        // only the two list pages.
        if (isTypeOnOff && isTypeBlind && !isTypeTV && !isTypeAir && !isTypeAirDaikin && !isTypeFan) {

//            ON OFF, BLIND
            switch (position) {
                // Each call creates a separate RoomDeviceFragment, so the two list pages are
                // distinct instances given the same deviceList reference and differing only in the
                // value 1 or 2.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);
            }

        } else if (isTypeOnOff && isTypeBlind && !isTypeTV && !isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            ON OFF, BLIND, FAN

            switch (position) {
                // Fan moves to position 2 behind both list pages.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && !isTypeTV && !isTypeAir && isTypeAirDaikin && !isTypeFan) {

//            ON OFF, BLIND, DAIKIN

            switch (position) {
                // Daikin takes position 2 when it is the only category after the list pages.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && !isTypeTV && !isTypeAir && isTypeAirDaikin && isTypeFan) {
//            ON OFF, BLIND, DAIKIN, FAN

            switch (position) {
                // Four pages, with Daikin at 2 and fan at 3.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerDaikinACFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && !isTypeTV && isTypeAir && !isTypeAirDaikin && !isTypeFan) {

//            ON OFF, BLIND, AIR
            switch (position) {
                // Air sits at 2 directly after the two list pages.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRAirFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && !isTypeTV && isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            ON OFF, BLIND, AIR, FAN
            switch (position) {
                // Four pages: the two list pages, air, then fan.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRAirFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && !isTypeTV && isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            ON OFF, BLIND, AIR, DAIKIN
            switch (position) {
                // Four pages: the two list pages, air, then Daikin.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRAirFragment();

                case 3:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && !isTypeTV && isTypeAir && isTypeAirDaikin && isTypeFan) {

//            ON OFF, BLIND, AIR, DAIKIN, FAN

            switch (position) {
                // Five pages with fan at 4.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRAirFragment();

                case 3:

                    return new ViewpagerDaikinACFragment();

                case 4:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && isTypeTV && !isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            ON OFF, BLIND, TV

            switch (position) {
                // TV takes position 2, the first slot after the list pages.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRTVFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && isTypeTV && !isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            ON OFF, BLIND, TV, FAN

            switch (position) {
                // Four pages: the two list pages, TV, then fan.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRTVFragment();

                case 3:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && isTypeTV && !isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            ON OFF, BLIND, TV, DAIKIN

            switch (position) {
                // Four pages: the two list pages, TV, then Daikin.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRTVFragment();

                case 3:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && isTypeTV && !isTypeAir && isTypeAirDaikin && isTypeFan) {

//            ON OFF, BLIND, TV, DAIKIN, FAN

            switch (position) {
                // Five pages, with the air slot skipped so Daikin is at 3 and fan at 4.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRTVFragment();

                case 3:

                    return new ViewpagerDaikinACFragment();

                case 4:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && isTypeTV && isTypeAir && !isTypeAirDaikin && !isTypeFan) {
//            ON OFF, BLIND, TV, AIR

            switch (position) {
                // Four pages: the two list pages, TV, then air.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRTVFragment();

                case 3:

                    return new ViewpagerIRAirFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && isTypeTV && isTypeAir && !isTypeAirDaikin && isTypeFan) {

//            ON OFF, BLIND, TV, AIR, FAN
            switch (position) {
                // Five pages, with the Daikin slot skipped so fan is at 4.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRTVFragment();

                case 3:

                    return new ViewpagerIRAirFragment();

                case 4:

                    return new ViewpagerIRFanFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && isTypeTV && isTypeAir && isTypeAirDaikin && !isTypeFan) {
//            ON OFF, BLIND, TV, AIR, DAIKIN
            switch (position) {
                // Five pages ending with Daikin at 4.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRTVFragment();

                case 3:

                    return new ViewpagerIRAirFragment();

                case 4:

                    return new ViewpagerDaikinACFragment();
            }

        } else if (isTypeOnOff && isTypeBlind && isTypeTV && isTypeAir && isTypeAirDaikin && isTypeFan) {

//            ON OFF, BLIND, TV, AIR, DAIKIN, FAN
            switch (position) {
                // All six flags set is the only layout that reaches position 5, where fan sits;
                // with a base count of 0 mCount is 6.
                case 0:

                    return RoomDeviceFragment.newInstance(deviceList, 1);

                case 1:

                    return RoomDeviceFragment.newInstance(deviceList, 2);

                case 2:

                    return new ViewpagerIRTVFragment();

                case 3:

                    return new ViewpagerIRAirFragment();

                case 4:

                    return new ViewpagerDaikinACFragment();

                case 5:

                    return new ViewpagerIRFanFragment();
            }

        }


//        default: device empty
        return new android.support.v4.app.Fragment();
    }

    /**
     * Gives the id that FragmentPagerAdapter places in each fragment's tag and uses to look up a
     * cached fragment. The rebuild counter fills the upper 32 bits and the position the lower
     * ones, so the same position gets a different id after each rebuild. Example: mPageSet 3 and
     * position 1 give 3 * 4294967296 + 1 = 12884901889.
     */
    @Override
    public long getItemId(int position) {
        // The cast must come before the shift: Java shifts an int by its distance modulo 32, so
        // shifting the int itself by 32 would leave it unshifted and mix the counter into the
        // position bits.
        return ((long) mPageSet << 32) | position;
    }

    /**
     * Returns the total last accepted by setCount; while it is 0 the pager has no position to
     * request from getItem.
     */
    public int getCount() {
        return mCount;
    }

    /**
     * Stores all six flags, then adds one to the caller's base count for each true flag. Example:
     * setCount(0, true, false, true, false, false, true) gives 3 pages, the on/off list, TV and
     * fan. With a base count of 1 the total becomes 4, and position 3 finds no case in getItem's
     * matching branch and gets the empty Fragment.
     */
    public void setCount(int count, boolean isTypeOnOff, boolean isTypeBlind, boolean isTypeTV, boolean isTypeAir, boolean isTypeAirDaikin, boolean isTypeFan) {
        // The flags are stored before notifyDataSetChanged below, because the rebuild that call
        // starts asks getItem for pages, and getItem reads these fields.
        this.isTypeOnOff = isTypeOnOff;
        this.isTypeBlind = isTypeBlind;
        this.isTypeTV = isTypeTV;
        this.isTypeAir = isTypeAir;
        this.isTypeAirDaikin = isTypeAirDaikin;
        this.isTypeFan = isTypeFan;

        // Each true flag adds exactly one page, matching the single slot getItem gives that
        // category in its multi-flag layouts.
        if (this.isTypeOnOff) {
            ++count;
        }

        if (this.isTypeBlind) {
            ++count;
        }

        if (this.isTypeTV) {
            ++count;
        }

        if (this.isTypeAir) {
            ++count;
        }

        if (this.isTypeAirDaikin) {
            ++count;
        }

        // Fan is counted last, mirroring its last place in every layout.
        if (this.isTypeFan) {
            ++count;
        }


        // A total of 0 on an adapter that shows no pages changes nothing. Any other total
        // replaces mCount, and together with POSITION_NONE and a new mPageSet it rebuilds every
        // page, or removes them all when the total is 0.
        if (count > 0 || mCount > 0) {
            mCount = count;
            // Raising the counter before notifying gives every rebuilt page a new id, so
            // FragmentPagerAdapter finds no fragment under the new tag and calls getItem instead
            // of reattaching a page built for the old flags.
            mPageSet++;
            // Since getItemPosition answers POSITION_NONE, this makes the pager drop all current
            // pages and request pages from getItem again.
            notifyDataSetChanged();
        }

    }

    /**
     * Stores the list handed to later list pages. It does not notify the pager, so the list
     * reaches only RoomDeviceFragment pages that getItem creates afterwards, for example on the
     * next setCount; calling it before setCount lets the rebuilt pages use it.
     */
    public void setDeviceList(ArrayList<DEVICE> devList) {
        // A null or empty list is ignored, so an emptied room cannot clear the list through this
        // method, and the last non-empty list, or the initial empty one, keeps being passed to new
        // pages.
        if (devList != null && devList.size() > 0) {
            // The adapter holds the caller's list object itself, so changes the caller makes to it
            // later are visible through deviceList.
            deviceList = devList;
        }
    }
}
