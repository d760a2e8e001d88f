/*
 * A form fragment that creates a camera record or edits an existing one. onCreateView reads the
 * camera and the copy flag from the arguments, binds the views, and then fills the form from that
 * camera. The spinner position decides which inputs are shown: position 0 shows a free URL, while
 * positions 1 and 2 build the stream path from a channel and the subtype in mType. On save, the
 * form is validated and turned into a CAMERA for the current room, then sent to TaskManager as an
 * edit or an add. mType is shared by the subtype dialog, initData and the save path.
 */
package com.drabevan.pro.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabevan.pro.R;
import com.drabevan.pro.callback.CustomDialogListener;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.db.dao.CameraDAO;
import com.drabevan.pro.entities.CAMERA;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.model.TaskManager;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.view.activities.HomeActivity;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;

public class AddCameraFragment extends BaseContainerFragment implements View.OnClickListener {

    private Spinner spnCameraType;
    private EditText edtCamera, edtUsername, edtPass, edtIp, edtPortInner, edtDns, edtPortOutner;
    private EditText edtType, edtChannel, edtUrl;
    private FloatingActionButton btnSave;

    private LinearLayout llDahua, llOther;

    /**
     * A null value means a new camera. When set, it supplies the form values and the ID an edit
     * keeps.
     */
    private CAMERA mCamera = null;
    /**
     * When true, save always adds a new record, even if mCamera still exists in the database.
     */
    private boolean isCopy;

    /**
     * The subtype index, 0 or 1. The dialog sets it, or initData parses it from the URL. Save
     * writes it into the stream path, and it is the item the dialog preselects.
     */
    private int mType = 0;

    /**
     * The camera may be null, which opens a blank form whose save adds a record.
     */
    public static AddCameraFragment newInstance(CAMERA camera, boolean isCopy) {
        AddCameraFragment fragment = new AddCameraFragment();
        Bundle args = new Bundle();
        args.putParcelable("camera", camera);
        args.putBoolean("isCopy", isCopy);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_camera, container, false);
        // prepareData must come first, because initData reads mCamera. initUI must run before
        // initData, because initData writes into the views it binds.
        prepareData();
        initUI(rootView);
        initData();
        return rootView;
    }

    private void prepareData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCamera = bundle.getParcelable("camera");
            isCopy = bundle.getBoolean("isCopy");
        }
    }

    private void initUI(View view) {
        llDahua = (LinearLayout) view.findViewById(R.id.ll_dahua);
        llOther = (LinearLayout) view.findViewById(R.id.ll_other);

        // This starting state matches spinner position 0.
        llDahua.setVisibility(View.GONE);
        llOther.setVisibility(View.VISIBLE);

        edtCamera = (EditText) view.findViewById(R.id.edt_cameraname);
        edtUsername = (EditText) view.findViewById(R.id.edt_username);
        edtPass = (EditText) view.findViewById(R.id.edt_pass);
        edtIp = (EditText) view.findViewById(R.id.edt_ip);
        edtPortInner = (EditText) view.findViewById(R.id.edt_portinner);
        edtDns = (EditText) view.findViewById(R.id.edt_dns);
        edtPortOutner = (EditText) view.findViewById(R.id.edt_portoutner);

        edtChannel = (EditText) view.findViewById(R.id.edt_channel);
        edtType = (EditText) view.findViewById(R.id.edt_subtype);
        edtUrl = (EditText) view.findViewById(R.id.edt_extension);
        // edtType works as a picker button rather than a text input. The touch listener below
        // handles taps, and this listener handles clicks that do not come from touch.
        edtType.setOnClickListener(this);

        btnSave = (FloatingActionButton) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        edtType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dialog opens only on ACTION_UP, so one tap opens one dialog.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    showDialogChoice();
                }
                // The touch is consumed, so a tap does not also reach the click listener, which
                // would open a second picker.
                return true;
            }
        });

        spnCameraType = (Spinner) view.findViewById(R.id.spinner_camera);
        String[] cameraType = getResources().getStringArray(R.array.camera_types);
        ArrayAdapter<String> cameraTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, cameraType);
        cameraTypeAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnCameraType.setAdapter(cameraTypeAdapter);
        spnCameraType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                // Positions 1 and 2 show the channel and subtype section, and position 0 shows the
                // URL section. Any other position leaves the visibility as it was.
                switch (position) {
                    case 0:
                        llDahua.setVisibility(View.GONE);
                        llOther.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                    case 2:
                        llDahua.setVisibility(View.VISIBLE);
                        llOther.setVisibility(View.GONE);
                        break;
                }
                // The focus chain depends on the selected position, so it is rebuilt after each
                // change.
                setUpFocus();
            }
        });

        setUpFocus();
    }

    /**
     * Sets the keyboard "next" order so that it only passes through the fields the current layout
     * shows. For positions above 0 the order runs inner port, DNS, outer port, channel, and
     * channel ends with Done. For position 0 it runs inner port, URL, DNS, outer port, and outer
     * port ends with Done.
     */
    private void setUpFocus() {
        edtCamera.setNextFocusDownId(R.id.edt_username);
        edtUsername.setNextFocusDownId(R.id.edt_pass);
        edtPass.setNextFocusDownId(R.id.edt_ip);
        edtIp.setNextFocusDownId(R.id.edt_portinner);
        if (spnCameraType.getSelectedItemPosition() > 0) {
            edtPortInner.setNextFocusDownId(R.id.edt_dns);
            edtDns.setNextFocusDownId(R.id.edt_portoutner);
            edtPortOutner.setNextFocusDownId(R.id.edt_channel);

            edtChannel.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            edtPortInner.setNextFocusDownId(R.id.edt_extension);
            edtUrl.setNextFocusDownId(R.id.edt_dns);
            edtDns.setNextFocusDownId(R.id.edt_portoutner);

            edtPortOutner.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    private void initData() {
        CAMERA ipcam = mCamera;
        try {
            if (ipcam != null) {
                int type = ipcam.getTYPE();
                // A negative stored type falls back to position 0.
                if (type < 0) {
                    type = 0;
                }

                spnCameraType.setSelection(type);

                String _url = ipcam.getURL();
                String _user = ipcam.getUSER();
                String _pass = ipcam.getPASS();

                int channel = 0;

                if (type == 1) {
                    try {
                        // For a URL such as "cam/realmonitor?channel=3&subtype=1", the offsets 24
                        // and 9 are the lengths of the two markers, which gives channel 3 and
                        // mType 1. If the parse fails, channel stays 0 and mType keeps its
                        // previous value.
                        channel = Integer.parseInt(_url.substring(_url.indexOf("cam/realmonitor?channel=") + 24, _url.indexOf("&subtype=")));
                        mType = Integer.parseInt(_url.substring(_url.indexOf("&subtype=") + 9));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    edtChannel.setText(channel + "");

                    // Any subtype other than 0 or 1 leaves the subtype field unchanged.
                    switch (mType) {
                        case 0: {
                            edtType.setText(getString(R.string.setting_edt_hint_subtype_0));
                            break;
                        }
                        case 1: {
                            edtType.setText(getString(R.string.setting_edt_hint_subtype_1));
                            break;
                        }
                    }
                } else if (type == 2) {
                    try {
                        // stream id is channel + "0" + (subtype + 1), e.g. 101 or 1002
                        String streamId = _url.substring(_url.indexOf("Streaming/Channels/") + 19);
                        // The last two characters are removed to get the channel. For example,
                        // "101" gives channel 1 and "1002" gives channel 10. The last character
                        // minus 1 gives mType, so 1 becomes 0 and 2 becomes 1.
                        channel = Integer.parseInt(streamId.substring(0, streamId.length() - 2));
                        mType = Integer.parseInt(streamId.substring(streamId.length() - 1)) - 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    edtChannel.setText(channel + "");

                    switch (mType) {
                        case 0: {
                            edtType.setText(getString(R.string.setting_edt_hint_subtype_0));
                            break;
                        }
                        case 1: {
                            edtType.setText(getString(R.string.setting_edt_hint_subtype_1));
                            break;
                        }
                    }
                } else {
                    // For other types, the stored URL is edited as free text.
                    edtUrl.setText(_url);
                }

                edtCamera.setText(ipcam.getNAME());
                edtUsername.setText(_user);
                edtPass.setText(_pass);
                edtIp.setText(ipcam.getIP());
                // A port of 0 or less is shown as an empty field, and save turns an empty field
                // back into 0.
                edtPortInner.setText(ipcam.getPORT_INPUT() > 0 ? ipcam.getPORT_INPUT() + "" : "");
                edtDns.setText(ipcam.getDNS());
                edtPortOutner.setText(ipcam.getPORT_OUTPUT() > 0 ? ipcam.getPORT_OUTPUT() + "" : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.showBackIcon();
        mActivity.setHeaderTitle();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            if (validateForm()) {
                // Saving needs a room selected on HomeActivity. With no room, the tap does nothing
                // and shows no message.
                ROOM selectedRoom = HomeActivity.getInstance().getRoom();
                if (selectedRoom != null) {
                    String name = edtCamera.getText().toString().trim();

                    String user = edtUsername.getText().toString().trim();
                    String pass = edtPass.getText().toString().trim();

                    String ipPrivate = edtIp.getText().toString().trim();
                    String portPrivate = edtPortInner.getText().toString().trim();

                    // An empty port field is stored as 0. The outer port and the channel below
                    // follow the same rule.
                    if (portPrivate.length() == 0)
                        portPrivate = "0";
                    int portPrivateInt = Integer.parseInt(portPrivate);

                    String domain = edtDns.getText().toString().trim();
                    String port = edtPortOutner.getText().toString().trim();
                    if (port.length() == 0)
                        port = "0";
                    int portInt = Integer.parseInt(port);

                    String channelText = edtChannel.getText().toString().trim();
                    if (channelText.length() == 0)
                        channelText = "0";
                    int channel = Integer.parseInt(channelText);

                    int typeCamera = spnCameraType.getSelectedItemPosition();

                    String url = edtUrl.getText().toString().trim();
                    if (url != null && url.length() > 0) {
                        // One leading slash is removed, so "/live" is stored as "live".
                        if (url.charAt(0) == '/')
                            url = url.substring(1);
                    }
                    // For positions 1 and 2, the typed URL is replaced. For example, channel 2
                    // with mType 1 gives "cam/realmonitor?channel=2&subtype=1" for position 1, and
                    // "Streaming/Channels/202" for position 2.
                    if (typeCamera == 1)
                        url = "cam/realmonitor?channel=" + channel + "&subtype=" + mType;
                    else if (typeCamera == 2)
                        url = "Streaming/Channels/" + channel + "0" + (mType + 1);

                    CAMERA camera = new CAMERA(name, HCMessage.getInstance().getIdHC(), selectedRoom.getID(),
                            typeCamera, ipPrivate, portPrivateInt,
                            domain, portInt, user, pass, url);

                    CameraDAO cameraDAO = new CameraDAO(mActivity);
                    try {
                        // An edit happens only when the original camera is still in the database
                        // and the form is not a copy. In every other case the save adds a record.
                        if (mCamera != null && cameraDAO.isCameraExist(mCamera.getID()) && !isCopy) {
                            // Keeping the original ID makes the edit target the same record.
                            camera.setID(mCamera.getID());

                            TaskManager taskManager = new TaskManager();
                            taskManager.editCameraConfig(mActivity, true, new ModelManagerListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    // The callback result is read as an int ID. Any value above 0
                                    // counts as success and closes the form.
                                    int cameraId = (int) object;
                                    Logger.e("addCameraConfig", "cameraId == " + cameraId);
                                    if (cameraId > 0) {
                                        showToastError(getString(R.string.txt_edit_camera_success));
                                        onBackFragment();
                                    } else {
                                        showToastError(getString(R.string.txt_edit_camera_fail));
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            }, camera);

                        } else {
                            TaskManager taskManager = new TaskManager();
                            taskManager.addCameraConfig(mActivity, true, new ModelManagerListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    int cameraId = (int) object;
                                    Logger.e("addCameraConfig", "cameraId == " + cameraId);
                                    if (cameraId > 0) {
                                        showToastError(getString(R.string.txt_add_camera_success));
                                        onBackFragment();
                                    } else {
                                        showToastError(getString(R.string.txt_add_camera_fail));
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            }, camera);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The DAO is only used for the existence check above, so it is closed
                        // whatever the outcome. The TaskManager calls do not use it.
                        cameraDAO.close();
                    }
                }
            }

        } else if (v == edtType) {
            // This path covers clicks on edtType that do not come from the touch listener.
            showDialogChoice();
        }
    }

    /**
     * Offers the two subtypes, with the current mType preselected. OK updates both mType and the
     * field label, and Close changes nothing. The dialog is shown through the child fragment
     * manager set up in the base class.
     */
    private void showDialogChoice() {
        String title = getString(R.string.app_name);
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.setting_edt_hint_subtype_0));
        arrayList.add(getString(R.string.setting_edt_hint_subtype_1));

        final String[] items = arrayList.toArray(new String[arrayList.size()]);

        DialogUtils dialogUtils = new DialogUtils();

        dialogUtils.showDialogChoiceStream(mActivity, title, items, mType, R.string.button_close, R.string.button_select, false, new CustomDialogListener() {
            @Override
            public void onClickOk(int selectedItem) {
                switch (selectedItem) {
                    case 0: {
                        mType = 0;
                        edtType.setText(getString(R.string.setting_edt_hint_subtype_0));
                        break;
                    }
                    case 1: {
                        mType = 1;
                        edtType.setText(getString(R.string.setting_edt_hint_subtype_1));
                        break;
                    }
                }
            }

            @Override
            public void onClickCancel() {

            }
        }, fragmentManager);
    }

    /**
     * Username and password are always required. The channel is required only for spinner
     * positions 1 and 2, and the name and IP are not checked. The first failure shows a toast and
     * stops the check.
     */
    private boolean validateForm() {
        String username = edtUsername.getText().toString().trim();
        if (username.length() == 0) {
            showToastError(getString(R.string.msg_edittext_error_user_name_required));
            return false;
        }

        String password = edtPass.getText().toString().trim();
        if (password.length() == 0) {
            showToastError(getString(R.string.msg_edittext_error_not_input_password2));
            return false;
        }

        int type = spnCameraType.getSelectedItemPosition();
        switch (type) {
            case 1:
            case 2:
                String channel = edtChannel.getText().toString().trim();
                if (channel.length() == 0) {
                    showToastError(getString(R.string.msg_edittext_error_not_input_channel));
                    return false;
                }
                break;
        }
        return true;
    }
}
