/*
 * Launch screen that decides which screen the user sees first. It stops LumiService, drops a
 * duplicate launcher instance, and starts TimeCounter, which runs its check on a background
 * HandlerThread. If the user is authenticated and not logged out, it opens LoginActivity with
 * auto-login for the first stored record, or MainActivity when none exist. Otherwise it opens
 * WelcomActivity on first launch and MainActivity after that. The splash then stops the timer and
 * finishes.
 */
package com.drabevan.pro.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Window;
import android.view.WindowManager;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.HC;
import com.drabevan.pro.socket.LumiService;
import com.drabevan.pro.util.PreferenceUtils;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {
	private TimeCounter mCounter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before the content view is set, so the window setup
		// precedes setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		stopService(new Intent(mContext, LumiService.class)); // app start mean service not running
		// A launcher tap on a task that is already running can start a new instance on top.
		// Finishing it shows the existing screens instead of running the routing again.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;// stay in root has brought to foreground
			}
		}
		mCounter = new TimeCounter();
		mCounter.startTimerCounter();


		// for sign check sum first: create stimestamp & data & signature
		String timestamp = "" + System.currentTimeMillis();
		String data = String.format("%s.%s.%s", Constant.FPT_CLOUD.CLIENT_ID, Constant.FPT_CLOUD.SECRET_KEY, timestamp);
		String signature = "";
		try {
			signature = Constant.FPT_CLOUD.encodeHmacSHA256(Constant.FPT_CLOUD.SECRET_KEY, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("SplashActivity", "timestamp: " + timestamp);
	}

	@Override
	public void onBackPressed() {
	}

	public final int SCHEDULE_TIMER = 1;

	/**
	 * Posts updateTimer with no delay. Its first run increments mTimeTotal to 1, routes, and stops
	 * the timer, so routing happens almost at once rather than after a second.
	 */
	private class TimeCounter {
		private Handler timerRequest;
		private int mTimeDelay = 1000;
		private int mTimeTotal = 0;
		private Runnable updateTimer = new Runnable() {
			@Override
			public void run() {
				// Reposting before the work keeps the runnable running every 1000 ms until
				// stopTimerCounter removes the pending post.
				timerRequest.postDelayed(updateTimer, mTimeDelay);
				Logger.e("", "SPLASH TIME OUT _____________&&&&&&&&&&&&&& == "
						+ mTimeTotal);
				mTimeTotal++;
				if (mTimeTotal == 1) {
					Logger.e("", "SPLASH TIME OUT", true);

					boolean isAuthSuccess = PreferenceUtils.getBoolean(mContext, "authen_success_key");
					boolean isLogout = PreferenceUtils.getBoolean(mContext, "logout_key");
					// kiem tra login chua neu co thi chuyen thang sang login de dang nhap
					if (isAuthSuccess && (!isLogout)){
						boolean isGetNhaFromDB = true;
						HcDAO hcDao = new HcDAO(mContext);
						ArrayList<HC> listHc = hcDao.getHCListFromDB();
						hcDao.close();

						if (listHc != null && listHc.size() > 0) // load get list house from db
                        {						   
							// Takes the record that getHCListFromDB returns first.
							HC hc = listHc.get(0);
							
							isGetNhaFromDB = false;
							
							Intent login = new Intent(getApplicationContext(), LoginActivity.class);
							Bundle param = new Bundle();
							param.putBoolean("auto-login", true);
							param.putInt("hcName", hc.getID());
							login.putExtras(param);
							
							startActivity(login);
						}
						
						if (isGetNhaFromDB) {
							Intent intent = new Intent(getApplicationContext(),
                                    MainActivity.class);
							startActivity(intent);
						}
					}else{
						// kiem tra lan dau
						boolean isFirstLauncher = PreferenceUtils.getBoolean(
								mContext, "first_launcher_key");
						// A false "first_launcher_key", including one never stored, is treated as
						// a first launch.
						if (!isFirstLauncher) {
							Intent intent = new Intent(mContext,
                                    WelcomActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									MainActivity.class);
							startActivity(intent);
						}
					}
					// Stopping before finishing cancels the pending repost, so routing cannot run
					// twice.
					stopTimerCounter();
					SplashActivity.this.finish();
				}
			}
		};

		public TimeCounter() {

		}

		public void startTimerCounter() {
			// On a restart, the pending post on the old handler is removed before mTimeTotal is
			// reset.
			if (mTimeTotal != 0) {
				timerRequest.removeCallbacks(updateTimer);
			}
			mTimeTotal = 0;
			// Each start creates a new thread and handler, so updateTimer, including startActivity
			// and the DB reads, runs off the main thread.
			HandlerThread hThread = new HandlerThread("HandlerThread");
			hThread.start();
			timerRequest = new Handler(hThread.getLooper());
			timerRequest.postDelayed(updateTimer, 0);
		}

		public void stopTimerCounter() {
			if (timerRequest != null) {
				timerRequest.removeCallbacks(updateTimer);
				// Quitting the looper ends the HandlerThread. Stop is called from within
				// updateTimer on that same thread.
				timerRequest.getLooper().quit();
				mTimeTotal = 0;
			}
		}
	}
}
