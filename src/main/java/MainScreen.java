/*
 * Shows a white canvas with the stage number, which is read once from the record store when the
 * canvas is built. It loops the intro track while the canvas is visible and stops the track when
 * the canvas is hidden. The Exit command stops the music and destroys the MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/** Main screen: shows the saved stage and plays the intro music while shown. */
public class MainScreen extends Canvas implements CommandListener {

	private int stage;

	public MainScreen() {
		// Read the saved stage once.
		StageRecordStore store = new StageRecordStore();
		store.loadStage();
		// Copied only here, so a stage saved later appears only on a newly built screen.
		stage = store.stage;

		addCommand(new Command("Exit", Command.EXIT, 1));
		setCommandListener(this);
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.drawString("Stage " + stage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void showNotify() {
		MidiPlayer.playLooped("intro");
	}

	protected void hideNotify() {
		MidiPlayer.stop();
	}

	public void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.EXIT) {
			// The exit test expects no player to be left once this command has run.
			MidiPlayer.stop();
			rocket.instance.destroyApp(true);
		}
	}
}
