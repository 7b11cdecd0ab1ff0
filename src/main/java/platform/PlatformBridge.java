/*
 * Holds the running MIDlet in a static field so that game code can switch screens and end the
 * MIDlet without keeping its own reference; midlet must be set before notifyExit is called.
 */
package platform;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The game's link to the platform.
 */
public final class PlatformBridge{
	// The running MIDlet, handed in by its startApp.
	public static MIDlet midlet;

	public static final void setCurrent(Display display,Displayable displayable){
		display.setCurrent(displayable);
	}
	/**
	 * This tells the platform that the MIDlet has ended.
	 */
	public static final void notifyExit(){
		midlet.notifyDestroyed();
	}
}
