/*
 * Tests drive the sequence window through its real widgets instead of calling its logic directly.
 * open runs a start routine, takes the showing frame with the window's title and walks its
 * component tree depth first, so the collected fields, areas and buttons keep the order they are
 * laid out in. go builds on open by filling the name, pattern and pasted text and reading the
 * second area after Go. Dialogs that block the calling thread are run through dismiss, and every
 * frame is disposed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class PFindAppletTest {

	/**
	 * The first area must start with this exact prompt, since go prepends it to the pasted
	 * sequence and Clear is expected to restore it.
	 */
	private static final String PROMPT = "Paste (Ctrl-v or Apple-v) protein sequence here:";
	private Frame frame;
	private PFindApplet app;
	private Vector<JTextField> fields = new Vector<JTextField>();
	private Vector<TextArea> areas = new Vector<TextArea>();
	private Vector<JButton> buttons = new Vector<JButton>();

	@After
	public void dispose() {
		// getFrames also returns frames left by earlier tests; disposing them stops them showing,
		// so the isShowing check in open skips them.
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	// Opens the window as main does and finds its parts.
	private void open(Runnable start) {
		start.run();
		for (Frame f : Frame.getFrames()) {
			// If no showing frame has this title, frame stays null and walk fails on it.
			if (f.isShowing() && f.getTitle().equals("Res PFind 1.0")) {
				this.frame = f;
			}
		}
		this.walk(this.frame);
		// Index 0 is taken as the name field and index 1 as the pattern field, so this order
		// depends on the layout walked.
		assertEquals(2, this.fields.size());
		assertEquals(2, this.areas.size());
	}

	private void walk(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof PFindApplet) this.app = (PFindApplet) k;
			if (k instanceof JTextField) this.fields.add((JTextField) k);
			if (k instanceof TextArea) this.areas.add((TextArea) k);
			if (k instanceof JButton) this.buttons.add((JButton) k);
			// Swing components are all Containers, so the walk also reaches parts nested inside
			// other widgets.
			if (k instanceof Container) this.walk((Container) k);
		}
	}

	private JButton button(String text) {
		for (JButton b : this.buttons) {
			if (b.getText().equals(text)) return b;
		}
		throw new AssertionError(text);
	}

	// Types name, pattern and a pasted sequence, presses Go and returns the results.
	private String go(String name, String pattern, String pasted) {
		this.open(() -> PFindApplet.main(new String[0]));
		this.fields.get(0).setText(name);
		this.fields.get(1).setText(pattern);
		this.areas.get(0).setText(PROMPT + "\n" + pasted);
		this.button("Go").doClick();
		return this.areas.get(1).getText();
	}

	// Runs r on a thread of its own and disposes each dialog it shows until it ends.
	private static void dismiss(Runnable r) throws Exception {
		Thread t = new Thread(r);
		t.start();
		while (t.isAlive()) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) w.dispose();
			}
			// Waiting at most 100 ms between scans means a modal dialog opened by r is closed soon
			// after it shows, which lets r return.
			t.join(100);
		}
	}

	@Test
	public void goLabelsHitsAndDropsCollidingLabelARow() {
		String out = this.go("kin", "a(st)x", " 1 masga tkasg 10\n");
		assertEquals("    |-KIN \n |-KIN |-KIN\nMASGATKASG  10\n\n", out);
		// Inside a JScrollPane the results area was not repainted after Go.
		assertSame(this.app, this.areas.get(1).getParent());
		// ASG hits twice, ATK once, and the other 38 strings of A(ST)X not at all.
		assertEquals("Unique Cutters:\n\nKIN\tATK\n", this.app.findCutters("MASGATKASG", 0));
		String none = this.app.findCutters("MASGATKASG", 1);
		assertTrue(none.startsWith("No Cutters:\n\nKIN\tATG\nKIN\tASP\n"));
		// The header and the blank line after it make 2 lines; split drops the trailing empty
		// string, leaving 38 pattern lines.
		assertEquals(2 + 38, none.split("\n").length);
		assertFalse(none.contains("ASG") || none.contains("ATK"));
		// A group left open ends with the pattern: A(ST reads as A(ST), with the same hits here.
		this.fields.get(1).setText("a(st");
		this.button("Go").doClick();
		assertEquals(out, this.areas.get(1).getText());
	}

	@Test
	public void goSplitsRowsOfAHundredAndPrintsAnEdgeLabelOnce() {
		// 98 + 3 + 20 gives 121 residues, so the hit starts near the end of the first row of 100
		// and the second row ends at 121.
		String seq = "G".repeat(98) + "AST" + "G".repeat(20);
		String out = this.go("Kin", "A(ST)X", seq);
		assertEquals(" ".repeat(98) + "|-KIN\n" + seq.substring(0, 100) + "  100\n\n"
				+ seq.substring(100) + "  121\n\n", out);
	}

	@Test
	public void goWithoutNameShowsSequenceOnly() {
		assertEquals("MASGATK  7\n\n", this.go("", "A(ST)X", "masgatk"));
	}

	@Test
	public void clearRestoresBothPrompts() {
		this.go("kin", "A(ST)X", "MASGATK");
		this.button("Clear").doClick();
		assertEquals(PROMPT, this.areas.get(0).getText());
		assertEquals("Results:", this.areas.get(1).getText());
	}

	@Test
	public void printShowsADialogAndLaysTheTextOutOnPages() throws Exception {
		this.go("kin", "A(ST)X", "MASGATK");
		dismiss(() -> this.button("Print").doClick());
		Print[] p = new Print[2];
		dismiss(() -> p[0] = new Print("    |-KIN\nMASGATK  7\n"));
		// 500 lines cannot fit on one page, so page 1 must exist.
		dismiss(() -> p[1] = new Print(("G".repeat(100) + "  100\n").repeat(500)));
		PageFormat pf = new PageFormat();
		// A small image's Graphics supplies font metrics without any printer.
		java.awt.Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
		assertEquals(Printable.PAGE_EXISTS, p[0].print(g, pf, 0));
		assertEquals(Printable.NO_SUCH_PAGE, p[0].print(g, pf, 1));
		assertEquals(Printable.PAGE_EXISTS, p[1].print(g, pf, 1));
	}

	@Test
	public void plugInHostOpensTheWindow() {
		this.open(() -> {
			try {
				PlugInHost.main(new String[] {"PlugInPFind"});
			} catch (Exception e) {
				// Runnable.run cannot throw checked exceptions, so reflection failures are
				// wrapped.
				throw new RuntimeException(e);
			}
		});
		assertTrue(this.app != null);
	}
}
