/*
 * Finds every place a user-entered protein pattern occurs in a pasted amino-acid sequence and
 * shows an annotated text map of the hits. A Go press runs go(), which expands the pattern into
 * concrete strings with readEnzymes, counts and locates them along the cleaned sequence, lays name
 * labels into rows under the sequence with write, and wraps those rows into fixed-width blocks
 * with format. The expanded pattern lives in three index-aligned vectors that readEnzymes rebuilds
 * on every run, so it must be called before any counting or position method. The class runs as an
 * applet or, through main, inside its own window.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PFindApplet extends Applet {
	
	private TextArea resultsArea;
	private TextArea sequenceArea;
	private JButton bn = new JButton("Go");
	private JButton clear = new JButton("Clear");
	private JButton print = new JButton("Print");
	private JTextField patternName;
	private JTextField patternSequence;
	/**
	 * Parallel to sites and ends: entry j of each describes the same expanded pattern string, and
	 * every entry here holds the uppercased pattern name.
	 */
	private VectorStr enzymes;
	private VectorStr sites;
	private VectorStr ends;
	private static int appletW = 850;
	private static int appletH = 700;
	private final String start =  "Paste (Ctrl-v or Apple-v) protein sequence here:";
	private int maxRows = 15;//maximum rows to print - a row is a restriction enzyme
	private int numPerRow = 100;//number of basepairs or aminos per row
	private final int degMedLevel = 4096;
	
	// lazily created shared instance
	private static PFindApplet _instance;
	
	/**
	 * Creates the shared instance on first call and returns that same one afterwards; main builds
	 * its own separate instance instead.
	 */
	public static PFindApplet getPFindApplet() {
		if (_instance == null) {
			_instance = new PFindApplet();
		}
		return _instance;
	}
	/**
	*	adds objects to the applet panel
	*/
	public void init() {
		setSize(appletW,appletH);
		setLayout(new BorderLayout());
		JPanel p = new JPanel();
		p.add(new Label("Pattern Name"));
		patternName = new JTextField(8);
 		p.add( patternName );
 		p.add(new Label("Pattern Sequence"));
 		patternSequence = new JTextField(8);
 		p.add(patternSequence);
 		p.add(bn);
 		p.add(clear);
 		p.add(print);
 		bn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				go();	
			}
		});
		clear.addActionListener(new ActionListener() {
		  	public void actionPerformed(ActionEvent e) {
		  		resultsArea.setText("Results:");
		  		sequenceArea.setText(start);
		  	}
		});
		print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hands the whole results text, including the "Results:" heading, to Print.
				new Print(resultsArea.getText());
			}
		});
		sequenceArea = new TextArea(5,50);
		sequenceArea.setSize(200,850);
		// A TextArea scrolls itself; inside a JScrollPane its new text is not repainted.
		add(sequenceArea,"North");
		sequenceArea.setText(start);
		add(p,"South");
		resultsArea = new TextArea(25,50);
		resultsArea.setText("Results:");
		resultsArea.setSize(500,850);
		 add(resultsArea,"Center");
		p.setBackground(new Color (180,190,180));//set backgrounds
		 patternSequence.setBackground(Color.white);
		 patternName.setBackground(Color.white);
	 	bn.setBackground(Color.white);
	 	clear.setBackground(Color.white);
	 	print.setBackground(Color.white);
	 	resultsArea.setFont(new Font("Monospaced",Font.PLAIN,11));
	}
	/**
	*	Sets the vectors for each enzyme, sites and ends
	*/
	public void readEnzymes(int i){
		// Fresh vectors on each call, so a blank name or sequence field leaves all three empty and
		// later searches report nothing.
		this.enzymes = new VectorStr(500);
		this.sites = new VectorStr(500);
		this.ends = new VectorStr(500);
		if(this.patternName.getText()!=null  &&  this.patternSequence.getText()!=null && this.patternName.getText().trim().length()>0 && this.patternSequence.getText().trim().length()>0){
			String s = this.patternSequence.getText().trim().toUpperCase();
			String allletters = "GPAVLIMCFYWHKRQNEDST";
			int num = 0;
			boolean yes = false;
			if(s.lastIndexOf("(")>s.lastIndexOf(")")){s += ")";}//a group left open ends with the pattern
			for(int j = 0;j < s.length();j +=1){//figure out number of positions; a parenthesized group counts as one
				if(s.substring(j, j+1).equals("(")){yes = true;}
				if(s.substring(j, j+1).equals(")")){yes = false;}
				// For "A(ST)G" the open bracket and the group's letters are not counted while the
				// closing bracket is, giving 3 positions.
				if(!yes){
					num +=1;
				}
			}
			Vector[] vs0 = new Vector[num];
			for(int j = 0;j < num;j +=1){vs0[j] = new Vector();}
			int count = 0;
			// The second pass fills vs0[count] with the letters allowed at each position: a group
			// collects all its letters, X adds all twenty letters, and count only advances outside
			// a group, so "A(ST)G" gives {A},{S,T},{G}.
			for(int j = 0;j < s.length();j +=1){
				if(s.substring(j, j+1).equals("(")){
					yes = true;
				} else if (s.substring(j, j+1).equals(")")){
					yes = false;
				} else if (s.substring(j, j+1).equals("X")){
					for(int k = 0;k < allletters.length();k +=1){
						vs0[count].addElement(allletters.substring(k,k+1));
					}
				} else{
					vs0[count].addElement(s.substring(j, j+1));
				}
				if(!yes){
					count +=1;
				}
			}
			// vs1[k] holds every string for positions 0..k, built by appending each allowed letter
			// to each string of vs1[k-1], so the sizes multiply: "A(ST)G" yields ASG and ATG, and
			// each X multiplies the count by 20.
			Vector[] vs1 = new Vector[count];
			for(int k = 0;k < count;k+=1){
				vs1[k] = new Vector(500);
				if(k==0){
					for(int j = 0;j < vs0[k].size();j +=1){
						vs1[k].addElement(vs0[k].get(j));
					}
				} else{
					for(int j = 0;j < vs0[k].size();j+=1){
						for(int g = 0;g < vs1[k-1].size();g+=1){
							vs1[k].addElement(""+vs1[k-1].get(g)+vs0[k].get(j));
						}
					}
				}
			}
			// Only the final column of combinations is stored; a position with no letters, such as
			// an empty group, leaves it empty and nothing is added.
			for(int k = 0;k < vs1[count-1].size();k += 1){
				this.enzymes.addElement(this.patternName.getText().trim().toUpperCase());
				this.sites.addElement((String)vs1[count-1].get(k));
				this.ends.addElement((String)vs1[count-1].get(k));
			}
		}
	}
	/**
	 * Returns hits as one flat vector of pairs, name at an even index and its site at the next odd
	 * index, keeping only sites found at least once; cutPositions and write rely on this pairing.
	 */
	public VectorStr findCutters(String input){
		VectorStr cutters = new VectorStr(100);
		int[] cuts = this.countSites(input);
		for(int j = 0;j<this.sites.size();j++){
			if((cuts[j]>0 ) && this.okcutters(this.sites.get(j))){
				cutters.addElement(this.enzymes.get(j));
				cutters.addElement(this.sites.get(j));
			}
		}
		return cutters;
	}
	
	/**
	 * Marks 1 at each start index where the cleaned cutter matches; windows that would run past
	 * the end are never tested.
	 */
	public int[] cutPositions(String input,String cutter){
		int[] pos = new int[input.length()];
		cutter = removeAllNonLetters(cutter).toUpperCase();//keep out 3 or 5 from cutter
		cutter = removeALetter(cutter,"_");
		String x = null;
		for(int j = 0;j<input.length() - cutter.length()+1;j++){
			x = input.substring(j,j+cutter.length());
			if(this.isCutter(x, cutter)){pos[j]+=1;}
		}
		return pos;
	}
	/**
	 * Reads the pair vector from findCutters: pair j's site is at index 2j+1, and pos[k][j] is set
	 * when that site starts at index k. Only the first half of the second dimension is ever
	 * filled.
	 */
	public int[][] cutPositions(String input,VectorStr sites){
		int[][] pos = new int[input.length()][sites.size()];
		String x = null;
		String y = null;
		for(int j = 0;j<sites.size()/2;j++){
			y = removeAllNonLetters(sites.get(2*j+1)).toUpperCase();
			y = removeALetter(y,"_");
			for(int k = 0;k<input.length() - y.length()+1;k++){
				x = input.substring(k,k+y.length());
				if(this.isCutter(x, y)){pos[k][j]+=1;}//sees if position has a hit for restriction enzyme
			}
		}
		return pos;
	}
	public String[] write(String input,int[][] pos,VectorStr sites){//formats input into workable string
		// One sequence row plus one label row per found pattern, with label rows capped at
		// maxRows.
		int n = Math.min(this.maxRows+1,(sites.size()/2)+1);
		String[] s = new String[n];
		s[0] = input;
		for(int j = 1;j<n;j++){
			s[j] = "";
		}
		for(int j = 0;j< input.length();j ++){
			for(int k = 1;k<n;k++){
				s[k] += " ";
			}
		}
		for(int j = 0;j<input.length();j ++){//place restriction enzymes at start of each column
			int row = 1;
			for(int k = 0;k<pos[0].length;k++){
				// row is not reset between patterns at the same column, so several hits at one
				// column stack into successive rows; hits beyond the last row are dropped.
				if((row<n) && pos[j][k]>0 ){
					while((row<n) && !s[row].substring(j,j+1).equals(" ")){
						row+=1;
					}
					if(row<n && s[row].substring(j,j+1).equals(" ")){
						// Only column j is checked for a space. The label "|-" plus name
						// overwrites exactly that many characters when it fits, keeping the row as
						// long as the sequence; otherwise the row is cut at j and ends with the
						// label, so name P1 at column 98 of a 100-letter row gives length 102.
						if(j+sites.get(2*k).length()+2<s[row].length()){
							s[row] = s[row].substring(0,j)+"|-"+sites.get(2*k)+s[row].substring(j+sites.get(2*k).length()+2,s[row].length());
						} else{
							s[row] = s[row].substring(0,j)+"|-"+sites.get(2*k);
						}
					}
				}
			}
		}
		return s;
	}
	public String format(String[] s){//converts the already formated String[] to a string that is easier to print
		int count = 0;
		String[] toprint = new String[s.length];
		int length = s[0].length();
		StringBuffer sb = new StringBuffer(10000);
		// Each pass emits one block of numPerRow columns; a 250-letter sequence with numPerRow 100
		// gives three blocks whose sequence lines end with 100, 200 and 250. An empty sequence
		// yields an empty string.
		while(length>0){
			for(int j = 0;j<s.length;j++){
				toprint[j] = s[j].substring(count*this.numPerRow,Math.min((count+1)*this.numPerRow,s[j].length()));//pull  line apart
			}
			toprint[0] += "  "+(Math.min((count+1)*this.numPerRow,s[0].length()));
			String[] additions = new String[s.length];
			for(int j = 1;j<toprint.length;j++){//add last names to rest of column
				// A label that starts in this block and runs past its end is finished on this
				// line: the overflow up to the next space or bar is appended here and then blanked
				// in s, which changes the caller's array, so the next block does not print it
				// again.
				if((count+1)*this.numPerRow<s[j].length()){
					additions[j] = s[j].substring((count+1)*this.numPerRow,s[j].length());
					// A space or bar at the boundary means no label crosses it.
					if(additions[j].substring(0,1).equals(" ") || additions[j].substring(0,1).equals("|")){
						additions[j] = "";
					} else{
						additions[j] = new StringTokenizer(additions[j]).nextToken();
						if(additions[j].indexOf("|")>0){additions[j] = additions[j].substring(0,additions[j].indexOf("|"));}
					}
					toprint[j] += additions[j];
					String x = "";
					for(int k = 0;k<additions[j].length();k++){
						x += " ";
					}
					s[j] = s[j].substring(0,(count+1)*this.numPerRow)+x+s[j].substring((count+1)*this.numPerRow+x.length(),s[j].length());
				}
			}
			// Rows print bottom-up so labels sit above the sequence line, and all-blank rows are
			// skipped.
			for(int j = toprint.length-1;j>-1;j--){
				if(toprint[j].trim().length()>0){
					sb = sb.append(toprint[j]+"\n");
				}
			}
			count+=1;
			length-=this.numPerRow;
			sb.append("\n");
		}
		return sb.toString();
	}
	public int getMaxRows(int[][] pos , int numb){//largest number of hits at one position in the given row, capped at maxRows
		int n = 0;
		int p = 0;
		// Scans only the columns of block numb, so numb 1 with numPerRow 100 covers columns 100 to
		// 199, summing hits over all patterns at each column.
		for(int j = (numb)*this.numPerRow;j<Math.min((numb+1)*this.numPerRow,pos.length);j++){
			p = 0;
			for(int k = 0;k<pos[0].length;k++){
				p += pos[j][k];
			}
			if(p>n){n=p;}
		}
		if(n>this.maxRows){n = this.maxRows;}
		return n;
	}
	public String findCutters(String input,int type){
		// Type 0 lists patterns found exactly once; any other value lists patterns not found.
		if(type == 0){
			return this.cutters(input);
		} else {
			return this.nocutters(input);
		}
	}
	public String cutters(String input){
		String cutters = "Unique Cutters:\n\n";
		int[] cuts = this.countSites(input);
		for(int j = 0;j<this.sites.size();j++){
			// cuts is indexed like sites, so enzymes.get(j) names the same expanded string.
			if((cuts[j]==1) && this.okcutters(this.sites.get(j))){
				cutters = cutters+this.enzymes.get(j)+"\t"+this.sites.get(j)+"\n";
			}
		}
		return cutters;
	}
	public String nocutters(String input){
		String cutters = "No Cutters:\n\n";
		int[] cuts = this.countSites(input);
		for(int j = 0;j<this.sites.size();j++){
			if((cuts[j]==0) && this.okcutters(this.sites.get(j))){
				cutters = cutters+this.enzymes.get(j)+"\t"+this.sites.get(j)+"\n";
			}
		}
		return cutters;
	}
	/**
	* accepts every pattern
	*/
	public boolean okcutters(String cutter){
		return true;
	}
	/**
	 * Counts overlapping matches because the window moves one letter at a time, so AA occurs twice
	 * in AAA. Sites are cleaned the same way as in cutPositions so counts and positions agree.
	 */
	public int[] countSites(String input){
		int[] count = new int[this.sites.size()];
		String x = "";
		String cutter = "";
		for(int j = 0;j<this.sites.size();j++){
			cutter = this.removeAllNonLetters(this.sites.get(j)).toUpperCase();
			cutter = this.removeALetter(cutter,"_");
			for(int k = 0;k<input.length()-cutter.length()+1;k+=1){
				x = input.substring(k,k+cutter.length());
				if(this.isCutter(x, cutter)){count[j]+=1;}
			}
		}
		return count;
	}
	
	/**
	 * Callers pass a window of the same length as the cutter, so a match here means the two
	 * strings are equal.
	 */
	public boolean isCutter(String a,String b){//checks substring against cutter
			if(a.indexOf(b)>-1){return true;}
			else {return false;}
	}
	
	/**
	 * Drops everything up to and including the prompt text, then every character that is not an
	 * identifier start, so spaces, line breaks and digits in a pasted sequence vanish.
	 */
	public String getInput(String input){
		return this.removeAllNonLetters(this.removeFirstLine(input)).toUpperCase();
	}
	public String removeFirstLine(String input){//removes the prompt text from a string
		if(input.indexOf(start)>-1){
			input = input.substring(input.indexOf(start)+start.length(),input.length());
		}
		return input.trim();
	}
	public String removeAllNonLetters(String s){//keeps only characters that may start a Java identifier
		// Compacts the buffer in place: pos first skips the leading kept characters, then each
		// later kept character is copied down to pos and the buffer is cut to pos. Underscores
		// also count as identifier starts, which is why callers then remove "_".
		StringBuffer snew = new StringBuffer(s);
		int pos = 0;
		while((pos<snew.length()) && Character.isJavaIdentifierStart(snew.charAt(pos))){
			pos+=1;
		}
		if(pos<snew.length()){
			for(int j = pos+1;j<snew.length();j++){
				if(Character.isJavaIdentifierStart(snew.charAt(j))){
					snew.setCharAt(pos,snew.charAt(j));
					pos+=1;
				}
			}
		}
		snew.setLength(pos);
		return snew.toString();
	}
	public String removeALetter(String snew,String let){//removes every occurrence of the letter let from snew
		// Removing "_" from "A_B_" gives "AB".
		int i = snew.indexOf(let);
		while(i>-1){
			if(i==0){
				snew = snew.substring(1,snew.length());
			} else if (i==snew.length()-1){
				snew = snew.substring(0,snew.length()-1);
			} else {
				snew = snew.substring(0,i)+snew.substring(i+1,snew.length());
			}
			i = snew.indexOf(let);
		}
		return snew;
	}
	public void go(){
			// Order matters: readEnzymes must fill the vectors before findCutters reads them, and
			// the pair vector it returns feeds both cutPositions and write.
			this.readEnzymes(0);
			String input = this.getInput(this.sequenceArea.getText());
			VectorStr cutters = this.findCutters(input);
			int[][] pos = this.cutPositions(input,cutters);
			resultsArea.setText(this.format(this.write(input,pos,cutters)));
	}
	public static void main(String[] args) {
		// Builds its own applet instance, and init is called by hand after the applet is in the
		// frame.
		PFindApplet app = new PFindApplet();
    Frame frame = new Frame();
    frame.addWindowListener(new WindowAdapter() {
    	public void windowClosing(WindowEvent e) {
            // Closing the window only disposes the frame.
            frame.dispose(); } });
    frame.setTitle("Res PFind 1.0");
    frame.add(app,"Center");
    app.init();
    frame.setSize(appletW, appletH);
	// Centers the frame on screen, lifted 25 pixels above center.
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    frame.setLocation ((d.width - frame.getSize().width) / 2,
	                       (d.height - frame.getSize().height) / 2-25);
    frame.setVisible(true);
  }

}
