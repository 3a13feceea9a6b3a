/*
 * dongyanmengdoudizhu.c - the Dou Dizhu engine behind MainUI's native methods.
 *
 * One table per process, held in global state. Cards are bytes: 1..52 = (order-3)*4+suit+1
 * (order 3..15: J 11, Q 12, K 13, A 14, "2" 15; suit 0 spade, 1 heart, 2 club, 3 diamond),
 * 53/54 the small/big joker (orders 16/17), 0 = no card. Seats: 0 the player, 1 right,
 * 2 left; turns go 0 -> 1 -> 2 -> 0. The game logic sits in static functions; the JNI
 * wrappers at the end only move values between Java and the table.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define HAND_MAX 20     /* the landlord's hand with the bottom cards */
#define SEL_MAX 25      /* PokerTable.selectedCards */

enum { ST_IDLE = 10, ST_BID = 12, ST_CHOSEN = 13, ST_PLAY = 17, ST_OVER = 20 };

/* Play types, as GetChuType reports them. */
enum {
    FOUR_PAIRS = 88, SINGLE = 89, PAIR = 90, BOMB = 91, FOUR_TWO = 92, PLANE_PAIRS = 93,
    PLANE_SINGLES = 94, PLANE = 95, THREE_PAIR = 96, THREE_ONE = 97, THREE = 98, PAIRS = 99,
    STRAIGHT = 100
};

/*
 * A play shape: k units, each `width` cards of one order (k consecutive orders within 3..A
 * when k > 1, allowed only for a run), plus `wings` wings per unit of `wing` cards each
 * (1: a single; 2: a pair, two cards of one order). Wings never share an order with the
 * units. The rocket is taken as a BOMB apart from the table.
 */
typedef struct { int type, width, min_k, run, wings, wing; } Shape;

/* In recognition order: the first shape a set fits gives its type when it leads. */
static const Shape shapes[] = {
    { BOMB, 4, 1, 0, 0, 0 },          { SINGLE, 1, 1, 0, 0, 0 },
    { PAIR, 2, 1, 0, 0, 0 },          { THREE, 3, 1, 0, 0, 0 },
    { THREE_ONE, 3, 1, 0, 1, 1 },     { THREE_PAIR, 3, 1, 0, 1, 2 },
    { STRAIGHT, 1, 5, 1, 0, 0 },      { PAIRS, 2, 3, 1, 0, 0 },
    { PLANE, 3, 2, 1, 0, 0 },         { FOUR_TWO, 4, 1, 0, 2, 1 },
    { FOUR_PAIRS, 4, 1, 0, 2, 2 },    { PLANE_SINGLES, 3, 2, 1, 1, 1 },
    { PLANE_PAIRS, 3, 2, 1, 1, 2 },
};
#define SHAPE_COUNT ((int)(sizeof shapes / sizeof shapes[0]))

/* The table. */
static struct {
    int state, begun, waiting;
    int landlord, beishu;
    int turn;                           /* the seat to act (GetWantChutIndex) */
    int just;                           /* the seat that acted last, -1 before anyone */
    unsigned char hand[3][HAND_MAX];    /* high to low */
    int count[3];
    unsigned char bottom[3];
    int asked[3], bid[3], bidder;       /* bidding: choices made, the last seat that bid */
    unsigned char chu[3][HAND_MAX];     /* each seat's play in the current trick */
    int chu_n[3], chu_type[3], chu_check[3];
    unsigned char bak[3][HAND_MAX];     /* the plays of the trick before */
    int bak_n[3];
    int cur_max;                        /* seat of the best play of the trick, -1 before any */
    int best_type, best_order, best_n;  /* that play */
    int last_order, first;              /* the last play: main order, whether it led */
    unsigned char sel[3][SEL_MAX];      /* SetSelPokers */
    int sel_n[3];
    int hint[HAND_MAX], hint_n;         /* hand positions of the kept hint */
} g;

static int initialized;                 /* InitData has run in this process */

static int order_of(int code)
{
    return code > 52 ? code - 37 : (code - 1) / 4 + 3;
}

static void count_orders(const unsigned char *cards, int n, int cnt[18])
{
    int i;

    memset(cnt, 0, 18 * sizeof *cnt);
    for (i = 0; i < n; i++)
        cnt[order_of(cards[i])]++;
}

/* Sorts high to low by order, then suit: that is by code. */
static void sort_cards(unsigned char *cards, int n)
{
    int i, j;

    for (i = 1; i < n; i++) {
        unsigned char c = cards[i];
        for (j = i; j > 0 && cards[j - 1] < c; j--)
            cards[j] = cards[j - 1];
        cards[j] = c;
    }
}

static const Shape *shape_of(int type)
{
    int i;

    for (i = 0; shapes[i].type != type; i++)
        ;
    return &shapes[i];
}

static int unit_size(const Shape *s)
{
    return s->width + s->wings * s->wing;
}

static int units_ok(const Shape *s, int k)
{
    return k >= s->min_k && (k == 1 || s->run);
}

/*
 * Whether a set of n cards (cnt: cards per order) fits shape s. Sets *order to the main order:
 * the highest one the set fits with.
 */
static int fits(const Shape *s, const int cnt[18], int n, int *order)
{
    int unit = unit_size(s), k, t, i;

    if (s->type == BOMB && n == 2 && cnt[16] && cnt[17]) {     /* the rocket */
        *order = 17;
        return 1;
    }
    if (n % unit || !units_ok(s, k = n / unit))
        return 0;
    for (t = k > 1 ? 14 : 17; t - k + 1 >= 3; t--) {
        int ok = 1;
        for (i = 0; i < k && ok; i++)
            ok = cnt[t - i] == s->width;
        for (i = 3; i <= 17 && ok && s->wing == 2; i++)
            ok = (i > t - k && i <= t) || cnt[i] == 0 || cnt[i] == 2;
        if (ok) {
            *order = t;
            return 1;
        }
    }
    return 0;
}

/* The type of a set as a lead (0 when it is no play), and its main order. */
static int classify(const int cnt[18], int n, int *order)
{
    int i;

    for (i = 0; i < SHAPE_COUNT; i++)
        if (fits(&shapes[i], cnt, n, order))
            return shapes[i].type;
    return 0;
}

static int leading(void)
{
    return g.cur_max < 0 || g.cur_max == g.turn;
}

/*
 * Whether the seat at turn may play these cards now: they are in its hand, and they lead or
 * beat the best play. Sets the type they count as and their main order.
 */
static int legal(const unsigned char *cards, int n, int *type, int *order)
{
    int seat = g.turn, used[HAND_MAX] = { 0 }, cnt[18], i, j;

    if (g.state != ST_PLAY || n < 1 || n > g.count[seat])
        return 0;
    for (i = 0; i < n; i++) {
        for (j = 0; j < g.count[seat] && (used[j] || g.hand[seat][j] != cards[i]); j++)
            ;
        if (j == g.count[seat])
            return 0;
        used[j] = 1;
    }
    count_orders(cards, n, cnt);
    if (leading())
        return (*type = classify(cnt, n, order)) != 0;
    if (fits(shape_of(BOMB), cnt, n, order)) {         /* a bomb or the rocket */
        *type = BOMB;
        return g.best_type != BOMB || *order > g.best_order;
    }
    *type = g.best_type;
    return g.best_type != BOMB && n == g.best_n
        && fits(shape_of(g.best_type), cnt, n, order) && *order > g.best_order;
}

/* ---- the table ---- */

static void reset(int state)
{
    memset(&g, 0, sizeof g);
    g.state = state;
    g.landlord = g.bidder = g.cur_max = g.just = -1;
    g.beishu = 1;
}

/* A new deal: 17 cards to each seat, 3 bottom cards, a random first bidder. */
static void deal(void)
{
    static int seeded;
    unsigned char deck[54];
    int i, j;

    if (!seeded) {
        srand((unsigned)time(NULL));
        seeded = 1;
    }
    reset(ST_BID);
    g.begun = 1;
    for (i = 0; i < 54; i++)
        deck[i] = (unsigned char)(i + 1);
    for (i = 53; i > 0; i--) {
        unsigned char c = deck[i];
        deck[i] = deck[j = rand() % (i + 1)];
        deck[j] = c;
    }
    for (i = 0; i < 3; i++) {
        memcpy(g.hand[i], deck + 17 * i, 17);
        g.count[i] = 17;
        sort_cards(g.hand[i], 17);
    }
    memcpy(g.bottom, deck + 51, 3);
    g.turn = rand() % 3;
}

/* Records the bid choice of the seat at turn; after the third one the landlord is chosen. */
static void bid(int choice)
{
    int seat = g.turn;

    if (g.state != ST_BID)
        return;
    g.asked[seat] = 1;
    g.bid[seat] = choice;
    if (choice) {
        if (g.bidder >= 0)
            g.beishu *= 2;
        g.bidder = seat;
    }
    g.just = seat;
    g.turn = (seat + 1) % 3;
    if (!(g.asked[0] && g.asked[1] && g.asked[2]))
        return;
    if (g.bidder < 0) {                 /* nobody bid: deal anew */
        deal();
        g.just = seat;
    } else {
        g.landlord = g.turn = g.bidder;
        g.state = ST_CHOSEN;
    }
}

/* The computer's bid: from the hand's strength in jokers, 2s and bombs. */
static int wants_landlord(int seat)
{
    int cnt[18], score, o;

    count_orders(g.hand[seat], g.count[seat], cnt);
    score = 4 * cnt[17] + 3 * cnt[16] + 2 * cnt[15];
    for (o = 3; o <= 15; o++)
        if (cnt[o] == 4)
            score += 4;
    return score >= 6;
}

/* The landlord takes the bottom cards and leads. */
static void take_bottom(void)
{
    int l = g.landlord;

    if (g.state != ST_CHOSEN)
        return;
    memcpy(g.hand[l] + g.count[l], g.bottom, 3);
    g.count[l] += 3;
    sort_cards(g.hand[l], g.count[l]);
    g.turn = l;
    g.cur_max = -1;
    g.state = ST_PLAY;
}

/* Clears the table: each seat's play moves to the trick before. */
static void clear_table(void)
{
    memcpy(g.bak, g.chu, sizeof g.bak);
    memcpy(g.bak_n, g.chu_n, sizeof g.bak_n);
    memset(g.chu_n, 0, sizeof g.chu_n);
    memset(g.chu_type, 0, sizeof g.chu_type);
    memset(g.chu_check, 0, sizeof g.chu_check);
}

static void pass_turn(int seat)
{
    g.just = seat;
    g.turn = (seat + 1) % 3;
    g.hint_n = 0;
}

/* The seat at turn plays these cards when it may; returns their count, else 0. */
static int play(const unsigned char *cards, int n)
{
    int seat = g.turn, type, order, i, j;

    if (!legal(cards, n, &type, &order))
        return 0;
    if ((g.first = leading()))
        clear_table();
    memcpy(g.chu[seat], cards, n);
    sort_cards(g.chu[seat], n);
    for (i = 0; i < n; i++) {
        for (j = 0; g.hand[seat][j] != cards[i]; j++)
            ;
        memmove(g.hand[seat] + j, g.hand[seat] + j + 1, g.count[seat] - j - 1);
        g.count[seat]--;
    }
    g.chu_n[seat] = n;
    g.chu_type[seat] = type;
    g.chu_check[seat] = 1;
    g.cur_max = seat;
    g.best_type = type;
    g.best_order = g.last_order = order;
    g.best_n = n;
    if (type == BOMB)
        g.beishu *= 2;
    pass_turn(seat);
    if (g.count[seat] == 0) {           /* the round is over; the winner keeps the turn */
        g.state = ST_OVER;
        g.begun = 0;
        g.turn = seat;
    }
    return n;
}

/* The seat at turn passes; not when it leads. */
static int pass(void)
{
    int seat = g.turn;

    if (g.state != ST_PLAY || leading())
        return 0;
    g.chu_n[seat] = g.chu_type[seat] = 0;
    g.chu_check[seat] = 1;
    pass_turn(seat);
    return 1;
}

/* ---- finding plays in a hand ---- */

/* A hand seen by order, with the positions a play must hold marked. */
typedef struct {
    int n;
    int num[18];            /* cards per order */
    int pos[18][4];         /* their positions in the hand */
    int sel[18];            /* marked cards per order */
    int mark[HAND_MAX];
    int kept[18];           /* orders of a bomb or of the rocket */
} View;

/* Views the hand of a seat; false when the marks are no distinct positions in it. */
static int make_view(View *v, int seat, const int *marks, int n_marks)
{
    int i, o;

    memset(v, 0, sizeof *v);
    v->n = g.count[seat];
    for (i = 0; i < v->n; i++) {
        o = order_of(g.hand[seat][i]);
        v->pos[o][v->num[o]++] = i;
    }
    for (i = 0; i < n_marks; i++) {
        if (marks[i] < 0 || marks[i] >= v->n || v->mark[marks[i]])
            return 0;
        v->mark[marks[i]] = 1;
        v->sel[order_of(g.hand[seat][marks[i]])]++;
    }
    for (o = 3; o <= 17; o++)
        v->kept[o] = v->num[o] == 4 || (o >= 16 && v->num[16] && v->num[17]);
    return 1;
}

/* Appends w cards of order o at out[m], marked ones first; returns the new length or -1. */
static int take(const View *v, int o, int w, int *out, int m)
{
    int i, marked;

    if (v->num[o] < w || v->sel[o] > w)
        return -1;
    for (marked = 1; marked >= 0; marked--)
        for (i = 0; i < v->num[o] && w > 0; i++)
            if (v->mark[v->pos[o][i]] == marked) {
                out[m++] = v->pos[o][i];
                w--;
            }
    return m;
}

/*
 * Builds the play of shape s with k units topped by order t: it holds every marked card, its
 * wings are the lowest free cards (lone cards or exact pairs first), and with `keep` it splits
 * no bomb and no rocket. Returns its size, 0 when there is none.
 */
static int build(const View *v, const Shape *s, int k, int t, int keep, int *out)
{
    int used[18] = { 0 }, need = k * s->wings, m = 0, o, exact;

    if (!units_ok(s, k) || t - k + 1 < 3 || (k > 1 && t > 14))
        return 0;
    for (o = t - k + 1; o <= t; o++) {
        if ((keep && s->width < 4 && v->kept[o]) || (m = take(v, o, s->width, out, m)) < 0)
            return 0;
        used[o] = 1;
    }
    for (o = 3; o <= 17; o++)           /* marked cards beyond the units go as wings */
        if (v->sel[o] && !used[o]) {
            if ((m = take(v, o, s->wing == 2 ? 2 : v->sel[o], out, m)) < 0)
                return 0;
            need -= s->wing == 2 ? 1 : v->sel[o];
            used[o] = 1;
        }
    for (exact = 1; exact >= 0 && need > 0; exact--)
        for (o = 3; o <= 17 && need > 0; o++) {
            int c = s->wing == 2 ? 2 : v->num[o] < need ? v->num[o] : need;
            if (used[o] || (keep && v->kept[o]) || v->num[o] < s->wing
                || (exact && v->num[o] != s->wing))
                continue;
            m = take(v, o, c, out, m);
            need -= s->wing == 2 ? 1 : c;
            used[o] = 1;
        }
    return need == 0 ? m : 0;
}

/* The rocket, when held and every marked card is in it. */
static int build_rocket(const View *v, int *out)
{
    int o;

    for (o = 3; o <= 15; o++)
        if (v->sel[o])
            return 0;
    if (!v->num[16] || !v->num[17])
        return 0;
    out[0] = v->pos[17][0];
    out[1] = v->pos[16][0];
    return 2;
}

/* The lowest play of shape s with k units whose main order is above `above`. */
static int lowest(const View *v, const Shape *s, int k, int above, int keep, int *out)
{
    int t, m;

    for (t = above + 1; t <= 17; t++)
        if ((m = build(v, s, k, t, keep, out)) > 0)
            return m;
    return 0;
}

/* The lowest bomb that beats the best play (any bomb when that is no bomb). */
static int lowest_bomb(const View *v, int *out)
{
    return lowest(v, shape_of(BOMB), 1, g.best_type == BOMB ? g.best_order : 0, 0, out);
}

/* The lowest same-type beater of the best play; bombs are left to the caller. */
static int lowest_beater(const View *v, int keep, int *out)
{
    const Shape *s = shape_of(g.best_type);

    if (g.best_type == BOMB)
        return 0;
    return lowest(v, s, g.best_n / unit_size(s), g.best_order, keep, out);
}

/*
 * The lead: the whole hand when it is one play; else its lowest group that is no bomb or rocket
 * part, as the longest straight, pairs run or plane starting there, else a three with the
 * lowest single or pair, else a pair or a single. A hand of bombs alone leads the lowest.
 */
static int lead(const View *v, int *out)
{
    static const int run_type[4] = { 0, STRAIGHT, PAIRS, PLANE };
    int cnt[18], o, i, w, best_w = 0, best_k = 0, single = 0, pair = 0, order;

    memcpy(cnt, v->num, sizeof cnt);
    if (classify(cnt, v->n, &order)) {
        for (i = 0; i < v->n; i++)
            out[i] = i;
        return v->n;
    }
    for (o = 3; o <= 17 && (!v->num[o] || v->kept[o]); o++)
        ;
    if (o > 17) {
        int m = lowest(v, shape_of(BOMB), 1, 0, 0, out);
        return m ? m : build_rocket(v, out);
    }
    for (w = 3; w >= 1; w--) {
        int k = 0;
        while (o + k <= 14 && v->num[o + k] >= w && !v->kept[o + k])
            k++;
        if (k >= shape_of(run_type[w])->min_k && k * w > best_k * best_w) {
            best_w = w;
            best_k = k;
        }
    }
    if (best_k)
        return build(v, shape_of(run_type[best_w]), best_k, o + best_k - 1, 1, out);
    if (v->num[o] == 3) {
        int type;
        for (i = 17; i >= 3; i--)
            if (i != o && !v->kept[i]) {
                if (v->num[i] == 1)
                    single = i;
                if (v->num[i] == 2)
                    pair = i;
            }
        type = single && (!pair || single < pair) ? THREE_ONE : pair ? THREE_PAIR : THREE;
        return build(v, shape_of(type), 1, o, 1, out);
    }
    return build(v, shape_of(v->num[o] == 2 ? PAIR : SINGLE), 1, o, 1, out);
}

/*
 * A computer following: it passes on its partner's play; else the lowest same-type beater
 * that splits no bomb; else the lowest bomb or the rocket, when the opponent holding the best
 * play has 6 cards or fewer or the bomb empties its own hand.
 */
static int follow(const View *v, int *out)
{
    int seat = g.turn, m;

    if (seat != g.landlord && g.cur_max != g.landlord)
        return 0;
    if ((m = lowest_beater(v, 1, out)) > 0)
        return m;
    if (!(m = lowest_bomb(v, out)))
        m = build_rocket(v, out);
    return m && (g.count[g.cur_max] <= 6 || m == v->n) ? m : 0;
}

/* The seat at turn plays by itself; returns the card count, 0 for a pass. */
static int computer_move(void)
{
    unsigned char cards[HAND_MAX];
    int out[HAND_MAX], m, i;
    View v;

    if (g.state != ST_PLAY)
        return 0;
    make_view(&v, g.turn, NULL, 0);
    m = leading() ? lead(&v, out) : follow(&v, out);
    if (m == 0) {
        pass();
        return 0;
    }
    for (i = 0; i < m; i++)
        cards[i] = g.hand[g.turn][out[i]];
    return play(cards, m);
}

/* Following, for the hint: the lowest same-type beater, else the lowest bomb, else the rocket. */
static int any_beater(const View *v, int *out)
{
    int m;

    if (!(m = lowest_beater(v, 0, out)) && !(m = lowest_bomb(v, out)))
        m = build_rocket(v, out);
    return m;
}

static void keep_hint(const int *pos, int n)
{
    memcpy(g.hint, pos, n * sizeof *pos);
    g.hint_n = n;
}

/*
 * The hint for the seat at turn: the lowest play it may make now (leading: the computer's lead;
 * following: the lowest same-type beater, else the lowest bomb, else the rocket). Kept; returns
 * its size, 0 when the seat can only pass.
 */
static int hint(void)
{
    int out[HAND_MAX], m = 0;
    View v;

    if (g.state == ST_PLAY) {
        make_view(&v, g.turn, NULL, 0);
        m = leading() ? lead(&v, out) : any_beater(&v, out);
    }
    keep_hint(out, m);
    return m;
}

/*
 * The lowest play the seat at turn may make now that holds the marked positions: following,
 * in the hint's order; leading, the fewest cards, then by type, then the lowest main order.
 * Kept as the hint when found.
 */
static int hint_with(const int *marks, int n_marks)
{
    int out[HAND_MAX], m = 0, len, i;
    View v;

    if (g.state != ST_PLAY || n_marks < 1 || !make_view(&v, g.turn, marks, n_marks))
        return 0;
    if (!leading())
        m = any_beater(&v, out);
    for (len = n_marks; leading() && len <= v.n && !m; len++)
        for (i = 0; i < SHAPE_COUNT && !m; i++) {
            const Shape *s = &shapes[i];
            if (s->type == BOMB && len == 2)
                m = build_rocket(&v, out);
            else if (len % unit_size(s) == 0)
                m = lowest(&v, s, len / unit_size(s), 0, 0, out);
        }
    if (m)
        keep_hint(out, m);
    return m > 0;
}

/* PokerTable's face order; -1 for no card. */
static int img_index(int code)
{
    int order, suit;

    if (code == 53 || code == 54)
        return code - 1;
    if (code < 1 || code > 52)
        return -1;
    order = order_of(code);
    suit = (code - 1) % 4;
    return order == 15 ? suit : order == 14 ? 48 + suit : (order - 2) * 4 + suit;
}

/* ---- JNI ---- */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_lemon_play_doudizhu_MainUI_##name

static int seat_ok(jint seat)
{
    return seat >= 0 && seat < 3;
}

/* Copies n cards into a Java byte array and zeroes the rest; returns how many went in. */
static jint put_cards(JNIEnv *env, jbyteArray arr, const unsigned char *cards, int n)
{
    static const jbyte zeros[64];
    jsize len, at;

    if (!arr)
        return 0;
    len = (*env)->GetArrayLength(env, arr);
    if (n > len)
        n = len;
    if (n > 0)
        (*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *)cards);
    for (at = n; at < len; at += 64)
        (*env)->SetByteArrayRegion(env, arr, at, len - at < 64 ? len - at : 64, zeros);
    return n;
}

JNI(void, InitData)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    reset(ST_IDLE);
    initialized = 1;
}

JNI(jboolean, IsFirstUsed)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return !initialized;
}

JNI(void, RandCard)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    deal();
}

JNI(void, GetCards)(JNIEnv *env, jobject obj, jint seat, jbyteArray arr)
{
    (void)obj;
    put_cards(env, arr, seat_ok(seat) ? g.hand[seat] : NULL, seat_ok(seat) ? g.count[seat] : 0);
}

JNI(jint, GetCardCount)(JNIEnv *env, jobject obj, jint seat)
{
    (void)env, (void)obj;
    return seat_ok(seat) ? g.count[seat] : 0;
}

JNI(void, GetDiCards)(JNIEnv *env, jobject obj, jbyteArray arr)
{
    (void)obj;
    put_cards(env, arr, g.bottom, 3);
}

JNI(jint, GetImgIndex)(JNIEnv *env, jobject obj, jbyte code)
{
    (void)env, (void)obj;
    return img_index(code);
}

JNI(jboolean, IsBegined)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return (jboolean)g.begun;
}

JNI(void, SetState)(JNIEnv *env, jobject obj, jint state)
{
    (void)env, (void)obj;
    g.state = state;
}

JNI(jint, GetState)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return g.state;
}

JNI(void, SetIsWaiting)(JNIEnv *env, jobject obj, jboolean waiting)
{
    (void)env, (void)obj;
    g.waiting = waiting != 0;
}

JNI(jboolean, IsWaiting)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return (jboolean)g.waiting;
}

JNI(jint, GetWantChutIndex)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return g.turn;
}

JNI(jint, GetJustOperaterIndex)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return g.just;
}

JNI(jboolean, QiangDiZhu)(JNIEnv *env, jobject obj)
{
    int choice;

    (void)env, (void)obj;
    if (g.state != ST_BID)
        return JNI_FALSE;
    choice = wants_landlord(g.turn);
    bid(choice);
    return (jboolean)choice;
}

JNI(void, QiangDiZhu2)(JNIEnv *env, jobject obj, jboolean choice)
{
    (void)env, (void)obj;
    bid(choice != 0);
}

JNI(jboolean, GetQiangCheck)(JNIEnv *env, jobject obj, jint seat)
{
    (void)env, (void)obj;
    return seat_ok(seat) && g.asked[seat];
}

JNI(jboolean, GetIsQiang)(JNIEnv *env, jobject obj, jint seat)
{
    (void)env, (void)obj;
    return seat_ok(seat) && g.bid[seat];
}

JNI(jint, GetDiZhuIndex)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return g.landlord;
}

JNI(void, DaDi)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    take_bottom();
}

JNI(jint, GetBeiShu)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return g.beishu;
}

JNI(jint, GetChuType)(JNIEnv *env, jobject obj, jint seat)
{
    (void)env, (void)obj;
    return seat_ok(seat) ? g.chu_type[seat] : 0;
}

JNI(jint, GetLastMaxPokerOrder)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return g.last_order;
}

JNI(jint, GetCurMaxIndex)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return g.cur_max;
}

JNI(jboolean, GetJustChuIsFirst)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return (jboolean)g.first;
}

JNI(jint, GetChuCards)(JNIEnv *env, jobject obj, jint seat, jbyteArray arr)
{
    (void)obj;
    return put_cards(env, arr, seat_ok(seat) ? g.chu[seat] : NULL, seat_ok(seat) ? g.chu_n[seat] : 0);
}

JNI(jint, GetBakChuCards)(JNIEnv *env, jobject obj, jint seat, jbyteArray arr)
{
    (void)obj;
    return put_cards(env, arr, seat_ok(seat) ? g.bak[seat] : NULL, seat_ok(seat) ? g.bak_n[seat] : 0);
}

JNI(jint, GetChuPokerCount)(JNIEnv *env, jobject obj, jint seat)
{
    (void)env, (void)obj;
    return seat_ok(seat) ? g.chu_n[seat] : 0;
}

JNI(jboolean, GetChuCheck)(JNIEnv *env, jobject obj, jint seat)
{
    (void)env, (void)obj;
    return seat_ok(seat) && g.chu_check[seat];
}

JNI(void, Clear)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    clear_table();
}

JNI(void, SetSelPokers)(JNIEnv *env, jobject obj, jbyteArray arr, jint seat)
{
    jbyte buf[SEL_MAX];
    jsize n;
    int i;

    (void)obj;
    if (!arr || !seat_ok(seat))
        return;
    n = (*env)->GetArrayLength(env, arr);
    if (n > SEL_MAX)
        n = SEL_MAX;
    (*env)->GetByteArrayRegion(env, arr, 0, n, buf);
    for (i = 0; i < n && buf[i] != 0; i++)
        g.sel[seat][i] = (unsigned char)buf[i];
    g.sel_n[seat] = i;
}

JNI(jboolean, PutCard)(JNIEnv *env, jobject obj)
{
    int type, order;

    (void)env, (void)obj;
    return (jboolean)legal(g.sel[g.turn], g.sel_n[g.turn], &type, &order);
}

JNI(jint, ChuPai2)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return play(g.sel[g.turn], g.sel_n[g.turn]);
}

JNI(jboolean, ChuPai2_1Guo)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return (jboolean)pass();
}

JNI(jint, ChuPai)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return computer_move();
}

JNI(jboolean, GetTiShi)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return hint() > 0;
}

JNI(jint, PeopleCanChu)(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    return hint();
}

JNI(jint, GetTiShiIndex)(JNIEnv *env, jobject obj, jintArray arr)
{
    jint buf[HAND_MAX];
    jsize n = g.hint_n, len;
    int i;

    (void)obj;
    if (!arr)
        return 0;
    len = (*env)->GetArrayLength(env, arr);
    if (n > len)
        n = len;
    for (i = 0; i < n; i++)
        buf[i] = g.hint[i];
    (*env)->SetIntArrayRegion(env, arr, 0, n, buf);
    return n;
}

JNI(jboolean, GetTiShiAsSelect)(JNIEnv *env, jobject obj, jintArray arr, jint n)
{
    jint buf[HAND_MAX];
    int marks[HAND_MAX], i;

    (void)obj;
    if (!arr || n < 1 || n > HAND_MAX || n > (*env)->GetArrayLength(env, arr))
        return JNI_FALSE;
    (*env)->GetIntArrayRegion(env, arr, 0, n, buf);
    for (i = 0; i < n; i++)
        marks[i] = buf[i];
    return (jboolean)hint_with(marks, n);
}

/* The card images here are plain PNG files: nothing to decode. */
JNI(void, GetPaiBytes)(JNIEnv *env, jobject obj, jbyteArray arr, jint n)
{
    (void)env, (void)obj, (void)arr, (void)n;
}
