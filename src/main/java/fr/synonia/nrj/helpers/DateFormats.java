/*
 * Shared, ready-made date patterns, each built once with the default locale at class load.
 */
package fr.synonia.nrj.helpers;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
  /**
   * SimpleDateFormat is not thread-safe, so these shared instances must not be used from several
   * threads at once. Locale changes made after this class loads are not picked up.
   */
  public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
  public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
  public static SimpleDateFormat dayMonthFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
  public static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
  public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
  public static SimpleDateFormat timeDateFormat = new SimpleDateFormat("HH:dd:MM:yyyy | EEEE", Locale.getDefault());

}
