/*
 * Drives the game end to end: each test starts the MIDlet in a headless MicroEmulator, waits for
 * the canvas to draw its board image, then presses keys and checks the canvas's fields. A string
 * board of 'X', 'O' and '.' is read from the canvas's bit masks, written back with setBoard, and
 * played with a separate rules engine (play, at, put) to get the expected position. The host's
 * messages go into a shared list, so a platform request can be checked. Helpers sleep after each
 * step because the game runs on its own thread, and settle waits until frames advance again.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * One test a job, with the MIDlet started by MicroEmulator and driven by its keys.
 */
public class ReversiTest{
	/**
	 * Passed straight to keyPressed; digit keys and '#' are passed as their character codes.
	 */
	static final int UP =-1, DOWN =-2, LEFT =-3, RIGHT =-4, FIRE =-5, SOFT_LEFT =-6, SOFT_RIGHT =-7;
	// What the host was asked to show, such as the URL of a platform request.
	static final Vector<String> messages =new Vector<String>();
	/**
	 * The canvas of the current run; press and settle act on it, and
	 * exitAndTheLeftSoftKeyEndTheMidlet replaces it after starting again.
	 */
	static ReversiCanvas c;
	// A broken turn can loop for ever.
	@Rule
	public Timeout timeout =Timeout.seconds(60);

	@BeforeClass
	public static void listen(){
		Message.addListener(new MessageListener(){
			public void showMessage(int level,String title,String text,Throwable throwable){
				messages.add(text);
			}
		});
	}

	/** Starts the MIDlet in the host and waits for its title screen. */
	@Before
	public void start() throws Exception{
		c =startMidlet();
	}

	@After
	public void end(){
		// Skipped when the test has already ended the MIDlet, as the exit and download tests do.
		if(!c.stopped){
			ReversiCanvas.game.exitGame();
		}
	}

	static ReversiCanvas startMidlet() throws Exception{
		// Cleared first so that the wait below passes only once the new run has set it again, not
		// on the last test's MIDlet.
		ReversiCanvas.game =null;
		Headless.main(new String[]{"--appclassloader", "system", "unnamed.Reversi"});
		waitFor(() -> ReversiCanvas.game !=null && Display.getDisplay(ReversiCanvas.game).getCurrent() instanceof ReversiCanvas);
		final ReversiCanvas canvas =(ReversiCanvas)Display.getDisplay(ReversiCanvas.game).getCurrent();
		// Waiting for boardImage and then 100 ms more gives the canvas time to draw before the
		// first key arrives.
		waitFor(() -> canvas.boardImage !=null);
		Thread.sleep(100);
		return canvas;
	}

	static void waitFor(BooleanSupplier check) throws InterruptedException{
		// Polls every 50 ms up to 200 times, about 10 seconds; the final check asserts, so a
		// timeout fails with a message.
		for(int i =0; i <200 && !check.getAsBoolean(); i++){
			Thread.sleep(50);
		}
		assertTrue("timed out", check.getAsBoolean());
	}

	/** Holds a key for a few frames, as a person does, then lets it go. */
	static void press(int keyCode) throws InterruptedException{
		// Calls the key handlers directly on the test thread; the sleeps let the game thread see
		// the key held and then released.
		c.keyPressed(keyCode);
		Thread.sleep(100);
		c.keyReleased(keyCode);
		Thread.sleep(60);
	}

	static void press(int keyCode,int times) throws InterruptedException{
		for(int i =0; i <times; i++){
			press(keyCode);
		}
	}

	/** Waits until frames run again on the game screen, so the computer's turn is over. */
	static void settle() throws InterruptedException{
		int seen;
		do{
			seen =c.animFrame;
			Thread.sleep(100);
		}while(c.screen ==2 && c.animFrame -seen <2);
	}

	/** From the title, starts a game at the level 1..4 of the level menu. */
	static void newGame(int level) throws InterruptedException{
		press(FIRE);
		// The level menu opens on 2 and stops at 1, so three UPs always reach level 1 before DOWN
		// counts up to the wanted one.
		press(UP, 3);
		press(DOWN, level -1);
		press(FIRE);
		waitFor(() -> c.screen ==2);
		settle();
	}

	/** The board as rows of '.', 'X' for the player and 'O' for the computer. */
	static String[] board(ReversiCanvas canvas){
		String[] rows =new String[8];
		for(int y =0; y <8; y++){
			StringBuffer row =new StringBuffer();
			for(int x =0; x <8; x++){
				// A value over 255 reads as 'O' and any smaller non-zero value as 'X'.
				int bits =canvas.columnMask[y] &(canvas.boardMask >>>x);
				row.append(bits >255 ? 'O' : bits >0 ? 'X' : '.');
			}
			rows[y] =row.toString();
		}
		return rows;
	}

	/** Lays out a position with the canvas's own setSquare and sets the scores to match. */
	static void setBoard(ReversiCanvas canvas,String[] rows){
		// Scores start at zero and count each disc laid, so they match the position as assertBoard
		// expects.
		canvas.humanScore =0;
		canvas.computerScore =0;
		for(int y =0; y <8; y++){
			for(int x =0; x <8; x++){
				// Every square is cleared first so that discs from the earlier position do not
				// remain.
				canvas.clearSquare(x, y);
				char piece =rows[y].charAt(x);
				if(piece =='X'){
					canvas.setSquare(canvas.humanPiece, x, y);
					canvas.humanScore++;
				}else if(piece =='O'){
					canvas.setSquare(canvas.computerPiece, x, y);
					canvas.computerScore++;
				}
			}
		}
	}

	/** The rules of Reversi, apart from the game: plays side at (x,y) and returns the flips. */
	static int play(String[] rows,int x,int y,char side){
		if(rows[y].charAt(x) !='.'){
			return 0;
		}
		char other =side =='X' ? 'O' : 'X';
		int flipped =0;
		// All nine (dx,dy) pairs are tried; (0,0) does nothing, since the square itself is '.' and
		// never the other side.
		for(int dx =-1; dx <=1; dx++){
			for(int dy =-1; dy <=1; dy++){
				int n =1;
				// n runs past the line of opposing discs; the line flips only if it ends on a disc
				// of side, not on '.' or the edge '-'.
				while(at(rows, x +n *dx, y +n *dy) ==other){
					n++;
				}
				if(n >1 && at(rows, x +n *dx, y +n *dy) ==side){
					for(int k =1; k <n; k++){
						put(rows, x +k *dx, y +k *dy, side);
					}
					flipped +=n -1;
				}
			}
		}
		// The disc is placed only after all directions, so a move that flips nothing leaves rows
		// unchanged and returns 0; callers clone rows when they need it kept.
		if(flipped >0){
			put(rows, x, y, side);
		}
		return flipped;
	}

	static char at(String[] rows,int x,int y){
		// '-' stands for off the board, so runs stop at the edge.
		return x <0 || y <0 || x >7 || y >7 ? '-' : rows[y].charAt(x);
	}

	static void put(String[] rows,int x,int y,char side){
		rows[y] =rows[y].substring(0, x) +side +rows[y].substring(x +1);
	}

	static int count(String[] rows,char side){
		String all =String.join("", rows);
		// Counts side by how much shorter the board gets when every such character is removed.
		return all.length() -all.replace("" +side, "").length();
	}

	static void assertBoard(String[] expected,ReversiCanvas canvas){
		// Rows are joined so that a failure shows the whole board at once.
		assertEquals(String.join("\n", expected), String.join("\n", board(canvas)));
		assertEquals(count(expected, 'X'), canvas.humanScore);
		assertEquals(count(expected, 'O'), canvas.computerScore);
	}

	/** The colour at the top left of the title's background, the placeholder t. */
	static int titleColour(){
		int[] pixel =new int[1];
		// Reads the one pixel at (0,0) and drops the alpha byte.
		c.boardImage.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		return pixel[0] &0xFFFFFF;
	}

	// A move at (2,2) flips one disc in each of the eight directions; then only (5,7) is left to play.
	static final String[] EIGHT_WAYS ={
		"X.X.X...",
		".OOO....",
		"XO.OX...",
		".OOOX...",
		"X.XXX...",
		"........",
		"........",
		"......OX"};

	@Test
	public void startShowsTheTitle(){
		assertSame(c, Display.getDisplay(ReversiCanvas.game).getCurrent());
		assertEquals(0, c.screen);
		assertEquals(c.width, c.boardImage.getWidth());
		assertEquals(0x000080, titleColour());
	}

	@Test
	public void titleMenuGoesRoundAndOpensItsScreens() throws Exception{
		// The title menu has four items and wraps: LEFT from 0 gives 3, and RIGHT goes back to 0.
		press(LEFT);
		assertEquals(3, c.menuIndex);
		press(RIGHT);
		assertEquals(0, c.menuIndex);
		press(FIRE);
		assertEquals(1, c.screen);
		// SOFT_RIGHT goes back from the level menu to the title, and RIGHT then selects the item
		// that opens screen 6.
		press(SOFT_RIGHT);
		press(RIGHT);
		press(FIRE);
		assertEquals(6, c.screen);
		// FIRE leaves screen 6 with the menu still on item 1, so one RIGHT gives 2.
		press(FIRE);
		press(RIGHT);
		assertEquals(2, c.menuIndex);
		press(FIRE);
		assertEquals(10, c.screen);
	}

	@Test
	public void levelMenuChoosesTheDifficulty() throws Exception{
		press(FIRE);
		// The level menu stops at 1 and 4 instead of wrapping.
		assertEquals(2, c.levelIndex);
		press(UP, 2);
		assertEquals(1, c.levelIndex);
		press(DOWN, 4);
		assertEquals(4, c.levelIndex);
		press(SOFT_RIGHT);
		assertEquals(0, c.screen);
		for(int level =1; level <=4; level++){
			newGame(level);
			// Menu level n gives difficulty n-1.
			assertEquals(level -1, c.difficulty);
			press(SOFT_RIGHT);
		}
	}

	@Test
	public void playerMovesFlipsAndStaysOnTheBoard() throws Exception{
		newGame(1);
		setBoard(c, EIGHT_WAYS);
		// The cursor starts at column 4, row 2, so two LEFTs reach (2,2).
		press(LEFT, 2);
		press(FIRE);
		settle();
		String[] expected =EIGHT_WAYS.clone();
		assertEquals(8, play(expected, 2, 2, 'X'));
		// The computer has no move, so the player plays again.
		assertBoard(expected, c);
		assertEquals(2, c.screen);
		// FIRE on a taken or illegal square changes nothing. The digit keys move the cursor as the
		// arrows do and stop at the edges, so eight '6' presses from column 0 end on 7.
		press(FIRE);
		press('4', 3);
		press('2', 3);
		assertEquals(0, c.cursorCol +c.cursorRow);
		press('6', 8);
		assertEquals(7, c.cursorCol);
		press(FIRE);
		assertBoard(expected, c);
		// Eight '8' presses stop at row 7; LEFT and UP give (6,6); two RIGHT and two DOWN stop at
		// (7,7), which sums to 14.
		press('8', 8);
		press(LEFT);
		press(UP);
		assertEquals(6, c.cursorCol);
		assertEquals(6, c.cursorRow);
		press(RIGHT, 2);
		press(DOWN, 2);
		assertEquals(14, c.cursorCol +c.cursorRow);
	}

	@Test
	public void computerRepliesWithOneLegalMove() throws Exception{
		newGame(2);
		String[] expected =board(c);
		int move =0;
		// Finds the first square, in reading order, that is legal for the player; play also
		// applies that move to expected.
		while(play(expected, move %8, move /8, 'X') ==0){
			move++;
		}
		// From the start cursor (4,2), the distance on each axis is pressed in its direction.
		press(move %8 <4 ? LEFT : RIGHT, Math.abs(move %8 -4));
		press(move /8 <2 ? UP : DOWN, Math.abs(move /8 -2));
		press(FIRE);
		settle();
		String[] after =board(c);
		int placed =0;
		// Any empty square that became 'O' must be a legal computer move. Playing it on expected
		// must leave expected equal to the canvas, with exactly one such square.
		for(int square =0; square <64; square++){
			if(expected[square /8].charAt(square %8) =='.' && after[square /8].charAt(square %8) =='O'){
				assertTrue(play(expected, square %8, square /8, 'O') >0);
				placed++;
			}
		}
		assertEquals(1, placed);
		assertBoard(expected, c);
	}

	@Test
	public void gameEndsWithTheResultAndGoesBackToTheTitle() throws Exception{
		newGame(1);
		setBoard(c, EIGHT_WAYS);
		press(LEFT, 2);
		press(FIRE);
		settle();
		// From (2,2) this reaches (5,7), the last legal square, so the move ends the game.
		press(RIGHT, 3);
		press(DOWN, 5);
		press(FIRE);
		assertEquals(4, c.screen);
		assertEquals("You Win", c.resultText);
		press(FIRE);
		assertEquals(0, c.screen);
	}

	@Test
	public void infoScrollsAndGoesBack() throws Exception{
		press(RIGHT);
		press(FIRE);
		assertEquals(6, c.screen);
		int x =c.scrollX;
		Thread.sleep(100);
		assertTrue(c.scrollX <x);
		// Setting scrollX to minus the width of the help text plus two characters makes it start
		// again from within 20 pixels of the right edge.
		final int end =-c.largeFont.stringWidth("xx" +c.helpText);
		c.scrollX =end;
		waitFor(() -> c.scrollX >end);
		assertTrue(c.scrollX >c.width -20);
		press(FIRE);
		assertEquals(0, c.screen);
		press(FIRE);
		press(DOWN);
		assertEquals(0, c.screen);
	}

	@Test
	public void downloadAsksYesOrNo() throws Exception{
		// Two LEFTs wrap from item 0 to item 2, which opens screen 10.
		press(LEFT, 2);
		press(FIRE);
		assertEquals(10, c.screen);
		// choice stops at 0 and 1 instead of wrapping; FIRE on 1 goes back to the title, as
		// SOFT_RIGHT does.
		press(UP);
		assertEquals(0, c.choice);
		press(DOWN, 2);
		assertEquals(1, c.choice);
		press(FIRE);
		assertEquals(0, c.screen);
		press(FIRE);
		press(SOFT_RIGHT);
		assertEquals(0, c.screen);
		press(FIRE);
		messages.clear();
		// FIRE on the reopened screen sends the platform request. The host reports it as a message
		// ending in the download link with the referral id, and control goes back to the launcher.
		press(FIRE);
		waitFor(() -> !messages.isEmpty());
		assertTrue(messages.get(0).endsWith(" http://www.mobilegames.example/wap.php?id=j30&ref=" +Reversi.referralId));
		assertTrue(c.stopped);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void exitAndTheLeftSoftKeyEndTheMidlet() throws Exception{
		// LEFT wraps to item 3, whose FIRE ends the MIDlet; a fresh run then checks the left soft
		// key on its own.
		press(LEFT);
		press(FIRE);
		assertTrue(c.stopped);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		c =startMidlet();
		press(SOFT_LEFT);
		assertTrue(c.stopped);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void rightSoftKeyOrHashLeavesTheGame() throws Exception{
		newGame(1);
		press(SOFT_RIGHT);
		assertEquals(0, c.screen);
		assertEquals(0x000080, titleColour());
		newGame(1);
		press('#');
		assertEquals(0, c.screen);
	}
}
