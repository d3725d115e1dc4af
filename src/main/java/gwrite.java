/*
 * Reads the chart's settings from the HTML <param> values in init and draws in paint one line per
 * series from dated rows, plus optional rainfall bars and two undated lines, with a legend,
 * gridlines and a date axis. All of this passes between init and paint through fields. cal1 holds
 * the first date, cal2 the last date, and paint then reuses cal2 as a moving date. The field i is
 * also the loop counter that daydisp reads as the current day offset. Any exception in init sets
 * err, and paint then draws only an error message.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.StringTokenizer;

public class gwrite extends Applet {
	Dimension	d;
	/**
	 * Shared loop counter; daydisp takes its x position from it, so the date loop in paint must
	 * leave the day offset in i before each call.
	 */
	int		i;
	int		nissu;
	/**
	 * Dates written as month*100+day, so 1231 is December 31; one per row of suii.
	 */
	int		hizuke[];

	int		uryou[];
	int		uryhizuke[];
	/**
	 * guraf[p][i] is the value of series p on row i; a 0 is treated as no data and breaks the
	 * line.
	 */
	double 		guraf[][];
	/**
	 * Starts at 1, so when yMax is not given the axis maximum is never below 1.
	 */
	double		saiko = 1;
	int		err = 0;
	String		point[] = { " ", " ", " ", " ", " " };
	int		pointsu = 0;
	int		p = 0;
	double		ymax;
	int		syear;
	int		youbi = 0;

	double	 	kion1[];
	double	 	kion2[];

	/**
	 * cal1 is the first data date. cal2 is set to the last date in init and later reused by paint
	 * to step through dates.
	 */
	Calendar cal1 = Calendar.getInstance();
	Calendar cal2 = Calendar.getInstance();

	// 折れ線の色のデフォルト．HTMLから指定できる．
	int line_color[] = {
			Integer.parseInt( "0000cc", 16 ),
			Integer.parseInt( "ff00ff", 16 ),
			Integer.parseInt( "00ffff", 16 ),
			Integer.parseInt( "00cc00", 16 ),
			Integer.parseInt( "ff0000", 16 ),
	};
	int uryou_color = Integer.parseInt( "0088ff", 16 );
	int kion1_color = Integer.parseInt( "ffff00", 16 );
	int kion2_color = Integer.parseInt( "3333ff", 16 );
	String uryou_name;
	String kion1_name;
	String kion2_name;

	// paintは，Appletメソッド．与えられたパラメータに基づき，グラフを描画する．
	public void paint(Graphics g) {

		// HTML中のパラメータが取得できていれば，エラーではない．
		if( err != 1 ) {
			// 凡例を描画する．
			Font font = new Font( "SansSerif", Font.PLAIN, 13 );
			g.setFont( font );
			int	ps = 30;	// 凡例の開始x座標
			int	sw;
			String	s;
			p = 0;
			while( p < pointsu ) {
				s = point[p];
				g.setColor( new Color( line_color[p] ) );
				g.drawLine( ps, 5, ps + 15, 5 );
				g.setColor( Color.black );
				g.drawString( s, ps + 20, 10);
				sw = getFontMetrics( font ).stringWidth(s);
				ps += sw + 35;
				p++;
			}
			if( uryou_name != null ) {
				s = uryou_name;
				g.setColor( new Color( uryou_color ) );
				g.fillRect( ps, 2, 5, 8 );
				g.setColor( Color.black );
				g.drawString( s, ps + 8, 10);
				sw = getFontMetrics( font ).stringWidth(s);
				ps += sw + 35;
			}
			if( kion1_name != null ) {
				s = kion1_name;
				g.setColor( new Color( kion1_color ) );
				g.drawLine( ps, 5, ps + 15, 5 );
				g.setColor( Color.black );
				g.drawString( s, ps + 20, 10);
				sw = getFontMetrics( font ).stringWidth(s);
				ps += sw + 35;
			}
			if( kion2_name != null ) {
				s = kion2_name;
				g.setColor( new Color( kion2_color ) );
				g.drawLine( ps, 5, ps + 15, 5 );
				g.setColor( Color.black );
				g.drawString( s, ps + 20, 10);
				sw = getFontMetrics( font ).stringWidth(s);
				ps += sw + 35;
			}

			// 以下，グラフを描画する．

			// グラフの枠(x軸，y軸)を描画する．
			int x = 30;
			int y = d.height-27;
			// Days from the first date to the last, which is the x position of the last date.
			int cpos = step2( cal1, cal2 );
			// Pixels per day. With width 400 and 30 days, xx is 11. A single day counts as one.
			int xx=(d.width-45)/Math.max(cpos,1);	// x座標は日数総数に応じた幅
			int xe = d.width-10;
			double yy=ymax;
			double yme=0;	// 目盛の間隔
			// Pixels per unit measured from the baseline. It picks the gridline step: height 300
			// gives y 273, and with ymax 100 yt is 2.73, so yme is 10 and gridlines fall at 10
			// through 90.
			double yt=y/ymax;

			if(yt>90.0){yme=0.2;}else if(yt>40.0){yme=0.5;}else if(yt>20.0){yme=1.0;}
			else if(yt>10.0){yme=2.0;}else if(yt>5.0){yme=5.0;}else if(yt>2.0){yme=10.0;}
			else if(yt>1.0){yme=20.0;}else if(yt>0.4){yme=50.0;}else if(yt>0.2){yme=100.0;}
			else if(yt>0.1){yme=200.0;}else if(yt>0.05){yme=500.0;}
			else {yme=2000.0;}

			// Pixels per unit for plotting. Height 300 and ymax 100 give 2.6.
			yy = (d.height-40)/yy;
			g.drawLine( x, y, x, y-(int)(ymax*yy) );		// y軸(本当の)
			g.drawLine( x, y, xe, y );    // x軸(本当の)
			for( i = 1;yme*i<ymax;i++ ) {
				g.setColor( Color.darkGray );
				g.drawLine( x, (int)(y-yy*yme*i), xe, (int)(y-yy*yme*i) );
				g.setColor( Color.black );
				if(yme*i<1000){
				g.drawString(zahyo(yme*i), 10, (int)(y-yy*yme*i)+5);
				}else{
				// Labels of 1000 and above start further left to fit the wider text.
				g.drawString(zahyo(yme*i), 3, (int)(y-yy*yme*i)+5);
				}

			}
			// 日数と年の表示
			g.setFont( new Font( "SansSerif", Font.PLAIN, 10 ) );
			// Shows the number of data rows over the number of calendar days spanned, as a stacked
			// fraction.
			g.drawString( ""+nissu,5,y+15 );
			g.drawLine( 5,y+16,20,y+16 );
			g.drawString( ""+(cpos+1),5,y+25 );
			g.drawString( "S"+cal1.get(Calendar.YEAR),3,20 );// Sはスタートの意味。
			if( cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) ) {g.drawString( "E"+cal2.get(Calendar.YEAR),3,30 );}//途中で年が変わっている場合

			//項目と目盛 終日分
			i = nissu-1;
			int mm = hizuke[i] / 100;
			int dd = hizuke[i] % 100;

			g.drawLine( x+xx*cpos,y-2,x+xx*cpos,y-1);
			if(mm<10){	g.drawString( ""+mm,33+xx*cpos+4,y+9);}
			if(mm>9){g.drawString( ""+mm,30+xx*cpos+4,y+9);}
			g.drawLine( x+xx*cpos+6,y+15,x+xx*cpos+11,y+10 );
			if(dd<10){g.drawString( ""+dd,33+xx*cpos+4,y+25);}
			if(dd>9){g.drawString( ""+dd,31+xx*cpos+4,y+25);}
			//項目と目盛 cpos-1
			int yer;
			yer = cal1.get(Calendar.YEAR);		// 年
			Calendar cal3 = Calendar.getInstance();
			cal3.set(Calendar.YEAR,yer);
			int mon;
			mon = cal1.get(Calendar.MONTH);
			int day;
			day = cal1.get(Calendar.DAY_OF_MONTH);
			cal3.set(Calendar.MONTH,mon);
			// Starts one day early so the first add lands on the start date; the default lenient
			// Calendar rolls a day of 0 back to the last day of the previous month.
			cal3.set(Calendar.DAY_OF_MONTH,day-1);

			for( i=0;i<cpos;i++ ) {
				cal3.add(Calendar.DATE,1);
				mm=cal3.get(Calendar.MONTH)+1;
				dd=cal3.get(Calendar.DATE);
				int w=cal3.get(Calendar.DAY_OF_WEEK);
				// Label density follows the day width. At more than 13 px every day is labelled.
				// Otherwise only the youbi weekday is labelled if one is set, or else the 1st and
				// multiples of 5 or 10 (skipping the 30th), or at 1 px only the 1st and 15th.
				if ( xx>13 ) {
					daydisp(g,x,xx,y,mm,dd);
				} else if ( youbi!= 0 && xx>1 ) {
					if( youbi==w ) {daydisp(g,x,xx,y,mm,dd); }
				} else if ( xx>2 ){
					if( dd==1 || (dd!=30 && dd%5 ==0 )) { daydisp(g,x,xx,y,mm,dd);}
				} else if ( xx>1 ){
					if( dd==1 || (dd!=30 && dd%10 ==0 )) { daydisp(g,x,xx,y,mm,dd); }
				} else {
					if( dd==1 || dd==15) { daydisp(g,x,xx,y,mm,dd); }
				}
			}

			// 雨量をグラフ化する．
			if(uryou!=null){
			double 	uryouyy;	// 雨量y座標

			int	uryouxx;

			g.setColor( new Color( uryou_color ) );
			cpos = 0;
			yer = cal1.get(Calendar.YEAR);		// 年
			// Rain dates are placed from the start year, moving to the next year whenever a date
			// is smaller than the one before it, as 0101 after 1231.
			cal2.set(Calendar.YEAR,yer);
			mon = 0;
			day = 0;
			for ( i = 0; i < uryou.length; i++ ) {
				mon = uryhizuke[i] / 100 -1;		// 月
				day = uryhizuke[i] % 100;		// 日
				if( i != 0  && ( uryhizuke[i] < uryhizuke[i-1] ) ) {
					yer = cal2.get(Calendar.YEAR)+1;		// 年
					cal2.set(Calendar.YEAR,yer);
				}
				cal2.set(Calendar.MONTH,mon);
				cal2.set(Calendar.DAY_OF_MONTH,day);
				cpos = step2( cal1, cal2 );
//常に切り上げで
				uryouyy=(int)Math.ceil(uryou[i]*yy);

				// Side margin of each bar. With xx 11 this is 2, so the bar is 7 px wide and
				// centred on its day tick.
				uryouxx = (int)((xx + 1) * 0.2 );
				if( uryouxx != 0 ) {
					// On the first day only the right half is drawn, so the bar stays right of the
					// y axis.
					if( cpos == 0 ) {
					g.fillRect( x + xx * cpos , y-(int)uryouyy, xx/2-uryouxx, (int)uryouyy );
					} else {
					g.fillRect( x + xx * cpos - xx/2 +uryouxx, y-(int)uryouyy, xx-uryouxx*2, (int)uryouyy );
					}
				} else {
					// When xx is under 4 the margin is 0 and the bar takes the full day width.
					g.fillRect( x + xx * cpos-xx/2, y-(int)uryouyy, xx,(int)uryouyy );
				}

			}
			}

			// 気温をグラフ化する．
			if(kion1!=null){
			g.setColor( new Color( kion1_color ) );
			cpos = 0;
			// Temperatures are placed by their index, one per day from the start, with no dates of
			// their own.
			for ( i = 1; i < kion1.length; i++ ) {
				g.drawLine( x + xx * (i-1), (int)(y-kion1[i-1]*yy), x + xx * i, (int)(y-kion1[i]*yy) );
			}
			}

			if(kion2!=null){
			g.setColor( new Color( kion2_color ) );
			cpos = 0;
			for ( i = 1; i < kion2.length; i++ ) {
				g.drawLine( x + xx * (i-1), (int)(y-kion2[i-1]*yy), x + xx * i, (int)(y-kion2[i]*yy) );
			}
			}
			//グラフたち
			double 	zenjitu;		// 前日の値
			int	zcpos;
			for ( p = 0; p < pointsu; p++ ) {
				g.setColor( new Color( line_color[p] ) );
				zenjitu = 0;
				zcpos = 0;
				cpos = 0;
				yer = cal1.get(Calendar.YEAR);		// 年
				cal2.set(Calendar.YEAR,yer);
				mon = 0;
				day = 0;
				for ( i = 0; i < nissu; i++ ) {	// 日付を示すカレンダポインタを設定する．
					if( i != 0 ) {
					mon = hizuke[i] / 100 -1;		// 月
					day = hizuke[i] % 100;		// 日
					// Offset of the previous row, so a segment can span skipped days.
					zcpos = cpos;
					if( hizuke[i] < hizuke[i-1] ) {
					yer = cal2.get(Calendar.YEAR)+1;
					cal2.set(Calendar.YEAR,yer);
					}
					cal2.set(Calendar.MONTH,mon);
					cal2.set(Calendar.DAY_OF_MONTH,day);
					cpos = step2( cal1, cal2 );
					zenjitu=guraf[p][i-1];
					if( zenjitu != 0 && guraf[p][i] != 0 ) {//0の点には線を引かない。
						g.drawLine( x + xx * zcpos, (int)(y-zenjitu*yy), x + xx * cpos,(int)(y-guraf[p][i]*yy) );
					//グラフの上端を超える値は数値で表示する
						if((d.height-40)<yy*guraf[p][i]){
							g.drawString(""+guraf[p][i],20+xx*cpos, 20+p*8);}
						if(i==nissu-1){
							//最後の値
							g.drawString(""+guraf[p][i],28+xx*cpos, 20+p*8);}
					}
					}
				}
			}
		} else {
			g.drawString( "パラメーターを正しく読み取れませんでした", 10,10);
		}
	}
// cal1からcal2までの日数を返す。
	int step2( Calendar st1, Calendar st2 ) {
			// Reads the fields cal1 and cal2 rather than its arguments; every caller passes those
			// same fields.
			long p1 = cal1.getTime().getTime();
			long p2 = cal2.getTime().getTime();
			return (int)Math.round((p2-p1)/86400000.0);	// 夏時間の23/25時間の日も1日とする
	}
// yaxisの座標を出す。
	String zahyo( double yt) {
		// Truncates to one decimal, so 2.57 gives "2.5". Decimals show when ymax is below 5, or
		// when the value has a fraction, as on half-unit gridlines.
		int tenths=(int)(yt*10);
		int whole=tenths/10;
		int frac=tenths%10;
		if( ymax < 5.0 || frac != 0 ) {
			return ""+whole+"."+frac;
		} else {
			return ""+whole;
		}
	}

	public void start() {
	}

	/**
	 * Draws month above, a slash, and day below at offset i. The small tick is drawn only when xx
	 * is below 13, because wider days already get a tick from the last-date code or none at all.
	 */
	void daydisp( Graphics g, int x,int xx,int y,int mm,int dd ){
		if(xx<13){g.drawLine( x+xx*i,y-2,x+xx*i,y-1);}
		if(mm<10){	g.drawString( ""+mm,29+xx*i,y+9);}
		if(mm>9){g.drawString( ""+mm,26+xx*i,y+9);}
		g.drawLine( x+xx*i-2,y+15,x+xx*i+3,y+10 );
		if(dd<10){g.drawString( ""+dd,29+xx*i,y+25);}
		if(dd>9){g.drawString( ""+dd,27+xx*i,y+25);}
	}
// init は Appletメソッド．
// HTMLに記述された <param> パラメータを取得し，それぞれの変数に反映させる．
	public void init() {
		// Applet size, fixed here and used by paint for all layout.
		d = size();
		int bg_color = Integer.parseInt( "e0e0e0", 16 );	// 背景色のデフォルト
		try {
			String param;
			StringTokenizer	st;
			String	token;
			Double Number;

			param = getParameter( "bgcolor" );
			if( param != null ) {
				bg_color = Integer.parseInt( param, 16 );
			}
			setBackground( new Color( bg_color ) );

			// パラメータ<point>から，凡例を描画するための情報をpointに反映させる．
			param  = getParameter("point");
			st = new StringTokenizer(param, ",");
			i = 0;
			// point holds five names; a sixth throws and ends in the catch with err set.
			while((st.countTokens()) > 0) {
				token = st.nextToken();
				point[i] = token;
				pointsu = i + 1;
				i++;
			}

			// パラメータ<linecolor>が与えられていれば，折れ線グラフの線の色を反映させる．
		 	param  = getParameter("linecolor");
			if( param != null ) {
				st = new StringTokenizer(param, ",");
				i = 0;
				while((st.countTokens()) > 0) {
					token= st.nextToken();
					line_color[i] = Integer.parseInt( token, 16 );
					i++;
				}
			}

			// 折れ線グラフ(図識)について
			param = getParameter("suii");
			// Rows are separated by ':' and each row is "MMDD,v1,v2,...", with values in the order
			// of the legend names.
			st = new StringTokenizer(param, ":");

			hizuke = new int[st.countTokens()];
			guraf = new double[pointsu][st.countTokens()];

			i = 0;
			// 折れ線グラフのデータの読みとり
			while((st.countTokens()) > 0) {
				token = st.nextToken();
				StringTokenizer	st2 = new StringTokenizer(token, ",");
				Number = Double.valueOf(st2.nextToken());
				hizuke[i] = Number.intValue();
				p = 0;
				while( st2.countTokens() > 0 ) {
					Number = Double.valueOf(st2.nextToken());
					guraf[p][i] = Number;
					if( guraf[p][i] > saiko ) {
						saiko = guraf[p][i];
					}
					p++;
				}
				nissu = i+1;
				i++;
			}

			// y軸の最大値
			param  = getParameter("yMax");
			if( param != null ) {
				Double ymaxl = Double.valueOf( param );
				// Narrowed through float, so very precise yMax values are rounded.
				ymax = ymaxl.floatValue();
			} else {
				ymax = saiko;	// yMax未指定時はデータの最大値
			}

			// 日付が戻った回数から年の繰り越し数を数える
			int nen = 0;
			int he = 0;
		 	for ( i = 0; i < nissu-1; i++ ) {
		 		if (hizuke[i] < he) { nen++; }
		  		he = hizuke[i];
		  	}
			// After the loop i is nissu-1, so hizuke[i] below is the last date.
			if (hizuke[nissu-1] < he) { nen++; }
		 	param = getParameter("year");
		 	// With year given, the data starts in that year and ends nen years later. Without it,
		 	// cal2 keeps the current year and the start is moved back nen years.
		 	if( param != null ) {
				syear = Integer.parseInt(param);
  		 	 	cal1.set(Calendar.YEAR,syear);
   	 	 		cal1.set(Calendar.MONTH,hizuke[0]/100-1);
   		 	 	cal1.set(Calendar.DAY_OF_MONTH,hizuke[0]%100);
		  		cal2.set(Calendar.YEAR,syear+nen);
   	 	 		cal2.set(Calendar.MONTH,hizuke[i]/100-1);
   		 	 	cal2.set(Calendar.DAY_OF_MONTH,hizuke[i]%100);
 		 	} else {
 		 		syear = cal1.get(Calendar.YEAR)-nen;
  		 	 	cal1.set(Calendar.YEAR,syear);
   	 	 		cal1.set(Calendar.MONTH,hizuke[0]/100-1);
   		 	 	cal1.set(Calendar.DAY_OF_MONTH,hizuke[0]%100);
   	 	 		cal2.set(Calendar.MONTH,hizuke[i]/100-1);
   		 	 	cal2.set(Calendar.DAY_OF_MONTH,hizuke[i]%100);
 		 	}

			// x軸目盛の指定
			param  = getParameter("youbi");
			if( param != null ) {
				// A Calendar DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday; 0 means no
				// weekday labelling.
				youbi = Integer.parseInt( param );
			}

			// 雨量(単発グラフ)のデータの読み取り
			param = getParameter("uryou");
			if( param != null ) {
				st = new StringTokenizer(param, ":");
				uryhizuke = new int[st.countTokens()];
				uryou = new int[st.countTokens()];
				i = 0;
				while((st.countTokens()) > 0) {
					token = st.nextToken();
					StringTokenizer	st2 = new StringTokenizer(token, ",");

					Number = Double.valueOf(st2.nextToken());
					uryhizuke[i] = Number.intValue();
					Number = Double.valueOf(st2.nextToken());
					// Rain amounts are truncated to whole numbers.
					uryou[i] = Number.intValue();
					i++;
				}
			}

			// 雨量の名前。凡例に用いる。
			param = getParameter("uryouname");
			if( param != null ) {
				uryou_name = param;
			}

			// 気温のデータの読み取り
			param = getParameter("kion1");
			if( param != null ) {
				st = new StringTokenizer(param, ",");
				kion1 = new double[st.countTokens()];
				i = 0;
				while((st.countTokens()) > 0) {
					token = st.nextToken();
					Number = Double.valueOf(token);
					kion1[i] = Number;
					i++;
				}
			}
			// 気温の色
			param = getParameter("kion1color");
			if( param != null ) {
				kion1_color = Integer.parseInt( param, 16 );
			}

			// 気温の名前。凡例に用いる。
			param = getParameter("kion1name");
			if( param != null ) {
				kion1_name = param;
			}

			// 気温2のデータの読み取り
			param = getParameter("kion2");
			if( param != null ) {
				st = new StringTokenizer(param, ",");
				kion2 = new double[st.countTokens()];
				i = 0;
				while((st.countTokens()) > 0) {
					token = st.nextToken();
					Number = Double.valueOf(token);
					kion2[i] = Number;
					i++;
				}
			}
			// 気温2の色
			param = getParameter("kion2color");
			if( param != null ) {
				kion2_color = Integer.parseInt( param, 16 );
			}

			// 気温2の名前。凡例に用いる。
			param = getParameter("kion2name");
			if( param != null ) {
				kion2_name = param;
			}

		} catch( Exception e ) {
			err = 1;	// エラーが発生した。
		}
	}
}
