/**
 * Plug-in whose execute makes the shared finder, then opens a new window.
 */
public class PlugInPFind implements PlugInI {

    public void execute() {
        PFindApplet.getPFindApplet();
		PFindApplet.main(new String[] {"PFindApplet"} );
    }
    
}
