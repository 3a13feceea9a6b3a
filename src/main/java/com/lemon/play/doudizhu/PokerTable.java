/*
 * Draws a three-seat card table on an Android Canvas, loads and scales its bitmaps from assets,
 * turns touches into card selection and button actions, and plays voice cues for played
 * combinations. Game state is never held here; each frame reads hands, played cards, bids, the
 * multiplier and the current state from MainUI.instance, and this class keeps only layout numbers,
 * bitmaps, the selected positions and the pressed-button code. layoutBoard must run before any
 * theme loader or loadBackground, because every bitmap is scaled to sizes it computes. drawScene
 * draws only the background until a loader has raised loadStep to readyStep.
 */
package com.lemon.play.doudizhu;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.lemon.publish.ImageSplitter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PokerTable {
    /**
     * Built once when the class loads, from the external storage root plus a fixed folder name;
     * saveBitmap writes PNG files under it.
     */
    private static final String downloadDir = Environment.getExternalStorageDirectory() + "/download_test/";
    /**
     * Set by layoutBoard to the right and bottom bounds it receives. loadBackground scales to
     * these values, and onTap divides by them to get tap ratios.
     */
    public int screenWidth;
    public int screenHeight;
    // bitmaps
    Bitmap cardFaces[];
    Bitmap cardBack;
    Bitmap playButton;
    Bitmap playButtonDisabled;
    Bitmap tableBackground;
    Bitmap landlordIcon;
    Bitmap farmerIcon;
    Bitmap landlordFemaleIcon;
    Bitmap farmerFemaleIcon;
    Bitmap passSign;
    Bitmap bidButton;
    Bitmap bidButtonDisabled;
    Bitmap noBidButton;
    Bitmap noBidButtonDisabled;
    Bitmap passButton;
    Bitmap passButtonDisabled;
    Bitmap bidSign;
    Bitmap noBidSign;
    /**
     * Holds one strip of digit art. drawMultiplier cuts it into pieces through ImageSplitter each
     * frame and draws multiplierSuffix after the digits.
     */
    Bitmap multiplierDigits;
    Bitmap multiplierSuffix;

    /**
     * Filled by layoutBoard from the view bounds. leftMargin, rightEdge, topMargin and bottomEdge
     * frame the usable area, cardWidth and cardHeight size the face-up cards, and the back sizes
     * are three quarters of those.
     */
    public int leftMargin, rightEdge, bottomEdge, topMargin, cardWidth, cardHeight, cardBackHeight, cardBackWidth;
    /**
     * selectedLift is how many pixels a selected card is raised. handBaseY is the top of the upper
     * hand row, and drawHands recomputes it every frame from bottomEdge and cardHeight.
     */
    int selectedLift, handBaseY;
    int firstHandOffset;
    int cardSpacing;
    int bottomHandOffset, bottomHandY, bottomCardSpacing;
    /**
     * upperRowCount splits handCards between the two rows and handCardCount is seat 0's card
     * total. refreshHandCards sets both of them.
     */
    int upperRowCount, handCardCount;
    int selectedCount;

    /**
     * State 13 divides cardWidth by this to get the horizontal step between the three bottom
     * cards, so 2 overlaps each card by half its width.
     */
    public int overlapDivisor = 2;//overlap spaceing
    public Point playerPoints[], // 牌的起点
            playedCardPoints[], // 出牌区域 点
            primaryButtonPos, //按钮的起点
            buttonSize, // 按钮尺寸
            secondaryButtonPos, // 副按钮的位置
            signPos, // 标志
            cardsTopPoints[], // 六个牌的起点
            spacingPoint;

    final int baseGap = 20;
    final byte fillByte = 0;
    final int refCardHeight = 104, refCardWidth = 145;
    /**
     * Holds -1 when no button is pressed. onTap sets 8 or 9 in state 12 and 6 or 7 in state 17,
     * with the even code for the secondary slot and the odd code for the primary slot. drawScene
     * shows the matching _Disabled bitmap for that slot, and onTouch resets the field to -1.
     */
    int pressedButton = -1;
    /**
     * Each theme loader resets loadStep to 0 and raises it in steps while reporting through
     * updateProgress. drawScene stops after the background while loadStep is below readyStep.
     */
    int loadStep = 0;
    int readyStep = 10;

    /**
     * -1 means no rank voice is queued. applyChuType stores a rank here, and isSelfPlay picks male
     * or female voice for rankVoiceTask.
     */
    int pendingMaxOrder = -1;
    boolean isSelfPlay;
    /**
     * Created with the no-argument constructor, so posted tasks run on the looper of the thread
     * that built the table.
     */
    Handler uiHandler = new Handler();
    /**
     * Maps the stored rank to a sound number: 14 to 1, 15 to 2, 16 to 3, and any other rank to
     * itself. For example, rank 9 plays sound 9 and rank 15 plays sound 2. The field is not
     * cleared after it plays.
     */
    Runnable rankVoiceTask = new Runnable() {
        @Override
        public void run() {
            if (-1 == pendingMaxOrder) {
                return;
            }

            if (isSelfPlay) {
                // 自己

                if (pendingMaxOrder == 14) {
                    MainUI.instance.gameEngine.playManSound(1);
                } else if (pendingMaxOrder == 15) {
                    MainUI.instance.gameEngine.playManSound(2);
                } else if (pendingMaxOrder == 16) {
                    MainUI.instance.gameEngine.playManSound(3);
                } else {
                    MainUI.instance.gameEngine.playManSound(pendingMaxOrder);

                }
            } else {
                // 其他人

                if (pendingMaxOrder == 14) {
                    MainUI.instance.gameEngine.playWomanSound(1);
                } else if (pendingMaxOrder == 15) {
                    MainUI.instance.gameEngine.playWomanSound(2);
                } else if (pendingMaxOrder == 16) {
                    MainUI.instance.gameEngine.playWomanSound(3);
                } else {
                    MainUI.instance.gameEngine.playWomanSound(pendingMaxOrder);
                }
            }
        }
    };

    public Paint selectPaint;
    public Paint drawPaint;
    public Paint textPaint;

    /**
     * Seat 0's cards as filled by MainUI.instance.GetCards. Positions in selectedIndices and
     * touchedIndices index into this array.
     */
    byte handCards[];
    int cardCounts[];
    /**
     * bottomCards receives GetDiCards, and state 13 draws only its first three entries. tempCards
     * is reused by drawChuCards and drawBakChuCards; each call overwrites it and draws from it at
     * once.
     */
    byte bottomCards[], tempCards[];

    /**
     * Stores positions in handCards, not card values. Toggling, hints and drawing all test
     * membership with a linear scan.
     */
    ArrayList<Integer> selectedIndices; // selected card
    /**
     * copySelectedCards fills the first selectedCount entries from handCards at the selected
     * positions.
     */
    byte selectedCards[];

    /**
     * Sets up the three paints and allocates every buffer and Point once, so later layout and
     * drawing only write into existing objects. textPaint starts bold, stroked and black at size
     * 30, and drawHands later changes its colour and size.
     */
    public PokerTable() {
        selectPaint = new Paint();
        drawPaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(30);

        handCards = new byte[64];
        cardCounts = new int[5];
        bottomCards = new byte[16];
        tempCards = new byte[32];
        // Each theme loader fills the 54 slots in the same order: four faces per number in the
        // file names from 2 up to 13, then the four for 1 at 48 to 51, and the two j files at 52
        // and 53. drawCards and drawSelectableCards index it with GetImgIndex.
        cardFaces = new Bitmap[54];
        playerPoints = new Point[4];
        playedCardPoints = new Point[4];
        for (int i = 0; i < 4; i++) {
            playerPoints[i] = new Point();
            playedCardPoints[i] = new Point();
        }
        primaryButtonPos = new Point();
        buttonSize = new Point();
        secondaryButtonPos = new Point();

        signPos = new Point();
        cardsTopPoints = new Point[6];
        spacingPoint = new Point();
        for (int i = 0; i < 6; i++) {
            cardsTopPoints[i] = new Point();
        }

        selectedIndices = new ArrayList<>(32);
        selectedCards = new byte[25];

    }

    /**
     * drawScene calls this every frame, so the hand always reflects the engine's current seat 0
     * cards. upperRowCount is reset to 0 here, which puts the whole hand in the bottom row when
     * drawHands runs next.
     */
    private void refreshHandCards() {
        MainUI.instance.GetCards(0, handCards);
        upperRowCount = 0;
        handCardCount = MainUI.instance.GetCardCount(0);
    }

    /**
     * Worked example for bounds 0, 0, 1600, 900: u is 10, leftMargin 30, topMargin 15, rightEdge
     * 1570 and bottomEdge 890. cardWidth is 168, cardHeight 173, cardBackWidth 126, cardBackHeight
     * 129, and handBaseY is (int)(890 - 294.1), which is 595.
     */
    void layoutBoard(int left, int top, int right, int bottom) {
        screenWidth = right;
        screenHeight = bottom;
        int w = right - left;
        int h = bottom - top;

        // u is one hundred-sixtieth of the width, and the margins are multiples of it. Integer
        // division truncates, so for a width of 1599, u is 9.
        int u = w / 160;
        leftMargin = left + (u * 3);
        topMargin = top + (u * 3) / 2;
        rightEdge = right - (u * 3);
        bottomEdge = bottom - u;
        cardWidth = w * 10 / 95;
        cardHeight = h * 10 / 52;
        cardBackHeight = cardHeight * 3 / 4;
        cardBackWidth = cardWidth * 3 / 4;
        selectedLift = 15;
        handBaseY = (int) (bottomEdge - cardHeight * 1.7);

        // Seat 1's anchor sits four back-widths in from the right edge and seat 2's just right of
        // the left column of backs. Both share a y midway between topMargin and the hand row.
        playerPoints[0].x = (rightEdge - leftMargin - cardBackWidth) / 2;
        playerPoints[0].y = handBaseY - cardHeight - 5;
        playerPoints[1].x = (rightEdge - (cardBackWidth * 4));
        playerPoints[1].y = (handBaseY - topMargin - cardHeight) / 2;
        playerPoints[2].x = leftMargin + cardBackWidth + 5;
        playerPoints[2].y = playerPoints[1].y;

        playedCardPoints[0].x = (rightEdge - leftMargin) / 2;
        playedCardPoints[0].y = playerPoints[0].y;

        // space is half the width left after two back columns. Seats 1 and 2 have their
        // played-card centres pulled in from each side by half of that. In the 1600-wide example,
        // space is 644, so seat 1's x is 1570 - 126 - 322 = 1122.
        int space = (rightEdge - leftMargin - (cardBackWidth * 2)) / 2;
        playedCardPoints[1].x = rightEdge - cardBackWidth - space / 2;
        playedCardPoints[1].y = playerPoints[1].y;
        playedCardPoints[2].x = leftMargin + cardBackWidth + space / 2;

        playedCardPoints[2].y = playerPoints[2].y;
        // Buttons are a sixth of the width and half as tall: 266 by 133 in the example. Signs and
        // icons loaded later are sized from these two numbers.
        buttonSize.x = w * 10 / 60;

        buttonSize.y = buttonSize.x / 2;

        // The two buttons sit side by side, 2 px apart, centred on half the usable width. In the
        // example, primary x is 770 - 266 = 504, y is 595 - 133 - 10 = 452, and secondary x is
        // 772.
        primaryButtonPos.x = (rightEdge - leftMargin) / 2 - ((buttonSize.x * 2) / 2);
        primaryButtonPos.y = handBaseY - buttonSize.y - 10;
        secondaryButtonPos.x = primaryButtonPos.x + buttonSize.x + 2;
        secondaryButtonPos.y = primaryButtonPos.y;
        signPos.x = (rightEdge - leftMargin) / 2 - buttonSize.x / 2;
        signPos.y = primaryButtonPos.y;
        spacingPoint.x = buttonSize.y;
        spacingPoint.y = buttonSize.y;
        // Six square slots of buttonSize.y with 5 px gaps are centred on the same axis as the
        // buttons and share their y. In the example, step is 138 and startX is 770 - 414 = 356.
        int step = spacingPoint.y + 5;
        int startX = (rightEdge - leftMargin) / 2 - (step * 6) / 2;
        for (int i = 0; i < 6; i++) {
            cardsTopPoints[i].x = startX + i * step;
            cardsTopPoints[i].y = handBaseY - this.buttonSize.y - 10;
        }

        // These two lines overwrite the y values set earlier, so seat 0's anchor ends up above the
        // six slots (452 - 173 - 2 = 279) and its played area sits just above the hand row (595 -
        // 173 - 5 = 417).
        playerPoints[0].y = cardsTopPoints[0].y - this.cardHeight - 2;
        playedCardPoints[0].y = handBaseY - this.cardHeight - 5;
    }

    /**
     * Only drops the references so the next loader can refill them. tableBackground,
     * multiplierDigits and multiplierSuffix are left in place.
     */
    public void recycleBitmaps() {
        for (int i = 0; i < 54; i++) {
            cardFaces[i] = null;
        }

        cardBack = null;
        playButton = null;
        bidButton = null;
        bidButtonDisabled = null;
        noBidButton = null;
        noBidButtonDisabled = null;
        passButton = null;
        passButtonDisabled = null;
        passSign = null;
        bidSign = null;
        noBidSign = null;
        landlordIcon = null;
        farmerIcon = null;
        landlordFemaleIcon = null;
        farmerFemaleIcon = null;
        playButtonDisabled = null;
    }

    /**
     * Renders MainUI.instance.GetBeiShu as digit bitmaps followed by the suffix, centred on
     * screenWidth and sitting on top of the bottom hand row. ImageSplitter cuts the digit strip
     * with the arguments 10 and 1 and picks pieces by the number's characters.
     */
    public void drawMultiplier(Canvas canvas) {
        List<Bitmap> set = ImageSplitter.arrangePieces(String.valueOf(MainUI.instance.GetBeiShu()),
                ImageSplitter.splitBitmap(multiplierDigits, 10, 1));
        // Digits are scaled to 20/26 of size wide and size tall. With buttonSize.y 133, size is 88
        // and each digit is 67 by 88.
        int size = buttonSize.y * 2 / 3;
        for (int i = 0; i < set.size(); i++) {
            set.set(i, Bitmap.createScaledBitmap(set.get(i), size * 20 / 26, size, true));
        }
        // Because the field is overwritten with its scaled copy, later calls rescale an already
        // size-by-size bitmap to the same size.
        multiplierSuffix = Bitmap.createScaledBitmap(multiplierSuffix, size, size, true);
        // Left x that centres the row. For the value 24 on a 1600-wide screen: (1600 - 2*67 - 88)
        // / 2 = 689, so the digits go at 689 and 756 and the suffix at 689 + 134 = 823, with its
        // top at 890 - 173 - 88 = 629.
        int sum = (MainUI.instance.screenWidth - set.size() * set.get(0).getWidth() - size) / 2;
        int width = 0;
        int height = 0;
        for (int i = 0; i < set.size(); ++i) {
            width = set.get(i).getWidth() * (i + 1);
            height = set.get(i).getHeight();
            canvas.drawBitmap(set.get(i), sum + (set.get(i).getWidth() * i), (bottomEdge - cardHeight - set.get(i).getHeight()), drawPaint);
        }
        canvas.drawBitmap(multiplierSuffix, sum + width, bottomEdge - cardHeight - height, drawPaint);
    }

    /**
     * Fills cardFaces in the slot order described at the constructor, then loads the button, sign,
     * icon and multiplier art. loadStep ends at 12 here and passes readyStep at the tenth
     * increment, before the button scaling at the end.
     */
    public void loadRedCardTheme() {
        loadStep = 0;
        cardFaces[0] = loadAsset("ht2.dmt");
        cardFaces[1] = loadAsset("redt2.dmt");
        cardFaces[2] = loadAsset("mh2.dmt");
        cardFaces[3] = loadAsset("fk2.dmt");
        cardFaces[4] = loadAsset("ht3.dmt");
        cardFaces[5] = loadAsset("redt3.dmt");
        cardFaces[6] = loadAsset("mh3.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[7] = loadAsset("fk3.dmt");
        cardFaces[8] = loadAsset("ht4.dmt");
        cardFaces[9] = loadAsset("redt4.dmt");
        cardFaces[10] = loadAsset("mh4.dmt");
        cardFaces[11] = loadAsset("fk4.dmt");
        cardFaces[12] = loadAsset("ht5.dmt");
        cardFaces[13] = loadAsset("redt5.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[14] = loadAsset("mh5.dmt");
        cardFaces[15] = loadAsset("fk5.dmt");
        cardFaces[16] = loadAsset("ht6.dmt");
        cardFaces[17] = loadAsset("redt6.dmt");
        cardFaces[18] = loadAsset("mh6.dmt");
        cardFaces[19] = loadAsset("fk6.dmt");
        cardFaces[20] = loadAsset("ht7.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[21] = loadAsset("redt7.dmt");
        cardFaces[22] = loadAsset("mh7.dmt");
        cardFaces[23] = loadAsset("fk7.dmt");
        cardFaces[24] = loadAsset("ht8.dmt");
        cardFaces[25] = loadAsset("redt8.dmt");
        cardFaces[26] = loadAsset("mh8.dmt");
        cardFaces[27] = loadAsset("fk8.dmt");
        cardFaces[28] = loadAsset("ht9.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[29] = loadAsset("redt9.dmt");
        cardFaces[30] = loadAsset("mh9.dmt");
        cardFaces[31] = loadAsset("fk9.dmt");
        cardFaces[32] = loadAsset("ht10.dmt");
        cardFaces[33] = loadAsset("redt10.dmt");
        cardFaces[34] = loadAsset("mh10.dmt");
        cardFaces[35] = loadAsset("fk10.dmt");
        cardFaces[36] = loadAsset("ht11.dmt");
        cardFaces[37] = loadAsset("redt11.dmt");
        cardFaces[38] = loadAsset("mh11.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[39] = loadAsset("fk11.dmt");
        cardFaces[40] = loadAsset("ht12.dmt");
        cardFaces[41] = loadAsset("redt12.dmt");
        cardFaces[42] = loadAsset("mh12.dmt");
        cardFaces[43] = loadAsset("fk12.dmt");
        cardFaces[44] = loadAsset("ht13.dmt");
        cardFaces[45] = loadAsset("redt13.dmt");
        cardFaces[46] = loadAsset("mh13.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[47] = loadAsset("fk13.dmt");
        cardFaces[48] = loadAsset("ht1.dmt");
        cardFaces[49] = loadAsset("redt1.dmt");
        cardFaces[50] = loadAsset("mh1.dmt");
        cardFaces[51] = loadAsset("fk1.dmt");
        cardFaces[52] = loadAsset("j1.dmt");
        cardFaces[53] = loadAsset("j2.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        // Face art is scaled in place to cardWidth by cardHeight, so these values come from the
        // last layoutBoard call. A later size change needs a reload.
        for (int i = 0; i < 54; ++i) {
            cardFaces[i] = Bitmap.createScaledBitmap(cardFaces[i], cardWidth, cardHeight, true);
        }
        cardBack = loadAsset("cardback.dmt");
        playButton = loadAsset("btnchu.dmt");
        playButtonDisabled = loadAsset("btnchu_d.dmt");
        bidButton = loadAsset("qiang.dmt");
        bidButtonDisabled = loadAsset("qiang_d.dmt");
        noBidButton = loadAsset("buqiang.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        noBidButtonDisabled = loadAsset("buqiang_d.dmt");
        passButton = loadAsset("buchu.dmt");
        passButtonDisabled = loadAsset("buchu_d.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        bidSign = loadAsset("qiang_sign.dmt");
        noBidSign = loadAsset("buqiang_sign.dmt");
        multiplierDigits = loadAsset("number.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        multiplierSuffix = loadAsset("y_bei.dmt");
        landlordIcon = loadAsset("dizhu.dmt");
        farmerIcon = loadAsset("nong.dmt");
        landlordFemaleIcon = loadAsset("nvdi.dmt");
        farmerFemaleIcon = loadAsset("nvnong.dmt");
        passSign = loadAsset("buchu_sign.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        // Buttons become buttonSize.x by buttonSize.y, and signs keep the width at 8/10 of the
        // height (266 by 106 in the example). Role icons are squares of buttonSize.y.
        cardBack = Bitmap.createScaledBitmap(cardBack, cardBackWidth, cardBackHeight, true);
        playButton = Bitmap.createScaledBitmap(playButton, buttonSize.x, buttonSize.y, true);
        bidButton = Bitmap.createScaledBitmap(bidButton, buttonSize.x, buttonSize.y, true);
        bidButtonDisabled = Bitmap.createScaledBitmap(bidButtonDisabled, buttonSize.x, buttonSize.y, true);
        noBidButton = Bitmap.createScaledBitmap(noBidButton, buttonSize.x, buttonSize.y, true);
        noBidButtonDisabled = Bitmap.createScaledBitmap(noBidButtonDisabled, buttonSize.x, buttonSize.y, true);
        passButton = Bitmap.createScaledBitmap(passButton, buttonSize.x, buttonSize.y, true);
        passButtonDisabled = Bitmap.createScaledBitmap(passButtonDisabled, buttonSize.x, buttonSize.y, true);
        passSign = Bitmap.createScaledBitmap(passSign, buttonSize.x, buttonSize.y * 8 / 10, true);
        bidSign = Bitmap.createScaledBitmap(bidSign, buttonSize.x, buttonSize.y * 8 / 10, true);
        noBidSign = Bitmap.createScaledBitmap(noBidSign, buttonSize.x, buttonSize.y * 8 / 10, true);
        landlordIcon = Bitmap.createScaledBitmap(landlordIcon, buttonSize.y, buttonSize.y, true);
        farmerIcon = Bitmap.createScaledBitmap(farmerIcon, buttonSize.y, buttonSize.y, true);
        landlordFemaleIcon = Bitmap.createScaledBitmap(landlordFemaleIcon, buttonSize.y, buttonSize.y, true);
        farmerFemaleIcon = Bitmap.createScaledBitmap(farmerFemaleIcon, buttonSize.y, buttonSize.y, true);
        playButtonDisabled = Bitmap.createScaledBitmap(playButtonDisabled, buttonSize.x, buttonSize.y, true);
        ++loadStep;
        MainUI.instance.updateProgress();

    }

    /**
     * Picks the background by gameEngine.bgIndex: 1 to 6 each have their own file, -1 has a
     * separate one, and any other value falls to the default. The result is stretched to the full
     * screen size stored by layoutBoard, which must be positive by then.
     */
    public void loadBackground() {
        if (tableBackground != null) {
            tableBackground = null;
        }

        switch (MainUI.instance.gameEngine.bgIndex) {
            case 1:
                tableBackground = loadAsset("b1.dmt");
                break;
            case 2:
                tableBackground = loadAsset("b2.dmt");
                break;
            case 3:
                tableBackground = loadAsset("b3.dmt");
                break;
            case 4:
                tableBackground = loadAsset("b4.dmt");
                break;
            case 5:
                tableBackground = loadAsset("b5.dmt");
                break;
            case 6:
                tableBackground = loadAsset("b6.dmt");
                break;
            case -1: {
                tableBackground = loadAsset("skbg.dmt");
                break;
            }
            default: { // 默认
                tableBackground = loadAsset("b0.dmt");
                break;
            }
        }

        tableBackground = Bitmap.createScaledBitmap(tableBackground, screenWidth, screenHeight, true);

    }

    /**
     * Runs the full theme reload in order: drop old bitmaps, refresh seat 0's hand, load the theme
     * chosen by gameEngine.viewCardIndex (0, unknown values and 1 or 2 map to three loaders), then
     * call onReady. The background is not reloaded here.
     */
    public void reloadAssets() {
        recycleBitmaps();
        refreshHandCards();
        switch (MainUI.instance.gameEngine.viewCardIndex) {
            case 0:// 默认
                loadDefaultCardTheme();
                break;
            case 1:// 红色
                loadRedCardTheme();
                break;
            case 2:// simple
                loadSimpleCardTheme();
                break;
            default:// 默认
                loadDefaultCardTheme();
                break;
        }
        onReady();
    }

    /**
     * Same slot order and non-card assets as the other themes, from a different set of face files.
     * loadStep ends at 12 and reaches readyStep after the landlord icon loads, before the
     * remaining icons and the scaling.
     */
    public void loadDefaultCardTheme() {

        loadStep = 0;
        cardFaces[0] = loadAsset("xs2.dmt");
        cardFaces[1] = loadAsset("xh2.dmt");
        cardFaces[2] = loadAsset("xc2.dmt");
        cardFaces[3] = loadAsset("xd2.dmt");
        cardFaces[4] = loadAsset("xs3.dmt");
        cardFaces[5] = loadAsset("xh3.dmt");
        cardFaces[6] = loadAsset("xc3.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[7] = loadAsset("xd3.dmt");
        cardFaces[8] = loadAsset("xs4.dmt");
        cardFaces[9] = loadAsset("xh4.dmt");
        cardFaces[10] = loadAsset("xc4.dmt");
        cardFaces[11] = loadAsset("xd4.dmt");
        cardFaces[12] = loadAsset("xs5.dmt");
        cardFaces[13] = loadAsset("xh5.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[14] = loadAsset("xc5.dmt");
        cardFaces[15] = loadAsset("xd5.dmt");
        cardFaces[16] = loadAsset("xs6.dmt");
        cardFaces[17] = loadAsset("xh6.dmt");
        cardFaces[18] = loadAsset("xc6.dmt");
        cardFaces[19] = loadAsset("xd6.dmt");
        cardFaces[20] = loadAsset("xs7.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[21] = loadAsset("xh7.dmt");
        cardFaces[22] = loadAsset("xc7.dmt");
        cardFaces[23] = loadAsset("xd7.dmt");
        cardFaces[24] = loadAsset("xs8.dmt");
        cardFaces[25] = loadAsset("xh8.dmt");
        cardFaces[26] = loadAsset("xc8.dmt");
        cardFaces[27] = loadAsset("xd8.dmt");
        cardFaces[28] = loadAsset("xs9.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[29] = loadAsset("xh9.dmt");
        cardFaces[30] = loadAsset("xc9.dmt");
        cardFaces[31] = loadAsset("xd9.dmt");
        cardFaces[32] = loadAsset("xs10.dmt");
        cardFaces[33] = loadAsset("xh10.dmt");
        cardFaces[34] = loadAsset("xc10.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[35] = loadAsset("xd10.dmt");
        cardFaces[36] = loadAsset("xs11.dmt");
        cardFaces[37] = loadAsset("xh11.dmt");
        cardFaces[38] = loadAsset("xc11.dmt");
        cardFaces[39] = loadAsset("xd11.dmt");
        cardFaces[40] = loadAsset("xs12.dmt");
        cardFaces[41] = loadAsset("xh12.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[42] = loadAsset("xc12.dmt");
        cardFaces[43] = loadAsset("xd12.dmt");
        cardFaces[44] = loadAsset("xs13.dmt");
        cardFaces[45] = loadAsset("xh13.dmt");
        cardFaces[46] = loadAsset("xc13.dmt");
        cardFaces[47] = loadAsset("xd13.dmt");
        cardFaces[48] = loadAsset("xs1.dmt");
        cardFaces[49] = loadAsset("xh1.dmt");
        cardFaces[50] = loadAsset("xc1.dmt");
        cardFaces[51] = loadAsset("xd1.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[52] = loadAsset("j1.dmt");
        cardFaces[53] = loadAsset("j2.dmt");

        for (int i = 0; i < 54; i++) {
            cardFaces[i] = Bitmap.createScaledBitmap(cardFaces[i], cardWidth, cardHeight, true);
        }

        cardBack = loadAsset("cardback.dmt");
        playButton = loadAsset("btnchu.dmt");
        playButtonDisabled = loadAsset("btnchu_d.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        bidButton = loadAsset("qiang.dmt");
        bidButtonDisabled = loadAsset("qiang_d.dmt");
        noBidButton = loadAsset("buqiang.dmt");
        noBidButtonDisabled = loadAsset("buqiang_d.dmt");
        passButton = loadAsset("buchu.dmt");
        passButtonDisabled = loadAsset("buchu_d.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        bidSign = loadAsset("qiang_sign.dmt");
        noBidSign = loadAsset("buqiang_sign.dmt");
        multiplierDigits = loadAsset("number.dmt");
        multiplierSuffix = loadAsset("y_bei.dmt");
        landlordIcon = loadAsset("dizhu.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        farmerIcon = loadAsset("nong.dmt");
        landlordFemaleIcon = loadAsset("nvdi.dmt");
        farmerFemaleIcon = loadAsset("nvnong.dmt");
        passSign = loadAsset("buchu_sign.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardBack = Bitmap.createScaledBitmap(cardBack, cardBackWidth, cardBackHeight, true);
        playButton = Bitmap.createScaledBitmap(playButton, buttonSize.x, buttonSize.y, true);
        bidButton = Bitmap.createScaledBitmap(bidButton, buttonSize.x, buttonSize.y, true);
        bidButtonDisabled = Bitmap.createScaledBitmap(bidButtonDisabled, buttonSize.x, buttonSize.y, true);
        noBidButton = Bitmap.createScaledBitmap(noBidButton, buttonSize.x, buttonSize.y, true);
        noBidButtonDisabled = Bitmap.createScaledBitmap(noBidButtonDisabled, buttonSize.x, buttonSize.y, true);
        passButton = Bitmap.createScaledBitmap(passButton, buttonSize.x, buttonSize.y, true);
        passButtonDisabled = Bitmap.createScaledBitmap(passButtonDisabled, buttonSize.x, buttonSize.y, true);
        passSign = Bitmap.createScaledBitmap(passSign, buttonSize.x, buttonSize.y * 8 / 10, true);
        bidSign = Bitmap.createScaledBitmap(bidSign, buttonSize.x, buttonSize.y * 8 / 10, true);
        noBidSign = Bitmap.createScaledBitmap(noBidSign, buttonSize.x, buttonSize.y * 8 / 10, true);
        landlordIcon = Bitmap.createScaledBitmap(landlordIcon,  buttonSize.y, buttonSize.y, true);
        farmerIcon = Bitmap.createScaledBitmap(farmerIcon, buttonSize.y, buttonSize.y, true);
        landlordFemaleIcon = Bitmap.createScaledBitmap(landlordFemaleIcon,  buttonSize.y, buttonSize.y, true);
        farmerFemaleIcon = Bitmap.createScaledBitmap(farmerFemaleIcon, buttonSize.y, buttonSize.y, true);
        playButtonDisabled = Bitmap.createScaledBitmap(playButtonDisabled, buttonSize.x, buttonSize.y, true);
        ++loadStep;
        MainUI.instance.updateProgress();

    }

    /**
     * Third face set with the same slot order. Its increments are spaced differently, so loadStep
     * ends at 11 and reaches readyStep only after the last unscaled asset loads.
     */
    public void loadSimpleCardTheme() {
        loadStep = 0;
        cardFaces[0] = loadAsset("s2s.dmt");
        cardFaces[1] = loadAsset("h2s.dmt");
        cardFaces[2] = loadAsset("c2s.dmt");
        cardFaces[3] = loadAsset("d2s.dmt");
        cardFaces[4] = loadAsset("s3s.dmt");
        cardFaces[5] = loadAsset("h3s.dmt");
        cardFaces[6] = loadAsset("c3s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[7] = loadAsset("d3s.dmt");
        cardFaces[8] = loadAsset("s4s.dmt");
        cardFaces[9] = loadAsset("h4s.dmt");
        cardFaces[10] = loadAsset("c4s.dmt");
        cardFaces[11] = loadAsset("d4s.dmt");
        cardFaces[12] = loadAsset("s5s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[13] = loadAsset("h5s.dmt");
        cardFaces[14] = loadAsset("c5s.dmt");
        cardFaces[15] = loadAsset("d5s.dmt");
        cardFaces[16] = loadAsset("s6s.dmt");
        cardFaces[17] = loadAsset("h6s.dmt");
        cardFaces[18] = loadAsset("c6s.dmt");
        cardFaces[19] = loadAsset("d6s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[20] = loadAsset("s7s.dmt");
        cardFaces[21] = loadAsset("h7s.dmt");
        cardFaces[22] = loadAsset("c7s.dmt");
        cardFaces[23] = loadAsset("d7s.dmt");
        cardFaces[24] = loadAsset("s8s.dmt");
        cardFaces[25] = loadAsset("h8s.dmt");
        cardFaces[26] = loadAsset("c8s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[27] = loadAsset("d8s.dmt");
        cardFaces[28] = loadAsset("s9s.dmt");
        cardFaces[29] = loadAsset("h9s.dmt");
        cardFaces[30] = loadAsset("c9s.dmt");
        cardFaces[31] = loadAsset("d9s.dmt");
        cardFaces[32] = loadAsset("s10s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[33] = loadAsset("h10s.dmt");
        cardFaces[34] = loadAsset("c10s.dmt");
        cardFaces[35] = loadAsset("d10s.dmt");
        cardFaces[36] = loadAsset("s11s.dmt");
        cardFaces[37] = loadAsset("h11s.dmt");
        cardFaces[38] = loadAsset("c11s.dmt");
        cardFaces[39] = loadAsset("d11s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[40] = loadAsset("s12s.dmt");
        cardFaces[41] = loadAsset("h12s.dmt");
        cardFaces[42] = loadAsset("c12s.dmt");
        cardFaces[43] = loadAsset("d12s.dmt");
        cardFaces[44] = loadAsset("s13s.dmt");
        cardFaces[45] = loadAsset("h13s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[46] = loadAsset("c13s.dmt");
        cardFaces[47] = loadAsset("d13s.dmt");
        cardFaces[48] = loadAsset("s1s.dmt");
        cardFaces[49] = loadAsset("h1s.dmt");
        cardFaces[50] = loadAsset("c1s.dmt");
        cardFaces[51] = loadAsset("d1s.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardFaces[52] = loadAsset("j1.dmt");
        cardFaces[53] = loadAsset("j2.dmt");
        for (int i = 0; i < 54; i++) {
            cardFaces[i] = Bitmap.createScaledBitmap(cardFaces[i], cardWidth, cardHeight, true);
        }
        cardBack = loadAsset("cardback.dmt");
        playButton = loadAsset("btnchu.dmt");
        playButtonDisabled = loadAsset("btnchu_d.dmt");
        bidButton = loadAsset("qiang.dmt");
        bidButtonDisabled = loadAsset("qiang_d.dmt");
        noBidButton = loadAsset("buqiang.dmt");
        noBidButtonDisabled = loadAsset("buqiang_d.dmt");
        passButton = loadAsset("buchu.dmt");
        passButtonDisabled = loadAsset("buchu_d.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        bidSign = loadAsset("qiang_sign.dmt");
        noBidSign = loadAsset("buqiang_sign.dmt");
        multiplierDigits = loadAsset("number.dmt");
        multiplierSuffix = loadAsset("y_bei.dmt");
        landlordIcon = loadAsset("dizhu.dmt");
        farmerIcon = loadAsset("nong.dmt");
        landlordFemaleIcon = loadAsset("nvdi.dmt");
        farmerFemaleIcon = loadAsset("nvnong.dmt");
        passSign = loadAsset("buchu_sign.dmt");
        ++loadStep;
        MainUI.instance.updateProgress();
        cardBack = Bitmap.createScaledBitmap(cardBack, cardBackWidth, cardBackHeight, true);
        playButton = Bitmap.createScaledBitmap(playButton, buttonSize.x, buttonSize.y, true);
        bidButton = Bitmap.createScaledBitmap(bidButton, buttonSize.x, buttonSize.y, true);
        bidButtonDisabled = Bitmap.createScaledBitmap(bidButtonDisabled, buttonSize.x, buttonSize.y, true);
        noBidButton = Bitmap.createScaledBitmap(noBidButton, buttonSize.x, buttonSize.y, true);
        noBidButtonDisabled = Bitmap.createScaledBitmap(noBidButtonDisabled, buttonSize.x, buttonSize.y, true);
        passButton = Bitmap.createScaledBitmap(passButton, buttonSize.x, buttonSize.y, true);
        passButtonDisabled = Bitmap.createScaledBitmap(passButtonDisabled, buttonSize.x, buttonSize.y, true);
        passSign = Bitmap.createScaledBitmap(passSign, buttonSize.x, buttonSize.y * 8 / 10, true);
        bidSign = Bitmap.createScaledBitmap(bidSign, buttonSize.x, buttonSize.y * 8 / 10, true);
        noBidSign = Bitmap.createScaledBitmap(noBidSign, buttonSize.x, buttonSize.y * 8 / 10, true);
        landlordIcon = Bitmap.createScaledBitmap(landlordIcon, buttonSize.y, buttonSize.y, true);
        farmerIcon = Bitmap.createScaledBitmap(farmerIcon, buttonSize.y, buttonSize.y, true);
        landlordFemaleIcon = Bitmap.createScaledBitmap(landlordFemaleIcon, buttonSize.y, buttonSize.y, true);
        farmerFemaleIcon = Bitmap.createScaledBitmap(farmerFemaleIcon, buttonSize.y, buttonSize.y, true);
        playButtonDisabled = Bitmap.createScaledBitmap(playButtonDisabled, buttonSize.x, buttonSize.y, true);
        ++loadStep;
        MainUI.instance.updateProgress();
    }


    /**
     * Turns selected positions into card bytes for the engine. selectedCount follows the list
     * size, so the order of the bytes is the order in which positions were added.
     */
    void copySelectedCards() {
        selectedCount = selectedIndices.size();
        for (int i = 0; i < selectedCount; ++i)
            selectedCards[i] = handCards[selectedIndices.get(i)];
    }

    /**
     * The engine fills up to 32 hint positions and returns how many it wrote. The current
     * selection is replaced by them rather than merged.
     */
    void fetchHintIndices() {
        int arr[] = new int[32];
        int count = MainUI.instance.GetTiShiIndex(arr);
        selectedIndices.clear();
        for (int i = 0; i < count; ++i) {
            selectedIndices.add(arr[i]);
        }
    }

    public void scheduleRankVoice() {
        // Runs rankVoiceTask after 360 ms, so the second voice follows the first one.
        uiHandler.postDelayed(rankVoiceTask, 360L);
    }

    /**
     * position is an int, so each Integer in the list is unboxed and compared by value.
     */
    boolean isSelected(int position) {
        for (int i = 0; i < selectedIndices.size(); ++i) {
            if (selectedIndices.get(i) == position)
                return true;
        }

        return false;
    }

    /**
     * Lays out one back per card that the engine reports for the seat, stepping x by gap from the
     * given start.
     */
    void drawCardRow(Canvas canvas, int player, int x, int y, int gap) {
        int count = MainUI.instance.GetCardCount(player);
        for (int i = 0; i < count; ++i) {
            drawCardBack(canvas, x, y);
            x += gap;
        }
    }

    // player 的牌型
    public void announceChuType(int player, boolean isSelf) {
        // The type name from applyChuType is discarded here, so only the sound side effect
        // remains.
        applyChuType(MainUI.instance.GetChuType(player), isSelf);
    }

    /**
     * Takes the seat's last played cards from the engine into tempCards and draws the returned
     * count from index 0.
     */
    void drawChuCards(Canvas canvas, int player, int x, int y, int gap) {
        int count = MainUI.instance.GetChuCards(player, tempCards);
        drawCards(canvas, tempCards, 0, count, x, y, gap);
    }

    void clearSelection() {
        selectedIndices.clear();
    }

    /**
     * Draws seat 0 face up in one or two rows, the seat's role icon, seats 1 and 2 as vertical
     * columns of backs, and the score. Spacing fills the usable width minus one card, capped at
     * two thirds of a card width, and the row is centred by splitting the leftover width.
     */
    void drawHands(Canvas canvas) {
        int maxGap = this.cardWidth * 2 / 3;
        handBaseY = (int) (bottomEdge - cardHeight * 1.7);
        int handCount = upperRowCount;
        int handStart = 0;
        // Only runs when upperRowCount is positive. The upper row takes hand positions 0 to
        // upperRowCount-1, and the bottom row starts at handStart.
        if (handCount > 0) {
            if (1 == handCount) {
                this.cardSpacing = this.cardWidth;
            } else {
                this.cardSpacing = (this.rightEdge - this.leftMargin - this.cardWidth) / (handCount - 1);
            }
            if (this.cardSpacing > maxGap) this.cardSpacing = maxGap;
            this.firstHandOffset = ((this.rightEdge - this.leftMargin - this.cardWidth) - this.cardSpacing * (handCount - 1)) / 2;
            drawSelectableCards(canvas, this.handCards, 0, handCount, this.leftMargin + this.firstHandOffset, this.handBaseY, this.cardSpacing);
            handStart = handCount;
        }
        // 手牌，下边的一排
        this.bottomHandY = this.bottomEdge - this.cardHeight;
        // Example with 17 cards and the 1600-wide layout: (1540 - 168) / 16 = 85, under the cap of
        // 112, and the offset is (1372 - 1360) / 2 = 6. With 5 cards, 343 is capped to 112 and the
        // offset is (1372 - 448) / 2 = 462. With 0 cards, the divisor is -1, but no card is drawn.
        handCount = this.handCardCount;
        if (1 == handCount) {
            this.bottomCardSpacing = this.cardWidth;
        } else {
            this.bottomCardSpacing = (this.rightEdge - this.leftMargin - this.cardWidth) / (handCount - 1);
        }
        if (this.bottomCardSpacing > maxGap) this.bottomCardSpacing = maxGap;
        this.bottomHandOffset = ((this.rightEdge - this.leftMargin - this.cardWidth) - this.bottomCardSpacing * (handCount - 1)) / 2;
        // GetDiZhuIndex returns -1 until a landlord is set, and no icon is drawn for seat 0 in
        // that case.
        int diZhuIndex = MainUI.instance.GetDiZhuIndex();

        if (-1 != diZhuIndex) {// 地主已定
            if (diZhuIndex == 0) {
                if (MainUI.instance.gameEngine.selfMale) {
                    // The landlord or farmer icon for seat 0 sits left of the primary button, with
                    // its bottom on the top edge of the bottom row. selfMale picks the male or
                    // female art.
                    canvas.drawBitmap(this.landlordIcon, this.primaryButtonPos.x - this.landlordIcon.getWidth(), this.bottomHandY - this.landlordIcon.getHeight(), null);
                } else {
                    canvas.drawBitmap(this.landlordFemaleIcon, this.primaryButtonPos.x - this.landlordFemaleIcon.getWidth(), this.bottomHandY - this.landlordFemaleIcon.getHeight(), null);
                }

            } else {
                if (MainUI.instance.gameEngine.selfMale) {
                    canvas.drawBitmap(this.farmerIcon, this.primaryButtonPos.x - this.farmerIcon.getWidth(), this.bottomHandY - this.farmerIcon.getHeight(), null);
                } else {
                    canvas.drawBitmap(this.farmerFemaleIcon, this.primaryButtonPos.x - this.farmerFemaleIcon.getWidth(), this.bottomHandY - this.farmerFemaleIcon.getHeight(), null);
                }
            }

        }
        drawSelectableCards(canvas, this.handCards, handStart, handCount, this.leftMargin + this.bottomHandOffset, this.bottomHandY, this.bottomCardSpacing);
        // handCount is reused here as the height between topMargin and the hand row. With 580
        // there, 580*2/3 is 386, so the gap between stacked backs is (386 - 129) / 24 = 10 px.
        handCount = this.handBaseY - this.topMargin;

        int cardTopGap = this.cardBackHeight;
        int cardGap = ((handCount * 2 / 3 - cardTopGap) / 24);
        int cardShift = (handCount * 2 / 3 - cardTopGap - cardGap * 24) / 2;

        drawPlayerCards(canvas, 2, this.leftMargin, this.topMargin + this.cardBackHeight, cardGap);
        drawPlayerCards(canvas, 1, this.rightEdge - this.cardBackWidth, this.topMargin + this.cardBackHeight, cardGap);

        // Sets textPaint to white at a quarter of the card height on every frame, overriding the
        // constructor's black 30 px. The score baseline sits 2 px above the bottom row.
        int nameHeight = this.cardHeight / 4;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(nameHeight);
        // 绘制积分
        canvas.drawText("积分:" + MainUI.instance.scoreStore.score, this.leftMargin, this.bottomEdge - this.cardHeight - 2, textPaint);
    }

    /**
     * index must be 0 to 53 and the face loaded; callers pass only non-negative GetImgIndex
     * results.
     */
    public void drawCardFace(Canvas canvas, int index, int x, int y) {
        canvas.drawBitmap(cardFaces[index], x, y, null);
    }

    public void drawCardBack(Canvas canvas, int x, int y) {
        canvas.drawBitmap(cardBack, x, y, null);
    }

    /**
     * Per-frame entry point: the background, then the hands, then overlays chosen by
     * MainUI.instance.GetState(). States 12, 17, 13 and 20 add overlays, and any other state shows
     * only the background and hands.
     */
    public void drawScene(Canvas canvas) {
        canvas.drawBitmap(tableBackground, 0.0f, 0.0f, null);
        // While a theme is still loading, only the background is drawn, so no partially filled
        // bitmap field is read.
        if (loadStep < readyStep) {
            return;
        }
        refreshHandCards();

        drawHands(canvas);

        switch (MainUI.instance.GetState()) {
            // 定，叫牌状态
            case 12: {

                drawMultiplier(canvas);

                // Each of the three seats that GetQiangCheck reports gets a bid or no-bid sign,
                // centred on its played-card point and 30 px below it. The sign width equals
                // buttonSize.x, which is why half of it is subtracted.
                for (int i = 0; i < 3; ++i) {
                    if (MainUI.instance.GetQiangCheck(i)) {
                        if (MainUI.instance.GetIsQiang(i)) {
                            canvas.drawBitmap(this.bidSign, this.playedCardPoints[i].x - this.buttonSize.x / 2, this.playedCardPoints[i].y + 30, this.drawPaint);
                        } else {
                            canvas.drawBitmap(this.noBidSign, this.playedCardPoints[i].x - this.buttonSize.x / 2, this.playedCardPoints[i].y + 30, this.drawPaint);
                        }
                    }
                    // Buttons appear only for seat 0 and only while the engine is waiting.
                    // handMode swaps which action sits in the primary and secondary slots, and
                    // onTouch uses the same swap so the drawn button and its action match.
                    if (MainUI.instance.IsWaiting() && i == 0) {
                        if (MainUI.instance.gameEngine.handMode) {
                            if (pressedButton == 9) {
                                canvas.drawBitmap(this.noBidButtonDisabled, this.primaryButtonPos.x, this.primaryButtonPos.y, null);
                            } else {
                                canvas.drawBitmap(this.noBidButton, this.primaryButtonPos.x, this.primaryButtonPos.y, null);
                            }
                            if (pressedButton == 8) {
                                canvas.drawBitmap(this.bidButtonDisabled, this.secondaryButtonPos.x, this.secondaryButtonPos.y, null);
                            } else {
                                canvas.drawBitmap(this.bidButton, this.secondaryButtonPos.x, this.secondaryButtonPos.y, null);
                            }
                        }
                        if (!MainUI.instance.gameEngine.handMode) {
                            if (pressedButton == 9) {
                                canvas.drawBitmap(this.bidButtonDisabled, this.primaryButtonPos.x, this.primaryButtonPos.y, null);
                            } else {
                                canvas.drawBitmap(this.bidButton, this.primaryButtonPos.x, this.primaryButtonPos.y, null);
                            }
                            if (pressedButton == 8) {
                                canvas.drawBitmap(this.noBidButtonDisabled, this.secondaryButtonPos.x, this.secondaryButtonPos.y, null);
                            } else {
                                canvas.drawBitmap(this.noBidButton, this.secondaryButtonPos.x, this.secondaryButtonPos.y, null);
                            }
                        }
                    }
                }
                break;
            }

            // 出牌状态
            case 17: {
                // Played cards are stepped by half a card width. The seat whose index equals
                // GetWantChutIndex is skipped; every other seat shows its cards or, if it has none
                // and GetChuCheck is true, the pass sign.
                int gap = this.cardWidth / 2;
                int player = 0;
                while (player < 3) {
                    int chuCount = MainUI.instance.GetChuPokerCount(player);
                    // The group's width is measured with the back width plus the steps and then
                    // halved to centre it. For 5 cards: 126 + 4*84 = 462, so drawing starts 231 px
                    // left of the seat's point.
                    int cardCombinationWidth = this.cardBackWidth + gap * (chuCount - 1);
                    if (player != MainUI.instance.GetWantChutIndex()) {
                        if (chuCount > 0) {
                            this.drawChuCards(canvas, player, this.playedCardPoints[player].x - cardCombinationWidth / 2, this.playedCardPoints[player].y, gap);
                        } else if (MainUI.instance.GetChuCheck(player)) {
                            canvas.drawBitmap(this.passSign, this.playedCardPoints[player].x - this.buttonSize.x / 2, this.playedCardPoints[player].y + 30, this.drawPaint);
                        }
                    }
                    // This call sits inside the seat loop, so it runs once per seat at the same
                    // position.
                    drawMultiplier(canvas);

                    if (MainUI.instance.IsWaiting() && player == 0) {
                        if (MainUI.instance.gameEngine.handMode) {
                            if (pressedButton == 7) {
                                canvas.drawBitmap(this.passButtonDisabled, this.primaryButtonPos.x, this.primaryButtonPos.y, null);
                            } else {
                                canvas.drawBitmap(this.passButton, this.primaryButtonPos.x, this.primaryButtonPos.y, null);
                            }
                            if (pressedButton == 6) {
                                canvas.drawBitmap(this.playButtonDisabled, this.secondaryButtonPos.x, this.secondaryButtonPos.y, null);
                            } else {
                                canvas.drawBitmap(this.playButton, this.secondaryButtonPos.x, this.secondaryButtonPos.y, null);
                            }
                        }
                        if (!MainUI.instance.gameEngine.handMode) {
                            if (pressedButton == 7) {
                                canvas.drawBitmap(this.playButtonDisabled, this.primaryButtonPos.x, this.primaryButtonPos.y, null);
                            } else {
                                canvas.drawBitmap(this.playButton, this.primaryButtonPos.x, this.primaryButtonPos.y, null);
                            }
                            if (pressedButton == 6) {
                                canvas.drawBitmap(this.passButtonDisabled, this.secondaryButtonPos.x, this.secondaryButtonPos.y, null);
                            } else {
                                canvas.drawBitmap(this.passButton, this.secondaryButtonPos.x, this.secondaryButtonPos.y, null);
                            }
                        }
                    }
                    ++player;
                }
                break;
            }

            // 倍数，底牌
            case 13:{
                drawMultiplier(canvas);
                MainUI.instance.GetDiCards(bottomCards);
                // With overlapDivisor 2 and the 1600 by 900 layout: overlap 84, startX (1540 - 168
                // - 168) / 2 = 602, startY (875 - 432) / 2 + 86 = 307. The three cards therefore
                // span 602 to 938.
                int overlap = this.cardWidth / this.overlapDivisor;//overlap spacing
                int startX = (rightEdge - leftMargin - cardWidth - overlap * 2) / 2;
                int startY = (bottomEdge - topMargin - cardHeight * 5 / 2) / 2 + cardHeight / 2;
                this.drawCards(canvas, bottomCards, 0, 3,startX, startY, overlap);
                break;
            }

            // Unlike state 17, every seat's played cards are shown, with no skipped seat and no
            // buttons. A seat with no cards uses the group width formula with a count of 0, giving
            // 126 - 84 = 42, so the pass sign starts 21 px left of the seat's point.
            case 20:{
                drawMultiplier(canvas);
                int gap = this.cardWidth / 2;
                for (int i = 0; i < 3; ++i) {
                    int chuCount = MainUI.instance.GetChuPokerCount(i);
                    int cardCombinationWidth = this.cardBackWidth + (chuCount - 1) * gap;
                    if (chuCount > 0) {
                        this.drawChuCards(canvas, i, this.playedCardPoints[i].x - cardCombinationWidth / 2, this.playedCardPoints[i].y, gap);
                    } else if (MainUI.instance.GetChuCheck(i)) {
                        canvas.drawBitmap(passSign, (playedCardPoints[i].x - cardCombinationWidth / 2), playedCardPoints[i].y + 30, drawPaint);
                    }
                }
            }
        }
    }

    /**
     * Places one landlord icon and two farmer icons at fixed screen positions chosen by the
     * landlord seat: the bottom centre for seat 0, right-middle for seat 1 and left-middle for
     * seat 2. Any index other than 0, 1 or 2 draws nothing.
     */
    public void drawDiZhuIcons(Canvas canvas, int x, int y, int radius) {
        int diZhuIndex = MainUI.instance.GetDiZhuIndex();
        if (diZhuIndex == 0) {
            canvas.drawBitmap(this.landlordIcon, MainUI.instance.screenWidth / 2, MainUI.instance.screenHeight - this.cardWidth * 2, null);
            canvas.drawBitmap(this.farmerIcon, MainUI.instance.screenWidth - this.cardWidth, MainUI.instance.screenHeight / 2, null);
            canvas.drawBitmap(this.farmerIcon, this.leftMargin, MainUI.instance.screenHeight / 2, null);
        } else if (diZhuIndex == 1) {
            canvas.drawBitmap(this.farmerIcon, MainUI.instance.screenWidth / 2, MainUI.instance.screenHeight - this.cardWidth * 2, null);
            canvas.drawBitmap(this.landlordIcon, MainUI.instance.screenWidth - this.cardWidth, MainUI.instance.screenHeight / 2, null);
            canvas.drawBitmap(this.farmerIcon, this.leftMargin, MainUI.instance.screenHeight / 2, null);

        } else {
            if (diZhuIndex == 2) {
                canvas.drawBitmap(this.farmerIcon, MainUI.instance.screenWidth / 2, MainUI.instance.screenHeight - this.cardWidth * 2, null);
                canvas.drawBitmap(this.farmerIcon, MainUI.instance.screenWidth - this.cardWidth, MainUI.instance.screenHeight / 2, null);
                canvas.drawBitmap(this.landlordIcon, this.leftMargin, MainUI.instance.screenHeight / 2, null);

            }
        }
    }

    /**
     * Draws count cards from arr starting at start, stepping x by gap. Cards whose GetImgIndex is
     * negative leave a blank slot. It returns the x just past the last slot, which is x +
     * count*gap.
     */
    int drawCards(Canvas canvas, byte[] arr, int start, int count, int x, int y, int gap) {
        for (int i = 0; i < count; ++i) {
            int cardIndex = MainUI.instance.GetImgIndex(arr[i + start]);
            if (cardIndex > -1) {
                this.drawCardFace(canvas, cardIndex, x, y);
            }

            x += gap;
        }

        return x;
    }

    /**
     * First applies any card positions panelView collected: in select mode each is toggled here,
     * and otherwise panelView handles it. The list is then cleared and the view invalidated. Next,
     * the touch point is hit-tested against the two button rectangles for the current state. Every
     * path returns false.
     */
    boolean onTouch(float x, float y) {
        pressedButton = -1;
        if (MainUI.instance.panelView.touchedIndices.size() > 0) {
            if (MainUI.instance.panelView.isSelectMode()) {

                for (int position : MainUI.instance.panelView.touchedIndices) {

                    this.toggleCard(position);

                }
            } else {

                for (int position : MainUI.instance.panelView.touchedIndices) {

                    MainUI.instance.panelView.handleTouchedCard(position);

                }
            }
            MainUI.instance.panelView.touchedIndices.clear();
            MainUI.instance.panelView.invalidate();
        }

        switch (MainUI.instance.GetState()) {
            // 定，叫牌状态
            case 12: {
                // Bounds are strict, so a touch exactly on a button's edge misses. The secondary
                // button is tested first, and a hit returns at once.
                if (x > secondaryButtonPos.x && x < secondaryButtonPos.x + buttonSize.x && y > secondaryButtonPos.y && y < this.secondaryButtonPos.y + this.buttonSize.y) {
                    if (MainUI.instance.gameEngine.handMode) {
                        MainUI.instance.panelView.onBid();
                    } else {
                        MainUI.instance.panelView.onNoBid();
                    }
                    return false;

                }

                if (x > this.primaryButtonPos.x && x < this.primaryButtonPos.x + this.buttonSize.x && y > this.primaryButtonPos.y && y < this.primaryButtonPos.y + this.buttonSize.y) {
                    if (MainUI.instance.gameEngine.handMode) {
                        MainUI.instance.panelView.onNoBid();
                    } else {
                        MainUI.instance.panelView.onBid();
                    }
                }
                break;
            }

            // 出牌状态
            case 17: {
                if (x > this.secondaryButtonPos.x && x < this.secondaryButtonPos.x + this.buttonSize.x && y > this.secondaryButtonPos.y && y < this.secondaryButtonPos.y + this.buttonSize.y) {
                    if (MainUI.instance.gameEngine.handMode) {
                        MainUI.instance.panelView.onPlay();
                    } else {
                        MainUI.instance.panelView.onPass();
                    }
                    return false;

                }
                if (x > this.primaryButtonPos.x && x < this.primaryButtonPos.x + this.buttonSize.x && y > this.primaryButtonPos.y && y < this.primaryButtonPos.y + this.buttonSize.y) {
                    if (MainUI.instance.gameEngine.handMode) {
                        MainUI.instance.panelView.onPass();
                    } else {
                        MainUI.instance.panelView.onPlay();
                    }
                    return false;
                }

                break;
            }

            default:
                break;
        }

        return false;

    }

    /**
     * Accepts only positions 0 to 27. An existing entry is removed, and a position not found is
     * appended.
     */
    void toggleSelected(int position) {
        if (position >= 0 && position < 28) {
            boolean isSelected = false;
            for (int i = 0; i < selectedIndices.size(); ++i) {
                if (selectedIndices.get(i) == position) {
                    selectedIndices.remove(i);
                    isSelected = true;
                }
            }
            if (!isSelected) {
                selectedIndices.add(position);
            }
        }
    }

    /**
     * Ranks below 11 are printed as numbers; for example, 7 gives "7". 11 to 14 give letters, and
     * 15, 16, 17 and anything above 17 all give "2".
     */
    String cardRankText(int rank) {
        String text = "2";
        if (rank < 11) {
            text = Integer.toString(rank);
        } else {
            switch (rank) {
                case 11: { // J
                    text = "J";
                    break;
                }
                case 12: { // Q
                    text = "Q";
                    break;
                }
                case 13: { // K
                    text = "K";
                    break;
                }
                case 14: { // A
                    text = "A";
                    break;
                }
                case 15: { // 2
                    text = "2";
                    break;
                }
                case 16: { // 小王
                    text = "2";
                    break;
                }
                case 17: { // 大王
                    text = "2";
                    break;
                }

            }
        }
        return text;
    }

    /**
     * Stacks the seat's backs downward by gap. After the loop, y is just past the last back, and
     * the role icon goes a full card height below that. For 17 cards, gap 10 and a start of 144, y
     * becomes 314 and the icon's top is at 487.
     */
    void drawPlayerCards(Canvas canvas, int player, int x, int y, int gap) {
        int count = MainUI.instance.GetCardCount(player);
        for (int i = 0; i < count; ++i) {
            drawCardBack(canvas, x, y);
            y += gap;
        }
        int diZhuIndex = MainUI.instance.GetDiZhuIndex();
        if (diZhuIndex == -1) {
            return;
        }
        // Seat 1 uses rightMale and seat 2 uses leftMale. Any other seat keeps the male art.
        boolean male = true;

        if (player == 1) {
            male = MainUI.instance.gameEngine.rightMale;
        } else if (player == 2) {
            male = MainUI.instance.gameEngine.leftMale;
        }

        if (player == diZhuIndex) {
            if (male) {
                canvas.drawBitmap(this.landlordIcon, x, y + this.cardHeight, null);
            } else {
                canvas.drawBitmap(this.landlordFemaleIcon, x, y + this.cardHeight, null);
            }
        } else {

            if (male) {
                canvas.drawBitmap(this.farmerIcon, x, y + this.cardHeight, null);
            } else {
                canvas.drawBitmap(this.farmerFemaleIcon, x, y + this.cardHeight, null);
            }
        }

    }

    /**
     * Chooses a voice clip from the combination code and the speaker, and returns a display name.
     * Codes 88 to 100 each have a case, and any other code plays nothing and returns the fallback
     * name. Codes 88 and 92 to 100 play the Dani clip when GetJustChuIsFirst is false and a fixed
     * numbered clip when it is true.
     */
    String applyChuType(int chuType, boolean isSelf) {

        String typeName = "出错了";
        // Math.random() times 3 lies in [0, 3), so the rounded value is 0, 1, 2 or 3 with chances
        // 1/6, 1/3, 1/3 and 1/6. Only case 88 reads it.
        int randomSound = (int) Math.round(3.0 * Math.random());
        switch (chuType) {
            // When GetJustChuIsFirst is false, a third of calls (randomSound 1) play the Dani clip
            // and the rest play clip 33. When it is true, clip 33 always plays.
            case 88: {
                // 四带对
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (1 == randomSound) {

                        if (isSelf) {

                            MainUI.instance.gameEngine.playManDani();
                            typeName = "四带对";
                        } else if (!isSelf) {

                            MainUI.instance.gameEngine.playWomanDani();
                            typeName = "四带对";
                        }
                    } else {

                        if (isSelf) {

                            MainUI.instance.gameEngine.playManSound(33);
                            typeName = "四带对";
                        } else if (!isSelf) {

                            MainUI.instance.gameEngine.playWomanSound(33);
                            typeName = "四带对";
                        }
                    }
                } else {

                    if (isSelf) {

                        MainUI.instance.gameEngine.playManSound(33);
                    }

                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(33);
                    }
                    typeName = "四带对";
                }
                break;
            }
            case 89: {
                // 单个

                // 根据自己，对手选择不同声音
                if (isSelf) {

                    // Single cards speak the rank: 14 maps to 1, 15 to 2, 16 to 14, 17 to 15, and
                    // other ranks play their own number. For example, rank 9 plays 9 and rank 17
                    // plays 15.
                    int maxOrder = MainUI.instance.GetLastMaxPokerOrder();
                    if (maxOrder == 14) {
                        MainUI.instance.gameEngine.playManSound(1);
                    } else if (maxOrder == 15) {
                        MainUI.instance.gameEngine.playManSound(2);
                    } else if (maxOrder == 16) {
                        MainUI.instance.gameEngine.playManSound(14);
                    } else if (maxOrder == 17) {
                        MainUI.instance.gameEngine.playManSound(15);
                    } else {
                        MainUI.instance.gameEngine.playManSound(maxOrder);
                    }
                }

                if (!isSelf) {
                    int maxOrder = MainUI.instance.GetLastMaxPokerOrder();
                    if (maxOrder == 14) {
                        MainUI.instance.gameEngine.playWomanSound(1);
                    } else if (maxOrder == 15) {
                        MainUI.instance.gameEngine.playWomanSound(2);
                    } else if (maxOrder == 16) {
                        MainUI.instance.gameEngine.playWomanSound(14);
                    } else if (maxOrder == 17) {
                        MainUI.instance.gameEngine.playWomanSound(15);
                    } else {
                        MainUI.instance.gameEngine.playWomanSound(maxOrder);
                    }
                }

                typeName = "单个";
                break;
            }
            case 90: {
                // 对子
                // 根据自己，对手选择不同声音

                if (isSelf) {

                    // Pairs are offset by 15: rank 3 plays 18 and rank 13 plays 28, while ranks 14
                    // and 15 map to 16 and 17.
                    int maxOrder = MainUI.instance.GetLastMaxPokerOrder();
                    if (maxOrder == 14) {
                        MainUI.instance.gameEngine.playManSound(16);
                    } else if (maxOrder == 15) {
                        MainUI.instance.gameEngine.playManSound(17);
                    } else {
                        MainUI.instance.gameEngine.playManSound(15 + maxOrder);
                    }

                }

                if (!isSelf) {

                    int maxOrder = MainUI.instance.GetLastMaxPokerOrder();
                    if (maxOrder == 14) {
                        MainUI.instance.gameEngine.playWomanSound(16);
                    } else if (maxOrder == 15) {
                        MainUI.instance.gameEngine.playWomanSound(17);
                    } else {
                        MainUI.instance.gameEngine.playWomanSound(15 + maxOrder);
                    }
                }
                typeName = "对子";
                break;
            }
            case 91: {
                // 炸弹
                // 根据自己，对手选择不同声音
                if (isSelf) {

                    // Clip 40 plays when the top rank is 16 or 17, and clip 35 plays for every
                    // other rank.
                    int maxOrder = MainUI.instance.GetLastMaxPokerOrder();
                    if (maxOrder == 16 || maxOrder == 17) {
                        MainUI.instance.gameEngine.playManSound(40);
                    } else {
                        MainUI.instance.gameEngine.playManSound(35);
                    }
                }

                if (!isSelf) {
                    int maxOrder = MainUI.instance.GetLastMaxPokerOrder();
                    if (maxOrder == 16 || maxOrder == 17) {
                        MainUI.instance.gameEngine.playWomanSound(40);
                    } else {
                        MainUI.instance.gameEngine.playWomanSound(35);
                    }
                }
                typeName = "炸弹";
                break;
            }
            case 92: {
                // 四带单
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManDani();
                        typeName = "四带单";
                    } else if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanDani();
                        typeName = "四带单";
                    }
                } else {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManSound(32);
                    }
                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(32);
                    }
                    typeName = "四带单";
                }
                break;
            }
            case 93: {
                // 飞机带对
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManDani();
                        typeName = "飞机带对";
                    } else if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanDani();
                        typeName = "飞机带对";
                    }
                } else {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManSound(34);
                    }
                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(34);
                    }
                    typeName = "飞机带对";
                }
                break;
            }
            case 94: {
                // 飞机带单
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManDani();
                        typeName = "飞机带单";
                    } else if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanDani();
                        typeName = "飞机带单";
                    }
                } else {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManSound(34);
                    }
                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(34);
                    }
                    typeName = "飞机带单";
                }
                break;
            }
            case 95: {
                // 飞机不带
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManDani();
                        typeName = "飞机不带";
                    } else if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanDani();
                        typeName = "飞机不带";
                    }
                } else {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManSound(34);
                    }
                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(34);
                    }
                    typeName = "飞机不带";
                }
                break;
            }
            case 96: {
                // 三带对
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManDani();
                        typeName = "三带对";
                    } else if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanDani();
                        typeName = "三带对";
                    }
                } else {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManSound(31);
                    }
                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(31);
                    }
                    typeName = "三带对";
                }
                break;
            }
            case 97: {
                // 三带单
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManDani();
                        typeName = "三带单";
                    } else if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanDani();
                        typeName = "三带单";
                    }
                } else {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManSound(30);
                    }
                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(30);
                    }
                    typeName = "三带单";
                }
                break;
            }
            // The only case that queues a second clip: with GetJustChuIsFirst true it plays 29 now
            // and hands the rank to rankVoiceTask. With it false, only the Dani clip plays and
            // nothing is queued.
            case 98: {
                // 三不带
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManDani();
                        typeName = "三不带";
                    } else if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanDani();
                        typeName = "三不带";
                    }
                } else {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManSound(29);
                    }
                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(29);
                    }


                    // The rank and the speaker are stored in fields because rankVoiceTask reads
                    // them 360 ms later, after this call has returned.
                    pendingMaxOrder = MainUI.instance.GetLastMaxPokerOrder();
                    isSelfPlay = isSelf;
                    scheduleRankVoice();

                    typeName = "三不带";
                }
                break;
            }
            case 99: {
                // 连对

                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManDani();
                        typeName = "连对";
                    } else if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanDani();
                        typeName = "连对";
                    }
                } else {

                    if (isSelf) {
                        MainUI.instance.gameEngine.playManSound(37);

                    }

                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(37);
                    }
                    typeName = "连对";
                }
                break;
            }
            case 100: {
                // 连子
                if (!MainUI.instance.GetJustChuIsFirst()) {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManDani();
                        typeName = "连子";
                    } else if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanDani();
                        typeName = "连子";
                    }
                } else {
                    if (isSelf) {
                        MainUI.instance.gameEngine.playManSound(36);
                    }
                    if (!isSelf) {
                        MainUI.instance.gameEngine.playWomanSound(36);
                    }
                    typeName = "连子";
                }
                break;
            }
        }

        // The name is set on every branch of the cases shown, so a known code never returns the
        // fallback.
        return typeName;

    }

    /**
     * Same as drawChuCards but reads the engine's GetBakChuCards list into the shared tempCards
     * buffer.
     */
    void drawBakChuCards(Canvas canvas, int player, int x, int y, int gap) {
        int count = MainUI.instance.GetBakChuCards(player, tempCards);
        drawCards(canvas, tempCards, 0, count, x, y, gap);
    }

    /**
     * Like drawCards, but cards whose absolute hand position is selected are raised by
     * selectedLift. Every card whose position is in panelView.touchedIndices gets a translucent
     * grey rectangle of one card size over it.
     */
    int drawSelectableCards(Canvas canvas, byte[] arr, int start, int count,
                            int x, int y, int gap) {
        for (int i = 0; i < count; ++i) {
            int cardIndex = MainUI.instance.GetImgIndex(arr[i + start]);
            if (cardIndex > -1) {
                if (isSelected(i + start)) {
                    drawCardFace(canvas, cardIndex, x, y - selectedLift);
                } else {
                    drawCardFace(canvas, cardIndex, x, y);
                }
            }
            x += gap;
            // x has already moved on by gap, so left recovers this card's x. The rectangle follows
            // the raised position when the card is selected. Alpha 200 of 255 leaves the face
            // faintly visible.
            for (int touched : MainUI.instance.panelView.touchedIndices) {
                if (i + start == touched) {
                    int top = y;
                    int left = x - gap;
                    selectPaint.setStrokeWidth(50f);
                    if (count - 1 == touched - start) {
                        if (isSelected(i + start)) {
                            top -= selectedLift;
                        }
                        RectF rect = new RectF(left, top, left + cardWidth, top + cardHeight);
                        selectPaint.setStyle(Paint.Style.FILL);
                        selectPaint.setARGB(200, 128, 138, 135);

                        canvas.drawRect(rect, selectPaint);

                    } else {
                        if (isSelected(i + start)) {
                            top -= selectedLift;
                        }
                        RectF rect = new RectF(left, top, left + cardWidth, top + cardHeight);
                        selectPaint.setStyle(Paint.Style.FILL);
                        selectPaint.setARGB(200, 128, 138, 135);
                        canvas.drawRect(rect, selectPaint);

                    }

                }

            }

        }
        return x;
    }

    /**
     * When bgIndex is -1, only the lower-middle band of the screen reacts, and it restarts play.
     * Otherwise, in states 12 and 17 while waiting, the tap marks which button slot is pressed and
     * lets panelView record touched cards, invalidating the view so the pressed look shows.
     */
    void onTap(float x, float y) {

        // On a 1600 by 900 screen, the active band covers x from 641 to 943 and y from 721 to 872,
        // because the bounds are strict.
        float xRatio = x / this.screenWidth;
        float yRatio = y / this.screenHeight;
        if (MainUI.instance.gameEngine.bgIndex == -1) {

            if (xRatio > 0.4d && xRatio < 0.59d) {

                if (yRatio > 0.8d && yRatio < 0.97d) {

                    // loadBackground reads gameEngine.bgIndex when called, so it uses whatever
                    // that field holds after InitData and loadSettings have run.
                    MainUI.instance.gameEngine.showErrorDialog(7);
                    MainUI.instance.InitData();
                    MainUI.sBgChangeAllowed = true;
                    MainUI.instance.gameEngine.loadSettings();
                    loadBackground();
                    MainUI.instance.newGameButton.setVisibility(View.GONE);
                    MainUI.instance.panelView.reset();
                    MainUI.instance.gameEngine.playEffect(1);

                }
            }
        } else {
            // The secondary slot gets the even code and the primary slot the odd one. The
            // rectangles are 2 px apart and do not overlap, so at most one code is set.
            pressedButton = -1;

            switch (MainUI.instance.GetState()) {
                case 12: {
                    if (MainUI.instance.IsWaiting()) {
                        if (x > secondaryButtonPos.x && x < secondaryButtonPos.x + buttonSize.x && y > secondaryButtonPos.y && y < this.secondaryButtonPos.y + this.buttonSize.y) {
                            pressedButton = 8;
                            MainUI.instance.panelView.invalidate();
                        }
                        if (x > this.primaryButtonPos.x && x < this.primaryButtonPos.x + this.buttonSize.x && y > this.primaryButtonPos.y && y < this.primaryButtonPos.y + this.buttonSize.y) {
                            pressedButton = 9;
                            MainUI.instance.panelView.invalidate();
                        }

                        if (MainUI.instance.panelView.touchCards(x, y)) {
                            MainUI.instance.panelView.invalidate();
                        }
                    }
                    break;
                }
                case 17: {
                    if (MainUI.instance.IsWaiting()) {
                        if (x > this.secondaryButtonPos.x && x < this.secondaryButtonPos.x + this.buttonSize.x && y > this.secondaryButtonPos.y && y < this.secondaryButtonPos.y + this.buttonSize.y) {
                            pressedButton = 6;
                            MainUI.instance.panelView.invalidate();
                        }
                        if (x > this.primaryButtonPos.x && x < this.primaryButtonPos.x + this.buttonSize.x && y > this.primaryButtonPos.y && y < this.primaryButtonPos.y + this.buttonSize.y) {
                            pressedButton = 7;
                            MainUI.instance.panelView.invalidate();
                        }

                        if (MainUI.instance.panelView.touchCards(x, y)) {
                            MainUI.instance.panelView.invalidate();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

    }

    /**
     * Accepts only positions below seat 0's current card count, then adds or removes the position.
     * When play hints are on and an add brings the selection to exactly two, the engine is asked
     * whether those two form a hint seed. If it says yes, the selection is replaced by the
     * engine's hint positions.
     */
    void toggleCard(int position) {
        boolean isSelected = false;
        int cardCount = MainUI.instance.GetCardCount(0);

        if (position >= 0 && position < cardCount) {

            for (int i = 0; i < this.selectedIndices.size(); ++i) {
                // position is an int, so each stored Integer is unboxed and compared by value.
                if (this.selectedIndices.get(i) == position) {
                    this.selectedIndices.remove(i);
                    isSelected = true;
                }
            }
            if (!isSelected) {

                this.selectedIndices.add(position);
                if (MainUI.instance.gameEngine.showPlayHint && 2 == this.selectedIndices.size()) {
                    int selected[] = new int[this.selectedIndices.size()];
                    for (int i = 0; i < this.selectedIndices.size(); ++i) {
                        // 把选择的索引设置进去
                        selected[i] = this.selectedIndices.get(i);
                    }
                    if (MainUI.instance.GetTiShiAsSelect(selected, this.selectedIndices.size())) {
                        this.fetchHintIndices();
                    }
                }
            }
        }
    }

    /**
     * mkdir creates only the last directory level. FileOutputStream and close errors propagate; a
     * flush error is printed, and close, which flushes again, throws it.
     */
    public void saveBitmap(String filename, Bitmap bitmap) throws IOException {
        // Writes to the fixed folder as filename plus ".png", compressed as PNG at quality 100. An
        // existing file with that name is overwritten.
        File file = new File(downloadDir);
        if (!file.exists())
            file.mkdir();
        File dest = new File(downloadDir + filename + ".png");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dest));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        try {
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Reads a whole asset into memory, passes the buffer and its read count to
     * MainUI.instance.GetPaiBytes, and then decodes that same buffer as an image. The buffer is
     * sized from available().
     */
    Bitmap loadAsset(String filename) {
        AssetManager assets = MainUI.instance.getAssets();
        try (InputStream is = assets.open(filename)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            int readCount = is.read(buffer, 0, size);
            MainUI.instance.GetPaiBytes(buffer, readCount);
            return BitmapFactory.decodeStream(new ByteArrayInputStream(buffer));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onReady() {
    }

    /**
     * Returns the same display names as applyChuType for codes 88 to 100, with the same fallback
     * for other codes, but plays no sound and reads no engine state.
     */
    String chuTypeName(int chuType) {
        String typeName = "出错了";
        switch (chuType) {
            case 88: {
                typeName = "四带对";
                break;
            }
            case 89: {
                typeName = "单个";
                break;
            }
            case 90: {
                typeName = "对子";
                break;
            }
            case 91: {
                typeName = "炸弹";
                break;
            }
            case 92: {
                typeName = "四带单";
                break;
            }
            case 93: {
                typeName = "飞机带对";
                break;
            }
            case 94: {
                typeName = "飞机带单";
                break;
            }
            case 95: {
                typeName = "飞机不带";
                break;
            }
            case 96: {
                typeName = "三带对";
                break;
            }
            case 97: {
                typeName = "三带单";
                break;
            }
            case 98: {
                typeName = "三不带";
                break;
            }
            case 99: {
                typeName = "连对";
                break;
            }
            case 100: {
                typeName = "连子";
                break;
            }
        }
        return typeName;
    }


}
