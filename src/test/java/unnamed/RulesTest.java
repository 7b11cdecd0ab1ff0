/*
 * Checks the canvas's rule code directly. One MIDlet run serves the whole class; its game thread
 * is stopped, and each test sets screen 2, lays out a position with setBoard and calls the
 * canvas's methods on the test thread. fire stands in for a key press by setting the cursor, a
 * held FIRE and pendingKey, then running drawGame once. Expected results come from ReversiTest's
 * string rules engine, imported statically.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ReversiTest.*;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The rules that the jobs rest on, on a canvas whose game thread is stopped, so that the test
 * plays the game's turns itself.
 */
public class RulesTest{
	static ReversiCanvas canvas;
	// A broken turn can loop for ever.
	@Rule
	public Timeout timeout =Timeout.seconds(60);

	@BeforeClass
	public static void stopGameThread() throws Exception{
		canvas =startMidlet();
		// Setting stopped and joining for up to 5 seconds keeps the thread from racing the test;
		// setupBoard then runs before any position is laid.
		canvas.stopped =true;
		canvas.thread.join(5000);
		canvas.setupBoard();
	}

	@AfterClass
	public static void end(){
		ReversiCanvas.game.exitGame();
	}

	@Before
	public void onTheBoard(){
		// A test that ends the game leaves screen 4, so each test puts screen 2 back.
		canvas.screen =2;
	}

	/** FIRE on (col,row), as the game thread handles it. */
	static void fire(int col,int row){
		canvas.cursorCol =col;
		canvas.cursorRow =row;
		// Leaves the key state that a press would, then runs one frame of drawGame on this thread.
		canvas.keyHeld =true;
		canvas.pendingKey =ReversiCanvas.FIRE;
		canvas.drawGame();
	}

	@Test
	public void legalSquaresAreCountedForBothSides(){
		// A fixed seed gives the same 300 boards on each run; the four centre squares are never
		// empty.
		Random random =new Random(7);
		for(int n =0; n <300; n++){
			String[] rows =new String[8];
			for(int y =0; y <8; y++){
				StringBuffer row =new StringBuffer();
				for(int x =0; x <8; x++){
					int pick =random.nextInt(3);
					boolean centre =(x ==3 || x ==4) && (y ==3 || y ==4);
					row.append(pick ==0 && !centre ? '.' : pick ==1 ? 'X' : 'O');
				}
				rows[y] =row.toString();
			}
			setBoard(canvas, rows);
			int human =0;
			int computer =0;
			for(int square =0; square <64; square++){
				// Counts the squares where each side would flip at least one disc, on copies so
				// that rows stays intact.
				human +=play(rows.clone(), square %8, square /8, 'X') >0 ? 1 : 0;
				computer +=play(rows.clone(), square %8, square /8, 'O') >0 ? 1 : 0;
			}
			// After these calls, placeableCount must match the player's count and legalCount the
			// computer's.
			canvas.markLegalMoves(canvas.playerMask);
			canvas.markLegalMoves((byte)canvas.whitePiece);
			assertEquals(String.join("\n", rows), human, canvas.placeableCount);
			assertEquals(String.join("\n", rows), computer, canvas.legalCount);
		}
	}

	@Test
	public void flipsRunAlongRowsColumnsAndDiagonalsToEachCorner(){
		// From the corner (0,0) six discs flip along the row, the column and the diagonal.
		String[] corner ={
			".OOOOOOX",
			"OO......",
			"O.O.....",
			"O..OX...",
			"O..XO...",
			"O....O..",
			"O.....O.",
			"X......X"};
		// Bit 0 of mirror flips left to right and bit 1 top to bottom, so the four passes put the
		// corner case in each corner in turn, with (col,row) the matching corner.
		for(int mirror =0; mirror <4; mirror++){
			String[] rows =new String[8];
			for(int y =0; y <8; y++){
				StringBuffer row =new StringBuffer();
				for(int x =0; x <8; x++){
					row.append(at(corner, (mirror &1) >0 ? 7 -x : x, (mirror &2) >0 ? 7 -y : y));
				}
				rows[y] =row.toString();
			}
			setBoard(canvas, rows);
			int col =(mirror &1) *7;
			int row =(mirror >>1) *7;
			fire(col, row);
			// Six discs in each of three lines give 18.
			assertEquals(18, play(rows, col, row, 'X'));
			assertBoard(rows, canvas);
		}
	}

	@Test
	public void computerMovesAgainWhileThePlayerHasNoMove(){
		String[] rows ={
			"OO.XOOOO",
			"OOXOO.OO",
			"OXOXOXXX",
			"OOXXXOXX",
			"OXXOOXXX",
			"OXXXXXXX",
			"OXXXXXXX",
			"OXXXX.O."};
		setBoard(canvas, rows);
		// After the player's move the computer keeps moving while the player has none; at most one
		// empty square may remain, and the scores must still match the discs.
		fire(5, 1);
		String[] after =board(canvas);
		assertTrue(count(after, '.') <=1);
		assertEquals(count(after, 'X'), canvas.humanScore);
		assertEquals(count(after, 'O'), canvas.computerScore);
	}

	@Test
	public void gameEndsInADrawOrALossByTheScores(){
		// 30 'X' and 33 'O'; playing (7,7) flips (6,7), giving 32 each. In the loss, 2 'X' become
		// 4 against 60 'O'.
		String[] draw ={"XOOOOOOO", "XXOOOOOO", "XXXXOOOO", "XXXXOOOO", "XXXXOOOO", "XXXXOOOO", "XXXXOOXO", "XXXXXXO."};
		setBoard(canvas, draw);
		fire(7, 7);
		assertEquals(4, canvas.screen);
		assertEquals("Draw", canvas.resultText);
		String[] loss ={"OOOOOOOO", "OOOOOOOO", "OOOOOOOO", "OOOOOOOO", "OOOOOOOO", "OOOOOOOO", "OOOOOOXO", "OOOOOXO."};
		setBoard(canvas, loss);
		fire(7, 7);
		assertEquals("You Lose", canvas.resultText);
	}

	@Test
	public void searchLeavesBoardAndMoveListButForItsMoveAtEachDifficulty(){
		String[] middle ={
			"........",
			"....O...",
			".X.O....",
			"..XXO...",
			"...XX...",
			".XOOOOO.",
			".X.XOO..",
			".XX....."};
		// The same position is searched at each difficulty. Afterwards the board must show only
		// the chosen move played, and the move list must be one shorter, with the entry at index
		// last moved into the chosen slot.
		for(byte difficulty =0; difficulty <4; difficulty++){
			canvas.setupBoard();
			setBoard(canvas, middle);
			int last =canvas.moveCount;
			byte[] cols =canvas.moveCols.clone();
			byte[] rows =canvas.moveRows.clone();
			canvas.difficulty =difficulty;
			canvas.playTurns();
			int best =canvas.bestMove;
			String[] expected =middle.clone();
			assertTrue(play(expected, cols[best], rows[best], 'O') >0);
			assertBoard(expected, canvas);
			cols[best] =cols[last];
			rows[best] =rows[last];
			assertEquals(last -1, canvas.moveCount);
			assertArrayEquals(Arrays.copyOf(cols, last), Arrays.copyOf(canvas.moveCols, last));
			assertArrayEquals(Arrays.copyOf(rows, last), Arrays.copyOf(canvas.moveRows, last));
		}
	}

	@Test
	public void evaluationIsTheComputersLead(){
		setBoard(canvas, EIGHT_WAYS);
		// EIGHT_WAYS has 9 'O' and 11 'X', so the computer's lead times 3 is -6.
		assertEquals(3 *(9 -11), canvas.evaluateBoard());
	}

	@Test
	public void scaleImageTakesNearestPixelsOrAverages(){
		Image source =Image.createRGBImage(new int[]{0x000000, 0xFFFFFF}, 2, 1, false);
		int[] pixels =new int[4];
		// Mode 0 stretches 2 pixels to 4 by nearest pixel, so two black pixels are followed by two
		// white ones.
		canvas.scaleImage(source, 4, 1, 0).getRGB(pixels, 0, 4, 0, 0, 4, 1);
		for(int i =0; i <4; i++){
			assertEquals(i <2 ? 0 : 0xFFFFFF, pixels[i] &0xFFFFFF);
		}
		canvas.scaleImage(source, 1, 1, 1).getRGB(pixels, 0, 1, 0, 0, 1, 1);
		// Mode 1 shrinking to one pixel averages black and white to 0x7F7F7F, and a null source
		// gives null.
		assertEquals(0x7F7F7F, pixels[0] &0xFFFFFF);
		assertNull(canvas.scaleImage(null, 4, 4, 1));
	}
}
