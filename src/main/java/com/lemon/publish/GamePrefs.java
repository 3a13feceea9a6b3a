/*
 * Keeps the three seats' running scores and the sound settings in two private SharedPreferences
 * files, "jifen" for integer scores and "shengyin" for strings, and settles each round of play.
 * settleRound reads the landlord seat from MainUI.instance and turns the winner and multiplier
 * into one change per seat. It adds those changes to the stored totals through the add methods,
 * then plays a win or loss effect and shows a replay dialog. Every accessor fetches the
 * preferences again into the shared prefs field. MainUI.instance must be set before settleRound is
 * called.
 */
package com.lemon.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lemon.play.doudizhu.MainUI;

public class GamePrefs {

	/**
	 * Filled only by getLeftScore and getRightScore, so they hold the last value read from
	 * storage, not the live total.
	 */
	public int leftScore = 0;
	public int rightScore = 0;
	public int score = 0;
	
	SharedPreferences prefs;
	Context context;
	
	
	public GamePrefs(Context context) {
		super();
		this.context = context;
	}
	
	
	/**
	 * Scores the round for seats 0..2, where seat 0 is the local player and winner is the
	 * winning seat. Exactly one result dialog is shown, and its message reports changes[0], the
	 * player's change.
	 */
	public void settleRound(int winner, int multiplier)
	{
		// Called first, before any scoring, so it runs on every settlement whatever the outcome.
		MainUI.instance.loadInsertAd(MainUI.instance);
        // The changes always sum to zero. For multiplier 3: a winning landlord gets +6 and each
        // farmer -3; winning farmers get +3 each and the landlord -6.
        int []changes=new int [3];
        // The landlord's change is twice the multiplier because it is set against both farmers.
        if(MainUI.instance.GetDiZhuIndex()==winner)
        {//地主赢
            for(int i=0;i<3;i++)
            {
                if(MainUI.instance.GetDiZhuIndex()==i)
                {
                	changes[i]=multiplier*2;
                }
                else
                {
                	changes[i]=-multiplier;
                }
            }

        }
        else
        {//农民赢
            for(int i=0;i<3;i++)
            {
                if(i!=MainUI.instance.GetDiZhuIndex())
                {
                	changes[i]=multiplier;
                }
                else
                {
                	changes[i]=-multiplier*2;
                }
            }
        }

        // Seat 0 goes to key "jifen", seat 1 to "rightjifen" and seat 2 to "leftjifen", so the
        // seat order here must match the getters.
        this.addScore(changes[0]);
		this.addRightScore(changes[1]);
		this.addLeftScore(changes[2]);
        // Seat 0 won, so the player's change is positive whenever the multiplier is: +2m as
        // landlord or +m as farmer.
        if(winner==0)
        {//玩家赢
        	// A multiplier of 0 gives changes[0] == 0, so effect 10 is played.
        	if(changes[0]>0)
        		MainUI.instance.gameEngine.playEffect(9);
        	else
        		MainUI.instance.gameEngine.playEffect(10);
         	new AlertDialog.Builder(MainUI.instance)
			.setTitle("友情提示")
			.setMessage("恭喜你获得胜利，积分"+ changes[0] + "！再来一局？")
			.setPositiveButton("再来一局",new DialogInterface.OnClickListener() {
		          
		         // Both buttons play effect 1, but only this one schedules a restart.
		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		        	 MainUI.instance.gameEngine.playEffect(1);
		        	 MainUI.instance.panelView.restartAfter(500);
		         }
		        })
		        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
		          
		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		        	 MainUI.instance.gameEngine.playEffect(1);
		         }
		        })
			.show();
        }
        
		// Seat 1 or 2 won; the branch below only picks the dialog text by the winner's role.
		if (winner!=0) 
		{
			// If the winning computer seat is not the landlord, the farmers won together. The
			// player may be the other farmer, so changes[0] can still be positive here.
			if(winner==MainUI.instance.GetDiZhuIndex())
			{

				// Here a computer landlord beat the player, who is a farmer, so with a positive
				// multiplier changes[0] is -multiplier and effect 10 plays.
				if(changes[0]>0)
	        		MainUI.instance.gameEngine.playEffect(9);
	        	else
	        		MainUI.instance.gameEngine.playEffect(10);
				new AlertDialog.Builder(MainUI.instance)
						.setTitle("友情提示")
						.setMessage("电脑地主获得胜利，积分" + changes[0] + "！再来一局？")
						.setPositiveButton("再来一局",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainUI.instance.gameEngine.playEffect(1);
								MainUI.instance.panelView.restartAfter(500);
							}
						})
						.setNeutralButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainUI.instance.gameEngine.playEffect(1);
							}
						}).show();
			}
			else
			{

				// A computer farmer won. The player gets +multiplier as the other farmer or
				// -2×multiplier as the landlord, so either effect can play.
				if(changes[0]>0)
	        		MainUI.instance.gameEngine.playEffect(9);
	        	else
	        		MainUI.instance.gameEngine.playEffect(10);
				new AlertDialog.Builder(MainUI.instance)
						.setTitle("友情提示")
						.setMessage("电脑农民获得胜利，积分" + changes[0] + "！再来一局？")
						.setPositiveButton("再来一局",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainUI.instance.gameEngine.playEffect(1);
								MainUI.instance.panelView.restartAfter(500);
							}
						})
						.setNeutralButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainUI.instance.gameEngine.playEffect(1);
							}
						}).show();
			}
		}
		
	}
	
	
	/**
	 * Missing keys read as 0, so a fresh install starts every seat at zero.
	 */
	public int getLeftScore(){
		prefs = context.getSharedPreferences("jifen", Context.MODE_PRIVATE);
		leftScore = prefs.getInt("leftjifen", 0);
		return leftScore;		
	}
	
	public int getRightScore(){
		prefs = context.getSharedPreferences("jifen", Context.MODE_PRIVATE);
		rightScore = prefs.getInt("rightjifen", 0);
		return rightScore;		
	}
	
	/**
	 * The value is stored as text; Integer.parseInt throws NumberFormatException unless
	 * setSelfSound has first stored a numeric string.
	 */
	public int getSelfSound(){
		prefs = context.getSharedPreferences("shengyin", Context.MODE_PRIVATE);
		return Integer.parseInt(prefs.getString("self", ""));		
	}
	
	
	
	/**
	 * Returned raw, unlike the seat sound getters, so no parse can fail here.
	 */
	public String getSound(){
		prefs = context.getSharedPreferences("shengyin", Context.MODE_PRIVATE);		
		return prefs.getString("shengyin", "");   	
	}

	/**
	 * Same rule as getSelfSound: setLeftSound must have stored integer text, or parseInt throws.
	 */
	public int getLeftSound(){
		prefs = context.getSharedPreferences("shengyin", Context.MODE_PRIVATE);
		return Integer.parseInt(prefs.getString("left", ""));   	
	}
	
	public int getRightSound(){
		prefs = context.getSharedPreferences("shengyin", Context.MODE_PRIVATE);
		return Integer.parseInt(prefs.getString("right", ""));   	
	}
	
	/**
	 * A read then a write: the total is read (0 if absent), the delta is added, and commit writes
	 * it synchronously before returning. Its boolean result is ignored.
	 */
	public void addLeftScore(int jifen){
		prefs = context.getSharedPreferences("jifen", Context.MODE_PRIVATE);
		int score = prefs.getInt("leftjifen", 0);
		SharedPreferences.Editor editor = prefs.edit();
    	//放入偏好设置
    	editor.putInt("leftjifen", score + jifen);
    	//提交修改
    	editor.commit();
    	
		
	}
	
	public void addRightScore(int jifen){
		prefs = context.getSharedPreferences("jifen", Context.MODE_PRIVATE);
		int score = prefs.getInt("rightjifen", 0);
		SharedPreferences.Editor editor = prefs.edit();
    	//放入偏好设置
    	editor.putInt("rightjifen", score + jifen);
    	//提交修改
    	editor.commit();
    	
		
	}
	
	/**
	 * Stored without checks; getRightSound later parses this string as an int.
	 */
	public void setRightSound(String right){
		prefs = context.getSharedPreferences("shengyin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
    	//放入偏好设置
    	editor.putString("right", right);
    	//提交修改
    	editor.commit();		
	}
	
	
	public void setSelfSound(String self){
		prefs = context.getSharedPreferences("shengyin", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	//放入偏好设置
    	editor.putString("self", self);
    	//提交修改
    	editor.commit();		
	}
	
	
	
	/**
	 * The key has the same name as its file, and getSound reads it back as a plain string.
	 */
	public void setSound(String sound){
		prefs = context.getSharedPreferences("shengyin", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	//放入偏好设置
    	editor.putString("shengyin", sound);
    	//提交修改
    	editor.commit();	
		
	}
	
	/**
	 * Returns straight from storage and does not update a cached field, unlike getLeftScore.
	 */
	public int getScore(){
		//建立 SharedPreferences 对象用于读取偏好文件
		prefs = context.getSharedPreferences("jifen", Context.MODE_PRIVATE);
		//返回名称为 "jifen" 的值，如果没有返回 0
    	return prefs.getInt("jifen", 0); 		
		
	}

	/**
	 * For example, a stored 10 plus jifen -6 commits 4. With nothing stored yet it commits jifen
	 * itself.
	 */
	public void addScore(int jifen){
		prefs = context.getSharedPreferences("jifen", Context.MODE_PRIVATE);
		//返回名称为 "jifen" 的值，如果没有返回 0
    	int score = prefs.getInt("jifen", 0);
    	
    	SharedPreferences.Editor editor = prefs.edit();
    	//放入偏好设置
    	editor.putInt("jifen", score + jifen);
    	//提交修改
    	editor.commit();
    	
		
	}

	/**
	 * The text must be an integer for getLeftSound to parse it later.
	 */
	public void setLeftSound(String left){
		prefs = context.getSharedPreferences("shengyin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
    	//放入偏好设置
    	editor.putString("left", left);
    	//提交修改
    	editor.commit();		
	}
	
	
	
}
