/*
 * Shows the stored HC records in a cover-flow picker and opens LoginActivity for the one the user
 * chooses, or offers edit and delete on a long press. Each onResume reloads the records through
 * HcDAO into hcList and builds a matching hcManagerList of name and drawable pairs for the
 * adapter. Selection keeps hcId in step with the picker, and the click and dialog handlers send
 * hcId to LoginActivity under "hcName". An "authen_success" receiver closes this screen. It is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.drabevan.pro.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.drabevan.pro.R;
import com.drabevan.pro.callback.CustomDialogListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.custom.FancyCoverFlow;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.HC;
import com.drabevan.pro.entities.HCManager;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.view.adapter.HCManagerAdapter;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnLongClickListener {
	private Button btnCreateAccount;
	private HCManagerAdapter mHcManagerAdapter;

	private FancyCoverFlow fancyCoverFlow;
	private ImageView mImageHC;
	private BroadcastReceiver mAuthSuccess = null;
	/**
	 * Creates and registers the receiver only while mAuthSuccess is null, so repeated calls
	 * register once. Only broadcasts sent with Constant.BROADCAST_PERMISSION reach it, and each
	 * one just finishes this activity.
	 */
	private void initAuthSuccessEvent(){
		if (mAuthSuccess == null) {
			/**
			 * BroadcastReceiver
			 */
			mAuthSuccess = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			};

			/**
			 * Register BroadcastReceiver
			 */
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("authen_success");
			registerReceiver(mAuthSuccess, intentFilter, Constant.BROADCAST_PERMISSION, null);
		}
	}
	/**
	 * Kept index-aligned with hcManagerList: entry i of both comes from the same record, and
	 * onItemSelected reads both with one position.
	 */
	private ArrayList<HC> hcList = new ArrayList<HC>();
	private ArrayList<HCManager> hcManagerList = new ArrayList<HCManager>();

	// id hc
	private int hcId = -1;

	// id hc
	private int curentHCId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUI();
		initAuthSuccessEvent();

	}

	private void initUI() {
		btnCreateAccount = (Button) findViewById(R.id.btn_home);
		btnCreateAccount.setOnClickListener(this);
		mImageHC = (ImageView) findViewById(R.id.iv_image_hc);
		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.slideImage);
		mImageHC.setOnClickListener(this);
		mImageHC.setOnLongClickListener(this);

		// get id current house
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // Stays -1 when the intent carries no extras. Extras without the key give 0.
            curentHCId = bundle.getInt("curentHCId");
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the picker show records that were added, edited or
		// deleted while another screen was in front.
		initData();
	}

	private void initData() {
		hcList = new ArrayList<HC>();
		hcManagerList = new ArrayList<HCManager>();

        HcDAO hcDao = new HcDAO(this);
		hcList = hcDao.getHCListFromDB();
		hcDao.close();

		mImageHC.setVisibility(View.VISIBLE);
		fancyCoverFlow.setVisibility(View.VISIBLE);

		if (hcList != null && hcList.size() > 0) {
			int len = hcList.size();
			for (int i = 0; i < len; i++) {
				HCManager data;
				int avatar = hcList.get(i).getIMAGE_HC();
				String hcName = hcList.get(i).getNAME();

				int imageHC;
				// Maps the stored image code to a drawable. Codes 1 to 3 pick home_1 to home_3,
				// and any other value, such as 0 or 5, falls back to home_1.
				switch (avatar) {
				case 1:
					imageHC = R.drawable.home_1;
					break;
				case 2:
					imageHC = R.drawable.home_2;
					break;
				case 3:
					imageHC = R.drawable.home_3;
					break;
				default:
					imageHC = R.drawable.home_1;
					break;
				}
				data = new HCManager(hcName, imageHC);
				hcManagerList.add(data);
			}
			mHcManagerAdapter = new HCManagerAdapter(this, hcManagerList);

			fancyCoverFlow.setAdapter(mHcManagerAdapter);
			fancyCoverFlow.setSpacing(-90);
			fancyCoverFlow.setOnItemSelectedListener(this);

			// With exactly one record the picker is hidden, and the large image and hcId come
			// straight from item 0. With two or more, hcId is set through onItemSelected.
			if (len == 1) {
				fancyCoverFlow.setVisibility(View.GONE);
				mImageHC.setImageResource(hcManagerList.get(0).getAvatar());
				hcId = hcList.get(0).getID();
			} else {
				fancyCoverFlow.setVisibility(View.VISIBLE);
			}

		}else{
			// Runs when the list is null or empty. Both views are hidden, leaving only the create
			// button, and hcId keeps whatever value it had before.
			mImageHC.setVisibility(View.GONE);
			fancyCoverFlow.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		if (view == btnCreateAccount) {
			Intent login = new Intent(mContext, LoginActivity.class);
			Bundle param = new Bundle();
			// Sends -1 as "hcName" instead of a stored record id.
			param.putInt("hcName", -1);
			login.putExtras(param);

			startActivity(login);
		} else if (view == mImageHC) {
			boolean hasSelectKey = PreferenceUtils.getBoolean(mContext, "select_house_key");

			// neu chon so nha va la so nha hien tai va k phai tu menu select
			// ra thi k dang nhap lai
            if (curentHCId != -1 && curentHCId == hcId && !hasSelectKey){
                // When the chosen record is the one passed in as curentHCId and "select_house_key"
                // is false, this screen just closes with no new login.
                finish();
			}else{
                boolean isLogout = PreferenceUtils.getBoolean(mContext, "logout_key");

                Intent login = new Intent(mContext, LoginActivity.class);
                Bundle param = new Bundle();
                // neu k phai la dang xuat thi dang nhap tu dong
                if (!isLogout){
                    // The auto-login flag is added only when the "logout_key" preference is false.
                    param.putBoolean("auto-login", true);
                }

                param.putInt("hcName", hcId);
                login.putExtras(param);

                startActivity(login);
            }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAuthSuccess != null){
			// Pairs with the registration in initAuthSuccessEvent. Nulling the field lets that
			// guard register again if it is called.
			unregisterReceiver(mAuthSuccess);
			mAuthSuccess = null;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		// Updates the large image and hcId from the same index in the two aligned lists.
		if (position != -1){
			mImageHC.setImageResource(hcManagerList.get(position).getAvatar());
			hcId = hcList.get(position).getID();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}


	@Override
	public boolean onLongClick(View view) {
		if (view == mImageHC){			
			showDialogChoice();			
		}
		// Returning true consumes the long press, so onClick does not also run for it.
		return true;
	}
	
	/**
	 * Offers two choices for the record in hcId. Choice 0 opens LoginActivity for it without the
	 * auto-login flag. Choice 1 deletes it and reloads the picker.
	 */
	private void showDialogChoice(){
		String title = getString(R.string.app_name);
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.txt_item_edit_camera));
		items.add(getString(R.string.txt_item_delete_camera));
		String[] str = items.toArray(new String[items.size()]);
		DialogUtils dialogs = new DialogUtils();
		dialogs.showDialogChoice(mContext, title, str,
				R.string.button_close, R.string.button_select, false,
				new CustomDialogListener() {					
					@Override
					public void onClickOk(int position) {
						switch (position) {
						case 0:
							Intent login = new Intent(getApplicationContext(), LoginActivity.class);
							Bundle param = new Bundle();
							param.putInt("hcName", hcId);
							login.putExtras(param);
							
							startActivity(login);
							break;
						case 1:
							HcDAO hcDao = new HcDAO(mContext);
							try {
								hcDao.deleteHCByIdToDB(hcId);
								// Rebuilding the lists right after the delete removes the record
								// from the picker. Any exception is only printed, and the DAO is
								// closed in finally either way.
								initData();								
							} catch (Exception e) {
								e.printStackTrace();
							}finally {
								hcDao.close();
							}						
							break;

						default:
							break;
						}

					}					
					@Override
					public void onClickCancel() {
					}
				}, getSupportFragmentManager());
	}
}
