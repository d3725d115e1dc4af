import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import org.junit.Test;

// gwrite as its host joins it: stub, size, init(), start(), then paint() after the background is
// cleared. The height is 240, so the x axis is at y 213 and 200 px hold the top of the value axis.
public class gwriteTest {
	static final int AXIS = 213;

	static gwrite applet( int width, String... params ) {
		Map<String, String> map = new HashMap<>();
		for( int k = 0; k < params.length; k += 2 ) { map.put( params[k], params[k + 1] ); }
		gwrite g = new gwrite();
		g.setStub( new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter( String name ) { return map.get( name ); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize( int w, int h ) { }
		} );
		g.setSize( width, 240 );
		g.init();
		g.start();
		return g;
	}

	static BufferedImage chart( int width, String... params ) {
		gwrite g = applet( width, params );
		BufferedImage image = new BufferedImage( width, 240, BufferedImage.TYPE_INT_RGB );
		Graphics graphics = image.getGraphics();
		graphics.setColor( g.getBackground() );
		graphics.fillRect( 0, 0, width, 240 );
		graphics.setColor( Color.black );
		g.paint( graphics );
		return image;
	}

	static int rgb( BufferedImage image, int x, int y ) {
		return image.getRGB( x, y ) & 0xffffff;
	}

	static boolean has( BufferedImage image, int rgb, int x0, int y0, int x1, int y1 ) {
		for( int x = x0; x <= x1; x++ ) {
			for( int y = y0; y <= y1; y++ ) {
				if( rgb( image, x, y ) == rgb ) { return true; }
			}
		}
		return false;
	}

	@Test
	public void trendChartDrawsEachSeriesWithGapsAndNumbers() {
		// 30 days on 300 px: 10 px a day; yMax 40 gives 5 px a unit.
		BufferedImage image = chart( 345, "bgcolor", "123456", "point", "A,B", "linecolor", "ff0000,00ff00",
			"yMax", "40", "suii", "0101,12,22:0111,12,22:0121,0,45:0131,12,22", "year", "2024" );
		assertEquals( 0xff0000, rgb( image, 80, AXIS - 60 ) );
		assertEquals( 0x00ff00, rgb( image, 80, AXIS - 110 ) );
		assertEquals( 0x123456, rgb( image, 280, AXIS - 60 ) );
		assertFalse( "no line to or from the 0", has( image, 0xff0000, 180, AXIS - 70, 280, AXIS - 1 ) );
		assertTrue( "last value", has( image, 0x00ff00, 328, 19, 344, 28 ) );
		assertTrue( "value above the top", has( image, 0x00ff00, 220, 19, 245, 28 ) );
		assertEquals( "a single date has axes", 0, rgb( chart( 345, "point", "A", "suii", "0101,3", "year", "2024" ), 30, 100 ) );
	}

	@Test
	public void valueAxisSpacesGridlinesByPixelsPerUnit() {
		// Top 3 on 200 px: over 40 px a unit, so gridlines every 0.5.
		BufferedImage image = chart( 345, "point", "A", "suii", "0101,3:0111,3", "year", "2024" );
		assertEquals( 0x404040, rgb( image, 200, 179 ) );
		assertEquals( 0x404040, rgb( image, 200, 146 ) );
		assertEquals( 0xe0e0e0, rgb( image, 200, 160 ) );
		assertTrue( "label", has( image, 0x000000, 10, 170, 29, 185 ) );
	}

	@Test
	public void topIsYMaxElseLargestValueNeverBelowOne() {
		String[][] cases = { { "point", "A", "yMax", "40", "suii", "0101,3:0111,3" }, { "point", "A", "suii", "0101,3:0111,3" },
			{ "point", "A", "suii", "0101,0.5:0111,0.5" } };
		int[] rows = { AXIS - 15, AXIS - 200, AXIS - 100 };
		for( int c = 0; c < cases.length; c++ ) {
			assertEquals( "case " + c, 0x0000cc, rgb( chart( 345, cases[c] ), 200, rows[c] ) );
		}
	}

	@Test
	public void labelsCarryOneDecimalBelowATopOfFive() {
		assertEquals( "2.5", applet( 345, "point", "A", "suii", "0101,4:0111,4" ).zahyo( 2.57 ) );
		// Top 5 on 200 px: gridlines every 0.5, so only the whole ones drop the decimal.
		gwrite g = applet( 345, "point", "A", "suii", "0101,5:0111,5" );
		assertEquals( "2", g.zahyo( 2.0 ) );
		assertEquals( "2.5", g.zahyo( 2.5 ) );
	}

	// The slash between month and day of a label on day i, and the "E" end year.
	static boolean labelled( BufferedImage image, int xx, int i ) {
		return rgb( image, 30 + xx * i, AXIS + 13 ) == 0;
	}

	static boolean endYear( BufferedImage image ) {
		return has( image, 0x000000, 3, 23, 25, 30 );
	}

	@Test
	public void dateAxisLabelsFollowDensityWeekdayAndYears() {
		// 2024-12-30 to 2025-01-02 on 300 px: every day is labelled, and the end year is written.
		BufferedImage image = chart( 345, "point", "A", "suii", "1230,1:0102,1", "year", "2024" );
		assertTrue( labelled( image, 100, 1 ) && labelled( image, 100, 2 ) );
		assertEquals( 0x0000cc, rgb( image, 200, AXIS - 200 ) );	// January is in the next year
		assertEquals( 0, rgb( image, 30 + 300 + 8, AXIS + 13 ) );	// the last day's own label
		assertTrue( endYear( image ) );
		// January 2024 at 10 px a day: the 1st and every 5th, or only Mondays (the 8th is day 7).
		image = chart( 345, "point", "A", "suii", "0101,1:0131,1", "year", "2024" );
		assertTrue( labelled( image, 10, 9 ) );
		assertFalse( labelled( image, 10, 7 ) );
		assertFalse( endYear( image ) );
		image = chart( 345, "point", "A", "suii", "0101,1:0131,1", "year", "2024", "youbi", "2" );
		assertTrue( labelled( image, 10, 7 ) );
		assertFalse( labelled( image, 10, 9 ) );
	}

	@Test
	public void startYearIsYearElseTheLastDateFallsInThisYear() {
		gwrite g = applet( 345, "point", "A", "suii", "1230,1:0102,1:0301,1", "year", "2023" );
		assertEquals( 2023, g.cal1.get( Calendar.YEAR ) );
		assertEquals( 2024, g.cal2.get( Calendar.YEAR ) );
		assertEquals( 2 + 31 + 29, g.step2( g.cal1, g.cal2 ) );	// 2024 is a leap year
		int now = Calendar.getInstance().get( Calendar.YEAR );
		g = applet( 345, "point", "A", "suii", "1230,1:0102,1" );
		assertEquals( now - 1, g.cal1.get( Calendar.YEAR ) );
		assertEquals( now, g.cal2.get( Calendar.YEAR ) );
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault( TimeZone.getTimeZone( "America/New_York" ) );	// clocks go forward on 2026-03-08
		try {
			g = applet( 345, "point", "A", "suii", "0307,1:0309,1", "year", "2026" );
			assertEquals( 2, g.step2( g.cal1, g.cal2 ) );
		} finally {
			TimeZone.setDefault( zone );
		}
	}

	@Test
	public void rainfallBarsStandOnTheirDaysRoundedUp() {
		// 10 days on 300 px: 30 px a day; yMax 30 gives 6.67 px a unit, so 5 is 33.3 px, drawn as 34.
		BufferedImage image = chart( 345, "point", "A", "yMax", "30", "suii", "0101,20:0111,20",
			"year", "2024", "uryou", "0103,5", "uryouname", "rain" );
		assertEquals( 0x0088ff, rgb( image, 90, AXIS - 34 ) );
		assertEquals( 0xe0e0e0, rgb( image, 90, AXIS - 35 ) );
		assertEquals( 0xe0e0e0, rgb( image, 120, AXIS - 10 ) );
		assertTrue( "legend", has( image, 0x0088ff, 30, 5, 344, 5 ) );
	}

	@Test
	public void temperatureLinesRunOneValueADay() {
		BufferedImage image = chart( 345, "point", "A", "yMax", "20", "suii", "0101,20:0111,20", "year", "2024",
			"kion1", "10,10,10", "kion1color", "ff00ff", "kion1name", "high",
			"kion2", "5,5,5", "kion2color", "00ffff", "kion2name", "low" );
		assertEquals( 0xff00ff, rgb( image, 75, AXIS - 100 ) );
		assertEquals( 0x00ffff, rgb( image, 75, AXIS - 50 ) );
		assertEquals( 0xe0e0e0, rgb( image, 100, AXIS - 50 ) );	// three values span two days
		assertTrue( "legend", has( image, 0xff00ff, 30, 5, 344, 5 ) && has( image, 0x00ffff, 30, 5, 344, 5 ) );
	}

	@Test
	public void unreadableParametersWriteTheMessageInsteadOfAChart() {
		String[][] cases = { { "suii", "0101,1:0111,1" }, { "point", "A" }, { "point", "A", "suii", "0101,x:0111,1" },
			{ "point", "A,B,C,D,E,F", "suii", "0101,1:0111,1" } };
		for( String[] params : cases ) {
			BufferedImage image = chart( 345, params );
			assertTrue( String.join( " ", params ), has( image, 0x000000, 10, 0, 29, 9 ) );
			assertEquals( 0xe0e0e0, rgb( image, 30, 100 ) );	// no y axis
		}
	}
}
