/*
 * Entry point of the MIDlet, which builds one MainScreen at construction and shows it each time
 * the platform starts or resumes the app, keeping the running instance in a static field.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class rocket extends MIDlet {

	public static rocket instance;

	public static boolean enabled = true;

	private MainScreen mainScreen;
	
	private Displayable currentScreen = null;

	public rocket() {
		instance = this;

		mainScreen = new MainScreen(); // Create mainScreen
		
	}

	public void startApp() {
		// Set here as well as in the constructor, because destroyApp clears it.
		instance = this;

		Display display = Display.getDisplay(this);
		display.setCurrent(mainScreen); // Show the mainScreen

	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		instance.notifyDestroyed();
		instance = null;
	}
}
