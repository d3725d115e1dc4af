// A stand-in for a browser's applet host, which no registry serves for current Java. It reads the
// first <applet> tag of an HTML page and its <param> tags, sets the applet's stub and size, calls
// init() and start(), and shows it in a window; closing the window calls stop() and destroy().
//   java -cp target/classes stubs/AppletViewer.java examples/gwrite.html
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings( "removal" )
public class AppletViewer {
	// An <applet>, </applet> or <param> tag; a quoted value may hold '>'.
	static final Pattern TAG = Pattern.compile(
		"<(/?)(applet|param)\\b((?:\"[^\"]*\"|'[^']*'|[^'\">])*)>", Pattern.CASE_INSENSITIVE );
	static final Pattern ATTRIBUTE = Pattern.compile(
		"([^\\s=/]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))" );

	// 属性名は大文字小文字を区別しない．
	static Map<String, String> attributes( String text ) {
		Map<String, String> map = new HashMap<>();
		Matcher m = ATTRIBUTE.matcher( text );
		while( m.find() ) {
			String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			map.put( m.group(1).toLowerCase( Locale.ROOT ), value );
		}
		return map;
	}

	public static void main( String[] args ) throws Exception {
		Path page = Path.of( args[0] ).toAbsolutePath();
		Map<String, String> tag = null;
		Map<String, String> params = new HashMap<>();
		Matcher m = TAG.matcher( Files.readString( page ) );
		while( m.find() ) {
			boolean applet = m.group(2).equalsIgnoreCase( "applet" );
			if( tag == null ) {
				if( applet && m.group(1).isEmpty() ) { tag = attributes( m.group(3) ); }
			} else if( applet ) {
				break;	// </applet>
			} else {
				Map<String, String> param = attributes( m.group(3) );
				params.put( param.get( "name" ).toLowerCase( Locale.ROOT ), param.get( "value" ) );
			}
		}
		if( tag == null ) { throw new IllegalArgumentException( "no <applet> tag in " + page ); }

		String code = tag.get( "code" ).replaceFirst( "\\.class$", "" );
		Applet applet = (Applet)Class.forName( code ).getDeclaredConstructor().newInstance();
		URL documentBase = page.toUri().toURL();
		URL codeBase = page.getParent().toUri().toURL();
		applet.setStub( new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return documentBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter( String name ) { return params.get( name.toLowerCase( Locale.ROOT ) ); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize( int width, int height ) { applet.setSize( width, height ); }
		} );
		Dimension size = new Dimension( Integer.parseInt( tag.get( "width" ) ), Integer.parseInt( tag.get( "height" ) ) );
		applet.setSize( size );
		applet.setPreferredSize( size );
		applet.init();
		applet.start();

		Frame frame = new Frame( page.getFileName().toString() );
		frame.add( applet );
		frame.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit( 0 );
			}
		} );
		frame.pack();
		frame.setVisible( true );
	}
}
