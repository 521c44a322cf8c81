/*
 * Static file helpers for locally stored XML: downloading a URL into a file over HTTP GET, copying
 * one file onto another, comparing two files chunk by chunk, deleting a file, checking that a path
 * exists and listing a directory. Each method takes plain path strings and reports failure as
 * false or null rather than throwing. Caught exceptions are logged through MyDebug. The methods
 * share no state and need no call order.
 */
package com.solretra.android.utils;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyUtilities 
{
	/*This Function is to download Xml file to mentioned location and returns true if downloaded successfully*/
	public static boolean DownloadMyXmlFile(String Url,String File_Loc)
	{
		// flg starts true and is cleared on every failure branch, so only a 200 response whose
		// body is fully written returns true.
		boolean flg=true;
		try
		{
			if(Url!=null && !Url.equals("") && File_Loc!=null && !File_Loc.equals(""))
			{
				MyDebug.i("######","Url ["+Url+"]");
				
				// The same 5000 ms limit applies to connecting and to each wait for socket data.
				int TIMEOUT_MILLISEC=5000;//5 seconds
				HttpParams my_httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
				HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
				
				DefaultHttpClient httpclient = new DefaultHttpClient(my_httpParams);
				HttpGet httget = new HttpGet(Url);

				HttpResponse response = httpclient.execute(httget);
				// Check for connection
				StatusLine stl = response.getStatusLine();
				String Status = new String();
				if(stl!=null)
					Status = stl.toString().trim();

				// Success is judged by the status line text, e.g. "HTTP/1.1 200 OK", containing
				// "200"; an absent status line leaves Status empty and fails this test.
				if(!Status.equals("") && Status.contains("200"))
				{
					MyDebug.i("Responce Header","Status["+Status+"]");
					// Get hold of the response entity
					HttpEntity my_entity= response.getEntity();
					if(my_entity!=null)
					{
						// Read the content stream 
						InputStream input_Stream = my_entity.getContent();

						// Obtain content length
						long len = (int) my_entity.getContentLength();

						MyDebug.i("Length of content..","["+len+"]");
						
						File myXml = new File(File_Loc);
						MyDebug.i("Saving file in to"," File_Loc["+File_Loc+"]");
						if(!myXml.exists())
							myXml.createNewFile();
						
						// Opening the stream truncates an existing file, so an earlier download at
						// this path is replaced.
						FileOutputStream fos = new FileOutputStream(myXml);
						int read_cnt=0,c=0;
						int KB=1024;
						byte[] byteresp = new byte[KB];

						// read_cnt only grows, so the loop ends when read returns -1 at end of
						// stream; e.g. a 2500-byte body may arrive as reads of 1024, 1024 and 452
						// before -1.
						while (read_cnt>=0)
						{
							c = input_Stream.read(byteresp, 0,KB);
							if(c<0)
								break;
							read_cnt+=c;
							// Write the chunk to the file
							fos.write(byteresp, 0, c);
						}
						byteresp = null;
						if(fos!=null)
							fos.close();
					}
					else
					{
						MyDebug.i("","Http entity become NULL while getting xml");
						flg=false;
					}
				}
				else
				{
					MyDebug.i("Responce Header","Status["+Status+"]");
					flg=false;
				}
			}
			else
				flg=false;
		}
		catch (Exception ex)
		{
			MyDebug.e(ex);
			flg=false;
		}
		return flg;	
	}
	
	/*This Function is to Copy from Xml to Mentioned Xml_File.
	  Returns false for empty arguments, a missing source file or a failed copy*/
	public static boolean CopyMyXmlFile(String File_src,String File_dest)
	{
		if(File_src==null || File_src.equals("") || File_dest==null || File_dest.equals(""))
			return false;
		else
		{
			File SrcmyXml;
			File DestmyXml;

			try
			{
				SrcmyXml = new File(File_src);
				DestmyXml = new File(File_dest);

				if(SrcmyXml == null || !SrcmyXml.exists())
				{
					MyDebug.i("Source","Source file not exists ["+SrcmyXml+"] return false");
					return false;
				}

				// An existing destination is kept here and then overwritten from its start when
				// the output stream opens.
				if(DestmyXml!=null && !DestmyXml.exists())
					DestmyXml.createNewFile();

				MyDebug.i("Saving file"," from["+File_src+"] to dest["+File_dest+"]");
				FileOutputStream fos_dest = new FileOutputStream(DestmyXml);
				FileInputStream fis_src = null;
				try
				{
					fis_src = new FileInputStream(SrcmyXml);
					// The byte count is taken once before copying, so the loop stops at that size
					// even if the source grows meanwhile.
					int SrcMyXml_Len = (int) SrcmyXml.length();
					int read_cnt=0,c=0;
					int KB=1024;
					byte[] byteresp = new byte[2*KB];

					// Each read asks for at most KB bytes into the 2 KB buffer; a 3000-byte source
					// copies as 1024, 1024 and 952 bytes.
					while (read_cnt<SrcMyXml_Len)
					{
						int len_rest = SrcMyXml_Len - read_cnt;
						if(len_rest>KB)
							len_rest=KB;
						c = fis_src.read(byteresp, 0,len_rest);
						if(c<0)
							break;
						read_cnt+=c;
						// Write the chunk to the destination file
						fos_dest.write(byteresp, 0, c);
					}
					byteresp = null;
					// The finally block still runs after this return and closes both streams.
					return true;
				}
				catch (Exception ex) {MyDebug.e(ex);}
				finally
				{
					try
					{
						if(fos_dest!=null)
							fos_dest.close();
						if(fis_src!=null)
							fis_src.close();
					}
					catch(Exception ex){MyDebug.e(ex);}
				}
			}
			catch (Exception e)
			{
				MyDebug.e(e);
			}
		}
		// Reached only after a caught exception, so the copy failed.
		return false;
	}

	/*Function returns true if two Files(File_a and File_b) are equal else returns false*/
	public static boolean CompareMyXmlFile(String File_a,String File_b)
	{
		if(File_a==null || File_a.equals("") || File_b==null || File_b.equals(""))
			return false;
		else
		{
			File FileOne = new File(File_a);
			File FileTwo = new File(File_b);

			// A missing file on either side makes the comparison false rather than an error.
			if((FileOne!=null && !FileOne.exists()) || (FileTwo!=null && !FileTwo.exists()))
			{
				MyDebug.i("No Files","Check files not available File_a["+File_a+"] File_b["+File_b+"]");
				return false;
			}
			else
			{
				/*Get Size of Both Xml File and Retuen false if they are Different*/
				long F1_Len = FileOne!=null?FileOne.length():0; long F2_Len = FileTwo!=null?FileTwo.length():0;
				// Differing sizes are rejected without reading content, and zero-length files
				// count as unequal even when both are empty.
				if(F1_Len!=F2_Len || F1_Len==0 || F2_Len==0)
				{
					MyDebug.i("DIFFERENT","File sizes are different File_a["+F1_Len+"] & File_b["+F2_Len+"]");
					return false;
				}
			}
			FileInputStream FIS1;
			FileInputStream FIS2;

			try 
			{
				FIS1 = new FileInputStream(FileOne);
				FIS2 = new FileInputStream(FileTwo);
			} 
			catch (Exception ex) 
			{
				MyDebug.e(ex);
				MyDebug.i("FILENOT FOUND/SECURITY","File_a["+File_a+"] OR File_b["+File_b+"]");
				return false;
			}

			long F1_Len = FileOne.length();
			int pointer=0,c=0;
			byte[] F1Content = new byte[1024];
			byte[] F2Content = new byte[1024];

			// Each pass fills up to 1024 bytes from each file, looping because one read may return
			// fewer; for 2500-byte files the passes cover 1024, 1024 and 452 bytes, and pointer
			// reaches 2500.
			while(pointer<F1_Len)
			{
				int len_rd=1024,offset=0;
				while(offset<1024)
				{
					try
					{
						c = FIS1.read(F1Content,offset,len_rd);
					}
					catch(IOException ex)
					{
						MyDebug.e(ex);
						return false;
					}
					if(c<0)
						break;
					offset+=c;
					len_rd-=c;
				}
				// Chunks are decoded with the platform default charset and compared as strings.
				String one=new String(F1Content, 0, offset);
				len_rd=1024; offset=0;
				while(offset<1024)
				{
					try
					{
						c = FIS2.read(F2Content,offset,len_rd);
					}
					catch(IOException ex)
					{
						MyDebug.e(ex);
						return false;
					}
					if(c<0)
						break;
					offset+=c;
					len_rd-=c;
				}
				String two=new String(F2Content, 0, offset);
				// pointer advances by the bytes taken from the second file; since both sizes
				// matched, this tracks progress through both.
				pointer+=offset;

				try
				{
					if(!one.equals(two))
					{
						MyDebug.i("DIFF"," DIFF DIFF Both FILE CONTENT IS DIFFERENT SO Return false");
						MyDebug.i("NOT EQUAL","File_a["+File_a+"]  and File_b["+File_b+"] are DIFFERENT");
						FIS1.close();
						FIS2.close();
						return false;
					}
				}
				catch(Exception ex)
				{
					MyDebug.e(ex);
				}
			}
			if(FIS1!=null)
			{
				try
				{
					FIS1.close();
				}
				catch (Exception ex) {MyDebug.e(ex);}
			}
			if(FIS2!=null)
			{
				try
				{
					FIS2.close();
				}
				catch (Exception ex) {MyDebug.e(ex);}
			}
			return true;
		}
	}
	
	/**
	 * Trims the path, then returns what File.delete reports; a null, blank or nonexistent path
	 * gives false.
	 */
	public static boolean deleteMyFile(String File_del)
	{
		boolean flg = false;
		try
		{
			File fileToDelete;
			
			if(File_del!=null)
				File_del = File_del.trim();
			else
				File_del = "";
			
			if(File_del!=null && !File_del.equals(""))
			{
				fileToDelete = new File(File_del);
				if(fileToDelete!=null && fileToDelete.exists())
					flg = fileToDelete.delete();
			}
		}
		catch (Exception ex)
		{
			MyDebug.e(ex);
		}
		return flg;
	}
	
	/**
	 * True for any existing path after trimming, whether file or directory; null or blank gives
	 * false.
	 */
	public static boolean checkMyFileExists(String File_chk)
	{
		boolean flg = false;
		try
		{
			File fileToCheck;

			if(File_chk!=null)
				File_chk = File_chk.trim();
			else
				File_chk = "";

			if(File_chk!=null && !File_chk.equals(""))
			{
				fileToCheck = new File(File_chk);
				if(fileToCheck!=null && fileToCheck.exists())
					flg = true;
			}
		}
		catch (Exception ex)
		{
			MyDebug.e(ex);
		}
		return flg;
	}
	
	/**
	 * Returns bare entry names rather than full paths, in no guaranteed order, or null when argDir
	 * does not name an existing directory.
	 */
	public static String []  getFilesInDirectory(String argDir)
	{
		try 
		{
			File fdir = new File(argDir);
			if(fdir!=null && fdir.exists() && fdir.isDirectory())
				return fdir.list();
		}
		catch(Exception e)
		{
			MyDebug.e(e);
		}
		return null;
	}
	
}
