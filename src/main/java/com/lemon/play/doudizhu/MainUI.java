/*
 * Runs the card game's only activity. A static block loads a native library whose methods hold the
 * game state, and onCreate builds the sound/settings object and the board and wires the menu, back
 * key and dialogs to them. onCreate registers the UCGameSdk event receiver before starting that
 * SDK, then asks for runtime permissions; once they are granted, or at once below API 23, the
 * NGASDK starts and schedules bannerRetryTask, which attaches a banner layout to the WindowManager
 * and loads a banner ad. A banner close or error reschedules that task after 30 seconds until a
 * click stops it. Leaving goes through quitGame, which removes the banner window and asks the UC
 * SDK to exit; the SDK's exit event then kills the process.
 */
package com.lemon.play.doudizhu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.uc.gamesdk.UCGameSdk;

import com.example.multi.UpdateChecker;
import com.lemon.publish.GamePrefs;
import com.lemon.publish.SoundManager;

import lib.update.config.UpdateConfig;

import net.telvinia.play.doudizhu.uc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainUI extends Activity {
	/**
	 * Shared by startAnimTask and nopaiAnimTask; each overwrites it with the frame animation it is
	 * running.
	 */
	AnimationDrawable frameAnimation;

	ImageView planeView;

	// 平移
	Animation planeAnimation;

	/**
	 * insertController is set only by insertListener.onReadyAd and cleared on close, so
	 * showInsertAd does nothing between those events.
	 */
	public NGAInsertProperties insertProperties;
	public NGAInsertController insertController;

	/**
	 * Set in onCreate before any handler runs; menu handlers and animation tasks reach the board,
	 * sounds and scores through it.
	 */
	public static MainUI instance;

	static {
		// Must run before any native method below is called, or the call fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("dongyanmengdoudizhu");
	}

	final int defaultAnimType = 7; // 默认的动画
	/**
	 * Handed to UpdateChecker in updateHandler.
	 */
	public static String packageName = "com.lemon.play.doudizhu";

	/**
	 * The methods from here to GetTiShi are implemented in the native library. Within this class
	 * only InitData, IsFirstUsed, IsBegined and SetState are called.
	 */
	public native void InitData();

	public native boolean IsFirstUsed();

	public native void GetCards(int seat, byte[] cards);

	public native int GetImgIndex(byte card);

	public native int ChuPai();

	public native boolean IsBegined();

	public native void Clear();

	public native boolean QiangDiZhu();

	public native void GetDiCards(byte[] cards);

	public native int PeopleCanChu();

	public native int GetLastMaxPokerOrder();

	public native boolean GetIsQiang(int seat);

	public native boolean GetChuCheck(int seat);

	public native boolean GetJustChuIsFirst();

	public native void SetIsWaiting(boolean waiting);

	public native boolean IsWaiting();

	public native void SetState(int state);

	public native int GetState();

	public native int GetCurMaxIndex();

	public native int GetChuCards(int seat, byte[] cards);

	public native int GetChuType(int seat);

	public native int GetCardCount(int seat);

	public native int GetBeiShu();

	public native int GetChuPokerCount(int seat);

	public native int GetJustOperaterIndex();

	public native int ChuPai2();

	public native boolean ChuPai2_Guo();

	public native void QiangDiZhu2(boolean bid);

	public native int GetDiZhuIndex();

	public native void RandCard();

	public native int GetBakChuCards(int seat, byte[] cards);

	public native void GetPaiBytes(byte[] arr, int count);

	public native boolean GetTiShiAsSelect(int[] arr, int selectCount);

	public native int GetTiShiIndex(int[] arr);

	public native void DaDi();

	public native boolean PutCard();
	public native int GetWantChutIndex();
	public native void SetSelPokers(byte[] arr, int seat);
	public native boolean GetQiangCheck(int seat);
	public native boolean GetTiShi();

	private static final int ONE_MINUTE_MS = 60000;
	/**
	 * Game states are consecutive from 10: START 10, BID 11, PLAY 12, SHOW 13, END 14, and WAIT is
	 * END + 6 = 20. The options menu passes STATE_START to the native SetState.
	 */
	public static final int STATE_START = 10;// 开始游戏
	public static final int STATE_BID = STATE_START + 1;// 叫地主
	public static final int STATE_PLAY = STATE_START + 2;// 打牌过程
	public static final int STATE_SHOW = STATE_START + 3;// 显示结果
	public static final int STATE_END = STATE_START + 4;// 结束
	public static final int DIALOG_RESTART = 17;
	public static final int STATE_WAIT = STATE_END + 6;// 等待状态

	public static int sLaunchCount = 0;
	/**
	 * Set to true at the end of the onCreate setup.
	 */
	public static boolean sGameStarted = false;
	/**
	 * Becomes true only when the "begin" menu item finds bgIndex at -1. While it is false,
	 * onActivityResult forces the background back to -1 after any settings change.
	 */
	public static boolean sBgChangeAllowed = false;

	/**
	 * The id that onCreateDialog and onPrepareDialog react to.
	 */
	private static final int DIALOG_INIT_PROGRESS = 17;
	private static final int FLAG_NONE = 0x0;

	/** the panel view */
	public PanelView panelView;

	/**
	 * Holds sound playback together with settings fields such as bgIndex, viewCardIndex and the
	 * load counters read by computeProgress.
	 */
	public SoundManager gameEngine;
	/**
	 * Its score field is a cached copy. Every addScore call in this class is followed by a fresh
	 * getScore.
	 */
	GamePrefs scoreStore; // read prefs from file
	Button newGameButton;

	ImageView animationIV;

	int bgIndex = 0;
	/**
	 * These three are read once in onCreate. They size the board and the animation views.
	 */
	float density;
	int screenWidth;
	public int screenHeight;
	ProgressDialog progressDialog;
	private int progressValue = 0;
	/**
	 * updateProgress writes progressValue and then posts 0x1111 here, so setProgress runs on the
	 * thread that built this handler. Any other message code falls through the switch and does
	 * nothing.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1111:
				progressDialog.setProgress(progressValue);
				break;
			}
		}
	};

	// 签名
	public Signature m_playid;
	public AlertDialog m_dialog;
	RelativeLayout insertLayout = null;

	public boolean isBannerReady = false;
	public boolean interstitialBlocked = false;

	// 普通banner
	private ViewManager windowManager;
	private RelativeLayout bannerLayout;
	private NGABannerProperties bannerProperties;
	private NGABannerController bannerController;
	private SDKEventReceiver sdkEventReceiver = new SDKEventReceiver() {

		@Subscribe(event = 1)
		private void onInitSucc() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});

		}

		@Subscribe(event = 2)
		private void onInitFailed(String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		@Subscribe(event = 4)
		private void onLoginSucc(final String sid) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(sid)) {

					}
				}
			});
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		@Subscribe(event = 7)
		private void onPaySucc(Bundle bundle) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
			// These lines run on the delivering thread, outside the posted Runnable. They write
			// "00" under "result" into the same bundle the SDK passed in.
			String orderId = bundle.getString("response");
			bundle.putString("result", "00");
		}

		@Subscribe(event = 8)
		private void onPayFail(String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		@Subscribe(event = 15)
		private void onExit(String noUse) {
			// The SDK sends this after the user confirms the exit that exit(View) started. The
			// process ends here.
			exitToHome();
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
	};

	private boolean adLoaded = false;
	/**
	 * checkAdLimit treats any value above 8 as over the limit.
	 */
	private int adRetryCount = 0;
	NGABannerListener bannerListener = new NGABannerListener() {

		// 广告被点击
		@Override
		public void onClickAd() {
			// Once set, bannerRetryTask stops reloading and checkAdLimit latches the block.
			adClicked = true;
		}

		// 广告被关闭
		@Override
		public void onCloseAd() {
			// 清除引用, 重新加载广告
			bannerController = null;
			// The controller is nulled first, so showBannerAd and hideBannerAd skip until a new ad
			// is ready. The layout stays attached but hidden until the reload, 30 s later,
			// replaces it.
			bannerLayout.setVisibility(View.GONE);
			bannerHandler.postDelayed(bannerRetryTask, 30000);
		}

		// 广告请求失败
		@Override
		public void onErrorAd(int errorCode, String message) {
			System.out.println("广告" + "onCloseAd=onErrorAd errorCode:"
					+ errorCode + ", message:" + message);
			// A failed request retries after the same 30 s delay that a close uses.
			bannerHandler.postDelayed(bannerRetryTask, 30000);
		}

		// 广告填充成功
		@Override
		public <T extends NGAdController> void onReadyAd(T t) {
			// 缓存广告控制器
			bannerController = (NGABannerController) t;
			// 调用showAd显示广告
			showBannerAd(MainUI.this);
			System.out.println("广告" + "onReadyAd");
		}

		@Override
		public void onRequestAd() {
		}

		// 广告展示
		@Override
		public void onShowAd() {
			System.out.println("广告" + "onShowAd");
		}
	};

	/**
	 * Does nothing until onReadyAd has cached a controller.
	 */
	private void showBannerAd(Activity activity) {
		if (bannerController != null) {
			bannerController.showAd();
			bannerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Closes the ad but keeps the controller reference, unlike destroyBannerAd.
	 */
	private void hideBannerAd(Activity activity) {
		if (bannerController != null) {
			bannerLayout.setVisibility(View.GONE);
			bannerController.closeAd();
		}
	}

	/**
	 * Called from both quitGame and onDestroy. A second call finds both fields nulled and does
	 * nothing.
	 */
	private void destroyBannerAd(Activity activity) {
		if (windowManager != null) {
			windowManager.removeView(bannerLayout);
			windowManager = null;
		}
		if (bannerController != null) {
			bannerController.closeAd();
			bannerController = null;
		}
	}

	// 将banner布局挂在WindowManager上并加载广告
	private void loadBannerAd(Activity activity) {
		// Repeated retries would otherwise stack windows. An attached old layout is removed
		// through the WindowManager kept from the previous call, then a fresh layout replaces it.
		if (bannerLayout != null && bannerLayout.getParent() != null) {
			windowManager.removeView(bannerLayout);
		}
		bannerLayout = new RelativeLayout(activity);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Because the window is not focusable, key events such as Back still reach this activity
		// and onKeyDown.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(bannerLayout, params);
		// loadAd is asynchronous. The result arrives through bannerListener, which shows the ad or
		// schedules the next retry.
		bannerProperties = new NGABannerProperties(activity, AdConfig.appId,
				AdConfig.bannerPosId, bannerLayout);
		bannerProperties.setListener(bannerListener);
		NGASDKFactory.getNGASDK().loadAd(bannerProperties);
	}

	// 超过重试次数或广告被点击后标记为屏蔽
	public boolean checkAdLimit() {
		if (adRetryCount <= 8 && !adClicked) {
			return interstitialBlocked;
		}
		interstitialBlocked = true;
		return true;
	}

	private boolean adClicked = false;
	Handler bannerHandler = new Handler();
	/**
	 * First posted 100 ms after the NGASDK starts, then 30 s after each banner close or error.
	 * After a click it removes its own pending posts instead of reloading.
	 */
	Runnable bannerRetryTask = new Runnable() {
		@Override
		public void run() {
			if (adClicked) {
				bannerHandler.removeCallbacks(this);
			} else {
				loadBannerAd(MainUI.this);
			}
		}
	};

	/**
	 * The home screen starts before the process is killed, so the user lands on the launcher
	 * rather than a blank task.
	 */
	private void exitToHome() {
		finish();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Portrait orientation and the game id go to the SDK in the "gameParams" entry. An
	 * AliLackActivityException is only printed, and onCreate carries on.
	 */
	private void initUcSdk() {
		ParamInfo gameParamInfo = new ParamInfo();
		gameParamInfo.setGameId(575891);
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);

		try {
			UCGameSdk.defaultSdk().initSdk(this, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exit normally finishes through the SDK's event 15 in sdkEventReceiver. If the call throws,
	 * the app leaves directly through exitToHome.
	 */
	public void exit(View v) {
		try {
			UCGameSdk.defaultSdk().exit(this, null);
		} catch (Exception e) {
			e.printStackTrace();
			exitToHome();
		}
	}

	/**
	 * requestRuntimePermissions asks only for the entries of this list that are not yet granted.
	 */
	protected List<String> requiredPermissions() {
		String[] permissions = { Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION };
		return Arrays.asList(permissions);
	}

	/**
	 * Only a successful start schedules the first banner load. On failure nothing is scheduled, so
	 * no banner appears.
	 */
	protected void initAdSdk() {
		initNgaSdk(this, new NGASDK.InitCallback() {
			@Override
			public void success() {
				System.out.println("广告初始化成功");
				//广告逻辑
				bannerHandler.postDelayed(bannerRetryTask, 100);
			}

			@Override
			public void fail(Throwable throwable) {
			}
		});
	}

	/**
	 * Shows a non-cancelable 0–100 bar and loads board assets and then sounds on a new thread.
	 * updateProgress moves the bar, and dismisses the dialog only when computeProgress reaches
	 * 100.
	 */
	public Dialog showInitProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMax(100);
		progressDialog.setMessage("初始化数据，请稍等...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread() {
			public void run() {
				panelView.board.reloadAssets();
				gameEngine.loadSounds();
			}
		}.start();

		return progressDialog;
	}

	/**
	 * The banner window is removed before the SDK exit flow starts, so it does not stay on screen
	 * during the exit.
	 */
	protected void quitGame() {
		destroyBannerAd(this);
		exit(null);
	}

	@Override
	public void onBackPressed() {
		quitGame();
	}

	@TargetApi(23)
	public void requestRuntimePermissions() {
		// Only missing permissions are requested. If nothing is missing, the ad SDK starts at
		// once, and 1024 is the request code that onRequestPermissionsResult checks.
		List<String> permissionList = new ArrayList<>();
		// 应用所需要的权限
		for (String permission : requiredPermissions()) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(permission);
			}
		}
		// 判断是否有权限没有授予
		if (permissionList.size() == 0) {
			onPermissionsGranted();
		} else {
			// 申请权限
			String[] permissions = new String[permissionList.size()];
			permissionList.toArray(permissions);
			requestPermissions(permissions, 1024);
		}
	}

	/**
	 * Returns true for an empty results array, since no entry is DENIED.
	 */
	private boolean allGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	protected void onPermissionsGranted() {
		initAdSdk();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// In any other case the user sees a toast, is sent to this app's system settings page, and
		// the activity finishes.
		if (requestCode == 1024 && allGranted(grantResults)) {
			onPermissionsGranted();
		} else {
			// 这里使用一个Toast提示用户，并且关闭应用
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
					Toast.LENGTH_LONG).show();
			// 若用户未开启权限，则引导用户开启“Settings”权限
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver must be registered before initUcSdk so that init events reach it.
		// requestWindowFeature must come before setContentView.
		super.onCreate(savedInstanceState);
		// 在设置完所有配置信息之后再调用 initSDK 方法
		UCGameSdk.defaultSdk().registerSDKEventReceiver(sdkEventReceiver);
		initUcSdk();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set early because the click listeners, the menu and the animation tasks all go through
		// this static.
		instance = this;
		gameEngine = new SoundManager();
		if (gameEngine.isNewDay()) {
			setContentView(R.layout.main);
		} else {
			setContentView(R.layout.main);
		}
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		// On API 23 and above, onPermissionsGranted runs only after the grant callback. Below
		// that, it runs straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestRuntimePermissions();
		} else {
			onPermissionsGranted();
		}
		gameEngine.isFirstGGDayToday();

		newGameButton = (Button) findViewById(R.id.btnNew);
		newGameButton.setVisibility(View.GONE);
		if (IsBegined()) {
			newGameButton.setVisibility(View.GONE);
		}
		// Each new game calls InitData to reset the native state before panelView.newGame starts a
		// round.
		newGameButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) { // start a new game
				gameEngine.showErrorDialog(7);
				InitData();
				newGameButton.setVisibility(View.GONE);
				panelView.newGame();
				gameEngine.playEffect(1);
			}
		});

		View mMenuButton = findViewById(R.id.MenuButton);
		mMenuButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				gameEngine.playEffect(1);
				openOptionsMenu();
			}
		});

		gameEngine.loadSettings();

		sGameStarted = true;

		// -1 marks that no background choice is in effect yet. The "begin" menu item checks for it
		// to allow background changes.
		instance.gameEngine.bgIndex = -1;

		panelView = (PanelView) findViewById(R.id.panelview);
		// The board is laid out over the full screen size measured above.
		panelView.board.layoutBoard(0, 0, screenWidth, screenHeight);
		panelView.board.loadBackground();

		// On first use the assets load in the background behind the progress dialog. Otherwise the
		// panel only needs a redraw.
		if (IsFirstUsed()) {
			showInitProgress();
		} else {
			panelView.invalidate();
		}
		gameEngine.showErrorDialog(7);
		InitData();
		scoreStore = new GamePrefs(this);

		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Voice choices are stored as strings, with defaults "0" for self and "1" for both
		// opponents. setVoice receives seats 0, 1 and 2 as self, right and left. A non-numeric
		// value makes parseInt throw.
		String self = mPrefs.getString("self", "0");
		String right = mPrefs.getString("right", "1");
		String left = mPrefs.getString("left", "1");
		boolean isShengyin = mPrefs.getBoolean("shengyin", true);
		gameEngine.setSoundEnabled(isShengyin);

		gameEngine.setVoice(0, Integer.parseInt(self));
		gameEngine.setVoice(1, Integer.parseInt(right));
		gameEngine.setVoice(2, Integer.parseInt(left));
		scoreStore.score = scoreStore.getScore();

		// update soft
		new Thread() {
			public void run() {
				updateHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * When canUpdate is true, the check runs if the saved date string differs from today's
	 * yyyyMMdd, and today is then saved. On a day already saved, it runs only if hasChecked is
	 * false. When canUpdate is false, the default info is shown. Any exception is swallowed.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				UpdateChecker checker = new UpdateChecker(MainUI.this);
				UpdateChecker.apkName = "jddjdoudizhu.apk";
				checker.packageName = packageName;
				checker.configName = "up_jddjdoudizhu.xml";
				checker.serverUrl = "https://update.example/update/";

				UpdateConfig.productName = "tqjddoudizhu";
				if (checker.canUpdate()) {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					String strDate = format.format(new Date());

					String updateInfo = gameEngine.getSoftUpdate();
					if (strDate.equals(updateInfo)) {
						if (checker.hasChecked()) {

						} else {
							checker.checkUpdate();
							gameEngine.saveSoftUpdate(strDate);
						}
					} else {
						checker.checkUpdate();
						gameEngine.saveSoftUpdate(strDate);
					}

				} else {

					checker.showResult(checker.getDefaultInfo(), false);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}

	};

	/**
	 * Board loading fills 0–10 and sound loading fills 10–100, in integer arithmetic. For example,
	 * board step 3 of 6 gives 10*3/6 = 5, and sounds 20 of 40 give 10 + 90*20/40 = 55. maxCount
	 * must be non-zero once the board is done.
	 */
	public int computeProgress() {
		int progress = 1;
		if (panelView.board.loadStep < panelView.board.readyStep) {
			progress = 10 * panelView.board.loadStep / panelView.board.readyStep;
		} else {
			progress = 10 + 90 * gameEngine.loadStep / gameEngine.maxCount;
		}

		return progress;
	}

	/**
	 * Does nothing when no progress dialog was created. The bar is updated through
	 * progressHandler, and the dialog is dismissed at 100 or more.
	 */
	public void updateProgress() {

		if (progressDialog != null) {

			progressValue = computeProgress();

			if (progressValue < 99) {
				Message m = new Message();
				m.what = 0x1111;
				progressHandler.sendMessage(m);
			}

			if (progressValue >= 100) {
				progressDialog.dismiss();
				Message m = new Message();
				m.what = 0x2222;
				progressHandler.sendMessage(m);
			}
		}
	}

	/**
	 * hide animation pic
	 */
	Handler hideHandler = new Handler() {
		// animationIV must already have been looked up by one of the animation tasks before
		// message 0 arrives.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				animationIV.setVisibility(View.GONE);
			}

		}
	};
	/**
	 * display animation pic
	 */
	Handler delayHandler = new Handler();

	/**
	 * Shows animation1 in a square one third of the screen height. The frame durations are summed
	 * to hide it after a single pass; for example, 8 frames of 100 ms hide it after 800 ms. Sound
	 * effect 7 plays at that point if sound is enabled.
	 */
	Runnable startAnimTask = new Runnable() {

		@Override
		public void run() {
			animationIV = (ImageView) findViewById(R.id.animationIV);

			ViewGroup.LayoutParams para;
			para = animationIV.getLayoutParams();
			para.height = screenHeight / 3;
			para.width = screenHeight / 3;
			animationIV.setLayoutParams(para);

			animationIV.setVisibility(View.VISIBLE);
			animationIV.setImageResource(R.drawable.animation1);
			frameAnimation = (AnimationDrawable) animationIV.getDrawable();
			frameAnimation.start();

			int animTime = 0;
			for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
				animTime += frameAnimation.getDuration(i);
			}

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (instance.gameEngine.soundEnabled)
						instance.gameEngine.playEffect(7);
					animationIV.setVisibility(View.GONE);
				}
			}, animTime);

		}
	};

	Runnable planeAnimTask = new Runnable() {

		@Override
		public void run() {
			planeView = (ImageView) findViewById(R.id.animationplane);
			planeView.setVisibility(View.VISIBLE);

			// The X deltas are relative to the view's own position and shrink from two thirds to a
			// quarter of the width. On a 720 px wide screen the view slides from +480 to +180,
			// leftward, over 1 s.
			planeAnimation = new TranslateAnimation(
					(screenWidth / 3) * 2, screenWidth / 4, 0, 0);
			planeAnimation.setDuration(1000);
			planeAnimation.setRepeatCount(0);

			planeView.startAnimation(planeAnimation);
			// The listener is attached on the UI thread right after startAnimation, before the
			// next frame is drawn, so onAnimationStart still fires.
			planeAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					Log.v("debug", "平移开始动画");
					instance.gameEngine.playEffect(8);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.v("debug", "平移停止动画");
					planeView.setVisibility(View.GONE);
				}

			});

		}
	};

	/**
	 * Same as startAnimTask, but with the nopai drawable in a square three quarters of the screen
	 * height (for example 1280 gives 640 + 320 = 960), and with no sound at the end.
	 */
	Runnable nopaiAnimTask = new Runnable() {

		@Override
		public void run() {
			animationIV = (ImageView) findViewById(R.id.animationIV);

			ViewGroup.LayoutParams para;
			para = animationIV.getLayoutParams();
			para.height = screenHeight / 2 + screenHeight / 4;
			para.width = screenHeight / 2 + screenHeight / 4;
			animationIV.setLayoutParams(para);

			animationIV.setVisibility(View.VISIBLE);
			animationIV.setImageResource(R.drawable.nopai);
			frameAnimation = (AnimationDrawable) animationIV.getDrawable();
			frameAnimation.start();

			int animTime = 0;
			for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
				animTime += frameAnimation.getDuration(i);
			}

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					animationIV.setVisibility(View.GONE);
				}
			}, animTime);

		}
	};

	@Override
	protected void onDestroy() {
		// Pending retries are removed first, so no banner reload runs after teardown.
		bannerHandler.removeCallbacks(bannerRetryTask);
		destroyBannerAd(this);
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(sdkEventReceiver);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (DIALOG_INIT_PROGRESS == id) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMax(100);
			progressDialog.setMessage("初始化数据，请稍等...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			return progressDialog;
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog, final Bundle args) {
		switch (id) {
		case DIALOG_INIT_PROGRESS:
			new Thread() {
				public void run() {
					panelView.board.reloadAssets();
					gameEngine.loadSounds();
				}
			}.start();
			break;
		}
	}
	
	/**
	 * Only appId is passed. The result comes back through initCallback, and initAdSdk uses its
	 * success branch to start banner loading.
	 */
	protected void initNgaSdk(Activity activity, NGASDK.InitCallback initCallback) {
        //获取单例
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        //封装与appid与其他需要的参数
        Map<String, Object> kv = new HashMap<String, Object>();
        kv.put("appId", AdConfig.appId);
        ngasdk.init(activity, kv, initCallback);

    }



	/**
	 * An interstitial needs no parent container, so null is passed. insertListener shows the ad as
	 * soon as it is ready.
	 */
	public void loadInsertAd(Activity activity) {
		insertProperties = new NGAInsertProperties(activity, AdConfig.appId, AdConfig.splashPosId,
				/** 不需要添加到父类 */
				null);

		/** 广告接口事件监听 */
		insertProperties.setListener(insertListener);
		/**
		 * 动态加载广告，异步方式
		 */
		NGASDKFactory.getNGASDK().loadAd(insertProperties);
	}

	public void showInsertAd(Activity activity) {
		if (insertController != null) {
			insertController.showAd();
		}
	}

	/** 广告接口监听 */
	NGAInsertListener insertListener = new NGAInsertListener() {

		/** 广告被点击 */
		@Override
		public void onClickAd() {
			Log.v("Insert", "onClickAd");
		}

		/** 广告被关闭 */
		@Override
		public void onCloseAd() {
			Log.v("Insert", "onCloseAd");
			// Clearing the controller makes showInsertAd a no-op until the next load becomes
			// ready.
			insertController = null;
		}

		/** 广告请求失败 */
		@Override
		public void onErrorAd(int errorCode, String message) {
			Log.v("Insert", "onErrorAd errorCode:" + errorCode + ", message:"
					+ message);
		}

		/** 广告填充成功 */
		@Override
		public <T extends NGAdController> void onReadyAd(T t) {
			/** 缓存广告控制器 */
			insertController = (NGAInsertController) t;
			Log.v("Insert", "onReadyAd");
			showInsertAd(MainUI.this);
		}

		@Override
		public void onRequestAd() {
			Log.v("Insert", "onRequestAd");
		}

		@Override
		public void onShowAd() {
			Log.v("Insert", "onShowAd");
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_ui, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitGame();
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			openSettingsActivity();
			break;
		case R.id.begin:
			// The first "begin" after launch allows background changes and reloads the saved
			// settings and background. Starting a new round when one is already running asks for
			// confirmation and deducts 100 points.
			if (instance.gameEngine.bgIndex == -1) {
				sBgChangeAllowed = true;
				instance.gameEngine.loadSettings();
				instance.panelView.board.loadBackground();
			}
			if (!IsBegined()) {
				instance.SetState(STATE_START);
				instance.panelView.scheduleStart(300);
			} else {
				new AlertDialog.Builder(instance)
						.setTitle("友情提示")
						.setMessage("重新开始要扣除相应积分，您确定要重新开始吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											final int whichButton) {
										instance.gameEngine
												.playEffect(1);
										instance.scoreStore.addScore(-100);
										instance.scoreStore.score = instance.scoreStore
												.getScore();
										instance.SetState(STATE_START);
										instance.panelView.scheduleStart(1000);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										instance.gameEngine
												.playEffect(1);
									}
								}).show();

			}
			break;
		case R.id.quit:
			if (!IsBegined()) {
				quitGame();
			} else {
				// Confirming a mid-round quit deducts 100 points and kills the process directly,
				// without the banner teardown or UC SDK exit that quitGame performs.
				new AlertDialog.Builder(instance)
						.setTitle("友情提示")
						.setMessage("当前局未结束，退出要扣除相应积分，您确定退出吗?")
						.setPositiveButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											final int whichButton) {
										instance.gameEngine
												.playEffect(1);
										instance.scoreStore.addScore(-100);
										instance.scoreStore.score = instance.scoreStore
												.getScore();
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										instance.gameEngine
												.playEffect(1);
									}
								}).show();
			}
			break;
		}
		// Passes the menu item on to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 0 comes from openSettingsActivity. When the card-face choice changes, the
		// board assets reload.
		case 0:
			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			
			int iViewCard = Integer.parseInt(mPrefs.getString("iViewCardIndex",
					"0"));
			if (iViewCard != gameEngine.viewCardIndex) {
				gameEngine.viewCardIndex = iViewCard;
				panelView.board.reloadAssets();
			}
			
			int iBgIndex = Integer.parseInt(mPrefs.getString("iBgIndex",
					"0"));
			
			// The second check applies a changed background whether or not changes are allowed.
			// The last check then resets the display when changes are not allowed. For example,
			// with changes not allowed, saved value 2 and bgIndex -1: bgIndex becomes 2 and the
			// setting is saved, then bgIndex goes back to -1 and the background reloads.
			if(iBgIndex != gameEngine.bgIndex && sBgChangeAllowed){
				gameEngine.bgIndex = iBgIndex;
				panelView.board.loadBackground();
				gameEngine.saveSettings();
			}

			if (iBgIndex != gameEngine.bgIndex) {
				gameEngine.bgIndex = iBgIndex;
				panelView.board.loadBackground();
				gameEngine.saveSettings();
			}

			if (!sBgChangeAllowed) {
				gameEngine.bgIndex = -1;
				panelView.board.loadBackground();
			}

			panelView.invalidate();
			break;
		}
	}

	/**
	 * Request code 0 is the case that onActivityResult handles on return.
	 */
	public void openSettingsActivity() {
		Intent i = new Intent(MainUI.this, TestPreferenctScreenActivity.class);
		startActivityForResult(i, 0);
	}
}
