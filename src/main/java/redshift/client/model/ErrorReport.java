/*
 * Holds one runtime error (id, level, message, stack trace, version, optional session) and renders
 * it as an exception XML element. The time attribute gives the seconds elapsed between the
 * report's date and the moment toXml is called.
 */
package redshift.client.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Erreur d'exution de l'application
 *
 */
public class ErrorReport implements Serializable {
    private static final long serialVersionUID = -4800515486295819197L;

    protected String exceptionId;

    protected int level;

    protected Date date;

    protected String message;

    protected String stackTrace;

    protected String version;

    protected String sessionId;

    public ErrorReport(String exceptionId, int level, Date date, String message, String stackTrace, String version, String sessionId) {
        this.exceptionId = exceptionId;
        this.level = level;

        // A null date means "now", so a report built without one shows a time near 0.
        if (date == null)
            this.date = new java.util.Date();
        else
            this.date = date;

        this.message = message;
        this.stackTrace = stackTrace;
        this.version = version;
        this.sessionId = sessionId;
    }

    public String toXml() {

        /*
         * Exemple de code XML généré exception id="45547"level="1"time="10000"idsession="2342"version="1.0">
         * <message><![CDATA[NullPointerException]]></message><stacktrace><![CDATA[testClient.java - ligne 26]]
         * ></stacktrace></exception>
         */

        String xml = "";

        xml = xml + "<exception id=\"" + exceptionId + "\" ";
        xml = xml + "level=\"" + level + "\" ";
        // Seconds from the report date to the call: a date 90 s in the past gives time="90".
        xml = xml + "time=\"" + ((new Date().getTime() - date.getTime()) / 1000) + "\" ";

        // The idsession attribute is left out when the session id is null or empty.
        if (sessionId != null && !sessionId.isEmpty())
            xml = xml + "idsession=\"" + sessionId + "\" ";

        xml = xml + "version=\"" + version + "\" ";
        xml = xml + ">";
        // Message and stack trace go inside CDATA sections, each prefixed by a tab character.
        xml = xml + "\t<message><![CDATA[" + message + "]]></message>";
        xml = xml + "\t<stacktrace><![CDATA[" + stackTrace + "]]></stacktrace>";

        xml = xml + "</exception>";

        return xml;
    }
}
