/*
 * Builds a settings screen from the preference XML and keeps the running game engine in step with
 * it. On creation each list shows its current entry as its summary, and the card-view and
 * background lists take the engine's current indexes. Then one change listener per preference
 * updates the summary or the matching engine field. Every listener returns true, so the framework
 * accepts each change and stores it in the default shared preferences, whether or not an engine
 * exists.
 */
package com.lemon.play.doudizhu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import net.telvinia.play.doudizhu.uc.R;

/**
 * @Description : 菜单设置
 */
public class TestPreferenctScreenActivity extends PreferenceActivity {

    SharedPreferences.Editor editor;
    CheckBoxPreference soundPref;//音效
    ListPreference leftPref;//左音声
    ListPreference rightPref;//右音声
    ListPreference selfPref;//自己音声
    ListPreference viewCardIndexPref;//牌视index
    ListPreference bgIndexPref;//背景index
    SharedPreferences prefs;
    CheckBoxPreference handPref;//手牌
    CheckBoxPreference tipPref;//出牌提示
    EditTextPreference nameEditPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: until the XML is loaded, findPreference below finds nothing, and the
        // casts and setSummary calls would hit null.
        addPreferencesFromResource(R.xml.preference);
        // With no game running (the process restored straight into this screen) there is no engine
        // to update here or in the listeners below: the choices are only stored.
        if(MainUI.instance!=null){
            // Called before the engine's viewCardIndex and bgIndex are read further down, so those
            // reads come after the reload.
            MainUI.instance.gameEngine.loadSettings();
        }
        prefs= PreferenceManager.getDefaultSharedPreferences(this);
        selfPref=(ListPreference)findPreference("self");
        // getEntry gives the label that matches the stored value, so the summary shows a readable
        // name instead of the raw value; with no matching entry it is null and the summary stays
        // empty.
        selfPref.setSummary(selfPref.getEntry());
        leftPref=(ListPreference)findPreference("left");
        leftPref.setSummary(leftPref.getEntry());
        rightPref=(ListPreference)findPreference("right");
        rightPref.setSummary(rightPref.getEntry());
        viewCardIndexPref=(ListPreference)findPreference("iViewCardIndex");
        viewCardIndexPref.setSummary(viewCardIndexPref.getEntry());
        bgIndexPref=(ListPreference)findPreference("iBgIndex");
        bgIndexPref.setSummary(bgIndexPref.getEntry());
        // The check boxes get no summary; their state is shown by the box itself.
        soundPref=(CheckBoxPreference)findPreference("shengyin");
        handPref=(CheckBoxPreference)findPreference("hand");
        tipPref=(CheckBoxPreference)findPreference("chupaitishi");
        // The engine's current viewCardIndex and bgIndex override the stored list values. The values
        // become strings because ListPreference holds strings.
        if(MainUI.instance!=null){
            // setValue also stores the string, so the summary must be refreshed after it; for
            // example a viewCardIndex of 2 becomes "2", and the summary becomes the entry listed
            // for "2".
            viewCardIndexPref.setValue(Integer.toString(MainUI.instance.gameEngine.viewCardIndex));
            viewCardIndexPref.setSummary(viewCardIndexPref.getEntry());
            bgIndexPref.setValue(Integer.toString(MainUI.instance.gameEngine.bgIndex));
            bgIndexPref.setSummary(bgIndexPref.getEntry());
        }
        // 手牌
        handPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(MainUI.instance==null){
                    // Returning true even without an engine still lets the new checked state be
                    // stored.
                    return true;
                }
                // A check box reports its new state as a Boolean, so the cast holds, and the
                // engine flag simply takes that state.
                if((Boolean)newValue){
                    MainUI.instance.gameEngine.handMode=true;
                }else{
                    MainUI.instance.gameEngine.handMode=false;
                }
                // Only the hand setting is saved at once. The other switches only set an engine
                // flag.
                MainUI.instance.gameEngine.saveHandMode();
                return true;
            }

        });

        // 音效
        soundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Logs the raw new value to standard output before the engine check.
                System.out.println("newValue"+newValue);
                if(MainUI.instance==null){
                    return true;
                }
                if((Boolean)newValue){
                    MainUI.instance.gameEngine.soundEnabled=true;
                }else{
                    MainUI.instance.gameEngine.soundEnabled=false;
                }
                return true;
            }

        });

        // 出牌提示
        tipPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(MainUI.instance==null){
                    return true;
                }
                if((Boolean)newValue){
                    MainUI.instance.gameEngine.showPlayHint=true;
                }else{
                    MainUI.instance.gameEngine.showPlayHint=false;
                }
                return true;
            }

        });

        // 右音声
        rightPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A list preference passes its new value as a String.
                String value = (String)newValue;
                // Only "1" gives the female label and a false flag. Any other value gives the male
                // label and true.
                if (value.equals("1")) {
                    // The summary is set by hand here rather than taken from the entry labels:
                    // choosing "1" shows 女声 and sets rightMale to false, while any other value
                    // shows 男声 and sets it to true.
                    rightPref.setSummary("女声");
                    if(MainUI.instance!=null) MainUI.instance.gameEngine.rightMale=false;
                } else {
                    rightPref.setSummary("男声");
                    if(MainUI.instance!=null) MainUI.instance.gameEngine.rightMale=true;
                }
                // Returning false would reject the choice; true lets the list store it.
                return true;
            }

        });

        // 左音声
        leftPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String)newValue;
                // Same mapping as the right voice, applied to leftMale.
                if (value.equals("1")) {
                    leftPref.setSummary("女声");
                    if(MainUI.instance!=null) MainUI.instance.gameEngine.leftMale=false;
                } else {
                    leftPref.setSummary("男声");
                    if(MainUI.instance!=null) MainUI.instance.gameEngine.leftMale=true;
                }

                return true;
            }

        });
        // 自己音声
        selfPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String)newValue;
                // Same mapping, applied to selfMale for the player's own voice.
                if (value.equals("1")) {
                    selfPref.setSummary("女声");
                    if(MainUI.instance!=null) MainUI.instance.gameEngine.selfMale=false;
                } else {
                    selfPref.setSummary("男声");
                    if(MainUI.instance!=null) MainUI.instance.gameEngine.selfMale=true;
                }

                return true;
            }

        });

            // 牌显index
        viewCardIndexPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String)newValue;
                // Unlike the voice lists, this listener only relabels the summary and touches no
                // engine field; a value outside "0" to "2" leaves the old summary in place,
                // although the value is still stored.
                if (value.equals("0")) {
                    viewCardIndexPref.setSummary("大字(小屏用)");
                } else if (value.equals("1")) {
                    viewCardIndexPref.setSummary("厚重");
                } else if (value.equals("2")) {
                    viewCardIndexPref.setSummary("闪亮");
                }

                return true;
            }

        });
        // 背景变化监听
        bgIndexPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String value = (String)newValue;
                // Same pattern for the seven backgrounds "0" to "6"; the engine's bgIndex is not
                // updated here, and an unlisted value keeps the old summary.
                if (value.equals("0")) {
                    bgIndexPref.setSummary("经典草地绿");
                } else if (value.equals("1")) {
                    bgIndexPref.setSummary("科技蓝");
                } else if (value.equals("2")) {
                    bgIndexPref.setSummary("木纹");
                } else if (value.equals("3")) {
                    bgIndexPref.setSummary("黑布");
                } else if (value.equals("4")) {
                    bgIndexPref.setSummary("蓝石纹");
                } else if (value.equals("5")) {
                    bgIndexPref.setSummary("唯美绿");
                } else if (value.equals("6")) {
                    bgIndexPref.setSummary("炫彩");
                }

                return true;
            }
        });

    }
}
