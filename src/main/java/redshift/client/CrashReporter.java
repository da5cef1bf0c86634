/*
 * Records uncaught exceptions as serialized ErrorReport objects appended to one file at
 * reportPath, then passes the crash on to the handler that was the default before.
 * uncaughtException builds the report and saveReport appends it. uploadReports then reads the
 * whole file back with loadReports on a background thread and deletes it once CamClient.sendBatch
 * accepts the batch. The first report in the file carries the object stream header and later ones
 * are appended without it, so the file reads as a single stream.
 */
package redshift.client;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import redshift.client.model.ErrorReport;
import redshift.client.model.HeaderlessObjectOutputStream;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	/**
	 * Read when the reporter is constructed, so it holds whatever handler was the default before
	 * this one; each crash is passed on to it after the report is saved.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private CamClient context;
	private String appName;
	String reportPath;
	
	public CrashReporter(CamClient context, String reportPath) {
		this.context = context;
		appName = context.getAppVersion();
		this.reportPath = reportPath;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		try {
			String st = "";
			for(StackTraceElement ste : e.getStackTrace())
				st += ste.toString() + "\r\n";
			String sId = context.getSessionId();
			String error = e.getClass().toString() + ": " + e.getMessage();
			String cause = "";
			if(e.getCause() != null) cause = e.getCause().toString();
			
			ErrorReport er = new ErrorReport(cause, 0, new Date(), error, st, appName, sId);
			// The report is written to disk before the upload starts and before the earlier
			// handler runs.
			saveReport(er, reportPath);
			uploadReports();
			defaultHandler.uncaughtException(thread, e);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void uploadReports() {
		new Thread(new Runnable() {
			public void run() {
				if(new File(reportPath).exists()) {
					try {
						List<ErrorReport> list = loadReports(reportPath);
						// The file is deleted only after sendBatch reports success, so a failed
						// upload leaves every report in place for the next attempt.
						if(context.sendBatch(list)) {
							new File(reportPath).delete();
						}
					} catch(OutOfMemoryError ex) {
						// If loading runs out of memory, the file is deleted instead of being
						// retried.
						new File(reportPath).delete();
					}
				}
			}
		}).start();
	}
	
	protected static void saveReport(ErrorReport error, String reportName) {
		// The first write to a new file includes the stream header; appends go through
		// HeaderlessObjectOutputStream, matching the single ObjectInputStream that loadReports
		// opens.
		boolean fileExists = new File(reportName).exists();
		byte[] s = serializeReport(error, !fileExists);
		XmlStorage.appendBytes(reportName, s);
	}

	protected static byte[] serializeReport(ErrorReport error, boolean appendHeader) {
		byte[] rready = null;
		
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		try { 
			ObjectOutputStream out;
			if(appendHeader) out = new ObjectOutputStream(byteArray);
			else out = new HeaderlessObjectOutputStream(byteArray);
			
			out.writeObject(error);
			out.close();
			rready = byteArray.toByteArray(); 
		} catch(IOException e) { 
			Log.e("serialize CamException", "error", e);
		} 

		return rready;
	}

	protected static List<ErrorReport> loadReports(String reportName) {
		/* Read serialized object from file one at a time */
		List<ErrorReport> list = new ArrayList<ErrorReport>();
		FileInputStream fis = null;
		try { 
			fis = new FileInputStream(reportName);
			ObjectInputStream in = new ObjectInputStream(fis); 
			boolean work = true;
			
			while(work) {
				Object read;
				try {
					read = in.readObject();
				} catch(EOFException e) {
					// End of file surfaces as EOFException, which ends the loop; the reports read
					// before any later failure are still returned.
					read = null;
				}
				if(read != null) list.add((ErrorReport)read);
				else work = false;
			}
			in.close(); 
		} catch(ClassNotFoundException e) { 
			Log.e("CamException", "class not found error", e); 
		} catch(IOException e) {
			Log.e("CamException", "read error", e);
		} finally {
			if(fis != null) try { fis.close(); } catch(IOException e) { }
		}

		return list;
	}
}
