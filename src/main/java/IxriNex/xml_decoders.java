/*
 * Fetches XML documents over HTTP, parses them with DOM and turns them into strings, counts or
 * database writes through Db_tasks. Base addresses and the API key come from Android string
 * resources, and each method opens its own connection with the shared read timeout. Each method
 * reads the full response, closes the stream, normalizes the tree and takes the trimmed first
 * child value of named tags. get_show_details calls get_server_time before it writes series,
 * episode and season rows. Most failures are caught silently and reported as marker values such as
 * "error", "No", "noimage", "failed2fetch" or 0, so callers must test for them.
 */
package IxriNex;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import gartaro.seriesdroid2.R;

public class xml_decoders {

	
	/**
	 * Read timeout in milliseconds, set on each connection before connect; 10000 means a read that
	 * stalls for 10 seconds throws, and the calling method's catch turns that into its failure
	 * value.
	 */
	private static int read_time_out = 10000;

	/**
	 * 
	 * @param t - String containing time value
	 * @param serid - id of the series to be updated
	 * @return - Yes if the series has been updated, No if not, error on failure
	 */
	public static  String  get_series_updates(String t , String serid,Context c){

		// Stays "error" only when an exception escapes before either return; a parse that
		// completes always yields "Yes" or "No".
		String stat = "error";
		try {

			String  update_path = c.getString(R.string.update_path);
			// The time value is appended directly to the resource path, so the resource text must
			// end where the parameter value begins.
			URL url = new URL( update_path+t);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setReadTimeout(read_time_out);
			urlCon.connect();
			InputStream iStream = urlCon.getInputStream();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(iStream);
			iStream.close();
			// Normalizing merges adjacent text nodes, so for a text-only element the first child
			// carries the whole text that the item(0) lookups below read.
			doc.getDocumentElement().normalize();
			NodeList listOfSeries = doc.getElementsByTagName("Series");
			for(int i=0;i<listOfSeries.getLength();i++){
				Node seriesNode = listOfSeries.item(i);
				NodeList c1 = seriesNode.getChildNodes();
				// Compares the trimmed first child of each Series element to serid, ignoring case;
				// for example "<Series> 42 </Series>" with serid "42" returns "Yes". If that first
				// child is an element, its node value is null and trim throws, which ends in
				// "error".
				if(c1.getLength()>0 && (c1.item(0).getNodeValue().trim()).equalsIgnoreCase(serid) ){
					return "Yes";
				}
			}
			// Reached when no Series element matched, including when the response has none.
			return "No";

		}
		catch(Exception e){
		}
		return stat;
	}

	/**
	 * gets the news 
	 * @return : number of news items
	 */
	public static int get_series_news(Context c){
		int news_count = 0;
		try {

			String news_path = c.getString(R.string.news_path);
			URL url = new URL(news_path);
			HttpURLConnection oc = (HttpURLConnection) url.openConnection();
			// Sent as the User-Agent header of the first request only; a redirected connection
			// opened below does not get it.
			String browserName="Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2"; //any browser...
			oc.setRequestProperty("User-Agent", browserName);
			// This setter is static and changes the default for every HttpURLConnection created
			// later in the process, not just this one.
			HttpURLConnection.setFollowRedirects(true);
			// Reading a header makes the first connection send its request; a Location value means
			// a redirect target, and a new connection to that URL replaces the old one.
			String redirect=oc.getHeaderField("Location");
			if(redirect!=null) {  
				oc.disconnect();
				oc = (HttpURLConnection)(new URL(redirect)).openConnection();  
			}
			oc.setReadTimeout(read_time_out);
			oc.connect();
			InputStream iStream = oc.getInputStream();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(iStream);
			iStream.close();
			doc.getDocumentElement().normalize();
			NodeList listOfItems = doc.getElementsByTagName("item");
			// Stored news is cleared once, before any item is written, so after a failure partway
			// through only the items already written remain.
			Db_tasks.remove_from_news(c);
			// The returned count is the number of item elements in the feed, whatever happens to
			// each one below.
			int mxItems = listOfItems.getLength();
			for(int i=0;i<mxItems;i++){
				Node itemNode = listOfItems.item(i);
				if(itemNode.getNodeType()==Node.ELEMENT_NODE ){
					String title = "",pdate = "",link = "";
					Element itemElement = (Element)itemNode;
					NodeList nlist = itemElement.getElementsByTagName("title");
					// An item with no title element gives a null Nele and the next line throws,
					// which stops the loop and makes the method return 0; pubDate behaves the same
					// way.
					Element Nele = (Element)nlist.item(0);
					NodeList ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) title = ntlist.item(0).getNodeValue().trim();
					nlist = itemElement.getElementsByTagName("pubDate");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) pdate = ntlist.item(0).getNodeValue().trim();
					// getElementsByTagName matches the qualified name as written, prefix included.
					nlist = itemElement.getElementsByTagName("feedburner:origLink");
					Nele = (Element)nlist.item(0);
					// An item without the original link is stored with an empty link.
					if(Nele!=null && Nele.getChildNodes().getLength()>0) link = Nele.getChildNodes().item(0).getNodeValue().trim();
					// title starts as an empty string, so every element item that reaches here is
					// written, with empty strings for missing title, date or link text.
					if(title!=null) Db_tasks.to_db_news(c, title,pdate,link);				
				}
			}
			news_count = mxItems;

		}
		catch(Exception e){
			e.printStackTrace();
			// Zero is returned on any failure even if some items were already stored above.
			news_count = 0;
		}

		return news_count;
	}


	/**
	 * Fetches one online mirror to get data from
	 * @param t - String[] containing the mirror path and the type of the mirror 
	 */
	public static  void get_mirror_list(String[] t,Context c){
		try{
			String  mirror_loc = c.getString(R.string.mirror_loc);
			URL url = new URL(mirror_loc);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setReadTimeout(read_time_out);
			urlCon.connect();
			InputStream iStream = urlCon.getInputStream();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(iStream);
			iStream.close();
			doc.getDocumentElement().normalize();
			NodeList listOfMirrors = doc.getElementsByTagName("Mirror");
			
			// Each Mirror element overwrites t[0] and t[1], so after the loop they hold the values
			// of the last mirror whose text was present.
			for(int i=0;i<listOfMirrors.getLength();i++){
				Node MirrorNode = listOfMirrors.item(i);
				if(MirrorNode.getNodeType()==Node.ELEMENT_NODE ){
					Element MirrorElement = (Element)MirrorNode;
					NodeList PathList = MirrorElement.getElementsByTagName("mirrorpath");
					// A mirror without a mirrorpath or typemask element throws here or below,
					// ending the loop silently and leaving t with whatever was written before.
					Element PathEle = (Element)PathList.item(0);
					NodeList textPathList = PathEle.getChildNodes();
					if(textPathList.getLength()>0){
						// t needs at least two slots; a shorter array throws and is caught, so the
						// caller only sees unchanged entries.
						t[0] = textPathList.item(0).getNodeValue().trim();
					}
					NodeList maskList = MirrorElement.getElementsByTagName("typemask");
					Element maskEle = (Element)maskList.item(0);
					NodeList textmaskList = maskEle.getChildNodes();
					if(textmaskList.getLength()>0){
						t[1] = textmaskList.item(0).getNodeValue().trim();
					}
				}
			}

		}
		catch (Exception e){
		}
	}

	public static String get_server_time(Context c){
		String ret = "error";
		try{
			String time_loc = c.getString(R.string.time_loc);
			URL url = new URL(time_loc);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setReadTimeout(read_time_out);
			urlCon.connect();
			InputStream iStream = urlCon.getInputStream();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(iStream);
			iStream.close();
			doc.getDocumentElement().normalize();
			NodeList listOfTime = doc.getElementsByTagName("Time");
			// With no Time element this is null and the next line throws, so the method returns
			// "error".
			Element timeElement = (Element)listOfTime.item(0);
			// An empty Time element has no child, so item(0) is null and the lookup throws, again
			// giving "error".
			ret = timeElement.getChildNodes().item(0).getNodeValue().trim();
			if(ret == null) ret = "error";
		}
		catch(Exception e){
		}
		return ret;
	}

	/**
	 * Fetches details about the show
	 * connects to database
	 * @param mirror_path : the data mirror path
	 * @param ser_id : id number of series
	 * @return : The string containing the name of the series
	 */
	public static  String get_show_details(String mirror_path,String ser_id,Context c){
		// Slots 0 to 9 take the series tags read below, slot 10 takes the server time, and slot 11
		// is never set here so it stays null when passed to Db_tasks.to_db.
		String[] t = new String[12]; //series name, seriesid, rating, overview, first aired, imdb, zap2it, genre, air day,air time,time, 
		
		String api_key = c.getString(R.string.api_key);
		String xml_path = mirror_path+"/api/"+api_key+"/series/"+ser_id+"/all/en.xml";
		// Read before any write, so the catch block can tell whether the show existed before this
		// call.
		int is_in_db = Db_tasks.is_show_in_db(c,ser_id);
		try {
			
			String time = xml_decoders.get_server_time(c);
			// try up to three times to get the server time
			if(time.equalsIgnoreCase("error")) time = xml_decoders.get_server_time(c);
			if(time.equalsIgnoreCase("error")) time = xml_decoders.get_server_time(c);
			if(time.equalsIgnoreCase("error")) throw new IOException("Could not get current server time");
			// Only a time value of 10 or 11 characters is accepted; a 9-character value fails the
			// fetch before any network request for the series.
			if(time.length()<10 || time.length()>11) throw new IOException("Could not get current server time");

			t[10] = time;
			URL url = new URL(xml_path);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setReadTimeout(read_time_out);
			urlCon.connect();
			InputStream iStream = urlCon.getInputStream();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(iStream);
			iStream.close();
			doc.getDocumentElement().normalize();
			NodeList listOfSeries = doc.getElementsByTagName("Series");
			// Later Series elements overwrite earlier values in t, and one missing any of the ten
			// tags throws and fails the whole fetch.
			for(int i=0;i<listOfSeries.getLength();i++){
				Node seriesNode = listOfSeries.item(i);
				if(seriesNode.getNodeType()==Node.ELEMENT_NODE ){

					Element seriesElement = (Element)seriesNode;

					NodeList nlist = seriesElement.getElementsByTagName("SeriesName");
					Element Nele = (Element)nlist.item(0);
					NodeList ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[0] = ntlist.item(0).getNodeValue().trim();

					nlist = seriesElement.getElementsByTagName("id");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[1] = ntlist.item(0).getNodeValue().trim();

					nlist = seriesElement.getElementsByTagName("Rating");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[2] = ntlist.item(0).getNodeValue().trim();

					nlist = seriesElement.getElementsByTagName("Overview");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[3] = ntlist.item(0).getNodeValue().trim();

					nlist = seriesElement.getElementsByTagName("FirstAired");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[4] = ntlist.item(0).getNodeValue().trim();

					nlist = seriesElement.getElementsByTagName("IMDB_ID");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[5] = ntlist.item(0).getNodeValue().trim();

					nlist = seriesElement.getElementsByTagName("zap2it_id");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[6] = ntlist.item(0).getNodeValue().trim();


					nlist = seriesElement.getElementsByTagName("Genre");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[7] = ntlist.item(0).getNodeValue().trim();


					nlist = seriesElement.getElementsByTagName("Airs_DayOfWeek");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[8] = ntlist.item(0).getNodeValue().trim();

					nlist = seriesElement.getElementsByTagName("Airs_Time");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) t[9] = ntlist.item(0).getNodeValue().trim();


				}
			}
			/**
			 * keep the last viewed value of the show when it is written again
			 */
			String last_viewed = Db_tasks.from_db_get_last_viewed(c , ser_id);
			
			// The series row is written before episodes and seasons, so a later failure can leave
			// it stored; the catch removes it only for a show that was new.
			Db_tasks.to_db(c,t,is_in_db,last_viewed);
			NodeList listOfEpisodes = doc.getElementsByTagName("Episode");
			for(int i =0;i<listOfEpisodes.getLength();i++){
				Node episodeNode = listOfEpisodes.item(i);
				if(episodeNode.getNodeType()==Node.ELEMENT_NODE ){
					String ov=null,rating=null,sesid=null,serid=null,airdate=null,gstars=null,epname=null,director=null,writer=null,filename=null,epid=null,imdbid=null;
					int epnum=0,snum=0;
					Element episodeElement = (Element)episodeNode;

					NodeList nlist = episodeElement.getElementsByTagName("EpisodeNumber");
					Element Nele = (Element)nlist.item(0);
					NodeList ntlist = Nele.getChildNodes();
					// Episode and season numbers stay 0 when the tag is empty, but non-numeric
					// text throws NumberFormatException and aborts the whole fetch.
					if(ntlist.getLength()>0) epnum = Integer.parseInt(ntlist.item(0).getNodeValue().trim()); 

					nlist = episodeElement.getElementsByTagName("Overview");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) ov =ntlist.item(0).getNodeValue().trim(); 

					nlist = episodeElement.getElementsByTagName("Rating");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) rating = ntlist.item(0).getNodeValue().trim(); 

					nlist = episodeElement.getElementsByTagName("SeasonNumber");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) snum = Integer.parseInt(ntlist.item(0).getNodeValue().trim()); 

					nlist = episodeElement.getElementsByTagName("seasonid");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) sesid = ntlist.item(0).getNodeValue().trim(); 

					nlist = episodeElement.getElementsByTagName("seriesid");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) serid = ntlist.item(0).getNodeValue().trim(); 

					nlist = episodeElement.getElementsByTagName("FirstAired");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) airdate = ntlist.item(0).getNodeValue().trim();

					nlist = episodeElement.getElementsByTagName("GuestStars");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) gstars = ntlist.item(0).getNodeValue().trim(); 

					nlist = episodeElement.getElementsByTagName("EpisodeName");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) epname = ntlist.item(0).getNodeValue().trim();

					nlist = episodeElement.getElementsByTagName("Director");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) director = ntlist.item(0).getNodeValue().trim(); 

					nlist = episodeElement.getElementsByTagName("Writer");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) writer = ntlist.item(0).getNodeValue().trim(); 

					nlist = episodeElement.getElementsByTagName("filename");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) filename= ntlist.item(0).getNodeValue().trim(); 

					// getElementsByTagName searches all descendants in document order, so the
					// first id element under the episode is taken.
					nlist = episodeElement.getElementsByTagName("id");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) epid = ntlist.item(0).getNodeValue().trim(); 

					nlist = episodeElement.getElementsByTagName("IMDB_ID");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) imdbid = ntlist.item(0).getNodeValue().trim();

					// Each episode is written as soon as it is parsed; nothing is batched, so a
					// failure keeps the episodes already written.
					Db_tasks.to_db_episodes(c,ov,epnum,rating,snum,sesid,serid,airdate,gstars,epname,director,writer,filename,epid,imdbid);
				}

			}

			/**
			 * copy the seasons of the series into the db
			 */
			int rows_affected = 	Db_tasks.from_db_sermain(c,ser_id); 
			// The count from the first call sizes both arrays; ses is then handed to the
			// three-argument overload.
			String[] ses = new String[rows_affected];
			// img_paths is created with every entry null and passed on as is.
			String[] img_paths = new String[rows_affected];
			Db_tasks.from_db_sermain(c, ser_id,ses);
			
			/**
			 * seasons of this series are cleared here, and refilled with correct data 
			 */
			Db_tasks.remove_from_db_seasons(c,ser_id);
			// Seasons are removed and then written again from ses, in that order, for this series
			// only.
			Db_tasks.to_db_seasons(c,ser_id ,ses,img_paths,rows_affected);
			
			Db_tasks.to_db_imgqs(c,ser_id);

		}
		catch(Exception e){
			// Only a show with no prior row is removed; an existing show keeps whatever rows this
			// call wrote before failing.
			if(is_in_db<=0){
				// remove the partially stored show if it was not in the db before
				Db_tasks.remove_from_db(c, ser_id, false);
			}

			return "failed2fetch";
		}

		// May be null when the document had no Series element or its SeriesName was empty.
		return t[0];
	}


	/**
	 * get the banner for the corresponding season of the show
	 * @param mirror_path
	 * @param ser_id
	 * @param snum - season number
	 * @return - banner path, noimage if no image for the corresponding season is found
	 */
	public static String get_season_banner(String mirror_path,String ser_id,String snum,Context c){

		String api_key = c.getString(R.string.api_key);
		// Same mirror and key pattern as get_show_details, ending in banners.xml.
		String xml_path = mirror_path+"/api/"+api_key+"/series/"+ser_id+"/banners.xml";

		String ret = "error";
		try{
			String bpath=null,bseason=null;
			URL url = new URL(xml_path);
			/**
			 * opens connection .. parses xml and reads the stuff..
			 */
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setReadTimeout(read_time_out);
			urlCon.connect();
			InputStream iStream = urlCon.getInputStream();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(iStream);
			iStream.close();
			doc.getDocumentElement().normalize();
			NodeList listOfBanners = doc.getElementsByTagName("Banner");
			for(int i=0;i<listOfBanners.getLength();i++){
				Node bannerNode = listOfBanners.item(i);
				if(bannerNode.getNodeType()==Node.ELEMENT_NODE ){

					Element bannerElement = (Element)bannerNode;


					NodeList nlist = bannerElement.getElementsByTagName("Season");
					if(nlist.getLength()>0){ //only banners with a season are checked
						bseason=""; bpath=null; //nothing carries over from the previous banner
						Element Nele = (Element)nlist.item(0);
						NodeList ntlist = Nele.getChildNodes(); 
						// A Season element with no text leaves bseason as "", which matches only
						// an empty snum.
						if(ntlist.getLength()>0) bseason = ntlist.item(0).getNodeValue().trim();

						nlist = bannerElement.getElementsByTagName("BannerPath");
						Nele = (Element)nlist.item(0);
						ntlist = Nele.getChildNodes();
						if(ntlist.getLength()>0) bpath = ntlist.item(0).getNodeValue().trim();


						// equalsIgnoreCase returns false for a null snum, so no banner matches and
						// the result becomes "noimage".
						if(bseason.equalsIgnoreCase(snum)){
							// Setting i past the end makes the loop exit after this banner, so the
							// first banner for the season wins.
							i = listOfBanners.getLength(); //to break the code
							if(bpath==null) bpath = "noimage";
							ret = bpath; 
						}
					}
				}
			}
			// A parse with no matching banner becomes "noimage", while an exception leaves
			// "error", so callers can tell the two apart.
			if(ret == "error") ret = "noimage";

		} catch(Exception e){
		}

		return ret;
	}

	/**
	 * Fetches the poster banner of the show
	 * @param mirror_path : the data mirror path
	 * @param ser_id : id number of series
	 * @return : The string containing the path of the image
	 */
	public static  String get_show_banner(String mirror_path,String ser_id,Context c){
		String api_key = c.getString(R.string.api_key);
		String xml_path = mirror_path+"/api/"+api_key+"/series/"+ser_id+"/banners.xml";
		String ret = "error";
		try{
			// Declared outside the loop and never reset, so a banner whose BannerType or
			// BannerPath is empty keeps the value read from the previous banner.
			String bpath=null,btype=null;
			URL url = new URL(xml_path);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setReadTimeout(read_time_out);
			urlCon.connect();
			InputStream iStream = urlCon.getInputStream();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(iStream);
			iStream.close();
			doc.getDocumentElement().normalize();
			NodeList listOfBanners = doc.getElementsByTagName("Banner");
			for(int i=0;i<listOfBanners.getLength();i++){
				Node bannerNode = listOfBanners.item(i);
				if(bannerNode.getNodeType()==Node.ELEMENT_NODE ){

					Element bannerElement = (Element)bannerNode;

					NodeList nlist = bannerElement.getElementsByTagName("BannerType");
					Element Nele = (Element)nlist.item(0);
					NodeList ntlist = Nele.getChildNodes(); 
					// If the first banner has an empty BannerType, btype is still null and the
					// equalsIgnoreCase call throws, returning "error".
					if(ntlist.getLength()>0) btype = ntlist.item(0).getNodeValue().trim();

					nlist = bannerElement.getElementsByTagName("BannerPath");
					Nele = (Element)nlist.item(0);
					ntlist = Nele.getChildNodes();
					if(ntlist.getLength()>0) bpath = ntlist.item(0).getNodeValue().trim();

					// The first banner whose type is "poster" in any case is chosen; for example
					// types "series", "Poster" select the second banner.
					if(btype.equalsIgnoreCase("poster")){
						i = listOfBanners.getLength(); //to break the code
						if(bpath==null) bpath  = "noimage";
						ret = bpath; 
					} 
				}
			}
			// As with season banners, no poster gives "noimage" and an exception gives "error".
			if(ret == "error") ret  = "noimage";

		} catch(Exception e){
		}

		return ret;
	}

	/**
	 * search for the show, fills the ids and names of shows not yet in the db
	 * @param sername - the name of the series to search for
	 * @param serids - receives the series ids
	 * @param names - receives the series names
	 * @return - number of shows found that are not in the db
	 */	
	public static  int get_show_list(Context c,String sername,String[] serids,String[] names){

		int ret = 0;
		// The one-argument encode uses the platform default charset; for example "the show"
		// becomes "the+show".
		String s = URLEncoder.encode(sername);
		try{
			int deduct=0;
			String search_path = c.getString(R.string.search_pah);
			URL url = new URL( search_path +s);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setReadTimeout(read_time_out);
			urlCon.connect();
			InputStream iStream = urlCon.getInputStream();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(iStream);
			iStream.close();
			doc.getDocumentElement().normalize();
			NodeList listOfSeries = doc.getElementsByTagName("Series");
			for(int i=0;i<listOfSeries.getLength();i++){
				Node seriesNode = listOfSeries.item(i);
				if(seriesNode.getNodeType()==Node.ELEMENT_NODE ){
					Element seriesElement = (Element)seriesNode;
					String serid=null;
					NodeList nlist = seriesElement.getElementsByTagName("seriesid");
					Element Nele = (Element)nlist.item(0);
					NodeList ntlist = Nele.getChildNodes(); 
					if(ntlist.getLength()>0) serid = ntlist.item(0).getNodeValue().trim();
					// Only a result of exactly 0 counts as new; any other value counts as stored
					// and is skipped.
					if(Db_tasks.is_show_in_db(c, serid)==0) 
					{
						// deduct counts results already stored, so new shows are packed to the
						// front; with three results where the second is stored, slots 0 and 1 take
						// the first and third.
						serids[i-deduct]=serid;
						nlist = seriesElement.getElementsByTagName("SeriesName");
						Nele = (Element)nlist.item(0);
						ntlist = Nele.getChildNodes();
						// serids and names need room for every new result; an overflow throws and
						// the method returns 0 though the arrays were partly filled.
						if(ntlist.getLength()>0) names[i-deduct] =  ntlist.item(0).getNodeValue().trim();
						
					}
					else{
						deduct += 1 ;
					}

				}
			}
			// Set only after the full loop, so any exception in the search leaves the result at 0.
			ret = listOfSeries.getLength()-deduct;


		}
		catch(Exception e){
		}

		return ret;
	}

}
