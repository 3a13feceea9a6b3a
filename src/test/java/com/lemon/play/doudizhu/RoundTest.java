/*
 * Drives a launched MainUI through taps and drags on the screen and reads the engine's state back
 * through its getters. Each test taps the start region to deal, then calls runUntil to advance the
 * app until the engine waits for seat 0 or reaches a wanted state. tapCard and tapButton turn hand
 * positions and button slots into screen points from the PokerTable layout fields, so the taps
 * follow any change in that layout. States are compared as plain numbers as the checks use them:
 * 12 while bidding, 13 once a landlord is known, 17 during play and 20 at round end.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import net.telvinia.play.doudizhu.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * A round from the start screen: deal, bidding, play and round end, the player moved by touches
 * only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTest {
    MainUI ui;

    /**
     * Runs before every test, so each test works on the MainUI this launch returns.
     */
    @Before
    public void start() {
        ui = AppRunner.launch();
    }

    /**
     * Checks done, then calls AppRunner.pass(100) between checks, at most 2000 times; the test
     * fails if done never holds.
     */
    void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 2000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            AppRunner.pass(100);
        }
        fail("the round did not get there");
    }

    /**
     * Rank order of a card code: codes 1..52 go four per order from 3, so code 1 gives (1-1)/4+3 =
     * 3 and code 52 gives 15; codes 53 and 54 give 16 and 17.
     */
    static int order(int code) {
        return code > 52 ? code - 37 : (code - 1) / 4 + 3;
    }

    /**
     * The x coordinate is the hand's left edge plus position card spacings plus 5, landing just
     * inside that card's left side; y is the card's vertical middle.
     */
    void tapCard(int position) {
        PokerTable b = ui.panelView.board;
        AppRunner.tap(ui, b.leftMargin + b.bottomHandOffset + position * b.bottomCardSpacing + 5, b.bottomHandY + b.cardHeight / 2f);
    }

    /**
     * The tests use slot 0 for bidding or playing and slot 1 for the other button, unless handMode
     * moves the bid.
     */
    void tapButton(int slot) {
        float[] at = AppRunner.button(ui, slot);
        AppRunner.tap(ui, at[0], at[1]);
    }

    @Test
    public void touchingTheStartRegionDealsAWholeDeck() {
        // The tap deals at once, so bidding state 12 already holds on the next line.
        AppRunner.tap(ui, 400, 400);
        assertEquals(12, ui.GetState());
        Set<Integer> deck = new HashSet<>();
        byte[] cards = new byte[64];
        for (int seat = 0; seat < 3; seat++) {
            ui.GetCards(seat, cards);
            assertEquals(17, ui.GetCardCount(seat));
            for (int i = 0; i < 17; i++) {
                deck.add((int) cards[i]);
                // Each hand is listed high to low by order; equal orders may sit next to each
                // other.
                assertTrue(i == 0 || order(cards[i]) <= order(cards[i - 1]));
            }
        }
        ui.GetDiCards(cards);
        for (int i = 0; i < 3; i++) {
            deck.add((int) cards[i]);
        }
        // 17 cards for each of 3 seats plus 3 bottom cards make 54 distinct non-zero codes, so the
        // whole deck was dealt with no duplicates.
        assertEquals(54, deck.size());
        assertFalse(deck.contains(0));
        assertTrue(ui.gameEngine.bgIndex >= 0 && ui.gameEngine.bgIndex <= 6);
    }

    @Test
    public void theLastBidderBecomesLandlordAndTakesTheBottomCards() {
        AppRunner.tap(ui, 400, 400);
        ui.gameEngine.handMode = true; // 抢地主 moves to the second slot
        runUntil(() -> ui.IsWaiting() && ui.GetState() == 12);
        // Seats bid in turn. Whichever computer seats have already bid when the player is asked
        // reveal who opened: seat 1 having bid means 1 opened, only seat 2 means 2 opened, and
        // neither means the player opened.
        int first = ui.GetQiangCheck(1) ? 1 : ui.GetQiangCheck(2) ? 2 : 0;
        tapButton(1);
        assertTrue(ui.GetQiangCheck(0) && ui.GetIsQiang(0));
        runUntil(() -> ui.GetState() == 13);
        // Walks the seats in bidding order from first and keeps the last seat that bid; for
        // example, first = 2 with bids at seats 2 and 0 gives landlord 0.
        int landlord = -1;
        for (int i = 0; i < 3; i++) {
            landlord = ui.GetIsQiang((first + i) % 3) ? (first + i) % 3 : landlord;
        }
        assertEquals(landlord, ui.GetDiZhuIndex());
        runUntil(() -> ui.GetState() == 17);
        // 17 dealt cards plus the 3 bottom cards.
        assertEquals(20, ui.GetCardCount(landlord));
        assertEquals(landlord, ui.GetWantChutIndex());
    }

    @Test
    public void aWholeRoundEndsInStoredScoresAndRestarts() {
        AppRunner.tap(ui, 400, 400);
        // Plays the round by hand: at each wait the player bids, plays the hint if one exists, or
        // passes, until state 20.
        while (ui.GetState() != 20) {
            runUntil(() -> ui.IsWaiting() || ui.GetState() == 20);
            if (ui.GetState() == 12) {
                tapButton(0); // 抢地主
            } else if (ui.GetState() == 17 && ui.GetTiShi()) {
                int[] hint = new int[32];
                int count = ui.GetTiShiIndex(hint);
                int before = ui.GetCardCount(0);
                for (int i = 0; i < count; i++) {
                    tapCard(hint[i]);
                }
                // Each hinted tap must have added exactly one card to the selection.
                assertEquals(count, ui.panelView.board.selectedIndices.size());
                tapButton(0); // 出牌
                assertEquals(before - count, ui.GetCardCount(0));
            } else if (ui.GetState() == 17) {
                assertEquals(View.VISIBLE, ui.findViewById(R.id.animationIV).getVisibility());
                tapButton(1); // 不出
                assertFalse(ui.IsWaiting());
            }
        }
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        int winner = ui.GetJustOperaterIndex();
        assertEquals(0, ui.GetCardCount(winner));
        SharedPreferences scores = ui.getSharedPreferences("jifen", Context.MODE_PRIVATE);
        // Seats 0, 1 and 2 in that order, read with 0 as the default.
        int[] u = {scores.getInt("jifen", 0), scores.getInt("rightjifen", 0), scores.getInt("leftjifen", 0)};
        int landlord = ui.GetDiZhuIndex();
        // The scores sum to zero, and the landlord holds minus twice a farmer's score, e.g.
        // farmers at -3 each and the landlord at +6; its sign tells whether the landlord won.
        assertEquals(0, u[0] + u[1] + u[2]);
        assertEquals(-2 * u[(landlord + 1) % 3], u[landlord]);
        assertEquals(landlord == winner, u[landlord] > 0);
        assertEquals(u[0], ui.scoreStore.score);
        assertEquals(View.VISIBLE, ui.newGameButton.getVisibility());
        // Confirming the dialog deals anew once time passes, and the new-game button hides again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.pass(600);
        assertEquals(12, ui.GetState());
        assertEquals(View.GONE, ui.newGameButton.getVisibility());
    }

    @Test
    public void dragSelectsCardsAndASecondCardTakesTheMatchingPlay() {
        AppRunner.tap(ui, 400, 400);
        runUntil(() -> ui.IsWaiting() && ui.GetState() == 12);
        tapButton(0);
        runUntil(() -> ui.IsWaiting() && ui.GetState() == 17);
        PokerTable b = ui.panelView.board;
        float y = b.bottomHandY + b.cardHeight / 2f;
        int left = b.leftMargin + b.bottomHandOffset;
        // A drag over the first three positions selects 0, 1 and 2; the same drag again clears
        // them, so a drag toggles the cards it covers.
        AppRunner.drag(ui, left + 5, y, left + 2 * b.bottomCardSpacing + 5, y);
        assertEquals(Arrays.asList(0, 1, 2), b.selectedIndices);
        AppRunner.drag(ui, left + 5, y, left + 2 * b.bottomCardSpacing + 5, y);
        assertTrue(b.selectedIndices.isEmpty());

        // With play hints on, picking a pair may widen the selection to a hinted play.
        ui.gameEngine.showPlayHint = true;
        byte[] hand = new byte[64];
        ui.GetCards(0, hand);
        // Finds the first two adjacent cards of equal order, which is the highest pair in the
        // high-to-low hand.
        int i = 0;
        while (order(hand[i]) != order(hand[i + 1])) {
            i++;
        }
        tapCard(i);
        tapCard(i + 1);
        int[] expected = {i, i + 1};
        // If the engine reports a hint that holds the pair, the selection must equal that hint's
        // positions; otherwise it stays the two tapped cards.
        if (ui.GetTiShiAsSelect(expected, 2)) {
            int[] hint = new int[32];
            expected = Arrays.copyOf(hint, ui.GetTiShiIndex(hint));
        }
        assertEquals(Arrays.toString(expected), b.selectedIndices.toString());
    }
}
