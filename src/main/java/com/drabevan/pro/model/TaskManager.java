/*
 * Runs requests to the HC and its IR and camera settings on a background AsyncTask, with an
 * optional progress dialog while each one runs. Each public method wraps the caller's listener and
 * starts a new DatabaseQueryAsyntask with a QueryType constant and its arguments. For most types,
 * doInBackground registers a broadcast receiver, sends the request through HCMessage or IRMessage,
 * and polls the volatile result field until a reply, a timeout or network loss. onPostExecute
 * closes the dialog and passes the value to the listener's onSuccess. Each task has its own
 * receiver and result, so replies never leak between requests.
 */
package com.drabevan.pro.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.drabevan.pro.R;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.common.QueryType;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.CAMERA;
import com.drabevan.pro.socket.ServerHC;
import com.drabevan.pro.util.NetworkUtil;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.util.WakeLocker;
import com.drabevan.pro.view.widget.ProgressDialog;

/**
 * Holds no state. execute() uses AsyncTask's default serial executor, so a request started while
 * another is still waiting does not begin until that earlier doInBackground returns.
 */
public class TaskManager {
	public TaskManager() {
	}
	
	/**
	 * The camera id is passed to deleteCamera, query type 309.
	 */
	public void deleteCameraConfig(Context context, boolean showdialog, final ModelManagerListener listener, int cameraId) {
		// The reply is the int the HC broadcasts. If none arrives within eleven one-second polls,
		// about 11 s, the result is -1; if the network drops, it is -2.
		Logger.e("deleteCameraConfig", "deleteCameraConfig is processing", true);
		// Every wrapper below builds the same forwarding listener, so the caller receives exactly
		// what onPostExecute passes to onSuccess.
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.delete_camera_config), QueryType.DELETE_CAMERA_CONFIG, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(cameraId);
	}
	
	/**
	 * The CAMERA object is the only argument. If it is null, the task sends nothing and the
	 * listener gets null; otherwise the result is the reply, -1 after about 11 s, or -2 on network
	 * loss.
	 */
	public void editCameraConfig(Context context, boolean showdialog, final ModelManagerListener listener, CAMERA camera) {
		Logger.e("editCameraConfig", "editCameraConfig is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.edit_camera_config), QueryType.EDIT_CAMERA_CONFIG, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(camera);
	}
	
	/**
	 * Same contract as editCameraConfig: null camera gives null, otherwise the reply, -1 after
	 * about 11 s, or -2 without network.
	 */
	public void addCameraConfig(Context context, boolean showdialog, final ModelManagerListener listener, CAMERA camera) {
		Logger.e("addCameraConfig", "addCameraConfig is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.add_camera_config), QueryType.ADD_CAMERA_CONFIG, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(camera);
	}
	
	/**
	 * The old and new passwords go to the task in that order, matching the casts in the
	 * CHANGE_PASSWORD case. The wait is eleven half-second polls, about 5.5 s, before -1 is
	 * returned.
	 */
	public void changePassword(Context context, boolean showdialog, final ModelManagerListener listener, String oldpass, String newpass) {
		Logger.e("changePassword", "changePassword is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.change_password), QueryType.CHANGE_PASSWORD, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(oldpass, newpass);
	}

	/**
	 * The six values are boxed and read back by position in the ADD_INFO_IR case, so their order
	 * here must match those casts. The wait is about 5.5 s.
	 */
	public void addInfoIR(Context context, boolean showdialog, final ModelManagerListener listener, int id, String name, int desp1, int desp2, int desp3, int desp4) {
		Logger.e("addInfoIR", "addInfoIR is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.add_ir_info), QueryType.ADD_INFO_IR, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(id, name, desp1, desp2, desp3, desp4);
	}

	/**
	 * The cancel request is sent without registering a receiver or waiting, so the listener always
	 * gets null shortly after.
	 */
	public void cancelLearnIR(Context context, boolean showdialog, final ModelManagerListener listener, int idDevice) {
		Logger.e("cancelLearnIR", "cancelLearnIR is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.cancel_learn_ir), QueryType.CANCEL_LEARN_IR, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(idDevice);
	}

	/**
	 * No reply is awaited; the task pauses 200 ms after sending and then reports null.
	 */
	public void activeCommandIR(Context context, boolean showdialog, final ModelManagerListener listener, int id) {
		Logger.e("activeCommandIR", "activeCommandIR is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.active_command_ir), QueryType.ACTIVE_COMMAND_IR, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(id);
	}

	/**
	 * The wait for the HC's answer is eleven half-second polls, about 5.5 s, before -1.
	 */
	public void deleteCommandIR(Context context, boolean showdialog, final ModelManagerListener listener, int id) {
		Logger.e("deleteCommandIR", "deleteCommandIR is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.delete_command_ir), QueryType.DELETE_COMMAND_IR, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(id);
	}

	/**
	 * Polls once a second for up to eleven tries, about 11 s. A broadcast value of 999 does not
	 * end the wait. Pressing cancel in the dialog ends it with -2, the same value network loss
	 * gives.
	 */
	public void learnIR(Context context, boolean showdialog, final ModelManagerListener listener, int idDevice, int type, int order) {
		Logger.e("learnIR", "learnIR is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.learn_ir), QueryType.LEARN_IR, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(idDevice, type, order);
	}
	
	/**
	 * Always reports null. Before that it sends the logout, sets the stored database version for
	 * the current HC id to -1, and pauses 2 s.
	 */
	public void logout(Context context, boolean showdialog, final ModelManagerListener listener) {
		Logger.e("logout", "logout is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.logout), QueryType.LOGOUT, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute();
	}

	/**
	 * The wait is thirty-one half-second polls, about 15.5 s, before -1 is returned.
	 */
	public void login(Context context, boolean showdialog, final ModelManagerListener listener, String username, String password, String ID_HC) {
		Logger.e("login", "login is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.login), QueryType.LOGIN, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(username, password, ID_HC);
	}

	/**
	 * Query type 203. Waits about 30.5 s for a reply.
	 */
	public void requestVersionHC(Context context, boolean showdialog, final ModelManagerListener listener) {
		Logger.e("requestVersionHC", "requestVersionHC is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.request_version_hc), QueryType.REQUEST_VERSION_HC, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute();
	}

	/**
	 * The listener gets null once the connection state leaves 1, or the network-error string if
	 * the network is lost while waiting.
	 */
	public void initSocket(Context context, boolean showdialog, final ModelManagerListener listener, String ipAddress, int port) {
		Logger.e("initSocket", "initSocket is processing", true);
		new DatabaseQueryAsyntask(context, showdialog,
				context.getString(R.string.init_socket), QueryType.INIT_SOCKET, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						listener.onSuccess(object);
					}

					@Override
					public void onError() {
						listener.onError();
					}
				}).execute(ipAddress, port);
	}

	/**
	 * One instance serves one request. Its mQueryType selects the case in doInBackground; the same
	 * instance also owns the receiver that fills result for that case.
	 */
	private class DatabaseQueryAsyntask extends AsyncTask<Object, Void, Object> {
		private Context mContext;
		private boolean mIsShowDialog;
		private String mMessage;
		private ProgressDialog mProgressDialog;
		private ModelManagerListener mListener;
		private int mQueryType;
		// -1 while no reply has arrived, -2 when learning was cancelled from the dialog
		private volatile int result = -1;

		public DatabaseQueryAsyntask(Context context, boolean showDialog, String message, int queryType, ModelManagerListener listener) {
			mContext = context;
			mListener = listener;
			mQueryType = queryType;
			mIsShowDialog = showDialog;
			mMessage = message;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// The dialog cannot be dismissed by back or by an outside touch, so it stays until
				// onPostExecute unless the learn cancel button ends the wait. Any failure while
				// building it is caught, which leaves mProgressDialog null and the task still
				// running.
				if (mIsShowDialog) {
					mProgressDialog = new ProgressDialog(mContext);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setMessage(mMessage);
					mProgressDialog.show();
					
					// Only a learning request gets the cancel hook. Other types keep a dialog with
					// no way to stop the wait early.
					if (mQueryType == QueryType.LEARN_IR) {
						mProgressDialog.setOnCancelLearnCallback(new ProgressDialog.OnCancelLearnCallback() {
							@Override
							public void cancelLearnClicked() {
								// This runs on the UI thread while doInBackground sleeps. The
								// volatile field makes the write visible, so the learn loop stops
								// at its next check, within about a second.
								result = -2;
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Object doInBackground(Object... parametros) {
			// Stays null for types that do not wait for a reply and when an exception is caught,
			// so the listener then receives null.
			Object object = null;
			switch (mQueryType) {
			case QueryType.INIT_SOCKET:
				try {
					String ipAddress = (String) parametros[0];
					int port = (Integer) parametros[1];
					
					// socket_Init marks the connection state as 1 before configuring, so the loop
					// below cannot exit until the connection code moves that state away from 1.
					socket_Init(mContext, ipAddress, port);

					// wait while the socket is still connecting
					do {
						// The loop checks the network on each pass without sleeping, and returns
						// the error message at once if it is gone.
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = mContext.getString(R.string.msg_network_error);
							return object;
						}
					} while (ServerHC.getInstance().getIsConnect() == 1);
					
					Logger.e("initSocket", "INIT_SOCKET done", true);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("initSocket", "initSocket fail", true);
				}
				break;
			case QueryType.LOGIN:
				try {
					String userName = (String) parametros[0];
					String pasword = (String) parametros[1];
					String ID_HC = (String) parametros[2];

					// The receiver is registered before the message is sent, so a reply that comes
					// back quickly is not missed.
					registerMessageReceiver(new IntentFilter(Constant.DISPLAY_MESSAGE_LOGIN_ACTION));
					HCMessage.getInstance().sendMessageLogin(userName, pasword, ID_HC);
					
					
					// Trace: count 0 passes the check and becomes 1, then the loop sleeps and
					// checks result. After thirty-one passes count is 31, 31 > 30 is true, and the
					// result is -1, about 15.5 s of waiting.
					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = -2;
							break;
						}

						if (count++ > 30) {
							object = -1;
							break;
						}

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Any value other than -1 ends the wait, including the 0 the receiver
						// stores when the broadcast lacks the extra.
						if (result != -1) {
							object = result;
							Logger.e("login", "login DONE ---> result == " + result, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("login", "login fail", true);
				} finally {
					// Runs on every path out of the case, so the receiver is released whether the
					// loop ended by reply, timeout, network loss or exception.
					try {
						mContext.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
				break;
			case QueryType.LOGOUT:
				try {
					// The mobile id comes from preferences under "mobile_id_key"; getInt's default
					// applies if it was never stored.
					int mobileId = PreferenceUtils.getInt(mContext, "mobile_id_key");
					HCMessage.getInstance().sendLogoutRequest(mobileId);
					
					HcDAO hcDao = new HcDAO(mContext);
					try {
						Logger.e("LOGOUT", "reset database HC id == "+HCMessage.getInstance().getIdHC(), true);
						
						// Setting the version to -1 for this HC id resets the stored database
						// version. A failure here is logged, and the DAO is still closed in the
						// finally block.
						hcDao.updateVersionDB(HCMessage.getInstance().getIdHC(), -1);
					} catch(Exception e) {
						e.printStackTrace();
					}finally {
						hcDao.close();
					}
					
					// The 2 s pause keeps the dialog up after the logout is sent; the result stays
					// null.
					Thread.sleep(2000);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case QueryType.REQUEST_VERSION_HC:
				try {
					// Listens for the same action as login, so the version reply is delivered as
					// an int through EXTRA_MESSAGE.
					registerMessageReceiver(new IntentFilter(Constant.DISPLAY_MESSAGE_LOGIN_ACTION));
					HCMessage.getInstance().sendRequestVersionHC();
					
					// The reply comes after the whole sync, so this wait is longer than the login's.
					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = -2;
							break;
						}

						// Sixty-one half-second polls before count reaches 61 and the check fails,
						// giving -1.
						if (count++ > 60) {
							object = -1;
							break;
						}

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}


						if (result != -1) {
							object = result;
							Logger.e("login", "login DONE ---> result == " + result, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("login", "login fail", true);
				} finally {
					try {
						mContext.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
				break;
			case QueryType.LEARN_IR:
				try {
					int idDevice = (Integer) parametros[0];
					int type = (Integer) parametros[1];
					int order = (Integer) parametros[2];
					
					Logger.d("LEARN_IR", "idDevice == "+idDevice+" type == "+type+" order == "+order);
					
					// TV and fan types listen for DISPLAY_MESSAGE_ACTION; every other IR type
					// listens for DISPLAY_AIR_ID_ACTION.
					registerMessageReceiver(new IntentFilter((type != DeviceConfig.DH.IR_TYPE_TV && type != DeviceConfig.DH.IR_TYPE_FAN) ? Constant.DISPLAY_AIR_ID_ACTION : Constant.DISPLAY_MESSAGE_ACTION));
					IRMessage.requestLearnIR(idDevice, type, order);
					

					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = -2;
							break;
						}

						// Eleven passes with a one-second sleep each, so about 11 s before -1.
						if (count++ > 10) {
							object = -1;
							break;
						}

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// 999 is stored in result but skipped, so the loop keeps polling until
						// another value, a cancel (-2), or the timeout.
						if (result != -1 && result != 999) {
							object = result;
							Logger.e("LEARN_IR", "LEARN_IR DONE ---> result == " + result, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("LEARN_IR", "LEARN_IR fail", true);
				} finally {
					try {
						mContext.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
				break;
			case QueryType.DELETE_COMMAND_IR:
				try {
					int id = (Integer) parametros[0];
					
					Logger.d("DELETE_COMMAND_IR", " id == "+id);
					
					registerMessageReceiver(new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION));
					IRMessage.removeCommandIR(id);
					

					int count = 0;
					while (true) {
						// Same polling pattern as login, with a limit of 10: eleven half-second
						// sleeps.
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = -2;
							break;
						}

						if (count++ > 10) {
							object = -1;
							break;
						}

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (result != -1) {
							object = result;
							Logger.e("DELETE_COMMAND_IR", "DELETE_COMMAND_IR DONE ---> result == " + result, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("DELETE_COMMAND_IR", "DELETE_COMMAND_IR fail", true);
				} finally {
					try {
						mContext.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
				break;
			case QueryType.ACTIVE_COMMAND_IR:
				try {
					int id = (Integer) parametros[0];
					
					Logger.d("ACTIVE_COMMAND_IR", " id == "+id);

					// Fire-and-forget: no receiver is registered, so nothing is unregistered
					// afterwards.
					IRMessage.activeCommandIR(id);
					
					Thread.sleep(200);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case QueryType.CANCEL_LEARN_IR:
				try {
					int deviceId = (Integer) parametros[0];
					
					Logger.d("CANCEL_LEARN_IR", " deviceId == "+deviceId);

					// Sent without any wait. An exception here is only printed, and the result
					// stays null.
					IRMessage.cancelLearnIR(deviceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case QueryType.ADD_INFO_IR:
				try {
					// The casts fail with ClassCastException if the arguments arrive in another
					// order. That exception is caught, and the listener gets null.
					int id = (Integer) parametros[0];
					String name = (String) parametros[1];
					int desp1 = (Integer) parametros[2];
					int desp2 = (Integer) parametros[3];
					int desp3 = (Integer) parametros[4];
					int desp4 = (Integer) parametros[5];
					
					Logger.d("ADD_INFO_IR", " id == "+id+" name == "+name+" desp1 == "+desp1+" desp2 == "+desp2+" desp3 == "+desp3+" desp4 == "+desp4);

					registerMessageReceiver(new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION));
					IRMessage.addInformantionIR(id, name, desp1, desp2, desp3, desp4);
					
					
					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = -2;
							break;
						}

						if (count++ > 10) {
							object = -1;
							break;
						}

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (result != -1) {
							object = result;
							Logger.e("ADD_INFO_IR", "ADD_INFO_IR DONE ---> result == " + result, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("ADD_INFO_IR", "ADD_INFO_IR fail", true);
				} finally {
					try {
						mContext.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
				break;
			case QueryType.CHANGE_PASSWORD:
				try {
					String oldpass = (String) parametros[0];
					String newpass = (String) parametros[1];
					
					Logger.d("CHANGE_PASSWORD", " change password requested");
					
					registerMessageReceiver(new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION));
					HCMessage.getInstance().sendChangePassUser(oldpass, newpass);

					
					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = -2;
							break;
						}

						if (count++ > 10) {
							object = -1;
							break;
						}

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (result != -1) {
							object = result;
							Logger.e("CHANGE_PASSWORD", "CHANGE_PASSWORD DONE ---> result == " + result, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("CHANGE_PASSWORD", "CHANGE_PASSWORD fail", true);
				} finally {
					try {
						mContext.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
				break;
			case QueryType.ADD_CAMERA_CONFIG:
				try {
					CAMERA camera = (CAMERA) parametros[0];
					// Leaving the switch from inside the try still runs the finally block.
					// Unregistering a receiver that was never registered throws, and that error is
					// caught and logged there.
					if (camera == null) break;
					
					registerMessageReceiver(new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION));
					HCMessage.getInstance().addCameraConfig(camera);

					
					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = -2;
							break;
						}

						if (count++ > 10) {
							object = -1;
							break;
						}

						try {
							// Camera requests poll once a second rather than every half second, so
							// eleven passes take about 11 s.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (result != -1) {
							object = result;
							Logger.e("ADD_CAMERA_CONFIG", "ADD_CAMERA_CONFIG DONE ---> result == " + result, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("ADD_CAMERA_CONFIG", "ADD_CAMERA_CONFIG fail", true);
				} finally {
					try {
						mContext.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
				break;
			case QueryType.EDIT_CAMERA_CONFIG:
				try {
					CAMERA camera = (CAMERA) parametros[0];
					// Same null guard and finally behaviour as adding a camera.
					if (camera == null) break;
					registerMessageReceiver(new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION));
					HCMessage.getInstance().editCameraConfig(camera);

					
					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = -2;
							break;
						}

						if (count++ > 10) {
							object = -1;
							break;
						}

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (result != -1) {
							object = result;
							Logger.e("EDIT_CAMERA_CONFIG", "EDIT_CAMERA_CONFIG DONE ---> result == " + result, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("EDIT_CAMERA_CONFIG", "EDIT_CAMERA_CONFIG fail", true);
				} finally {
					try {
						mContext.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
				break;
			case QueryType.DELETE_CAMERA_CONFIG:
				try {
					// The id is unboxed from Integer, so passing a null argument throws; that is
					// caught and gives a null result.
					int cameraId = (Integer) parametros[0];
					
					registerMessageReceiver(new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION));
					HCMessage.getInstance().deleteCamera(cameraId);

					
					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							object = -2;
							break;
						}

						if (count++ > 10) {
							object = -1;
							break;
						}

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (result != -1) {
							object = result;
							Logger.e("DELETE_CAMERA_CONFIG", "DELETE_CAMERA_CONFIG DONE ---> result == " + result, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("DELETE_CAMERA_CONFIG", "DELETE_CAMERA_CONFIG fail", true);
				} finally {
					try {
						mContext.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
				break;
			default:
				break;
			}
			// The value returned is null, an Integer reply or timeout code, or the network-error
			// String for INIT_SOCKET.
			return object;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);

			try {
				if (mIsShowDialog) {
					// Checked for null because onPreExecute may have failed before creating the
					// dialog.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only a default branch exists, so every outcome, including -1 for a timeout and -2
			// for network loss or a cancel, reaches the listener through onSuccess and must be
			// told apart by its value.
			switch (mQueryType) {
			default:
				Logger.e("object", "object == " + object);

				mListener.onSuccess(object);
				break;
			}
		}

		/**
		 * From Android 13 the exported flag can be given. RECEIVER_NOT_EXPORTED stops other apps
		 * from delivering these actions to this receiver; before it, the app's signature permission does.
		 */
		private void registerMessageReceiver(IntentFilter filter) {
			// Both branches register the same receiver object, so each case that calls this must
			// unregister it once in its finally block.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mHandleMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mHandleMessageReceiver, filter, Constant.BROADCAST_PERMISSION, null);
			}
		}

		private void socket_Init(Context context, String ipAddress, int port) {
			// The connection state is set to 1 before the server address is set and the socket is
			// started, which the INIT_SOCKET loop relies on to wait.
			ServerHC.getInstance().setIsConnect((byte) 1);
			ServerHC.getInstance().setConfigServer(ipAddress, port);
			Utils.initSocket(mContext);
		}

		/**
		 * onReceive runs on the main thread and writes result, which the background loop reads
		 * after each sleep.
		 */
		private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					Bundle bundle = intent.getExtras();
					// If the extra is missing, getInt returns 0, so the wait ends with 0. A
					// broadcast with no extras at all throws here; that is caught, and result
					// keeps its previous value.
					result = bundle.getInt(Constant.EXTRA_MESSAGE);

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The wake lock is taken and released right after the result is stored.
				WakeLocker.acquire(mContext);
				WakeLocker.release();
			}
		};
	}
}
