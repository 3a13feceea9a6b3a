package com.lemon.play.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first start in a process: the init progress runs while every card image and sound
 * loads, then the start screen is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void initProgressLoadsEverythingThenTheStartScreenShows() {
        MainUI ui = AppRunner.launch();
        assertNotNull(ui.progressDialog);
        assertFalse(ui.progressDialog.isShowing());
        assertEquals(100, ui.computeProgress());
        PokerTable board = ui.panelView.board;
        for (Bitmap face : board.cardFaces) {
            assertNotNull(face);
        }
        for (Bitmap art : new Bitmap[] {board.cardBack, board.playButtonDisabled, board.passSign,
                board.multiplierDigits, board.landlordFemaleIcon, board.farmerFemaleIcon}) {
            assertNotNull(art);
        }
        assertEquals(ui.gameEngine.maxCount, ui.gameEngine.loadStep);
        assertEquals(-1, ui.gameEngine.bgIndex);
        assertEquals(10, ui.GetState());
        // the start region shows its 开始 block over the start screen's background
        Bitmap screen = AppRunner.frame(ui);
        assertNotEquals(screen.getPixel(40, 200), screen.getPixel(screen.getWidth() / 2, screen.getHeight() * 86 / 100));
        assertTrue(ui.scoreStore.score == 0 && !ui.IsBegined());
    }
}
