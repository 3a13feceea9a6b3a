/*
 * Exercises the rules engine directly: RandCard deals, QiangDiZhu2 bids, DaDi hands over the
 * bottom cards, SetSelPokers with PutCard checks a selection, and ChuPai2 or ChuPai2_Guo plays or
 * passes. Deals are random, so dealFor redeals until find can pull the wanted plays out of the
 * hands. The tests then run those plays through select, play and pass, and the last two also
 * assert whose turn it is. Plays are described by the SHAPES table and checked against the engine
 * by isPlay.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.IntFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules engine through MainUI's native methods, on the engine's own deals. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final int ROCKET = 17; // the rocket in find(); the engine calls it 91 with order 17
    /** type, cards per unit, wings per unit, cards per wing, fewest units of a run (0: no run). */
    private static final int[][] SHAPES = {
        {89, 1, 0, 0, 0}, {90, 2, 0, 0, 0}, {98, 3, 0, 0, 0}, {97, 3, 1, 1, 0}, {96, 3, 1, 2, 0},
        {100, 1, 0, 0, 5}, {99, 2, 0, 0, 3}, {95, 3, 0, 0, 2}, {91, 4, 0, 0, 0}, {94, 3, 1, 1, 2},
        {93, 3, 1, 2, 2}, {92, 4, 2, 1, 0}, {88, 4, 2, 2, 0}, {ROCKET, 0, 0, 0, 0}};

    /**
     * A set of cards with its main order, the top order of its group or run.
     */
    record Play(byte[] cards, int order) {}

    private MainUI ui;

    @Before
    public void setUp() {
        // The activity is only constructed with get(), with no lifecycle calls, so the tests reach
        // nothing but the engine's methods.
        ui = Robolectric.buildActivity(MainUI.class).get();
    }

    @Test
    public void biddingChoosesTheLastBidderDoublesAndDealsAnewWhenNobodyBids() {
        // Three bid patterns in turn order: one bid, two bids, three bids. The landlord is the
        // last bidder, and the multiplier doubles for each extra bid: 1, 2, 4.
        boolean[][] bids = {{false, true, false}, {true, true, false}, {true, true, true}};
        int[] lastBidder = {1, 1, 2}, beishu = {1, 2, 4};
        for (int c = 0; c < bids.length; c++) {
            ui.RandCard();
            // The opening seat varies per deal, so every seat is computed relative to it.
            int first = turn();
            for (int i = 0; i < 3; i++) {
                assertEquals(12, ui.GetState());
                assertEquals(-1, ui.GetDiZhuIndex());
                int seat = (first + i) % 3;
                assertEquals(seat, turn());
                ui.QiangDiZhu2(bids[c][i]);
                assertTrue(ui.GetQiangCheck(seat));
                assertEquals(bids[c][i], ui.GetIsQiang(seat));
            }
            assertEquals(13, ui.GetState());
            // For example, first = 2 with pattern {true, true, false} makes seat (2+1)%3 = 0 the
            // landlord.
            assertEquals((first + lastBidder[c]) % 3, ui.GetDiZhuIndex());
            assertEquals(beishu[c], ui.GetBeiShu());
        }
        int l = ui.GetDiZhuIndex();
        // The landlord's 17 cards plus the 3 bottom cards, sorted by code high to low, must equal
        // its hand after DaDi.
        byte[] all = Arrays.copyOf(hand(l), 20), bottom = new byte[3];
        ui.GetDiCards(bottom);
        System.arraycopy(bottom, 0, all, 17, 3);
        ui.DaDi();
        assertEquals(17, ui.GetState());
        assertEquals(l, turn());
        assertArrayEquals(desc(all), hand(l));

        // When all three seats pass, the engine redeals into fresh bidding with no seat marked,
        // and the changed hands show a new deal.
        ui.RandCard();
        byte[][] before = {hand(0), hand(1), hand(2)};
        for (int i = 0; i < 3; i++) ui.QiangDiZhu2(false);
        assertEquals(12, ui.GetState());
        assertEquals(-1, ui.GetDiZhuIndex());
        assertFalse(Arrays.deepEquals(before, new byte[][] {hand(0), hand(1), hand(2)}));
        for (int s = 0; s < 3; s++) assertFalse(ui.GetQiangCheck(s));
    }

    @Test
    public void leadsAreRecognisedWithTheirMainOrderAndInvalidSetsRefused() {
        for (int[] s : SHAPES) {
            // Plain types need one unit. A run needs at least s[4] units and may top out only at
            // order 14, while the other types may reach 17; for example, a straight (100) gets k =
            // 5 and hi = 14.
            int k = Math.max(1, s[4]), hi = s[4] > 0 ? 14 : 17;
            Play p = dealFor(x -> new Play[] {find(x, s[0], k, 3, hi)})[0];
            int l = turn();
            play(l, p.cards());
            // The rocket is reported as type 91 with order 17.
            assertEquals("type " + s[0], s[0] == ROCKET ? 91 : s[0], ui.GetChuType(l));
            assertEquals(p.order(), ui.GetLastMaxPokerOrder());
        }
        // a 4-card run, a straight reaching the "2"
        Play[] runs = dealFor(x -> new Play[] {find(x, 100, 4, 3, 14), find(x, 100, 5, 15, 15)});
        int l = turn();
        byte[] h = hand(l);
        // Along with the two runs, the first and last cards together and a card held by another
        // seat must be refused.
        byte[][] bad = {{h[0], h[19]}, runs[0].cards(), runs[1].cards(), {hand(next(l))[0]}};
        for (byte[] cards : bad) {
            assertFalse(Arrays.toString(cards), select(l, cards));
            // A refused selection leaves nothing to play: ChuPai2 plays 0 cards, and the turn and
            // the 20-card hand stay as they were.
            assertEquals(0, ui.ChuPai2());
            assertEquals(l, turn());
            assertEquals(20, ui.GetCardCount(l));
        }
    }

    @Test
    public void followersMustBeatTheBestPlayAndBombsDouble() {
        // Singles: the leader plays at order E, and the follower tries a lower single, then one
        // equal to E, then one above E; only the last beats.
        Play[] p = dealFor(x -> {
            Play lower = find(next(x), 89, 1, 3, 17);
            Play equal = find(next(x), 89, 1, lower.order() + 1, 16);
            return equal == null ? null : new Play[] {find(x, 89, 1, equal.order(), equal.order()), lower,
                equal, find(next(x), 89, 1, equal.order() + 1, 17)};
        });
        int l = turn(), f = next(l);
        play(l, p[0].cards());
        assertFalse(select(f, p[1].cards()));
        assertFalse(select(f, p[2].cards()));
        play(f, p[3].cards());
        assertFalse(ui.GetJustChuIsFirst());

        // Against a 5-card straight, the follower's 6-card straight and its type-96 play, both
        // topped higher, are still refused.
        p = dealFor(x -> {
            Play s = find(x, 100, 5, 3, 14);
            return s == null ? null : new Play[] {s, find(next(x), 100, 6, s.order() + 1, 14),
                find(next(x), 96, 1, s.order() + 1, 15)};
        });
        l = turn();
        play(l, p[0].cards());
        assertFalse("more cards", select(next(l), p[1].cards()));
        assertFalse("other type", select(next(l), p[2].cards()));

        // The loop runs twice: once with the second bomb above the first (up), once below it.
        for (boolean up : new boolean[] {true, false}) {
            p = dealFor(x -> {
                Play b1 = find(next(x), 91, 1, 3, 15), b2 = find(next(next(x)), 91, 1, 3, 15);
                // Each bomb or rocket doubles the multiplier from the lone bid's 1. With up, b1
                // makes it 2, b2 makes it 4 and the rocket makes it 8. Otherwise b2 is refused and
                // passed, giving 2 and then 4.
                return b1 == null || b2 == null || b2.order() > b1.order() != up ? null
                    : new Play[] {find(x, 89, 1, 3, 15), b1, b2, find(x, ROCKET, 1, 3, 17)};
            });
            l = turn();
            f = next(l);
            play(l, p[0].cards());
            play(f, p[1].cards());
            assertEquals(2, ui.GetBeiShu());
            assertEquals("higher bomb", up, select(next(f), p[2].cards()));
            if (up) play(next(f), p[2].cards());
            else pass(next(f));
            play(l, p[3].cards());
            assertEquals(up ? 8 : 4, ui.GetBeiShu());
        }
    }

    @Test
    public void aLeaderCannotPassAndTheTrickReturnsToItsBestSeat() {
        toPlay();
        int l = turn(), f = next(l), g = next(f);
        // The leader of a fresh trick cannot pass, and the refused pass marks no play for it.
        assertFalse(ui.ChuPai2_Guo());
        assertFalse(ui.GetChuCheck(l));
        Play single = find(l, 89, 1, 3, 17);
        play(l, single.cards());
        assertTrue(ui.GetJustChuIsFirst());
        // After both others pass, the trick returns to the leader, who again cannot pass but may
        // lead any type.
        pass(f);
        pass(g);
        assertFalse(ui.ChuPai2_Guo());
        play(l, find(l, 90, 1, 3, 17).cards()); // a pair: a new trick takes any play
        assertTrue(ui.GetJustChuIsFirst());
        // The earlier trick's cards stay readable: GetBakChuCards gives the one single played
        // there.
        byte[] bak = new byte[20];
        assertEquals(1, ui.GetBakChuCards(l, bak));
        assertEquals(single.cards()[0], bak[0]);
        assertFalse(ui.GetChuCheck(f) || ui.GetChuCheck(g));
    }

    @Test
    public void computerRoundsMakeOnlyValidMovesToTheEnd() {
        // 40 rounds bid by the computer; on even rounds seat 0 plays through the hint, and every
        // other move uses ChuPai.
        for (int r = 0; r < 40; r++) {
            ui.RandCard();
            // The cap of 100 calls ends the loop even if bidding keeps restarting.
            for (int i = 0; i < 100 && ui.GetState() == 12; i++) ui.QiangDiZhu();
            ui.DaDi();
            // best, bType, bN and bOrder keep the trick's standing seat and play, so each follow
            // is checked against it.
            int ll = ui.GetDiZhuIndex(), best = -1, bType = 0, bN = 0, bOrder = 0;
            for (int moves = 0; ui.GetState() == 17; moves++) {
                assertTrue(moves < 200);
                int seat = turn(), n;
                byte[] h = hand(seat);
                // A seat leads when no play stands yet or when its own play has come back round.
                boolean lead = best < 0 || best == seat, byHint = seat == 0 && r % 2 == 0;
                if (byHint) { // the player's way: the hint, then PutCard and ChuPai2
                    int can = ui.PeopleCanChu(), pos[] = new int[20];
                    assertEquals(can > 0, ui.GetTiShi());
                    assertEquals(can, ui.GetTiShiIndex(pos));
                    assertTrue(can > 0 ? select(0, at(h, pos, can)) : ui.ChuPai2_Guo());
                    n = can > 0 ? ui.ChuPai2() : 0;
                } else {
                    n = ui.ChuPai();
                }
                // The cards played plus the cards left, sorted high to low, must be exactly the
                // hand before the move.
                byte[] c = chu(seat), left = hand(seat), both = Arrays.copyOf(left, left.length + n);
                System.arraycopy(c, 0, both, left.length, c.length);
                assertEquals(n, c.length);
                assertArrayEquals(desc(h), desc(both));
                assertTrue(ui.GetChuCheck(seat));
                if (n == 0) {
                    assertFalse("a leader passed", lead);
                    continue;
                }
                int type = ui.GetChuType(seat), order = ui.GetLastMaxPokerOrder();
                String m = seat + ": " + Arrays.toString(c) + " " + type;
                assertTrue(m, isPlay(c, type, order));
                // A follow is the same type and count with a higher order, or a type-91 bomb over
                // a non-bomb or over a lower bomb.
                if (!lead) {
                    assertTrue(m, type == bType && n == bN ? order > bOrder
                        : type == 91 && (bType != 91 || order > bOrder));
                    // A farmer moved by the computer never plays over the other farmer's standing
                    // play.
                    assertFalse("over its partner: " + m, !byHint && seat != ll && best != ll);
                }
                best = seat;
                bType = type;
                bN = n;
                bOrder = order;
                assertEquals(best, ui.GetCurMaxIndex());
            }
            assertEquals(20, ui.GetState());
            assertFalse(ui.IsBegined());
            // At round end exactly one seat has emptied its hand, and it is the seat that acted
            // last.
            int empty = 0;
            for (int s = 0; s < 3; s++) if (ui.GetCardCount(s) == 0) empty++;
            assertEquals(1, empty);
            assertEquals(0, ui.GetCardCount(ui.GetJustOperaterIndex()));
        }
    }

    @Test
    public void hintsLeadLikeTheComputerAndHoldTheSelectedPair() {
        toPlay();
        int l = turn(), i = 0, pos[] = new int[20];
        byte[] h = hand(l);
        assertTrue(ui.GetTiShi());
        // The cards at the positions GetTiShiIndex fills must make an accepted selection.
        byte[] hint = at(h, pos, ui.GetTiShiIndex(pos));
        assertTrue(select(l, hint));
        while (order(h[i]) != order(h[i + 1])) i++; // the highest pair
        // Asks for a hint that keeps the highest pair selected; both of its positions must be in
        // the new hint.
        assertTrue(ui.GetTiShiAsSelect(new int[] {i, i + 1}, 2));
        int m = ui.GetTiShiIndex(pos), held = 0;
        for (int j = 0; j < m; j++) if (pos[j] == i || pos[j] == i + 1) held++;
        assertEquals(2, held);
        assertTrue(select(l, at(h, pos, m)));
        // ChuPai plays the computer's own lead, which equals the first hint and not the selection
        // made just before.
        assertEquals(hint.length, ui.ChuPai());
        assertArrayEquals(hint, chu(l));
    }

    /**
     * The same rank mapping as the hands use: code 9 gives (9-1)/4+3 = 5.
     */
    private static int order(int code) {
        return code > 52 ? code - 37 : (code - 1) / 4 + 3;
    }

    private static int next(int seat) {
        return (seat + 1) % 3;
    }

    private int turn() {
        return ui.GetWantChutIndex();
    }

    /**
     * GetCards fills a 20-byte buffer, the size of the largest hand, and the copy keeps only
     * GetCardCount cards.
     */
    private byte[] hand(int seat) {
        byte[] b = new byte[20];
        ui.GetCards(seat, b);
        return Arrays.copyOf(b, ui.GetCardCount(seat));
    }

    /**
     * GetChuCards returns how many cards the seat last played.
     */
    private byte[] chu(int seat) {
        byte[] b = new byte[20];
        return Arrays.copyOf(b, ui.GetChuCards(seat, b));
    }

    /** The cards at the first n positions, high to low as the hand lists them. */
    private static byte[] at(byte[] hand, int[] pos, int n) {
        // Sorting the positions puts the cards in hand order, whatever order the hint lists them
        // in.
        int[] p = Arrays.copyOf(pos, n);
        Arrays.sort(p);
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = hand[p[i]];
        return b;
    }

    private static byte[] desc(byte[] cards) {
        // Sorts ascending, then reverses, giving codes high to low.
        byte[] a = cards.clone(), b = new byte[a.length];
        Arrays.sort(a);
        for (int i = 0; i < a.length; i++) b[i] = a[a.length - 1 - i];
        return b;
    }

    private static int[] counts(byte[] cards) {
        // Indexed by order 3..17; slots 0..2 stay unused.
        int[] c = new int[18];
        for (byte b : cards) c[order(b)]++;
        return c;
    }

    private static int[] shape(int type) {
        for (int[] s : SHAPES) if (s[0] == type) return s;
        throw new AssertionError(type);
    }

    /** A deal where the first bidder bids alone, takes the bottom cards and leads. */
    private void toPlay() {
        // The opening seat bids and the other two pass, so it becomes the landlord with 20 cards
        // and leads.
        ui.RandCard();
        ui.QiangDiZhu2(true);
        ui.QiangDiZhu2(false);
        ui.QiangDiZhu2(false);
        ui.DaDi();
    }

    /** Deals until want(leading seat) finds all the plays it names. */
    private Play[] dealFor(IntFunction<Play[]> want) {
        // want returns null, or an array holding null, when the deal lacks a play; up to 100000
        // deals are tried.
        for (int i = 0; i < 100000; i++) {
            toPlay();
            Play[] p = want.apply(turn());
            if (p != null && !Arrays.asList(p).contains(null)) return p;
        }
        throw new AssertionError("no such deal");
    }

    /** The seat's lowest play of a type with k units, topped by an order in lo..hi; or null. */
    private Play find(int seat, int type, int k, int lo, int hi) {
        // Tries each top order t from max(lo, k+2) upward, so the run never starts below 3. For
        // each t it takes s[1] cards of every order t-k+1..t, then k*s[2] wings of s[3] cards from
        // other orders. For example, type 97 (3,1,1) with k = 1 and lo = 3 first needs three cards
        // of order 3 plus one card of another order.
        byte[] h = hand(seat), out = new byte[20];
        int[] c = counts(h), s = shape(type);
        // Orders 16 and 17 each hold at most one card, so a total of 2 means the seat holds both
        // codes 53 and 54.
        if (type == ROCKET) return c[16] + c[17] == 2 ? new Play(new byte[] {54, 53}, 17) : null;
        for (int t = Math.max(lo, k + 2); t <= hi; t++) {
            int m = 0, need = k * s[2];
            // m turns -1 as soon as a run order has too few cards, which ends the loop and skips
            // this t.
            for (int o = t - k + 1; o <= t && m >= 0; o++) m = c[o] < s[1] ? -1 : take(h, o, s[1], out, m);
            for (int o = 3; o < 18 && need > 0 && m >= 0; o++)
                if ((o <= t - k || o > t) && c[o] >= s[3]) {
                    m = take(h, o, s[3], out, m);
                    need--;
                }
            if (m >= 0 && need == 0) return new Play(Arrays.copyOf(out, m), t);
        }
        return null;
    }

    /** Puts w cards of the order from the hand at out[m]; returns the new length. */
    private static int take(byte[] hand, int order, int w, byte[] out, int m) {
        // Copies the first w cards of that order in hand order; w-- > 0 stops after w cards.
        for (byte b : hand) if (order(b) == order && w-- > 0) out[m++] = b;
        return m;
    }

    /** My own check that the cards form a play of the type with that main order. */
    private static boolean isPlay(byte[] cards, int type, int order) {
        int[] c = counts(cards), s = shape(type);
        // unit is one unit's cards plus its wings, and k is the count of units; for example, type
        // 93 (3,1,2) with 10 cards gives unit 5 and k 2.
        int n = cards.length, unit = s[1] + s[2] * s[3], k = n / unit;
        if (type == 91 && order == 17) return n == 2 && c[16] + c[17] == 2;
        // Refuses a count that is not a whole number of units, a non-run with more than one unit,
        // a run shorter than its minimum or topped above 14, and a run starting below order 3.
        if (n % unit != 0 || (s[4] == 0 ? k != 1 : k < s[4] || order > 14) || order - k + 1 < 3) return false;
        // Each run order must hold exactly s[1] cards; clearing them leaves only the wings in c.
        for (int o = order - k + 1; o <= order; o++) {
            if (c[o] != s[1]) return false;
            c[o] = 0;
        }
        // Paired wings must each be a full pair; single wings get no further check.
        for (int o = 3; o < 18; o++) if (s[3] == 2 && c[o] != 0 && c[o] != 2) return false;
        return true;
    }

    private boolean select(int seat, byte[] cards) {
        // The selection is padded with zero bytes to 25 entries before SetSelPokers gets it.
        ui.SetSelPokers(Arrays.copyOf(cards, 25), seat);
        return ui.PutCard();
    }

    private void play(int seat, byte[] cards) {
        // play and pass first assert that it is the seat's turn, so a wrong turn order fails at
        // once.
        assertEquals(seat, turn());
        assertTrue(Arrays.toString(cards), select(seat, cards));
        assertEquals(cards.length, ui.ChuPai2());
    }

    private void pass(int seat) {
        assertEquals(seat, turn());
        assertTrue(ui.ChuPai2_Guo());
    }
}
