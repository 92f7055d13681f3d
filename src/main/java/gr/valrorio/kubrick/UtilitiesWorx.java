/*
 * Static helpers used across the app: fixed remote addresses and the push access key, a modal
 * alert dialog, a connectivity check, date parsing and formatting, and regex checks for e-mail and
 * phone inputs. The two SimpleDateFormat fields are shared static state; only mMachineSdf has a
 * set time zone, CET, assigned once in the static block.
 */
package gr.valrorio.kubrick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilitiesWorx {

    /**
     * Base address; the version, data and image addresses below are this base with a file name or
     * folder appended.
     */
    static final String remoteURL = "http://guide-one.example/appdata/";

    static final String remoteVersionURL = remoteURL + "version.txt";
    static final String remotePointsURL = remoteURL + "data.txt";
    static final String remoteImgURL = remoteURL + "images/";
    static final String remoteOfferURL = "http://guide-one.example/api/get_posts/";
    static final String remoteRecipeURL = "https://guide-two.example/api/get_posts/";
    static final String remoteRecipeimgURL = "https://guide-two.example/appdata/images/";

    static final String pushworxkey = "---";

    /**
     * Parsed by getHumanRelativeDateStringFromString; mHumanSdf below formats in the device's
     * default zone, since no zone is set for it.
     */
    private static SimpleDateFormat mMachineSdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",
            Locale.US);
    private static SimpleDateFormat mHumanSdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a",
            Locale.US);

    static {
        mMachineSdf.setTimeZone(TimeZone.getTimeZone("CET"));
    }

    /**
     * The dialog is not cancelable, so only OK closes it. It is shown, then returned.
     */
    public static AlertDialog Alerting(String Title, String Content, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(Title);
        builder.setMessage(Content)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        System.out.println("OK action");
                        // cancel also dismisses the dialog, which fires any dismiss listener a
                        // caller added, as ScanActivity does to resume scanning.
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
        // Returned after show so callers can attach listeners to the open dialog.
        return alert;
    }


    /**
     * True only when a network of type WIFI or MOBILE is connected; other types, such as Ethernet,
     * are ignored, so a device linked only by cable gets false.
     */
    public static final boolean haveNetworkConnection(Activity activity, Context context) {
        boolean havenetwork = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();

        boolean hasWifi = false;
        boolean hasMobile = false;
        for (NetworkInfo net : networks) {
            if (net.getTypeName().equalsIgnoreCase("WIFI")) if (net.isConnected()) {
                hasWifi = true;
            }
            if (net.getTypeName().equalsIgnoreCase("MOBILE"))
                if (net.isConnected()) {
                    hasMobile = true;
                }
        }
        if ((hasWifi) || (hasMobile)) {
            havenetwork = true;
        }

        return havenetwork;
    }

    /**
     * Parses a yyyy-MM-dd string and returns the Greek name of that weekday; when parsing fails,
     * the calendar still holds the current time, so today's name is returned.
     */
    public static String getDayOfWeek(String datestring) {
        String dayOfTheWeek = "";
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        try {
            date = df.parse(datestring);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayOfTheWeek = "Κυριακή";
                break;
            case Calendar.MONDAY:
                dayOfTheWeek = "Δευτέρα";
                break;
            case Calendar.TUESDAY:
                dayOfTheWeek = "Τρίτη";
                break;
            case Calendar.WEDNESDAY:
                dayOfTheWeek = "Τετάρτη";
                break;
            case Calendar.THURSDAY:
                dayOfTheWeek = "Πέμπτη";
                break;
            case Calendar.FRIDAY:
                dayOfTheWeek = "Παρασκευή";
                break;
            case Calendar.SATURDAY:
                dayOfTheWeek = "Σάββατο";
                break;
        }

        return dayOfTheWeek;
    }

    /**
     * Rewrites a yyyy-MM-dd string as dd-MM-yyyy, for example 2021-03-05 as 05-03-2021; on a parse
     * failure it returns an empty string.
     */
    public static String getDateFromString(String datestring) {
        Date date = new Date();

        DateFormat dfin = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat dfout = new SimpleDateFormat("dd-MM-yyyy");
        String strDate = "";
        try {
            date = dfin.parse(datestring);

            strDate = dfout.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strDate;
    }

    /**
     * Returns the date as yyyy-MM-dd in the default time zone.
     */
    public static String getDateToString(Date date) {
        DateFormat dfin = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat dfout = new SimpleDateFormat("dd-MM-yyyy");
        String strDate = dfin.format(date);

        return strDate;
    }


    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }


    /**
     * Current time with a 12-hour clock and an AM/PM marker, in US format.
     */
    public static String getHumanDateString() {
        String date = mHumanSdf.format(new Date());
        return date;
    }

    /**
     * Parses a dd/MM/yyyy HH:mm:ss string as CET time and returns a phrase relative to now; it
     * returns null when parsing fails.
     */
    public static String getHumanRelativeDateStringFromString(String datetime) {
        String result = null;
        try {
            Date d = mMachineSdf.parse(datetime);
            CharSequence relative =
                    DateUtils.getRelativeTimeSpanString(d.getTime());
            result = relative.toString();
            // Matches only the English wording of the relative phrase.
            result = result.replace("in 0 minutes", "just now");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;

    }

    public static boolean validateEmail(String email) {
        Pattern pattern;
        Matcher matcher;
        // Local part of word characters, dots and hyphens; then one or more domain labels, each
        // ending with a dot; then a final part of 2 to 4 letters in any case, so a 6-letter final
        // part fails.
        String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean validateNumber(String telephone) {
        Pattern pattern;
        Matcher matcher;
        // From 1 to 10 digits: "123456789" passes, while an empty string or "12345678901" fails.
        String NUMBER_PATTERN = "^[0-9]{1,10}$";
        pattern = Pattern.compile(NUMBER_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(telephone);
        return matcher.matches();
    }

    public static boolean validateTel(String tel) {
        Pattern pattern;
        Matcher matcher;
        // Exactly 10 digits, so "123456789" passes validateNumber but fails here.
        String TEL_PATTERN = "^[0-9]{10}$";
        pattern = Pattern.compile(TEL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(tel);
        return matcher.matches();
    }
}
