// Stand-in for the plug-in host's interface: the host program is outside code that can't be had.
public interface PlugInI {

	public void execute();
}
