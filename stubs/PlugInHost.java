// Stand-in for the plug-in host: it loads the plug-in class named on the command line and runs it.
public class PlugInHost {

	public static void main(String[] args) throws Exception {
		PlugInI plugIn = (PlugInI) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		plugIn.execute();
	}
}
