/*
 * Bitmap helpers used by the adapters. They load images over HTTP and from files, decode large
 * files at a reduced sample size, and save each downloaded image as a pair of JPEGs. resize forces
 * any bitmap to 110 by 160, and the low-resolution copy and the placeholder both pass through it.
 * Failures are swallowed: the URL loaders and decodeFile return null, while get_bitmap_from_sd
 * returns the placeholder.
 */
package IxriNex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import gartaro.seriesdroid2.R;

public class ImageFunctions 
{
	//Timeout for get bitmap from URL
	private static int img_timeout=20000;
	
	/**
	 * Each axis is scaled on its own, so the aspect ratio is not kept. For example, 340 by 500
	 * uses the factors 0.3235 and 0.32 and gives 110 by 160.
	 */
	static Bitmap resize(Bitmap bp) 
	{
		int width = bp.getWidth();
		int height= bp.getHeight();
		int newWidth=110;
		int newHeight=160;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resized = Bitmap.createBitmap(bp,0,0,width,height,matrix,true); 

		return resized;
		}
	
	/**
	 * Requests url + "/banners/" + banner_path. A null banner_path returns null without a request.
	 * A non-200 status, a missing entity or any exception also returns null.
	 */
	static Bitmap get_bitmap_from_url(String url, String banner_path, Context c)
	{
		String s=url+"/banners/"+banner_path;
		Bitmap bp = null;
		
		if(banner_path!=null)
		{
			try
			{
				HttpParams httpParameters = new BasicHttpParams();
				// Only the socket read timeout of img_timeout ms is set on these parameters.
				HttpConnectionParams.setSoTimeout(httpParameters, img_timeout); 
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpGet getRequest = new HttpGet(s);

				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();

				if(statusCode==200)
				{
					HttpEntity entity = response.getEntity();
					if(entity!=null)
					{
						InputStream inputStream = entity.getContent();
						// decodeStream returns null for data it cannot decode, so a 200 response
						// with a non-image body still yields null.
						bp = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
						inputStream.close();
					}
				}
				client.getConnectionManager().shutdown();
			} 
			catch(Exception e) { };
		}
		
		return bp;
	}
	
	/**
	 * Same request and decode as the banner overload, but on a full link and without a null check
	 * before the request.
	 */
	public static Bitmap get_bitmap_from_url(String link, Context c) 
	{
		Bitmap bp = null;
		try
		{
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, img_timeout); 
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet getRequest = new HttpGet(link);
		
		HttpResponse response = client.execute(getRequest);
		int statusCode = response.getStatusLine().getStatusCode();

		if(statusCode==200)
		{
			HttpEntity entity = response.getEntity();
			if(entity!=null)
			{
				InputStream inputStream = entity.getContent();
				bp = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
				inputStream.close();
			}
		}
		client.getConnectionManager().shutdown();
		}
		catch(Exception e) { };

		return bp;
	}

	/**
	 * An exception while opening or reading the file returns the noimage resource resized to 110
	 * by 160. A file that opens but does not decode returns null, because decodeStream does not
	 * throw in that case.
	 */
	public static Bitmap get_bitmap_from_sd(String path, Context c) 
	{
		Bitmap bp;
		try 
	    {
			InputStream inputStream = new FileInputStream(path);
			bp=BitmapFactory.decodeStream(new FlushedInputStream(inputStream));	
			inputStream.close();
		}
		catch(Exception e) 
	    {
			bp=BitmapFactory.decodeResource(c.getResources(),R.drawable.noimage);
			bp=resize(bp); 
	    }
		
		return bp;
	}
	
	/**
	 * Decodes in two passes. The first pass reads only the dimensions. The second decodes at a
	 * power-of-two sample size that keeps both sides at 70 or more. An IOException, including a
	 * missing file, returns null.
	 */
	public static Bitmap decodeFile(File f)
	{
	    Bitmap bitmap = null;
		try 
		{
	        // Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        InputStream inputStream = new FileInputStream(f);
	        BitmapFactory.decodeStream(inputStream, null, o);
	        inputStream.close();

	        //The new size we want to scale to
	        final int REQUIRED_SIZE=70;

	        //Find the correct scale value. It should be the power of 2.
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        int scale=1;
	        while(true)
	        {
	            // For 500 by 300 the loop goes to 250 by 150 (scale 2), then 125 by 75 (scale 4),
	            // and stops because 62 is below 70. That gives inSampleSize 4.
	            if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
	               break;
	            width_tmp/=2;
	            height_tmp/=2;
	            scale*=2;
	        }

	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        inputStream = new FileInputStream(f);
	        bitmap = BitmapFactory.decodeStream(inputStream, null, o2);
	        inputStream.close();
		}
		catch (IOException e){ }
		
		return bitmap;
	}
	
	/**
	 * Writes path/file_high.jpg at full size and path/file_low.jpg at 110 by 160, both as JPEG at
	 * quality 100. Each file is written only if it does not exist yet, so repeated calls never
	 * overwrite. A null bitmap writes nothing.
	 */
	public static void save_bitmap_to_sd(File path, Bitmap bp, String file, Context c)
	{
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bos_high=null;
		File tempf_high=null;
		File tempf_low=null;

		if (bp != null)
		{
			try 
			{
				// Creates any missing directories. Its boolean result is not checked, and a
				// failure surfaces as an exception when the stream opens.
				path.mkdirs();
				
				tempf_high = new File(path.toString()+"/"+file+"_high.jpg");
				tempf_low = new File(path.toString()+"/"+file+"_low.jpg");
				
				if (!tempf_high.exists())
				{
					fileOutputStream = new FileOutputStream(path.toString()+"/"+file+"_high.jpg");
					bos_high = new BufferedOutputStream(fileOutputStream);
					bp.compress(Bitmap.CompressFormat.JPEG, 100, bos_high);
					bos_high.flush();
					bos_high.close();
				}

				if (!tempf_low.exists())
				{
            		fileOutputStream = new FileOutputStream(path.toString()+"/"+file+"_low.jpg");
					BufferedOutputStream bos_low = new BufferedOutputStream(fileOutputStream);
					// bp is replaced by the resized copy here, so the high file has to be written
					// before this step to keep its full size.
					bp=resize(bp); 
					bp.compress(Bitmap.CompressFormat.JPEG, 100, bos_low);
					bos_low.flush();
					bos_low.close();
				}
			}
			// The file being written when an error comes is closed here.
			catch(Exception e) { e.printStackTrace(); try { fileOutputStream.close(); } catch (Exception e2) { } }
		}
	}
}
