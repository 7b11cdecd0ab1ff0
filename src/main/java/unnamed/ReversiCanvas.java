/*
 * Runs a keypad-driven Reversi game on a MIDP Canvas. A thread started by start() calls update()
 * every frameDelay milliseconds; update() picks a screen from the screen field and draws it into
 * the off-screen backBuffer, and paint() copies that buffer to the display. Key callbacks only
 * record pendingKey and keyHeld, and each screen's draw method reads and clears them, so a key
 * press takes effect on the next frame. The board is kept as bitmask lines: each row, column and
 * diagonal is a 16-bit code with computer discs in the high byte and human discs in the low byte,
 * and setSquare, clearSquare and toggleSquare keep all four views in step. initTables precomputes
 * how far a move would flip for every line configuration; the human move in drawGame and the
 * alpha-beta search in negamaxSearch both read those tables through many shared scratch fields.
 */
package unnamed;

import platform.PlatformBridge;

import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReversiCanvas extends Canvas implements Runnable{
   public Display display;
   public int width;
   public int height;//屏幕的宽高
   public Font smallFont;
   public Font largeFont;
   /**
    * Off-screen image that every draw method writes into through backGraphics; nothing reaches the
    * display until repaint() makes paint() copy it.
    */
   public Image backBuffer;
   public Graphics backGraphics;
   /**
    * Shared by star placement and motion, randomInt and the choice of which side opens a game.
    */
   public static Random random = new Random();
   public boolean stopped;
   public Thread thread;
   public int centerX;
   public int centerY;
   public Image boardImage;
   public Image backgroundImage;
   /**
    * Static handle to the owning Reversi object, used for exitGame, platformRequest and
    * destroyApp; each constructor call overwrites it.
    */
   public static Reversi game;
   /**
    * Left x of the scrolling help text on the info screen; it moves 2 pixels left per frame and is
    * reset to width.
    */
   public int scrollX;
   /**
    * Incremented each frame the download screen draws a selected line; the arrow is drawn only
    * when the new value is even, so it blinks.
    */
   public int blinkCounter = 0;
   public int boardSize;
   public int boardX;
   public int boardY;
   public int bottomY;//底部高度
   /**
    * Milliseconds slept after each frame in run(); the constructor sets 20.
    */
   public int frameDelay;
   /**
    * Blink phase of the level menu, kept in 0..9 by drawLevelMenu.
    */
   public int blinkTick;
   /**
    * Chooses what update() draws: 0 title, 1 level choice, 2 board, 4 result, 6 info, 8
    * congratulations, 10 download prompt. When it is 12, digit keys are reported as 40000 plus the
    * digit.
    */
   public int screen;
   /**
    * Frames spent on the result or congratulations screen; those screens return to the title once
    * it reaches 300.
    */
   public int timer;
   /**
    * Title menu item, 0 New Game, 1 Info, 2 Download, 3 Exit; wraps around with LEFT and RIGHT.
    */
   public int menuIndex;
   /**
    * Level menu line, 1..4; FIRE turns it into difficulty 0..3.
    */
   public int levelIndex;
   public String siteUrl = "www.mobilegames.example";
   public String newGameText = "New Game";
   public String selectLevelText = "Select Level";
   public String infoText = "Info";
   public String congratsText = "Congratulations";
   public String easyText = "Easy";
   public String mediumText = "Medium";
   public String hardText = "Hard";
   public String veryHardText = "Very Hard";
   public String exitText = "Exit";
   public String helpText = "This is the classic reversi game! Use the arrow keys to move the cursor and the fire key to select the piece.";
   public String downloadText = "Download";
   /**
    * Download prompt selection: 0 is Yes, 1 is No.
    */
   public int choice = 0;
   public int whiteColor = 0xFFFFFF;
   public int redColor = 0xFF0000;
   public int yellowColor = 0xFFFF00;
   public int textColor = 0xFFFFCF;
   public int lineColor = 0xFFFFFF;
   public String arrowText = ">";//箭头显示
   public String noText = "No";//“否”
   public String yesText = "Yes";//“是”
   public String connectPrompt = "Do you want to connect to";
   public String siteText = "mobilegames.example wap site";
   public String downloadText1 = "to download other cool";
   public String downloadText2 = "mobile contents?";
   public String backText = "Back";
   /**
    * Last key reported by a key callback: a Canvas game action (UP, DOWN, LEFT, RIGHT, FIRE), -6
    * for the left soft key, -7 for the right soft key or '#', or 40000 plus a digit on screen 12.
    * Draw methods set it to 0 once they consume it.
    */
   public int pendingKey = 0;
   /**
    * True from keyPressed until keyReleased or keyRepeated runs; most screens act only while it is
    * true, so the release event that repeats pendingKey does not trigger a second action.
    */
   public boolean keyHeld = false;
   /**
    * Key codes of the two soft keys, found by initKeyCodes; keyPressed compares raw key codes
    * against them.
    */
   public int softKeyLeft;
   public int softKeyRight; 
   /**
    * Text shown by drawScore: "Draw", "You Win" or "You Lose".
    */
   public String resultText = "";
   public int starCount;
   /**
    * Positions of the falling title sprites; even indexes use spriteA and odd ones spriteB.
    */
   public int[] starX;
   public int[] starY;
   public Image spriteA;
   public Image spriteB;
   /**
    * Side of one board square in pixels: min(width, height) / 8, set by allocateArrays.
    */
   public int cellSize = 0;
   /**
    * Board square under the cursor; both stay within 0..7 because drawGame clamps them.
    */
   public int cursorCol = 0;
   public int cursorRow = 0;
   public int lastCol = 0;
   public int lastRow = 0;
   /**
    * Disc counts, updated per move: the mover gains 1 + flips and the opponent loses the flips, so
    * the two always add up to the discs on the board.
    */
   public byte humanScore = 0;
   public byte computerScore = 0;
   /**
    * playTurns copies it into maxDepth, so 0 searches one ply and 3 searches four.
    */
   public byte difficulty = 0;//游戏难度
   /**
    * For square col | (row << 3): the anti-diagonal holding it, which is col + row (0..14).
    */
   public byte[] antiDiagIndex = null;
    /**
     * For square col | (row << 3): the diagonal holding it, 7 + col - row (0..14).
     */
    public byte[] diagIndex = null;
    /**
     * Position of the square along its anti-diagonal: col when col + row <= 7, else 7 - row, so it
     * rises as col rises.
     */
    public byte[] antiDiagPos = null;
    /**
     * Position of the square along its diagonal: min(col, row).
     */
    public byte[] diagPos = null;
    /**
     * 16-bit line codes of the 15 anti-diagonals and 15 diagonals, indexed through antiDiagIndex
     * and diagIndex.
     */
    public int[] antiDiagMask = null;
    public int[] diagMask = null;
    /**
     * Indexed by column: the 16-bit code of that column, where a square's position is its row.
     */
    public int[] rowMask = null;
    /**
     * Indexed by row: the 16-bit code of that row, where a square's position is its column;
     * drawPiece, markLegalMoves and evaluateBoard read occupancy from here.
     */
    public int[] columnMask = null;
    /**
     * 65536-entry table keyed like moveTable; initTables writes its low nibble, while
     * computeDirectionFlags and setPatternValue write its high nibble.
     */
    public byte[] lineFlags = null;
    /**
     * For an 8-bit value, three times its number of set bits; evaluateBoard uses it to score each
     * byte of a row.
     */
    public byte[] bitCountTable;
    /**
     * Keyed by a line code plus both bits set at one empty position p. Bits 0-2 hold the farthest
     * square the low-byte side would flip toward higher positions (p when none), and bits 3-5 the
     * farthest toward lower positions. Bit 6 is set when the high-byte side could flip there, and
     * bit 7 when the low-byte side could.
     */
    public byte[] moveTable;
    /**
     * Per-depth copies of the flip extents found in negamaxSearch; applyFlips reads them after the
     * deeper recursion has overwritten the shared fields.
     */
    public byte[] leftLimits;
    public byte[] leftStarts;
    public byte[] rightLimits;
    public byte[] rightStarts;
    public byte[] upLimits;
    public byte[] upStarts;
    public byte[] downLimits;
    public byte[] downStarts;
    public byte[] squareWeights;
    /**
     * Flip extents of the move being played by drawGame or makeComputerMove, read by
     * flipAllDirections. leftEnd and leftStart run along the column (positions are rows), rightEnd
     * and rightStart along the row (positions are columns), up along the diagonal and down along
     * the anti-diagonal.
     */
    public byte leftEnd;
    public byte leftStart;
    public byte rightEnd;
    public byte rightStart;
    public byte upEnd;
    public byte upStart;
    public byte downEnd;
    public byte downStart;
    
    /**
     * Scratch shared by markLegalMoves, the flip loops, evaluateBoard and the byte-swapped
     * lookups; any of these methods may overwrite them.
     */
    public int index;
    public int distance;
    /**
     * Scan results in computeDirectionFlags, reused as swapped-lookup keys in negamaxSearch and
     * makeComputerMove.
     */
    public int rightFlags;
    public int leftFlags;
    /**
     * Raw moveTable entries for the four lines through the square being tried.
     */
    public byte cellValueA;
    public byte cellValueB;
    public byte cellValueC;
    public byte cellValueD;
    /**
     * Current search ply; playTurns sets -1 so the root call runs at 0.
     */
    public byte depth;
    /**
     * Index into moveCols/moveRows of the best root move, or -1 when the root found none.
     */
    public byte bestMove;
    /**
     * Scratch for the lookups in drawGame.
     */
    public int squareIndex;
    public int shiftMask;
    public byte maxDepth;
    /**
     * Becomes (byte)128, that is -128, in initTables; it is the moveTable flag for low-byte
     * (human) moves and the human mode of markLegalMoves.
     */
    public byte playerMask;
    /**
     * Unordered list of candidate squares; entries 0..moveCount are live and played entries are
     * swapped out to the end.
     */
    public byte[] moveCols;
    public byte[] moveRows;
    /**
     * Index of the last live candidate: 59 after initTables, since the 4 centre squares are left
     * out of 64.
     */
    public byte moveCount;
    /**
     * Number of computer moves after markLegalMoves(whitePiece); computeDirectionFlags also uses
     * it as scratch.
     */
    public byte legalCount;
    /**
     * Number of human moves after markLegalMoves(playerMask).
     */
    public byte placeableCount;
    public byte currentSquare;
    public int highBit;
    public int boardMask;
    public int infinity;
    public int bit7;
    public int whitePiece;
    public int humanPiece;
    public int computerPiece;
    /**
     * Frame counter for the cursor blink.
     */
    public int animFrame;
    /**
     * Paired tables of 214 entries; initTables passes each pair to setPatternValue.
     */
    public int[] patternMasks;
    public int[] patternLengths;

    /**
     * Sets fonts, frame timing, menu defaults and soft-key codes, then sizes the back buffer and
     * tables for the canvas. The game loop starts only when start() is called.
     */
    public ReversiCanvas(Display display,Reversi game){
		// Each value becomes the high nibble of lineFlags at the patternMasks entry with the same
		// index.
		patternLengths = new int[] {
				6, 6, 1, 1, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 8, 10, 10, 6, 6, 12, 12, 12, 12, 12,
				12, 12, 12, 12, 12, 12, 12, 12, 12, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 12, 12, 10, 10, 6, 6, 6, 6,
				5, 5, 5, 5, 8, 8, 10, 10, 8, 8, 10, 10, 1, 1, 8, 8, 10, 10, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 10,
				10, 10, 10, 6, 6, 10, 10, 6, 6, 6, 6, 10, 10, 10, 10, 10, 10, 6, 6, 10, 10, 5, 5, 5, 5, 4, 4, 15, 15, 8,
				8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
				8, 8, 8, 8, 8, 8, 8, 8, 7, 7, 7, 7, 7, 7, 7, 7, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 5, 5, 15, 15, 15, 15, 13,
				13, 15, 15, 15, 15, 15, 15, 13, 13, 13, 13, 10, 10, 8, 8, 8, 8, 9, 9, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
				8
		};
		patternMasks = new int[] {
				1060, 8228, 4148, 2092, 2594, 20548, 2658, 20550, 5188, 10274, 5190, 10338, 3140, 12322, 7760,
				30730, 3112, 12308, 16576, 515, 16510, 638, 1084, 8252, 3698, 28750, 7778, 30790, 15938, 31810, 3698,
				28750, 24668, 1594, 28748, 3634, 30788, 7714, 24660, 1578, 16500, 558, 28746, 3666, 24666, 1626, 16506,
				606, 626, 16462, 562, 16460, 2120, 4114, 1124, 8230, 25604, 9760, 9220, 9248, 18440, 4624, 24616, 1556,
				25604, 9760, 28692, 3624, 29186, 20032, 29700, 11808, 30730, 7760, 30788, 7714, 31810, 15938, 31234,
				24128, 29190, 20064, 25102, 18032, 24128, 31234, 20064, 29190, 11872, 29702, 18032, 25102, 9840, 25614,
				5744, 26638, 32259, 32448, 31751, 16096, 30735, 7920, 28703, 3832, 65088, 32514, 9248, 9220, 9760,
				25604, 10252, 5168, 33469, 16829, 32006, 48736, 30990, 40560, 28958, 36472, 24894, 34428, 31500, 48720,
				29468, 52792, 25404, 50748, 26424, 58908, 28464, 62988, 25404, 50748, 31524, 56868, 32034, 48708, 29994,
				44628, 31014, 40548, 32544, 65028, 32528, 65032, 32520, 65040, 28436, 63016, 26396, 58936, 18236, 57916,
				18236, 57916, 530, 16456, 1149, 8382, 2173, 4286, 4221, 2238, 8317, 1214, 16509, 702, 4176, 2058, 2088,
				4116, 1044, 8232, 1076, 8236, 1140, 8238, 48769, 32129, 48259, 15809, 47239, 7649, 16829, 33469, 33149,
				33214, 445, 32957, 15809, 48259, 445, 32957, 19238, 53860, 18194, 57928, 25906, 42572, 32958, 381,
				17428, 8744, 26676, 5676, 26678, 5740, 27188, 22060, 26678, 5740, 24628, 1580
		};
		this.bitCountTable = null;
		this.moveTable = null;
		this.leftLimits = null;
		this.leftStarts = null;
		this.rightLimits = null;
		this.rightStarts = null;
		this.upLimits = null;
		this.upStarts = null;
		this.downLimits = null;
		this.downStarts = null;
		this.squareWeights = null;
		this.leftEnd = 0;
		this.leftStart = 0;
		this.rightEnd = 0;
		this.rightStart = 0;
		this.upEnd = 0;
		this.upStart = 0;
		this.downEnd = 0;
		this.downStart = 0;
		this.index = 0;
		this.distance = 0;
		this.rightFlags = 0;
		this.leftFlags = 0;
		this.cellValueA = 0;
		this.cellValueB = 0;
		this.cellValueC = 0;
		this.cellValueD = 0;
		this.depth = 0;
		this.bestMove = 0;
		this.squareIndex = 0;
		this.shiftMask = 0;
		this.maxDepth = 0;
		this.playerMask = 0;
		this.moveCols = null;
		this.moveRows = null;
		this.moveCount = 0;
		this.legalCount = 0;
		this.placeableCount = 0;
		this.currentSquare = 0;
		// Each 8-square line is a 16-bit code: bit 0x8000 >>> p marks a high-byte (computer) disc
		// at position p, and bit 0x80 >>> p a low-byte (human) disc. boardMask >>> p covers both
		// bits of position p.
		this.highBit = 32768;
		this.boardMask = 32896;
		// Larger than any evaluateBoard result, whose size is at most 3 * 64 = 192, so it works as
		// an out-of-range score.
		this.infinity = 8191;
		this.bit7 = 128;
		// 64 is the moveTable flag for computer moves; 128 and 32768 are the low-byte and
		// high-byte occupancy bits at position 0.
		this.whitePiece = 64;
		this.humanPiece = 128;
		this.computerPiece = 32768;
		this.animFrame = 0;
		
		ReversiCanvas.game = game;
		this.display = display;
		try{
			// If the load fails, backgroundImage stays null; scaleImage then catches the exception
			// and returns null.
			this.backgroundImage =Image.createImage("/t");
		}catch(Exception e){
		}
		this.smallFont =Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.largeFont =Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		this.frameDelay =20;
		this.blinkTick =0;
		this.timer =0;
		this.screen =0;
		this.menuIndex =0;
		// Preselects Medium on the level menu.
		this.levelIndex =2;
		// Soft-key codes must be known before keyPressed can map them to -6 and -7.
		this.initKeyCodes();
		this.layout();
		this.stopped =false;
	}
	
	/** 
	 * 此方法用于对整个手机屏幕初始化处理
	 */ 
	   public final void layout(){
	    	// Releases the reference to the old buffer before the new one is created.
	    	backBuffer =null;
	    	width =this.getWidth();
	    	height =this.getHeight();
	    	backBuffer =Image.createImage(width, height);
	    	backGraphics =backBuffer.getGraphics();
	    	// Screen centre used by all centred text and by the board position.
	    	centerX =width >>1;
	    	centerY =height >>1;
	    	boardX =0;
	    	boardY =0;
	    	bottomY =height;
	    	// Starts the help text just past the right edge.
	    	scrollX =width;
	    	// Both calls read width and height, so they must run after those are set.
	    	this.loadSprites();
	    	this.allocateArrays();
	    }
	   
	   /** 
		 * 此方法用于对游戏棋盘初始化处理
	*/ 
	    public final void setupBoard(){
	         // Prepares a new game: loads the board image, centres it in an 8-cell square and
	         // rebuilds all tables and the starting position.
	         try{
	       	  this.backgroundImage =Image.createImage("/b");
	         }catch(Exception e){
	         }
	     	 // Rounds down to a multiple of 8 so each cell is a whole number of pixels; for
	     	 // 176x208, 176 / 8 = 22 and 22 * 8 = 176.
	     	 boardSize =Math.min(width, height) >>3 <<3;
	    	 boardImage =this.scaleImage(backgroundImage,boardSize,boardSize,1);
	    	 // For 176x208 this gives boardX = 88 - 88 = 0 and boardY = 104 - 88 = 16.
	    	 boardX =centerX - (boardSize >>1);
	    	 boardY =centerY - (boardSize >>1);
	    	 // initTables may already play the computer's first move and draw it, so the board
	    	 // position must be set before this call.
	    	 this.initTables();
	    	 screen =2;
	    }
	    /** 
		 * 此方法用于将backBuffer图形绘制到屏幕上
	*/ 
	    public final void paint(Graphics graphics) {
	        // Anchor 20 is TOP | LEFT; nothing is drawn before the buffer exists.
	        if(backBuffer != null)
	            graphics.drawImage(backBuffer, 0, 0, 20);
	    }
	    /** 
		 * 此方法用于将线程关闭
	*/ 
	    public final void stop(){
			// run() leaves its loop after the frame in progress.
			stopped =true;
		}
	    /** 
		 * 此方法用于将线程开启
	*/   
	    public final void start(){
			// Passes the display and this canvas to PlatformBridge.setCurrent, then starts the
			// loop thread if one is not already running.
			try{
				PlatformBridge.setCurrent(display, this);
				if(thread ==null){
					thread =new Thread(this);
				}
				if(!thread.isAlive()){
					thread.start();
				}
			}catch(Exception exception){}
		}
	    /** 
		 * 此方法用于更新游戏画面
	*/   
	    public final void update(){
			// Holding the left soft key exits from any screen.
			if(keyHeld && pendingKey ==-6){
				game.exitGame();
			}
			if(screen ==0){
				//开始画面
				this.drawTitleMenu();
			}else if(screen ==1){
				//菜单画面
				this.drawLevelMenu();
			}else if(screen ==6){
				//帮助画面
				this.drawInfoScreen();
			}else if(screen ==2){
				//游戏画面
				this.drawGame();
			}else if(screen ==8){
				//祝贺画面
				this.drawCongratulations();
			}else if(screen ==4){
				//积分画面
				this.drawScore();
			}else if(screen ==10){
				//下载画面
				this.drawDownloadScreen();
			}
					
		}
		/** 
		 * 此方法用于通向TA的网站
	*/
		public final void openUrl(String url){
			// On platforms whose name starts with "No", the MIDlet is shut down before the
			// platform request; on others the request is made first.
			String phoneType =System.getProperty("microedition.platform");
			if((phoneType.charAt(0) =='N' && phoneType.charAt(1) =='o')){		
				this.exitMidlet();
				try{
					game.platformRequest(url);
				}catch (ConnectionNotFoundException e){
					e.printStackTrace();
				}
			}else{
				try{
					game.platformRequest(url);
				}catch (ConnectionNotFoundException e){
					e.printStackTrace();
				}
				this.exitMidlet();
			}
	   }
		/**
		 * Clears the current displayable, destroys the MIDlet without an unconditional flag, then
		 * calls PlatformBridge.notifyExit.
		 */
		private final void exitMidlet(){
			PlatformBridge.setCurrent(display, null);
			game.destroyApp(false);
			PlatformBridge.notifyExit();	
		}
		/** 
		 * 此方法用于输赢后的结果显示
	*/
		public final void drawScore(){
			// Draws over the last board frame without clearing it, centred vertically on the
			// screen.
			this.drawOutlinedText(resultText, largeFont, 0, 0xff0000, centerX, centerY -(largeFont.getHeight() >>1), 17);
	     	// timer++ compares the old value, so the screen closes on the 301st frame unless FIRE
	     	// comes first.
	     	if((keyHeld && pendingKey ==FIRE) || timer++ ==300){
	    		screen =0;
	    	    try{
	    	    	  backgroundImage =Image.createImage("/t");
	    	    }catch(Exception e){
	    	         }
	    		// boardImage is reused to hold the title background scaled to the full screen.
	    		boardImage =this.scaleImage(backgroundImage,width,height,1);
	    		timer =0;
	    		pendingKey =0;
	    		screen =0;
	        }
		}
		/** 
		 * 此方法用于祝贺玩家通关
	*/
		public final void drawCongratulations(){
			// Shows boardImage centred with a title line and returns to the title menu after FIRE
			// or 300 frames, like drawScore.
			backGraphics.setColor(0);
			backGraphics.fillRect(0,0,width,height);
			backGraphics.drawImage(boardImage,(width >>1) -(boardImage.getWidth() >>1),(height >>1) -(boardImage.getHeight() >>1),20);
	    	this.drawOutlinedText(congratsText,largeFont,0,0xff0000,centerX,0,17);
	     	if((keyHeld && pendingKey ==FIRE) || timer++ ==300){
	     		timer =0;
	    		pendingKey =0;
	    		screen =0;
	    	    try{
	    	    	 backgroundImage =Image.createImage("/t");
	    	    }catch(Exception e){
	    	         }
	    		boardImage =this.scaleImage(backgroundImage,width,height,1);
	        }
	    }
	    /** 
		 * 此方法用于对“返回”键显示的处理
	 */ 
	    public final void drawBackButton(){
	    	// Draws the Back label in the bottom-right corner: a black box with a white fill one
	    	// pixel inside it, then black text.
	    	int rectH =this.smallFont.getHeight() -2;
	    	int rectW =this.smallFont.stringWidth(this.backText);
	    	this.backGraphics.setColor(0x000000);
	    	this.backGraphics.fillRect((this.width -rectW) -3,(this.height -rectH) -3,rectW +3, rectH +3);
	    	this.backGraphics.setColor(0xFFFFFF);
	    	this.backGraphics.fillRect((this.width -rectW) -2,(this.height -rectH) -2,rectW +1, rectH +1);
	    	this.backGraphics.setColor(0x000000);
	    	this.backGraphics.drawString(this.backText, (this.width -rectW) -1,(this.height -rectH) -1, 20);
	     }
	    /** 
		 * 此方法用于显示TA链接界面
	 */ 
	    public final void drawDownloadScreen(){
	    	// UP and DOWN move the selection between Yes (0) and No (1) without wrapping.
	    	if(keyHeld){
	    		if(pendingKey ==UP){
	    			pendingKey =0;
	    			if(choice >0){
	    				choice--;
	    			}
	    		}else if(pendingKey ==DOWN){
	    			pendingKey =0;
	    			if(choice <1){
	    				choice++;
	    			}
	    		}
	    	}
	    	this.backGraphics.setColor(0);
	    	this.backGraphics.fillRect(0, 0, this.width, 1);
	    	// Vertical gradient: red and green equal y up to 255, and blue is 200 + y / 4 capped
	    	// at 255; at y = 100 the colour is (100, 100, 225).
	    	for(int y =0; y <this.height; y++){
	    		int r =y;
	    		if(y >255){
	    		  r =255;
	    		}
	    		int b =200 +(y >>2);
	    		if(b >255){
	    		   b =255;
	    		}
	    		int g =r;
	    		this.backGraphics.setColor(r, g, b);
	    		this.backGraphics.fillRect(0, y, this.width, y);
	    	}
	    	// Line spacing of the prompt text.
	    	int h =this.smallFont.getHeight() +2;	  	
	    	// Text starts right of where the selection arrow is drawn at x = 1.
	    	int tX =this.smallFont.stringWidth(this.arrowText) +4;
	    	int tY =2;
	    	this.drawOutlinedText(this.downloadText, this.smallFont, 0, this.whiteColor, tX, tY, 20);
	    	this.backGraphics.setColor(lineColor);
	    	this.backGraphics.drawLine(0, 20, width, 20);
	    	tY =30;
	    	this.drawOutlinedText(this.connectPrompt, this.smallFont,0, this.textColor , tX, tY, 20);
	    	this.drawOutlinedText(this.siteText, this.smallFont,0, this.textColor , tX, tY +=h, 20);
	    	this.drawOutlinedText(downloadText1, this.smallFont,0, this.textColor , tX, tY +=h, 20);
	    	this.drawOutlinedText(downloadText2, this.smallFont,0, this.textColor , tX, tY +=h, 20);
	    	tY +=h;
	    	int color =0;
	    	if(this.choice ==0){
	    		color =this.redColor;
	    		// The arrow appears every other frame on the selected line.
	    		if((++this.blinkCounter %2) ==0){
	    		   this.drawOutlinedText(this.arrowText, this.smallFont,0, color, 1, tY, 20);
	    		 }
	    		// FIRE on Yes opens the link, passing Reversi.referralId as a query parameter.
	    		if(this.keyHeld && this.pendingKey ==FIRE){
	    			this.pendingKey =0;
	    			openUrl("http://www.mobilegames.example/wap.php?id=j30&ref="+Reversi.referralId);
	    		}
	    	}else{
	    		color =this.yellowColor;
	      	}
	    	this.drawOutlinedText(this.yesText, this.smallFont,0, color, tX, tY, 20);
	    	tY +=h;
	    	if(this.choice ==1){
	    		color =this.redColor;
	    		if((++this.blinkCounter %2) ==0){
	    		   this.drawOutlinedText(this.arrowText,this. smallFont,0, color, 1, tY, 20);
	    		 }
	    		if(this.keyHeld && this.pendingKey ==FIRE){
	    			this.pendingKey =0;
	    			// FIRE on No returns to the title and resets the selection.
	    			this.screen =0;
	    			choice =0;
	    		}
	    	}else{
	    		color =this.yellowColor;
	      	}
	    	this.drawOutlinedText(this.noText,this. smallFont,0, color, tX, tY, 20);
	        this.drawBackButton();
	    	// The back key also returns to the title.
	    	if(this.keyHeld && this.pendingKey ==-7){
		    	this.pendingKey =0;
		    	screen =0;
		    	choice =0;
		    }
	     }
	    /** 
		 * 此方法用于显示主菜单界面
	 */ 
	    public final void drawTitleMenu(){
	    	// boardImage holds the title background here.
	    	backGraphics.drawImage(boardImage,0,0,20);
	    	animateStars();
	    	if(menuIndex ==0){
	    	this.drawOutlinedText("<< "+newGameText+" >>",smallFont,0,0x7fffff,centerX,bottomY -smallFont.getHeight() -2,17);
	    	}else if(menuIndex ==1){
	    		this.drawOutlinedText("<< "+infoText+" >>",smallFont,0,0x7fffff,centerX,bottomY -smallFont.getHeight() -2,17);
	    	}else if(menuIndex ==2){
	    		this.drawOutlinedText("<< "+downloadText+" >>",smallFont,0,0x7fffff,centerX,bottomY -smallFont.getHeight() -2,17);
	    	}else if(menuIndex ==3){
	    		this.drawOutlinedText("<< "+exitText+" >>",smallFont,0,0x7fffff,centerX,bottomY -smallFont.getHeight() -2,17);
	    	}		
	    	if(keyHeld){
	    		  if(pendingKey ==LEFT){
	    			pendingKey =0;
	    			// Adding 4 before the modulo keeps the index non-negative: from 0, LEFT gives
	    			// (0 - 1 + 4) % 4 = 3.
	    			menuIndex =(menuIndex -1+4) %4;
	    		  }else if(pendingKey ==RIGHT){
	    			pendingKey =0;
	    			menuIndex =(menuIndex +1) %4;	    	
	    		   }else if(pendingKey ==FIRE && menuIndex ==0){
	    			pendingKey =0;
	    			screen =1;
	    		   }else if(pendingKey ==FIRE && menuIndex ==1){
	    			pendingKey =0;
	    			screen =6;
	    		   }else if(pendingKey ==FIRE && menuIndex ==2){
	    			pendingKey =0;
	    			screen =10;
	    		   }else if(pendingKey ==FIRE && menuIndex ==3){
		    		pendingKey =0;
		    		game.exitGame();
		    	   }	   
	           }
	    }
        /** 
		 * 此方法用于显示菜单界面
	 */ 
	    public final void drawLevelMenu(){
	    		// Height of the four level lines; ty is where the block starts so it sits centred.
	    		int h =(smallFont.getHeight() +2) <<2;
	    		int ty =centerY -(h >>1);
	    		backGraphics.setColor(0x7F00);
	    	    backGraphics.fillRect(0,0,width,height);
	    		this.drawOutlinedText(selectLevelText, smallFont, 0, 0xffff00, centerX, ty -smallFont.getHeight() -8, 17);
		    	backGraphics.setColor(0xffffff);
		    	// blinkTick advances only while the selected line is drawn; it shows when the old
		    	// value is 6..9, so 4 of every 10 frames.
		    	if(levelIndex ==1){
		    		if(blinkTick++ >5)
		    	this.drawOutlinedText(easyText,smallFont,0,0xffffff,centerX,ty +2,17);
		    	}else{
		    		this.drawOutlinedText(easyText,smallFont,0,0xffffff,centerX,ty +2,17);
		    	}
		    	if(levelIndex ==2){
		    		if(blinkTick++ >5)
		    	this.drawOutlinedText(mediumText,smallFont,0,0xffffff,centerX,ty +smallFont.getHeight() +2,17);
		    	}else{
		    		this.drawOutlinedText(mediumText,smallFont,0,0xffffff,centerX,ty +smallFont.getHeight() +2,17);
		    	}
		    	if(levelIndex ==3){
		    		if(blinkTick++ >5)
		    	this.drawOutlinedText(hardText,smallFont,0,0xffffff,centerX,ty +((smallFont.getHeight() +2) <<1),17);
		    	}else{
		    		this.drawOutlinedText(hardText,smallFont,0,0xffffff,centerX,ty +((smallFont.getHeight() +2) <<1),17);
		    	}
		    	if(levelIndex ==4){
		    		if(blinkTick++ >5){
		    	     this.drawOutlinedText(veryHardText,smallFont,0,0xffffff,centerX,ty +((smallFont.getHeight() +2) *3),17);
		    		}
		    	}else{
		    		this.drawOutlinedText(veryHardText,smallFont,0,0xffffff,centerX,ty +((smallFont.getHeight() +2) *3),17);
		    	}
		    	// Keeps the blink phase in 0..9.
		    	blinkTick %=10;
		    	if(keyHeld){
		    	  if(pendingKey ==UP && levelIndex >1){
		    		pendingKey =0;
		    		levelIndex--;
		    	   }else if(pendingKey ==DOWN && levelIndex <4){
		    			pendingKey =0;
		    		    levelIndex++;
	    	   }else if(pendingKey ==FIRE && levelIndex ==1){
		    			pendingKey =0;
		    		    difficulty =0;
		    	        this.setupBoard();
	    	   }else if(pendingKey ==FIRE && levelIndex ==2){
		    			pendingKey =0;
		    		    difficulty =1;
		    	        this.setupBoard();
	    	   }else if(pendingKey ==FIRE && levelIndex ==3){
		    			pendingKey =0;
		    		    difficulty =2;
		    	        this.setupBoard();
	    	   }else if(pendingKey ==FIRE && levelIndex ==4){
		    			pendingKey =0;
		    		    difficulty =3;
		    	        this.setupBoard();
	    	   }else if(pendingKey ==-7){
		    			pendingKey =0;
		    		    screen =0;
		    		    try{
		    		    	this.backgroundImage =Image.createImage("/t");
		    		    }catch(Exception e){
		    	         }
		    		    boardImage =this.scaleImage(backgroundImage,width,height,1);
	    	   }
		    	}
	    }
        /** 
		 * 此方法用于显示帮助界面
	 */ 
	    public final void drawInfoScreen(){
	    	// Draws the title image, a framed line with siteUrl below the centre, and the help
	    	// text scrolling across a black band.
	    	backGraphics.setColor(0);
	    	backGraphics.fillRect(0,0,width,height);
	    	backGraphics.drawImage(boardImage,0,0,20);
	    	backGraphics.setColor(0xffffff);
	    	// White outer box one pixel wider than the blue inner box, both sized to the site
	    	// text.
	    	backGraphics.fillRect(centerX -(this.smallFont.stringWidth(""+siteUrl) >>1) -2,centerY +(largeFont.getHeight() +2) +(smallFont.getHeight() >>1) -3,this.smallFont.stringWidth(""+siteUrl) +3,smallFont.getHeight() +3);
	    	backGraphics.setColor(0xff);
	    	backGraphics.fillRect(centerX -(this.smallFont.stringWidth(""+siteUrl) >>1) -1,centerY +(largeFont.getHeight() +2) +(smallFont.getHeight() >>1) -2,this.smallFont.stringWidth(""+siteUrl) +1,smallFont.getHeight() +1);
	    	backGraphics.setColor(0xffff00);
	    	backGraphics.drawString(siteUrl, centerX, centerY +(largeFont.getHeight() +2) +(smallFont.getHeight() >>1), 17);
	  		scrollX -=2;
			// Once the whole text plus two extra characters has left on the left, it restarts from
			// the right edge.
			if(scrollX <-largeFont.stringWidth("xx" +helpText)){
				scrollX =width;
			}
			backGraphics.setColor(0);
			backGraphics.fillRect(0,centerY -(largeFont.getHeight() >>1) -2,width,largeFont.getHeight() +2);		
			backGraphics.setFont(largeFont);
			backGraphics.setColor(0xffffff);
			backGraphics.drawString(helpText,scrollX, centerY -(largeFont.getHeight() >>1),20);
			backGraphics.setFont(smallFont);
			// Leaves on a held FIRE or on any direction key, whether pressed or released.
			if((keyHeld && pendingKey ==FIRE) || pendingKey ==LEFT || pendingKey ==RIGHT || pendingKey ==UP || pendingKey ==DOWN){
			scrollX =width;
			pendingKey =0;
			screen =0;
	    	}		
	    }
	    /** 
		 * 此方法用于绘制文字
	 */ 
	    public final void drawOutlinedText(String text,Font font,int color1,int color2,int x,int y,int flag){
	    		// Draws the text at the eight neighbouring offsets in color1 and then in the
	    		// middle in color2, giving a one-pixel outline; the font stays set on
	    		// backGraphics.
	    		backGraphics.setFont(font);
	    		backGraphics.setColor(color1);
	    		backGraphics.drawString(text,x -1,y -1,flag);
	    		backGraphics.drawString(text,x -1,y,flag);
	    		backGraphics.drawString(text,x -1,y +1,flag);
	    		backGraphics.drawString(text,x,y -1,flag);
	    		backGraphics.drawString(text,x,y +1,flag);
	    		backGraphics.drawString(text,x +1,y -1,flag);
	    		backGraphics.drawString(text,x +1,y,flag);
	    		backGraphics.drawString(text,x +1,y +1,flag);
	    		backGraphics.setColor(color2);
	    		backGraphics.drawString(text,x,y,flag);
	    }
	    /** 
		 * 此方法为游戏主循环
	    */  
	    public final void run(){
	    	// Shows ten white frames before the first layout.
	    	for(int i =0; i <10; i++){
	    		this.backGraphics.setColor(0xFFFFFF);
	            this.backGraphics.fillRect(0, 0, width, height);
		    	repaint();
		    	serviceRepaints();
		    	try{
		    	   Thread.sleep(frameDelay);
		    	}catch(InterruptedException interruptedexception){
	    	  	}
	    	}
	       	// Lays out again, since the canvas size may have changed now that it is on screen.
	       	this.layout();
		   boardImage =scaleImage(backgroundImage,width,height,1);
		    while(!stopped){
		    	Runtime runtime = Runtime.getRuntime();
		    	// Forces a garbage collection when less than 5000 bytes are free.
		    	if(runtime.freeMemory() <5000L){
		    	   runtime.gc();
		    	}
		        // One frame: update the back buffer, paint it and wait until painting is done,
		        // then sleep.
		        this.update();
		        this.repaint();
		        serviceRepaints();
		        try{
		         Thread.sleep(frameDelay);
		          }catch(InterruptedException interruptedexception){
		          }
		      }
	    }
	    /** 
		 * 此方法用于处理键盘输入
	    */ 
	    public final void keyReleased(int keyCode){
			// Records the released key with keyHeld false. Screens that require keyHeld ignore it;
			// drawInfoScreen accepts it for direction keys.
			switch(this.getGameAction(keyCode)){
				case UP:{
					pendingKey =UP;
					keyHeld =false;
					break;
				}
				case LEFT:{
					pendingKey =LEFT;
					keyHeld =false;
					break;
				}
				case RIGHT:{
					pendingKey =RIGHT;
					keyHeld =false;
					break;
				}
				case DOWN:{
					pendingKey =DOWN;
					keyHeld =false;
					break;
				}
				case FIRE:{
					pendingKey =FIRE;
					keyHeld =false;
					break;
				}
			}
			// On screen 12 digits are reported as 40000 plus the digit; elsewhere 2, 4, 6, 8 and 5
			// stand for UP, LEFT, RIGHT, DOWN and FIRE.
			if(screen ==12){
			  if(keyCode ==KEY_NUM0){
					pendingKey =40000;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM1){
					pendingKey =40001;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM2){
					pendingKey =40002;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM3){
					pendingKey =40003;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM4){
					pendingKey =40004;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM5){
					pendingKey =40005;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM6){
					pendingKey =40006;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM7){
					pendingKey =40007;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM8){
					pendingKey =40008;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM9){
					pendingKey =40009;
					keyHeld =false;
				return;
			   }
		    }else{
			    if(keyCode ==KEY_NUM4){
					pendingKey =LEFT;
					keyHeld =false;
					return;
		   		}
			    if(keyCode ==KEY_NUM6){
					pendingKey =RIGHT;
					keyHeld =false;
					return;
		  		 }
			    if(keyCode ==KEY_NUM2){
					pendingKey =UP;
					keyHeld =false;
					return;
		  		 }
			    if(keyCode ==KEY_NUM8){
					pendingKey =DOWN;
					keyHeld =false;
					return;
		  		 }
			    if(keyCode ==KEY_NUM5){
					pendingKey =FIRE;
					keyHeld =false;
				return;
		  		 }
			   }
	    }

	    /**
	     * Same mapping as keyReleased, so a repeating key also leaves keyHeld false.
	     */
	    public final void keyRepeated(int keyCode){
			switch(this.getGameAction(keyCode)){
				case UP:{
					pendingKey =UP;
					keyHeld =false;
					break;
				}
				case LEFT:{
					pendingKey =LEFT;
					keyHeld =false;
					break;
				}
				case RIGHT:{
					pendingKey =RIGHT;
					keyHeld =false;
					break;
				}
				case DOWN:{
					pendingKey =DOWN;
					keyHeld =false;
					break;
				}
				case FIRE:{
					pendingKey =FIRE;
					keyHeld =false;
					break;
				}
			}
			if(screen ==12){
			  if(keyCode ==KEY_NUM0){
					pendingKey =40000;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM1){
					pendingKey =40001;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM2){
					pendingKey =40002;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM3){
					pendingKey =40003;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM4){
					pendingKey =40004;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM5){
					pendingKey =40005;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM6){
					pendingKey =40006;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM7){
					pendingKey =40007;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM8){
					pendingKey =40008;
					keyHeld =false;
					return;
			   }
				if(keyCode ==KEY_NUM9){
					pendingKey =40009;
					keyHeld =false;
				return;
			   }
		    }else{
			    if(keyCode ==KEY_NUM4){
					pendingKey =LEFT;
					keyHeld =false;
					return;
		   		}
			    if(keyCode ==KEY_NUM6){
					pendingKey =RIGHT;
					keyHeld =false;
					return;
		  		 }
			    if(keyCode ==KEY_NUM2){
					pendingKey =UP;
					keyHeld =false;
					return;
		  		 }
			    if(keyCode ==KEY_NUM8){
					pendingKey =DOWN;
					keyHeld =false;
					return;
		  		 }
			    if(keyCode ==KEY_NUM5){
					pendingKey =FIRE;
					keyHeld =false;
				return;
		  		 }
			   }
		}
	    /** 
		 * 此方法用于对键盘按下的处理
	    */ 
	    public final void keyPressed(int keyCode){
			// Sets pendingKey and keyHeld = true; the digit mapping follows the game-action
			// mapping, so it takes precedence.
			switch(this.getGameAction(keyCode)){
				case UP:{
					pendingKey =UP;
					keyHeld =true;
					break;
				}
				case LEFT:{
					pendingKey =LEFT;
					keyHeld =true;
					break;
				}
				case RIGHT:{
					pendingKey =RIGHT;
					keyHeld =true;
					break;
				}
				case DOWN:{
					pendingKey =DOWN;
					keyHeld =true;
					break;
				}
				case FIRE:{
					pendingKey =FIRE;
					keyHeld =true;
					break;
				}
			}
			if(screen ==12){
			  if(keyCode ==KEY_NUM0){
					pendingKey =40000;
					keyHeld =true;
			   }else if(keyCode ==KEY_NUM1){
					pendingKey =40001;
					keyHeld =true;
			   }else if(keyCode ==KEY_NUM2){
					pendingKey =40002;
					keyHeld =true;
			   }else if(keyCode ==KEY_NUM3){
					pendingKey =40003;
					keyHeld =true;
			   }else if(keyCode ==KEY_NUM4){
					pendingKey =40004;
					keyHeld =true;
			   }else if(keyCode ==KEY_NUM5){
					pendingKey =40005;
					keyHeld =true;
			   }else if(keyCode ==KEY_NUM6){
					pendingKey =40006;
					keyHeld =true;
			   }else if(keyCode ==KEY_NUM7){
					pendingKey =40007;
					keyHeld =true;
			   }else if(keyCode ==KEY_NUM8){
					pendingKey =40008;
					keyHeld =true;
			   }else if(keyCode ==KEY_NUM9){
					pendingKey =40009;
					keyHeld =true;
			   }
		    }else{
			    if(keyCode ==KEY_NUM4){
					pendingKey =LEFT;
					keyHeld =true;
		   		}else if(keyCode ==KEY_NUM6){
					pendingKey =RIGHT;
					keyHeld =true;
		  		 }else if(keyCode ==KEY_NUM2){
					pendingKey =UP;
					keyHeld =true;
		  		 }else if(keyCode ==KEY_NUM8){
					pendingKey =DOWN;
					keyHeld =true;
		  		 }else if(keyCode ==KEY_NUM5){
					pendingKey =FIRE;
					keyHeld =true;
		  		 }
			   }
			// Soft keys are checked last and override any earlier mapping of the same code.
			if(keyCode ==softKeyRight ||keyCode ==KEY_POUND){
				pendingKey =-7;
				keyHeld =true;
			}
			if(keyCode ==softKeyLeft){
				pendingKey =-6;
				keyHeld =true;
			}
		}
	    /** 
		 * 此方法用于根据源图象重新建立新图像
	    */ 
	    public final Image scaleImage(Image sourceImage,int width,int height,int type){//图像，新的宽度，新的高度，方式
			// Returns a new opaque image of the given size; type 0 picks the nearest pixel, any
			// other type averages the source pixels under each target pixel. Any exception gives
			// null.
			try{
			int sourceWidth =sourceImage.getWidth();//得到源图像宽度
			int sourceHeight =sourceImage.getHeight();//得到源图像高度
			
			int[] sourcePixels =new int[sourceWidth];
			int[] targetPixels =new int[width *height];
			
			// Source pixels per target pixel in fixed point with 13 fraction bits: scaling 16
			// pixels to 8 gives (16 << 13) / 8 = 16384, which is 2.0.
			int scaleX =(sourceWidth << 13) /width;
			int scaleY =(sourceHeight << 13) /height;
			
			int targetIndex =0;
			if(type ==0){
			
				for(int y =0; y <height; y++){
					// Reads only the one source row this target row maps to.
					sourceImage.getRGB(sourcePixels,0,sourceWidth,0,(y *scaleY) >>13,sourceWidth,1);			
						for(int x =0; x <width; x++){
							targetPixels[targetIndex++] =sourcePixels[(x *scaleX) >>13];
						}
				}
			}else{
				// First pass shrinks each source row to the target width, storing the averaged
				// channels as bytes; the second pass then averages down columns.
				byte[] r =new byte[width *sourceHeight];
				byte[] g =new byte[r.length];
				byte[] b =new byte[r.length];
				int v =0;
				
				for(int h =0; h <sourceHeight; h++){
					sourceImage.getRGB(sourcePixels,0,sourceWidth,0,h,sourceWidth,1);
					for(int x =0; x <width; x++){
						// The window runs from pos1 to pos2 inclusive, clamped to the last pixel.
						// At scale 2.0, x = 0 averages source pixels 0, 1 and 2.
						int pos1 =(x *scaleX) >>13;
						int pos2 =((x+1) *scaleX) >>13;
						if(pos2 >=sourceWidth){pos2 =sourceWidth-1;}
						
						int count =(pos2-pos1)+1;
						int sumR =0;
						int sumG =0;
						int sumB =0;
						while(pos1 <=pos2){
							int clr =sourcePixels[pos1++];
							sumR +=((clr >>16) &0xFF);
							sumG +=((clr >>8) &0xFF);
							sumB +=(clr &0xFF);
						}
						
						// Averages fit in 0..255; they are stored as signed bytes and read back
						// with & 0xFF.
						r[v] =(byte)(sumR/count);
						g[v] =(byte)(sumG/count);
						b[v] =(byte)(sumB/count);
						
						v++;
					}
				}
				
				// Vertical pass: for each target column, averages the stored rows h1..h2 and
				// writes straight into targetPixels, stepping idx by width.
				for(int x =0; x <width; x++){
					int y =0;
					int idx =x;
					while(y <height){
						int h1 =(y *scaleY) >>13;
						int h2 =((y+1) *scaleY) >>13;
						if(h2 >=sourceHeight){h2 =sourceHeight-1;}
						
						int count =(h2-h1)+1;
						int sumR =0;
						int sumG =0;
						int sumB =0;
						int idxLine =(h1 *width)+x;
			
						while(h1++ <=h2){
							sumR +=r[idxLine] &0xFF;
							sumG +=g[idxLine] &0xFF;
							sumB +=b[idxLine] &0xFF;
							idxLine +=width;
						}
						
						sumR /=count;
						sumG /=count;
						sumB /=count;
						
						// No alpha bits are set, and createRGBImage is told to ignore alpha.
						int clr =(sumR << 16) |(sumG << 8) |sumB;
						targetPixels[idx] =clr;
						
						y++;
						idx +=width;
					}
				}
			}
			return Image.createRGBImage(targetPixels,width,height,false);
			}catch(Exception exception){
				exception.printStackTrace();
			}
			return null;
		}
	    /** 
		 * 此方法用于产生随机数
	    */
		public final int randomInt(int i){
			// Returns 0..i-1, since the remainder keeps the sign of nextInt().
			return Math.abs(random.nextInt() %i);
		}
		/** 
		 * 此方法用于将左、右键初始化
	    */
		public final void initKeyCodes(){
			//计算手机型号
			String phoneType =System.getProperty("microedition.platform");
			// Platforms whose name starts with "No" or "So" use -6 and -7; other devices are
			// probed in turn and the first match returns.
			if((phoneType.charAt(0) =='N' && phoneType.charAt(1) =='o') || (phoneType.charAt(0) =='S' && phoneType.charAt(1) =='o')){
				softKeyLeft =-6;
				softKeyRight =-7;
				return;
			}else{
				softKeyLeft =0;
				softKeyRight =0;
				try{
					// Presence of this class selects -1 and -4.
					Class.forName("com.siemens.mp.lcdui.Image");
					softKeyLeft =-1;
					softKeyRight =-4;
					return;
				}catch (ClassNotFoundException e){
					try{
						// With this class present, the key name of -21 decides between negative
						// and positive 21/22.
						Class.forName("com.motorola.phonebook.PhoneBookRecord");
						if(getKeyName(-21).toUpperCase().indexOf("SOFT") >=0){
							softKeyLeft =-21;
							softKeyRight =-22;
						}else{
							softKeyLeft =21;
							softKeyRight =22;
						}
						return;
					}catch (ClassNotFoundException e1){
						try{
							// Otherwise 21 and -6 are tried by name; a later match replaces an
							// earlier one.
							if(getKeyName(21).toUpperCase().indexOf("SOFT") >=0){
								softKeyLeft =21;
								softKeyRight =22;
							}
							if(getKeyName(-6).toUpperCase().indexOf("SOFT") >=0){
								softKeyLeft =-6;
								softKeyRight =-7;
							}
						}catch(Exception e4){}
						// Finally every code in -127..126 whose name contains "SOFT" is checked,
						// with "1" marking the left key and "2" the right.
						for(int i =-127; i <127; i++){
							try{
								String keyName =getKeyName(i).toUpperCase();
								if(keyName.indexOf("SOFT") >=0){
									if(getKeyName(i).indexOf("1") >=0){
										softKeyLeft =i;
									}
									if(getKeyName(i).indexOf("2") >=0){
										softKeyRight =i;
									}
								}
							}catch (Exception e3){
								// A code with no name keeps the keys found so far; -6/-7 stand in until then.
								if(softKeyLeft ==0){
									softKeyLeft =-6;
								}
								if(softKeyRight ==0){
									softKeyRight =-7;
								}
							}
						}
						return;
					}
				}
			}
		}	
		/** 
		 * 此方法用于处理游戏画面
		 */
	    public final void drawGame(){
			// Draws the board and discs, marks the human's moves with red dots, then handles one
			// key.
			backGraphics.setColor(0);
			backGraphics.fillRect(0,0,width,height);
			backGraphics.drawImage(boardImage,boardX,boardY,20);		
			for(int m =0; m <8; m++){
				for(int n =0; n <8; n++){
					drawPiece(m,n);
				}
			}
			// Also refreshes placeableCount.
			markLegalMoves(playerMask);
	    	  if(keyHeld){
			    if(pendingKey ==-7){
					pendingKey =0;
					screen =0;
				    try{
				    	this.backgroundImage =Image.createImage("/t");
				    }catch(Exception e){
			         }		    
				    boardImage =this.scaleImage(backgroundImage,width,height,1);
			    }else if(pendingKey ==RIGHT && ++cursorCol >7){
					pendingKey =0;
					cursorCol =7;			
			    }else if(pendingKey ==LEFT && --cursorCol <0){
					pendingKey =0;				
					cursorCol =0;
			    }else if(pendingKey ==UP && --cursorRow <0){
					pendingKey =0;
					cursorRow =0;
			    }else if(pendingKey ==DOWN && ++cursorRow >7){
					pendingKey =0;
					cursorRow =7;
			    }else if(pendingKey ==FIRE){
					pendingKey =0;
					// Acts only on an empty square.
					if((columnMask[cursorRow] &(boardMask >>>cursorCol)) ==0){
				    	// Looks up each line through the cursor with the marker at the cursor's
				    	// position; human moves use the tables directly, since the human owns the
				    	// low byte.
				    	shiftMask =boardMask >>>cursorRow;
						this.leftEnd =(byte)(moveTable[rowMask[cursorCol] |shiftMask] &7);
						this.leftStart =(byte)((moveTable[rowMask[cursorCol] |shiftMask] >>>3) &7);
						shiftMask =boardMask >>>cursorCol;
						this.rightEnd =(byte)(moveTable[columnMask[cursorRow] |shiftMask] &7);
						this.rightStart =(byte)((moveTable[columnMask[cursorRow] |shiftMask] >>>3) &7);
						shiftMask =boardMask >>>diagPos[cursorCol |(cursorRow <<3)];
						squareIndex =diagIndex[cursorCol |(cursorRow <<3)];
						upEnd =(byte)(moveTable[diagMask[squareIndex] |shiftMask] &7);
						upStart =(byte)((moveTable[diagMask[squareIndex] |shiftMask] >>>3) &7);
						shiftMask =boardMask >>>antiDiagPos[cursorCol |(cursorRow <<3)];
						squareIndex =antiDiagIndex[cursorCol |(cursorRow <<3)];
						downEnd =(byte)(moveTable[antiDiagMask[squareIndex] |shiftMask] &7);
						downStart =(byte)((moveTable[antiDiagMask[squareIndex] |shiftMask] >>>3) &7);
						// Each line contributes end - start squares. If the human plays col 2 of a
						// row with computer discs at cols 3 and 4 and a human disc at col 5, that
						// row gives end 4 and start 2, so 2 flips.
						int flipCount =leftEnd +rightEnd +upEnd +downEnd -(leftStart +rightStart +upStart +downStart);
						// A move that flips nothing is not legal and is ignored.
						if(flipCount >0){
						   markLegalMoves((byte)0);
						   drawPiece(lastCol,lastRow);
						   // Places a human disc using the low-byte bit.
						   setSquare(bit7,cursorCol,cursorRow);
						   drawPiece(cursorCol,cursorRow);
						   humanScore += 1 + flipCount;
						   computerScore -= flipCount;
						   flipAllDirections(bit7,cursorCol,cursorRow);
						   // Taking a corner zeroes squareWeights for its three neighbours.
						   if(cursorCol ==0 && cursorRow ==0){
								squareWeights[8] =0;
								squareWeights[9] =0;
								squareWeights[1] =0;
						   }
						   if(cursorCol ==0 && cursorRow ==7){
								squareWeights[57] =0;
								squareWeights[49] =0;
								squareWeights[48] =0;
						   }
						   if(cursorCol ==7 && cursorRow ==0){
							   	squareWeights[15] =0;
								squareWeights[14] =0;
								squareWeights[6] =0;
							}
						   	if(cursorCol ==7 && cursorRow ==7){
								squareWeights[62] =0;
								squareWeights[54] =0;
								squareWeights[55] =0;
						   }
						   // Redraws the whole board so the flipped discs show before the computer
						   // starts thinking.
						   backGraphics.setColor(0);
						   backGraphics.fillRect(0,0,width,height);
						   backGraphics.drawImage(boardImage,boardX,boardY,20);
						   for(int n =0; n <8; n++){
							    for(int k =0; k <8; k++){
								    drawPiece(n,k);
							    }
						   }
						   drawScoreboard();
						   randomInt(3);   
						   repaint();
						   serviceRepaints();
						   // Counts computer moves; if there are any, the computer plays one or
						   // more turns.
						   markLegalMoves((byte)whitePiece);
						   if(legalCount !=0){
							   playTurns();
						   }else{
							   markLegalMoves(playerMask);
							   // The computer passes and the human has a move, so play continues.
							   if(legalCount ==0 && placeableCount !=0){
								   return;
							   }
						   }
						   // Neither side can move: the game ends and the result screen is shown.
						   if(legalCount ==0 && placeableCount ==0){
							   if(computerScore ==humanScore){
							      resultText ="Draw";
							   }else if(humanScore >computerScore){
								   resultText ="You Win";
				                }else{
				                	resultText ="You Lose";
				                }
							   screen =4;
							   drawOutlinedText("",smallFont,0,0xffff,centerX,height -smallFont.getHeight() -2,17);
							  	repaint();
								serviceRepaints();
				
						   }
						   return;
					    }
		    	  }
				} 
			    // Any key that was not used above is dropped here.
			    pendingKey =0;
			   }
			   // Reached only when no move was played this frame.
			   drawCursor();
			   this.drawScoreboard();
		       }
		/** 
		 * 此方法用于加载游戏精灵
		 */
		public final void loadSprites(){
			// A failed sprite load leaves the image null.
			try{
		      spriteA =Image.createImage("/p1");
			}catch(Exception e){
			}
		   	try{
			   spriteB =Image.createImage("/p2");
		   	}catch(Exception e){
			}
			starCount =30;
			starX =new int[starCount];
			starY =new int[starCount];
			for(int i =0; i <starCount; i++){
				// 30 random start points inside the screen.
				starX[i] =Math.abs(random.nextInt() %width);
				starY[i] =Math.abs(random.nextInt() %height);
			}
		}
		 /** 
		 * 此方法用于画星星
		 */
		public final void animateStars(){
			// Each sprite falls 8..15 pixels per frame and jumps to y = -20 after passing the
			// bottom. The unbraced if covers only the reset, so the sprite is drawn on every pass.
			for(int i =0; i <starCount; i +=2){
				starY[i] +=8 +Math.abs(random.nextInt() %8);
				if(starY[i] >=height)
					 starY[i] =-20;
					this.backGraphics.drawImage(spriteA,starX[i],starY[i],20);
				}
			for(int i =1; i <starCount; i +=2){
				starY[i] +=8 +Math.abs(random.nextInt() %8);
				if(starY[i] >=height)
					starY[i] =-20;
				this.backGraphics.drawImage(spriteB,starX[i],starY[i],20);
				}
			}
		/** 
		 * 此方法用于翻转棋盘方格的占用位
		 */
	     public final void toggleSquare(int col,int row){
			// XORs both bits at the square in all four views. A square holding one disc switches
			// owner, and calling it twice restores the square.
			rowMask[col] ^=(boardMask >>>row);
			columnMask[row] ^=(boardMask >>>col);
			
			int square =col |(row << 3);
			antiDiagMask[antiDiagIndex[square]] ^=(boardMask >>>antiDiagPos[square]);
			diagMask[diagIndex[square]] ^=(boardMask >>>diagPos[square]);
		}
		/** 
		 * 此方法用于设置棋盘方格
		 */
	    public final void setSquare(int occupancy,int col,int row){
			// Clears both bits at the square in each of the four lines, then ORs in the occupancy
			// shifted to the square's position. With occupancy 0x80 at col 3 of a row, bit 0x10 is
			// set.
			int square =col |(row << 3);
			rowMask[col] =~(~rowMask[col] |(boardMask >>>row)) |(occupancy >>>row);
			columnMask[row] =~(~columnMask[row] |(boardMask >>>col)) |(occupancy >>>col);
			antiDiagMask[antiDiagIndex[square]] =~(~antiDiagMask[antiDiagIndex[square]] |(boardMask >>>antiDiagPos[square])) |(occupancy >>>antiDiagPos[square]);
			diagMask[diagIndex[square]] =~(~diagMask[diagIndex[square]] |(boardMask >>>diagPos[square])) |(occupancy >>>diagPos[square]);
		}

	    public final void clearSquare(int col,int row){
			// Clears both bits of the square in all four views, leaving it empty.
			int square =col |(row << 3);
			rowMask[col] =~(~rowMask[col] |(boardMask >>>row));
			columnMask[row] =~(~columnMask[row] |(boardMask >>>col));
			antiDiagMask[antiDiagIndex[square]] =~(~antiDiagMask[antiDiagIndex[square]] |(boardMask >>>antiDiagPos[square]));
			diagMask[diagIndex[square]] =~(~diagMask[diagIndex[square]] |(boardMask >>>diagPos[square]));
		}
	    /** 
		 * 此方法用于设置方向搜寻
		 */
	    public final void computeDirectionFlags(int position,int pattern,byte rightExtent,byte leftExtent){
			// For one empty position, skips past the flip run given by each extent (plus two
			// squares) and then scans onward. Bit 0 of the flags records a high-byte disc seen,
			// and bit 1 that an empty square was reached. The result 0, 3 or 4 is stored as the
			// high nibble of lineFlags for that key.
			legalCount =0;
			rightFlags =0;			
			index =position +1;
			if((index <7) && (rightExtent >0)){
				legalCount =4;
				index += rightExtent +2;
			}			
			distance =index;
			while(distance <8){
				if((pattern &(highBit >>>distance)) !=0){
					rightFlags |=1;
				}
				if((pattern &(boardMask >>>distance)) ==0){
					rightFlags |=2;
					break;
				}
		       distance++;
			}			
			index =position -1;
			leftFlags =0;
			if((index >0) && (leftExtent >0)){
				legalCount =4;
				index -= leftExtent +2;
			}			
			distance =index;
			while(distance >=0){
				if((pattern &(highBit >>>distance)) !=0) {
					 leftFlags |=1;
				}
				if((pattern &(boardMask >>>distance)) ==0){
					 leftFlags |=2;
					 break;
				}
				 distance--;
			}			
			// Value 3 when one side reaches an empty square without meeting a high-byte disc while
			// the other side met one.
			if((rightFlags ==2) &&((leftFlags &1) >0)){
				legalCount =3;
			}
			if((leftFlags ==2) &&((rightFlags &1) >0)){
				legalCount =3;
			}
			lineFlags[pattern |(boardMask >>>position)] |=(legalCount << 4);
		}
	
	    /**
	     * Builds the geometry tables, moveTable, lineFlags and bitCountTable. Then it resets the
	     * board, places the four starting discs, fills the candidate list and weights, and may let
	     * the computer open.
	     */
	    public final void initTables(){
			for(byte row =0; row <8; row++){
				for(byte col =0; col <8; col++){
					byte index =14;
					byte diag =0;
					byte antiDiag =0;
					
					// 14 - a - b is never negative, so antiDiagIndex ends up a + b; here a is the
					// low three bits of the square (its column).
					if((antiDiag =(byte)(index -row -col)) <0){
						antiDiag =(byte)(7 -antiDiag);
					}
					antiDiagIndex[row | (col << 3)] =(byte)(index - antiDiag);
					diag =7;
					byte pos =row;
					if(diag >antiDiag){
						pos =(byte)(diag + pos - row - col);
					}
					antiDiagPos[row | (col << 3)] =pos;
					if((diag =(byte)(7 -col +row)) <0){
						diag =(byte)(7 -diag);
					}
					diagIndex[row | (col << 3)] =diag;
					pos =row;
					if(7 <diag){
						pos =(byte)(row + col - pos);
					}
					diagPos[row | (col << 3)] =pos;
				}
			}
			// 64 << 1 stored in a byte is -128, the bit-7 flag.
			playerMask =(byte)whitePiece;
			playerMask <<=1;
			// Every pair of disjoint bytes is one line configuration: pattern gives the low-byte
			// discs and move the high-byte discs, 3^8 = 6561 cases in all.
			for(int pattern =0; pattern <256; pattern++){
				byte flags =0;
				for(int pos =0; pos <8; pos++){
					if((pattern &(bit7 >>>pos)) !=0){
						flags =(byte)(flags +3);
					}
				}
				// Three times the number of set bits: 0x83 gives 9.
				bitCountTable[pattern] =flags;
				for(int move =0; move <256; move++){
					if((pattern &move) ==0){
						int combined =pattern;
						for(int pos =0; pos <8; pos++){
							if((move &(bit7 >>>pos)) !=0){
								combined +=(highBit >>>pos);
							}
						}
						for(int pos =0; pos <8; pos++){
							// Table entries are made only for empty positions.
							if((combined &(boardMask >>>pos)) ==0){
								byte leftEnd =0;
								byte rightEnd =0;
								byte leftStart =0;
								byte rightStart =0;
								
								// Walks toward higher positions over high-byte discs until it
								// meets a low-byte disc, which closes a flip. With pos 1, high
								// discs at 2 and 3 and a low disc at 4, rightEnd = 2, stored as 1
								// + 2 = 3.
								for(int dist =pos +1; dist <8; dist++){
									if((combined &(bit7 >>>dist)) !=0){
										rightEnd =(byte)(dist -pos -1);
										break;
									}
									if((combined &(highBit >>>dist)) ==0){
										break;
									}
								}
								moveTable[combined |(boardMask >>>pos)] =(byte)(pos +rightEnd);
								for(int dist =pos -1; dist >=0; dist--){
									if((combined &(bit7 >>>dist)) !=0){
										leftEnd =(byte)(pos -1 -dist);
										break;
									}
									if((combined &(highBit >>>dist)) ==0){
										break;
									}
								}
								// Bits 3-5 hold pos - leftEnd, the lowest square flipped toward
								// lower positions.
								moveTable[combined |(boardMask >>>pos)] |=(pos - leftEnd) << 3;
								if((rightEnd + leftEnd) >0){
									// Marks that the low-byte side has a move here.
									moveTable[combined |(boardMask >>>pos)] |=playerMask;
								}
								// Same walks with the sides swapped; only whether the high-byte
								// side can flip is kept, as bit 6.
								for(int dist =pos +1; dist <8; dist++){
									if((combined &(highBit >>>dist)) !=0){
										rightStart =(byte)(dist -pos -1);
										break;
									}
									if((combined &(bit7 >>>dist)) ==0){
										break;
									}
								}
								for(int dist =pos -1; dist >=0; dist--){
									if((combined &(highBit >>>dist)) !=0){
										leftStart =(byte)(pos -1 -dist);
										break;
									}
								if((combined &(bit7 >>>dist)) ==0){
										break;
									}
								}
								if((rightStart + leftStart) >0){
									moveTable[combined |(boardMask >>>pos)] |=whitePiece;
								}
								int lowerLine;
								int upperLine;
								// Both tests are true exactly when that side flips anything: the
								// low nibble is 1 and 1 when both sides can flip, 2 and 3 or 3 and
								// 2 when only one can, 0 when neither can.
								if(rightStart >(-leftStart)){
									if(rightEnd >(-leftEnd)){
										lowerLine =1;
										upperLine =1;
									}else{
										lowerLine =2;
										upperLine =3;
									}
								}else if(rightEnd >(-leftEnd)){
									lowerLine =3;
									upperLine =2;
								}else{
									lowerLine =0;
									upperLine =0;
								}
								lineFlags[combined |(boardMask >>>pos)] =(byte)lowerLine;
								lineFlags[combined |(boardMask >>>pos)] |=upperLine << 2;
							}
						}
						// Runs after all positions of this configuration have their moveTable
						// entries, since it reads them back.
						for(int pos =0; pos <8; pos++){
							if((combined &(boardMask >>>pos)) ==0){
								byte moveInfo =moveTable[combined |(boardMask >>>pos)];
								computeDirectionFlags(pos,combined,(byte)((moveInfo &7) -pos),(byte)(pos -((moveInfo >>>3) &7)));
							}
						}
					}
				}
		     }
		   	// Writes the 214 fixed pairs over the high nibble of lineFlags.
		   	for(int i =0; i <214; i++){
				setPatternValue(patternLengths[i],patternMasks[i]);
			  }
			// Empties every line: i and i + 7 together cover diagonals 0..14.
			for(byte i =0; i <8; i++){
				antiDiagMask[i] =0;
				diagMask[i] =0;
				antiDiagMask[i +7] =0;
				diagMask[i +7] =0;
				rowMask[i] =0;
				columnMask[i] =0;
			}
			cursorCol =4;
			cursorRow =2;
			lastCol =4;
			lastRow =2;
			// Standard start: human discs at (3,3) and (4,4), computer discs at (3,4) and (4,3).
			setSquare(humanPiece,3,3);
			setSquare(humanPiece,4,4);
			setSquare(computerPiece,3,4);
			setSquare(computerPiece,4,3);
		  	// Starts at -1 so the pre-increment fills index 0 first.
		  	this.moveCount =-1;
			this.cellValueA =0;
			while(this.cellValueA <8){
				this.cellValueB =0;
				while(this.cellValueB <8){
					this.squareWeights[cellValueA |(cellValueB << 3)] =0;
					// Leaves out only the centre 2x2 block, giving 60 candidates.
					if(this.cellValueA <3 || this.cellValueA >4 || this.cellValueB <3 || this.cellValueB >4){
						this.moveCols[++moveCount] =cellValueB;
						this.moveRows[moveCount] =cellValueA;
					}
					this.cellValueB++;
				}
				this.cellValueA++;
			}
			// Corners get 40, squares diagonal to a corner -48, and squares beside a corner -24,
			// indexed col | (row << 3).
			squareWeights[49] =-48;
			squareWeights[14] =-48;
			squareWeights[54] =-48;
			squareWeights[9] =-48;
			squareWeights[56] =40;
			squareWeights[7] =40;
			squareWeights[63] =40;
			squareWeights[0] =40;
			squareWeights[55] =-24;
			squareWeights[62] =-24;
			squareWeights[57] =-24;
			squareWeights[15] =-24;
			squareWeights[48] =-24;
			squareWeights[6] =-24;
			squareWeights[1] =-24;
			squareWeights[8] =-24;
			humanScore =2;
		    computerScore =2;
			// abs(nextInt() % 10) is 0..9; values 6..9 let the computer move first.
			if(Math.abs(random.nextInt() %10) >5){
				   backGraphics.setColor(0);
				   backGraphics.fillRect(0,0,width,this.height);
				   backGraphics.drawImage(boardImage,boardX,boardY,20);
				   for(int n =0; n <8; n++){
					    for(int k =0; k <8; k++){
						    drawPiece(n,k);
					    }
				      }
				   drawScoreboard();
				   markLegalMoves(playerMask);
				   randomInt(3);   
				   playTurns();
				   return;
				}
				}
		    /**
		     * Tests every empty square against one moveTable flag. playerMask counts human moves
		     * into placeableCount and draws a red dot on each; whitePiece counts computer moves
		     * into legalCount.
		     */
		    public final void markLegalMoves(byte flag){
			if(flag ==playerMask){
				placeableCount =0;
			}
			if(flag ==whitePiece){
				legalCount =0;
			}
			index =0;
			while(index <8){
				distance =0;
				while(distance <8){
					// index is the column and distance the row.
					if((columnMask[distance] &(boardMask >>>index)) ==0){
						if(flag !=0){
							 // Entries with 0x80 set are sign-extended, and so is flag, so
							 // the & still tests only the flag bit.
							 if(((moveTable[rowMask[index] |(boardMask >>>distance)] |moveTable[columnMask[distance] |(boardMask >>>index)] |moveTable[diagMask[diagIndex[index | (distance << 3)]] |(boardMask >>>diagPos[index | (distance << 3)])] |moveTable[antiDiagMask[antiDiagIndex[index | (distance << 3)]] |(boardMask >>>antiDiagPos[index | (distance << 3)])]) &flag) !=0){
								 if(flag ==playerMask){
									 placeableCount++;
									 backGraphics.setColor(0xFF0000);
									 backGraphics.fillArc(boardX + (index *cellSize) +(cellSize >> 1) -1,boardY +(distance *cellSize) +(cellSize >> 1) -1,3,3,0,360);
								 }else{
									 legalCount++;
								 }
							 }
						}
					}
		            distance++;
				}
		    	index++;
			}
		}
			/**
			 * Draws spriteA with the human score at top left and spriteB with the computer score
			 * at top right.
			 */
			public final void drawScoreboard(){
			backGraphics.drawImage(spriteA,0,0,20);
			backGraphics.drawImage(spriteB,width -spriteB.getWidth(),0,20);
			drawOutlinedText(""+humanScore,smallFont,0,0xffff00,spriteA.getWidth() +2,1,20);
			drawOutlinedText(""+computerScore,smallFont,0,0xffff00,width -spriteB.getWidth() -smallFont.stringWidth(""+computerScore) -2,1,20);	
		    }
		    /**
		     * Outlines the cursor cell in red on even frames.
		     */
		    public final void drawCursor(){
			animFrame++;
			if((animFrame %2) ==0){
				backGraphics.setColor(0xFF0000);
				backGraphics.drawRect(boardX +(cursorCol *cellSize),boardY +(cursorRow *cellSize),cellSize -1,cellSize -1);
			}
		}
	    /**
	     * Computer discs (high-byte bit, above 255) are drawn white with a black rim; human discs
	     * are drawn solid black; empty squares draw nothing.
	     */
	    public final void drawPiece(int col,int row){
			int x;
			if((x =columnMask[row] &(boardMask >>>col)) >0){
				backGraphics.setColor(0);
				if(x >255){
					backGraphics.fillArc(boardX +(cellSize *col) +1,boardY +(cellSize *row) +1,cellSize -2,cellSize -2,0,360);
					backGraphics.setColor(0xFFFFFF);
					backGraphics.fillArc(boardX +(cellSize *col) +2,boardY +(cellSize *row) +2,cellSize -4,cellSize -4,0,360);					
				}else{
					backGraphics.fillArc(boardX +(cellSize *col) +1,boardY +(cellSize *row) +1,cellSize -2,cellSize -2,0,360);
				}
			}
		}
		/**
		 * Flips every run given by the shared extent fields to the given occupancy and redraws
		 * each square. The fields must have been set for this same col and row. With rightEnd 4 at
		 * col 2, cols 3 and 4 are flipped.
		 */
		public final void flipAllDirections(int pattern,int col,int row){
			if(rightEnd > col){
				 index =col + 1;
				 while(index <= rightEnd){
					setSquare(pattern,index,row);
					drawPiece(index,row);
					index++;
				 }
			}
			if(rightStart < col){
				 index =rightStart;
				 while(index <= col -1){
					  setSquare(pattern,index,row);
					  drawPiece(index,row);
					  index++;
				 }
			}
			if(leftEnd > row){
				 index =row + 1;
				 while(index <= leftEnd){
					  setSquare(pattern,col,index);
					  drawPiece(col,index);
					  index++;
				 }
			}
			if(leftStart < row){
				 index =leftStart;
				 while(index <= row -1){
					  setSquare(pattern,col,index);
					  drawPiece(col,index);
					  index++;
				 }
			}
			// Diagonal runs are counted as distances from the square's position on its line, then
			// stepped out in both coordinates.
			distance =upEnd - diagPos[col | (row << 3)];
			if(distance > 0){
				 index =1;
			     while(index <= distance){
				     setSquare(pattern,col + index,row + index);
					 drawPiece(col + index,row + index);
					 index++;
				 }
			}
			distance =diagPos[col | (row << 3)] - upStart;
			if(distance > 0){
				 index =1;
				  while(index <= distance){
				      setSquare(pattern,col -index,row -index);
					  drawPiece(col -index,row -index);
					  index++;
				  }
			}
			distance =downEnd - antiDiagPos[col | (row << 3)];
			if(distance > 0){
				 index =1;
				 while(index <= distance){
					 setSquare(pattern,col + index,row -index);
					 drawPiece(col + index,row -index);
					 index++;
				 }
			}
			distance =antiDiagPos[col | (row << 3)] - downStart;
			if(distance > 0){
				 index =1;
				 while(index <= distance){
				 	 setSquare(pattern,col -index,row + index);
					 drawPiece(col -index,row + index);
					 index++;
				 }
			}
		}
		 	/**
		 	 * Same walk as flipAllDirections, but it reads the extents saved for the current depth
		 	 * and toggles squares without drawing, so calling it twice undoes the flips.
		 	 */
		 	public final void applyFlips(int col,int row){
			if(rightLimits[depth] > col){
				 index =col + 1;
			     while(index <= rightLimits[depth]){
					toggleSquare(index,row);
					index++;
				}
			}
			if(rightStarts[depth] < col){
				 index =rightStarts[depth];
				 while(index <= col -1){
					 toggleSquare(index,row);
					 index++;
				 }
			}
			if(leftLimits[depth] > row){
				 index =row + 1;
				 while(index <= leftLimits[depth]){
					  toggleSquare(col,index);
					  index++;
				 }
			}
			if(leftStarts[depth] < row){
				 index =leftStarts[depth];
				 while(index <= row -1){
					  toggleSquare(col,index);
				      index++;
				 }
			}
			if((distance =upLimits[depth] - diagPos[col | (row << 3)]) > 0){
				 index =1;
				 while(index <= distance){
					  toggleSquare(col + index,row + index);
					  index++;
				 }
			}
			if((distance =diagPos[col | (row << 3)] - upStarts[depth]) > 0){
				 index =1;
				 while(index <= distance){
					  toggleSquare(col -index,row -index);
					  index++;
				 }
		   	}
			if((distance =downLimits[depth] - antiDiagPos[col | (row << 3)]) > 0){
				index =1;
				 while(index <= distance){
					  toggleSquare(col + index,row -index);
					  index++;
				 }
			}
			if((distance =antiDiagPos[col | (row << 3)] - downStarts[depth]) > 0){
				index =1;
				 while(index <= distance){
					  toggleSquare(col -index,row + index);
					  index++;
				 }
			}
		}
		/**
		 * Returns 3 * (computer discs - human discs); a row with 2 computer and 1 human disc adds
		 * 6 - 3 = 3.
		 */
		public final int evaluateBoard(){
			index =0; 
			for(int m =0; m <8; m++){
				distance =columnMask[m];
				index += (bitCountTable[distance >>> 8] - bitCountTable[distance & 0xFF]);
			}
			return index;
		}
		
		/**
		 * Alpha-beta negamax over the candidate list. It plays each legal move in place, recurses
		 * or scores, then undoes the move, returning the negated best score. At depth 0 it also
		 * plays the chosen move.
		 */
		public final int negamaxSearch(int alpha,int beta){
			int bestValue =-infinity;
			byte activePiece;
			// Even depths (the root is 0) move for the computer, odd depths for the human.
			if(((++depth) &1) >0){
				activePiece =playerMask;
			}else{
				activePiece =(byte)whitePiece;
			}
			for(byte i =0; i <=moveCount; i++){
				byte row;
				byte col;
				if((columnMask[row =moveRows[i]] &(boardMask >>>(col =moveCols[i]))) ==0){
					// A square is legal when any of its four line entries has the side's flag bit.
					if(((moveTable[rowMask[col] |(boardMask >>>row)] |moveTable[columnMask[row] |(boardMask >>>col)] |moveTable[diagMask[diagIndex[(currentSquare =(byte)(col | (row << 3)))]] |(boardMask >>>diagPos[currentSquare])] |moveTable[antiDiagMask[antiDiagIndex[currentSquare]] |(boardMask >>>antiDiagPos[currentSquare])]) &activePiece) !=0){
						if(activePiece ==whitePiece){
							//交换高低字节，即从电脑一方的角度查表
							index =rowMask[col] |(boardMask >>>row);
							cellValueA =moveTable[(index >>> 8) |((index & 0xFF) <<8)];
							distance =columnMask[row] |(boardMask >>>col);
							cellValueB =moveTable[(distance >>> 8) |((distance & 0xFF) <<8)];
							rightFlags =diagMask[diagIndex[currentSquare]] |(boardMask >>>diagPos[currentSquare]);
							cellValueC =moveTable[(rightFlags >>> 8) |((rightFlags & 0xFF) <<8)];
							leftFlags =antiDiagMask[antiDiagIndex[currentSquare]] |(boardMask >>>antiDiagPos[currentSquare]);
							cellValueD =moveTable[(leftFlags >>> 8) |((leftFlags & 0xFF) <<8)];
		                    setSquare(computerPiece,col,row);
						}else{
							cellValueA =moveTable[rowMask[col] |(boardMask >>>row)];
							cellValueB =moveTable[columnMask[row] |(boardMask >>>col)];
							cellValueC =moveTable[diagMask[diagIndex[currentSquare]] |(boardMask >>>diagPos[currentSquare])];
							cellValueD =moveTable[antiDiagMask[antiDiagIndex[currentSquare]] |(boardMask >>>antiDiagPos[currentSquare])];
							setSquare(humanPiece,col,row);
						}
						// Saved per depth because the deeper calls overwrite the cell values.
						leftLimits[depth] =(byte)(cellValueA &7);
						leftStarts[depth] =(byte)((cellValueA >>>3) &7);
						rightLimits[depth] =(byte)(cellValueB &7);
						rightStarts[depth] =(byte)((cellValueB >>>3) &7);
						upLimits[depth] =(byte)(cellValueC &7);
						upStarts[depth] =(byte)((cellValueC >>>3) &7);
						downLimits[depth] =(byte)(cellValueD &7);
						downStarts[depth] =(byte)((cellValueD >>>3) &7);
						applyFlips(col,row);
						// Removes the move by moving the last candidate into its slot; the last
						// slot itself is left unchanged.
						moveCols[i] =moveCols[moveCount];
						moveRows[i] =moveRows[moveCount--];
						int value;
						// Scores are taken from the mover's side: the computer keeps
						// evaluateBoard, the human negates it.
						if(depth ==maxDepth){
							if(activePiece !=whitePiece)
								value =-evaluateBoard();
							else
								value =evaluateBoard();
						}else if((value =negamaxSearch(-beta,-alpha)) ==infinity || value ==-infinity){
							if(activePiece !=whitePiece)
								value =-evaluateBoard();
							else
								value =evaluateBoard();
						}
						// Undo in reverse: flip back, empty the square, then restore the list slot
						// and count.
						applyFlips(col,row);
						clearSquare(col,row);
						moveCols[i] =col;
						moveRows[i] =row;
						moveCount++;
						if(value >bestValue){
							bestValue =value;
							// Only the root records which list entry to play.
							if(depth ==0){
								bestMove =i;
							}
							if(value >alpha){
								alpha =value;
								// Beta cutoff: the opponent will avoid this line, so the remaining
								// moves are skipped.
								if(value >=beta){
									break;
								}
							}
						}
						}
					}
				// Redrawn after each root candidate, so the screen updates while the search runs.
				if(depth ==0){
					drawOutlinedText("Computer Turn",smallFont,0,0xffff7f,centerX,height -smallFont.getHeight() -2,17);
					repaint();
					serviceRepaints();
				}
			}
			if((depth ==0) &&(bestMove !=-1)){
				makeComputerMove();
			}
			// No legal move: pass by searching the same board one ply deeper for the other side,
			// if depth allows.
			if((bestValue ==-infinity) &&(depth < maxDepth)){
				bestValue =negamaxSearch(-beta,-alpha);
			}
			depth--;
			return -bestValue;
		}
		/**
		 * Sleeps the given milliseconds; an interrupt ends the wait early.
		 */
		public final void pause(int sleepTime){
			try{
				Thread.sleep(sleepTime);
			}catch (InterruptedException interruptedException){
			}
		}
		/**
		 * Plays moveRows/moveCols[bestMove] for the computer: removes it from the list, reads
		 * byte-swapped extents, shows the disc and flips, and updates scores.
		 */
		public final void makeComputerMove(){
			byte row =moveRows[bestMove];
			byte col =moveCols[bestMove];
			moveCols[bestMove] =moveCols[moveCount];
			moveRows[bestMove] =moveRows[moveCount];
			moveCount--;
			index =rowMask[col] |(boardMask >>>row);
			cellValueA =moveTable[(index >>> 8) |((index & 0xFF) << 8)];
			distance =columnMask[row] |(boardMask >>>col);
			cellValueB =moveTable[(distance >>> 8) |((distance & 0xFF) << 8)];
			rightFlags =diagMask[diagIndex[col |(row << 3)]] |(boardMask >>>diagPos[col |(row << 3)]);
			cellValueC =moveTable[(rightFlags >>> 8) |((rightFlags & 0xFF) << 8)];
			leftFlags =antiDiagMask[antiDiagIndex[col |(row << 3)]] |(boardMask >>>antiDiagPos[col |(row << 3)]);
			cellValueD =moveTable[(leftFlags >>> 8) |((leftFlags & 0xFF) << 8)];
			leftEnd =(byte)(cellValueA &7);
			leftStart =(byte)((cellValueA >>>3) &7);
			rightEnd =(byte)(cellValueB &7);
			rightStart =(byte)((cellValueB >>>3) &7);
			upEnd =(byte)(cellValueC &7);
			upStart =(byte)((cellValueC >>>3) &7);
			downEnd =(byte)(cellValueD &7);
			downStart =(byte)((cellValueD >>>3) &7);
			// Same sum of runs as the human move in drawGame.
			int flipCount =leftEnd +rightEnd +upEnd +downEnd -(leftStart +rightStart +upStart +downStart);
			setSquare(highBit,col,row);
			drawPiece(col,row); 
			// Taking a corner zeroes the weights of its three neighbours.
			if(col ==0 && row ==0){
				squareWeights[8] =0;
				squareWeights[9] =0;
				squareWeights[1] =0;
			}
			if(col ==0 && row ==7){
				squareWeights[57] =0;
				squareWeights[49] =0;
				squareWeights[48] =0;
			}
			if(col ==7 && row ==0){
				squareWeights[15] =0;
				squareWeights[14] =0;
				squareWeights[6] =0;
			}
			if(col ==7 && row ==7){
				squareWeights[62] =0;
				squareWeights[54] =0;
				squareWeights[55] =0;
			}
			// Places, clears and places the disc again, with 320 ms pauses and repaints in
			// between.
			repaint();
			serviceRepaints();  
			pause(320);
			clearSquare(col,row);
			drawPiece(col,row);
			repaint();
		    serviceRepaints();  
		    pause(320);
			setSquare(highBit,col,row);
			drawPiece(col,row); 
			repaint();
			serviceRepaints();
			computerScore += 1 + flipCount;
			humanScore -= flipCount;
			// Must run while the extent fields still describe this move.
			flipAllDirections(highBit,col,row);
			 backGraphics.setColor(0);
			   backGraphics.fillRect(0,0,width,this.height);
			   backGraphics.drawImage(boardImage,boardX,boardY,20);
			   for(int m =0; m <8; m++){
				    for(int n =0; n <8; n++){
					    drawPiece(m,n);
				    }
			   }
			   drawScoreboard();
			   repaint();
			   serviceRepaints();
		}
		/**
		 * Allocates the tables; the two 65536-entry tables are keyed by any 16-bit line code.
		 */
		public final void allocateArrays(){
			antiDiagMask =new int[15];
			diagMask =new int[15];
			lineFlags =new byte[65536];
			moveTable =new byte[65536];
			bitCountTable =new byte[256];
			squareWeights =new byte[64];
			antiDiagIndex =new byte[64];
			diagIndex =new byte[64];
			antiDiagPos =new byte[64];
			diagPos =new byte[64];
			// One slot for each of the 60 non-centre squares.
			moveCols =new byte[60];
			moveRows =new byte[60];
			// Per-depth extent storage.
			leftLimits =new byte[1 + 8 +2];
			leftStarts =new byte[1 + 8 +2];
			rightLimits =new byte[1 + 8 +2];
			rightStarts =new byte[1 + 8 +2];
			upLimits =new byte[1 + 8 +2];
			upStarts =new byte[1 + 8 +2];
			downLimits =new byte[1 + 8 +2];
			downStarts =new byte[1 + 8 +2];
			rowMask =new int[8];
			columnMask =new int[8];
			this.playerMask =0;
			// cellSize is kept equal to boardSize / 8 as computed in setupBoard.
			this.cellSize =Math.min(width,height) >>3;
		}
		/**
		 * Searches and plays one computer move, then counts both sides' moves and redraws. It
		 * repeats while the human has no move and the computer still has one.
		 */
		public final void playTurns(){
			while(true){
				// Starting at -1 makes the root call run at depth 0; maxDepth comes from the
				// chosen level.
				depth =-1;
				bestMove =-1;
				maxDepth =difficulty;
				negamaxSearch(-infinity,infinity);	
				// Refreshes legalCount and placeableCount; the human count also redraws the move
				// dots.
				markLegalMoves((byte)whitePiece);
				markLegalMoves(playerMask);
				repaint();
				serviceRepaints();
				
				//玩家无子可下且电脑仍可走时，电脑继续走
				if(placeableCount ==0 && legalCount !=0){
					// Waits 520 ms between consecutive computer moves.
					pause(520);
				} else {
					break;
				}
			}
		}
		
		/**
		 * Keeps the low nibble of lineFlags[pattern] and replaces the high nibble with flags.
		 */
		public final void setPatternValue(int flags,int pattern){
			lineFlags[pattern] &=0xF;
			lineFlags[pattern] |=((byte)flags) << 4;
		}

	}
