import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Prints a text on the platform's printer after the print dialog, a line of text a line of print.
 */
public class Print implements Printable {

	private String[] lines;
	private int width = 1;//characters in the longest line

	public Print(String text) {
		this.lines = text.split("\n");
		for(int j = 0;j<this.lines.length;j++){
			this.width = Math.max(this.width,this.lines[j].length());
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		try {
			if(job.printDialog()){
				job.print();
			}
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(null,"Printing failed: "+e.getMessage());
		}
	}
	/**
	 * Monospaced text keeps label bars over their letters; the font shrinks until the longest
	 * line fits across the page.
	 */
	public int print(Graphics g,PageFormat pf,int page){
		Font font = new Font("Monospaced",Font.PLAIN,11);
		FontMetrics fm = g.getFontMetrics(font);
		double fit = pf.getImageableWidth()/(fm.charWidth('M')*this.width);
		if(fit<1){
			font = font.deriveFont((float)(11*fit));
			fm = g.getFontMetrics(font);
		}
		int perPage = Math.max(1,(int)(pf.getImageableHeight()/fm.getHeight()));
		if(page*perPage>=this.lines.length){
			return NO_SUCH_PAGE;
		}
		g.setFont(font);
		int y = (int)pf.getImageableY()+fm.getAscent();
		for(int j = page*perPage;j<Math.min((page+1)*perPage,this.lines.length);j++){
			g.drawString(this.lines[j],(int)pf.getImageableX(),y);
			y += fm.getHeight();
		}
		return PAGE_EXISTS;
	}
}
