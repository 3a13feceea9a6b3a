/*
 * Loads the card game's sound clips into SoundPools and plays them, and reads and writes the
 * player's settings and first-run dates through SharedPreferences. It uses the MainUI.instance
 * activity as the context for assets, preferences and progress updates. loadSounds must run before
 * any play method, since the pools and id maps stay null until then; it advances loadStep and
 * calls updateProgress between groups of clips. All play methods except playEffect look up a small
 * integer key in one map to get a clip's pool id. loadSettings and saveSettings share their keys
 * across the package-named preferences file and the default preferences.
 */
package com.lemon.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lemon.play.doudizhu.MainUI;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import net.telvinia.play.doudizhu.uc.R;

public class SoundManager
{
	AssetFileDescriptor assetDescriptor;

	/**
	 * playEffect hands its argument straight to SoundPool.play, so callers pass a pool sound id (a
	 * value stored in effectSoundIds), not a map key.
	 */
	public SoundPool effectPool;
	public SoundPool manPool;
	public SoundPool womanPool;
	
	public SoundPool manBuyaoPool;
	public SoundPool womanBuyaoPool;
	public SoundPool manDaniPool;
	public SoundPool womanDaniPool;

	/**
	 * Each map goes from a small key chosen in loadSounds to the id returned by the matching
	 * pool's load. An id is valid only in the pool that produced it.
	 */
	private HashMap<Integer, Integer> effectSoundIds;
	private HashMap<Integer, Integer> manSoundIds;
	private HashMap<Integer, Integer> womanSoundIds;
	private HashMap<Integer, Integer> manBuyaoIds;
	private HashMap<Integer, Integer> womanBuyaoIds;
	private HashMap<Integer, Integer> manDaniIds;
	private HashMap<Integer, Integer> womanDaniIds;

	/**
	 * Checked only by playEffect; the voice play methods sound regardless of it.
	 */
	public boolean soundEnabled;
	/**
	 * Voice gender per seat, set by setVoice. The constructor makes the player's own seat male and
	 * both other seats female.
	 */
	public boolean selfMale;
	public boolean rightMale;
	public boolean leftMale;  
	final int maxStreams = 7;

	final int updateCase1 = 1;
	final int updateCase2 = 2;
	final int updateCase3 = 3;
	final int updateCase4 = 4;
	
	public int loadStep;  //声音加载所在的步骤

	public int maxCount = 10;

	/**
	 * Background index. loadSettings picks it at random from 0 to 3 the first time; otherwise it
	 * reads iBgIndex, defaulting to 0.
	 */
	public int bgIndex;

	public boolean showPlayHint;

	public boolean handMode = false;

	/**
	 * Stored under SoundOpened as an int, defaulting to 1 when absent.
	 */
	public int soundOpened;
	
	final boolean initialized = true; 

	/**
	 * -1 means no card size has been chosen yet. Unlike the other settings, it is kept as a string
	 * in the default preferences.
	 */
	public int viewCardIndex;

	public SoundManager()
	{
		loadStep = 0;
		selfMale = true;
		leftMale = false;
		rightMale = false;

		soundEnabled = true;
	}

	/**
	 * Puts the app's first signing certificate into MainUI.instance.m_playid and builds an alert
	 * dialog into m_dialog. The dialog is created but show() is not called here, the parameter is
	 * not read, and a missing package is only logged.
	 */
	public void showErrorDialog(int i)
	{
		try
		{
			PackageManager pm = MainUI.instance.getPackageManager();
			PackageInfo packageInfo;

			packageInfo = pm.getPackageInfo(MainUI.instance.getPackageName(),
					PackageManager.GET_SIGNATURES);

			MainUI.instance.m_playid = packageInfo.signatures[0];
			String strMsg = "Error！";
			MainUI.instance.m_dialog = new AlertDialog.Builder(
					MainUI.instance)
					.setTitle("严重警告")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
								}
							}).setMessage(strMsg).create();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();

		}

	}

	/**
	 * Plays at full left and right volume, priority 0, no loop and normal rate. Nothing plays when
	 * soundEnabled is false.
	 */
	public void playEffect(int soundId)
	{
		if (soundEnabled)
		{
			effectPool.play(soundId, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Unlike playEffect, this ignores soundEnabled. A key missing from manSoundIds gives null, and
	 * unboxing it throws NullPointerException, as does calling this before loadSounds.
	 */
	public void playManSound(int soundId)//播放男生的音效
	{
		manPool.play(manSoundIds.get(soundId), 1, 1, 0, 0, 1);
	}

	public void playManBuyao(int soundId)//播放男生的音效
	{
		manBuyaoPool.play(manBuyaoIds.get(soundId), 1, 1, 0, 0, 1);
	}

	/**
	 * Stored under softupdate in the package-named preferences; getSoftUpdate reads it back.
	 */
	public void saveSoftUpdate(String date)
	{
		SharedPreferences sp = MainUI.instance.getSharedPreferences(
				MainUI.packageName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("softupdate", date);
		ed.commit();
	}

	public void loadSounds()
	{
		// Resetting here makes a repeated call count again from 0. When every clip opens, loadStep
		// ends at 10. An IOException inside a try block skips that block's later clips and also
		// its later increments.
		loadStep = 0;
		// Each pool allows up to four streams at once on the music stream. SoundPool.load returns
		// an id immediately while decoding continues, so a play right after loading may be silent.
		effectPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		effectSoundIds = new HashMap<Integer, Integer>();
		// Effect keys 1 to 6 come from raw resources, and keys 7 to 10 come from assets.
		effectSoundIds.put(1, effectPool.load( MainUI.instance, R.raw.button, 1));
		effectSoundIds.put(2, effectPool.load( MainUI.instance, R.raw.sel, 1));
		effectSoundIds.put(3, effectPool.load( MainUI.instance, R.raw.push, 1));
		effectSoundIds.put(4, effectPool.load( MainUI.instance, R.raw.wrong, 1));
		effectSoundIds.put(5, effectPool.load( MainUI.instance, R.raw.gamewin, 1));
		effectSoundIds.put(6, effectPool.load( MainUI.instance, R.raw.gameover, 1));
		++loadStep;MainUI.instance.updateProgress();
		
		// If one asset fails to open, the remaining keys of this block are never put, and later
		// lookups for them return null.
		try
		{
			effectSoundIds.put(7, effectPool.load(
					MainUI.instance.getAssets()
							.openFd("xiaoguo/zhadan.ogg"), 1));//炸弹音效
			effectSoundIds.put(8, effectPool.load(
					MainUI.instance.getAssets()
							.openFd("xiaoguo/plane.ogg"), 1));//飞机音效
			effectSoundIds.put(9, effectPool.load(
					MainUI.instance.getAssets().openFd("xiaoguo/win.ogg"), 1));//胜利音效
			effectSoundIds.put(10, effectPool.load(
					MainUI.instance.getAssets().openFd("xiaoguo/lose.ogg"), 1));//失败音效
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		// There is one pool per voice and clip group, so keys can repeat across maps without
		// clashing.
		manPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		womanPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		manBuyaoPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		womanBuyaoPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		manDaniPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		womanDaniPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		
		++loadStep;MainUI.instance.updateProgress();
		
		manSoundIds = new HashMap<Integer, Integer>();
		womanSoundIds = new HashMap<Integer, Integer>();
		manBuyaoIds = new HashMap<Integer, Integer>();
		womanBuyaoIds = new HashMap<Integer, Integer>();
		manDaniIds = new HashMap<Integer, Integer>();
		womanDaniIds = new HashMap<Integer, Integer>();
		
		++loadStep;MainUI.instance.updateProgress();
		
		// Each gender and clip group has its own try, so a missing file in one group does not stop
		// the next group from loading.
		try
		{
			manBuyaoIds.put(1, manBuyaoPool
					.load(MainUI.instance.getAssets().openFd("man/buyao1.wav"), 1));//不要
			manBuyaoIds.put(2, manBuyaoPool
					.load(MainUI.instance.getAssets().openFd("man/buyao2.wav"), 1));
			manBuyaoIds.put(3, manBuyaoPool
					.load(MainUI.instance.getAssets().openFd("man/buyao3.wav"), 1));
			manBuyaoIds.put(4, manBuyaoPool
					.load(MainUI.instance.getAssets().openFd("man/buyao4.wav"), 1));
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
		}
		
		try
		{
			womanBuyaoIds.put(1, womanBuyaoPool.load(
					MainUI.instance.getAssets().openFd("woman/buyao1.wav"), 1));
			womanBuyaoIds.put(2, womanBuyaoPool.load(
					MainUI.instance.getAssets().openFd("woman/buyao2.wav"), 1));
			womanBuyaoIds.put(3, womanBuyaoPool.load(
					MainUI.instance.getAssets().openFd("woman/buyao3.wav"), 1));
			womanBuyaoIds.put(4, womanBuyaoPool.load(
					MainUI.instance.getAssets().openFd("woman/buyao4.wav"), 1));
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
		}
		
		try
		{
			manDaniIds.put(1, manDaniPool
					.load(MainUI.instance.getAssets().openFd("man/dani1.wav"), 1));
			manDaniIds.put(2, manDaniPool
					.load(MainUI.instance.getAssets().openFd("man/dani2.wav"), 1));
			manDaniIds.put(3, manDaniPool
					.load(MainUI.instance.getAssets().openFd("man/dani3.wav"), 1));
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
		}
		++loadStep;MainUI.instance.updateProgress();
		try
		{
			womanDaniIds.put(1, womanDaniPool.load(
					MainUI.instance.getAssets().openFd("woman/dani1.wav"), 1));
			womanDaniIds.put(2, womanDaniPool.load(
					MainUI.instance.getAssets().openFd("woman/dani2.wav"), 1));
			womanDaniIds.put(3, womanDaniPool.load(
					MainUI.instance.getAssets().openFd("woman/dani3.wav"), 1));
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
		}
		++loadStep;MainUI.instance.updateProgress();
		try
		{
			// Keys 1 to 15 map to man/1.wav through man/15.wav.
			for (int i = 1; i <= 15; ++i)
			{
				manSoundIds.put(i, manPool.load(
						MainUI.instance.getAssets().openFd(
								"man/" + i + ".wav") ,//依次取得V1,2,3...声音
						1));
			}
			++loadStep;MainUI.instance.updateProgress();
			for (int i = 1; i <= 13; ++i)
			{
				// Pair clips follow at keys 16 to 28: i = 1 gives key 16 for dui1.wav, and i = 13
				// gives key 28.
				manSoundIds.put(15 + i, manPool.load(
						MainUI.instance.getAssets().openFd(
								"man/dui" + i + ".wav"),
						1));
			}
			++loadStep;MainUI.instance.updateProgress();
			// Keys 29 to 43 are single named clips. Keys 39 and 41 load the same file twice, and
			// keys 42 and 43 load clips that the buyao and dani pools also hold; each load gets
			// its own id.
			manSoundIds.put(29,
					manPool.load(
							MainUI.instance.getAssets().openFd(
									"man/sange.wav"),
							1));
			manSoundIds.put(30, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/sandaiyi.wav"),
					1));
			manSoundIds.put(31, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/sandaiyidui.wav"),
					1));
			manSoundIds.put(32, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/sidaier.wav"),
					1));
			manSoundIds.put(33, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/sidailiangdui.wav"),
					1));

			manSoundIds.put(
					34,
					manPool.load(
							MainUI.instance.getAssets().openFd(
									"man/feiji.wav"),  1));
			manSoundIds.put(
					35,
					manPool.load(
							MainUI.instance.getAssets().openFd(
									"man/zhadan.wav"), 1));
			manSoundIds.put(36, manPool.load(MainUI.instance.getAssets().openFd(
					"man/shunzi.wav"), 1));
			manSoundIds.put(37, manPool.load(MainUI.instance.getAssets().openFd(
					"man/liandui.wav"), 1));
			manSoundIds.put(38, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/qiangdizhu0.wav"),  1));
			manSoundIds.put(39, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/buqiang.wav"),  1));
			manSoundIds.put(40, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/wangzha.wav"),  1));
			manSoundIds.put(41, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/buqiang.wav"), 1));
			manSoundIds.put(42, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/buyao1.wav"), 1));
			manSoundIds.put(43, manPool.load(
					MainUI.instance.getAssets().openFd(
							"man/dani1.wav"), 1));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			// The woman keys repeat the man layout exactly, so the same key picks the matching
			// clip for either voice.
			for (int i = 1; i <= 15; ++i)
			{
				womanSoundIds.put(
						i,
						womanPool.load(
								MainUI.instance.getAssets()
										.openFd(
												"woman/" + i + ".wav"),
								1));
			}
			++loadStep;MainUI.instance.updateProgress();
			for (int i = 1; i <= 13; ++i)
			{
				womanSoundIds.put(
						15 + i,
						womanPool.load(
								MainUI.instance.getAssets()
										.openFd(
												"woman/dui" + i + ".wav"),
								1));
			}
			++loadStep;MainUI.instance.updateProgress();
			womanSoundIds.put(
					29,
					womanPool.load(
							MainUI.instance.getAssets()
									.openFd(
											"woman/sange.wav"),
											1));

			womanSoundIds.put(30, womanPool.load(MainUI.instance.getAssets()
					.openFd("woman/sandaiyi.wav"), 1));
			womanSoundIds.put(31, womanPool.load(MainUI.instance.getAssets()
					.openFd("woman/sandaiyidui.wav"), 1));
			womanSoundIds.put(32, womanPool.load(MainUI.instance.getAssets()
					.openFd("woman/sidaier.wav"), 1));
			womanSoundIds.put(33, womanPool.load(MainUI.instance.getAssets()
					.openFd("woman/sidailiangdui.wav"), 1));

			womanSoundIds.put(
					34,
					womanPool.load(
							MainUI.instance.getAssets()
									.openFd("woman/feiji.wav"), 1));
			womanSoundIds.put(
					35,
					womanPool.load(
							MainUI.instance.getAssets()
									.openFd("woman/zhadan.wav"), 1));
			womanSoundIds.put(36, womanPool.load(MainUI.instance.getAssets()
					.openFd("woman/shunzi.wav"), 1));
			womanSoundIds.put(37, womanPool.load(MainUI.instance.getAssets()
					.openFd("woman/liandui.wav"), 1));
			womanSoundIds.put(38, womanPool.load(
					MainUI.instance.getAssets().openFd("woman/qiangdizhu0.wav"), 1));
			womanSoundIds.put(39, womanPool.load(
					MainUI.instance.getAssets().openFd("woman/buqiang.wav"), 1));
			womanSoundIds.put(40, womanPool.load(
					MainUI.instance.getAssets().openFd("woman/wangzha.wav"), 1));
			womanSoundIds.put(41, womanPool.load(
					MainUI.instance.getAssets().openFd("woman/buqiang.wav"), 1));

			womanSoundIds.put(42, womanPool.load(
					MainUI.instance.getAssets().openFd("woman/buyao1.wav"), 1));
			womanSoundIds.put(43, womanPool.load(
					MainUI.instance.getAssets().openFd("woman/dani1.wav"), 1));
			
			++loadStep;MainUI.instance.updateProgress();
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * True whenever the stored first-run date is not today. isFirstDayToday writes that date only
	 * when none is stored, so this returns false on the very first call and stays true on every
	 * later day.
	 */
	public boolean isNewDay()
	{
		return !isFirstDayToday();
	}

	/**
	 * Reads settings from two stores: viewCardIndex as a string from the default preferences, and
	 * the rest from the package-named file. A stored string that is not a number makes parseInt
	 * throw NumberFormatException.
	 */
	public void loadSettings()
	{
		SharedPreferences sp = MainUI.instance.getSharedPreferences(
				MainUI.packageName, Context.MODE_PRIVATE);
		soundOpened = sp.getInt("SoundOpened", 1);
		SharedPreferences preference =  PreferenceManager.getDefaultSharedPreferences(MainUI.instance);
		String strIndex = preference.getString("iViewCardIndex", "-1");
		viewCardIndex = Integer.parseInt(strIndex);
		bgIndex = sp.getInt("iBgIndex", 0);
		showPlayHint = sp.getBoolean("chupaitishi", false);
		handMode = sp.getBoolean("hand", false);

		// First-time defaults, skipped once a game has started. bgIndex becomes 0 to 3 because
		// Math.random() is below 1, and the card size follows screen height: 800 gives 2, 600
		// gives 1, 480 gives 0. saveSettings then stores viewCardIndex, so this branch does not
		// run again.
		if (-1 == viewCardIndex && !MainUI.sGameStarted)
		{
			bgIndex = (int) (Math.random() * 4);
			if (MainUI.instance.screenHeight >= 720)
			{
				viewCardIndex = 2;
			}
			else if (MainUI.instance.screenHeight > 480)
			{
				viewCardIndex = 1;
			}
			else
			{
				viewCardIndex = 0;
			}
			saveSettings();
		}
	}

	/**
	 * Math.round(random * 2) gives 0 for random below 0.25, 1 from 0.25 up to 0.75, and 2 above
	 * that. After adding 1, key 2 plays about half the time and keys 1 and 3 about a quarter each.
	 */
	public void playManDani()
	{
		double random = Math.random();

		int rand = (int) Math.round(random * 2);

		manDaniPool.play(manDaniIds.get(rand + 1), 1, 1, 0, 0, 1);
	}

	/**
	 * Uses the same draw as playManDani, over the woman dani clips.
	 */
	public void playWomanDani()
	{
		double random = Math.random();

		int rand = (int) Math.round(random * 2);

		womanDaniPool.play(womanDaniIds.get(rand + 1), 1, 1, 0, 0, 1);
	}
	
	String onUpdateCase4(String url)
	{
		return "";
	}
	
	String onUpdateCase3(String url)
	{
		return "";
	}
	
	String onUpdateCase2(String url)
	{
		return "";
	}
	
	String onUpdateCase1(String url)
	{
		return "";
	}
	
	public int getUpdateType()
	{
		return 0;
	}
	
	public String buildUpdateUrl(String head, int type)
	{
			
		return "";
	}

	/**
	 * Returns false on every path. getUpdateType returns 0, so the switch reaches default and no
	 * onUpdateCase method runs.
	 */
	public boolean checkUpdate()
	{
		if (isNetworkAvailable(MainUI.instance))
		{
			final String gametype = "51730";

			String baseUrl = "http://updates.example/flash/";

			int updateType = getUpdateType();

			String url = buildUpdateUrl(baseUrl + gametype + "/", updateType);

			switch (updateType)
			{
			case 1:
				onUpdateCase1(url);
				break;
			case 2:
				onUpdateCase2(url);
				break;
			case 3:
				onUpdateCase3(url);
				break;
			case 4:
				onUpdateCase4(url);
				break;
			default:
				break;
			}
			return false;
		}
		return false;
	}
	
    /**
     * False for a null context or when there is no active network; otherwise the active network's
     * isAvailable() decides.
     */
    public boolean isNetworkAvailable(Context context)  
    {  
        if (context != null)  
        {  
            ConnectivityManager cm = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo info = cm.getActiveNetworkInfo();  
            if (info != null)  
            {  
                return info.isAvailable();  
            }  
        }  
          
        return false;  
    }  

	/**
	 * Uses the same logic as isFirstDayToday but its own FirstGG keys, so the two dates are
	 * tracked separately. A stored year of 0 means nothing has been saved yet: today is saved and
	 * true is returned.
	 */
	public boolean isFirstGGDayToday()
	{
		SharedPreferences sp = MainUI.instance.getSharedPreferences(
				MainUI.packageName, Context.MODE_PRIVATE);

		if (0 == sp.getInt("FirstGGYear", 0))
		{
			saveFirstGGDay();
			return true;
		}

		int firstyear;
		int firstmonth;
		int firstday;

		firstyear = sp.getInt("FirstGGYear", 0);
		firstmonth = sp.getInt("FirstGGMonth", 0);
		firstday = sp.getInt("FirstGGDay", 0);

		Calendar cal = Calendar.getInstance();
		int curyear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, and adding 1 matches the 1-based month saveFirstGGDay
		// stores. Both places must apply the same +1, or the comparison never matches.
		int curmonth = cal.get(Calendar.MONTH) + 1;
		int curday = cal.get(Calendar.DAY_OF_MONTH);

		Log.v("onCreate", "datecompare:" + firstyear + "," + curyear + ","
				+ firstmonth + "," + curmonth + "," + firstday + "," + curday);
		if ((firstyear == curyear) && (firstmonth == curmonth)
				&& (firstday == curday))
			return true;
		else
			return false;
	}

	public void saveFirstGGDay()
	{
		Log.v("Main", "SaveFirstGGDay");
		SharedPreferences sp = MainUI.instance.getSharedPreferences(
				MainUI.packageName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// Overwrites any earlier date; isFirstGGDayToday calls this only when no year is stored.
		ed.putInt("FirstGGYear", year);
		ed.putInt("FirstGGMonth", month);
		ed.putInt("FirstGGDay", day);
		ed.commit();

		return;
	}

	/**
	 * Returns an empty string when saveSoftUpdate has never run.
	 */
	public String getSoftUpdate()
	{
		SharedPreferences sp = MainUI.instance.getSharedPreferences(
				MainUI.packageName, Context.MODE_PRIVATE);
		return sp.getString("softupdate", "");
	}

	/**
	 * Voice 0 (男声) makes the seat male and any other voice female. A seat outside 0–2 is
	 * ignored.
	 */
	public void setVoice(int seat, int voice)
	{
		switch (seat)
		{
		case 0:
			if (voice == 0)
				selfMale = true;
			else
				selfMale = false;

			break;
		case 1:
			if (voice == 0)
				rightMale = true;
			else
				rightMale = false;
			break;
		case 2:
			if (voice == 0)
				leftMale = true;
			else
				leftMale = false;
			break;
		}
	}

	public void playWomanSound(int soundId)
	{
		womanPool.play(womanSoundIds.get(soundId), 1, 1, 0, 0, 1);
	}

	public void setSoundEnabled(boolean enabled)
	{
		soundEnabled = enabled;
	}

	/**
	 * True only for SIM_STATE_READY; absent, locked or unknown SIM states all give false.
	 */
	public boolean isSimReady(Context context)
	{
		final TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Compares the stored first-run date with today field by field. The first call ever stores
	 * today and returns true, and later calls never rewrite the date.
	 */
	public boolean isFirstDayToday()
	{
		SharedPreferences sp = MainUI.instance.getSharedPreferences(
				MainUI.packageName, Context.MODE_PRIVATE);

		if (0 == sp.getInt("FirstYear", 0))
		{
			saveFirstDay();
			return true;
		}

		int firstyear;
		int firstmonth;
		int firstday;

		firstyear = sp.getInt("FirstYear", 0);
		firstmonth = sp.getInt("FirstMonth", 0);
		firstday = sp.getInt("FirstDay", 0);

		Calendar cal = Calendar.getInstance();
		int curyear = cal.get(Calendar.YEAR);
		int curmonth = cal.get(Calendar.MONTH) + 1;
		int curday = cal.get(Calendar.DAY_OF_MONTH);

		Log.v("onCreate", "datecompare:" + firstyear + "," + curyear + ","
				+ firstmonth + "," + curmonth + "," + firstday + "," + curday);
		if ((firstyear == curyear) && (firstmonth == curmonth)
				&& (firstday == curday))
			return true;
		else
			return false;
	}

	public void playWomanBuyao(int soundId)
	{
		womanBuyaoPool.play(womanBuyaoIds.get(soundId), 1, 1, 0, 0, 1);
	}

	public void saveFirstDay()
	{
		Log.v("Main", "SaveFirstDay");
		SharedPreferences sp = MainUI.instance.getSharedPreferences(
				MainUI.packageName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		ed.putInt("FirstYear", year);
		ed.putInt("FirstMonth", month);
		ed.putInt("FirstDay", day);
		ed.commit();

		return;
	}

	/**
	 * viewCardIndex goes to the default preferences as a string, to match the parseInt in
	 * loadSettings; the other values go to the package-named file. handMode is not written here.
	 */
	public void saveSettings()
	{
		SharedPreferences sp = MainUI.instance.getSharedPreferences(
				MainUI.packageName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("SoundOpened", soundOpened);
		SharedPreferences.Editor sp2 = PreferenceManager.getDefaultSharedPreferences(MainUI.instance).edit();
		sp2.putString("iViewCardIndex", viewCardIndex+"");
		sp2.commit();
		ed.putInt("iBgIndex", bgIndex);
		ed.putBoolean("chupaitishi", showPlayHint);
		ed.commit();
	}

	/**
	 * Writes the game engine's handMode, not this object's handMode field, under the hand key that
	 * loadSettings reads into that field.
	 */
	public void saveHandMode()
	{
		SharedPreferences sp = MainUI.instance.getSharedPreferences(
				MainUI.packageName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("hand", MainUI.instance.gameEngine.handMode);
		ed.commit();
	}
}
