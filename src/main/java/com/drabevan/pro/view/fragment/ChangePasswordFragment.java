/*
 * Lets the user change the password kept in the HC row whose id HCMessage holds, with the username
 * field prefilled from that row. The change button runs validateForm and, only if it passes,
 * doChangePassword. Validation checks the current, new and retyped passwords in that order and
 * stops at the first problem, marking that field with an error styled in the loaded typeface. The
 * request goes through TaskManager.changePassword, and its integer result decides whether the
 * local row is updated.
 */
package com.drabevan.pro.view.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drabevan.pro.R;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.HC;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.model.TaskManager;
import com.drabevan.pro.util.TypeFaceProvider;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.activities.ConfigActivity;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by casting getActivity in onCreateView, so this fragment must be hosted by
     * ConfigActivity; any other host throws ClassCastException.
     */
    private ConfigActivity activity = null;
    private EditText edtUserName;
    private EditText edtPassword;
    private EditText edtNewPassword;
    private EditText edtRenewPassword;
    private Button btnChange;
    private Typeface tf;
    /**
     * password and newPassword are filled by validateForm and then read by onClick; newPassword is
     * only refreshed once the current password passes its checks.
     */
    private String password;
    private String newPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        activity = (ConfigActivity) getActivity();
        initUI(view);
        initData();
        return view;
    }

    private void initUI(View view) {
        edtUserName = view.findViewById(R.id.edt_user_name);
        edtPassword = view.findViewById(R.id.edt_password);
        edtNewPassword = view.findViewById(R.id.edt_new_password);
        edtRenewPassword = view.findViewById(R.id.edt_renew_password);
        btnChange = (Button) view.findViewById(R.id.btn_change_pass);
        btnChange.setOnClickListener(this);
        // Loaded once here and reused for every error span that validateForm builds.
        tf = TypeFaceProvider.get(activity, "fonts/helveticaneuelight.ttf");
    }

    private void initData() {
        HcDAO hcDao = new HcDAO(activity);
        // The DAO is closed in finally, so a failed lookup still releases it; a missing row leaves
        // the username field empty.
        try {
            HC hc = hcDao.getHCByIdFromDB(HCMessage.getInstance().getIdHC());
            if (hc != null) {
                String userName = hc.getUSER_NAME();
                edtUserName.setText(userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hcDao.close();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btnChange) {
            if (validateForm())
                doChangePassword(password, newPassword);
        }
    }

    /**
     * Returns true only when every check passes, and each later check runs only while result is
     * still true, so at most one field gets a new error per tap. Example: current password valid,
     * new password empty gives the new field the not-input error, and the retype field is never
     * read.
     */
    private boolean validateForm() {
        boolean result = true;
        password = edtPassword.getText().toString();
        SpannableString s;
        if (password.length() == 0) {
            result = false;
            s = Utils.setErrorFont(tf, getString(R.string.msg_edittext_error_not_input_password2));
            edtPassword.setError(s);
            edtPassword.requestFocus();
        } else {
            edtPassword.setError(null);
            edtPassword.clearFocus();
        }

        // The length check runs only for a non-empty password, and a length equal to
        // Constant.MIN_LENGTH_PASSWORD passes.
        if (result && password.length() < Constant.MIN_LENGTH_PASSWORD) {
            result = false;
            s = Utils.setErrorFont(tf, getString(R.string.msg_edittext_error_password2));
            edtPassword.setError(s);
            edtPassword.requestFocus();
        } else if (result) {
            edtPassword.setError(null);
            edtPassword.clearFocus();
        }

        if (result) {
            newPassword = edtNewPassword.getText().toString();
            if (newPassword.length() == 0) {
                result = false;
                s = Utils.setErrorFont(tf, getString(R.string.msg_edittext_error_not_input_password2));
                edtNewPassword.setError(s);
                edtNewPassword.requestFocus();
            } else {
                edtNewPassword.setError(null);
                edtNewPassword.clearFocus();
            }

            if (result && newPassword.length() < Constant.MIN_LENGTH_PASSWORD) {
                result = false;
                s = Utils.setErrorFont(tf, getString(R.string.msg_edittext_error_password2));
                edtNewPassword.setError(s);
                edtNewPassword.requestFocus();
            } else if (result) {
                edtNewPassword.setError(null);
                edtNewPassword.clearFocus();
            }

            if (result) {
                String renewpasword = edtRenewPassword.getText().toString();
                if (renewpasword.length() == 0) {
                    result = false;
                    s = Utils.setErrorFont(tf, getString(R.string.msg_edittext_error_not_input_password2));
                    edtRenewPassword.setError(s);
                    edtRenewPassword.requestFocus();
                } else {
                    edtRenewPassword.setError(null);
                    edtRenewPassword.clearFocus();
                }

                if (result && renewpasword.length() < Constant.MIN_LENGTH_PASSWORD) {
                    result = false;
                    s = Utils.setErrorFont(tf, getString(R.string.msg_edittext_error_password2));
                    edtRenewPassword.setError(s);
                    edtRenewPassword.requestFocus();
                } else if (result) {
                    edtRenewPassword.setError(null);
                    edtRenewPassword.clearFocus();
                }

                // An exact, case-sensitive String.equals match, checked only after both new fields
                // pass the length checks.
                if (result && !newPassword.equals(renewpasword)) {
                    result = false;
                    s = Utils.setErrorFont(tf, getString(R.string.msg_edittext_error_retype_password2));
                    edtRenewPassword.setError(s);
                    edtRenewPassword.requestFocus();
                } else if(result) {
                    edtRenewPassword.setError(null);
                    edtRenewPassword.clearFocus();
                }
            }
        }
        return result;
    }

    /**
     * On success, a result of 0 stores the new password in the current HC's row, shows the
     * success toast and clears ConfigActivity's back stack.
     * Any positive value shows the failure toast. Null, negative results and onError show nothing.
     */
    private void doChangePassword(String oldpass, String newpass) {
        // oldpass and newpass are the values validateForm just stored; the listener receives the
        // server result as an Object.
        TaskManager taskManager = new TaskManager();
        taskManager.changePassword(activity, true, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    // The cast unboxes, so the listener must deliver an Integer here.
                    int result = (int) object;
                    if (result >= 0) {
                        switch (result) {
                            case 0:
                                // A fresh DAO reloads the row by the current HCMessage id, so only
                                // the password changes before updateHCToDB writes it back.
                                HcDAO hcDao = new HcDAO(activity);
                                HC hc = hcDao.getHCByIdFromDB(HCMessage.getInstance().getIdHC());
                                if (hc != null) {
                                    hc.setPASSWORD(newpass);
                                    hcDao.updateHCToDB(hc);
                                }
                                hcDao.close();
                                Toast.makeText(activity,
                                        getString(R.string.msg_edittext_change_pass_confirm_success), Toast.LENGTH_SHORT)
                                        .show();
                                activity.clearBackStack();
                                break;
                            default:
                                Toast.makeText(activity,
                                        getString(R.string.msg_edittext_change_pass_confirm_fail), Toast.LENGTH_SHORT)
                                        .show();
                                break;
                        }
                    }
                }

            }

            @Override
            public void onError() {

            }
        }, oldpass, newpass);
    }
}
