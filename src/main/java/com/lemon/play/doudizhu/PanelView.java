/*
 * Renders a PokerTable, routes touches to it, and advances the game held by MainUI.instance
 * through one Handler. Each scheduled step reads the state and the seat at turn. It then either
 * lets a computer seat act or marks the game as waiting for seat 0, and after any move it posts
 * the next step after a pause. The player's handlers (onBid, onNoBid, onPlay, onPass) act only
 * while waiting, clear the flag, and rejoin the same chain through afterBid or afterPlay. nextStep
 * and scheduleStart remove their task before posting it, so at most one step and one start are
 * pending at a time.
 */
package com.lemon.play.doudizhu;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The table view: draws the board, routes touches to it and drives the round, one step after
 * each move, with short pauses for the computer seats.
 */
public class PanelView extends View {
    /**
     * Holds the layout, the selection and the drawing; onDraw and touchCards both read its
     * geometry.
     */
    public PokerTable board;
    /**
     * Hand positions touched during a drag; the board flushes them on release.
     */
    public ArrayList<Integer> touchedIndices = new ArrayList<>();

    /**
     * Pauses in ms before the next step. bottomCardsDelay is used only when a bid leaves the state
     * at 13, where the next step calls DaDi.
     */
    final int bidDelay = 800, playDelay = 1000, bottomCardsDelay = 1500;

    /**
     * Bound to the looper of the thread that builds the view, so both tasks run on that thread.
     */
    Handler stepHandler = new Handler();
    /**
     * A single instance, so removeCallbacks in nextStep and reset can find the pending post.
     */
    Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };
    Runnable startTask = new Runnable() {
        @Override
        public void run() {
            newGame();
        }
    };

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        board = new PokerTable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        board.drawScene(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Returning true for every action keeps the MOVE and UP events of the same gesture coming
        // to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                board.onTap(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Cards crossed by a drag are recorded only while the player is awaited, and the
                // view redraws only when a card was hit.
                if (MainUI.instance.IsWaiting() && touchCards(x, y)) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                board.onTouch(x, y);
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Hit-tests the player's row as drawHands lays it out: each card shows one spacing of its
     * face, the last card shows all of it, and selected cards sit selectedLift higher.
     */
    public boolean touchCards(float x, float y) {
        // The loop runs from the last card down because each later card covers the left part of
        // the one before, so the topmost card under the point wins. Example: left 100, spacing 30,
        // width 70, x 150. Index 1 spans [130, 200) and is found before index 0, which spans [100,
        // 170). With no cards in hand the loop does nothing and false is returned.
        int left = board.leftMargin + board.bottomHandOffset;
        for (int i = board.handCardCount - 1; i >= 0; --i) {
            int cardLeft = left + i * board.bottomCardSpacing;
            // A selected card is hit-tested at its raised position, matching where it is drawn.
            int top = board.bottomHandY - (board.isSelected(i) ? board.selectedLift : 0);
            if (x >= cardLeft && x < cardLeft + board.cardWidth && y >= top && y < top + board.cardHeight) {
                // Each position is kept once per drag, however often the finger passes over it.
                if (!touchedIndices.contains(i)) {
                    touchedIndices.add(i);
                }
                return true;
            }
        }
        return false;
    }

    public boolean isSelectMode() {
        // 17 is the state in which step awaits seat 0 and ChuPai runs for the other seats.
        return MainUI.instance.GetState() == 17;
    }

    public void handleTouchedCard(int position) {
        board.toggleSelected(position);
    }

    public void newGame() {
        // The old selection and drag record are cleared before RandCard, so no positions from the
        // last hand carry over to the new one.
        board.clearSelection();
        touchedIndices.clear();
        MainUI.instance.RandCard();
        invalidate();
        // The first step is posted after bidDelay; every later step is posted by the step before
        // it.
        nextStep(bidDelay);
    }

    public void reset() {
        // Both pending tasks are cancelled first, so no queued step or start can run on the new
        // deal.
        stepHandler.removeCallbacks(stepTask);
        stepHandler.removeCallbacks(startTask);
        newGame();
    }

    public void scheduleStart(int ms) {
        stepHandler.removeCallbacks(startTask);
        stepHandler.postDelayed(startTask, ms);
    }

    public void restartAfter(int ms) {
        // Hides the button that step shows in state 20 before the delayed newGame runs.
        MainUI.instance.newGameButton.setVisibility(View.GONE);
        scheduleStart(ms);
    }

    void nextStep(int ms) {
        stepHandler.removeCallbacks(stepTask);
        stepHandler.postDelayed(stepTask, ms);
    }

    /**
     * One move of the seat at turn: the player is awaited, a computer seat acts by itself.
     */
    void step() {
        MainUI ui = MainUI.instance;
        // Seat 0 is the player in every case below; seats 1 and 2 are played by the library.
        int seat = ui.GetWantChutIndex();
        switch (ui.GetState()) {
            case 12:
                // When seat 0 is awaited, the chain pauses until onBid or onNoBid calls afterBid.
                if (seat == 0) {
                    ui.SetIsWaiting(true);
                } else {
                    afterBid(seat, ui.QiangDiZhu());
                }
                break;
            case 13:
                // DaDi is called with no wait for the player, and the chain continues after
                // bidDelay.
                ui.DaDi();
                nextStep(bidDelay);
                break;
            case 17:
                if (seat == 0) {
                    // nopaiAnimTask is posted only when GetTiShi is false; the player is awaited
                    // in either case.
                    if (!ui.GetTiShi()) {
                        ui.delayHandler.post(ui.nopaiAnimTask);
                    }
                    ui.SetIsWaiting(true);
                } else {
                    afterPlay(seat, ui.ChuPai());
                }
                break;
            case 20:
                // The score is settled from GetJustOperaterIndex and GetBeiShu, and the cached
                // score is refreshed. No next step is posted, so the chain stops until newGame is
                // called again. Any state without a case also ends the chain, because it only
                // redraws.
                ui.scoreStore.settleRound(ui.GetJustOperaterIndex(), ui.GetBeiShu());
                ui.scoreStore.score = ui.scoreStore.getScore();
                ui.newGameButton.setVisibility(View.VISIBLE);
                break;
        }
        invalidate();
    }

    boolean isMale(int seat) {
        // Seat 1 reads rightMale, seat 2 leftMale, and any other seat, including 0, selfMale.
        if (seat == 1) {
            return MainUI.instance.gameEngine.rightMale;
        }
        if (seat == 2) {
            return MainUI.instance.gameEngine.leftMale;
        }
        return MainUI.instance.gameEngine.selfMale;
    }

    void afterBid(int seat, boolean bid) {
        // Sound 38 follows a bid and 39 a refusal, in the voice chosen for that seat.
        int sound = bid ? 38 : 39;
        if (isMale(seat)) {
            MainUI.instance.gameEngine.playManSound(sound);
        } else {
            MainUI.instance.gameEngine.playWomanSound(sound);
        }
        // The state is read after the bid has been applied. If the bid moved it to 13, the longer
        // bottomCardsDelay passes before the DaDi step.
        nextStep(MainUI.instance.GetState() == 13 ? bottomCardsDelay : bidDelay);
    }

    /**
     * count 0 is a pass. A bomb and a plane start their animations.
     */
    void afterPlay(int seat, int count) {
        MainUI ui = MainUI.instance;
        if (count > 0) {
            board.announceChuType(seat, isMale(seat));
            // GetChuType 91 posts startAnimTask, and 93, 94 or 95 post planeAnimTask; any other
            // type only gets the announcement.
            int type = ui.GetChuType(seat);
            if (type == 91) {
                ui.delayHandler.post(ui.startAnimTask);
            } else if (type == 93 || type == 94 || type == 95) {
                ui.delayHandler.post(ui.planeAnimTask);
            }
        } else {
            // Math.random() is in [0, 1), so times 4 and truncated it gives 0 to 3, and the clip
            // number is 1 to 4.
            int sound = 1 + (int) (Math.random() * 4);
            if (isMale(seat)) {
                ui.gameEngine.playManBuyao(sound);
            } else {
                ui.gameEngine.playWomanBuyao(sound);
            }
        }
        nextStep(playDelay);
    }

    public void onBid() {
        bid(true);
    }

    public void onNoBid() {
        bid(false);
    }

    void bid(boolean bid) {
        // Taps outside the player's turn are ignored. Clearing the flag before QiangDiZhu2 means a
        // second quick tap cannot bid twice.
        if (!MainUI.instance.IsWaiting()) {
            return;
        }
        MainUI.instance.SetIsWaiting(false);
        MainUI.instance.QiangDiZhu2(bid);
        afterBid(0, bid);
        invalidate();
    }

    public void onPlay() {
        MainUI ui = MainUI.instance;
        if (!ui.IsWaiting()) {
            return;
        }
        // Every slot is reset to fillByte first, so any slot copySelectedCards does not write
        // holds no card left from an earlier selection.
        Arrays.fill(board.selectedCards, board.fillByte);
        board.copySelectedCards();
        ui.SetSelPokers(board.selectedCards, 0);
        // When PutCard refuses, effect 4 plays, the player stays awaited, and the selection is
        // kept so it can be changed.
        if (ui.PutCard()) {
            ui.SetIsWaiting(false);
            // The count returned by ChuPai2 goes to afterPlay, where 0 is handled as a pass.
            int count = ui.ChuPai2();
            board.clearSelection();
            ui.gameEngine.playEffect(3);
            afterPlay(0, count);
        } else {
            ui.gameEngine.playEffect(4);
        }
        invalidate();
    }

    public void onPass() {
        MainUI ui = MainUI.instance;
        if (!ui.IsWaiting()) {
            return;
        }
        // When ChuPai2_Guo refuses, the player stays awaited and effect 4 plays, as for a rejected
        // play.
        if (ui.ChuPai2_Guo()) {
            ui.SetIsWaiting(false);
            board.clearSelection();
            afterPlay(0, 0);
        } else {
            ui.gameEngine.playEffect(4);
        }
        invalidate();
    }
}
