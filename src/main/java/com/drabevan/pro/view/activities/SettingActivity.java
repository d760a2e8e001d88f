/*
 * Form that creates or edits one HC record's connection settings (IP, two ports, DNS) and its
 * image. The record id comes from the "hcName" extra, and initData fills the fields from the
 * stored record when one exists. The carousel's positions 0 to 2 map to image codes 1 to 3, held
 * in avatar. On save the IP is validated first. If any stored field changed, the record's DB
 * version is set to -1. The ports are then parsed, and the record is updated or inserted before
 * the screen closes.
 */
package com.drabevan.pro.view.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.custom.FancyCoverFlow;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.HC;
import com.drabevan.pro.util.IPAddressValidator;
import com.drabevan.pro.view.adapter.SettingAdapter;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private FloatingActionButton btnSave;
	private TextView mTvTitle;
	private EditText edtIp, edtPortInner, edtDns, edtPortOutner;
	private ImageView imgMenubar, imgBack, mImageHC;
	/**
	 * Image code 1 to 3, defaulting to 1. Set from the stored record and then from carousel
	 * selection.
	 */
	private int avatar = 1;

	private SettingAdapter mSettingAdapter;
	private FancyCoverFlow fancyCoverFlow;
	/**
	 * Is 0 when the intent has no extras or no "hcName" key.
	 */
	private int hcId;
	/**
	 * Stays null when no record with hcId exists, which makes save build a new HC instead of
	 * comparing old values.
	 */
	private HC hc = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initUI();
		initData();
	}

	private void initUI() {
		imgMenubar = (ImageView) findViewById(R.id.image_button_menu);
		imgMenubar.setVisibility(View.GONE);
		imgBack = (ImageView) findViewById(R.id.image_button_back);
		imgBack.setOnClickListener(this);
		imgBack.setVisibility(View.VISIBLE);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText(getString(R.string.title_setting));
		edtIp = (EditText) findViewById(R.id.edt_ip);
		edtPortInner = (EditText) findViewById(R.id.edt_portinner);
		edtDns = (EditText) findViewById(R.id.edt_dns);
		edtPortOutner = (EditText) findViewById(R.id.edt_portoutner);
		mImageHC = (ImageView) findViewById(R.id.iv_image_hc);

		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.slideImage);
		btnSave = (FloatingActionButton) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

	}

	private void initData() {
		Bundle pBundle = getIntent().getExtras();
		if (pBundle != null) {
			hcId = pBundle.getInt("hcName");
		}
		mSettingAdapter = new SettingAdapter(this, new int[] {
				R.drawable.home_1, R.drawable.home_2, R.drawable.home_3 });

		fancyCoverFlow.setAdapter(mSettingAdapter);
		fancyCoverFlow.setSpacing(-90);
		fancyCoverFlow.setOnItemSelectedListener(this);

		HcDAO hcDao = new HcDAO(mContext);
        hc = hcDao.getHCByIdFromDB(hcId);

        if (hc != null) {
            String ip = hc.getIP();
            int portInner = hc.getPORT_INNER();
            String dns = hc.getDNS();
            int portOutner = hc.getPORT_OUTNER();
            avatar = hc.getIMAGE_HC();
            // Turns the image code into a carousel position, so code 2 selects position 1.
            fancyCoverFlow.setSelection(avatar - 1);
            if (ip != null) {
                edtIp.setText(ip);
            }

            // A stored 0 leaves the port field empty, which matches save, where an empty field
            // stores 0.
            if (portInner != 0) {
                edtPortInner.setText("" + portInner);
            }

            if (dns != null) {
                edtDns.setText(dns);
            }

            if (portOutner != 0) {
                edtPortOutner.setText("" + portOutner);
            }
        }
        hcDao.close();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps position to image code, so position 1 gives avatar 2. Positions beyond 2 fall back
		// to 1.
		if (position != -1) {
			mImageHC.setImageResource(mSettingAdapter.getItem(position));
			switch (position) {
			case 0:
				avatar = 1;
				break;
			case 1:
				avatar = 2;
				break;
			case 2:
				avatar = 3;
				break;
			default:
				avatar = 1;
				break;
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public void onClick(View view) {
		if (view == btnSave) {
			String ip = edtIp.getText().toString().trim();
			// An empty IP skips validation and is saved as empty text.
			if (ip.length() > 0) {
				IPAddressValidator validator = new IPAddressValidator();
				if (!validator.validate(ip)) {
					Toast.makeText(mContext,
							getString(R.string.msg_error_ip_invalid),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			HcDAO hcDao = new HcDAO(mContext);
			try {
				String portInner = edtPortInner.getText().toString().trim();
				String dns = edtDns.getText().toString().trim();
				String portOutner = edtPortOutner.getText().toString().trim();

				// For a new record there are no old values to compare, so the version is not
				// reset.
				if (hc == null) {
					hc = new HC();
					hc.setID(hcId);
				} else {
					try {
						// Compares the entered text with the stored values, and any difference
						// resets the DB version to -1. Ports compare as text, so a stored 8080
						// reads "8080" and a stored 0 reads "", as its field was left empty.
						String ipOld = hcDao.getStringColumn("IP", hcId);
						String portInnerOld = "" + hcDao.getIntColumn("PORT_INNER", hcId);
						String dnsOld = hcDao.getStringColumn("DNS", hcId);
						String portOutnerOld = "" + hcDao.getIntColumn("PORT_OUTNER", hcId);

						// A null column is read as empty text, so an empty field over a null
						// column counts as unchanged.
						ipOld = (ipOld == null) ? "" : ipOld;
						dnsOld = (dnsOld == null) ? "" : dnsOld;
						portInnerOld = portInnerOld.equals("0") ? "" : portInnerOld;
						portOutnerOld = portOutnerOld.equals("0") ? "" : portOutnerOld;

						if (!ipOld.equals(ip) || !portInnerOld.equals(portInner) ||
								!dnsOld.equals(dns) || !portOutnerOld.equals(portOutner)){
							Logger.e("onclick btnSave", "reset db version = -1", true);
							// Runs only when at least one field differs. An exception anywhere in
							// this block is printed and saving continues.
							hcDao.updateVersionDB(hcId, -1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// set ip adress
				hc.setIP(ip);
				// set port in
				try {
					// An empty field stores 0. Text that is no int throws: the error shows and
					// nothing is saved.
					hc.setPORT_INNER((portInner.trim().isEmpty()) ? 0: Integer.parseInt(portInner));
				} catch (Exception e) {
					Toast.makeText(mContext, getString(R.string.msg_error_port_invalid), Toast.LENGTH_SHORT).show();
					// The return still runs the outer finally, which closes the DAO and finishes
					// this screen without saving the record.
					return;
				}
				// set dns
				hc.setDNS(dns);
				// set port out
				try {
					hc.setPORT_OUTNER((portOutner.trim().isEmpty()) ? 0 : Integer.parseInt(portOutner));
				} catch (Exception e) {
					// Same handling as the inner port: the finally block still closes the DAO and
					// the screen.
					Toast.makeText(mContext, getString(R.string.msg_error_port_invalid), Toast.LENGTH_SHORT).show();
					return;
				}



				hc.setIMAGE_HC(avatar);
				// Whether to update or insert is decided by what the DB holds for hcId, not by
				// whether hc was loaded.
				if (hcDao.isHCExist(hcId)) {
					// update
					hcDao.updateConfigHCToDB(hc);
				} else {
					// insert
					hcDao.insertHCToDB(hc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                hcDao.close();
				// Runs whether saving succeeded or not, so the screen always closes after a save
				// attempt.
				finish();
			}
		} else if (view == imgBack) {
			finish();
		}
	}

}
