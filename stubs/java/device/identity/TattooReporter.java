// Stand-in for the OAID library's device-identity reporter (device.identity, part of the
// com.u2020 OAID library): logs the report it is given when the library runs in debug mode.
package device.identity;

public class TattooReporter {

    public void report(Report report) {
        TattooLog.d("report " + report);
    }

    /** One device-identity report. */
    public static class Report {
    }
}
