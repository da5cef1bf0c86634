/*
 * Records one page visit with its start time and renders it as a page element giving the seconds
 * since it started (time) and the seconds it lasted (delay).
 */
package redshift.client.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Visite d'une page webview
 * 
 * 
 */
public class PageVisit implements Serializable {
	private static final long serialVersionUID = -3668681864835211121L;

	private Date startTime = new Date();

      private Date endTime;

      private String name;

      private String parent;

      public void stop() {
          endTime = new Date();
      }

      public String toXml() {
    	  // Rendering an unstopped visit stops it as a side effect, so its delay then equals its
    	  // time.
    	  if( endTime == null ){
    		  stop();
    	  }

          long time = (new Date().getTime() - startTime.getTime()) / 1000;
          // Started 90 s ago and stopped 30 s after starting gives time="90" delay="30".
          long delay = (endTime.getTime() - startTime.getTime()) / 1000;

          String xml = "<page name=\"" + name + "\" parent=\"" + parent + "\" " +
                  "time=\"" + time + "\" delay=\"" + delay + "\" />";

          return xml;
      }
  }
