/*
 * Runs the MIDlet's life cycle. startApp registers the MIDlet with PlatformBridge, builds the
 * canvas only on the first call and starts it each time. destroyApp stops the canvas if it exists,
 * and exitGame chains destroyApp with the platform's exit notice.
 */
package unnamed;

import platform.PlatformBridge;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts. It makes the canvas once and hands it the display.
 */
public final class Reversi extends MIDlet{
	// The referral id that the download link carries after "&ref=".
	public static final String referralId ="0";
	public ReversiCanvas canvas;

	public final void startApp(){
		// Set before the canvas starts, so that PlatformBridge.notifyExit can reach this MIDlet.
		PlatformBridge.midlet =this;
		// After pauseApp the same canvas is shown again.
		if(canvas ==null){
			canvas =new ReversiCanvas(Display.getDisplay(this),this);
		}
		canvas.start();
	}

	public final void pauseApp(){
	}

	public final void destroyApp(boolean unconditional){
		if(canvas !=null){
			canvas.stop();
		}
	}
	/**
	 * This ends the MIDlet as exitMidlet does: destroyApp, then the platform is told.
	 */
	public final void exitGame(){
		destroyApp(false);
		PlatformBridge.notifyExit();
	}
}
